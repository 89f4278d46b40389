/*
 * STAND-IN for the cash register that reads the program's files, which no registry serves. It
 * watches <folder>/TO_FP for .DAT files, checks each one and answers in <folder>/FROM_FP with
 * <name>.OK, or <name>.ERR holding the error text for a malformed file, then moves the .DAT into
 * <folder>/ARH. BON/PAY lines are summed, ART lines kept as the register's article list, TXT and
 * reports (commands 80 and 90) are printed to the paper roll <folder>/traka.txt.
 * Start: java kasa.KasaStub [folder]   (default ./HCP/HCP_RS, run in the application folder)
 */
package kasa;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KasaStub {

    private static final List<String> KOMANDE = Arrays.asList("110", "100", "90", "80", "133");
    private final File ulaz, izlaz, arhiva, traka;
    private final Map<String, String> artikli = new LinkedHashMap<>();
    private int racuna = 0;
    private BigDecimal promet = BigDecimal.ZERO;

    public KasaStub(File folder) {
        ulaz = new File(folder, "TO_FP");
        izlaz = new File(folder, "FROM_FP");
        arhiva = new File(folder, "ARH");
        traka = new File(folder, "traka.txt");
        for (File f : new File[]{ulaz, izlaz, arhiva, new File(folder, "ERR")}) f.mkdirs();
    }

    public static void main(String[] args) throws Exception {
        KasaStub k = new KasaStub(new File(args.length > 0 ? args[0] : "./HCP/HCP_RS"));
        System.out.println("Kasa stand-in prati " + k.ulaz);
        while (true) {
            k.obradiSve();
            Thread.sleep(100);
        }
    }

    public void obradiSve() throws IOException {
        File[] fajlovi = ulaz.listFiles((d, n) -> n.toUpperCase().endsWith(".DAT"));
        if (fajlovi == null) return;
        Arrays.sort(fajlovi);
        for (File f : fajlovi) {
            String ime = f.getName().substring(0, f.getName().length() - 4);
            String greska;
            try {
                greska = obradi(ime, Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
            } catch (IOException ex) {
                continue; // the program is still writing it
            }
            File odgovor = new File(izlaz, ime + (greska == null ? ".OK" : ".ERR"));
            Files.write(odgovor.toPath(), (greska == null ? "" : greska).getBytes(StandardCharsets.UTF_8));
            Files.move(f.toPath(), new File(arhiva, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String[] polja(String linija) {
        String[] p = linija.split(",", -1);
        for (int i = 0; i < p.length; i++) p[i] = p[i].trim().replace("\"", "");
        return p;
    }

    /** Returns null when the file is done, else the error text. */
    String obradi(String ime, List<String> linije) throws IOException {
        if (linije.isEmpty() || linije.get(0).trim().isEmpty()) return "Prazan fajl " + ime;
        String vrsta = ime.split("_")[0].toUpperCase();
        switch (vrsta) {
            case "CMD":
                String kod = polja(linije.get(0))[0];
                if (!KOMANDE.contains(kod)) return "Nepoznata komanda: " + kod;
                if (kod.equals("110")) artikli.clear();
                if (kod.equals("80") || kod.equals("90")) {
                    stampaj("IZVEŠTAJ " + kod + "\nBroj računa: " + racuna + "\nPromet: " + promet.setScale(2) + "\n");
                }
                return null;
            case "PAY":
                for (String s : polja(linije.get(0))) {
                    if (!s.matches("-?\\d+(\\.\\d+)?")) return "Neispravan iznos plaćanja: " + s;
                }
                return null;
            case "BON":
                BigDecimal suma = BigDecimal.ZERO;
                StringBuilder sb = new StringBuilder();
                for (String l : linije) {
                    if (l.trim().isEmpty()) continue;
                    String[] p = polja(l);
                    try {
                        BigDecimal iznos = new BigDecimal(p[1]).multiply(new BigDecimal(p[2]));
                        suma = suma.add(iznos);
                        sb.append(artikli.getOrDefault(p[0], "Artikal " + p[0])).append("  ").append(p[1]).append(" x ").append(p[2]).append("\n");
                    } catch (RuntimeException ex) {
                        return "Neispravna stavka računa: " + l;
                    }
                }
                racuna++;
                promet = promet.add(suma);
                stampaj(sb + "UKUPNO: " + suma.setScale(2, BigDecimal.ROUND_HALF_UP) + "\n");
                return null;
            case "ART":
                for (String l : linije) {
                    String[] p = polja(l);
                    if (p.length < 13 || p[0].isEmpty()) return "Neispravan artikal: " + l;
                    if (p[9].equals("D")) artikli.remove(p[0]);
                    else artikli.put(p[0], p[4]);
                }
                return null;
            case "TXT":
                stampaj(String.join("\n", linije) + "\n");
                return null;
            default:
                return "Nepoznata vrsta fajla: " + ime;
        }
    }

    private void stampaj(String tekst) throws IOException {
        Files.write(traka.toPath(), (tekst + "----------------------------------------\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
