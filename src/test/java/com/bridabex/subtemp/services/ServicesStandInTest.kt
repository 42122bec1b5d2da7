/*
 * Runs the app's REST clients and the shared portal client against a StubServer started before
 * each test. Store sign-in waits on a latch for its callback and saves the token into
 * TokenCredentials, so the later calls in a test run signed in. The portal tests sign a user in
 * through nomeService and then drive token refresh with a Params object, which counts
 * unauthorized-access reports.
 */
package com.bridabex.subtemp.services

import com.bridabex.logger.LogLevel
import com.bridabex.logger.Logger
import com.bridabex.networking.AuthorizationParams
import com.bridabex.networking.NomeTokenPair
import com.bridabex.networking.ServerEnvironment as SharedServerEnvironment
import com.bridabex.networking.ZYHttpClientFactory
import com.bridabex.nomeMp.api.SyncQueryBodyRequest
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.services.common.LoginRequestBody
import com.bridabex.subtemp.utilities.TokenCredentials
import com.bridabex.utils.system.AppEnvironment
import com.bridabex.utils.system.SerialNumberProvider
import io.ktor.client.call.receive
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The app's service clients against the stand-in server, reached through the server setting.
 */
@RunWith(RobolectricTestRunner::class)
class ServicesStandInTest {

    private lateinit var server: StubServer

    @Before
    fun startStandIn() {
        // @Before runs before each test, so every test gets a fresh server and its own url.
        server = StubServer.startForApp()
    }

    /**
     * Waits up to 20 seconds for the asynchronous callback, saves the token in TokenCredentials
     * and returns it; a failed sign-in ends in a cast exception.
     */
    private fun signInStore(): String {
        val latch = CountDownLatch(1)
        var response: ServiceResponse? = null
        RestClientFactory.commonServicesClient().signIn("90157", "4321") { response = it; latch.countDown() }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        val token = (response!!.result as Result.Success).obj.getString("token")
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).setToken(SubWayApplication.getAppContext(), token)
        return token
    }

    @Test
    fun commonServicesClientSignsInWithTheAccessCodeAndListsTheStore() {
        // A wrong access code must still reach the callback, with status failure, within the
        // timeout.
        val refused = CountDownLatch(1)
        var failure: ServiceResponse? = null
        RestClientFactory.commonServicesClient().signIn("90157", "0000") { failure = it; refused.countDown() }
        assertTrue(refused.await(20, TimeUnit.SECONDS))
        assertEquals("failure", failure!!.status)

        signInStore()
        val latch = CountDownLatch(1)
        var stores: ServiceResponse? = null
        RestClientFactory.commonServicesClient().listStores { stores = it; latch.countDown() }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        val list = (stores!!.result as Result.Success).obj.getJSONArray("stores")
        assertEquals("90157", list.getJSONObject(0).getString("number"))
    }

    @Test
    fun sheetsServicesClientQueriesAndLoadsAConfigurationFile() {
        signInStore()
        val client = RestClientFactory.sheetsServicesClient()
        // The query and the file load are RxJava singles awaited with blockingGet; the token from
        // the query must equal the token of the loaded file.
        val query = client.queryFiles("live", "AppSettings", "", "", "").blockingGet()
        assertEquals(listOf("AppSettings"), query.files!!.map { it.key })
        val file = client.getFileWithKey("live", "AppSettings").blockingGet()
        assertEquals(query.files!![0].token, file.token)
        // The license URL must start with the running server's url, which changes from test to
        // test.
        assertEquals(server.url + "subtemp/licenseAgreement/licenseAgreement.pdf", file.data.getString("licenseAgreementURL"))
    }

    @Test
    fun subwayServiceClientUploadsADayLogAndReadsItBack() {
        signInStore()
        val context = SubWayApplication.getAppContext()
        val client = SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(context)
        // The upload's JSON reply names the filePath that the read below fetches.
        val upload = client.uploadMeasurements(context, JSONObject().put("day", "2026-01-06").toString(),
            JSONObject().put("measurements", 3).toString(), null).getJSON()

        var read: Any? = null
        client.loadRemoteTempLogSync(context, upload.getString("filePath"), object : RestServiceClient.CompletionHandler() {
            // read is set inside the callback and asserted right after the call returns, so the
            // test relies on the callback running before loadRemoteTempLogSync returns.
            override fun callback(data: Any?, error: Any?) {
                read = data
            }
        })
        assertEquals(3, JSONObject(read.toString()).getInt("measurements"))
    }

    /** The app side of the portal clients: tokens kept in memory, unauthorized access recorded. */
    private class Params(override var nomeToken: NomeTokenPair) : AuthorizationParams {
        override val tenantId = "2"
        override var zyToken = ""
        /**
         * Counts unauthorizedAccessDetected calls, so tests can tell a recovered refresh from a
         * refused one.
         */
        var unauthorized = 0
        override fun unauthorizedAccessDetected() {
            unauthorized++
        }
    }

    /**
     * Builds a fresh factory around params, so the portal client reads and writes its tokens
     * through that object.
     */
    private fun portalFactory(params: Params) = ZYHttpClientFactory(
        appEnvironment = AppEnvironment("SubTemp", "Debug", "1", "1.0", "test-instance"),
        serverEnvironment = SharedServerEnvironment.Prod,
        authorizationParams = params,
        serialNumberProvider = object : SerialNumberProvider {
            override fun getSerialNumber() = "AABBCCDD"
        },
        logger = object : Logger {
            override val level = LogLevel.Error
            override fun logMessage(message: String) {}
        },
    )

    /**
     * Signs a user in on nomeService and keeps both tokens of the result; a null results field
     * throws.
     */
    private fun signInUser(): NomeTokenPair {
        val result = RestClientFactory.nomeService().signIn(LoginRequestBody("AABBCCDD", "u-100", "1111")).blockingGet()
        return NomeTokenPair(result.results!!.token, result.results!!.refreshToken)
    }

    @Test
    fun portalClientRefreshesAnOutdatedTokenAndRetries() {
        val signedIn = signInUser()
        // Only the access token is bad; the refresh token is real, so the client can refresh and
        // retry.
        val params = Params(NomeTokenPair("outdated-token", signedIn.refreshToken))
        val body = runBlocking {
            portalFactory(params).portalClient().post<HttpResponse>("api/v1.0/sync/query") {
                contentType(ContentType.Application.Json)
                body = SyncQueryBodyRequest(includeRemaining = true)
            }.receive<String>()
        }
        assertEquals(200, JSONObject(body).getInt("statusCode"))
        // A changed refresh token shows that the refresh ran and that the new pair was written
        // back into params.
        assertNotEquals(signedIn.refreshToken, params.nomeToken.refreshToken)
        assertEquals(0, params.unauthorized)
    }

    @Test
    fun refusedRefreshTokenReportsUnauthorizedAccess() {
        // Both tokens are invalid, so the refresh itself is refused.
        val params = Params(NomeTokenPair("outdated-token", "forged-refresh-token"))
        val status = runBlocking {
            // The 401 may arrive either as a returned response or as a thrown
            // ClientRequestException; both paths yield the status code.
            try {
                portalFactory(params).portalClient().post<HttpResponse>("api/v1.0/sync/query") {
                    contentType(ContentType.Application.Json)
                    body = SyncQueryBodyRequest(includeRemaining = true)
                }.status.value
            } catch (e: ClientRequestException) {
                e.response.status.value
            }
        }
        assertEquals(401, status)
        assertTrue(params.unauthorized > 0)
    }
}
