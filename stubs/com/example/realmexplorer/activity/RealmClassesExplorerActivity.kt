// Stand-in for com.example.realmexplorer.activity.RealmClassesExplorerActivity, the screen of a
// Realm browser debug tool that is not served by Maven Central: lists the model classes the
// (in-memory, stubs/io/realm) Realm holds, with how many objects of each.
package com.example.realmexplorer.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

import io.realm.Realm

class RealmClassesExplorerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val realm = Realm.getDefaultInstance()
        val text = try {
            realm.configuration.realmObjectClasses
                .sortedBy { it.simpleName }
                .joinToString("\n") { it.simpleName + ": " + realm.where(it).count() }
                .ifEmpty { "No Realm objects" }
        } finally {
            realm.close()
        }
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(ScrollView(this).apply {
            addView(TextView(this@RealmClassesExplorerActivity).apply {
                setPadding(padding, padding, padding, padding)
                this.text = text
            })
        })
    }
}
