package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import android.app.Activity
import com.bridabex.subtemp.rxfeedback.Alert
import com.bridabex.subtemp.rxfeedback.alertFeedback
import com.bridabex.subtemp.utilities.collectNotNull
import io.reactivex.android.schedulers.AndroidSchedulers
import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Optional
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asDriver
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty

/**
 * Shows the alert of each state that asks for one, as a feedback of a Driver system: its buttons
 * and its dismissal are the events.
 */
fun <State : Any, Event : Any> Activity.alertFeedback(
    query: (State) -> Optional<Alert<Event>>
): (Driver<State>) -> Signal<Event> {
    val feedback = alertFeedback(this, query)
    return { state ->
        feedback(ObservableSchedulerContext(state.asObservable(), AndroidSchedulers.mainThread()))
            .asSignal(Signal.empty())
    }
}

/**
 * The values that the transform gives some of; None is dropped.
 */
fun <T, R : Any> Driver<T>.collectNotNull(transform: (T) -> Optional<R>): Driver<R> =
    asObservable().collectNotNull { (transform(it) as? Optional.Some<R>)?.data }.asDriver(Driver.empty())
