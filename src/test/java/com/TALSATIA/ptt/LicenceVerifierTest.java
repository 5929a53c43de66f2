/*
 * Checks that LicenseVerifier, built over the application, refuses two tokens with distinct
 * messages: one that is not three dot-separated segments, and one whose signature does not verify.
 */
package com.TALSATIA.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.util.Base64;

import app.api.LicenseException;
import app.license.LicenseVerifier;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tokens the verifier must refuse against raw/ums_public_key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceVerifierTest {
    final LicenseVerifier verifier = new LicenseVerifier(RuntimeEnvironment.getApplication());

    static String b64(byte[] data) {
        // URL-safe alphabet with no padding or line breaks, the encoding that JWT segments use.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Test
    public void malformedTokenRefused() {
        // Two segments, where a token needs header, payload and signature.
        LicenseException e = assertThrows(LicenseException.class, () -> verifier.verifyToken("abc.def", ""));
        assertEquals("bad token format", e.getMessage());
    }

    @Test
    public void badSignatureRefused() {
        String header = b64("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64(("{\"iss\":\"UMS:MAX11\",\"pkg\":\"com.TALSATIA.ptt\",\"sub\":\"dev-1\","
                + "\"bitmap\":511}").getBytes(StandardCharsets.UTF_8));
        // Header and payload are well-formed JSON claiming RS256, while the 256-byte signature is
        // all zero. The message shows that the refusal comes from the signature check.
        String token = header + "." + payload + "." + b64(new byte[256]);
        LicenseException e = assertThrows(LicenseException.class, () -> verifier.verifyToken(token, ""));
        assertEquals("signature mismatch", e.getMessage());
    }
}
