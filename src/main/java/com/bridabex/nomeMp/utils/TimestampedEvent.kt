package com.bridabex.nomeMp.utils

import com.bridabex.nomeMp.utils.datetime.clock
import kotlinx.datetime.Instant

/**
 * Message tagged with an Instant time. Both fields are private and only exposed through toString.
 */
class TimestampedEvent {

    private var date: Instant
    var message: String
        private set

    constructor(date: Instant, message: String) {
        this.date = date
        this.message = message
    }

    /**
     * Stamps the message with the current time.
     */
    constructor(message: String) : this(clock.now(), message)

    /**
     * Equal only when message and date both match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimestampedEvent) return false

        if (message != other.message) return false
        if (date != other.date) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimestampedEvent(message=$message, date=$date)"
    }

}
