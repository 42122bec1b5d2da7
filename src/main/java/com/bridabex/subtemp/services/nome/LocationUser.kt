package com.bridabex.subtemp.services.nome

import com.google.gson.annotations.SerializedName
import com.soywiz.klock.DateTime
import com.bridabex.nomeMp.data.User

/**
 * Both dates default to the construction time, and data-class equality compares them, so otherwise
 * identical users built at different moments are unequal. pinRequired and isPinRequired are
 * separate fields, and only isPinRequired overrides User.
 */
data class LocationUser(
    @SerializedName("userPublicID")
    override val id: String,
    override val firstName: String,
    override val lastName: String,
    override val employeeId: String? = null,
    val pinRequired: Boolean? = true,
    val terminalRole: String = "",
    override val isPinRequired: Boolean = true,
    override val isRemoved: Boolean = false,
    override val hashedPin: String = "",
    override val storeNumber: String = "",
    override val type: Int = 2,
    override val createdDate: DateTime = DateTime.now(),
    override val updatedDate: DateTime = DateTime.now(),
    override val pin: String = ""
) : User
