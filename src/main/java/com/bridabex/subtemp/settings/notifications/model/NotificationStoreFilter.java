/*
 * Returns the authorized stores of the given store's account, but only when the notification
 * type's app name is "subtemp" in any letter case; every other type gets an empty list.
 */
package com.bridabex.subtemp.settings.notifications.model;

import com.bridabex.subtemp.realm.pojos.Account;
import com.bridabex.subtemp.realm.pojos.Store;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationStoreFilter implements Serializable {
    public ArrayList<Store> storesAvailableForNotificationType(NotificationType type, Store store) {
        Account account = store.getAccount();
        if (type.getApp().toLowerCase().equals("subtemp")) {
            RealmQuery<Store> query = account.getStores().where();
            query.equalTo("authorized", true);
            RealmResults<Store> results = query.findAll();
            // Copies the Realm query results into a plain ArrayList.
            return new ArrayList<>(results);
        }
        return new ArrayList<>();
    }
}
