/*
 * Replaces the process-wide defaults of HttpsURLConnection so that HTTPS connections opened
 * afterwards accept any server certificate chain and any host name.
 */
package com.tm.datamanager.webservicesmanager.certifieds;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class BaseCertified {

    public void allowAllSSL() {
        // Both check methods return without throwing, which is how an X509TrustManager accepts a
        // chain; no issuers are listed.
        TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the hostname verifier is replaced even when building the TLS
        // context fails.
        HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
    }
}
