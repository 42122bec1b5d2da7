/*
 * Test activity that implements the three equipment screens' listener interfaces and keeps each
 * callback as a line of text in calls. Navigation callbacks also replace the content with the next
 * fragment on the back stack and run the transaction at once, so current points at the new screen
 * as soon as the callback returns. The link, video and upload callbacks only record.
 */
package com.bridabex.subtemp.gotemp360

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.screens.equipment.EquipmentFragment
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsFragment
import com.bridabex.subtemp.gotemp360.screens.readings.OnReadingsFragmentInteractionListener
import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFragment
import com.bridabex.subtemp.realm.pojos.Container

/**
 * Hosts the equipment screens as MainActivity does: each navigation pushes the next screen; what
 * leaves the app (links, videos, uploads) is recorded.
 */
class EquipmentHostActivity : FragmentActivity(),
    EquipmentFragment.EquipmentFragmentInteractionListener,
    EquipmentDocsFragment.EquipmentDocsFragmentInteractionListener,
    OnReadingsFragmentInteractionListener {

    /**
     * Records in callback order, e.g. "web <url>" or "email <recipient>|<subject>", for tests to
     * compare.
     */
    val calls = mutableListOf<String>()

    /**
     * executePendingTransactions makes the replace take effect before show returns.
     */
    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Throws if no fragment sits in the content view yet.
     */
    val current: Fragment get() = supportFragmentManager.findFragmentById(android.R.id.content)!!

    /**
     * The record prints "null" for a missing container or status, but the container must be
     * non-null to build the docs screen.
     */
    override fun onNavigateToDocs(container: Container?, equipmentStatus: EquipmentStatus?) {
        calls.add("docs ${container?.productContainerKey} ${equipmentStatus?.equipmentKey}")
        show(EquipmentDocsFragment.newInstance(container!!, equipmentStatus))
    }

    override fun openWebLink(url: String) {
        calls.add("web $url")
    }

    override fun openVideo(videoId: String) {
        calls.add("video $videoId")
    }

    /**
     * For a container keyed "DC01:INV-WALKIN@1" with no status this records "readings
     * DC01:INV-WALKIN@1 null".
     */
    override fun onNavigateToReadings(equipment: Container, equipmentStatus: EquipmentStatus?) {
        calls.add("readings ${equipment.productContainerKey} ${equipmentStatus?.equipmentKey}")
        show(ReadingsFragment.newInstance(equipment, equipmentStatus))
    }

    override fun onUploadDropBox(path: String) {
        calls.add("dropbox $path")
    }

    /**
     * The "|" separator lets a test split the record back into recipient and subject.
     */
    override fun onUploadEmail(recipient: String, subject: String) {
        calls.add("email $recipient|$subject")
    }
}
