/*
 * The data is left untyped, so callers must cast or ignore it.
 */
package com.selretro.lepai.bean

class AgentAreaEntity : BaseResult() {
    var data: Any? = null
}
