/*
 * Declares reads and writes on permission rows; as a Transacter, several calls can run inside one
 * transaction.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.datetime.Instant

interface PermissionQueries : Transacter {
    fun selectById(ids: Collection<Int>): Query<Permission>

    fun insert(permission: Permission)

    /**
     * Rewrites all columns of the row matching id.
     */
    fun update(
        name: String,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean,
        id: Int,
    )
}
