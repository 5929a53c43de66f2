/*
 * Collects stateless helpers for the HTTP stack. They turn a TLS session into an OkHttp Handshake,
 * parse HTTP/1.x and ICY status lines into a StatusLine, work out a padded frame's payload length,
 * and build a sha256 public-key pin for a certificate. parseHandshake relies on tlsVersionOf to
 * turn the session's protocol name into a TlsVersion. Every helper is a @JvmStatic member of a
 * singleton object, so Java callers use them without an instance.
 */
package app.http

import android.app.NotificationManager
import android.content.Context
import android.util.Log
import app.ptt.AppRuntime
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.TlsVersion
import okhttp3.internal.http.StatusLine
import okio.ByteString.Companion.toByteString
import java.io.IOException
import java.net.ProtocolException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.CoroutineContext

object OkHttpUtil : CoroutineContext.Key<CoroutineContext.Element> {

    @JvmStatic
    fun controlLed() {
        try {
            val context = AppRuntime.getAppContext()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        } catch (e: Exception) {
            Log.w("LedVibrationManager", "controlLED failed: ${e.message}")
        }
    }

    /**
     * Matches the JSSE protocol names exactly and case-sensitively. Any other name, such as
     * "TLSv1.4", throws IllegalArgumentException rather than the IOException the other parsers
     * use.
     */
    @JvmStatic
    fun tlsVersionOf(javaName: String): TlsVersion =
        when (javaName) {
            "TLSv1.3" -> TlsVersion.TLS_1_3
            "TLSv1.2" -> TlsVersion.TLS_1_2
            "TLSv1.1" -> TlsVersion.TLS_1_1
            "TLSv1" -> TlsVersion.TLS_1_0
            "SSLv3" -> TlsVersion.SSL_3_0
            else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
        }

    @JvmStatic
    @Throws(IOException::class)
    fun parseHandshake(session: SSLSession): Handshake {
        // A null cipher suite fails through checkNotNull with IllegalStateException. The named
        // null-cipher cases below fail with IOException instead.
        val cipherSuiteString = checkNotNull(session.cipherSuite) { "cipherSuite == null" }
        // JSSE reports these names for a session that has no negotiated cipher, so no Handshake
        // can be built from it.
        if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL") {
            throw IOException("cipherSuite == $cipherSuiteString")
        }
        val cipherSuite = CipherSuite.forJavaName(cipherSuiteString)
        val tlsVersionString = checkNotNull(session.protocol) { "tlsVersion == null" }
        // "NONE" is rejected here because tlsVersionOf would otherwise throw
        // IllegalArgumentException for it.
        if ("NONE" == tlsVersionString) throw IOException("tlsVersion == NONE")
        val tlsVersion = tlsVersionOf(tlsVersionString)
        // An unverified peer gives an empty list instead of an exception, so sessions without peer
        // authentication still produce a Handshake.
        val peerCertificates: List<Certificate> = try {
            session.peerCertificates?.let { listOf(*it) } ?: emptyList()
        } catch (_: SSLPeerUnverifiedException) {
            emptyList()
        }
        val localCertificates: List<Certificate> =
            session.localCertificates?.let { listOf(*it) } ?: emptyList()
        return Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates)
    }

    /** Frame length minus the padding; flag 8 marks a padded frame carrying a pad-length byte. */
    @JvmStatic
    @Throws(IOException::class)
    fun lengthWithoutPadding(length: Int, flags: Int, padding: Int): Int {
        // For example, length 20 with flag 8 set and padding 5 gives remaining 19 and a result of
        // 14. Without the flag the result is 15. With padding 20 and the flag set, the check fails
        // because 20 > 19.
        var remaining = length
        if (flags and 8 != 0) {
            remaining--
        }
        if (padding > remaining) {
            throw IOException("PROTOCOL_ERROR padding $padding > remaining length $remaining")
        }
        return remaining - padding
    }

    @JvmStatic
    @Throws(ProtocolException::class)
    fun parse(statusLine: String): StatusLine {
        val codeStart: Int
        val protocol: Protocol
        when {
            statusLine.startsWith("HTTP/1.") -> {
                // Index 8 must be the space after "HTTP/1.x". "HTTP/1.1 200 OK" passes, while
                // "HTTP/1.1" alone (length 8) is rejected.
                if (statusLine.length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }

                // Subtracting the code of '0' turns the character at index 7 into its digit. Any
                // character other than '0' or '1' falls outside 0..1 and is rejected.
                when (val httpMinorVersion = statusLine[7].code - '0'.code) {
                    0 -> protocol = Protocol.HTTP_1_0
                    1 -> protocol = Protocol.HTTP_1_1
                    else -> throw ProtocolException("Unexpected status line: $statusLine")
                }
                codeStart = 9
            }

            statusLine.startsWith("ICY ") -> {
                // Shoutcast uses ICY instead of "HTTP/1.0".
                protocol = Protocol.HTTP_1_0
                codeStart = 4
            }

            else -> throw ProtocolException("Unexpected status line: $statusLine")
        }

        // Both branches need three characters for the code after codeStart. "ICY 200" passes, and
        // "ICY 20" fails.
        if (statusLine.length < codeStart + 3) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        val code =
            try {
                // The code is exactly the three characters from codeStart, so "HTTP/1.1 404 Not
                // Found" yields 404.
                statusLine.substring(codeStart, codeStart + 3).toInt()
            } catch (_: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
        val message =
            when {
                // Text after the code must start with a space. "HTTP/1.1 200OK" is rejected, while
                // both "HTTP/1.1 200" and "HTTP/1.1 200 " give an empty message.
                statusLine.length > codeStart + 3 -> {
                    if (statusLine[codeStart + 3] != ' ') {
                        throw ProtocolException("Unexpected status line: $statusLine")
                    }

                    statusLine.substring(codeStart + 4)
                }

                else -> ""
            }

        return StatusLine(protocol, code, message)
    }

    /** @throws IllegalArgumentException if [certificate] is not an X.509 certificate. */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun pin(
        certificate: X509Certificate,
    ): String {
        require(certificate is X509Certificate) { "Certificate pinning requires X509 certificates" }
        // Only the DER-encoded SubjectPublicKeyInfo is hashed, not the whole certificate. The
        // result is "sha256/" followed by the Base64 SHA-256 digest of those bytes.
        val encoded = certificate.publicKey.encoded
        return "sha256/${encoded.toByteString(0, encoded.size).sha256().base64()}"
    }
}
