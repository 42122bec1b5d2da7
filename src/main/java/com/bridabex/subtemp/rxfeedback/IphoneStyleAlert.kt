/*
 * Holds a popup alert's title, an optional cancel event and its actions, each carrying an event to
 * emit.
 */
package com.bridabex.subtemp.rxfeedback

import java.util.ArrayList

data class IphoneStyleAlert<Event>(val id: String,
                                   val title: String,
                                   val cancelButtonEvent: Event,
                                   val alertActions: ArrayList<AlertAction<Event>>) {

    /**
     * Equality and hash use only id, so alerts with the same id but different content compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as IphoneStyleAlert<*>
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
