/*
 * Covers stock intake and the documents built from it. It scans goods into stock with or without
 * an incoming invoice, creates a supplier and an invoice, and enters an amount by hand. It also
 * checks the supplier's invoice list, the Kalkulacija PDF and an outgoing invoice PDF to a
 * customer. Every test starts from the fresh database of Pomoc.start, so ids such as invoice 1 and
 * article rows 1 and 2 are predictable. Article names with Serbian letters are set to check that
 * the PDFs keep them.
 */
package testovi;

import static org.junit.Assert.*;
import static IO.DbBroker.getArr;
import static testovi.Pomoc.*;

import Logika.Ui.IzdajFakturu;
import Logika.Ui.Kalkulacija;
import Logika.Ui.Komitenti;
import Logika.Ui.NovaFaktura;
import Logika.Ui.NoviDobavljac;
import Logika.Ui.Main.IzmenaLagera;
import Logika.Ui.Main.Prozor1;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import org.jdatepicker.JDatePanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

public class LagerTest {

    /**
     * Mimics a barcode scanner, which types the code and ends with Enter; the KEY_PRESSED event is
     * sent straight to the field on the EDT so its key listener runs.
     */
    private static void skeniraj(IzmenaLagera l, String barkod) throws Exception {
        JTextField tf = polje(l, "jTextField7");
        naEdt(() -> {
            tf.setText(barkod);
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    private static void izaberi(Object prozor, String combo, int indeks) throws Exception {
        JComboBox<?> c = polje(prozor, combo);
        naEdt(() -> { c.setSelectedIndex(indeks); return null; });
    }

    @Test
    public void skeniranArtikalBezFaktureUlaziNaLager() throws Exception {
        Prozor1 p = start();
        klik(p, "Lager");
        IzmenaLagera l = prozor(IzmenaLagera.class);
        izaberi(l, "jComboBox1", 1); // BEZ FAKTURE
        skeniraj(l, "8600000000011");
        // Article 1 starts with 20 in stock, so one scan gives 21. The scan is logged as one
        // lagerlista row and shown in the main table.
        assertEquals(21.0, Double.parseDouble(getArr("SELECT lager FROM lager WHERE id = 1").get(0)[0]), 0.001);
        assertEquals("1", getArr("SELECT COUNT(*) FROM lagerlista WHERE idart = 1").get(0)[0]);
        assertEquals("21.0", p.jTable1.getValueAt(0, 2).toString());
    }

    @Test
    public void ulaznaFakturaNovogDobavljacaIKalkulacija() throws Exception {
        Prozor1 p = start();
        klik(p, "Lager");
        IzmenaLagera l = prozor(IzmenaLagera.class);
        klik(l, "Nova faktura");
        NovaFaktura nf = prozor(NovaFaktura.class);
        klik(nf, "Dodaj dobavljača");
        NoviDobavljac nd = prozor(NoviDobavljac.class);
        JTextField[] polja = polje(nd, "polja");
        String[] vrednosti = {"Mlekara Ćirić", "D1", "Glavna 5", "Novi Sad", "21000", "101010101", "12345678"};
        naEdt(() -> { for (int i = 0; i < vrednosti.length; i++) polja[i].setText(vrednosti[i]); return null; });
        klik(nd, "Sačuvaj");
        // The new supplier shows up in the open invoice window's list at index 2, which the next
        // step selects.
        assertEquals("Mlekara Ćirić", ((JComboBox<?>) polje(nf, "jComboBox1")).getItemAt(2));

        izaberi(nf, "jComboBox1", 2);
        // The date panel takes a zero-based month, so month 0 is stored as 01.
        naEdt(() -> { ((JTextField) polje(nf, "jTextField2")).setText("UF-77"); ((JDatePanel) polje(nf, "datePanel2")).getModel().setDate(2027, 0, 15); return null; });
        klik(nf, "Snimi");
        assertArrayEquals(new String[]{"1", "UF-77", "2", "2027-01-15"}, getArr("SELECT id, sifra, dobavljacid, datumval FROM fakture").get(0));
        assertEquals("UF-77", ((JComboBox<?>) polje(l, "jComboBox1")).getItemAt(2));

        izaberi(l, "jComboBox1", 2);
        IO.DbBroker.simpleQuery("UPDATE lager SET naziv = 'Čokoladni kroasan đak' WHERE id = 2", "lager");
        skeniraj(l, "8600000000028");
        // The scanned item is tied to the invoice both by its number and by its id 1.
        assertArrayEquals(new String[]{"2", "UF-77", "1"}, getArr("SELECT idart, brfakture, fakturaid FROM lagerlista").get(0));

        // ručni unos artikla koji još nije na fakturi: novo stanje je stanje artikla plus nabavka
        JCheckBox auto = polje(l, "jCheckBox1");
        JTable artikli = polje(l, "jTable1");
        JTextField nabavka = polje(l, "jTextField1");
        // setSelected alone does not run mouse listeners, so each click and the key release are
        // dispatched by hand. The form then computes the new stock as the selected row's 20 plus
        // the typed 5, giving 25.0.
        naEdt(() -> {
            auto.setSelected(false);
            auto.dispatchEvent(new MouseEvent(auto, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            artikli.setRowSelectionInterval(0, 0); // Hleb, stanje 20
            artikli.dispatchEvent(new MouseEvent(artikli, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            nabavka.setText("5");
            nabavka.dispatchEvent(new KeyEvent(nabavka, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_5, '5'));
            return null;
        });
        assertEquals("25.0", ((JTextField) polje(l, "jTextField2")).getText());

        klik(p, "Komitenti");
        Komitenti k = prozor(Komitenti.class);
        JTable komitenti = polje(k, "jTable1");
        naEdt(() -> {
            komitenti.setRowSelectionInterval(1, 1); // Mlekara Ćirić
            komitenti.dispatchEvent(new MouseEvent(komitenti, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            return null;
        });
        JTable fakture = polje(k, "jTable2");
        assertEquals(1, fakture.getRowCount());
        // Column 3 of the supplier's invoice list holds the invoice number.
        assertEquals("UF-77", fakture.getValueAt(0, 3)); // ulazna faktura dobavljača

        File pdf = new File("Kalkulacija_1.pdf");
        // The old file is removed first so the text check reads the PDF this click writes; the
        // name ends in the invoice id.
        pdf.delete();
        klik(l, "Kalkulacija");
        Kalkulacija kal = prozor(Kalkulacija.class);
        klik(kal, "Štampaj kalkulaciju");
        String tekst = tekstPdf(pdf);
        assertTrue(tekst, tekst.contains("Dobavljač: 2 Mlekara Ćirić") && tekst.contains("Čokoladni kroasan đak"));

        naEdt(() -> { kal.dispose(); return null; });
        // With no invoice chosen, the file name carries -1, and a PDF is still written although it
        // has no rows.
        File prazna = new File("Kalkulacija_-1.pdf");
        prazna.delete();
        izaberi(l, "jComboBox1", 1); // bez fakture: nema nijednog reda
        klik(l, "Kalkulacija");
        klik(prozor(Kalkulacija.class), "Štampaj kalkulaciju");
        assertTrue(prazna.exists());
    }

    @Test
    public void fakturaKupcuPraviPdfIUpisujeSe() throws Exception {
        Prozor1 p = start();
        IO.DbBroker.simpleQuery("UPDATE lager SET naziv = 'Čokoladni kroasan đak' WHERE id = 1", "lager");
        IO.DbBroker.simpleQuery("UPDATE dobavljaci SET naziv = 'Kupac Ćirić' WHERE id = 1", "dobavljaci");
        naEdt(() -> { p.dodajUKorpu(0); p.dodajUKorpu(1); return null; });
        klik(p, "Faktura");
        IzdajFakturu f = prozor(IzdajFakturu.class);
        klik(f, "PDF");
        // Without a customer only a message appears; Pomoc closes the box and collects its text.
        cekaj(() -> poruke.contains("Morate odabrati kupca"), 3000);

        File pdf = new File("Faktura_100.pdf");
        pdf.delete();
        izaberi(f, "jComboBox1", 1);
        klik(f, "PDF");
        String tekst = tekstPdf(pdf);
        assertTrue(tekst, tekst.contains("Kupac Ćirić") && tekst.contains("Čokoladni kroasan đak"));
        // The total 180.0 is 60 + 120, the two article prices the other tests' totals show. One
        // racuni row is stored per basket line.
        assertArrayEquals(new String[]{"FA-100", "180.0", "Kupac Ćirić"}, getArr("SELECT racunbr, iznos, kupac FROM transakcije").get(0));
        assertEquals("2", getArr("SELECT COUNT(*) FROM racuni WHERE racunid = 'FA-100'").get(0)[0]);
        assertTrue(p.korpa.isEmpty());

    }
}
