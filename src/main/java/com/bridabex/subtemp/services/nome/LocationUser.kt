package com.bridabex.subtemp.services.nome

import com.google.gson.annotations.SerializedName
import com.soywiz.klock.DateTime

/**
 * A user of the terminal as the portal's terminal info names it (read by Gson); the sign-in turns it
 * into a [com.bridabex.nomeMp.data.User]. Both dates default to the construction time, and
 * data-class equality compares them, so otherwise identical users built at different moments are
 * unequal. pinRequired and isPinRequired are separate fields.
 */
data class LocationUser(
    @SerializedName("userPublicID")
    val id: String,
    val firstName: String,
    val lastName: String,
    val employeeId: String? = null,
    val pinRequired: Boolean? = true,
    val terminalRole: String = "",
    val isPinRequired: Boolean = true,
    val isRemoved: Boolean = false,
    val hashedPin: String = "",
    val storeNumber: String = "",
    val type: Int = 2,
    val createdDate: DateTime = DateTime.now(),
    val updatedDate: DateTime = DateTime.now(),
    val pin: String = ""
)
