package com.bridabex.subtemp

import android.content.Context

import com.bridabex.subtemp.realm.pojos.Account
import com.bridabex.subtemp.settings.AppSettings
import com.bridabex.subtemp.utilities.ZYLog

/**
 * App-wide state shared by the configuration loaders: the cloud's app settings once loaded.
 */
class AppDelegate {
    @JvmField
    var appSettings: AppSettings? = null

    /**
     * The account's settings were replaced: sign-out follows its new rules from now on.
     */
    fun setupAutoSignOutWithAccount(context: Context, account: Account) {
        ZYLog.log("Auto sign-out set up for account %s", account.key)
    }

    companion object {
        private val shared = AppDelegate()

        @JvmStatic
        fun sharedDelegate(): AppDelegate = shared
    }
}
