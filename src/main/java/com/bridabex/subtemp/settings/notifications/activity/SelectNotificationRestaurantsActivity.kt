/*
 * Shows the authorized stores whose numbers arrive in the launching intent and lets the user tick
 * which ones apply. onCreate reads both string-list extras, filters the stores from StoreDAO and
 * gives them, with the preselected numbers, to the adapter. Back returns the adapter's current
 * selection as RESULT_OK, while the logo returns RESULT_CODE_GOTO_HOME with no data.
 */
package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.StoreDAO
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.settings.notifications.adapter.NotificationRestaurantsAdapter
import com.bridabex.subtemp.widget.ActionBar

class SelectNotificationRestaurantsActivity : BaseNotificationsSetupActivity() {

    companion object {
        val EXTRA_STORE_NUMBERS = "store_numbers"
        /**
         * The same key carries the incoming preselection and the returned result.
         */
        val EXTRA_SELECTED_RESTAURANTS = "selected_stores"
    }

    private var adapter: NotificationRestaurantsAdapter? = null
    private var txtHeader: TextView? = null
    private var actionBar: ActionBar? = null
    private var propertiesListView: ListView? = null
    private var parentView: LinearLayout? = null

    private fun initActionBar() {
        actionBar = ActionBar(this)
        actionBar!!.setLeftButton(getString(R.string.back_)) { onBackPressed() }
        actionBar!!.setLogoAction {
            setResult(NotificationRulesActivity.RESULT_CODE_GOTO_HOME)
            finish()
        }
        actionBar!!.setRightButton(getString(R.string.select_all)) { adapter!!.selectAll() }
        parentView!!.addView(actionBar, 0)
    }

    /**
     * Back always counts as confirmation, so RESULT_OK is set even when nothing changed; the
     * selection is copied into an ArrayList because the extra requires one.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putStringArrayListExtra(
            EXTRA_SELECTED_RESTAURANTS,
            ArrayList(adapter!!.selectedStores)
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_notification_rule_property)

        // Both extras are required, and a caller that omits either one crashes here.
        val selectedStores = intent.getStringArrayListExtra(EXTRA_SELECTED_RESTAURANTS)!!
        val storeNumbers = intent.getStringArrayListExtra(EXTRA_STORE_NUMBERS)!!

        parentView = findViewById<LinearLayout>(com.bridabex.bohatemp.R.id.parentView)
        txtHeader = findViewById<TextView>(R.id.header)
        propertiesListView = findViewById<ListView>(R.id.properties_listview)

        // Only stores that are both authorized and listed in EXTRA_STORE_NUMBERS get a row.
        val stores = StoreDAO(RealmService.getmRealm())
            .findAuthorizedStores()
            .filter { storeNumbers.contains(it.number) }


        adapter = NotificationRestaurantsAdapter(stores, selectedStores.toMutableSet())

        propertiesListView!!.adapter = adapter

        // Must run after parentView and adapter are set, since the bar is inserted into parentView
        // at index 0 and Select all calls the adapter.
        initActionBar()

        txtHeader!!.text = getString(R.string.select_restaurants)
    }

}
