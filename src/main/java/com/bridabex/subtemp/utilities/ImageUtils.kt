package com.bridabex.subtemp.utilities

import android.content.Context
import android.widget.ImageView

import java.util.Locale

object ImageUtils {

    /**
     * Shows the app drawable named by the image name in lower case, or else the drawable named by
     * placeholderName; the image is cleared when neither exists.
     */
    @JvmStatic
    fun loadImageOrPlaceholderInventory(imageView: ImageView?, context: Context, imageName: String?, placeholderName: String) {
        if (imageView == null) return
        val resources = context.resources
        fun drawableId(name: String?) =
            if (name.isNullOrEmpty()) 0 else resources.getIdentifier(name.lowercase(Locale.ROOT), "drawable", context.packageName)
        val id = drawableId(imageName).takeIf { it != 0 } ?: drawableId(placeholderName)
        if (id != 0) imageView.setImageResource(id) else imageView.setImageDrawable(null)
    }
}
