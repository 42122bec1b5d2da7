package com.bridabex.subtemp.signinviews.licenseAgreement

import com.sysalor.flow.core.Sink
import java.io.File

/**
 * The agreement screen: the PDF it shows (none while loading) and where its buttons send events.
 */
data class LicenseAgreementScreen(
    val file: File?,
    val sink: Sink<Event>
)
