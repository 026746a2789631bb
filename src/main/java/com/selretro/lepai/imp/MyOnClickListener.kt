/*
 * Single-method click callback that receives the clicked item of type T.
 */
package com.selretro.lepai.imp

interface MyOnClickListener<T> {
    fun onClick(any:T)
}
