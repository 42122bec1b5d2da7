/*
 * Turns each Unit emission, such as a back press, into Event.CancelClicked.
 */
package com.bridabex.subtemp.signinviews.licenseAgreement

import io.reactivex.functions.Function

object CancelClickedMapper : Function<Unit, Event> {
    override fun apply(it: Unit): Event {
        return Event.CancelClicked
    }
}
