/*
 * STAND-IN for the fiscal service (LPFR), which no registry serves. A small HTTP server on
 * localhost with the api/v3 calls the program makes: pin, attention, status,
 * environment-parameters, invoices and invoices/{number}. It checks the PIN, the tax labels and
 * the payment, sums the taxes from taxRate.json, counts the invoices and answers with a signed-like
 * invoice and its journal text. It signs nothing for real. Its counters (the total and one per
 * invoice type) are kept in lpfr-brojaci.properties in the folder where it runs, so a number is
 * never given twice across starts; the issued invoices are kept in memory only.
 * Start: java lpfr.LpfrStub [port] [pin]   (defaults 8989 and 1234, run in the application folder)
 */
package lpfr;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class LpfrStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String UID = "STUB0001";
    private static final String[] TIPOVI = {"П", "О", "К", "Т", "А"};

    private final String pin;
    private final JsonNode stope;
    private final Map<String, Integer> brojaci = new HashMap<>();
    private final Map<String, ObjectNode> racuni = new LinkedHashMap<>();
    private final File brojaciFajl = new File("lpfr-brojaci.properties");
    private int ukupno = 0;
    private HttpServer server;

    public LpfrStub(String pin, JsonNode stope) throws IOException {
        this.pin = pin;
        this.stope = stope;
        if (brojaciFajl.exists()) {
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(brojaciFajl.toPath(), StandardCharsets.UTF_8)) {
                p.load(r);
            }
            for (String k : p.stringPropertyNames()) {
                if (k.equals("ukupno")) ukupno = Integer.parseInt(p.getProperty(k));
                else brojaci.put(k, Integer.parseInt(p.getProperty(k)));
            }
        }
    }

    private void sacuvajBrojace() throws IOException {
        Properties p = new Properties();
        for (Map.Entry<String, Integer> e : brojaci.entrySet()) p.setProperty(e.getKey(), e.getValue().toString());
        p.setProperty("ukupno", String.valueOf(ukupno));
        try (Writer w = Files.newBufferedWriter(brojaciFajl.toPath(), StandardCharsets.UTF_8)) {
            p.store(w, "LPFR stand-in counters");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8989;
        String pin = args.length > 1 ? args[1] : "1234";
        new LpfrStub(pin, MAPPER.readTree(new File("taxRate.json"))).start(port);
        System.out.println("LPFR stand-in na portu " + port);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v3/", this::obradi);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void obradi(HttpExchange ex) throws IOException {
        String put = ex.getRequestURI().getPath().substring("/api/v3/".length());
        String telo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int kod = 200;
        String odgovor;
        if (put.equals("attention")) {
            odgovor = "";
        } else if (put.equals("pin")) {
            odgovor = "\"" + (telo.replace("\"", "").trim().equals(pin) ? "0100" : "2100") + "\"";
        } else if (put.equals("status")) {
            ObjectNode s = MAPPER.createObjectNode();
            s.put("isPinRequired", true).put("auditRequired", false).put("sdcDateTime", OffsetDateTime.now().toString())
                    .put("lastInvoiceNumber", racuni.isEmpty() ? "" : racuni.keySet().toArray()[racuni.size() - 1].toString())
                    .put("uid", UID).put("taxCoreApi", "http://localhost/").set("currentTaxRates", stope);
            odgovor = s.toString();
        } else if (put.equals("environment-parameters")) {
            odgovor = "{\"organizationName\":\"Stand-in\",\"country\":\"RS\",\"environmentName\":\"lokalno\"}";
        } else if (put.equals("invoices") && telo.length() > 0) {
            ObjectNode r = izdaj(MAPPER.readTree(telo));
            kod = r.has("message") && !r.has("invoiceNumber") ? 400 : 200;
            odgovor = r.toString();
        } else if (put.startsWith("invoices/") && racuni.containsKey(put.substring(9))) {
            odgovor = racuni.get(put.substring(9)).toString();
        } else {
            kod = 404;
            odgovor = "{\"message\":\"Nepoznat zahtev\"}";
        }
        byte[] b = odgovor.getBytes(StandardCharsets.UTF_8);
        if (!odgovor.isEmpty()) ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(kod, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private JsonNode stopa(String oznaka) {
        for (JsonNode kat : stope.path("taxCategories")) {
            for (JsonNode st : kat.path("taxRates")) {
                if (st.path("label").asText().equals(oznaka)) {
                    ObjectNode n = MAPPER.createObjectNode();
                    n.put("categoryType", kat.path("categoryType").asInt()).put("label", oznaka)
                            .put("rate", st.path("rate").asDouble()).put("categoryName", kat.path("name").asText());
                    return n;
                }
            }
        }
        return null;
    }

    private static ObjectNode greska(String polje, String kod) {
        ObjectNode g = MAPPER.createObjectNode();
        g.put("message", "Zahtev nije ispravan");
        ObjectNode m = g.putArray("modelState").addObject();
        m.put("property", polje).putArray("errors").add(kod);
        return g;
    }

    /**
     * Checks the request, sums the items per tax label and gives the invoice its counters.
     */
    synchronized ObjectNode izdaj(JsonNode zahtev) throws IOException {
        int tip = zahtev.path("invoiceType").asInt(), transakcija = zahtev.path("transactionType").asInt();
        JsonNode stavke = zahtev.path("items");
        if (!stavke.isArray() || stavke.size() == 0) return greska("items", "2800");
        if ((tip == 2 || transakcija == 1) && zahtev.path("referentDocumentNumber").asText("").isEmpty()) {
            return greska("referentDocumentNumber", "2831");
        }
        BigDecimal ukupnoIznos = BigDecimal.ZERO;
        Map<String, BigDecimal> poOznaci = new LinkedHashMap<>();
        for (JsonNode s : stavke) {
            String oznaka = s.path("labels").path(0).asText("");
            if (stopa(oznaka) == null) return greska("items.labels", "2310");
            BigDecimal iznos = BigDecimal.valueOf(s.path("quantity").asDouble()).multiply(BigDecimal.valueOf(s.path("unitPrice").asDouble()));
            ukupnoIznos = ukupnoIznos.add(iznos);
            poOznaci.merge(oznaka, iznos, BigDecimal::add);
        }
        BigDecimal placeno = BigDecimal.ZERO;
        for (JsonNode p : zahtev.path("payment")) placeno = placeno.add(BigDecimal.valueOf(p.path("amount").asDouble()));
        if (tip == 0 && placeno.compareTo(ukupnoIznos.setScale(2, RoundingMode.HALF_UP)) < 0) return greska("payment", "2804");

        String ekstenzija = TIPOVI[Math.min(Math.max(tip, 0), 4)] + (transakcija == 1 ? "Р" : "П");
        int brojac = brojaci.merge(ekstenzija, 1, Integer::sum);
        ukupno++;
        sacuvajBrojace();
        ObjectNode r = MAPPER.createObjectNode();
        String broj = UID + "-" + UID + "-" + ukupno;
        String vreme = OffsetDateTime.now().toString();
        r.put("requestedBy", UID).put("signedBy", UID).put("sdcDateTime", vreme)
                .put("invoiceCounter", brojac + "/" + ukupno + ekstenzija).put("invoiceCounterExtension", ekstenzija)
                .put("invoiceNumber", broj).put("verificationUrl", "http://localhost/v/?vl=" + broj)
                .put("messages", "Uspešno").put("totalCounter", String.valueOf(ukupno))
                .put("transactionTypeCounter", String.valueOf(brojac))
                .put("totalAmount", ukupnoIznos.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("taxGroupRevision", "1").put("businessName", "Prodavnica").put("tin", "100000000")
                .put("locationName", "Prodavnica").put("address", "Glavna 1").put("district", "Beograd").put("mrc", "00-0000-" + UID)
                .put("encryptedInternalData", Base64.getEncoder().encodeToString(broj.getBytes(StandardCharsets.UTF_8)))
                .put("signature", Base64.getEncoder().encodeToString(Integer.toHexString((broj + ukupnoIznos).hashCode()).getBytes(StandardCharsets.UTF_8)));
        ArrayNode porezi = r.putArray("taxItems");
        StringBuilder zurnal = new StringBuilder("============ ФИСКАЛНИ РАЧУН ============\n");
        zurnal.append("Касир: ").append(zahtev.path("cashier").asText("")).append("\nЕСИР број: ").append(zahtev.path("invoiceNumber").asText("")).append("\n");
        for (JsonNode s : stavke) {
            zurnal.append(s.path("name").asText()).append(" (").append(s.path("labels").path(0).asText()).append(")\n   ")
                    .append(s.path("quantity").asDouble()).append(" x ").append(s.path("unitPrice").asDouble()).append(" = ")
                    .append(BigDecimal.valueOf(s.path("totalAmount").asDouble()).setScale(2, RoundingMode.HALF_UP)).append("\n");
        }
        zurnal.append("Укупан износ: ").append(ukupnoIznos.setScale(2, RoundingMode.HALF_UP)).append("\n");
        for (Map.Entry<String, BigDecimal> e : poOznaci.entrySet()) {
            ObjectNode st = (ObjectNode) stopa(e.getKey());
            BigDecimal st100 = BigDecimal.valueOf(st.path("rate").asDouble());
            BigDecimal porez = e.getValue().multiply(st100).divide(st100.add(BigDecimal.valueOf(100)), 2, RoundingMode.HALF_UP);
            st.put("amount", porez.doubleValue());
            porezi.add(st);
            zurnal.append(e.getKey()).append(" ").append(st100).append("%  ПДВ ").append(porez).append("\n");
        }
        zurnal.append("ПФР време: ").append(vreme).append("\nПФР број рачуна: ").append(broj).append("\nБројач рачуна: ")
                .append(brojac).append("/").append(ukupno).append(ekstenzija).append("\n========================================");
        r.put("journal", zurnal.toString());
        racuni.put(broj, r);
        return r;
    }
}
