package com.bridabex.subtemp.utilities

import java.security.MessageDigest

/**
 * The SHA-256 digest of the string's UTF-8 bytes as 64 uppercase hex digits.
 */
fun String.SHA256(): String = EncryptionUtils.getSHA256(this)

/**
 * The MD5 digest of the string's UTF-8 bytes as 32 lowercase hex digits.
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
