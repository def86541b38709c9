/*
 * Hashes the text with SHA-256 and writes each of the 32 digest bytes as two lowercase hex digits,
 * giving a string that is always 64 characters long.
 */
package app.base.core.common.util

import java.security.MessageDigest

/**
 * Hex SHA-256 digest of the text's UTF-8 bytes, sent as the request hash header.
 */
fun generateHash(text: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}
