/*
 * Tests the sales window end to end against the LPFR stub. It covers PIN login, both directly and
 * through the on-screen keyboard, and a cash receipt with its stored rows. It also covers a
 * receipt the PFR refuses, copies and refunds of a chosen receipt, the daily totals and drawing
 * the receipt preview. In the fresh database, basket index 0 costs 60 and index 1 costs 120, and
 * the expected totals are built from these prices. Each issued fiscal receipt takes the next FI-
 * number, and p.brIsecka holds the number the next one will use.
 */
package testovi;

import static org.junit.Assert.*;
import static IO.DbBroker.getArr;
import static testovi.Pomoc.*;

import IO.Keyboard;
import Logika.Ui.EnterPin;
import Logika.Ui.ManipulacijaRacunima;
import Logika.Ui.PresekStanja;
import Logika.Ui.PretragaRacuna;
import Logika.Ui.TestingGraphics;
import Logika.Ui.Main.Prozor1;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

public class ProdajaTest {

    @Test
    public void operaterSePrijavljujePinomAPrazanPinSeOdbija() throws Exception {
        Prozor1 p = start();
        // PIN 1234, entered by Pomoc.start, belongs to operator "petar", and jButton1 is enabled
        // while that login holds.
        assertEquals("petar", p.operater);
        assertTrue(((JButton) polje(p, "jButton1")).isEnabled());

        klik(p, "Odjava");
        naEdt(() -> { p.ext_unetPin(""); return null; });
        assertFalse(((JButton) polje(p, "jButton1")).isEnabled());
        cekaj(() -> poruke.contains("Pogrešan PIN!"), 3000);
        // The training word is not configured, so it is refused like any other wrong PIN.
        naEdt(() -> { p.ext_unetPin("obuka"); return null; }); // rec za obuku nije podesena
        assertFalse(((JButton) polje(p, "jButton1")).isEnabled());
    }

    @Test
    public void prijavaPrekoTastatureNaEkranu() throws Exception {
        Prozor1 p = start();
        p.sett.UseTouchScreen = true;
        klik(p, "Odjava");
        EnterPin ep = prozor(EnterPin.class);
        JPasswordField pin = polje(ep, "jPasswordField1");
        naEdt(() -> { pin.dispatchEvent(new MouseEvent(pin, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)); return null; });
        Keyboard k = prozor(Keyboard.class);
        // "<-" deletes the last digit, so 1, 2, 3, 5, back, 4 leaves 1234.
        for (String t : new String[]{"1", "2", "3", "5", "<-", "4"}) klik(k, t);
        klik(ep, "Potvrdi");
        assertEquals("petar", p.operater);
        assertTrue(((JButton) polje(p, "jButton1")).isEnabled());
    }

    @Test
    public void gotovinskiRacunIdeNaLpfrIUpisujeSe() throws Exception {
        Prozor1 p = start();
        IO.DbBroker.simpleQuery("UPDATE lager SET sifragrupe = 'G1', podgrupa2 = 'P2'", "lager");
        naEdt(() -> { p.dodajUKorpu(0); p.dodajUKorpu(0); p.dodajUKorpu(1); return null; });
        // 60 + 60 + 120 = 240.
        assertEquals(240.0, p.suma, 0.001);
        assertEquals("G1", p.korpa.get(0).sifragrupe);
        klik(p, "Gotovina");

        List<String[]> t = getArr("SELECT brIsecka, iznos, kes, kartica, porez, invoiceNumber FROM transakcije");
        assertEquals(1, t.size());
        assertEquals("FI-1", t.get(0)[0]);
        assertEquals(240.0, Double.parseDouble(t.get(0)[1]), 0.001);
        assertEquals(240.0, Double.parseDouble(t.get(0)[2]), 0.001);
        // 240 × 20 / 120 = 40.
        assertEquals(40.0, Double.parseDouble(t.get(0)[4]), 0.001); // 20 % sadržano u 240
        // Three adds give two racuni rows for FI-1, so the repeated article shares one row.
        assertEquals("2", getArr("SELECT COUNT(*) FROM racuni WHERE racunid = 'FI-1'").get(0)[0]);
        assertTrue(p.korpa.isEmpty());
        // The next receipt will be FI-2.
        assertEquals(2, p.brIsecka);
    }

    @Test
    public void odbijenRacunSeNeUpisujeIKorpaOstaje() throws Exception {
        Prozor1 p = start();
        IO.DbBroker.simpleQuery("UPDATE lager SET psifra = 'Ж' WHERE id = 1", "lager"); // oznaka koje nema u stopama PFR-a
        naEdt(() -> { p.dodajUKorpu(0); return null; });
        // naplati returns the PFR's answer text; after a refusal nothing is written and the basket
        // stays as it was.
        String odgovor = naEdt(() -> p.naplati(1));
        assertEquals("Zahtev nije ispravan", odgovor);
        assertEquals("0", getArr("SELECT COUNT(*) FROM transakcije").get(0)[0]);
        assertEquals(1, p.korpa.size());
        // An empty basket gets its own answer.
        assertEquals("Korpa je prazna", naEdt(() -> { p.obrisiKorpu(); return p.naplati(1); }));
    }

    /**
     * Rows run from the newest receipt, so red counts back from the latest sale.
     */
    private static ManipulacijaRacunima izaberiRacun(Prozor1 p, int red) throws Exception {
        klik(p, "Kopija / Refundacija");
        ManipulacijaRacunima m = prozor(ManipulacijaRacunima.class);
        klik(m, "Pretraga računa");
        PretragaRacuna pr = prozor(PretragaRacuna.class);
        // Selecting the row in code is enough; Izaberi then hands the receipt to m and closes the
        // search.
        naEdt(() -> { ((JTable) polje(pr, "jTable1")).setRowSelectionInterval(red, red); return null; });
        klik(pr, "Izaberi");
        return m;
    }

    @Test
    public void kopijaIRefundacijaSePozivajuNaIzabraniRacun() throws Exception {
        Prozor1 p = start();
        naEdt(() -> { p.dodajUKorpu(1); p.naplati(1); return null; });
        String original = getArr("SELECT invoiceNumber FROM transakcije").get(0)[0];

        klik(p, "Kopija / Refundacija");
        ManipulacijaRacunima m0 = prozor(ManipulacijaRacunima.class);
        klik(m0, "Refundacija"); // nijedan račun nije izabran
        cekaj(() -> poruke.contains("Račun sa unetom šifrom ne postoji!"), 3000);
        JTextField sifra = polje(m0, "jTextField1"), kupac = polje(m0, "jTextField2");
        JComboBox<?> tip = polje(m0, "jComboBox2");
        // Buyer type index 3 needs the id in PIB:JBKJS form, so a plain number is rejected with
        // that message.
        naEdt(() -> { sifra.setText(original); tip.setSelectedIndex(3); kupac.setText("123456789"); return null; }); // tip 12 bez ':'
        klik(m0, "Izdavanje kopije");
        cekaj(() -> poruke.contains("Za tip 12 uneta šifra mora biti u formatu PIB:JBKJS"), 3000);
        IO.DbBroker.simpleQuery("UPDATE lager SET psifra = 'Ж' WHERE id = 2", "lager"); // PFR odbija račun
        naEdt(() -> { tip.setSelectedIndex(2); kupac.setText(""); return null; }); // tip kupca bez ID-a
        klik(m0, "Izdavanje kopije");
        cekaj(() -> poruke.contains("Zahtev nije ispravan"), 3000);
        // The refused copy stores nothing and leaves the next receipt number at 2.
        assertEquals("1", getArr("SELECT COUNT(*) FROM transakcije").get(0)[0]);
        assertEquals(2, p.brIsecka);
        IO.DbBroker.simpleQuery("UPDATE lager SET psifra = 'Ђ' WHERE id = 2", "lager");
        // With nothing chosen in the search, the copy uses the number typed into jTextField1. The
        // stored row has invoice type 2, the original as its reference, the next number FI-2 and
        // no buyer.
        klik(m0, "Izdavanje kopije"); // šifra ukucana, bez izbora u pretrazi
        List<String[]> kopija = getArr("SELECT invoiceType, transactionType, referentDocumentNumber, brIsecka, buyerId FROM transakcije WHERE id = 2");
        assertArrayEquals(new String[]{"2", "0", original, "FI-2", "null"}, kopija.get(0));

        // Row 0 is now the copy, so row 1 is the original sale.
        ManipulacijaRacunima m = izaberiRacun(p, 1); // redovi idu od najnovijeg
        JButton refundacija = polje(m, "jButton2");
        // The chosen receipt has no buyer, so the refund stays disabled until both a buyer type
        // and an id are given.
        assertFalse(refundacija.isEnabled()); // račun bez kupca: refundacija traži ID kupca
        JTextField id = polje(m, "jTextField2");
        naEdt(() -> { // ID kupca bez izabranog tipa
            id.setText("0101990800012");
            id.dispatchEvent(new KeyEvent(id, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_2, '2'));
            return null;
        });
        // An id alone is not enough while no buyer type is chosen.
        assertFalse(refundacija.isEnabled());
        naEdt(() -> {
            ((JComboBox<?>) polje(m, "jComboBox2")).setSelectedIndex(2); // 11 JMBG
            id.setText("0101990800012");
            id.dispatchEvent(new KeyEvent(id, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_2, '2'));
            return null;
        });
        // Index 2 is the buyer type with code 11, which appears below as the prefix of buyerId.
        assertTrue(refundacija.isEnabled());
        // The refund follows the receipt chosen in the search, not this edited text.
        naEdt(() -> { ((JTextField) polje(m, "jTextField1")).setText("izmenjena šifra"); return null; });
        klik(m, "Refundacija"); // refundira se izabrani račun
        assertEquals("1", getArr("SELECT isRefunded FROM transakcije WHERE id = 1").get(0)[0]);
        List<String[]> refund = getArr("SELECT invoiceType, transactionType, referentDocumentNumber, buyerId FROM transakcije WHERE id = 3");
        // The refund row references the original and stores the buyer as type code, colon, id.
        assertArrayEquals(new String[]{"0", "1", original, "11:0101990800012"}, refund.get(0));
        // Issuing the refund also issues a copy of it, row 4, whose reference is the refund's own
        // number.
        assertEquals(getArr("SELECT invoiceNumber FROM transakcije WHERE id = 3").get(0)[0],
                getArr("SELECT referentDocumentNumber FROM transakcije WHERE id = 4").get(0)[0]); // kopija refundacije
        // FI-1 to FI-4 have been issued, so the next number is 5.
        assertEquals(5, p.brIsecka);
    }

    @Test
    public void presekStanjaSabiraDanasnjaPlacanja() throws Exception {
        Prozor1 p = start();
        // The two sales paid with naplati(1) give 60 + 120 = 180, the one paid with naplati(2)
        // gives 120, and the total is 300. The window formats these with a decimal comma.
        naEdt(() -> { p.dodajUKorpu(0); p.naplati(1); p.dodajUKorpu(1); p.naplati(1); p.dodajUKorpu(1); return p.naplati(2); });
        klik(p, "Presek stanja");
        PresekStanja ps = prozor(PresekStanja.class);
        assertEquals("180,00", ((JLabel) polje(ps, "jLabel6")).getText());
        assertEquals("120,00", ((JLabel) polje(ps, "jLabel7")).getText());
        assertEquals("300,00", ((JLabel) polje(ps, "jLabel9")).getText());
    }

    @Test
    public void izgledRacunaSeCrta() throws Exception {
        Prozor1 p = start();
        klik(p, "Izgled računa");
        TestingGraphics g = prozor(TestingGraphics.class);
        BufferedImage slika = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting into an off-screen image must finish without throwing; nothing else is checked.
        naEdt(() -> { g.getContentPane().paint(slika.getGraphics()); return null; });
    }
}
