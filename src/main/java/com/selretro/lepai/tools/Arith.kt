package com.selretro.lepai.tools

import java.math.BigDecimal

/**
 * Money arithmetic in decimal, so 0.1 + 0.2 gives 0.3 and 3 x 9.9 gives 29.7.
 */
object Arith {

    fun add(a: Number, b: Number): Double = decimal(a).add(decimal(b)).toDouble()

    fun sub(a: Number, b: Number): Double = decimal(a).subtract(decimal(b)).toDouble()

    fun mul(a: Number, b: Number): Double = decimal(a).multiply(decimal(b)).toDouble()

    private fun decimal(n: Number) = BigDecimal(n.toString())
}
