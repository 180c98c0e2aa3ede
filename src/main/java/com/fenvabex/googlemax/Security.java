/*
 * Checks a SHA1withRSA signature over a text payload against a Base64 X.509 RSA public key,
 * reporting a malformed key as IOException and any other failure as false.
 */
package com.fenvabex.googlemax;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security {
    /* SHA1withRSA 校验购买数据签名 */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
