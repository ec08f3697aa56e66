import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

/**
 * la fonction "de" de cette applet simule n simulations de s dés ayant chacun f
 * faces. Le résultat de chaque simulation S (somme des résultats obtenus) peut
 * ainsi varier de s à f*s et c'est donc pour cet intervalle que l'on cherche à
 * connaître combien de fois S a pris chaque valeur pendant les n simulations.
 * 
 * Usage :
 * 
 * <APPLET code="de" width=500 height=400> <PARAM type="text" name="nd"
 * value=3> <PARAM type="text" name="ns" value=1000> </APPLET>
 * 
 */

public class de extends Applet {
  static final long serialVersionUID = 180131L;

  controles controlPanel;
  dessin drawPanel;
  table tablePanel;

  int Ndes = 2; // le nombre de dés à lancer simultanément
  int Nsimul = 10; // le nombre de simulations à effectuer

  public void init() {
    setLayout(new BorderLayout());
    try {
      Ndes = Integer.parseInt(getParameter("nd"));
      Nsimul = Integer.parseInt(getParameter("ns"));
    } catch (NumberFormatException | NullPointerException e) { ; }
    // Both counts are kept at least 1, because loops and divisions rely on them.
    if (Ndes<=0) Ndes = 1; 
    if (Nsimul<=0) Nsimul = 1; 

    drawPanel = new dessin();
    tablePanel = new table();
    controlPanel = new controles();
    add("North", controlPanel);
    add("South", tablePanel);
    add("Center", drawPanel);
  }

  public String getAppletInfo() {
    return "de par m. Durand";
  }

  /**
   * Les controles de l'applet
   */
  protected class controles extends Panel implements ActionListener {
    static final long serialVersionUID = 180131L;

    TextField tNdes, tNsimul, tfaces;
    Button ok;
    Font font;

    private Label ajoutlbl(String str) {
      Label tmp = new Label(str);
      tmp.setBackground(Color.lightGray);
      tmp.setFont(font);
      return tmp;
    }

    public controles() {
      setLayout(new FlowLayout());
      setBackground(Color.lightGray);
      font = new Font("Arial", Font.PLAIN, 10);

      // Ndes is read once here. Only the faces and the number of simulations can be changed from
      // this panel.
      String str = "Lancer de " + Integer.toString(Ndes) + " dé";
      if (Ndes > 1)
        str = str + "s";
      add(ajoutlbl(str + " à"));

      add(tfaces = new TextField("6", 2));
      add(ajoutlbl("faces       Nb simulations :"));
      add(tNsimul = new TextField(5));
      tNsimul.setFont(font);
      tNsimul.setText(Integer.toString(Nsimul));

      add(ok = new Button("Ok"));
      ok.setFont(font);
      ok.addActionListener(this);

    }

    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == ok) {
        try {
          Nsimul = Integer.parseInt(tNsimul.getText());
        } catch (NumberFormatException e) { ; }
        if (Nsimul <= 0)
          Nsimul = 1;
        // Shows the value in effect after clamping.
        tNsimul.setText(Integer.toString(Nsimul));
        // Starting from the current face count means unreadable text leaves it unchanged.
        int newf = drawPanel.nfaces;
        try {
          newf = Integer.parseInt(tfaces.getText());
        } catch (NumberFormatException e) { ; }
        if (newf > 0 && newf != drawPanel.nfaces) {
          drawPanel.nfaces = newf;
          // Slots needed for sums 0..(newf-1)*Ndes. The array only grows, never shrinks, so every
          // loop must stop at maxSum rather than histogramme.length.
          drawPanel.maxSum = (newf - 1) * Ndes + 1;
          if (drawPanel.maxSum > drawPanel.histogramme.length)
            drawPanel.histogramme = new int[drawPanel.maxSum];
        }
        // Writes back the value actually in use, so the field never shows a rejected entry.
        tfaces.setText(Integer.toString(drawPanel.nfaces));
        // These flags make the next paint of each panel rerun the simulation and rebuild the
        // table. Without them, repaint only redraws the last image.
        tablePanel.retrace = true;
        drawPanel.retrace = true;
        drawPanel.repaint();
        tablePanel.repaint();
      }
    }
  }

  /**
   * la partie dessin proprement dite
   */
  protected class dessin extends Panel {
    static final long serialVersionUID = 180131L;

    Image img;
    Graphics imageGraphics;

    int maxSum; // le nombre de sommes possibles
    int nfaces; // le nombre de faces du dé
    int[] histogramme;
    Random random = new Random();
    boolean retrace = false;

    public dessin() {
      nfaces = 6; // dé classique à 6 faces
      maxSum = (nfaces - 1) * Ndes + 1;
      histogramme = new int[maxSum];
    }

    @Override
    public void update(Graphics g) {
      paint(g);
    }

    /**
     * trace l'histogramme des fréquences
     * 
     * @param c
     *          : contexte graphique courant
     * @param nt
     *          : indice de la simulation courante
     */
    private void traceHistogramme(Graphics c, int nt) {

      c.setColor(Color.white);
      c.fillRect(1, 1, getSize().width - 2, getSize().height - 2);

      // les axes
      c.setColor(Color.yellow);
      c.drawLine(20, getSize().height - 40, getSize().width, getSize().height - 40); // Ox
      c.drawLine(20, 40, 20, getSize().height - 40); // Oy

      // les graduations
      c.setColor(Color.blue);
      c.drawString("0", 5, getSize().height - 40);
      c.drawString(Integer.toString(nt + 1), 5, 40);

      for (int k = 0; k < maxSum; k++) {
        int x, y;
        x = (k * (getSize().width - 50)) / maxSum + 50;
        // Bar height is the count divided by the nt+1 throws drawn so far, so the tallest possible
        // bar reaches the top axis. nt+1 is at least 1, so there is no division by zero.
        y = getSize().height - 40 - (histogramme[k] * (getSize().height - 80)) / (nt + 1);
        c.setColor(Color.black);
        c.drawLine(x, y, x, getSize().height - 40);
        c.setColor(Color.blue);
        // k is the 0-based sum. Adding Ndes gives the real total, since each die shows at least 1:
        // with 2 dice, k=0 is labelled 2.
        c.drawString(Integer.toString(k + Ndes), x, getSize().height - 10);
      }

      // le contour
      c.setColor(Color.black);
      c.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    }

    /**
     * simule un lancer de dé
     * 
     * @return la face obtenue, de 0 à nfaces - 1
     */
    private int lancerDe() {
      // nextDouble is in [0,1), so the cast yields 0..nfaces-1 and never nfaces.
      return (int) (random.nextDouble() * nfaces);
    }

    @Override
    public void paint(Graphics g) {
      int k, i;
      double tmp1, tmp2;
      // The offscreen image is made on the first paint at the panel's size then, and is reused
      // afterwards.
      if (img == null) {
        img = createImage(this.getSize().width, this.getSize().height);
        imageGraphics = img.getGraphics();

        imageGraphics.setColor(Color.white);
        imageGraphics.fillRect(1, 1, getSize().width - 2, getSize().height - 2);

        // le contour
        imageGraphics.setColor(Color.black);
        imageGraphics.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
      }

      if (retrace) {
        retrace = false;
        for (k = 0; k < maxSum; k++)
          histogramme[k] = 0;
        // probabilité de chaque somme : la loi d'un dé composée Ndes fois avec elle-même
        double[] proba = new double[maxSum];
        proba[0] = 1;
        for (i = 0; i < Ndes; i++)
          for (k = maxSum - 1; k >= 0; k--) {
            tmp1 = 0;
            for (int f = 0; f < nfaces && f <= k; f++)
              tmp1 += proba[k - f];
            proba[k] = tmp1 / nfaces;
          }
        for (i = 0; i < Nsimul; i++) {
          int somme = 0;
          for (k = 0; k < Ndes; k++)
            somme += lancerDe();
          // lancerDe() is 0-based, so the sum runs from 0 to Ndes*(nfaces-1) and always fits in maxSum
          // slots. With 2 dice of 6 faces, sums 0..10 fill 11 slots.
          histogramme[somme]++;
          traceHistogramme(imageGraphics, i);
          // The image is copied to the screen after every throw, so the histogram fills in step by
          // step inside a single paint call.
          g.drawImage(img, 0, 0, this);
          tmp1 = 0;
          for (k = 0; k < maxSum; k++) {
            tmp2 = histogramme[k] - Nsimul * proba[k];
            tmp1 = tmp1 + tmp2 * tmp2;
          }
          // d2 is the sum of squared gaps between each count and its expected value Nsimul*proba[k],
          // divided by Nsimul squared.
          tmp2 = tmp1 / ((double) Nsimul * Nsimul);
          imageGraphics.drawString("d2 = " + tmp2, 50, 10);
          g.drawImage(img, 0, 0, this);
        }

      } else
        g.drawImage(img, 0, 0, this);
    }
  }

  /**
   * imprime les résultats des simulations sous forme de tableau
   */
  protected class table extends Panel {
    static final long serialVersionUID = 180131L;

    TextArea ta;
    boolean retrace;

    public table() {
      setLayout(new FlowLayout());
      setBackground(Color.lightGray);
      add(ta = new TextArea("", 3, 50, TextArea.SCROLLBARS_HORIZONTAL_ONLY));
      retrace = false;
    }

    public void paint(Graphics g) {
      int i;
      if (retrace) {
        retrace = false;
        String s = "résultat\t", s1 = "effectif\t";
        // Uses drawPanel.maxSum rather than the array length, matching the slots actually filled.
        for (i = 0; i < drawPanel.maxSum; i++) {
          s = s + Integer.toString(i + Ndes) + "\t";
          s1 = s1 + Integer.toString(drawPanel.histogramme[i]) + "\t";
        }
        ta.setText(s + "\n" + s1);
      }
    }
  }

  // pour lancer l'applet directement sous JAVA
  public static void main(String[] args) {
    Frame f;
    int width = 500;
    int height = 400;
    de p = new de();
    // Set before init, so these stay in effect whenever the parameters cannot be read.
    p.Ndes = 1;
    p.Nsimul = 100;
    p.init();
    p.start();
    f = new Frame("de");
    f.addWindowListener(new fermer());
    f.add(p);
    f.setSize(width, height);
    f.setVisible(true);
  }

  /** fermeture de la fenêtre JAVA */
  protected static final class fermer extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
      System.exit(0);
    }
  }

}
