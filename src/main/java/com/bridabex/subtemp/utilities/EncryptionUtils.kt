/*
 * Computes a SHA-256 digest of a string and renders it as uppercase hex, two characters per byte.
 */
package com.bridabex.subtemp.utilities

import java.security.MessageDigest

object EncryptionUtils {

    private const val SHA256_STRING = "SHA-256"
    val NO_LOGIN_KEY = "NO_LOGIN_KEY_PLACEHOLDER"

    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789ABCDEF"
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            // The byte is sign-extended, so each nibble is masked. For byte -1, i is -1 and (i shr
            // 4) and 0x0f is 15, giving 'F'.
            val i = it.toInt()
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }

    fun getSHA256(input: String) = hashString(SHA256_STRING, input)
}
