/*
 * Holds a rectangle as four short edge coordinates; the constructor zeroes top and left, and
 * setBounds assigns all four.
 */
package unnamed;

public final class Rect {

    public short left;
    public short right;
    public short top;
    public short bottom;

    public Rect() {
        top = 0;
        left = 0;
    }

    public final void setBounds(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

}
