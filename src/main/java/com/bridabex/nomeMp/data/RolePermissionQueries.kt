/*
 * Declares the database operations on role-permission rows; as a Transacter, its calls can be
 * grouped into one transaction. Each select comes in two forms. The generic form hands each row's
 * eleven columns, in declaration order, to a mapper and returns Query<T>. The plain form returns
 * Query<RolePermission>. Rows are read only when the returned Query is executed.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

public interface RolePermissionQueries : Transacter {
    public fun insert(rolePermission: RolePermission)

    /**
     * The mapper's parameters follow the RolePermission constructor order, so passing
     * ::RolePermission as the mapper gives the same rows as the plain form.
     */
    public fun <T : Any> selectById(id: Collection<Id>, mapper: (
        id: Id,
        storeNumber: String,
        tenantId: String?,
        roleId: Id,
        permissionId: Int,
        moduleId: Int,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean
    ) -> T): Query<T>

    public fun selectById(ids: Collection<Id>): Query<RolePermission>

    public fun <T : Any> selectRolePermissionsInModuleForRole(moduleId: Int, roleId: Id, mapper: (
        id: Id,
        storeNumber: String,
        tenantId: String?,
        roleId: Id,
        permissionId: Int,
        moduleId: Int,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean
    ) -> T): Query<T>

    /**
     * Takes the user id as a String, not an Id, unlike roleId in the lookup by role.
     */
    public fun <T : Any> selectRolePermissionsInModuleForUser(moduleId: Int, userId: String, mapper: (
        id: Id,
        storeNumber: String,
        tenantId: String?,
        roleId: Id,
        permissionId: Int,
        moduleId: Int,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean
    ) -> T): Query<T>

    public fun <T : Any> selectRolePermissionsInModule(storeNumber: String, moduleId: Int, mapper: (
        id: Id,
        storeNumber: String,
        tenantId: String?,
        roleId: Id,
        permissionId: Int,
        moduleId: Int,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean
    ) -> T): Query<T>

    public fun selectRolePermissionsInModuleForRole(moduleId: Int, roleId: Id): Query<RolePermission>

    public fun selectRolePermissionsInModuleForUser(moduleId: Int, userId: String): Query<RolePermission>

    public fun selectRolePermissionsInModule(storeNumber: String, moduleId: Int): Query<RolePermission>

    /**
     * Rewrites every column except id, which comes last and selects the row to change.
     */
    public fun update(
        storeNumber: String,
        tenantId: String?,
        roleId: Id,
        permissionId: Int,
        moduleId: Int,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean,
        id: Id
    )
}
