/*
 * Holds one user row as a data class whose toString, equals and hashCode are written by hand
 * instead of generated. toString hides pin and hashedPin, but equals and hashCode still compare
 * them, so two unequal users can print identically. The nested Adapter converts the two Instant
 * date fields.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

data class User(
    val id: String,
    val firstName: String,
    val lastName: String,
    val employeeId: String?,
    val storeNumber: String,
    val isPinRequired: Boolean,
    val hashedPin: String,
    val type: Int,
    val isRemoved: Boolean,
    val createdDate: Instant,
    val updatedDate: Instant,
    val pin: String,
    val nomeRole: String
) {
    /**
     * Both pin fields print as <redacted>. A field added to the class shows up here only if it is
     * also added to this template.
     */
    override fun toString(): String {
        return """
  |User [
  |  id: $id
  |  firstName: $firstName
  |  lastName: $lastName
  |  employeeId: $employeeId
  |  storeNumber: $storeNumber
  |  isPinRequired: $isPinRequired
  |  hashedPin: <redacted>
  |  type: $type
  |  isRemoved: $isRemoved
  |  createdDate: $createdDate
  |  updatedDate: $updatedDate
  |  pin: <redacted>
  |  nomeRole: $nomeRole
  |]
  """.trimMargin()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false

        if (id != other.id) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (employeeId != other.employeeId) return false
        if (storeNumber != other.storeNumber) return false
        if (isPinRequired != other.isPinRequired) return false
        if (hashedPin != other.hashedPin) return false
        if (type != other.type) return false
        if (isRemoved != other.isRemoved) return false
        if (createdDate != other.createdDate) return false
        if (updatedDate != other.updatedDate) return false
        if (pin != other.pin) return false
        if (nomeRole != other.nomeRole) return false

        return true
    }

    /**
     * Mirrors equals field by field: a null employeeId adds 0, and type, an Int, is added
     * directly, so equal users always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + (employeeId?.hashCode() ?: 0)
        result = 31 * result + storeNumber.hashCode()
        result = 31 * result + (if (isPinRequired) 1 else 0)
        result = 31 * result + hashedPin.hashCode()
        result = 31 * result + type
        result = 31 * result + (if (isRemoved) 1 else 0)
        result = 31 * result + createdDate.hashCode()
        result = 31 * result + updatedDate.hashCode()
        result = 31 * result + pin.hashCode()
        result = 31 * result + nomeRole.hashCode()
        return result
    }

    /**
     * Only the two dates need adapters; they are stored as Double columns.
     */
    class Adapter(
        val createdDateAdapter: ColumnAdapter<Instant, Double>,
        val updatedDateAdapter: ColumnAdapter<Instant, Double>
    )
}
