/*
 * Shows the cover with a five-frame title animation played once, then moves to the menu on any key
 * or two seconds after the animation ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Screen {

    public long startTime;

    public boolean ready;

    public AnimationPlayer animation;

    public Image coverImage;

    public final void load() {
        try {
            startTime = 0L;
            ready = false;
            coverImage = Image.createImage("/png/cover.png");

            // Each of the 5 frames lasts 6 paints, since AnimationPlayer advances on the call
            // after frameDuration.
            animation = new AnimationPlayer((byte) 5);
            Image titleImageData = Image.createImage("/png/title.png");
            animation.loadFrames(titleImageData, (byte) 5);
            animation.setLooping(false);
        } catch (Exception exception) {
            System.out.println("CTitle:" + exception.toString());
        }
    }

    public final void unload() {
        animation = null;
        coverImage = null;
    }

    public final void onKeyPressed(int keyCode) {
        ready = true;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, 176, 204);
        g.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        animation.paint(g, (short) 0, (short) 0);

        // The animation advances once per paint, not per update.
        animation.nextFrame();

        g.setColor(255, 255, 255);
        g.drawString("按任意键继续", 88, 173, Graphics.HCENTER | Graphics.TOP); // Press any key to continue
    }

    public final void update() {
        // Because this runs during a busy tick, showScreen only queues the switch; the next tick
        // performs it.
        if (ready)
            gameCanvas.showScreen(gameCanvas.menuScreen.id);
        if (animation.isFinished()) {
            if (startTime == 0L) {
                // The two-second wait starts from the first update after the animation ends.
                startTime = System.currentTimeMillis();
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= 2000L)
                ready = true;
        }
    }

}
