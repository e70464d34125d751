package com.qihoo360.accounts.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Public keys of the certificates an installed package is signed with.
 */
public class CertUtils {

    /**
     * @return one lowercase hex string (X.509 encoding of the public key) per signing certificate,
     *         or null when the package or its certificates cannot be read
     */
    public static String[] getPublicKeys(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            String[] keys = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                X509Certificate cert = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signatures[i].toByteArray()));
                StringBuilder hex = new StringBuilder();
                for (byte b : cert.getPublicKey().getEncoded()) {
                    hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                keys[i] = hex.toString();
            }
            return keys;
        } catch (Exception e) {
            return null;
        }
    }
}
