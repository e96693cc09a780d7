/*
 * Draws one rectangular cell of a larger image by wrapping the whole image in a Sprite,
 * positioning it so the cell lands at the target point and clipping to the cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteFrame {

    public Sprite sprite;

    public int transform;

    private Image image;

    private Rect bounds;

    private void init(Image image, short x, short y, short width, short height) {
        transform = 0;
        this.image = image;
        bounds = new Rect();
        bounds.setBounds(x, y, width, height);
        if (image != null)
            sprite = new Sprite(this.image);
    }

    public static SpriteFrame create(Image image, short x, short y,
            short width, short height) {
        SpriteFrame instance = new SpriteFrame();
        instance.init(image, x, y, width, height);
        return instance;
    }

    public final void draw(Graphics graphics, int x, int y) {
        if (image == null)
            return;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipHeight = graphics.getClipHeight();
        int clipWidth = graphics.getClipWidth();
        int rx = bounds.left;
        int ry = bounds.top;
        // bounds.right and bounds.bottom are used as the cell's width and height.
        int rw = bounds.right;
        int rh = bounds.bottom;

        // The reference pixel is the cell's top-centre: for a 30-pixel cell at x 60 it is image x
        // 75, placed at screen x + 15, which puts the cell's left edge at x.
        sprite.defineReferencePixel(rx + rw / 2, ry);
        sprite.setRefPixelPosition(x + rw / 2, y);

        // Only Sprite.TRANS_MIRROR is honoured; it mirrors about the centre, so the frame
        // stays in place.
        if (transform == Sprite.TRANS_MIRROR) {
            sprite.setTransform(Sprite.TRANS_MIRROR);
        } else {
            sprite.setTransform(Sprite.TRANS_NONE);
        }

        // The clip is replaced, not intersected, so it can extend past the caller's clip; the
        // saved clip is restored right after.
        graphics.setClip(x, y, rw, rh);
        sprite.paint(graphics);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
