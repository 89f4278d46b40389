/*
 * Turns a basket and a payment map into a Racun, serialises it with Jackson and sends it through
 * PfrLink.invoices. The reply is parsed into a FiskalniRacun, its QR code and journal are written
 * to files, and the receipt is printed by one of two printing classes. State is static and shared:
 * one Settings instance, fr holding the last parsed reply, and linije. The remaining methods build
 * quoted, comma-separated text lines from article data, or build and compare javax.json values.
 */
package Logika;

import Logika.Obj.Artikal;
import Logika.Obj.FiskalniRacun;
import Logika.Obj.Racun;
import Logika.PFR.PfrLink;
import Logika.Sett.Settings;

import IxviVel.FiscalRecipePrint;
import IxviVel.StampaNaRolni;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.swing.JTextArea;

import org.json.simple.JSONObject;

public class ObradaRacuna {
    
    /**
     * A single Settings object created when the class loads and read by every method here.
     */
    private static Settings sett = new Settings();
    
    private static ArrayList<String> linije = new ArrayList<>();
    
    /**
     * Replaced on each izdajRacun that reaches parsing; it is null when the reply could not be
     * parsed.
     */
    public static FiskalniRacun fr;
    
    /**
     * Returns "OK", a message from the PFR, or error text. Payments are mapped using
     * r.invoiceType, not tipRacuna, so the placeholder payment for a pro-forma receipt depends on
     * the invoiceType field being 1.
     */
    public static String izdajRacun(ArrayList<Artikal> korpa, Map<Integer, Double> placanje, Racun r, int tipRacuna){
        
        String odgovor = "";
        
        boolean isPredracun = tipRacuna == 1;
        
        if (PfrLink.isAuthorised()){ // ako je autorizovan
        
        // Failures while setting the counts are only logged, and the invoice is still built.
        try {
            
            r.setPaymentNumber(brojPlacanja(placanje, isPredracun));
            r.setItemsNumber(korpa.size());
  
            
        } catch (Exception ex) {
            System.err.println("GREŠKA kod setovanja vrednosti u: ObradaRacuna.izdajRacun(): " + ex);
        }
        
        // A mapping failure ends the method here, before any JSON is sent.
        try {
            
            mapirajPlacanja(r, placanje, r.invoiceType);
            System.out.println("Završeno mapiranje plaćanja, sledi mapiranje artikala...");
            
            mapirajArtikle(r, korpa);
            
            
        } catch (Exception ex) {
            System.err.println("GREŠKA kod mapiranja u ObradaRacuna.izdajRacun(): " + ex);
            return "GREŠKA kod mapiranja računa: " + ex; // nepotpun racun se ne salje
        }
        
        
        
        try {
            
            String jsonRacun = ObradaRacuna.racunToJson(r);
            
            if (sett.debag)
                System.out.println("Račun za LPFR:\n" + jsonRacun + "\n");
            
            // Only IllegalArgumentException is caught below; other runtime exceptions from sending
            // or printing reach the caller.
            odgovor = PfrLink.invoices(jsonRacun);

             fr = ObradaRacuna.jsonToObject(odgovor);

            if (fr == null)
                odgovor = "Greška u komunikaciji sa PFR";
            else{
                // A non-null message is treated as a rejection: its text is returned and nothing
                // is printed.
                if (fr.message != null){
                  odgovor = ( fr.message);
                }else{
                    
                    if (sett.printersFonts){
                            FiscalRecipePrint.stampajRacun(fr, r);
                    }
                    else{
                            StampaNaRolni stampanje = new StampaNaRolni();
                            stampanje.stampajProbno(fr , r);
                    }

                    odgovor = "OK"; 
                }
            }
            
        } catch (IllegalArgumentException ex) {
            System.err.println("GREŠKA kod kreiranja JSON u ObradaRacuna.izdajRacun(): " + ex);
            ex.printStackTrace();
            odgovor = ex.toString();
        }
        
        }
        else{ // ako nije autentifikovan
            odgovor = "Veza sa PFR nije autorizovana";
        }
        
        return odgovor;
        
    }
    
    private static void stampajFiskalniRacun(String journal){
        
        JTextArea tekst = new JTextArea();
        tekst.setLineWrap(true);
        tekst.append(journal);
        
        try 
        {
            tekst.print();
        } 
        catch (PrinterException ex) {
            Logger.getLogger(ObradaRacuna.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    /**
     * Returns null and writes no files when the text cannot be parsed. The id argument passed to
     * the exports is a fixed string; file names use invoiceNumber instead.
     */
    public static FiskalniRacun jsonToObject(String stringToParse) {
        String id ="neki-id-broj";
        FiskalniRacun fr = null;
            
        try {
            ObjectMapper mapper = new ObjectMapper();
            fr = mapper.readValue(stringToParse, FiskalniRacun.class);
            
            if (sett.debag)
                System.out.println("Uspešno mapirana klasa FiskalniRacun, sledi export QR Code i žurnala");
            
            exportQrCode(fr, id);
            exportJournal(fr, id);
            
        } catch (JsonProcessingException ex) {
            System.err.println("GREŠKa kod procesiranja JSON: " + ex);
        }
        return fr;
    }
    
    private static void exportQrCode(FiskalniRacun fr, String id) {
        if (fr.verificationQRCode == null || "".equals(fr.verificationQRCode)) {
            return;
        }

        // Invalid Base64 throws IllegalArgumentException, which jsonToObject does not catch;
        // izdajRacun catches it and returns its text, and fr keeps its earlier value.
        byte[] qrCodeBytes = Base64.getDecoder().decode(fr.verificationQRCode);

        // Plain concatenation, so putanjaZurnal must end with a path separator; with "out/" and
        // invoice number N the file is out/QR-N followed by qrCodeFormat.
        File qrCodeGif = new File(sett.putanjaZurnal + "QR-" + fr.invoiceNumber + sett.qrCodeFormat);

        if (sett.debag)
            System.out.println("Exporting QR code to: " + qrCodeGif.getPath());
        try {

            if (sett.debag)
                System.out.println("Exporting QR code [size = " + qrCodeBytes.length + "]");
            Files.write(qrCodeGif.toPath(), qrCodeBytes);
        } catch (IOException e) {
            System.err.println("Couldn't export QR code to file " + qrCodeGif.getPath() +e);
        }
    }
    
    private static void exportJournal(FiskalniRacun fr, String id) {
        if (fr.journal == null || "".equals(fr.journal)) {
            return;
        }

        File file = new File(sett.putanjaZurnal + "Journal-" + fr.invoiceNumber + ".txt");

        if (sett.debag)
            System.out.println("Exporting journal to " + file.getPath());

        // FileWriter replaces any earlier journal with the same invoice number, and
        // try-with-resources closes it.
        try (FileWriter writer = new FileWriter(file)) {
            writer.append(fr.journal);
        } catch (IOException e) {
            System.err.println("Couldn't export journal to file " + file.getPath() + e);
        }
    }
    
    /**
     * Only keys 0 to size-1 are checked, so payment-type keys must run from 0 without gaps:
     * {0:100.0, 1:0.0, 2:50.0} counts 2, while {0:0.0, 3:50.0} has size 2, key 3 is never read,
     * and the count is 0.
     */
    public static int brojPlacanja(Map<Integer, Double> placanje, boolean isPredracun){
     int brPlacanja = 0;
     
     for (int i = 0; i < placanje.size(); i++){
         if (placanje.get(i) != null){ // ako nije null
             if (placanje.get(i) > 0){ // ako je uplata veca od 0
                System.out.println("Pronađen način plaćanja " + i + ", iznos: " + placanje.get(i));
                brPlacanja = brPlacanja + 1;
             }
            }
     }
        
     // posebno dodato za predracun
     if (isPredracun && brPlacanja == 0)
             brPlacanja = 1;
     
     
     System.out.println("Broj načina plaćanja je: " + brPlacanja);
        
        return brPlacanja;
    }
    
    /**
     * t is the next free payment position and i is the payment-type key. The loop matches
     * brojPlacanja, so both give the same count for the same map when both treat the receipt as
     * pro-forma.
     */
    public static void mapirajPlacanja(Racun racun, Map<Integer, Double> placanje, int tipRacuna){
        
        System.out.println("Tip plaćanja je " + tipRacuna);
        
        boolean isPredracun = tipRacuna == 1;
        
        int t = 0;
        
        for (int i = 0; i < placanje.size(); i++){
            if (placanje.get(i) != null){ // ako nije null
                if (placanje.get(i) > 0){ // ako je uplata veca od 0
                      racun.addPayment(t, placanje.get(i), i);
                      t = t + 1;
                }
               }
        }
        
        // The amount 0.0 with type 0 matches the count of 1 that brojPlacanja gives in this case.
        if (isPredracun && t == 0){ // ukoliko se radi o predracunu bez placanja, dodaj fiktivni NPR
            racun.addPayment(0, 0.0, 0);
        }
       
        
    }
    
    /**
     * Items keep their basket order, with the basket index as their position.
     */
    public static void mapirajArtikle(Racun racun, ArrayList<Artikal> korpa){
        
        for (int i = 0; i < korpa.size(); i++)
              racun.addItem(i, korpa.get(i));
        
    }
    
    private static void kreirajJson1(){
        
        JSONObject json = new JSONObject();
            json.put("someKey", "someValue");
                
               
                JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
                
                objectBuilder.add("event", "vxxc");

            
    }
    
    /**
     * Builds an array of one-key objects, for example {"a":[1,2]} becomes [{"a":[1,2]}].
     */
    private static JsonArrayBuilder jsonArrayBuilderFromMapCounter(Map<String, List<Integer>> mapCounter) {
    JsonArrayBuilder arrobj = Json.createArrayBuilder();
    for (Map.Entry<String, List<Integer>> sen : mapCounter.entrySet()) {
        JsonObjectBuilder obj = Json.createObjectBuilder();
        JsonArrayBuilder tokens = Json.createArrayBuilder();
        for (Integer i : sen.getValue()) {
            tokens.add(i);
        }
        obj.add(sen.getKey(), tokens);
        arrobj.add(obj);
    }
    return arrobj;
}
    
    /**
     * Changed keys are compared recursively, keys missing from target become null and new keys
     * keep their target value; if either side is not an object, the target is returned as a whole.
     * For source {"a":1,"b":2,"x":5} and target {"a":1,"b":3,"c":4} the result is
     * {"b":3,"x":null,"c":4}.
     */
    static JsonValue diff(JsonValue source, JsonValue target) {
        if (source.getValueType() == JsonValue.ValueType.OBJECT 
            && target.getValueType() == JsonValue.ValueType.OBJECT) {
 
            JsonObject s = (JsonObject) source;
            JsonObject t = (JsonObject) target;
            JsonObjectBuilder builder = Json.createObjectBuilder();
            s.forEach((key, value) -> {
                if (t.containsKey(key)) {
                    if (!value.equals(t.get(key))) {
                        builder.add(key, diff(value, t.get(key)));
                    }
                } else {
                    builder.addNull(key);
                }
            });
            t.forEach((key, value) -> {
                if (!s.containsKey(key)) builder.add(key, value);
            });
            return builder.build();
        } 
        return target;
    }
    
    /**
     * Returns an empty string if serialisation fails, and izdajRacun sends that string as it is.
     */
    public static String racunToJson(Racun r){
        
        ObjectMapper mapper = new ObjectMapper();
        String json = "";

        try {

            // Convert object to JSON string
            json = mapper.writeValueAsString(r);

        } catch (JsonProcessingException e) {
            System.err.println("Greška kod pravljenja JSON: " + e);
        }
        
        return json;
        
    }
    
    private static JsonObject kreirajJson(){
        
        return Json.createObjectBuilder()
               .add("invoiceType", 0)
               .add("transactionType", "Sale") 
               .add("payment", Json.createArrayBuilder()
                                 .add(Json.createObjectBuilder()
                                      .add("amount", 150)
                                      .add("paymentType", 0)))
               .add("items", Json.createArrayBuilder()
                                  .add(Json.createObjectBuilder()
                                          .add("name", "Network Cable")
                                           .add("quantity", 1)
                                           .add("unitPrice", 100)
                                           .add("labels", Json.createArrayBuilder()
                                                             .add("B"))
                                           .add("totalAmount", 100)))
                .build();
        
    }
    
    /**
     * Clears the shared linije, then adds a line for each article with a positive mpcena; greska
     * is never assigned, so the result is always an empty string.
     */
    public static String izdajRacun1(ArrayList<Artikal> korpa, ArrayList<BigDecimal> placanje, int brIsecka){
        
        int brartikala =korpa.size();
        linije.clear();
        String greska = "";
        
        linije.clear();
        
        for (int i = 0; i < brartikala; i++){
            
            System.out.println("Artikal " + i + ": " + korpa.get(i).naziv + ", kom: " + korpa.get(i).ukorpi);
               
               if (korpa.get(i).mpcena.doubleValue() > 0)
                linije.add(napraviLinijuRacuna_HCPprinter(korpa.get(i)));
        }
        
        return greska;
    }
    
     private static String napraviLinijuRacuna_HCPprinter(Artikal ar){
       // For id 7, ukorpi 2 and mpcena 120.00 the line is "7","2","120.00",, with two empty
       // trailing fields.
       String linija = "\"" + ar.id  + "\",\"" + ar.ukorpi + "\",\"" + ar.mpcena + "\",,";

        
       System.out.println(linija);
       
       return linija;
     }
    
    /**
     * Builds a line for every row but keeps only the last one; an empty list returns null.
     */
    private static String napraviLinijuArtikla(ArrayList<String[]> spisak, String komanda){
        
      String gotovaLinija = null;
      String id = null;
      String pstopa = null;
      String naziv = null;
      String mpcena = null;
      int odeljenje = 0;
      String barkod = "-1";
      
      for (int i = 0; i < spisak.size(); i++){
          
          id = spisak.get(i)[0];
          barkod = spisak.get(i)[1];
          naziv = spisak.get(i)[2].replace("#", "");
          mpcena = spisak.get(i)[3];
          pstopa = spisak.get(i)[4];
          
            // Field order: id, barcode "-1", id again, tax rate, name without "#", department 0,
            // price, "0", an empty field, then komanda four times.
            gotovaLinija = "\"" + id +
                            "\",\"" + barkod +
                            "\",\"" + id +
                            "\",\"" + pstopa +
                            "\",\"" + naziv +
                            "\",\"" + odeljenje +
                            "\",\"" + mpcena +
                            "\",\"0\",,\"" +
                            komanda +
                            "\",\"" + komanda +
                            "\",\"" + komanda +
                            "\",\"" + komanda +
                            "\"";
            
      }
                                
        return gotovaLinija;
    }
        
        
    //FUNKCIJA KOJA PRAVI LINIJU TE KOMANDE
    //VRACA U STRING
    private static String napraviLinijuArtikla(Artikal ar, String komanda){
        
        int odeljenje = 0;
        String barkod = "-1";
        
        String linija = "\"" + ar.id + 
                "\",\"" + barkod +
                        "\",\"" + ar.id +
                        "\",\"" + ar.pstopa +
                        "\",\"" + ar.naziv.replace("#", "")   +
                        "\",\"" + odeljenje +
                        "\",\"" + ar.mpcena + 
                        "\",\"0\",,\"" +
                        komanda +
                        "\",\"" + komanda +
                        "\",\"" + komanda +
                        "\",\"" + komanda +
                        "\"";
        System.out.println(linija);
        
        return linija;        
    }
    
    private static String napraviLinijuArtikla(String[][] elementi, String komanda){
        
      int odeljenje = 0;
      String barkod = "-1";
      
      // Reads fixed cells of row 2 (columns 3, 9, 1 and 6), so a smaller array throws
      // ArrayIndexOutOfBoundsException.
      String id = elementi[2][3];
      String pstopa = elementi[2][9];
      String naziv = elementi[2][1].replace("#", "");
      naziv = naziv.replace("Ω", " ");
      // The line separates its fields with commas, so commas in the name become dots.
      naziv = naziv.replace(",", ".");
      
      
            // Each pass turns a run of n spaces into about n/2 spaces, rounded up, so five passes
            // reduce runs of up to 32 spaces to one (32, 16, 8, 4, 2, 1); a run of 33 ends as two
            // spaces.
            naziv = naziv.replace("  ", " ");
          
          naziv = naziv.replace("  ", " ");
          
          naziv = naziv.replace("  ", " ");
          
          naziv = naziv.replace("  ", " ");
          
          naziv = naziv.replace("  ", " ");
      
      String mpcena = elementi[2][6];
            
      
      String linija = "\"" + id + 
                    "\",\"" + barkod +
                        "\",\"" + id +
                        "\",\"" + pstopa +
                        "\",\"" + naziv   +
                        "\",\"" + odeljenje +
                        "\",\"" + mpcena + 
                        "\",\"0\",,\"" +
                        komanda +
                        "\",\"" + komanda +
                        "\",\"" + komanda +
                        "\",\"" + komanda +
                        "\"";
        System.out.println("Slanje kasi: " + linija);
        return linija;
    }
    
}
