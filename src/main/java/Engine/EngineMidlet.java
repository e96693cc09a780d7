/*
 * Entry point that builds the game canvas on first start and forwards pause and resume to it. The
 * static instance lets screens reach the MIDlet, as the menu's exit item does.
 */
package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class EngineMidlet extends MIDlet {
    public static EngineMidlet instance;

    public GameCanvas canvas;

    public EngineMidlet() {
        instance = this;
    }

    /**
     * 该函数用来销毁游戏
     *
     * @param unconditional 应用程序管理器传给它的参数
     */
    public final void destroyApp(boolean unconditional) {
    }

    /**
     * 该函数用来结束游戏
     */
    public void exit() {
        canvas = null;
        notifyDestroyed();
    }

    /**
     * 该函数用来暂停游戏
     */
    public final void pauseApp() {
        canvas.hideNotify();
    }

    /**
     * 该函数用来初始化游戏，或在暂停后恢复游戏
     */
    public final void startApp() {
        Display display = Display.getDisplay(this);
        Displayable returnScreen = display.getCurrent();
        // No current displayable means this is the first start; any later startApp is a resume
        // after pauseApp, so the existing canvas is only notified.
        if (returnScreen == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.startTimer();
        } else {
            canvas.showNotify();
        }
    }
}
