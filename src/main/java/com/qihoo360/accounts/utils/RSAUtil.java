package com.qihoo360.accounts.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA check of the account-sharing signature file (extra/SignatureParser).
 */
public class RSAUtil {

    /**
     * The X.509 RSA public key the signature files are checked with. The project holds no such
     * key, so it is empty and every verification fails.
     */
    public static final byte[] PUBLIC_KEY_IN_BYTES = new byte[0];

    /** SHA-1 of the UTF-8 text. */
    public static byte[] MdigestSHA(String source) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA");
        try {
            return digest.digest(source.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return digest.digest(source.getBytes());
        }
    }

    /**
     * @return true when sig is hash signed (PKCS#1 v1.5, RSA-encrypted) with the private half of pubKey
     */
    public static boolean decryptByPublicKey(byte[] pubKey, byte[] hash, byte[] sig) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, SignatureException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubKey));
        Signature signature = Signature.getInstance("NONEwithRSA");
        signature.initVerify(key);
        signature.update(hash);
        return signature.verify(sig);
    }
}
