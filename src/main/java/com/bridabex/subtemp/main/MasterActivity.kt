package com.bridabex.subtemp.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.NomeSignInActivity
import com.bridabex.subtemp.utilities.Preferences

/** The launcher: routes to the sign-in or to the main screen. */
class MasterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
        // The terminal is known by its serial number, which needs the phone state permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            route()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), READ_PHONE_STATE_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == READ_PHONE_STATE_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            route()
        }
    }

    private fun route() {
        // A terminal without a portal token signs in first.
        if (Preferences.nomeToken.isEmpty()) {
            startActivity(Intent(this, NomeSignInActivity::class.java))
            finish()
        }
    }

    companion object {
        private const val READ_PHONE_STATE_REQUEST = 1
    }
}
