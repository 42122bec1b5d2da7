/*
 * A4 page sizes in points for each orientation, plus a report scale factor.
 */
package com.bridabex.subtemp.reportview.pdf

import android.util.Size

object Sizes {
    val landscapeA4: Size
        get() = Size(842, 595)

    val portraitA4: Size
        get() = Size(595, 842)

    val reportScale: Float = 1.3f
}
