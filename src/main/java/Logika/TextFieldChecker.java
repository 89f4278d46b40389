/*
 * Static keyboard helpers for Swing text fields holding decimal numbers written with a comma
 * separator and '.' grouping. keyTyped filters characters; on Enter it fills an empty field with 0
 * and moves focus to the next field. keyReleased turns any typed decimal key into a single comma.
 * izvuciBroj and formatBroja convert between that display form and Java's '.' notation. keyRepeat
 * is shared by both handlers across all fields.
 */
package Logika;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class TextFieldChecker {

    /**
     * Counts keyTyped events since the last key release, so a value above zero means the key is
     * auto-repeating.
     */
    private static int keyRepeat = 0;
    private static char poslednjiZnak;

    public static void keyReleased(JTextField jt, KeyEvent evt, JTextField njt) {
        keyRepeat = 0;
        if (evt.getKeyCode() == KeyEvent.VK_PERIOD || evt.getKeyCode() == KeyEvent.VK_DECIMAL || evt.getKeyCode() == KeyEvent.VK_COMMA) {
            evt.consume();
            String tr = jt.getText();
            int poz = jt.getCaretPosition();
            // Drops the character just typed, left of the caret, and puts a comma in its place only
            // if none exists. "12." becomes "12,", "1.|23" becomes "1,23", while "12,5," becomes "12,5".
            tr = tr.substring(0, poz - 1) + tr.substring(poz);
            if (!tr.contains(",")) {
                tr = tr.substring(0, poz - 1) + "," + tr.substring(poz - 1);
            } else {
                poz--;
            }
            jt.setText(tr);
            jt.setCaretPosition(poz);
        }
    }

    public static void keyTyped(JTextField jt, KeyEvent evt, JTextField njt) {
        // Ponovljen unos istog znaka pre otpustanja tastera se odbacuje.
        if (keyRepeat > 0 && evt.getKeyChar() == poslednjiZnak) {
            evt.consume();
            return;
        }
        keyRepeat++;
        poslednjiZnak = evt.getKeyChar();

        System.out.println("Pritisnuto " + evt.getKeyChar());
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            evt.consume();
            if (jt.getText().isEmpty()) {           // Ako je ostavio prazno uneće 0
                jt.setText("0");
            } else {
                proveriIspravnostBroja(jt);
            }
            njt.requestFocus();
            njt.grabFocus();
            njt.selectAll();
        }

        // Only digits, ',', '-', '.' and 'n' reach the field.
        if (!(evt.getKeyChar() >= '0' && evt.getKeyChar() <= '9' || evt.getKeyChar() == ',' || evt.getKeyChar() == '-' || evt.getKeyChar() == '.' || evt.getKeyChar() == 'n')) {
            evt.consume();
        }
    }

    public static void proveraDecTacke() {
    }

    public static void proveriIspravnostBroja(JTextField jt) {
    }

    public static void zameniZarez(JTextField jt) {
        String broj = jt.getText();
        broj = broj.replace(".", ",");
        jt.setText(broj);
    }

    public static String izvuciBroj(JTextField jt) {
        if (jt.getText().isEmpty()) {
            return "0";
        } else {
            // Example: "1.234,5" loses its grouping dots to give "1234,5", then becomes "1234.5".
            return jt.getText().replace(".", "").replace(",", ".");
        }
    }

    public static String formatBroja(double br) {
        java.text.DecimalFormatSymbols customSymbol = new java.text.DecimalFormatSymbols();
        // Example: 1234.5 gives "1.234,5" and 2 gives "2,0".
        java.text.DecimalFormat dfDecimal = new java.text.DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        return dfDecimal.format(br);
    }
}
