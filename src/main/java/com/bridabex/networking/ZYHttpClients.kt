package com.bridabex.networking

import io.ktor.client.HttpClient

/**
 * The two clients the shared code talks through: the portal (Nome) client, which refreshes its
 * token on a 401, and the orders (ZY) client.
 */
class ZYHttpClients(val portalClient: HttpClient, val zyClient: HttpClient) {
    constructor(factory: ZYHttpClientFactory) : this(factory.portalClient(), factory.zyClient())
}
