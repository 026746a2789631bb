/*
 * Holds one message; all four fields start as empty strings, never null.
 */
package com.selretro.lepai.bean

class SystemMessage {
    var id: String = ""
    var add_time: String = ""
    var title: String = ""
    var content: String = ""
}
