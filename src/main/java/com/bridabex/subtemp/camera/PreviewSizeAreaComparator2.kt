/*
 * Sorts camera sizes by descending width times height, so the biggest area comes first.
 */
package com.bridabex.subtemp.camera

import android.hardware.Camera

class PreviewSizeAreaComparator2() : Comparator<Camera.Size> {
    override fun compare(size: Camera.Size, size1: Camera.Size): Int {
        // The second size's area is compared first, which reverses the order to descending.
        return (size1.width * size1.height).compareTo((size.width * size.height))
    }

}
