package com.bridabex.subtemp.camera

import android.hardware.Camera

/**
 * A width to height ratio in lowest terms, so sizes of the same shape compare equal: 1920x1080 and
 * 1280x720 are both 16:9.
 */
data class AspectRatio private constructor(val x: Int, val y: Int) {

    companion object {
        fun of(x: Int, y: Int): AspectRatio {
            val divisor = gcd(x, y)
            return AspectRatio(x / divisor, y / divisor)
        }

        fun of(size: Camera.Size): AspectRatio = of(size.width, size.height)

        private tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
    }
}
