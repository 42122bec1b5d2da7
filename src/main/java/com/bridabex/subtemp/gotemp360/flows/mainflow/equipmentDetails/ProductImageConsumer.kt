/*
 * Loads the equipment picture into image_equipment by wrapping the received name as
 * ImageType.Product; the layout filters out repeated names, so an unchanged name causes no reload.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View
import com.bridabex.subtemp.utilities.ImageType
import com.bridabex.subtemp.utilities.loadImage
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.equipment_details.view.*

internal class ProductImageConsumer(private val rootView: View): Consumer<String> {

    override fun accept(t: String) {
        rootView.image_equipment.loadImage(ImageType.Product(t))
    }
}
