/*
 * Developer screen that runs the link sensor flow on one measurement-enabled auto measurement
 * container of the current store. onCreate picks the container, starts the flow with the shared
 * view registry and keeps the returned Disposable. Pause and resume publish the running state to
 * activityRunning, and the flow is disposed when the activity finishes or is destroyed.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.views.core.HandlesBack
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow.LinkSensorFlow
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.daos.ProductDAO
import com.bridabex.subtemp.utilities.EntityManager

import io.reactivex.disposables.Disposable

class FlowTesterActivity : AppCompatActivity() {

    private var disposable: Disposable? = null

    /**
     * The flow's views under workflow_layout get the first chance to consume back; only when they
     * decline does the activity handle it.
     */
    override fun onBackPressed() {
        if (!HandlesBack.Helper.onBackPressed(findViewById<View>(R.id.workflow_layout))) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val realm = RealmService.getmRealm()
        val store = EntityManager.currentStore()
        val containers = ProductDAO(realm)
            .supportedAutoMeasurementContainers(store)
            .filter { it.product.measurementEnabled }

        val autoMeasurementContainers = containers.filter { it.product.measurementEnabled }

        val monitoringDevices = MonitoringDeviceDAO(realm)
            .findMonitoringDevicesByStoreId(store.id)

        // Index 5 requires at least six measurement-enabled containers; with fewer, the activity
        // closes.
        val container = autoMeasurementContainers.getOrNull(5) ?: run { finish(); return }
        // The completion callback closes the activity when the flow ends.
        disposable = startFlow(
            container,
            LinkSensorFlow,
            {
                this.finish()
            },
            viewRegistry
        )
    }

    override fun onPause() {
        super.onPause()
        // Subscribers of the shared activityRunning subject see false here and true again on
        // resume.
        activityRunning.onNext(false)
        // Pausing alone keeps the flow running; it is disposed when the activity is finishing or
        // destroyed.
        if (isFinishing) disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        activityRunning.onNext(true)
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
