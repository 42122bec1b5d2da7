/*
 * Compares camera sizes by area in descending order, so sorting puts the largest preview first.
 */
package com.bridabex.subtemp.camera

import android.hardware.Camera

class PreviewSizeAreaComparator3() : Comparator<Camera.Size> {
    override fun compare(size: Camera.Size, size1: Camera.Size): Int {
        return (size1.width * size1.height).compareTo((size.width * size.height))
    }

}
