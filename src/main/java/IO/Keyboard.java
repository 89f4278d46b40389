/*
 * On-screen keyboard for touch screens. It is bound to one text field: each key types its
 * character at the caret, "<-" deletes the character before it and "OK" closes the keyboard.
 */
package IO;

import javax.swing.JTextField;

/**
 * Each key press edits the bound field's Document directly, so the field's caret and selection
 * decide where the text goes.
 */
public class Keyboard extends javax.swing.JFrame {

    /**
     * The grid has one row per string and one key per character; a fifth row holds space, "<-" and
     * OK.
     */
    private static final String[] REDOVI = {"1234567890", "QWERTZUIOP", "ASDFGHJKL", "YXCVBNM"};

    private final JTextField polje;

    public Keyboard(JTextField polje) {
        this.polje = polje;
        initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Tastatura");
        setAlwaysOnTop(true);
        // Neither the window nor any key can take focus, so the text field keeps its caret and
        // selection while keys are pressed.
        setFocusableWindowState(false);
        getContentPane().setLayout(new java.awt.GridLayout(REDOVI.length + 1, 1));
        for (String red : REDOVI) {
            javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(1, 10));
            for (char c : red.toCharArray()) {
                panel.add(taster(String.valueOf(c)));
            }
            getContentPane().add(panel);
        }
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(1, 3));
        panel.add(taster(" "));
        panel.add(taster("<-"));
        panel.add(taster("OK"));
        getContentPane().add(panel);
        setSize(700, 320);
    }

    private javax.swing.JButton taster(String oznaka) {
        javax.swing.JButton jButton = new javax.swing.JButton(oznaka);
        jButton.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jButton.setFocusable(false);
        jButton.addActionListener(evt -> pritisnut(oznaka));
        return jButton;
    }

    /**
     * A selection is removed first and the key is then typed in its place: "ABC" with "BC"
     * selected and key X gives "AX". "<-" with a selection removes only the selection; without one
     * it removes the character before the caret, and at position 0 it does nothing.
     */
    private void pritisnut(String oznaka) {
        if (oznaka.equals("OK")) {
            dispose();
            return;
        }
        try {
            javax.swing.text.Document d = polje.getDocument();
            int poz = polje.getSelectionStart(), kraj = polje.getSelectionEnd();
            if (kraj > poz) {
                d.remove(poz, kraj - poz);
            } else if (oznaka.equals("<-")) {
                if (poz > 0) d.remove(poz - 1, 1);
                return;
            }
            if (!oznaka.equals("<-")) d.insertString(poz, oznaka, null);
        } catch (javax.swing.text.BadLocationException ex) {
            System.err.println("GREŠKA tastature: " + ex);
        }
    }
}
