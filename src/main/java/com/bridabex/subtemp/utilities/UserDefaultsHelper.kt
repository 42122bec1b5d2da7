package com.bridabex.subtemp.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.pojos.Tenant

import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import java.util.UUID

/**
 * The user's and device's settings, in the default shared preferences, each under its member's
 * name. Setters that take a context ignore it: the helper already holds the application context.
 */
class UserDefaultsHelper private constructor(private val application: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    /**
     * How a user signs in to a store: with the store's access code or with a partner id.
     */
    enum class SIUserSignInType {
        SIUserSignInTypeAccessCode,
        SIUserSignInTypePartnerId
    }

    companion object {
        private const val APP_INSTANCE_ID = "appInstanceId"
        private const val APPROVED_LICENSE_AGREEMENT_VERSION = "approvedLicenseAgreementVersion"
        private const val CAN_MODIFY_STORE_SETTINGS = "canModifyStoreSettings"
        private const val CLOUD_MODE = "cloudMode"
        private const val CONTEXT_HELP_DISPLAY_SECONDS = "contextHelpDisplaySeconds"
        private const val CONTEXT_HELP_FREQUENCY = "contextHelpFrequency"
        private const val DEVELOPER_MODE = "developerMode"
        private const val FORCE_AUTO_CONFIG_ALERT = "forceAutoConfigAlert"
        private const val KEY_CHAIN = "keyChain"
        private const val LAST_APP_VERSION_WITH_UPDATED_CONFIGURATION = "lastAppVersionWithUpdatedConfiguration"
        private const val LAST_SELECTED_TENANT = "lastSelectedTenant"
        private const val LAST_RELEASE_NOTES_VERSION = "lastReleaseNotesVersion"
        private const val LATEST_USERNAME = "latestUsername"
        private const val LOG_WARNINGS = "logWarnings"
        private const val PROBE_THRESHOLD = "probeThreshold"
        private const val SHOULD_SKIP_SYNC_LOCATIONS = "shouldSkipSyncLocations"
        private const val SYNC_DAY_LOGS_ENABLED = "syncDayLogsEnabled"
        private const val TEMPERATURE_SCALE = "temperatureScale"
        private const val USER_SIGN_IN_TYPE = "userSignInType"

        @SuppressLint("StaticFieldLeak")
        private var instance: UserDefaultsHelper? = null

        /**
         * One helper for the app, made on the first call from the given context's application
         * context, and made again for a new application (each Robolectric test runs its own).
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): UserDefaultsHelper {
            val application = context?.applicationContext ?: context ?: SubWayApplication.getAppContext()
            return instance?.takeIf { it.application === application } ?: UserDefaultsHelper(application).also { instance = it }
        }
    }

    /**
     * An id made once for this installation and kept from then on.
     */
    @Synchronized
    fun appInstanceId(): String =
        preferences.getString(APP_INSTANCE_ID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(APP_INSTANCE_ID, it).apply() }

    /**
     * The licence agreement version the user accepted; null before any.
     */
    fun approvedLicenseAgreementVersion(): String? = preferences.getString(APPROVED_LICENSE_AGREEMENT_VERSION, null)

    fun setApprovedLicenseAgreementVersion(context: Context, version: String?) =
        preferences.edit().putString(APPROVED_LICENSE_AGREEMENT_VERSION, version).apply()

    fun canModifyStoreSettings(): Boolean = preferences.getBoolean(CAN_MODIFY_STORE_SETTINGS, true)

    /**
     * True when the configuration comes from the development cloud instead of the live one.
     */
    val cloudMode: Boolean
        get() = preferences.getBoolean(CLOUD_MODE, false)

    fun setCloudMode(context: Context, cloudMode: Boolean) = preferences.edit().putBoolean(CLOUD_MODE, cloudMode).apply()

    /**
     * How long a context help dialog stays up.
     */
    fun contextHelpDisplaySeconds(): Int = preferences.getInt(CONTEXT_HELP_DISPLAY_SECONDS, 5)

    /**
     * How often context help is shown: a ContextHelpUtility.ContextHelpFrequency value.
     */
    fun contextHelpFrequency(): Int =
        preferences.getInt(CONTEXT_HELP_FREQUENCY, ContextHelpUtility.ContextHelpFrequency.Once.value)

    fun developerMode(context: Context): Boolean = preferences.getBoolean(DEVELOPER_MODE, false)

    /**
     * True when the automatic configuration update must be announced with an alert.
     */
    fun forceAutoConfigAlert(): Boolean = preferences.getBoolean(FORCE_AUTO_CONFIG_ALERT, false)

    /**
     * The stored credentials by service, as KeychainUtils keeps them; empty when none are stored.
     */
    fun keyChain(): JSONObject =
        try {
            JSONObject(preferences.getString(KEY_CHAIN, null) ?: "{}")
        } catch (e: JSONException) {
            JSONObject()
        }

    fun setKeyChain(keyChain: JSONObject) = preferences.edit().putString(KEY_CHAIN, keyChain.toString()).apply()

    /**
     * Records the app version whose configuration update was done.
     */
    fun setLastAppVersionWithUpdatedConfiguration(version: String) =
        preferences.edit().putString(LAST_APP_VERSION_WITH_UPDATED_CONFIGURATION, version).apply()

    /**
     * The app version whose release notes were last shown; empty before any.
     */
    fun lastReleaseNotesVersion(): String = preferences.getString(LAST_RELEASE_NOTES_VERSION, "") ?: ""

    fun setLastReleaseNotesVersion(context: Context, version: String?) =
        preferences.edit().putString(LAST_RELEASE_NOTES_VERSION, version).apply()

    /**
     * The tenant (brand) the user signed in to last; Subway, the app's default, before any.
     */
    fun getLastSelectedTenant(): Tenant =
        preferences.getString(LAST_SELECTED_TENANT, null)?.let { Gson().fromJson(it, Tenant::class.java) }
            ?: Tenant.subway

    /**
     * The user name the last temp log was created with; empty before any.
     */
    var latestUsername: String
        get() = preferences.getString(LATEST_USERNAME, "") ?: ""
        set(value) = preferences.edit().putString(LATEST_USERNAME, value).apply()

    /**
     * The kinds of warnings configuration updates write to their log, as a mask of
     * UpdateContext.LogWarnings bits (0: none).
     */
    fun logWarnings(): Int = preferences.getInt(LOG_WARNINGS, 0)

    /**
     * The app version whose configuration update was done last; null before any.
     */
    fun lastAppVersionWithUpdatedConfiguration(): String? =
        preferences.getString(LAST_APP_VERSION_WITH_UPDATED_CONFIGURATION, null)

    /**
     * The probe temperature (in Celsius) at which a measurement starts; null when the flow decides
     * by itself.
     */
    internal var probeThreshold: Temperature?
        get() = if (preferences.contains(PROBE_THRESHOLD)) Temperature(preferences.getFloat(PROBE_THRESHOLD, 0f)) else null
        set(value) {
            preferences.edit().apply {
                if (value == null) remove(PROBE_THRESHOLD) else putFloat(PROBE_THRESHOLD, value.celciusValue)
            }.apply()
        }

    /**
     * True once for the next restore of a store's settings, which then leaves its locations as they
     * are.
     */
    fun shouldSkipSyncLocations(): Boolean = preferences.getBoolean(SHOULD_SKIP_SYNC_LOCATIONS, false)

    fun setShouldSkipSyncLocations(context: Context, skip: Boolean) =
        preferences.edit().putBoolean(SHOULD_SKIP_SYNC_LOCATIONS, skip).apply()

    internal var syncDayLogsEnabled: Boolean
        get() = preferences.getBoolean(SYNC_DAY_LOGS_ENABLED, true)
        set(value) = preferences.edit().putBoolean(SYNC_DAY_LOGS_ENABLED, value).apply()

    /**
     * "F" for Fahrenheit or "C" for Celsius, as TemperatureScale.fromString reads it.
     */
    fun temperatureScale(): String = preferences.getString(TEMPERATURE_SCALE, "F") ?: "F"

    fun userSignInType(): SIUserSignInType =
        preferences.getString(USER_SIGN_IN_TYPE, null)
            ?.let { name -> SIUserSignInType.values().firstOrNull { it.name == name } }
            ?: SIUserSignInType.SIUserSignInTypeAccessCode
}

/**
 * The app's UserDefaultsHelper.
 */
fun UserDefaults(): UserDefaultsHelper = UserDefaultsHelper.getInstance(SubWayApplication.appContext)

fun getLastSelectedTenant(defaults: UserDefaultsHelper): Tenant = defaults.getLastSelectedTenant()

fun setLastAppVersionWithUpdatedConfiguration(defaults: UserDefaultsHelper, version: String) =
    defaults.setLastAppVersionWithUpdatedConfiguration(version)

fun UserDefaultsHelper.getProbeThreshold(): Temperature? = probeThreshold

fun UserDefaultsHelper.setProbeThreshold(threshold: Temperature?) {
    probeThreshold = threshold
}

/**
 * Whether day logs are synced with the server; on unless turned off in the developer settings.
 */
fun isSyncDayLogsEnabled(defaults: UserDefaultsHelper): Boolean = defaults.syncDayLogsEnabled

fun setSyncDayLogsEnabled(defaults: UserDefaultsHelper, enabled: Boolean) {
    defaults.syncDayLogsEnabled = enabled
}
