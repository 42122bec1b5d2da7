package com.bridabex.subtemp.utilities

import android.widget.ImageView

import androidx.annotation.DrawableRes

/**
 * Where an image comes from. Product and equipment images are drawables of the app named by their
 * image name in lower case; a missing one shows the placeholder.
 */
sealed class ImageType {
    data class LocalResource(@DrawableRes val resourceId: Int) : ImageType()
    object Placeholder : ImageType()
    data class Product(val imageName: String?) : ImageType()
}

/**
 * Name of the drawable shown when an image is missing.
 */
const val PLACEHOLDER_IMAGE_NAME = "placeholder160x160"

fun ImageView.loadImage(imageType: ImageType) {
    when (imageType) {
        is ImageType.LocalResource -> setImageResource(imageType.resourceId)
        is ImageType.Placeholder -> ImageUtils.loadImageOrPlaceholderInventory(this, context, null, PLACEHOLDER_IMAGE_NAME)
        is ImageType.Product -> ImageUtils.loadImageOrPlaceholderInventory(this, context, imageType.imageName, PLACEHOLDER_IMAGE_NAME)
    }.exhaustive
}

fun ImageView.loadProductImage(imageName: String?) = loadImage(ImageType.Product(imageName))
