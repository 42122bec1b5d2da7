/*
 * Builds the app's two HTTP clients, each pointed at a host resolved from serverEnvironment. The
 * portal client installs AuthorizationFeature wired to authorizationParams, then its default
 * config. The zy client gets only its own default config, which also receives authorizationParams.
 * The constructor holds all shared settings.
 */
package com.bridabex.networking

import com.bridabex.logger.Logger
import com.bridabex.utils.system.AppEnvironment
import com.bridabex.utils.system.SerialNumberProvider
import io.ktor.client.HttpClient
import io.ktor.client.features.json.JsonSerializer
import io.ktor.client.features.json.serializer.KotlinxSerializer

class ZYHttpClientFactory(
    val appEnvironment: AppEnvironment,
    val serverEnvironment: ServerEnvironment,
    val authorizationParams: AuthorizationParams,
    val serialNumberProvider: SerialNumberProvider,
    private val jsonSerializer: JsonSerializer = KotlinxSerializer(defaultJson),
    val logger: Logger,
    val logLevel: ZYClientLogLevel = ZYClientLogLevel.All,
) {
    fun portalClient(): HttpClient {
        return platformHttpClient {
            this.install(com.bridabex.networking.AuthorizationFeature.Feature) {
                // refreshToken runs once, when the client is built, and yields the suspend
                // handler; the feature rereads nomeToken after the handler returns true, so a
                // refresh should store the new token there.
                this.updateTokenHandler = refreshToken(
                    appEnvironment = appEnvironment,
                    serverEnvironment = serverEnvironment,
                    authorizationParams = authorizationParams,
                    serialNumberProvider = serialNumberProvider,
                    logger = this@ZYHttpClientFactory.logger,
                    logLevel = logLevel.toKtorLogLevel(),
                )

                // An empty token maps to null, so "" sends the request with no Authorization
                // header instead of "Bearer ".
                this.getToken = {
                    val token = authorizationParams.nomeToken.token
                    if (token.isNotEmpty()) token else null
                }

                // Called by the feature when a response carries an ErrorCode header in 205..216.
                this.kickUserOut = {
                    authorizationParams.unauthorizedAccessDetected()
                }

                // The qualified this is needed because a bare logger inside this block refers to
                // the Builder's own property.
                this.logger = this@ZYHttpClientFactory.logger
            }

            installNomeDefaultConfig(
                appEnvironment = appEnvironment,
                serialNumberProvider = serialNumberProvider,
                hostname = HostnameResolver.hostname(serverEnvironment.portalHostname),
                jsonSerializer = jsonSerializer,
                logger = logger,
                logLevel = logLevel.toKtorLogLevel(),
            )
        }
    }

    /**
     * No AuthorizationFeature is installed here, so this client neither refreshes tokens nor
     * retries on 401.
     */
    fun zyClient(): HttpClient {
        return platformHttpClient {
            installZYDefaultConfig(
                appEnvironment = appEnvironment,
                authorizationParams = authorizationParams,
                hostname = HostnameResolver.hostname(serverEnvironment.zyHostname),
                logger = logger,
                logLevel = logLevel.toKtorLogLevel(),
            )
        }
    }
}
