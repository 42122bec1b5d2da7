package com.bridabex.subtemp.gotemp360.models

/**
 * The documentation the GoTemp360 service holds for one kind of equipment: what it is, its
 * warranty, its manuals and videos and whom to call for support. Read from the service's JSON.
 */
data class EquipmentDocs(
    val equipment: Equipment,
    val generalInfo: GeneralInfo,
    val manuals: List<Manual>,
    val videos: List<Video>,
    val support: Support
) {
    data class Equipment(val title: String?, val imageName: String?, val description: String?)

    /**
     * Warranty dates are ISO 8601 texts; daysLeft is null when the warranty end is unknown.
     */
    data class GeneralInfo(
        val serial: String,
        val warrantyStartsDate: String?,
        val warrantyEndsDate: String?,
        val daysLeft: Long?
    )

    data class Manual(val manualTitle: String, val manualLink: String)

    /**
     * type is "Web" or "Youtube"; for a YouTube video the link is the video id.
     */
    data class Video(val videoTitle: String, val videoLink: String, val type: String?) {
        val linkType: DocsLinkType?
            get() = type?.let { DocsLinkType.create(it) }
    }

    data class Support(val supportName: String, val supportContactNumber: String)
}
