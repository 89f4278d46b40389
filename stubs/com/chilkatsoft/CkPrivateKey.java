/*
 * Stand-in for the Chilkat private key class: saves the key as a password-encrypted PKCS#8 PEM
 * file with the JDK's own PBE cipher.
 */
package com.chilkatsoft;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.AlgorithmParameters;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class CkPrivateKey {

    private static final String ALG = "PBEWithHmacSHA256AndAES_256";
    private final PrivateKey kljuc;
    private String greska = "";

    CkPrivateKey(PrivateKey kljuc) {
        this.kljuc = kljuc;
    }

    public String lastErrorText() { return greska; }

    public boolean SavePkcs8EncryptedPemFile(String lozinka, String putanja) {
        try {
            byte[] so = new byte[16];
            new SecureRandom().nextBytes(so);
            Cipher c = Cipher.getInstance(ALG);
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(ALG).generateSecret(new PBEKeySpec(lozinka.toCharArray())),
                    new PBEParameterSpec(so, 10000));
            AlgorithmParameters ap = c.getParameters();
            byte[] der = new EncryptedPrivateKeyInfo(ap, c.doFinal(kljuc.getEncoded())).getEncoded();
            String pem = "-----BEGIN ENCRYPTED PRIVATE KEY-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
                    + "\n-----END ENCRYPTED PRIVATE KEY-----\n";
            Files.write(Paths.get(putanja), pem.getBytes());
            greska = "";
            return true;
        } catch (Exception ex) {
            greska = ex.toString();
            return false;
        }
    }
}
