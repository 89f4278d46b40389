/*
 * Runs card payments end to end over a serial line. socat makes a pseudo-terminal whose other side
 * runs the POS stub, and RXTX is told to use that device. One test expects an approved payment to
 * store a receipt and the card row. The other expects a refused payment to store nothing and keep
 * the basket.
 */
package testovi;

import static org.junit.Assert.*;
import static IO.DbBroker.getArr;
import static testovi.Pomoc.*;

import IO.DbBroker;
import Logika.Ui.Main.Prozor1;
import java.io.File;
import javax.swing.JLabel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Card payment over the serial port, to the POS stand-in behind a socat pseudo-terminal. */
public class KarticaTest {

    private static Process socat;

    @BeforeClass
    public static void terminal() throws Exception {
        // Must be set before RXTX first looks for ports, or the pseudo-terminal path is not among
        // the ports it offers.
        System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyPOS0");
        File skripta = File.createTempFile("pos", ".sh");
        skripta.deleteOnExit();
        // The stub runs with the test's own classpath so the java command finds pos.PosStub.
        java.nio.file.Files.writeString(skripta.toPath(), "exec java -cp '" + System.getProperty("java.class.path") + "' pos.PosStub\n");
        // Removes a stale link so the wait below succeeds only once this run's socat has created
        // it.
        new File("/tmp/ttyPOS0").delete();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/tmp/ttyPOS0", "EXEC:sh " + skripta).inheritIO().start();
        cekaj(() -> new File("/tmp/ttyPOS0").exists(), 5000);
    }

    @AfterClass
    public static void kraj() {
        socat.destroy();
    }

    @Test
    public void odobrenaKarticaIzdajeRacun() throws Exception {
        Prozor1 p = start();
        naEdt(() -> { p.dodajUKorpu(1); return null; });
        klik(p, "Kartica");
        cekaj(() -> getArr("SELECT COUNT(*) FROM transakcije").get(0)[0].equals("1"), 30000);
        assertEquals(120.0, Double.parseDouble(getArr("SELECT kartica FROM transakcije").get(0)[0]), 0.001);
        assertEquals("120.00", getArr("SELECT iznos FROM kartice").get(0)[0]); // kartica upamćena, prazna poslednja polja
    }

    @Test
    public void odbijenaKarticaNeIzdajeRacun() throws Exception {
        Prozor1 p = start();
        // A zero price makes the stub refuse the amount, so no receipt may follow.
        DbBroker.simpleQuery("UPDATE lager SET mpcena = 0 WHERE id = 2", "lager"); // terminal odbija iznos 0
        naEdt(() -> { p.dodajUKorpu(1); return null; });
        klik(p, "Kartica");
        JLabel poruka = polje(p, "jLabel2");
        // The refusal text appears in the main window's label. The short sleep after it gives any
        // late database write time to land before the counts are checked.
        cekaj(() -> !poruka.getText().isEmpty(), 30000);
        Thread.sleep(500);
        assertEquals("0", getArr("SELECT COUNT(*) FROM transakcije").get(0)[0]);
        assertEquals(1, p.korpa.size());
    }
}
