/*
 * Extends BaseResult with a data field typed Any that defaults to null.
 */
package com.selretro.lepai.bean

class GetCodeEntity : BaseResult() {

    var data: Any? = null
}
