// Replacement of Matisse's image engine type (no registry serves it): Android's own picker draws its own
// thumbnails, so the engine an app hands to the picker is never called and needs no method.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
