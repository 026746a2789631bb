// Replacement of the youth Banner 1.x (no registry serves it): told of a tap on a banner page, by the zero-based
// position of its image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
