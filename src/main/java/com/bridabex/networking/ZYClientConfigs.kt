/*
 * Adapts the shared client setup to Ktor's builder style. Each extension on HttpClientConfig
 * passes its receiver on as the first argument of a same-named overload, so a client's
 * configuration block can call it directly. The log level taken here is Ktor's own LogLevel, the
 * kind ZYClientLogLevel.toKtorLogLevel produces, not the app logger's level.
 */
package com.bridabex.networking

import com.bridabex.logger.Logger
import com.bridabex.utils.system.AppEnvironment
import com.bridabex.utils.system.AppFlavor
import com.bridabex.utils.system.SerialNumberProvider
import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonSerializer
import io.ktor.client.features.logging.LogLevel

/**
 * The JSON settings every client shares.
 */
internal val defaultJson = DefaultJson

/**
 * The portal host. The Go and Sub apps share it; only the Boha app has its own.
 */
internal val ServerEnvironment.portalHostname: String
    get() = portalHostname(AppFlavor.Sub)

/**
 * Forwards every argument unchanged, with two renames on the way through: hostname becomes nomeUrl
 * and logLevel becomes level.
 */
internal fun HttpClientConfig<*>.installNomeDefaultConfig(
    appEnvironment: AppEnvironment,
    serialNumberProvider: SerialNumberProvider,
    hostname: String,
    jsonSerializer: JsonSerializer,
    logger: Logger,
    logLevel: LogLevel,
) = installNomeDefaultConfig(
    this,
    appEnvironment = appEnvironment,
    serialNumberProvider = serialNumberProvider,
    nomeUrl = hostname,
    jsonSerializer = jsonSerializer,
    logger = logger,
    level = logLevel
)

/**
 * The orders-client counterpart. It takes authorizationParams instead of a serial number provider
 * and a JSON serializer, and hostname becomes zyUrl.
 */
internal fun HttpClientConfig<*>.installZYDefaultConfig(
    appEnvironment: AppEnvironment,
    authorizationParams: AuthorizationParams,
    hostname: String,
    logger: Logger,
    logLevel: LogLevel,
) = installZYDefaultConfig(
    this,
    appEnvironment = appEnvironment,
    authorizationParams = authorizationParams,
    zyUrl = hostname,
    logger = logger,
    level = logLevel
)
