/*
 * An RxJava Consumer that shows each event's message as a long Toast, using the application
 * context.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import android.widget.Toast

import com.bridabex.nomeMp.utils.TimestampedEvent
import com.bridabex.subtemp.SubWayApplication

import io.reactivex.functions.Consumer

internal object ToastMessageConsumer : Consumer<TimestampedEvent> {
    override fun accept(timestampedEvent: TimestampedEvent) {
        // Toast needs a thread with a Looper, so events must be delivered on the main thread.
        Toast.makeText(SubWayApplication.getAppContext(), timestampedEvent.message, Toast.LENGTH_LONG).show()
    }
}
