/*
 * Orders camera sizes by pixel area, largest first: 640x480 (307200 pixels) sorts before 320x240
 * (76800).
 */
package com.bridabex.subtemp.camera

import android.hardware.Camera

class PreviewSizeAreaComparator1() : Comparator<Camera.Size> {
    override fun compare(size: Camera.Size, size1: Camera.Size): Int {
        return (size1.width * size1.height).compareTo((size.width * size.height))
    }

}
