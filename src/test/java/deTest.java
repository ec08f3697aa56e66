/*
 * Tests the dice-sum applet de in two ways: by running its main method and finding the frame
 * titled "de", or by building it with a stub that supplies the nd and ns parameters before calling
 * init. Tests press Ok by dispatching an action event to controlPanel.ok, then check the text
 * fields, the histogram array and the table text. The frame field links lancer to the After
 * method, which disposes the window after each test. Painting runs inside
 * EventQueue.invokeAndWait, so it happens on the event thread before any result is read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DebugGraphics;
import org.junit.After;
import org.junit.Test;

/**
 * un test par usage de l'applet (voir JOBS) et un pour d2 au-delà de 46340 simulations
 */
public class deTest {
  /**
   * Set only by lancer; it stays null for applet-built instances, so fermer then skips dispose.
   */
  Frame frame;

  @After
  public void fermer() {
    if (frame != null)
      frame.dispose();
  }

  /** lance de.main et retrouve sa fenêtre */
  private de lancer() {
    de.main(new String[0]);
    // If several displayable frames are titled "de", the last one found wins; the applet is taken
    // as that frame's first child.
    for (Frame f : Frame.getFrames())
      if (f.isDisplayable() && "de".equals(f.getTitle()))
        frame = f;
    assertNotNull(frame);
    return (de) frame.getComponent(0);
  }

  private static de applet(String nd, String ns) {
    Map<String, String> params = new HashMap<>();
    params.put("nd", nd);
    params.put("ns", ns);
    de p = new de();
    // The stub answers only the nd and ns parameters from the map; any other name gives null.
    p.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return params.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    p.init();
    return p;
  }

  private static void ok(de p) {
    p.controlPanel.ok.dispatchEvent(new ActionEvent(p.controlPanel.ok, ActionEvent.ACTION_PERFORMED, "Ok"));
  }

  private static String etiquette(de p) {
    return ((Label) p.controlPanel.getComponent(0)).getText();
  }

  @Test
  public void lancementAutonome() {
    de p = lancer();
    assertEquals("Lancer de 1 dé à", etiquette(p));
    assertEquals("6", p.controlPanel.tfaces.getText());
    assertEquals("100", p.controlPanel.tNsimul.getText());
  }

  @Test
  public void lancementApplet() {
    de p = applet("3", "1000");
    assertEquals("Lancer de 3 dés à", etiquette(p));
    assertEquals("1000", p.controlPanel.tNsimul.getText());
    // 16 matches the sums 3 to 18 of three dice with the default 6 faces.
    assertEquals(16, p.drawPanel.histogramme.length);
    // A non-numeric nd falls back to 2 dice and 10 simulations, and ns of 0 is raised to 1.
    p = applet("trois", "1000");
    assertEquals(2, p.Ndes);
    assertEquals(10, p.Nsimul);
    assertEquals(1, applet("3", "0").Nsimul);
  }

  @Test
  public void okLanceLaSimulation() throws Exception {
    de p = lancer();
    EventQueue.invokeAndWait(() -> {
      ok(p);
      p.drawPanel.paint(p.drawPanel.getGraphics());
      p.tablePanel.paint(p.tablePanel.getGraphics());
    });
    // Row one lists each sum, starting at Ndes; row two lists its count, with a tab after every
    // value; the counts must add up to Nsimul.
    String[] lignes = p.tablePanel.ta.getText().split("\n");
    StringBuilder resultats = new StringBuilder("résultat\t"), effectifs = new StringBuilder("effectif\t");
    int total = 0;
    for (int k = 0; k < p.drawPanel.maxSum; k++) {
      total += p.drawPanel.histogramme[k];
      resultats.append(k + p.Ndes).append('\t');
      effectifs.append(p.drawPanel.histogramme[k]).append('\t');
    }
    assertEquals(p.Nsimul, total);
    assertEquals(resultats.toString(), lignes[0]);
    assertEquals(effectifs.toString(), lignes[1]);
  }

  @Test
  public void champsLusSurOk() throws Exception {
    de p = lancer();
    // The fields are read only when Ok is pressed: invalid faces revert to 6, and 0 simulations
    // becomes 1, which is written back to the field.
    p.controlPanel.tfaces.setText("abc");
    p.controlPanel.tNsimul.setText("0");
    EventQueue.invokeAndWait(() -> ok(p));
    assertEquals("6", p.controlPanel.tfaces.getText());
    assertEquals(1, p.Nsimul);
    assertEquals("1", p.controlPanel.tNsimul.getText());
    p.controlPanel.tfaces.setText("3");
    EventQueue.invokeAndWait(() -> ok(p));
    assertEquals(3, p.drawPanel.maxSum);
    assertEquals(6, p.drawPanel.histogramme.length);
    p.controlPanel.tfaces.setText("10");
    EventQueue.invokeAndWait(() -> ok(p));
    assertEquals(10, p.drawPanel.maxSum);
    assertEquals(10, p.drawPanel.histogramme.length);
  }

  @Test
  public void d2PositifAuDelaDe46340Simulations() {
    // 46341 is the first count whose square overflows an int: 46340² is 2147395600, but 46341² is
    // 2147488281, above 2147483647.
    de p = applet("2", "46341");
    String[] d2 = new String[1];
    BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
    p.drawPanel.setSize(60, 60);
    p.drawPanel.img = image;
    // Replacing imageGraphics captures the "d2 = " label drawn into the offscreen image.
    p.drawPanel.imageGraphics = new DebugGraphics(image.getGraphics()) {
      @Override
      public void drawString(String s, int x, int y) {
        if (s.startsWith("d2 = "))
          d2[0] = s;
      }
    };
    p.drawPanel.retrace = true;
    Graphics g = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB).getGraphics();
    p.drawPanel.paint(g);
    // avec 2 dés, l'écart à la loi de la somme reste de l'ordre de 1/Nsimul
    double v = Double.parseDouble(d2[0].substring(5));
    assertTrue(d2[0], v >= 0 && v < 0.001);
  }
}
