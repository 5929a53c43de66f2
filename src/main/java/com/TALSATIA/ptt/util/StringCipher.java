/*
 * Decrypts bytes with AES/ECB/PKCS5Padding under the fixed key and decodes them as UTF-8; any
 * exception, such as bad padding, returns an empty string.
 */
package com.TALSATIA.ptt.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {
    private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes();

    public static String decrypt(byte[] data) {
        try {
            SecretKeySpec spec = new SecretKeySpec(KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) { return ""; }
    }
}
