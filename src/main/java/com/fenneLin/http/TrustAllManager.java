package com.fenneLin.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory owner;
    private final X509TrustManager platformManager;

    TrustAllManager(TrustAllSocketFactory factory) {
        super();
        this.owner = factory;
        this.platformManager = findPlatformManager();
    }

    // The platform's default trust manager, used to validate certificate chains
    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (this.platformManager == null) {
            throw new CertificateException("No trust manager available");
        }
        this.platformManager.checkClientTrusted(certificates, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (this.platformManager == null) {
            throw new CertificateException("No trust manager available");
        }
        this.platformManager.checkServerTrusted(certificates, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return this.platformManager != null ? this.platformManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
