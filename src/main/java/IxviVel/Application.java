/*
 * Plain window opened by IxviVel.PrintTest.stampaj.
 */
package IxviVel;

public class Application extends javax.swing.JFrame {

    /**
     * Closing disposes only this frame, so the rest of the program keeps running.
     */
    public Application() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Štampa");
        getContentPane().add(new javax.swing.JLabel("Probna štampa", javax.swing.SwingConstants.CENTER));
        setSize(300, 150);
    }
}
