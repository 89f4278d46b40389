/*
 * Drives printing through the cash register folder named by Settings. KasaStub answers each file
 * there and appends what it prints to traka.txt. The tests check that a status report and a cash
 * receipt for a customer land on that strip. They also check how the register answers an unknown
 * command and an empty file.
 */
package testovi;

import static org.junit.Assert.*;
import static testovi.Pomoc.*;

import Bramebex.SlanjeKasi;
import IO.DbBroker;
import Logika.Ui.Gotovinski;
import javax.swing.JButton;
import Logika.Ui.PresekStanja;
import Logika.Ui.Main.Prozor1;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JComboBox;
import org.junit.Test;

/** Printing through the cash register's file folder, answered by its stand-in. */
public class KasaTest {

    /**
     * A missing strip counts as empty text, so the first print still compares against a known
     * count.
     */
    private static String traka(File folder) throws Exception {
        File f = new File(folder, "traka.txt");
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    @Test
    public void presekSeStampaNaKasi() throws Exception {
        File folder = kasa();
        Prozor1 p = start();
        // With limit -1 trailing empty strings are kept, so the length is always the number of
        // markers plus one, even when the text ends with the marker.
        int pre = traka(folder).split("IZVEŠTAJ 80", -1).length;
        klik(p, "Presek stanja");
        PresekStanja ps = prozor(PresekStanja.class);
        klik(ps, "Štampaj presek");
        assertEquals(pre + 1, traka(folder).split("IZVEŠTAJ 80", -1).length);
        assertFalse(ps.isShowing());
    }

    @Test
    public void gotovinskiRacunZaKomitentaSeStampa() throws Exception {
        File folder = kasa();
        Prozor1 p = start();
        DbBroker.simpleQuery("UPDATE lager SET mpcena = 1.1 WHERE id = 1", "lager");
        naEdt(() -> { p.dodajUKorpu(0); p.dodajUKorpu(0); p.dodajUKorpu(0); p.naplati(1); return null; });
        klik(p, "Gotovinski");
        Gotovinski g = prozor(Gotovinski.class);
        JComboBox<?> kupac = polje(g, "jComboBox1");
        // Picking a customer and then going back to index 0 fires the change handler, so the
        // button state is checked after a real deselection.
        naEdt(() -> { kupac.setSelectedIndex(1); kupac.setSelectedIndex(0); return null; });
        assertFalse(((JButton) polje(g, "jButton1")).isEnabled()); // bez komitenta nema štampe
        naEdt(() -> { kupac.setSelectedIndex(1); return null; });
        klik(g, "Štampaj");
        String t = traka(folder);
        // Only the last receipt on the strip is checked, because earlier tests may have printed to
        // the same file.
        String racun = t.substring(t.lastIndexOf("GOTOVINSKI RAČUN"));
        assertTrue(racun, racun.contains("Kupac: Kupac d.o.o."));
        assertTrue(racun, racun.contains("Hleb"));
        assertTrue(racun, racun.matches("(?s).*1\\.1 x 3\\.0 +3\\.3\\n.*"));
        // 3 × 1.1 = 3.3, and 20 % tax included in 3.3 is 3.3 × 20 / 120 = 0.55.
        assertTrue(racun, racun.matches("(?s).*PDV: +0\\.55\\n.*"));
    }

    @Test
    public void kasaOdbijaNeispravanFajlANepoznataKomandaSeNeSalje() throws Exception {
        kasa();
        start();
        // An unknown command number comes back as "???".
        assertEquals("???", SlanjeKasi.saljiKomandu(999, ""));
        assertEquals("OK", SlanjeKasi.saljiKomandu(90, ""));
        String odgovor = SlanjeKasi.stampajTekst("", "T1");
        assertTrue(odgovor, odgovor.startsWith("Prazan fajl"));
    }
}
