/*
 * Holds a value whose meaning depends on kind, and for kind 1 checks signed license tokens.
 * verifyToken splits a three-part dot-separated token and verifies the RSA signature over the
 * first two parts against a PEM public key read from a raw resource. It then decodes the middle
 * part as JSON and checks expiry, issuer, package and the optional device binding before building
 * a LicenseState. verifyToken casts value to Context, so it works only on instances made with the
 * Context constructor. toString shows the text only for kind 2.
 */
package app.license

import android.content.Context
import android.util.Base64
import app.api.LicenseException
import app.api.LicenseState
import com.TALSATIA.ptt.R
import okhttp3.ConnectionPool
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit

/**
 * [kind] selects what [value] holds: 1 the application [Context] used for offline token
 * verification, 2 a string rendered by [toString], 3 a connection pool delegate.
 */
class LicenseVerifier private constructor(
    @JvmField var kind: Int,
    @JvmField var value: Any?,
) {

    /**
     * Kind 3 gets a new pool holding up to 5 idle connections, each kept alive 5 minutes. Every
     * other kind starts with a null value.
     */
    constructor(kind: Int) : this(kind, if (kind == 3) ConnectionPool(5, 5, TimeUnit.MINUTES) else null)

    /**
     * Keeps the application-wide context rather than the one passed in.
     */
    constructor(context: Context) : this(1, context.applicationContext)

    constructor(text: String) : this(2, text)

    /**
     * Chains to the ConnectionPool constructor, so the result is kind 3 with 5 idle connections
     * and a keep-alive of 5 of the given unit.
     */
    constructor(timeUnit: TimeUnit) : this(ConnectionPool(5, 5, timeUnit))

    constructor(delegate: ConnectionPool) : this(3, delegate)

    /**
     * Verifies an RS256-signed token against the bundled public key and checks expiry,
     * issuer, package and (when [ownKph] is given) the device binding.
     */
    @Throws(
        LicenseException::class,
        IOException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
        JSONException::class,
    )
    fun verifyToken(token: String, ownKph: String): LicenseState {
        if (token.isEmpty()) {
            throw LicenseException("empty token")
        }
        // Trailing empty parts are dropped, as String.split(regex) does in Java
        val parts = token.split('.').dropLastWhile { it.isEmpty() }
        // "h.p.s" gives three parts, and so does "h.p.s." once its trailing empty part is dropped.
        // "h.p" and "h.p.s.x" are rejected.
        if (parts.size != 3) {
            throw LicenseException("bad token format")
        }
        // The signature covers the header and payload exactly as they appear in the token, still
        // Base64url-encoded, so they are joined as-is before verifying.
        val signedPart = parts[0] + "." + parts[1]
        val signature = Base64.decode(parts[2], Base64.URL_SAFE or Base64.NO_WRAP)
        val verifier = Signature.getInstance("SHA256withRSA")
        val input = (value as Context).resources.openRawResource(R.raw.ums_public_key)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        // Copies the whole key resource into memory. The loop ends when read returns -1 at end of
        // stream.
        while (true) {
            val read = input.read(buffer)
            if (read <= 0) {
                break
            }
            out.write(buffer, 0, read)
        }
        input.close()
        // Removing the PEM armour lines and all whitespace leaves the Base64 body of an X.509
        // SubjectPublicKeyInfo, which is the form X509EncodedKeySpec expects.
        val keyBytes = Base64.decode(
            out.toString("UTF-8").replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "").replace(Regex("\\s+"), ""),
            Base64.DEFAULT,
        )
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes)))
        verifier.update(signedPart.toByteArray(Charsets.UTF_8))
        if (!verifier.verify(signature)) {
            throw LicenseException("signature mismatch")
        }
        // The payload is decoded only after the signature check passes, so no field is read from a
        // token whose signature failed.
        val payloadJson = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
        val payload = JSONObject(payloadJson)
        val nowSec = System.currentTimeMillis() / 1000L
        // A missing or zero exp means no expiry. For example, exp 1000 with nowSec 2000 throws,
        // while exp 0 passes.
        val exp = payload.optLong("exp", 0L)
        if (exp > 0L && exp < nowSec) {
            throw LicenseException("token expired")
        }
        if ("UMS:MAX11" != payload.optString("iss", "")) {
            throw LicenseException("bad issuer")
        }
        if ("com.TALSATIA.ptt" != payload.optString("pkg", "")) {
            throw LicenseException("pkg mismatch")
        }
        val kph = payload.optString("kph", "")
        // An empty ownKph skips the binding check entirely. Otherwise the payload's kph must match
        // exactly, and a missing kph counts as "".
        if (ownKph.isNotEmpty() && ownKph != kph) {
            throw LicenseException("device binding mismatch")
        }
        val bitmap = payload.optLong("bitmap", 0L)
        val actExp = payload.optLong("act_exp", 0L)
        // act_exp does not reject the token. Once it has passed, the state is reported as
        // "expired" while the token still counts as verified.
        val state = if (actExp > 0L && actExp < nowSec) "expired" else "active"
        val sub = payload.optString("sub", "")
        java.lang.Long.toHexString(bitmap)
        return LicenseState(sub, bitmap, state, actExp, token, nowSec, 1, true, "", false, "")
    }

    /**
     * Kind 2 shows its text in angle brackets, so "abc" renders as "<abc>". Other kinds use the
     * default Object string.
     */
    override fun toString(): String =
        when (kind) {
            2 -> "<${value as String}>"
            else -> super.toString()
        }
}
