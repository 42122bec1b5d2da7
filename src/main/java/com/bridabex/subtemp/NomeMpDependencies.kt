/*
 * Fills the shared Dependencies registry and related singletons from an Android Context. It sets
 * the context holders, logger, localizer, auth params, flavor, app and server environments, and
 * the serial number source. Most values are assigned once here. The login-mode property reads and
 * writes Preferences on each access. The two function values look up the current store settings or
 * the last selected tenant each time they are invoked.
 */
package com.bridabex.subtemp

import android.content.Context

import com.bridabex.delightUtils.DelightContextHolder
import com.bridabex.localization.StringLocalizer
import com.bridabex.logger.LogLevel
import com.bridabex.networking.ServerEnvironment
import com.bridabex.nomeMp.utils.AndroidDependencies
import com.bridabex.nomeMp.utils.Dependencies
import com.bridabex.nomeMp.utils.DependencyProperty
import com.bridabex.nomeMp.utils.setLogger
import com.bridabex.subtemp.app.getCurrent
import com.bridabex.subtemp.database.manager.SettingsManager
import com.bridabex.subtemp.multiplatform.NomeMpLogger
import com.bridabex.subtemp.nome.useCases.SerialNumberUtil
import com.bridabex.subtemp.services.getCurrent
import com.bridabex.subtemp.settings.notifications.util.StringLocalizerImpl
import com.bridabex.subtemp.utilities.AuthorizationParamsImpl
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.bridabex.subtemp.utilities.Utilities
import com.bridabex.subtemp.utilities.getLastSelectedTenant
import com.bridabex.utils.system.AppEnvironment
import com.bridabex.utils.system.AppFlavor

/**
 * The given context stays captured by the saveStoreSettingsNeeded and tenantId lambdas after this
 * returns.
 */
fun setupNomeMpDependencies(context: Context) {
    AndroidDependencies.setContext(context)
    // Both context holders receive the same context before any other setup step.
    DelightContextHolder.instance.setContext(context)

    //logger
    setLogger(NomeMpLogger(LogLevel.Info))

    //localizer
    StringLocalizer.default = StringLocalizerImpl()

    //auth params
    Dependencies.authorizationParams = AuthorizationParamsImpl()

    //app environment
    Dependencies.appFlavor = AppFlavor.Companion.getCurrent()

    // Developer mode picks the "Debug" label and otherwise "Release". The name, version code,
    // version name and instance id are the same in both branches.
    Dependencies.appEnvironment = if (UserDefaultsHelper.getInstance(context)
            .developerMode(context)
    ) AppEnvironment(
        "SubTemp", "Debug", Utilities.getUtilities()
            .getVersionCode(context), Utilities.getUtilities()
            .getVersionName(context), UserDefaultsHelper.getInstance(context).appInstanceId()
    ) else AppEnvironment(
        "SubTemp",
        "Release",
        Utilities.getUtilities().getVersionCode(context),
        Utilities.getUtilities().getVersionName(context),
        UserDefaultsHelper.getInstance(context).appInstanceId()
    )

    //server environment
    Dependencies.serverEnvironment = ServerEnvironment.Companion.getCurrent()

    //serial number
    Dependencies.serialNumber = SerialNumberUtil

    //property delegates
    Dependencies.nomeLoginMode = DependencyProperty<Boolean>(
        { Preferences.isNomeLoginMode },
        { Preferences.isNomeLoginMode = it }
    )

    //functions
    Dependencies.saveStoreSettingsNeeded = { reason: String ->
        SettingsManager.updateStoreSettings(
            context,
            EntityManager.currentStore().storeSettings, reason, true, true, null
        )
    }
    // Evaluated on every call; it yields an empty string when no last selected tenant is stored.
    Dependencies.tenantId = {
        UserDefaultsHelper.getInstance(context).getLastSelectedTenant()?.tenantId ?: ""
    }
}
