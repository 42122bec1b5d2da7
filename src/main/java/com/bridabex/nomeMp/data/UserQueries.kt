/*
 * Declares the SQLDelight operations on user rows: reads that return a Query and statements that
 * write. Because it extends Transacter, callers can group several of these calls in one
 * transaction.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.datetime.Instant

interface UserQueries : Transacter {
  /**
   * Writes every listed column of the row picked by id, which comes last, so callers must pass all
   * current values and not only the changed ones.
   */
  fun update(
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String,
    id: String
  )

  fun selectUser(id: String): Query<User>

  fun insertUser(user: User)

  fun selectAll(storeNumber: String): Query<User>

  fun selectAllUserIds(storeNumber: String): Query<String>

  fun selectById(id: Collection<String>): Query<User>

  fun removeUser(
    updatedDate: Instant,
    id: String
  )

  fun selectExisting(storeNumber: String): Query<User>

  fun selectByName(
    storeNumber: String,
    firstName: String,
    lastName: String
  ): Query<User>

  /**
   * The limit caps how many rows come back, so syncing a large backlog can take repeated calls.
   */
  fun unsyncedUsers(
    storeNumber: String,
    lastSync: Instant,
    limit: Int
  ): Query<User>
}
