/*
 * Builds a TLS socket factory and its matching X509 trust manager from the platform's default
 * trust store, and returns the two together in an SslConfig.
 */
package com.misarel.android.config.constant;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the HTTP client: the platform's default trust store, so server certificates
 * are checked as usual.
 */
public class SslSocketFactories {

    /**
     * Pairs the factory with the trust manager that built it, since a client configured with the
     * factory needs both.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig createDefaultConfig() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // uses the default source.
            context.init(null, new TrustManager[]{trustManager}, null);
            SslConfig config = new SslConfig();
            config.socketFactory = context.getSocketFactory();
            config.trustManager = trustManager;
            return config;
        } catch (GeneralSecurityException e) {
            // Rethrows the checked exception as an unchecked one, so callers need no try block.
            throw new IllegalStateException("No default TLS set-up", e);
        }
    }
}
