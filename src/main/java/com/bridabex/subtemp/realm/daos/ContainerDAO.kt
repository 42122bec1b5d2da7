/*
 * Looks up one container by its uuid in the DAO's Realm, returning null when none matches.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.Container
import io.realm.Realm

class ContainerDAO(realm: Realm) : BaseDAO<Container, String>(realm) {
    fun getContainerById(uuid: String): Container? =
        realm.where(Container::class.java).equalTo("uuid", uuid).findFirst()
}
