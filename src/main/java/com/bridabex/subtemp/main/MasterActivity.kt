package com.bridabex.subtemp.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.forceupdateconfig.ForceUpdateConfigurationActivity
import com.bridabex.subtemp.loadconfiguration.forceupdateconfig.isForcedConfigurationUpdateNeeded
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.NomeSignInActivity
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.Preferences

/** The launcher: routes to the sign-in or to the main screen. */
class MasterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
        // After an upgrade that requires it, the store's configuration is updated before anything
        // else; that screen starts this one again when done.
        if (isForcedConfigurationUpdateNeeded()) {
            startActivity(Intent(this, ForceUpdateConfigurationActivity::class.java))
            finish()
            return
        }
        // Signed in: the user's token and the store they work in are kept from the sign-in.
        if (Preferences.nomeToken.isNotEmpty() && EntityManager.currentStore() != null) {
            MainActivity.requestStartupScene()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        // The terminal is known by its serial number, which needs the phone state permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            signIn()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), READ_PHONE_STATE_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == READ_PHONE_STATE_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            signIn()
        }
    }

    private fun signIn() {
        startActivity(Intent(this, NomeSignInActivity::class.java))
        finish()
    }

    companion object {
        private const val READ_PHONE_STATE_REQUEST = 1
    }
}
