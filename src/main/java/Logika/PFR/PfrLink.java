/*
 * Keeps one static session with the device: a PIN, a shared authorisation flag and a single
 * Endpoints instance used by every call. setPin must come before authorisePfr, which posts the PIN
 * and sets the flag from the reply. The invoice, status, environment-parameter and status-code
 * calls contact the device only while the flag is true, and otherwise they return a fixed
 * not-authorised message. Because all of this state is static, one authorisation serves every
 * caller in the JVM.
 */
package Logika.PFR;

public class PfrLink {

    private static String pin = "";
    private static boolean isAuthorised = false;
    private static Endpoints endpoints;
    static {
        // This is created once at class load, so the base URI is read from Settings only once for
        // the whole program.
        endpoints = new Endpoints();
    }
    
    public static boolean isAuthorised() {
        return isAuthorised;
    }

    public static void setPin(String pinCode) {
        pin = pinCode;
    }

    /**
     * Needs no authorisation, and the result is whatever HttpComm.get returns, such as OK for an
     * empty 200 reply.
     */
    public static String attention() {
        String uri = endpoints.attention();
        String odgovor = HttpComm.get(uri);
        if (odgovor==null) System.out.println("Uspelo!");
        return odgovor;
    }

    public static String authorisePfr() {
        String odgovor = "";
        // Counts characters, not digits: 1234 passes, while 123 or 12345678 skip the request and
        // return the length message.
        if (pin.length() > 3 && pin.length() < 8) {
            String uri = endpoints.pin();
            odgovor = HttpComm.post(uri, pin);
            // Mogući odgovori
            // Uspešno - 0100
            // 1300 Kartice nema u uređaju
            // 2100 Pogrešan PIN kod
            // 2210 Kartica je blokirana
            odgovor = odgovor.replaceAll("\"", "");
            if (odgovor.equals("2100")) odgovor = "Pogrešan PIN";
            if (odgovor.equals("1300")) odgovor = "Kartica nije prisutna u PFR";
            if (odgovor.equals("2210")) odgovor = "Blokirana kartica";
            System.out.println("Odgovor sa HTTP POST pin: " + odgovor);
            // Only an exact 0100 after quote stripping sets the flag, so a JSON-quoted "0100"
            // reply passes. Any other reply, including exception text from post, clears the flag,
            // so a failed retry revokes an earlier authorisation.
            if (odgovor.equals("0100")) {
                isAuthorised = true;
                odgovor = "OK";
            } else
                isAuthorised = false;
        } else {
            isAuthorised = false;
            odgovor = "PIN treba da ima od 4 do 7 cifara";
        }
        System.out.println("Autorizovano: " + isAuthorised);
        return odgovor;
    }
 

    public static String invoices(String jsonInvoice) {
        String odgovor = "PFR nije autorizovan";
        if (isAuthorised) {
            String uri = endpoints.invoices();
            odgovor = HttpComm.post(uri, jsonInvoice);
        }
        return odgovor;
    }

    public static String getInvoice(String racunId) {
        String odgovor = "PFR nije autorizovan";
        if (isAuthorised) {
            // racunId is appended as raw text, so it must already be valid inside a URI path.
            String uri = endpoints.invoices() + "/" + racunId;
            System.out.println("Zahtev za izdat račun: " + racunId + ". URI: " + uri);
            odgovor = HttpComm.get(uri);
            System.out.println("Zahtevan račun id=" + racunId + ". Odgovor:\n" + odgovor);
        }
        return odgovor;
    }

    public static String getStatus() {
        String odgovor = "PFR nije autorizovan";
        if (isAuthorised) {
            String uri = endpoints.onlineStatus();
            System.out.println("Zahtevan status");
            odgovor = HttpComm.get(uri);
            System.out.println("Status: \n" + odgovor);
        }
        return odgovor;
    }

    public static String environmentParameters() {
        String odgovor = "PFR nije autorizovan";
        if (isAuthorised) {
            String uri = endpoints.environmentParameters();
            System.out.println("Zahtevani environment Parameters");
            odgovor = HttpComm.get(uri);
            System.out.println("Parametri: \n" + odgovor);
        }
        return odgovor;
    }

    public static String getStatusCodes() {
        String odgovor = "PFR nije autorizovan";
        if (isAuthorised) {
            String uri = endpoints.statusCodes();
            System.out.println("Zahtevani statusni kodovi");
            odgovor = HttpComm.get(uri);
            System.out.println("kodovi: \n" + odgovor);
        }
        return odgovor;
    }
     
}
