/*
 * Stand-in for the Chilkat certificate class, which no registry serves. Only the members that
 * Logika.PFR.SlanjeNaLpfr calls, done with the JDK's own PKCS#12 key store.
 */
package com.chilkatsoft;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

public class CkCert {

    private X509Certificate cert;
    private PrivateKey kljuc;
    private String greska = "";
    private boolean uspeh;

    public boolean LoadPfxFile(String putanja, String lozinka) {
        try (FileInputStream in = new FileInputStream(putanja)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, lozinka.toCharArray());
            for (String alias : Collections.list(ks.aliases())) {
                if (ks.isKeyEntry(alias)) {
                    cert = (X509Certificate) ks.getCertificate(alias);
                    kljuc = (PrivateKey) ks.getKey(alias, lozinka.toCharArray());
                }
            }
            return uspeh(cert != null, "No certificate with a private key in " + putanja);
        } catch (Exception ex) {
            return uspeh(false, ex.toString());
        }
    }

    private boolean uspeh(boolean u, String poruka) {
        uspeh = u;
        greska = u ? "" : poruka;
        return u;
    }

    public String lastErrorText() { return greska; }
    public boolean get_LastMethodSuccess() { return uspeh; }
    public String subjectDN() { return cert == null ? "" : cert.getSubjectX500Principal().getName(); }
    public String subjectCN() { return cert == null ? "" : cn(cert.getSubjectX500Principal().getName()); }
    public String issuerCN() { return cert == null ? "" : cn(cert.getIssuerX500Principal().getName()); }
    public String serialNumber() { return cert == null ? "" : cert.getSerialNumber().toString(16).toUpperCase(); }

    private static String cn(String dn) {
        for (String deo : dn.split(",")) {
            if (deo.trim().startsWith("CN=")) return deo.trim().substring(3);
        }
        return "";
    }

    public CkPrivateKey ExportPrivateKey() {
        uspeh(kljuc != null, "No private key loaded");
        return new CkPrivateKey(kljuc);
    }
}
