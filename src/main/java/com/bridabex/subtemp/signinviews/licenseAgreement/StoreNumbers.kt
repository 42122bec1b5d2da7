/*
 * Wraps a read-only list of store number strings, fixed at construction.
 */
package com.bridabex.subtemp.signinviews.licenseAgreement

class StoreNumbers (
    val storeNumbers: List<String>
)
