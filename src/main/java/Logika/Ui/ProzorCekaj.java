/*
 * Wait window shown while the card POS terminal works. SlanjePOS writes its progress here through
 * postaviIspis, setPbarDim and setPbarPos, and hands its final answer to primiOdgovorOdPOS, which
 * passes it on to the main window and closes. The Prekini button sets the prekini flag of the
 * running SlanjePOS.
 */
package Logika.Ui;

import Logika.SlanjePOS;
import Logika.Ui.Main.Prozor1;

public class ProzorCekaj extends javax.swing.JFrame {

    /**
     * Main window that receives the terminal's final answer.
     */
    private final Prozor1 prz;
    /**
     * Set by the caller once the terminal job exists; until then the Prekini button does nothing.
     */
    public SlanjePOS pos;

    public ProzorCekaj(Prozor1 prz) {
        this.prz = prz;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();
        jButton1 = new javax.swing.JButton();

        // The close box does nothing, so the window stays up until primiOdgovorOdPOS disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Plaćanje karticom");
        // Kept above the main window so the card prompt cannot be hidden behind it.
        setAlwaysOnTop(true);

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Molim sačekaj...");

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N

        jButton1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jButton1.setText("Prekini");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel1)
                .addGap(10, 10, 10)
                .addComponent(jLabel2)
                .addGap(10, 10, 10)
                .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );
        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Setting the flag is the whole effect here. The window stays open until an answer arrives
        // through primiOdgovorOdPOS.
        if (pos != null) pos.prekini = true;
    }

    /**
     * Shows the terminal's state; kod is the step number SlanjePOS gives with it.
     */
    public void postaviIspis(String poruka, String detalj, int kod) {
        // The message goes in the large label and the detail in the smaller one below it.
        jLabel1.setText(poruka);
        jLabel2.setText(detalj);
    }

    public void setPbarDim(int dim) {
        // Sets the bar's maximum. Call it before setPbarPos so positions are measured against the
        // right range: a maximum of 30 with position 15 shows the bar half full.
        jProgressBar1.setMaximum(dim);
    }

    public void setPbarPos(int pos) {
        jProgressBar1.setValue(pos);
    }

    /**
     * The final answer of the terminal: "Uspešna transakcija" when the payment was approved.
     */
    public void primiOdgovorOdPOS(String odgovor, int poziv) {
        // Approval is an exact, case-sensitive match on "Uspešna transakcija". Any other text, an
        // error included, is reported as a failure with that text as the message, and odgovor must
        // not be null. The main window is told before this window closes.
        prz.ext_odgovorPOS(odgovor.equals("Uspešna transakcija"), odgovor);
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JProgressBar jProgressBar1;
}
