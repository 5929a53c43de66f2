package app.tls;

import org.conscrypt.ConscryptHostnameVerifier;

public final class SharedHostnameVerifier implements ConscryptHostnameVerifier {
    /**
     * This is the single shared instance; the class holds no fields.
     */
    public static final SharedHostnameVerifier INSTANCE = new SharedHostnameVerifier();
}
