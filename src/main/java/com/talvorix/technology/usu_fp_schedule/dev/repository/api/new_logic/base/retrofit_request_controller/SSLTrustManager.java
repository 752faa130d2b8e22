/*
 * Builds SSL socket factories for HTTPS clients, together with the X509TrustManager behind each
 * one. The main path is getSslFactory, which builds once and then reuses a TLS factory whose only
 * trust anchor is a certificate bundled as a raw resource. getSafeSocketFactory instead builds a
 * factory on the platform's default trust store. Both builders write the shared origTrustManager
 * field, so getOrigTrustManager returns the trust manager set by the most recent build, and null
 * before any build has set it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import android.content.Context;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSLTrustManager {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Written by both builders and read at validation time by the delegating trust manager in
     * getSafeSocketFactory.
     */
    protected X509TrustManager origTrustManager;
    /**
     * Filled lazily by getSslFactory and reused on later calls.
     */
    protected SSLSocketFactory socketFactory;

    /**
     * Raw resource name, without file extension, of the bundled certificate; it is looked up by
     * name at run time, so renaming the resource file breaks the lookup.
     */
    protected final String CERTIFICATE_FILE_NAME = "eschool_ua_com";

    public X509TrustManager getOrigTrustManager()
    {
        return origTrustManager;
    }

    public SSLSocketFactory getSslFactory()
    {
        LOG.info("");
        if(socketFactory == null)
        {
            // A null return from buildSslSocketFactory leaves the cache null, so the next call
            // tries the build again.
            socketFactory = buildSslSocketFactory();
        }
        return socketFactory;
    }

    /**
     * Returns null if creating or initialising the SSL context throws; the error is only logged.
     */
    protected SSLSocketFactory getSafeSocketFactory()
    {
        SSLSocketFactory sslFactory = null;
        try {
            // Trust manager that delegates to the platform default trust manager
            TrustManager[] trustManager = new TrustManager[] {new X509TrustManager() {
                // Reads origTrustManager when called, not when this object is created, so the
                // assignment made further down is already in place before any handshake uses it.
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return origTrustManager.getAcceptedIssuers();
                }
                @Override
                public void checkClientTrusted(
                        java.security.cert.X509Certificate[] certs, String authType) {
                    try {
                        origTrustManager.checkClientTrusted(certs, authType);
                    } catch (CertificateException e) {
                        LOG.error("", e);
                    }
                }
                @Override
                public void checkServerTrusted(
                        java.security.cert.X509Certificate[] certs, String authType) throws CertificateException {
                    for (X509Certificate cert : certs) {
                        cert.getIssuerDN().toString();
                        cert.getSubjectDN().toString();
                        System.out.println("");
                    }
                    // The verdict comes only from this delegated call; a CertificateException from
                    // it propagates and rejects the server chain.
                    origTrustManager.checkServerTrusted(certs, authType);
                }
            }
            };
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore)null);
                origTrustManager = (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
            } catch (Exception exc) {
                LOG.error("", exc);
            }
            SSLContext sslContext = SSLContext.getInstance( "SSL" );
            sslContext.init( null, trustManager, new java.security.SecureRandom() );
            sslFactory = sslContext.getSocketFactory();
        } catch (Exception exc) {
            LOG.error("", exc);
        }
        return sslFactory;
    }

    /**
     * Returns null after printing the stack trace when any of the caught checked exceptions is
     * thrown, so callers must handle a missing factory.
     */
    protected SSLSocketFactory buildSslSocketFactory() {
        Certificate ca;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Load the bundled certificate from the raw resources
            Context appContext = Application.getInstance();
            // Resolves the raw resource id by name inside the application's own package, using the
            // Application singleton as context.
            int resId = appContext.getResources().getIdentifier(CERTIFICATE_FILE_NAME, "raw", appContext.getPackageName());
            InputStream caInput = appContext.getResources().openRawResource(resId);
            InputStream caInputBuffered = new BufferedInputStream(caInput);
            // The finally block closes the buffered stream, and with it the raw resource stream,
            // even when parsing fails; the exception still reaches the catches below.
            try {
                ca = cf.generateCertificate(caInputBuffered);
            } finally {
                caInputBuffered.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // A keystore must be loaded before entries can be added; loading with null arguments
            // creates an empty one.
            keyStore.load(null, null);
            // The bundled certificate is the only entry, so the trust manager built from this
            // store accepts only chains that lead to it.
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            TrustManager[] tms = tmf.getTrustManagers();
            // This overwrites any trust manager previously set by getSafeSocketFactory.
            origTrustManager = (X509TrustManager)tms[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tms, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
