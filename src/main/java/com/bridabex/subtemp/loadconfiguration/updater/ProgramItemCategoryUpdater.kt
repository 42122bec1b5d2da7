/*
 * Builds category records from the category configuration and saves them to Realm in one batch.
 * Each entry of the configured array becomes a Category tied to the update context's store, with
 * fixed defaults for the fields the configuration does not supply. All of them are collected first
 * and written by a single insertOrUpdate call.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.utilities.Log

import java.util.UUID

import org.json.JSONException

class ProgramItemCategoryUpdater(log: Log, session: UpdateSession) :
    BaseUpdater() {

    init {
        super.init(log, session)
    }

    override fun updateWithContext(ctx: Context, context: UpdateContext) {
        super.updateWithContext(ctx, context)
        val categories: MutableList<Category> = mutableListOf()
        try {
            val store = context.store
            val ztCats = context.ztCategoriesConfig.getJSONArray("ZY_ztCategories")
            for (i in 0 until ztCats.length()) {
                val ztCatData = ztCats.getJSONObject(i)
                // A missing key or name throws JSONException, which ends the loop before the save.
                // So an error in the third of five entries writes none of the five, while a
                // missing popup group just becomes an empty string.
                val key = ztCatData.getString("key")
                val name = ztCatData.getString("name")
                val recognitionFailurePopupGroup =
                    ztCatData.optString("recognitionFailurePopupGroup")
                categories.add(
                    Category().apply {
                        // The id is the hash of a fresh random UUID, so it differs on every run.
                        id = UUID.randomUUID().toString().hashCode()
                        this.store = store
                        this.key = key
                        this.name = name
                        this.wisr_cat = "unknown"
                        isVirtual = false
                        imageName = ""
                        position = 0
                        this.recognitionFailurePopupGroup = recognitionFailurePopupGroup
                    }
                )
            }
            RealmService.getInstance().insertOrUpdate(categories)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
