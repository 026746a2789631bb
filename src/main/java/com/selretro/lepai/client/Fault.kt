/*
 * Runtime error with a code; errorEncode gives 404, 500 and 501 fixed texts.
 */
package com.selretro.lepai.client

class Fault(val errorCode: Int, message: String) : RuntimeException(message)
