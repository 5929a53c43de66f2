package app.tls2;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The device's RSA key pair in Android's keystore: it signs requests (SHA-256 / PKCS#1) and
 * unwraps the config key (PKCS#1). The key id is the hex SHA-256 of the public key, which the
 * licence token carries as "kph".
 */
public final class KeyStoreHelper {
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String ALIAS = "ums_device_key";

    public KeyStoreHelper(Context context) {
    }

    /** Creates the key pair on first use and returns its id. */
    public String initKeyId() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(getPublicKey().getEncoded());
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public PublicKey getPublicKey() throws Exception {
        return keyStore().getCertificate(ALIAS).getPublicKey();
    }

    public PrivateKey getPrivateKey() throws Exception {
        return (PrivateKey) keyStore().getKey(ALIAS, null);
    }

    private KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance(PROVIDER);
        ks.load(null);
        if (!ks.containsAlias(ALIAS)) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, PROVIDER);
            gen.initialize(new KeyGenParameterSpec.Builder(ALIAS,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
            gen.generateKeyPair();
        }
        return ks;
    }
}
