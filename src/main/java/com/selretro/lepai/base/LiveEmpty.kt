/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.selretro.lepai.base

class LiveEmpty
