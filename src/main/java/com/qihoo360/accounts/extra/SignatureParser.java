/*
 * Checks an installed package's signature asset against a public key and exposes the permissions
 * stored in it. verify and verifyDebugCert both open the package's signature asset and parse it
 * into the fields. They then digest getSource of the parsed values plus a key, and pass that hash
 * and the stored signature to RSAUtil; a caught exception leaves the result false.
 * continueVerifyDebugCert repeats only the digest and the check, so it needs a prior parse, and
 * getAppPermissionInfo stays null until a parse completes.
 */
package com.qihoo360.accounts.extra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.qihoo360.accounts.utils.CertUtils;
import com.qihoo360.accounts.utils.RSAUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

public class SignatureParser {
    private static final String TAG = "ACCOUNT.SignatureParser";

    /**
     * Used as the key suffix in place of a package public key when checking debug certificates.
     */
    private static final String DEBUG_KEY = "55AA55AADEBUGCERTIFICATEAA55AA55";

    private final String mPackageName;

    private int mVersionCode;

    private int mParam1;

    private int mParam2;

    private String mParam3;

    private byte[] mSigData;

    private AppPermissionInfo mAppPermissionInfo;

    public SignatureParser(final String packageName) {
        mPackageName = packageName;
    }

    public boolean verify(final Context context) {
        boolean result = false;
        try {
            String[] keys = CertUtils
                    .getPublicKeys(context, mPackageName);
            if (keys != null && keys.length > 0) {
                // Opening the other package's context lets its assets be read; a missing package
                // throws NameNotFoundException, which gives false.
                Context appCtx = context.createPackageContext(mPackageName,
                        Context.CONTEXT_IGNORE_SECURITY);
                Resources res = appCtx.getResources();
                InputStream is = res.getAssets().open("qihoo360account.sig");
                try {
                    parser(is);
                } finally {
                    is.close();
                }
                // Only the first public key feeds the digest; with no keys the asset is never read
                // and the result stays false.
                byte[] hash = RSAUtil.MdigestSHA(getSource(keys[0]));
                result = RSAUtil.decryptByPublicKey(
                        RSAUtil.PUBLIC_KEY_IN_BYTES, hash, getSigData());
            }
        } catch (PackageManager.NameNotFoundException | IOException | InvalidKeyException | NoSuchAlgorithmException |
                InvalidKeySpecException | SignatureException e) {
        }
        return result;
    }

    public boolean verifyDebugCert(final Context context) {
        boolean result = false;
        try {
            Context appCtx = context.createPackageContext(mPackageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            Resources res = appCtx.getResources();
            InputStream is = res.getAssets().open("qihoo360account.sig");
            try {
                parser(is);
            } finally {
                is.close();
            }
            byte[] hash = RSAUtil.MdigestSHA(getSource(DEBUG_KEY));
            result = RSAUtil.decryptByPublicKey(RSAUtil.PUBLIC_KEY_IN_BYTES,
                    hash, getSigData());
        } catch (Exception e) {
        }
        return result;
    }

    public boolean continueVerifyDebugCert() {
        boolean result = false;
        try {
            // Reuses the fields from an earlier parser run by verify or verifyDebugCert instead of
            // rereading the asset.
            byte[] hash = RSAUtil.MdigestSHA(getSource(DEBUG_KEY));
            result = RSAUtil.decryptByPublicKey(RSAUtil.PUBLIC_KEY_IN_BYTES,
                    hash, getSigData());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Expects, in order: a version int, two ints, a modified UTF-8 string, a length int and that
     * many signature bytes. The ints are big-endian, and a truncated stream throws EOFException,
     * which is an IOException.
     */
    private void parser(final InputStream is) throws IOException {
        DataInputStream dis = new DataInputStream(is);
        mVersionCode = dis.readInt();
        mParam1 = dis.readInt();
        mParam2 = dis.readInt();
        mParam3 = dis.readUTF();
        int sigLen = dis.readInt();
        // Rejects a negative length, or one larger than the bytes left, before allocating the
        // array.
        if (sigLen < 0 || sigLen > dis.available()) {
            throw new IOException("Invalid signature length: " + sigLen);
        }
        mSigData = new byte[sigLen];
        dis.read(mSigData);

        mAppPermissionInfo = new AppPermissionInfo(mPackageName.hashCode(),
                mParam1, mParam2, mParam3);
    }

    /**
     * Appends each int in decimal with no separator: version 3, params 5 and 0, string "ab" and
     * key "k" give "350abk".
     */
    public String getSource(final String key) {
        StringBuffer result = new StringBuffer();
        result.append(mVersionCode);
        result.append(mParam1);
        result.append(mParam2);
        result.append(mParam3);
        result.append(key);
        return result.toString();
    }

    public byte[] getSigData() {
        return mSigData;
    }

    public AppPermissionInfo getAppPermissionInfo() {
        return mAppPermissionInfo;
    }
}
