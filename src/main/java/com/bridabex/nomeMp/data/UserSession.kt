/*
 * Holds one login session: a key, creation and expiry instants, a user name and an optional user
 * id. Equality and hashing use all five fields, and Adapter supplies the converters that store
 * both instants as Double columns.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

class UserSession(
  val key: String,
  val creationDate: Instant,
  val expiryDate: Instant,
  val userName: String,
  val userId: String?
) {
  public override fun toString(): String = """
  |UserSession [
  |  key: $key
  |  creationDate: $creationDate
  |  expiryDate: $expiryDate
  |  userName: $userName
  |  userId: $userId
  |]
  """.trimMargin()

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UserSession) return false

    if (key != other.key) return false
    if (creationDate != other.creationDate) return false
    if (expiryDate != other.expiryDate) return false
    if (userName != other.userName) return false
    if (userId != other.userId) return false
    return true
  }

  public override fun hashCode(): Int {
    // Same 31-based fold as equals' field order, so equal sessions hash alike.
    var result = key.hashCode()
    result = 31 * result + creationDate.hashCode()
    result = 31 * result + expiryDate.hashCode()
    result = 31 * result + userName.hashCode()
    // userId may be null; null adds 0 to the hash.
    result = 31 * result + (userId?.hashCode() ?: 0)
    return result
  }

  class Adapter(
    val creationDateAdapter: ColumnAdapter<Instant, Double>,
    val expiryDateAdapter: ColumnAdapter<Instant, Double>
  )
}
