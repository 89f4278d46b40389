/*
 * Shared test harness. Each test calls start to get a fresh database and a logged-in main window.
 * It then finds windows, fields and buttons by class, name or label, and runs actions on the EDT
 * through naEdt. A background thread closes every dialog as soon as it shows and records its
 * message text in poruke. Tests therefore never block on a modal box and can wait for a message
 * with cekaj. The LPFR stub and the cash register stub start once per JVM and are shared by all
 * later tests.
 */
package testovi;

import IO.DbBroker;
import Logika.PFR.PfrLink;
import Logika.Sett.Initialisation;
import Logika.Sett.Settings;
import Logika.Ui.Main.Prozor1;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import kasa.KasaStub;
import lpfr.LpfrStub;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Starts the program as Prozor1.main joins it (fresh database, LPFR stand-in, PIN), clicks its
 * buttons, and closes the message boxes it opens, keeping their text in poruke.
 */
public class Pomoc {

    /**
     * Written by the dialog thread and read by test threads, hence the thread-safe list.
     */
    public static final List<String> poruke = new CopyOnWriteArrayList<>();
    private static LpfrStub lpfr;
    private static boolean kasaRadi;

    static {
        // Holds the dialogs already handled, compared by identity. dispose runs later on the EDT,
        // so without this set a dialog still showing on the next pass would be recorded twice.
        Set<Window> zatvoreni = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && zatvoreni.add(w)) {
                        for (JOptionPane op : nadji((Container) w, JOptionPane.class)) poruke.add(String.valueOf(op.getMessage()));
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException ex) { return; }
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    public static Prozor1 start() throws Exception {
        // Closes the windows of an earlier test first, so prozor and the message checks see only
        // this test's windows.
        for (Window w : Window.getWindows()) naEdt(() -> { w.dispose(); return null; });
        poruke.clear();
        File baza = File.createTempFile("kasa", ".db");
        // Only the unique path is kept. The file itself is removed so the program creates a new
        // database there.
        baza.delete();
        baza.deleteOnExit();
        DbBroker.putanjaBaze = baza.getPath();
        Settings sett = new Settings();
        sett.proveriSimu(); // bez registracije: DEMO, kao pri startu programa
        // The LPFR stub, its PIN and the init data are set up only on the first call, since the
        // stub keeps port 8989 for the rest of the run.
        if (lpfr == null) {
            lpfr = new LpfrStub("1234", new ObjectMapper().readTree(new File("taxRate.json")));
            lpfr.start(8989);
            PfrLink.setPin("1234");
            Initialisation.loadInit();
        }
        Prozor1 p = naEdt(() -> new Prozor1(sett));
        // Entering PIN 1234 logs the operator in, which enables the main buttons.
        naEdt(() -> { p.setVisible(true); p.ext_unetPin("1234"); return null; });
        return p;
    }

    /** The cash register stand-in, polling the folder the settings name. */
    public static File kasa() {
        File folder = new File(new Settings().putanjaKasa);
        if (!kasaRadi) {
            KasaStub k = new KasaStub(folder);
            Thread t = new Thread(() -> {
                while (true) {
                    // Any exception, including an interrupt during sleep, ends the polling thread.
                    // kasaRadi stays true, so later calls do not start it again.
                    try { k.obradiSve(); Thread.sleep(50); } catch (Exception ex) { return; }
                }
            });
            t.setDaemon(true);
            t.start();
            kasaRadi = true;
        }
        return folder;
    }

    /**
     * invokeAndWait blocks until the callable has run on the EDT. The one-element arrays carry its
     * result and any Exception back, because a lambda can only capture effectively final locals.
     * It must not be called from the EDT itself, where invokeAndWait throws an Error.
     */
    public static <T> T naEdt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { r[0] = c.call(); } catch (Exception ex) { e[0] = ex; }
        });
        if (e[0] != null) throw e[0];
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    public static void klik(Container c, String tekst) throws Exception {
        // Buttons are searched depth first, and the first one with exactly this text is clicked.
        // doClick runs its listeners before naEdt returns.
        for (AbstractButton b : nadji(c, AbstractButton.class)) {
            if (tekst.equals(b.getText())) {
                naEdt(() -> { b.doClick(); return null; });
                return;
            }
        }
        throw new AssertionError("Nema dugmeta " + tekst);
    }

    /** The newest showing window of the class. */
    public static <T extends Window> T prozor(Class<T> klasa) {
        T nadjen = null;
        // getWindows can still list disposed windows, so only showing ones count, and the last
        // match in the list wins.
        for (Window w : Window.getWindows()) if (klasa.isInstance(w) && w.isShowing()) nadjen = klasa.cast(w);
        if (nadjen == null) throw new AssertionError("Nije otvoren " + klasa.getSimpleName());
        return nadjen;
    }

    @SuppressWarnings("unchecked")
    public static <T> T polje(Object o, String ime) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found. Because the cast is unchecked, a wrong type fails only where
        // the value is used.
        Field f = o.getClass().getDeclaredField(ime);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    public static <T> List<T> nadji(Container c, Class<T> klasa) {
        List<T> l = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (klasa.isInstance(k)) l.add(klasa.cast(k));
            // Every Swing component is a Container, so the search also walks through all nested
            // panels.
            if (k instanceof Container) l.addAll(nadji((Container) k, klasa));
        }
        return l;
    }

    public static void cekaj(BooleanSupplier uslov, long ms) throws InterruptedException {
        long kraj = System.currentTimeMillis() + ms;
        // The condition is polled every 100 ms. On timeout an AssertionError is thrown, so it
        // fails the test like an assert.
        while (!uslov.getAsBoolean()) {
            if (System.currentTimeMillis() > kraj) throw new AssertionError("Isteklo vreme čekanja");
            Thread.sleep(100);
        }
    }

    public static String tekstPdf(File pdf) throws Exception {
        try (PDDocument d = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(d);
        }
    }
}
