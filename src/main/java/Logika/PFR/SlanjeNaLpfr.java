/*
 * Talks to a local server on localhost port 8989 in several ways: a raw socket status request, an
 * HttpURLConnection exchange that carries a JSON body, and a two-socket send of invoice JSON
 * followed by a status read. kreirajJson supplies the sample invoice body, and ucitajSertifikat
 * works with a certificate through the Chilkat library. The static initializer tries to load the
 * Chilkat native library first. izdajRacun, the only public method, returns whatever text
 * posaljiPrekoSocket produces.
 */
package Logika.PFR;

import Logika.Obj.Artikal;
import Logika.Sett.Settings;

import com.chilkatsoft.CkCert;
import com.chilkatsoft.CkPrivateKey;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.json.Json;
import javax.json.JsonObject;

public class SlanjeNaLpfr {
    private static Settings sett = new Settings();
    
    static {
        // System.load needs an absolute path. If loading fails, the error is logged and the
        // program goes on; only the certificate work needs the native code.
        try {
            System.load("d:/Java/! Libs/chilkat-9.5.0-jdk8-x64/chilkat.dll");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Native code library failed to load.\n" + e);
        }
    }
   
    public static String izdajRacun(ArrayList<Artikal> korpa,
            ArrayList<BigDecimal> placanje,int brIsecka) {
        
        return posaljiPrekoSocket();
    }
    
    
    /**
     * Writes the kreirajJson body as UTF-8 and then reads the reply, returning an empty string
     * when both steps succeed and exception text otherwise. For example, a refused connection
     * while opening the output stream returns a newline followed by the exception text, because
     * greska was still empty.
     */
    private static String posaljiHttpPost() {
        System.out.println("Šaljemo JSON račun preko GET:");
        String greska = "";
        try {
        URL url = new URL("http://localhost:8989/api/v3/status");
            
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");

            con.setRequestProperty("Content-Type", "application/json; utf-8");
            con.setRequestProperty("Accept", "application/json");
             
            con.setDoOutput(true);
            con.setUseCaches(false);

            String jsonInputString = kreirajJson().toString();

            // The output stream is closed before reading, which completes the request body, and
            // getInputStream then waits for the response.
            try (OutputStream os = con.getOutputStream();) {
                byte[] input = jsonInputString.getBytes("utf-8");
                os.write(input, 0, input.length);
                os.flush();
            } 
            
            System.out.println("Poslat string:");
            System.out.println(jsonInputString);
            
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                // Each line is trimmed and joined with no separator, so a pretty-printed JSON
                // reply becomes one compact line. The reply is only printed and is never returned.
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                System.out.println("ODGOVOR: " + response.toString());
            } catch (Exception ex) {
                System.err.println("Greška kod prijema odgovora: " + ex.toString());
                greska = ex.toString();

            }
           
        } catch (MalformedURLException ex) {
            System.err.println("Greška kod slanja POST preko URL (loš URL): " + ex.toString());
            greska = greska + "\n" + ex.toString();
        } catch (IOException ex) {
            System.err.println("Greška kod slanja POST preko URL (IO): " + ex.toString());
            greska = greska + "\n" + ex.toString();
        }
        System.out.println("Kraj slanja");
        return greska;
    }

    /**
     * Opens a plain TCP connection and writes a bare request line ending in CRLF, with no protocol
     * version or headers. It then reads lines until the server closes the connection, and readLine
     * blocks meanwhile because no timeout is set.
     */
    private static String posaljiPrekoSocket() {
        String odgovor = "";
        try {
            Socket cn = new Socket("localhost", 8989);
            BufferedReader bis = new BufferedReader(
                    new InputStreamReader(cn.getInputStream()));
            BufferedOutputStream bos = new BufferedOutputStream(cn.getOutputStream());
            
            bos.write("GET /api/v3/status\r\n".getBytes());
            bos.flush();
            
            String line = bis.readLine();
            odgovor = odgovor + line;
            while (line != null) {
                System.out.println(line);
                line = bis.readLine();
                odgovor = odgovor + "\n" + line;
            }

            bis.close();
            bos.close();
            cn.close();
            // The lines read are only printed, and the collected text is replaced by a fixed
            // success message. Callers therefore get either this message or the error text below.
            odgovor = "Podaci sa API pročitani";
        } catch (IOException ex) {
            odgovor = "Greška kod komunikacije sa API:\n"  +  ex.toString();
            System.err.println(odgovor);
        }
        return odgovor;
    }

 

    /**
     * Builds the same fixed sample invoice on every call, independent of any input: a Sale with
     * invoiceType 0, one payment of 150 with paymentType 0, and one item of quantity 1 at
     * unitPrice 100 with label B and totalAmount 100.
     */
    private static JsonObject kreirajJson() {
        return Json.createObjectBuilder()
                .add("invoiceType", 0)
                .add("transactionType", "Sale")
                .add("payment", Json.createArrayBuilder()
                        .add(Json.createObjectBuilder()
                                .add("amount", 150)
                                .add("paymentType", 0)
                        )
                )
                .add("items", Json.createArrayBuilder()
                        .add(Json.createObjectBuilder()
                                .add("name", "Network Cable")
                                .add("quantity", 1)
                                .add("unitPrice", 100)
                                .add("labels", Json.createArrayBuilder().add("B"))
                                .add("totalAmount", 100)
                        )
                )
                .build();
    }

    
    /**
     * Sends the request text and the JSON on one socket, then opens a second socket for a status
     * request read the same way as in posaljiPrekoSocket, and returns the same success or error
     * messages.
     */
    private static String posaljiJson() {
        String odgovor = "";
         try {
            JsonObject jsonString = kreirajJson();
            String url = "POST /api/v3/invoice/?";
             
            // Slanje preko socket komunikacije
            Socket s = new Socket("localhost", 8989);
            // The request text is written directly followed by the JSON, with no CRLF or headers.
            // Closing the writer also closes the socket, which ends that connection.
            try ( OutputStreamWriter out = new OutputStreamWriter(
                    s.getOutputStream(), StandardCharsets.UTF_8)) {
                out.write(url + jsonString.toString());
            } catch (Exception eex) {
                System.err.println("GREŠKA kod slanja JSON: " + eex.toString());
            }

            // Primi odgovor preko GET
            Socket cn = new Socket("localhost", 8989);
            BufferedReader bis = new BufferedReader(
                    new InputStreamReader(cn.getInputStream()));
            BufferedOutputStream bos = new BufferedOutputStream(cn.getOutputStream());
            bos.write("GET /api/v3/status\r\n".getBytes());
            bos.flush();
            
            String line = bis.readLine();
            odgovor = odgovor + line;
            while (line != null) {
                System.out.println(line);
                line = bis.readLine();
                odgovor = odgovor + "\n" + line;
            }

            bis.close();
            bos.close();
            cn.close();
            odgovor = "Podaci sa API pročitani";
        } catch (IOException ex) {
            odgovor = "Greška kod komunikacije sa API:\n"  +  ex.toString();
            System.err.println(odgovor);
        }
        return odgovor;
    }
 
    /**
     * Loads a PFX certificate with its password through Chilkat, logs its subject, common name,
     * issuer and serial number, then exports the private key and saves it as a password-protected
     * PKCS8 PEM file. Failures are reported by printing lastErrorText, and no check returns early.
     */
    private void ucitajSertifikat() {
         System.out.println("Pokušaj učitavanja sertifikata");
         
        CkCert cert = new CkCert();

        String pfxFilename = "d:/1/Fiskalna kasa - NOVO/Sandbox CERT/XXXXXXXX-DeveloperAuthenticationCertificate.pfx";
        String pfxPassword = "PFX_PASSWORD";
        boolean success = cert.LoadPfxFile(pfxFilename, pfxPassword);
        if (!success) {
            System.out.println("ERR1: " + cert.lastErrorText());
        }
        
        System.out.println("SubjectDN:" + cert.subjectDN());
        System.out.println("Common Name:" + cert.subjectCN());
        System.out.println("Issuer Common Name:" + cert.issuerCN());
        System.out.println("Serial Number:" + cert.serialNumber());

        // Izvoz privatnog ključa u PKCS8 šifrovani PEM fajl
        CkPrivateKey privKey = cert.ExportPrivateKey();
        // ExportPrivateKey returns an object rather than a flag, so its success is read from
        // get_LastMethodSuccess.
        if (!cert.get_LastMethodSuccess()) {
             System.out.println("ERR2: " + cert.lastErrorText());
        }
        
        String pemPassword = "PEM_PASSWORD";
        String pemPath = "d:/1/Fiskalna kasa - NOVO/Sandbox CERT/XXXXXXXX-DeveloperAuthenticationCertificate.pem";
        success = privKey.SavePkcs8EncryptedPemFile(pemPassword, pemPath);
        if (!success) {
            System.out.println("PrivKey ERR: " + privKey.lastErrorText());
            System.out.println("ERR3: " + cert.lastErrorText());
        } else {
            System.out.println("Private key saved to PKCS8 Encrypted PEM...");
        }
    }
}
