package com.bridabex.nomeMp.api

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

private val apiJson = Json {
    ignoreUnknownKeys = true
}

/**
 * Reads a reply body, skipping any leading byte order marks; keys the classes don't declare are
 * ignored.
 */
fun <T> decode(text: String, deserializer: DeserializationStrategy<T>): T =
    apiJson.decodeFromString(deserializer, text.trimStart('\uFEFF'))
