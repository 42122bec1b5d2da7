/*
 * Checks that a portal request refused with 401 ends the signed-in session. A store is made
 * current with two token values, and MainActivity is started so there is an activity to send back.
 * A portal client built from the app's authorization params and serial number provider then posts
 * a sync query. The test expects a 401 from it. After the main looper is idled, MainActivity must
 * have started MasterActivity and cleared the token. MasterActivity, built from that intent, must
 * then route to NomeSignInActivity.
 */
package com.bridabex.subtemp.nome

import android.Manifest
import com.bridabex.logger.LogLevel
import com.bridabex.logger.Logger
import com.bridabex.networking.ServerEnvironment
import com.bridabex.networking.ZYHttpClientFactory
import com.bridabex.nomeMp.api.SyncQueryBodyRequest
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.main.MasterActivity
import com.bridabex.subtemp.nome.useCases.SerialNumberUtil
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.NomeSignInActivity
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.AuthorizationParamsImpl
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.utils.system.AppEnvironment
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/**
 * A portal request whose token is refused, and can't be renewed, ends the signed-in session
 * and brings the terminal back to the sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class KickOutTest {

    @Test
    fun refusedTokenGoesBackToSignIn() {
        StubServer.startForApp()
        // The phone-state permission and a fixed ANDROID_ID are in place before the client that
        // uses SerialNumberUtil is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "AABBCCDD")
        RealmService.getInstance().update { realm ->
            realm.createObject(Store::class.java, 1).apply { number = "90157"; isAuthorized = true }
        }
        StoreManager.assignCurrentStoreWithStore(SubWayApplication.getAppContext(), StoreManager.storeWithNumber("90157")!!)
        // Neither of these token values came from the stub server's sign-in, and the request below
        // is expected to be refused with 401.
        Preferences.nomeToken = "outdated-token"
        Preferences.nomeRefreshToken = "forged-refresh-token"
        // MainActivity must exist before the refusal so that it is the activity whose next started
        // activity is checked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Built with the app's AuthorizationParamsImpl and SerialNumberUtil, so the request
        // carries what those supply.
        val portal = ZYHttpClientFactory(
            appEnvironment = AppEnvironment("SubTemp", "Debug", "1", "1.0", "test-instance"),
            serverEnvironment = ServerEnvironment.Prod,
            authorizationParams = AuthorizationParamsImpl(),
            serialNumberProvider = SerialNumberUtil,
            logger = object : Logger {
                // An Error level with a body that does nothing keeps the client's logging out of
                // the test output.
                override val level = LogLevel.Error
                override fun logMessage(message: String) {}
            }
        ).portalClient()
        // ktor throws ClientRequestException for a 4xx response, so both branches yield the status
        // code and the assertion sees 401 either way.
        val status = runBlocking {
            try {
                portal.post<HttpResponse>("api/v1.0/sync/query") {
                    contentType(ContentType.Application.Json)
                    body = SyncQueryBodyRequest(includeRemaining = true)
                }.status.value
            } catch (e: ClientRequestException) {
                e.response.status.value
            }
        }
        assertEquals(401, status)
        // Runs the work posted to the main thread after the refusal, which is where the activity
        // change is expected.
        ShadowLooper.idleMainLooper()

        val launcher = shadowOf(main).nextStartedActivity
        assertEquals(MasterActivity::class.java.name, launcher.component!!.className)
        // The sign-in token is cleared to an empty string.
        assertEquals("", Preferences.nomeToken)
        // (the launcher then routes to the sign-in)
        val master = Robolectric.buildActivity(MasterActivity::class.java, launcher).setup().get()
        assertEquals(NomeSignInActivity::class.java.name, shadowOf(master).nextStartedActivity.component!!.className)
    }
}
