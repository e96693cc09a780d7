/*
 * Steps through three logo images on a white screen with a prompt line, using alpha only as an
 * update counter that paint never reads. load must run before the first paint, because it builds
 * the images that paint indexes by frame. update and onKeyPressed both advance frame, and once
 * frame passes the last logo they set finished. The next update then asks gameCanvas to show the
 * title screen, and unload drops the images again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logos in array order, each for a fixed number of updates or until a key is pressed,
 * then switches to the start screen.
 */
public final class SplashScreen extends Screen {

    private String[] imagePaths = new String[]{"/png/logo1.png", "/png/logo3.png","/png/logo2.png"};
    private Image[] images;
    private byte frame;
    private int alpha;
    private short alphaStep;
    public boolean finished;

    public SplashScreen() {
        finished = false;
        alpha = 255;
        alphaStep = -18;
    }

    public final void load() {
        try {
            frame = 0;
            images = new Image[imagePaths.length];
            for (int i = 0; i < imagePaths.length; ++i) {
                images[i] = Image.createImage(imagePaths[i]);
            }
            finished = false;
        } catch (IOException ex) {
            // A failed load stops the loop, which leaves that image and every later one null.
            System.out.println(ex.toString() + "in create of maindisplay");
        }
    }

    /**
     * Alpha falls from 255 by 18 per update until it drops below -1500 (98 updates), then rises
     * from 0 by 18 until it reaches 200 (12 more), so each logo stays up for 110 updates.
     */
    public final void update() {
        // No return follows, so the counter still moves on this update; the switch comes one
        // update after finished is set.
        if (finished) {
            gameCanvas.showScreen(gameCanvas.titleScreen.id);
        }
        alpha += alphaStep;
        if (alpha < -1500) {
            alphaStep = 18;
            alpha = 0;
        }
        // The alphaStep test stops the falling phase, which starts at 255 and so is already at
        // least 200, from ending a logo at once.
        if (alpha >= 200 && alphaStep > 0) {
            frame++;
            if (frame >= imagePaths.length) {
                finished = true;
            } else {
                alpha = 255;
                alphaStep = -18;
            }
        }

    }

    public final  void paint(Graphics g) {
        g.setClip(0, 0, 176, 204);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, 204);
        // Centres the logo in the 176x204 clip.
        // frame passes the last logo once the sequence ends, until the next update switches screens.
        if (frame < images.length)
            g.drawImage(images[frame], 88, 102, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0x000000);
        g.setFont(GameCanvas.font);
        g.drawString("按任意键继续", 88, 186, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Any key skips to the next logo and restarts its timing; a key on the last logo ends the
     * sequence.
     */
    public final void onKeyPressed(int keyCode) {
        frame++;
        alpha = 255;
        alphaStep = -18;
        if (frame >= imagePaths.length) {
            finished = true;
        }
    }

    public final void unload() {
        images = null;
    }

}
