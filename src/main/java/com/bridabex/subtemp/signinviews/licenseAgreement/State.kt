package com.bridabex.subtemp.signinviews.licenseAgreement

import java.io.File

/**
 * The agreement on show: its version, the stores it is accepted for, and its downloaded PDF once
 * there is one.
 */
data class LicenseAgreementParams(
    val version: String,
    val url: String,
    val storeNumbers: List<String>,
    val pdfFile: File? = null
)

sealed class State {
    /** Asking the server for the current agreement and comparing it with the approved version. */
    data class CheckingLicenseAgreement(val storeNumbers: List<String>) : State()

    /** Downloading the PDF of a version not yet approved. */
    data class LoadingLicenseAgreement(val params: LicenseAgreementParams) : State()

    object FailedToLoadLicenseAgreement : State()

    data class ShowingLicenseAgreement(val params: LicenseAgreementParams) : State()

    data class ShowingAgreementConfirmation(val params: LicenseAgreementParams) : State()

    data class CancelingLicenseAgreement(val params: LicenseAgreementParams) : State()

    /** Telling the server the stores accepted the version. */
    data class Agreeing(val params: LicenseAgreementParams) : State()

    data class FailedToAgree(val params: LicenseAgreementParams) : State()

    object Completed : State()
}
