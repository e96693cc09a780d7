/*
 * Base for every screen GameCanvas hosts: the canvas sets id and gameCanvas when adding it, writes
 * keyAction before each key callback, and calls unload and load around each switch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    public GameCanvas gameCanvas;

    public byte id;

    public int keyAction;
    public Screen() {
        id = -1;
    }
    public abstract void load(); // 加载界面图像资源及初始化数据

    public abstract void unload();

    public void onHide() {
    }

    public void onKeyPressed(int keyCode) {

    }

    public void onKeyReleased(int keyCode) {
    }

    public abstract void paint(Graphics graphics);

    public void onShow() {
    }

    public void update() {
    }
}
