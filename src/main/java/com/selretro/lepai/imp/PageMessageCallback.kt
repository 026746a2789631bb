/*
 * Lets a page send tagged messages; the companion constants are the available tags.
 */
package com.selretro.lepai.imp

interface PageMessageCallback {
    fun sendMessage(tag:String,bean:Any)
    companion object{
        const val finishPage="finishPage"
        const val showClassify="showClassify"
        const val showHome="showHome"
    }
}
