/*
 * Declares the insert, select and update calls for role rows, each select returning a Query<Role>,
 * with transactions available through Transacter.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

public interface RoleQueries : Transacter {
    public fun insert(role: Role)

    public fun selectById(ids: Collection<Id>): Query<Role>

    /**
     * Filters by store number only; selectRolesForUser takes a String user id instead.
     */
    public fun selectRoles(storeNumber: String): Query<Role>

    public fun selectRolesForUser(userId: String): Query<Role>

    /**
     * id is passed last and picks the row; the key is never changed.
     */
    public fun update(
        storeNumber: String,
        tenantId: String?,
        name: String,
        description: String,
        isDefault: Boolean,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean,
        id: Id
    )
}
