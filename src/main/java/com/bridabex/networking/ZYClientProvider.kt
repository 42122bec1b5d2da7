/*
 * Builds Ktor client settings for two backends and a token refresh routine that uses one of them.
 * installNomeDefaultConfig and installZYDefaultConfig each install JSON serialization, a default
 * HTTPS host with device and app identity headers, and logging sent to the app Logger. The ZY
 * setup also adds response validation and auth and tenant headers. refreshToken returns a suspend
 * lambda that builds a fresh client with the Nome settings, posts the stored refresh token, and on
 * success replaces authorizationParams.nomeToken. decode strips leading BOMs, then parses with
 * DefaultJson.
 */
package com.bridabex.networking

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.JsonSerializer
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import com.bridabex.logger.Logger
import com.bridabex.utils.system.AppEnvironment
import com.bridabex.utils.system.DeviceInfo
import com.bridabex.utils.system.SerialNumberProvider
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/**
 * Shared by both setups and decode: unknown response fields are ignored instead of failing, and
 * properties left at their defaults are still written into request bodies.
 */
internal val DefaultJson =
    Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        useAlternativeNames = false
    }


/**
 * The serializer can be swapped through jsonSerializer and falls back to DefaultJson. refreshToken
 * applies this setup to a new client on every refresh.
 */
internal fun installNomeDefaultConfig(
    config: HttpClientConfig<*>,
    appEnvironment: AppEnvironment,
    serialNumberProvider: SerialNumberProvider,
    nomeUrl: String,
    jsonSerializer: JsonSerializer = KotlinxSerializer(DefaultJson),
    logger: Logger,
    level: LogLevel
) = with(config) {

    install(JsonFeature) {

        serializer = jsonSerializer

    }

    // The block is applied to each request, so relative paths such as
    // "api/v1.0/login/token/refresh" resolve against nomeUrl over HTTPS, and the header values are
    // read when a request is sent.
    defaultRequest {
        url {
            protocol = URLProtocol.HTTPS
            host = nomeUrl
        }

        this.headers["deviceType"] = DeviceInfo.deviceName
        this.headers["deviceName"] = DeviceInfo.deviceName
        this.headers["deviceSystemName"] = DeviceInfo.deviceSystemName
        this.headers["deviceSystemVersion"] = DeviceInfo.deviceSystemVersion
        this.headers["deviceModel"] = DeviceInfo.deviceModel
        this.headers["deviceLocalizedModel"] = DeviceInfo.deviceLocalizedModel
        this.headers["devicePlatform"] = DeviceInfo.devicePlatform
        this.headers["serialNumber"] = serialNumberProvider.getSerialNumber()

        this.headers["appName"] = appEnvironment.appName
        this.headers["appVersion"] = appEnvironment.appVersion
        this.headers["appBuild"] = appEnvironment.appBuild
    }

    // Routes Ktor's log output to the app Logger at info level. The level argument decides how
    // much of each exchange is logged.
    install(Logging) {
        this.logger = object: io.ktor.client.features.logging.Logger {
            override fun log(message: String) {
                logger.info(message)
            }
        }
        this.level = level
    }
}


/**
 * Registers addZYResponseValidation before the other features. Unlike the Nome setup, the
 * serializer is always DefaultJson, and the token, tenant, app type and instance headers are
 * added.
 */
internal fun installZYDefaultConfig(
    config: HttpClientConfig<*>,
    appEnvironment: AppEnvironment,
    authorizationParams: AuthorizationParams,
    zyUrl: String,
    logger: Logger,
    level: LogLevel
) = with(config) {

    // --- Response Interceptors ---
    addZYResponseValidation(config, logger)

    engine {
    }

    install(JsonFeature) {
        serializer = KotlinxSerializer(DefaultJson)
    }

    defaultRequest {

        url {
            protocol = URLProtocol.HTTPS
            host  = zyUrl
        }

        this.headers["deviceType"] = DeviceInfo.deviceName
        // Read from authorizationParams as each request is built, so a token stored there later is
        // sent by the same client.
        this.headers["BasicAuthentication"] = authorizationParams.zyToken
        this.headers["deviceName"] = DeviceInfo.deviceName
        this.headers["deviceSystemName"] = DeviceInfo.deviceSystemName
        this.headers["deviceSystemVersion"] = DeviceInfo.deviceSystemVersion
        this.headers["deviceModel"] = DeviceInfo.deviceModel
        this.headers["deviceLocalizedModel"] = DeviceInfo.deviceLocalizedModel
        this.headers["devicePlatform"] = DeviceInfo.devicePlatform
        this.headers["appName"] = appEnvironment.appName
        this.headers["appType"] = appEnvironment.appType
        this.headers["appBuild"] = appEnvironment.appBuild
        this.headers["appVersion"] = appEnvironment.appVersion
        this.headers["appInstanceId"] = appEnvironment.appInstanceId

        this.headers["tenantId"] = authorizationParams.tenantId

    }

    install(Logging) {
        this.logger = object: io.ktor.client.features.logging.Logger {
            override fun log(message: String) {
                logger.info(message)
            }
        }
        this.level = level
    }
}



 /**
  * Nothing runs until the returned lambda is invoked. It yields true only when a new token pair
  * was stored. Any other status, error code or exception yields false.
  */
 internal fun refreshToken(
    appEnvironment: AppEnvironment,
    serverEnvironment: ServerEnvironment,
    authorizationParams: AuthorizationParams,
    serialNumberProvider: SerialNumberProvider,
    logger: Logger,
    logLevel: LogLevel,
): suspend () -> Boolean = refresh@{

    try {
        println("Authorization - refreshing token")

        // A separate client is built on every call, with its host resolved from portalHostname
        // each time.
        val response = platformHttpClient {
            installNomeDefaultConfig(
                this,
                appEnvironment = appEnvironment,
                serialNumberProvider = serialNumberProvider,
                nomeUrl = HostnameResolver.hostname(serverEnvironment.portalHostname),
                logger = logger,
                level = logLevel
            )

        }.post<RefreshTokenResponse>(
            "api/v1.0/login/token/refresh"
        ) {

            contentType(ContentType.Application.Json)

            // Pairs the device serial number with the refresh token currently held in
            // authorizationParams.
            body = RefreshTokenBodyRequest(
                serialNumber = serialNumberProvider.getSerialNumber(),
                refreshToken = authorizationParams.nomeToken.refreshToken,
            )

        }

        // This only reports unauthorized access and does not return. The later checks still run,
        // and the result stays false unless the status is 202.
        if (response.statusCode == 401) {
            logger.info("Authorization - Error refreshing token statusCode 401")
            authorizationParams.unauthorizedAccessDetected()
        }


        // The range is inclusive, so for example 210 and 216 report unauthorized access but 217
        // does not.
        if (response.errorCode == 1208 || response.errorCode in 205..216) {

            logger.info("Authentication - Error refreshing token errorCode ${response.errorCode}")

            authorizationParams.unauthorizedAccessDetected()

        }

        // Status 202 and both token fields are all required. For example, status 200 with both
        // tokens present still ends in false.
        if (response.statusCode == 202 && response.results?.token != null && response.results?.refreshToken != null) {

            // create a NomeToken from the response and store it
            authorizationParams.nomeToken = NomeToken(
                token = response.results.token,
                refreshToken = response.results.refreshToken
            )

            println("Authorization - refreshed token")
            return@refresh true
        }
    } catch (exception: Throwable) {
        // Network, parsing and other thrown errors are logged here, and control falls through to
        // false.
        logger.info("Authorization - Error refreshing token")
        logger.error(exception)
    }

    false
}

internal inline fun <reified T> String.decode(deserializer: DeserializationStrategy<T>): T {
    // skip any leading byte order marks
    val text = buildString {
        // Flips to true at the first character that is not U+FEFF and never resets.
        var read = false
        for (c in this@decode) {
            if (!read) {
                if (c != '\uFEFF') {
                    append(c)
                    read = true
                }
            } else {
                append(c)
            }
        }
    }
    return DefaultJson.decodeFromString(deserializer, text)
}
