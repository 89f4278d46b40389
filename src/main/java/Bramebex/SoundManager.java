/*
 * Plays sine-wave beeps through a javax.sound line set up for 8-bit signed mono audio at 8000
 * samples per second, writing one byte at a time. The static tone method plays a single beep and
 * blocks until it ends. An instance is configured through its constructor and, as a Runnable,
 * plays the beep ponovi times in run(). run takes its volume from Settings.BeepVolume rather than
 * from the vol argument. It reads sett, which the three- and four-argument constructors create
 * and run creates itself for the others.
 */
package Bramebex;

import Logika.Sett.Settings;

import java.util.logging.Level;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SoundManager implements Runnable {

  /**
   * Sample rate of the line format and of the sine formula, in both tone and toneRepeated.
   */
  public static float SAMPLE_RATE = 8000f;
  private int hz;
  private int msec;
  /**
   * Scales the amplitude: each sample is sin times 127 times vol, so 0.1 gives peaks of about 12.
   */
  private double vol=0.1;
  private int ponovi=1;
  private Settings sett;
  
  public SoundManager() {   

  }
  
  public SoundManager(int hz, int msecs) {
      this.hz = hz;
      this.msec = msecs;
  }
  
  public SoundManager(int hz, int msecs, double vol) {
      this.hz = hz;
      this.msec = msecs;
      this.sett = new Settings();
      this.vol = sett.BeepVolume;

  }
  
  public SoundManager(int hz, int msecs, double vol, int ponovi) {
      this.hz = hz;
      this.msec = msecs;
      this.ponovi = ponovi;  
      this.sett = new Settings();
      this.vol = sett.BeepVolume;   

  }

  /**
   * Plays at full volume 1.0 through the static method and returns only after the sound has
   * finished.
   */
  public void tone(int hz, int msecs) {
    tone(hz, msecs, 1.0);
  }

  /**
   * Writes msecs*8 samples because 8000 samples per second is 8 per millisecond. For 440 Hz and
   * 200 ms this gives 1600 samples with a period of 8000/440, about 18.2 samples, and with vol 1.0
   * the bytes range from -127 to 127.
   */
  private static void tone(int hz, int msecs, double vol) {

    byte[] buf = new byte[1];
    
    AudioFormat af = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
   
    SourceDataLine sdl = null;
    try {      
      sdl = AudioSystem.getSourceDataLine(af);
    } catch (LineUnavailableException ex) {
      System.err.println("Greška kod pristupa audio hardveru: " + ex.getMessage());
    }

    try {
      sdl.open(af);
    } catch (LineUnavailableException ex) {
      System.err.println("Greška u generisanju zvuka: " + ex.getMessage());
    }

    
    sdl.start();
    for (int i = 0; i < msecs * 8; i++) {
      double angle = i / (SAMPLE_RATE / hz) * 2.0 * Math.PI;
      buf[0] = (byte) (Math.sin(angle) * 127.0 * vol);
      sdl.write(buf, 0, 1);
    }
    
    
    // drain blocks until every written sample has played, so stop and close do not cut off the
    // tone.
    sdl.drain();
    
    
    sdl.stop();
    sdl.close();
  }

  
  /**
   * Opens the line once and plays ponovi bursts, each drained and stopped and followed by 60 ms of
   * silence. For example, ponovi 3 and msec 100 give three 800-sample bursts and about 480 ms in
   * total.
   */
  private void toneRepeated() throws InterruptedException{

    byte[] buf = new byte[1];
    
    AudioFormat af = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
   
    SourceDataLine sdl = null;
    try {      
      sdl = AudioSystem.getSourceDataLine(af);
    } catch (LineUnavailableException ex) {
      System.err.println("Greška kod pristupa audio hardveru: " + ex.getMessage());
    }

    try {
      sdl.open(af);
    } catch (LineUnavailableException ex) {
      System.err.println("Greška u generisanju zvuka: " + ex.getMessage());
    }

    for (int k =0; k < ponovi; k++) { 
        
        sdl.start();
        for (int i = 0; i < msec * 8; i++) {
          double angle = i / (SAMPLE_RATE / hz) * 2.0 * Math.PI;
          buf[0] = (byte) (Math.sin(angle) * 127.0 * vol);
          sdl.write(buf, 0, 1);
        }
        sdl.drain();
        sdl.stop();
        
        Thread.sleep(60);

    }
    sdl.close();

  }
  
  
  @Override
  public void run() {
    try {
        // Rereads the volume from settings on every run, replacing any value set earlier.
        if (sett == null) sett = new Settings();
        vol = sett.BeepVolume;
        toneRepeated();
    } catch (InterruptedException ex) {
        java.util.logging.Logger.getLogger(SoundManager.class.getName()).log(Level.SEVERE, null, ex);
    }
 
  }

    /**
     * Logs when the object is finalized and then calls the superclass finalize.
     */
    @Override
    public void finalize()
    {
        System.out.println("SoundManager - FINALIZE!!!");
        try {
            super.finalize();
        } catch (Throwable ex) {
            java.util.logging.Logger.getLogger(SoundManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }     

}
