/*
 * Hosts up to five screens, drives them from a 30 ms timer and routes key and paint events to the
 * active one. Each tick runs the screen's update, then repaints and waits for that paint to
 * finish. A screen switch unloads the old screen and loads the new one on a separate thread while
 * a loading message is painted. The busy and switching flags tie the timer, key and loader threads
 * together: a switch asked for during a tick is queued in pendingScreenId for a later tick, and
 * while a screen loads no tick, key or screen paint reaches it.
 */
package unnamed;

import Engine.EngineMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

    public EngineMidlet midlet;

    private Screen currentScreen;

    /**
     * Screen id queued while a tick is running, or -1 when nothing is queued.
     */
    private byte pendingScreenId;

    private boolean busy;

    /**
     * True from the start of a switch until the new screen's load thread finishes.
     */
    private boolean switching;

    private long frameTime;

    private byte secondCounter;

    private boolean painting;

    private Screen[] screens;

    public MinesweeperCanvas gameState;

    public SplashScreen splashScreen;

    public MenuScreen menuScreen;

    public SoundPlayer soundPlayer;

    public TitleScreen titleScreen;

    public final InfoForm helpScreen;

    public final InfoForm aboutScreen;

    public boolean running;

    public int heldKey;

    public long frameCount;

    public long lastFpsTime;

    public static final Font font;
    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }
    /**
     * Puts the screen in the first free slot and gives it that slot's index as its id, so ids
     * follow the order of the calls; when all five slots are taken the screen is not added and the
     * exception is swallowed here.
     */
    private void addScreen(Screen ui) {
        try {
            byte id;

            for (id = 0; id < 5; id++)
                if (screens[id] == null) {
                    screens[id] = ui;

                    screens[id].id = id;
                    screens[id].gameCanvas = this;
                    break;
                }

            if (id >= 5)
                throw new IllegalArgumentException("Index Error " + id);

        } catch (Exception exception) {
        }
    }

    public final synchronized void showScreen(byte id) {
        try {
            if (switching)
                return;

            // A timer tick is in progress, so the switch is left for the next tick to perform.
            if (busy) {
                pendingScreenId = id;
                return;
            }

            switching = true;

            if (currentScreen != null) {
                currentScreen.unload();
                currentScreen.keyAction = 0;
            }

            if (screens[id] == null)
                throw new IllegalStateException("UI's ID is Null");

            currentScreen = screens[id];
            currentScreen.keyAction = 0;
            (new Thread() {

                public final void run() {
                    currentScreen.load();
                    switching = false;
                    pendingScreenId = -1;
                }
            }).start();
            // Clearing heldKey lets the next key press through even if its release was never
            // delivered to the old screen.
            heldKey = 0;
        } catch (Exception exception) {
        }

        System.gc(); // request GC
    }

    private void initScreens() {
        gameState = new MinesweeperCanvas();
        splashScreen = new SplashScreen();
        menuScreen = new MenuScreen();
        titleScreen = new TitleScreen();

        // 初始化帮助和关于界面
        helpScreen.midlet = midlet;
        helpScreen.returnScreen = this;
        
        aboutScreen.midlet = midlet;
        aboutScreen.returnScreen = this;

        soundPlayer = new SoundPlayer();

        // Added to empty slots in this order, the screens get ids 0 to 3: menu, splash, game,
        // title.
        addScreen(menuScreen);
        addScreen(splashScreen);
        addScreen(gameState);
        addScreen(titleScreen);
        showScreen(splashScreen.id);
    }

    public GameCanvas(EngineMidlet midletInstance) {
        running = true;
        screens = new Screen[5];
        currentScreen = null;
        pendingScreenId = -1;
        busy = false;
        switching = false;

        frameTime = 0L;
        secondCounter = 0;
        painting = false;
        helpScreen = new InfoForm("帮助", true);
        aboutScreen = new InfoForm("关于", false);
        gameState = null;
        splashScreen = null;
        menuScreen = null;
        titleScreen = null;
        soundPlayer = null;

        frameCount = 0L;
        lastFpsTime = 0L;

        super.setFullScreenMode(true);

        midlet = midletInstance;
        initScreens();
    }

    /**
     * 透传游戏暂停动作 交由游戏内UI逻辑处理
     */
    public final void hideNotify() {
        running = false;
        // A synthetic release keeps the screen from seeing a key stuck down while hidden.
        if (heldKey != 0)
            keyReleased(heldKey);
        if (currentScreen == null)
            return;

        currentScreen.onHide();
    }

    /**
     * 透传按键按下动作 交由游戏内UI逻辑处理
     *
     * @param key 按下的按键键值
     */
    public final void keyPressed(int key) {
        try {
            // Only one key is tracked: presses are ignored until the held key is released.
            if (heldKey != 0)
                return;
            if (currentScreen == null || switching)
                return;

            heldKey = key;
            // Key codes -22 and -21 are stored raw; every other key is stored as its game action,
            // which screens compare against Canvas.UP, Canvas.FIRE and the like.
            if (key == -22 || key == -21) {
                currentScreen.keyAction = key;
            } else {
                currentScreen.keyAction = getGameAction(key);
            }

            currentScreen.onKeyPressed(key);
        } catch (Exception exception) {

        }
    }

    /**
     * 透传按键释放动作 交由游戏内UI逻辑处理
     *
     * @param key 被释放的按键键值
     */
    public final void keyReleased(int key) {
        try {
            if (currentScreen == null || switching)
                return;

            heldKey = 0;
            if (key == -22 || key == -21) {
                currentScreen.keyAction = key;
            } else {
                currentScreen.keyAction = getGameAction(key);
            }

            currentScreen.onKeyReleased(key);
        } catch (Exception exception) {
        }
    }

    /**
     * 渲染assets显示  交由游戏内UI逻辑处理
     *
     * @param graphics 渲染类
     */
    public final void paint(Graphics graphics) {
        if (currentScreen == null)
            return;
        if (painting)
            return;

        painting = true;
        try {
            // While a switch is queued or loading, the screen is not painted; a black 176 by 204
            // area with a centred loading message is drawn instead.
            if (pendingScreenId != -1 || switching) {
                graphics.setClip(0, 0, 176, 204);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 204);
                graphics.setColor(255, 255, 255);
                graphics.setFont(font);
                graphics.drawString("读取中...", 88, 94, Graphics.HCENTER | Graphics.TOP);
                return;
            }
            currentScreen.paint(graphics);
        } catch (Exception exception) {
        } finally {
            // Runs on the early return too, so the flag is cleared on every path.
            painting = false;
        }
    }

    /**
     * 透传游戏开始动作 交由游戏内UI逻辑处理
     */
    public final void showNotify() {
        // Ignored unless hideNotify ran first, so repeated resume notices from the system and from
        // the MIDlet reach onShow once.
        if (running)
            return;
        running = true;
        if (currentScreen == null)
            return;
        currentScreen.onShow();
        heldKey = 0;
    }

    public TimerTask gameTask;

    private Timer timer;

    public final void startTimer() {
        timer = new Timer();
        // gameTask is built by the instance initializer, which runs before the constructor body,
        // so it exists by the time startTimer is called.
        timer.schedule(gameTask, 1L, 30L);
    }

    private void update() {
        try {
            if (currentScreen == null) {
                return;
            }
            currentScreen.update();
        } catch (Exception e) {

        }
    }

    {
        gameTask = new TimerTask() {

            public final void run() {
                try {
                    if (!running)
                        return;
                    if (currentScreen == null)
                        return;
                    if (switching)
                        return;
                    if (busy)
                        return;

                    // A switch queued during an earlier tick is made now, and this tick does no
                    // update or paint.
                    if (pendingScreenId != -1) {
                        showScreen(pendingScreenId);
                        pendingScreenId = -1;
                        return;
                    }

                    if (painting)
                        return;

                    // busy makes showScreen queue instead of switch. serviceRepaints makes the
                    // paint finish before busy is cleared.
                    // switching is checked again under showScreen's lock, so a switch from the
                    // key thread cannot start between that check and setting busy.
                    synchronized (GameCanvas.this) {
                        if (switching)
                            return;
                        busy = true;
                    }
                    update();
                    repaint();
                    serviceRepaints();

                    busy = false;
                    frameCount++;
                    frameTime = System.currentTimeMillis();
                    // frameCount counts ticks and restarts each second; since lastFpsTime starts
                    // at 0, the first tick already restarts it.
                    if (frameTime - lastFpsTime > 1000L) {
                        frameCount = 0L;
                        lastFpsTime = frameTime;
                        secondCounter++;
                    }

                    // secondCounter counts those one-second restarts, so garbage collection is
                    // requested about every 17 seconds.
                    if (secondCounter > 16) {
                        System.gc();
                        secondCounter = 0;
                    }
                } catch (Exception exception) {
                }
            }
        };
    }
}
