package com.bridabex.subtemp.signinviews.licenseAgreement

sealed class Event {
    /** The version on the server is the one this device approved. */
    object LicenseAgreementAlreadyApproved : Event()

    /** The version on the server still has to be accepted. */
    data class LicenseAgreementNeedsApproval(val params: LicenseAgreementParams) : Event()

    data class LicenseAgreementDownloaded(val pdfFile: java.io.File) : Event()

    object FailedToLoadLicenseAgreement : Event()

    object AgreeClicked : Event()

    object Agreed : Event()

    object FailedToAgree : Event()

    object CancelClicked : Event()

    object CancelLicenseAgreementConfirmed : Event()

    object CancelLicenseAgreementDismissed : Event()

    object DismissError : Event()
}
