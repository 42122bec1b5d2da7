/*
 * Turns an EquipmentDocsState into display values for the equipment documents screen: a loader
 * flag, header text and image, and a flat list of row view models for a list. Each read of rows
 * rebuilds the list from the loaded docs. The list follows a fixed order: header, general info,
 * manuals, videos, then support, with each section heading followed by its rows. Manuals and
 * videos fall back to a not-available row when they yield nothing.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.models.DocsLinkType
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ImageType

/**
 * Values set at construction, showSwipeLoader and header, never change afterwards, while the
 * getters recompute from state on each access.
 */
class EquipmentDocsViewModel(val state: EquipmentDocsState) {
    // UI
    val showSwipeLoader: Boolean = state.docsloadState is LoadState.IsLoading
    /**
     * Falls back to an empty string when docs or equipment is missing.
     */
    val title: String
        get() = state.docs?.equipment?.title ?: ""
    /**
     * Uses a product image when the equipment has an image name, otherwise the placeholder.
     */
    val imageType: ImageType
        get() = state?.docs?.equipment?.imageName?.let { ImageType.Product(it) } ?: ImageType.Placeholder
    val description: String
        get() = state?.docs?.equipment?.description ?: ""

    /**
     * Built once during construction from title, imageType and description, which read state.docs
     * rather than the Loaded data that rows uses.
     */
    val header = EquipmentDocsRowViewModel.HeaderView(
        title,
        imageType,
        description
    )

    /**
     * A new list is built on each access and stays empty unless the load state is Loaded, so no
     * header or sections show while loading or on error.
     */
    val rows: List<EquipmentDocsRowViewModel>
        get() {
            val rows: MutableList<EquipmentDocsRowViewModel> = ArrayList()
            val docs = (state.docsloadState as? LoadState.Loaded)?.data ?: return rows

            rows.add(header)

            // General Info Section
            rows.add(
                EquipmentDocsRowViewModel.Section(
                    ImageType.LocalResource(R.drawable.ic_docs_general_info),
                    getString(R.string.general_info)
                )
            )
            // Serial, Store Number, Warranty Dates, Days Left
            docs.generalInfo.apply {
                // A positive count gives the success colour, zero or a negative count gives red,
                // and an unknown count gives black; for example, 12 gives colorSuccess and 0 gives
                // red.
                val daysLeftColor = if (daysLeft != null) {
                    if (daysLeft!! > 0L) {
                        R.color.colorSuccess
                    } else {
                        R.color.red
                    }
                } else {
                    R.color.black
                }
                // A null result from DateHelper falls back to the localized n/a text.
                val warrantyStarts = DateHelper.dateNoTimeString(warrantyStartsDate) ?: getString(R.string.n_a)
                val warrantyEnds = DateHelper.dateNoTimeString(warrantyEndsDate) ?: getString(R.string.n_a)

                // A known count is formatted with days_left_d; an unknown count puts n/a into
                // days_left_s, so the row always has text.
                val daysCount = daysLeft?.let { getString(R.string.days_left_d).format(it) }
                    ?: getString(R.string.days_left_s).format(getString(R.string.n_a))
                // The store number comes from the current store in EntityManager, not from the
                // docs.
                rows.add(
                    EquipmentDocsRowViewModel.GeneralInfoRow(
                        serial,
                        EntityManager.currentStore().number,
                        warrantyStarts,
                        warrantyEnds,
                        daysCount,
                        daysLeftColor
                    )
                )
            }

            // Manual Section
            rows.add(
                EquipmentDocsRowViewModel.Section(
                    ImageType.LocalResource(R.drawable.ic_docs_manual),
                    getString(R.string.manual)
                )
            )
            // Link rows for each manual
            if (docs.manuals.isNotEmpty()) {
                // Adds one link row per manual, in list order, and each row opens its link as a
                // web page.
                docs.manuals.forEach {
                    rows.add(
                        EquipmentDocsRowViewModel.LinksRow(
                            it.manualTitle,
                            EquipmentDocsRoute.GoToWebLink(it.manualLink)
                        )
                    )
                }
            } else {
                // Keeps the Manual heading from standing alone when there are no manuals.
                rows.add(EquipmentDocsRowViewModel.NotAvailableRow(getString(R.string.documents)))
            }

            // Videos
            rows.add(
                EquipmentDocsRowViewModel.Section(
                    ImageType.LocalResource(R.drawable.ic_docs_videos),
                    getString(R.string.videos)
                )
            )
                // Drops videos with no link type; Web links open as web pages and Youtube links go
                // through the video route.
                docs.videos.mapNotNull {
                    when (it.linkType) {
                        null -> null
                        DocsLinkType.Web -> {
                            EquipmentDocsRowViewModel.LinksRow(
                                it.videoTitle,
                                EquipmentDocsRoute.GoToWebLink(it.videoLink)
                            )
                        }
                        DocsLinkType.Youtube -> {
                            EquipmentDocsRowViewModel.LinksRow(
                                it.videoTitle,
                                EquipmentDocsRoute.OpenVideoLink(it.videoLink)
                            )
                        }
                    }
                }.apply {
                    rows.addAll(this)
                    // The check runs after filtering, so a list that holds only untyped videos
                    // also shows the not-available row.
                    if (this.isEmpty()) {
                        rows.add(EquipmentDocsRowViewModel.NotAvailableRow(getString(R.string.videos)))
                    }
                }

            // Support Info
            rows.add(
                EquipmentDocsRowViewModel.Section(
                    ImageType.LocalResource(R.drawable.ic_docs_support),
                    getString(R.string.support)
                )
            )
            // Support always adds exactly one info row and has no empty fallback.
            rows.add(
                EquipmentDocsRowViewModel.InfoRow(
                    docs.support.supportName,
                    docs.support.supportContactNumber
                )
            )

        return rows
    }
}
