/*
 * Starts the MIDlet in a background thread under MicroEmulator's headless host, then shares one
 * EngineMidlet, canvas and set of screens across all tests. Each test drives the game by key
 * events, much as a player would. The helpers read and write private fields by reflection, swap
 * the generated board for a literal one, and read or seed the record stores directly. A board
 * cell's ones digit is its neighbouring mine count, or 9 for a mine. Its tens digit is 0 when
 * opened, 1 when covered and 2 when flagged, and the '0' key cycles a covered cell from 1 to 2 to
 * 3 and back.
 */
package unnamed;

import static org.junit.Assert.*;

import Engine.EngineMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator's headless host and plays it by keys, as a player
 * would. Tests run in name order: job01Start sees the splash, and zzJob12Exit ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MinesweeperMidletTest {

    /**
     * Arrow, fire and soft keys use these negative codes; the '*', '0' and '#' keys are sent as
     * their character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;

    static EngineMidlet midlet;
    static GameCanvas canvas;
    static MinesweeperCanvas game;
    static MenuScreen menu;

    @BeforeClass
    public static void startHost() {
        // An in-memory record store makes each run start with no stored settings or scores. The
        // system class loader gives the test the same EngineMidlet class, and so the same static
        // instance, that the host runs.
        new Thread(() -> Headless.main(new String[] {"--device", "minesweeper/device.xml", "--rms", "memory",
                "--appclassloader", "system", "Engine.EngineMidlet"})).start();
        waitFor("the MIDlet's canvas", () -> EngineMidlet.instance != null && EngineMidlet.instance.canvas != null);
        midlet = EngineMidlet.instance;
        canvas = midlet.canvas;
        game = canvas.gameState;
        menu = canvas.menuScreen;
    }

    // ---- the jobs ----

    @Test
    public void job01Start() {
        assertArrayEquals(new byte[] {0, 1, 2, 3},
                new byte[] {menu.id, canvas.splashScreen.id, game.id, canvas.titleScreen.id});
        waitScreen(canvas.splashScreen);
        draw(canvas.splashScreen);
        // The first logo ends after 110 updates without a key.
        waitFor("the first logo to time out", () -> (byte) get(canvas.splashScreen, "frame") == 1);
        draw(canvas.splashScreen);
        press(FIRE);
        assertEquals(2, (byte) get(canvas.splashScreen, "frame"));
        draw(canvas.splashScreen);
        canvas.running = false; // holds the ticks, so the ended sequence is drawn before the switch
        // This key on the last logo moves frame to 3 and sets finished, so the next draw paints no
        // logo.
        press(FIRE);
        draw(canvas.splashScreen);
        canvas.running = true;
        waitScreen(canvas.titleScreen);
        draw(canvas.titleScreen);
        waitScreen(menu); // the one-shot animation ends, and 2 s later the menu shows
    }

    @Test
    public void job02Menu() {
        toMenu();
        draw(menu);
        waitFor("the menu tune", () -> canvas.soundPlayer.player != null);
        // The emulator's MIDI player does not read its stream, so check that the tune is there.
        assertNotNull(SoundPlayer.class.getResourceAsStream("/1.mid"));
        // UP from item 0 wraps to the last item, 5. The three DOWN presses then go 5→0→1→2.
        press(UP);
        assertEquals(5, get(menu, "cursorIndex"));
        press(DOWN);
        press(DOWN);
        press(DOWN);
        assertEquals(2, get(menu, "cursorIndex"));
        // SOFT_RIGHT confirms item 2, which opens the leaderboard as subState 1.
        press(SOFT_RIGHT);
        waitFor("the leaderboard", () -> (int) get(menu, "subState") == 1);
        draw(menu);
        press(SOFT_LEFT);
        assertEquals(0, get(menu, "subState"));
    }

    @Test
    public void job03NewGame() {
        pick(0);
        waitScreen(game);
        assertEquals(1, game.state);
        draw(game);
        // After a new game opens, state 1 waits for a start key; SOFT_RIGHT moves it to 2, the
        // running state.
        press(SOFT_RIGHT);
        assertEquals(2, game.state);
        waitFor("the clock", () -> game.elapsed >= 1);
    }

    @Test
    public void job04PlayBoard() {
        play(".*........");
        press(UP);
        press(LEFT);
        // The cursor starts on cell (0,0), which shows here as (1,1), because cursorX and cursorY
        // run one above the cell indices; UP and LEFT at the corner leave it in place.
        assertCursor(1, 1);
        press(DOWN);
        press(RIGHT);
        assertCursor(2, 2);
        press(UP);
        press(LEFT);
        press('*');
        // The cell had one mine beside it, so it opens to a plain 1 and no fill follows.
        assertEquals(1, cell(0, 0));
        press(RIGHT);
        press('0');
        assertEquals(29, cell(1, 0));
        press(LEFT);
        press('#'); // one flag beside a 1: the other neighbours open
        assertEquals(1, cell(0, 1));
        assertEquals(1, cell(1, 1));
        draw(game);
    }

    @Test
    public void job05Lose() throws Exception {
        deleteStore("MineTop5");
        play("*.F",
             "...",
             "..*");
        press('*');
        assertEquals(7, game.state);
        // Opening a mine loses the game, and every unflagged mine is uncovered to 9, while the
        // flagged mine keeps its 29.
        assertEquals(9, cell(0, 0));
        assertEquals(9, cell(2, 2));
        assertEquals(29, cell(2, 0));
        assertEquals(true, get(game, "lost")); // the cross is drawn on the mine
        draw(game);
        press(FIRE);
        waitScreen(menu);
        // The store was deleted first and is now back with five zeros, so the loss recorded no
        // score.
        assertArrayEquals(new int[5], readTop5());
    }

    @Test
    public void job06WinLevels() {
        pick(0);
        waitScreen(game);
        for (int level = 1; level <= 3; level++) {
            assertEquals(level, get(game, "level"));
            // These counts are checked on the generated board, before setBoard replaces it: 10
            // mines on level 1, 20 on level 2, 30 on level 3.
            assertEquals(10 * level, countMines());
            press(FIRE);
            setBoard(WON_BUT_ONE);
            press('*');
            waitFor("the win", () -> game.state == 8);
            draw(game);
            press(FIRE);
            // FIRE on the win screen moves to the next level in state 1; after level 3 it wraps
            // back to level 1.
            assertEquals(1, game.state);
            draw(game);
        }
        assertEquals(1, get(game, "level"));
    }

    @Test
    public void job07Pause() throws Exception {
        play("*");
        press(SOFT_RIGHT);
        assertEquals(5, game.state);
        draw(game);
        settle();
        int elapsed = game.elapsed;
        Thread.sleep(1200);
        assertEquals(elapsed, game.elapsed);
        // The pause menu picks its choice with LEFT and RIGHT: RIGHT with FIRE resumes, and LEFT
        // with FIRE leaves to the menu.
        press(RIGHT);
        press(FIRE);
        assertEquals(2, game.state);
        press(SOFT_RIGHT);
        press(SOFT_LEFT);
        assertEquals(2, game.state);
        press(SOFT_RIGHT);
        press(LEFT);
        press(FIRE);
        waitScreen(menu);
        // Leaving the game clears the watchdog.
        assertNull(game.watchdog);
    }

    @Test
    public void job08Settings() throws Exception {
        pick(1);
        waitFor("the settings", () -> (int) get(menu, "subState") == 2);
        // In settings, RIGHT picks muting. Both FIRE and SOFT_RIGHT store the choice, but
        // SOFT_LEFT does not.
        press(RIGHT);
        draw(menu);
        press(FIRE);
        assertTrue(canvas.soundPlayer.muted);
        assertNull(canvas.soundPlayer.player);
        assertEquals(1, readSetting());
        canvas.showScreen(menu.id); // the menu reads the setting again, as after a restart
        waitScreen(menu);
        assertTrue(canvas.soundPlayer.muted);
        pick(1);
        waitFor("the settings", () -> (int) get(menu, "subState") == 2);
        press(LEFT);
        press(SOFT_LEFT); // leaves without storing
        assertEquals(1, readSetting());
        pick(1);
        waitFor("the settings", () -> (int) get(menu, "subState") == 2);
        press(LEFT);
        press(SOFT_RIGHT);
        assertFalse(canvas.soundPlayer.muted);
        assertNotNull(canvas.soundPlayer.player);
        assertEquals(0, readSetting());
    }

    @Test
    public void job09Leaderboard() throws Exception {
        deleteStore("MineTop5");
        pick(2);
        waitFor("the leaderboard", () -> (int) get(menu, "subState") == 1);
        assertArrayEquals(new int[5], menu.highScores);
        press(FIRE);
        writeTop5(new int[] {90, 70, 50, 30, 10});
        pick(2);
        waitFor("the leaderboard", () -> (int) get(menu, "subState") == 1);
        assertArrayEquals(new int[] {90, 70, 50, 30, 10}, menu.highScores);
        draw(menu);
        press(FIRE);
        assertEquals(0, get(menu, "subState"));
    }

    @Test
    public void job10About() {
        infoForm(3, canvas.aboutScreen, "关于");
    }

    @Test
    public void job11Help() {
        infoForm(4, canvas.helpScreen, "游戏简介");
    }

    /**
     * NAME_ASCENDING sorts job13 before zzJob12Exit, so this runs while the MIDlet is still alive.
     */
    @Test
    public void job13HostPauseAndResume() {
        toMenu();
        waitFor("the menu tune", () -> canvas.soundPlayer.player != null);
        midlet.pauseApp();
        assertNull(canvas.soundPlayer.player);
        midlet.startApp();
        assertNotNull(canvas.soundPlayer.player);
        play("*");
        canvas.keyPressed(RIGHT); // held while the phone hides the game
        midlet.pauseApp();
        // pauseApp drops a held key and pauses a running game as state 5; startApp then keeps the
        // same canvas and leaves the game paused.
        assertEquals(0, canvas.heldKey);
        assertEquals(5, game.state);
        midlet.startApp();
        assertSame(canvas, midlet.canvas);
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        assertTrue(canvas.running);
        assertEquals(5, game.state);
    }

    @Test
    public void zzJob12Exit() {
        toMenu();
        pick(5);
        // Item 5 exits, and the host drops the MIDlet's context once the MIDlet has ended.
        waitFor("the host to end the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);
        assertNull(midlet.canvas);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void ruleFloodFillAndMarks() {
        // Rows 0 to 3 are safe and row 4 is all mines. The fill from (0,0) opens rows 0 to 2 but
        // passes the flag at (5,1), which stays 20.
        play("..........",
             ".....f....",
             "..........",
             "..........",
             "**********");
        press('*');
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 3; y++)
                assertEquals(x == 5 && y == 1 ? 20 : 0, cell(x, y));
            // Row 3 cells touch two row-4 mines at the edges and three elsewhere.
            assertEquals(x == 0 || x == 9 ? 2 : 3, cell(x, 3)); // numbers open and stop the fill
            assertEquals(19, cell(x, 4));
            assertEquals(x == 0 || x == 9 ? 12 : 13, cell(x, 5));
        }
        press('0'); // an opened cell takes no mark
        assertEquals(0, cell(0, 0));
        for (int i = 0; i < 5; i++)
            press(DOWN);
        press('0');
        assertEquals(22, cell(0, 5));
        press('0');
        assertEquals(32, cell(0, 5));
        draw(game);
        press('0');
        assertEquals(12, cell(0, 5));
    }

    @Test
    public void ruleChord() {
        // (0,0) touches the mines at (1,0) and (0,1), so it opens as a 2.
        play(".*",
             "*.");
        press('*');
        assertEquals(2, cell(0, 0));
        press(RIGHT);
        press('0');
        press(LEFT);
        press('#'); // one flag beside a 2: nothing opens
        assertEquals(19, cell(0, 1));
        assertEquals(12, cell(1, 1));
        press(RIGHT);
        press(DOWN);
        press('0'); // a wrong flag
        press(UP);
        press(LEFT);
        press('#'); // the flags match, and the chord uncovers the hidden mine
        assertEquals(7, game.state);
        assertEquals(9, cell(0, 1));
        assertEquals(29, cell(1, 0));
        // After the chord, the mine at (0,1) shows 9, the right flag at (1,0) stays 29, and the
        // wrong flag at (1,1) stays 22.
        assertEquals(22, cell(1, 1));
        draw(game);
    }

    @Test
    public void ruleWinBonusAndTopFive() throws Exception {
        play("*");
        game.paused = true; // stops the clock at 45 s
        settle();
        game.elapsed = 45;
        setBoard(WON_BUT_ONE);
        press('*');
        waitFor("the win", () -> game.state == 8);
        // With elapsed set to 45 and the clock stopped, the first-level win scores 150.
        assertEquals(150, get(game, "score"));
        // The table is overwritten after the win, yet 150 still appears twice at the end, so the
        // run's score is written only when the run ends at the loss below.
        writeTop5(new int[] {300, 200, 150, 100, 50});
        press(FIRE);
        // The first FIRE leaves the win screen for level 2 in state 1; the second starts it.
        press(FIRE);
        setBoard("*");
        press('*');
        press(FIRE);
        waitScreen(menu);
        // The new 150 goes in beside the equal one, and 50 falls off the bottom.
        assertArrayEquals(new int[] {300, 200, 150, 150, 100}, readTop5());
    }

    @Test
    public void ruleTimeOut() {
        play("*");
        // One second short of the limit, the clock's next tick times the game out as state 7.
        game.elapsed = 119;
        waitFor("the time-out", () -> game.state == 7);
        draw(game);
        press(FIRE);
        waitScreen(menu);
    }

    // ---- helpers ----

    /** Every cell open but the top-left one, with one mine in the far corner. */
    static final String[] WON_BUT_ONE = {".ooooooooo", "oooooooooo", "oooooooooo", "oooooooooo", "oooooooooo",
            "oooooooooo", "oooooooooo", "oooooooooo", "oooooooooo", "ooooooooo*"};

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 10 ms and fails after 10 seconds; an interrupt is rethrown unchecked.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitScreen(Screen screen) {
        // A screen counts as shown only when it is current, no switch is running, and no other
        // screen is pending (-1).
        waitFor("screen " + screen.id, () -> get(canvas, "currentScreen") == screen
                && !(boolean) get(canvas, "switching") && (byte) get(canvas, "pendingScreenId") == -1);
    }

    /** A stopped clock ends only after its last one-second sleep; wait that out. */
    static void settle() throws InterruptedException {
        Thread.sleep(1100);
    }

    static void press(int key) {
        // Releasing at once keeps heldKey from staying set between presses.
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Paints the screen as GameCanvas does, but lets a missing image or a bad index throw. */
    static void draw(Screen screen) {
        screen.paint(Image.createImage(176, 204).getGraphics());
    }

    static void toMenu() {
        Object current = get(canvas, "currentScreen");
        // A lost game leaves on FIRE. A running or paused game goes through the pause menu, where
        // LEFT picks leaving; any other screen is switched to the menu directly.
        if (current == game && game.state == 7)
            press(FIRE);
        else if (current == game && (game.state == 2 || game.state == 5)) {
            press(SOFT_RIGHT);
            press(LEFT);
            press(FIRE);
        } else if (current != menu)
            canvas.showScreen(menu.id);
        waitScreen(menu);
        // A leftover leaderboard or settings view is closed, so the cursor stands on the main
        // list.
        if ((int) get(menu, "subState") != 0)
            press(SOFT_LEFT);
    }

    /** Picks a main menu item by keys. */
    static void pick(int item) {
        toMenu();
        // The menu wraps, so DOWN reaches any item from 0 to 5.
        while ((int) get(menu, "cursorIndex") != item)
            press(DOWN);
        press(FIRE);
    }

    /** Starts a new game and plays it on a known board. */
    static void play(String... rows) {
        pick(0);
        waitScreen(game);
        // The board is set after the start key, so the game's own board is thrown away.
        press(FIRE);
        assertEquals(2, game.state);
        setBoard(rows);
    }

    /**
     * Rows from the top: '*' a mine, 'F' a flagged mine, '.' a covered cell, 'o' an opened one, 'f'
     * a flag on a safe cell. Cells not given are covered and safe.
     */
    static void setBoard(String... rows) {
        // The array is indexed [x][y], one inner array per column. For example, a covered safe
        // cell with two mines among its eight neighbours gets 10 + 2 = 12.
        int[][] mines = new int[10][10];
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++) {
                char c = y < rows.length && x < rows[y].length() ? rows[y].charAt(x) : '.';
                int count = 0;
                // The cell itself lies inside the 3×3 scan, but that matters only for mines, which
                // take 19 or 29 whatever the count.
                for (int i = -1; i < 2; i++)
                    for (int j = -1; j < 2; j++)
                        if (y + j >= 0 && y + j < rows.length && x + i >= 0 && x + i < rows[y + j].length()
                                && "*F".indexOf(rows[y + j].charAt(x + i)) >= 0)
                            count++;
                mines[x][y] = c == '*' ? 19 : c == 'F' ? 29 : c == 'o' ? count : c == 'f' ? 20 + count : 10 + count;
            }
        set(game, "mines", mines);
    }

    static int cell(int x, int y) {
        return ((int[][]) get(game, "mines"))[x][y];
    }

    static int countMines() {
        int n = 0;
        for (int[] column : (int[][]) get(game, "mines"))
            for (int value : column)
                n += value % 10 == 9 ? 1 : 0;
        return n;
    }

    static void assertCursor(int x, int y) {
        // Comparing one string shows both coordinates when the check fails.
        assertEquals(x + "," + y, get(game, "cursorX") + "," + get(game, "cursorY"));
    }

    static void infoForm(int item, InfoForm form, String text) {
        pick(item);
        waitFor("the form", () -> Display.getDisplay(midlet).getCurrent() == form);
        assertTrue(((StringItem) form.get(0)).getText().contains(text));
        form.commandAction(form.backCommand, form); // the host's call for 返回
        waitFor("the game canvas", () -> Display.getDisplay(midlet).getCurrent() == canvas);
    }

    static int readSetting() throws Exception {
        // With create set to false, this throws if the game has not yet stored a setting.
        RecordStore store = RecordStore.openRecordStore("setting", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record[0];
    }

    static int[] readTop5() throws Exception {
        RecordStore store = RecordStore.openRecordStore("MineTop5", false);
        // The record holds five ints, each written as four big-endian bytes.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        int[] scores = new int[5];
        for (int i = 0; i < 5; i++)
            scores[i] = in.readInt();
        return scores;
    }

    static void writeTop5(int[] scores) throws Exception {
        // Deleting first means the new store's first record gets ID 1, which readTop5 and the game
        // read back. Five ints take 20 bytes.
        deleteStore("MineTop5");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int score : scores)
            out.writeInt(score);
        RecordStore store = RecordStore.openRecordStore("MineTop5", true);
        store.addRecord(bytes.toByteArray(), 0, 20);
        store.closeRecordStore();
    }

    static void deleteStore(String name) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // nothing stored yet
        }
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Field field(Object owner, String name) {
        // Walks up the superclasses, so fields declared in Screen or other bases are found; an
        // unknown name ends in IllegalArgumentException.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        throw new IllegalArgumentException(name);
    }
}
