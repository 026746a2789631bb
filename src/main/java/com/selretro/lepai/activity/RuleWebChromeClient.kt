/*
 * Chrome client with no overrides, so all WebChromeClient defaults apply.
 */
package com.selretro.lepai.activity

import android.webkit.WebChromeClient

class RuleWebChromeClient : WebChromeClient()
