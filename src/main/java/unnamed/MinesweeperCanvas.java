/*
 * Runs one Minesweeper board on a 10 by 10 grid and stores each cell as one int: the tens digit
 * marks it covered, flagged or question-marked, and the units digit is the neighbour count or 9
 * for a mine. newGame fills the board. onKeyPressed moves the cursor and opens or marks cells
 * according to the current state. paint redraws from the state, the board and the cursor, and
 * calls checkWin on each frame during play. The int state drives everything: 1 start banner, 2
 * playing, 5 pause dialog, 7 lost, 8 won. load must run before paint, and a loss merges the
 * running score into a five-entry table in a record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MinesweeperCanvas extends Screen {

    // cell value: 0-8 opened with that many neighbouring mines, 9 mine;
    // +10 covered, +20 flagged, +30 question mark
    private int[][] mines;
    /**
     * Board size in cells; every board loop and the cursor bounds use these, and placeMines needs
     * more cells than mineCount.
     */
    private static int gridWidth = 10;
    private static int gridHeight = 10;
    /**
     * Pixel size of one cell; cell (x, y) is drawn at topX + blockSize * x, topY + blockSize * y,
     * so cell (2, 0) lands at (40, 41).
     */
    private static int blockSize = 16;
    private static int topX = 8;
    private static int topY = 41;
    /**
     * Text positions of the minutes-with-colon and seconds parts drawn by drawTime.
     */
    private static int minuteX = 44;
    private static int minuteY = 12;
    private static int secondX = 61;
    private static int secondY = 12;
    /**
     * The cursor is 1-based, running 1..gridWidth and 1..gridHeight; board lookups subtract one,
     * so (1, 1) is mines[0][0].
     */
    private static int cursorX = 0;
    private static int cursorY = 0;
    /**
     * Mines placed this game, level * 10; paint subtracts flags from it for the remaining-mine
     * counter.
     */
    private int mineCount;
    /**
     * Index into emoticonImages: 2 at rest, 1 after '#' or '*' is pressed, 0 after a win and 3
     * after a loss (paint forces 3 in state 7).
     */
    private int faceIndex;
    private Random random;
    /**
     * Running total of win bonuses; load resets it and newGame does not, so it carries across
     * levels until a loss records it in topScores.
     */
    private int score = 0;
    /**
     * True while an action key is down; paint then draws the second hand image.
     */
    private boolean pressed;
    /**
     * Best five scores, highest first, as read from and written back to the record store by
     * saveTopScores.
     */
    private int[] topScores = new int[]{0, 0, 0, 0, 0};
    /**
     * Pause dialog selection: 0 confirm leaving, 1 cancel.
     */
    private int menuChoice = 0;
    /**
     * Current level, 1 to 3; it sets mineCount and picks levelImages[level - 1].
     */
    private int level = 1;
    /**
     * Bonus from the last win, (120 - elapsed) * 2.
     */
    private int levelBonus;

    public IdleWatchdog watchdog;

    public boolean paused;

    /**
     * Set only when '*' opens a mine; it freezes cursor movement and makes paint mark the loss
     * cell with the mine and cross images.
     */
    private boolean lost;
    /**
     * Set by confirming the pause dialog and consumed by update, which leaves for the menu screen.
     */
    private boolean exitPending;

    /**
     * 0-based cell of the mine that ended the game.
     */
    private int lossX;
    private int lossY;

    //images
    private Image playImage;
    private Image blockImage;
    private Image mineImage;
    private Image askImage;
    private Image wrongImage;
    private Image flagImage;
    private Image[] handImages;
    private Image[] emoticonImages;
    private Image[] digitImages;
    private Image[] levelImages;
    /**
     * Screen state code: 1 start banner, 2 playing, 4 background only, 5 paused, 7 lost, 8 won.
     */
    public int state;
    /**
     * Seconds shown by drawTime; checkWin also derives the bonus from it.
     */
    public int elapsed;

    public MinesweeperCanvas() {
    }

    /**
     * Resets score and level and loads every image; an IOException is printed and stops loading,
     * so the images after the failing one stay null.
     */
    public final void load() {
        score = 0;
        level = 1;
        try {
            playImage = Image.createImage("/png/play.png");
            blockImage = Image.createImage("/png/block.png");
            mineImage = Image.createImage("/png/mine.png");
            askImage = Image.createImage("/png/ask.png");
            wrongImage = Image.createImage("/png/wrong.png");
            flagImage = Image.createImage("/png/flag.png");

            handImages = new Image[2];
            handImages[0] = Image.createImage("/png/hand1.png");
            handImages[1] = Image.createImage("/png/hand2.png");

            emoticonImages = new Image[4];
            emoticonImages[0] = Image.createImage("/png/biaoqing1.png");
            emoticonImages[1] = Image.createImage("/png/biaoqing2.png");
            emoticonImages[2] = Image.createImage("/png/biaoqing3.png");
            emoticonImages[3] = Image.createImage("/png/biaoqing4.png");

            digitImages = new Image[10];
            for (int i = 0; i < digitImages.length; ++i) {
                digitImages[i] = Image.createImage("/png/num" + i + ".png");
            }

            levelImages = new Image[3];
            levelImages[0] = Image.createImage("/png/belle_01.png");
            levelImages[1] = Image.createImage("/png/belle_02.png");
            levelImages[2] = Image.createImage("/png/belle_03.png");

        } catch (IOException ex) {
            System.out.println("Can't Create! in MainCanvas "
                    + ex.toString());
        }



    }

    /**
     * Draws a count image for values 0 to 8 and ignores anything else; paint only passes 1 to 8,
     * so an opened zero cell shows just the background.
     */
    private void drawDigit(Graphics g, int value, int x, int y) {
        if (value < 0 || value >= 9) {
            return;
        }
        g.drawImage(digitImages[value], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Formats elapsed as mm:ss with zero padding below ten; 125 seconds gives minute 2 and second
     * 5, drawn as "02:" and "05".
     */
    private void drawTime(Graphics g) {
        int minute;
        int second;
        minute = elapsed / 60;
        second = elapsed % 60;
        g.setColor(0, 0, 255);
        if (minute < 10) {
            g.drawString("0" + minute + ":", minuteX, minuteY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString("" + minute + ":", minuteX, minuteY, Graphics.TOP | Graphics.LEFT);
        }
        if (second < 10) {
            g.drawString("0" + second, secondX, secondY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString("" + second, secondX, secondY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Flood-opens around an opened zero cell: each covered neighbour (10-19) loses its 10 to show
     * its count, and any that become 0 recurse in turn. Flagged and question-marked neighbours are
     * left alone. Recursion ends because an opened cell drops below 10 and never matches again,
     * and a zero cell has no mine neighbours, so this never uncovers a mine.
     */
    private void revealEmpty(int x, int y) {
        int i, j;
        for (i = -1; i < 2; ++i) {
            if (y + i < 0 || y + i >= gridHeight) {
                continue;
            }
            for (j = -1; j < 2; ++j) {
                if (x + j < 0 || x + j >= gridWidth) {
                    continue;
                }
                if (i == 0 && j == 0) {
                    continue;
                }
                if (mines[x + j][y + i] >= 10 && mines[x + j][y + i] < 20) {
                    mines[x + j][y + i] -= 10;
                    if (mines[x + j][y + i] == 0) {
                        revealEmpty(x + j, y + i);
                    }
                }
            }
        }
    }

    /**
     * The board is won when every cell still at 10 or above is a mine (value % 10 == 9). Expects
     * watchdog to be set, because it is stopped without a null check.
     */
    private boolean checkWin() {
        for (int i = 0; i < gridWidth; ++i) {
            for (int j = 0; j < gridHeight; ++j) {
                if (mines[i][j] >= 10 && mines[i][j] % 10 != 9) {
                    return false;
                }
            }
        }
        // A win at 45 seconds adds (120 - 45) * 2 = 150; after 120 seconds the bonus is negative
        // and lowers the score.
        levelBonus = (120 - elapsed) * 2;
        score += levelBonus;
        // Moving to state 8 stops paint from calling this again until the next level starts play.
        state = 8;//won
        watchdog.stop();
        watchdog = null;
        return true;
    }

    /**
     * Chord action on an opened cell: counts flagged neighbours (20-29) and only when that equals
     * the cell's count opens every other covered or question-marked neighbour. The caller passes
     * cells below 9, so mines[x][y] is the plain count.
     */
    private void openNeighbors(int x, int y) {
        int i, j, nearMarks;
        nearMarks = 0;
        for (i = -1; i < 2; ++i) {
            if (y + i < 0 || y + i >= gridHeight) {
                continue;
            }
            for (j = -1; j < 2; ++j) {
                if (x + j < 0 || x + j >= gridWidth) {
                    continue;
                }
                if (i == 0 && j == 0) {
                    continue;
                }
                if (mines[x + j][y + i] >= 20 && mines[x + j][y + i] < 30) {
                    ++nearMarks;
                }
            }
        }

        // A cell showing 2 with one flag around it returns here; with two flags it goes on to open
        // the rest.
        if (mines[x][y] != nearMarks) {
            return;
        }

        for (i = -1; i < 2; ++i) {
            if (y + i < 0 || y + i >= gridHeight) {
                continue;
            }
            for (j = -1; j < 2; ++j) {
                if (x + j < 0 || x + j >= gridWidth) {
                    continue;
                }
                if (i == 0 && j == 0) {
                    continue;
                }
                // Covered or question-marked numbers (11-18, 31-38) are stripped to 1-8 by
                // repeated subtraction, e.g. 34 becomes 24, then 14, then 4.
                if ((mines[x + j][y + i] > 10 && mines[x + j][y + i] < 19)
                        || (mines[x + j][y + i] > 30 && mines[x + j][y + i] < 39)) {
                    while (mines[x + j][y + i] > 10) {
                        mines[x + j][y + i] -= 10;
                    }
                } else if (mines[x + j][y + i] == 10 || mines[x + j][y + i] == 30) {
                    mines[x + j][y + i] = 0;
                    revealEmpty(x + j, y + i);
                }
                // An unflagged mine among the neighbours means a flag was misplaced: the game
                // ends, the watchdog is dropped and every unflagged mine (19 or 39) is shown as 9,
                // while flagged mines stay flagged. lost stays false on this path, so paint draws
                // no cross at lossX/lossY.
                if (mines[x + j][y + i] == 19 || mines[x + j][y + i] == 39) {
                    faceIndex = 7;
                    state = 7;
                    if (watchdog != null) {
                        watchdog.stop();
                    }
                    watchdog = null;
                    lossX = x + j;
                    lossY = y + i;
                    for (int k = 0; k < gridWidth; ++k) {
                        for (int l = 0; l < gridHeight; ++l) {
                            if (mines[k][l] == 19 || mines[k][l] == 39) {
                                while (mines[k][l] >= 10) {
                                    mines[k][l] -= 10;
                                }
                            }
                        }
                    }
                    // Returning stops the neighbour loop, so cells after the mine keep their
                    // values.
                    return;
                }
            }
        }
    }

    /**
     * Drops image references and resets the level; load must run again before paint.
     */
    public final void unload() {
        level = 1;
        playImage = null;
        blockImage = null;
        mineImage = null;
        askImage = null;
        wrongImage = null;
        flagImage = null;
        handImages = null;
        emoticonImages = null;
        digitImages = null;
        levelImages = null;
    }

    /**
     * Merges score into the stored top five: reads record 1 as five ints when the store has any
     * record, inserts score in descending order, then deletes and recreates the store with a
     * single 20-byte record. Any exception is printed and ends the method.
     */
    private void saveTopScores() {
        int numberScores;
        byte[] buffer;
        RecordStore record = null;
        try {
            record = RecordStore.openRecordStore("MineTop5", true);
            // Record IDs start at 1, so next ID minus one counts the records ever added; 0 means a
            // fresh store.
            numberScores = record.getNextRecordID() - 1;
            if (numberScores <= 0) {
                for (int i = 0; i < 5; i++) {
                    topScores[i] = 0;
                }
            } else {
                buffer = record.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream tempDIn = new DataInputStream(bais);
                for (int i = 0; i < 5; i++) {
                    topScores[i] = tempDIn.readInt();
                }
                tempDIn.close();
            }
            record.closeRecordStore();

            int i = 0;
            // Inserts before the first entry that is not greater, shifts the rest down and drops
            // the last. [300, 200, 100, 0, 0] with score 150 stops at index 2 and becomes [300,
            // 200, 150, 100, 0]; a score below all five leaves the table unchanged.
            for (; i < 5; i++) {
                if (topScores[i] <= score) {
                    for (int j = 4; j > i; j--) {
                        topScores[j] = topScores[j - 1];
                    }
                    topScores[i] = score;
                    break;
                }
            }
            record = null;
            buffer = null;
            // Deleting and recreating keeps the scores at record ID 1, where the read above
            // expects them.
            RecordStore.deleteRecordStore("MineTop5");
            record = RecordStore.openRecordStore("MineTop5", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream tempDOut = new DataOutputStream(baos);
            for (int j = 0; j < 5; j++) {
                tempDOut.writeInt(topScores[j]);
            }
            tempDOut.flush();
            record.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            record.closeRecordStore();
            baos.reset();
            baos.close();
        } catch (Exception ex) {
            System.out.println("top:" + ex.toString());
        }
    }

    /**
     * Hiding the screen during play pauses it; other states are left as they are.
     */
    public final void onHide() {

        if (state == 2) {
            paused = true;
            state = 5;
        }
    }

    public final void onShow() {
    }

    /**
     * Sets up the board for the current level with 10, 20 or 30 mines and the cursor on the
     * top-left cell. It sets state 1, so the level banner shows until a fire key starts play, and
     * it keeps score.
     */
    public final void newGame() {
        mineCount = level * 10;
        mines = new int[gridWidth][gridHeight];
        cursorX = 1;
        cursorY = 1;
        lossX = 5;
        lossY = 5;
        levelBonus = 0;
        pressed = false;
        state = 1;
        faceIndex = 2;
        placeMines();
        lost = false;
        exitPending = false;
        elapsed = 0;
    }

    /**
     * Marks every cell covered-empty (10) and places mineCount distinct mines as 19, retrying
     * cells already taken. It then adds each non-mine cell's adjacent mine count, so a covered
     * cell next to three mines holds 13.
     */
    private void placeMines() {
        int x, y;
        for (x = 0; x < gridWidth; ++x) {
            for (y = 0; y < gridHeight; ++y) {
                mines[x][y] = 10;
            }
        }
        // Seeds from the current time, so each board differs.
        random = new Random(new Date().getTime());
        for (int i = 0; i < mineCount; ++i) {
            // Retries until it hits an empty cell; this only ends while mineCount is below the 100
            // cells, and level 3's 30 mines keeps it so.
            do {
                x = Math.abs(random.nextInt()) % gridWidth;
                y = Math.abs(random.nextInt()) % gridHeight;
            } while (mines[x][y] == 19);
            mines[x][y] = 19;
        }
        for (x = 0; x < gridWidth; ++x) {
            for (y = 0; y < gridHeight; ++y) {
                if (mines[x][y] == 19) {
                    continue;
                }
                for (int i = -1; i < 2; ++i) {
                    if (x + i < 0 || x + i >= gridWidth) {
                        continue;
                    }
                    for (int j = -1; j < 2; ++j) {
                        if (j + y < 0 || j + y >= gridHeight) {
                            continue;
                        }
                        if (i == 0 && j == 0) {
                            continue;
                        }
                        if (mines[x + i][y + j] == 19) {
                            mines[x][y]++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches on state. In state 2 the raw keyCode switch acts on the cell under the cursor,
     * then the keyAction switch moves the cursor, both on the same press.
     */
    public final void onKeyPressed(int keyCode) {
        int xx;
        int yy;
        // Converts the 1-based cursor to board indices.
        xx = cursorX - 1;
        yy = cursorY - 1;
        switch (state) {
            case 1: //start interface
                System.out.println("start:");
                // -22 starts play like FIRE; a new watchdog is created and started for the round.
                if (keyAction == Canvas.FIRE || keyAction == -22) {
                    state = 2;
                    paused = false;
                    watchdog = new IdleWatchdog(this);
                    watchdog.start();
                }
                break;
            case 2://game
                switch (keyCode) {
                    case -22:
                        paused = true;
                        state = 5;
                        break;
                    // '#' chords on an opened cell (value below 9).
                    case '#':
                        faceIndex = 1;
                        if (mines[xx][yy] < 9) {
                            openNeighbors(xx, yy);
                        }
                        break;
                    // '0' cycles marks on an unopened cell: covered 10-19 to flagged 20-29,
                    // flagged to question 30-39, question back to covered, e.g. 13, 23, 33, 13.
                    // Opened cells are untouched.
                    case '0':
                        System.gc();
                        if (mines[xx][yy] >= 10 && mines[xx][yy] < 20) {
                            mines[xx][yy] += 10;
                        } else if (mines[xx][yy] >= 30 && mines[xx][yy] < 40) {
                            mines[xx][yy] -= 20;
                        } else if (mines[xx][yy] >= 20 && mines[xx][yy] < 30) {
                            mines[xx][yy] += 10;
                        }
                        pressed = true;
                        break;
                    // '*' opens the cell: a covered or question-marked mine loses the game, a
                    // flagged or opened cell does nothing, a number is uncovered and a blank
                    // floods via revealEmpty.
                    case '*':
                        System.gc();
                        faceIndex = 1;
                        pressed = true;
                        // On a loss every unflagged mine is shown as 9, and the hit cell is
                        // remembered for paint's cross marker.
                        if (mines[xx][yy] == 19 || mines[xx][yy] == 39) {
                            for (int i = 0; i < gridWidth; ++i) {
                                for (int j = 0; j < gridHeight; ++j) {
                                    if (mines[i][j] == 19 || mines[i][j] == 39) {
                                        while (mines[i][j] >= 10) {
                                            mines[i][j] -= 10;
                                        }
                                    }
                                }
                            }
                            state = 7;
                            if (watchdog != null) {
                                watchdog.stop();
                            }
                            watchdog = null;
                            lost = true;
                            faceIndex = 3;
                            lossX = cursorX - 1;
                            lossY = cursorY - 1;
                            break;
                        } else if ((mines[xx][yy] >= 20 && mines[xx][yy] < 30) || mines[xx][yy] < 10) {
                            break;
                        } else if (mines[xx][yy] > 10 && mines[xx][yy] < 19) {
                            mines[xx][yy] -= 10;
                            break;
                        } else if (mines[xx][yy] > 30 && mines[xx][yy] < 39) {
                            mines[xx][yy] -= 30;
                            break;
                        } else if (mines[xx][yy] == 10 || mines[xx][yy] == 30) {
                            mines[xx][yy] = 0;
                            revealEmpty(xx, yy);
                            break;
                        }
                        break;
                }
                // lost is set above in the same call, so the press that loses cannot also move the
                // cursor.
                switch (keyAction) {
                    case Canvas.UP:
                        // Bounds checks keep the cursor within 1..gridHeight and 1..gridWidth.
                        if (cursorY != 1 && !lost) {
                            --cursorY;
                        }
                        break;
                    case Canvas.DOWN:
                        if (cursorY != gridHeight && !lost) {
                            ++cursorY;
                        }
                        break;
                    case Canvas.LEFT:
                        if (cursorX != 1 && !lost) {
                            --cursorX;
                        }
                        break;
                    case Canvas.RIGHT:
                        if (cursorX != gridWidth && !lost) {
                            ++cursorX;
                        }
                        break;
                }
                break;
            // Leaving a lost game records the score and returns to the menu with level back at 1.
            case 7://lose
                if (keyAction == Canvas.FIRE || keyAction == -22) {
                    if (watchdog != null) {
                        watchdog.stop();
                    }
                    saveTopScores();
                    watchdog = null;
                    lost = false;
                    level = 1;
                    gameCanvas.showScreen(gameCanvas.menuScreen.id);
                }

                break;
            case 8://win and will go to next level
                if (keyAction == Canvas.FIRE) {
                    // Levels run 1, 2, 3 and wrap to 1: from 3, level becomes 0 and is then
                    // incremented.
                    if (level >= 3) {
                        level = 0;
                    }
                    ++level;
                    paused = false;
                    newGame();
                    state = 1;
                }
                break;
            case 4:
                break;
            case 5://pause
                switch (keyAction) {
                    case Canvas.LEFT:
                        menuChoice = 0;
                        break;
                    case Canvas.RIGHT:
                        menuChoice = 1;
                        break;
                    // Choice 0 confirms leaving and choice 1 resumes play.
                    case Canvas.FIRE:
                        if (menuChoice == 0) {
                            // Leaving is deferred to update through exitPending.
                            exitPending = true;
                            watchdog.stop();
                            watchdog = null;
                        } else {
                            paused = false;
                            state = 2;
                        }
                        break;
                    // -21 resumes play whatever menuChoice is.
                    case -21:
                        paused = false;
                        state = 2;
                        break;

                }
        }
    }

    /**
     * Any release during play restores the resting face; releasing one of the three action keys
     * clears pressed so paint shows the open hand.
     */
    public final void onKeyReleased(int key) {
        if (state == 2) {
            faceIndex = 2;
        }
        switch (key) {
            case '0':
            case '*':
            case '#':
                pressed = false;
        }
    }

    /**
     * Carries out the exit requested from the pause dialog once, by clearing exitPending first.
     */
    public final void update() {
        if (exitPending) {
            exitPending = false;
            if (watchdog != null) {
                watchdog.stop();
            }
            watchdog = null;
            try {
                gameCanvas.showScreen(gameCanvas.menuScreen.id);
            } catch (Exception ex) {
                System.out.println("fishing err");
            }
        }
    }

    /**
     * Every state first draws the playImage background; the state then decides what goes on top.
     */
    public final void paint(Graphics g) {
        g.setFont(GameCanvas.font);
        g.setColor(0xffffff);
        g.drawImage(playImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        switch (state) {
            case 1:
                g.drawImage(playImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(emoticonImages[faceIndex], 145, 10, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x660066);
                g.fillRect(52, 82, 72, 40);
                g.setColor(0xffffff);
                g.drawRect(54, 84, 68, 36);
                g.setFont(GameCanvas.font);
                g.setColor(0xffffff);
                g.drawString("第 " + level + " 关", 88, 94, Graphics.HCENTER | Graphics.TOP);
                return;
            case 2://game interface
                // The win check runs while drawing; when it succeeds, the board below is still
                // drawn this frame, with the winning face.
                checkWin();
                if (state == 8) {//win and go to next level
                    faceIndex = 0;
                }
                int x;
                int y;
                g.setFont(GameCanvas.font);
                g.drawImage(playImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelImages[level - 1], topX, topY, Graphics.TOP | Graphics.LEFT);
                drawTime(g);
                g.drawImage(emoticonImages[faceIndex], 145, 10, Graphics.TOP | Graphics.LEFT);
                // The remaining-mine counter is mineCount minus flags, whether the flags are right
                // or not; 10 mines and 3 flags shows "07".
                int leftMines = mineCount;
                for (x = 0; x < gridWidth; ++x) {
                    for (y = 0; y < gridHeight; ++y) {
                        if (mines[x][y] >= 20 && mines[x][y] <= 29) {
                            --leftMines;
                        }
                    }
                }
                g.setColor(255, 0, 0);
                if (leftMines > 9) {
                    g.drawString("" + leftMines, 110, 13, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString("0" + leftMines, 110, 13, Graphics.TOP | Graphics.LEFT);
                }
                // Cell drawing follows the encoding: 0 shows only the background, 1-8 a count
                // image, 9 a mine, 10-19 a block, 20-29 a block with flag, 30 and above a block
                // with question mark.
                for (x = 0; x < gridWidth; ++x) {
                    for (y = 0; y < gridHeight; ++y) {
                        if (mines[x][y] > 0 && mines[x][y] <= 8) {
                            drawDigit(g, mines[x][y], topX + blockSize * x, topY + blockSize * y);
                        }
                        if (mines[x][y] == 9) {
                            g.drawImage(mineImage, topX + blockSize * x, topY + blockSize * y, Graphics.TOP | Graphics.LEFT);
                        }
                        if (mines[x][y] >= 10 && mines[x][y] <= 19) {
                            g.drawImage(blockImage, topX + blockSize * x, topY + blockSize * y, Graphics.TOP | Graphics.LEFT);
                        }
                        if (mines[x][y] >= 20 && mines[x][y] < 30) {
                            g.drawImage(blockImage, topX + blockSize * x, topY + blockSize * y, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(flagImage, topX + blockSize * x, topY + blockSize * y, Graphics.TOP | Graphics.LEFT);
                        }
                        if (mines[x][y] >= 30) {
                            g.drawImage(blockImage, topX + blockSize * x, topY + blockSize * y, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(askImage, topX + blockSize * x, topY + blockSize * y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // The hand sits on the cursor cell; cursorX 3 gives x = 8 + 16 * 2 = 40.
                if (!pressed) {
                    g.drawImage(handImages[0], topX + blockSize * (cursorX - 1), topY + blockSize * (cursorY - 1), Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(handImages[1], topX + blockSize * (cursorX - 1), topY + blockSize * (cursorY - 1), Graphics.TOP | Graphics.LEFT);
                }
                return;
            case 7://lose
                faceIndex = 3;
                g.drawImage(playImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelImages[level - 1], topX, topY, Graphics.TOP | Graphics.LEFT);
                drawTime(g);
                g.drawImage(emoticonImages[faceIndex], 145, 10, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < gridWidth; ++i) {
                    for (int j = 0; j < gridHeight; ++j) {
                        if (mines[i][j] > 0 && mines[i][j] <= 8) {
                            drawDigit(g, mines[i][j], topX + blockSize * i, topY + blockSize * j);
                        }
                        if (mines[i][j] == 9) {
                            g.drawImage(mineImage, topX + blockSize * i, topY + blockSize * j, Graphics.TOP | Graphics.LEFT);
                        }
                        if (mines[i][j] >= 10 && mines[i][j] <= 19) {
                            g.drawImage(blockImage, topX + blockSize * i, topY + blockSize * j, Graphics.TOP | Graphics.LEFT);
                        }
                        if (mines[i][j] >= 20 && mines[i][j] < 30) {
                            g.drawImage(blockImage, topX + blockSize * i, topY + blockSize * j, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(flagImage, topX + blockSize * i, topY + blockSize * j, Graphics.TOP | Graphics.LEFT);
                        }
                        if (mines[i][j] >= 30) {
                            g.drawImage(blockImage, topX + blockSize * i, topY + blockSize * j, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(askImage, topX + blockSize * i, topY + blockSize * j, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // Here the released hand is drawn 2 pixels lower than during play.
                if (!pressed) {
                    g.drawImage(handImages[0], topX + blockSize * (cursorX - 1), topY + blockSize * (cursorY - 1) + 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(handImages[1], topX + blockSize * (cursorX - 1), topY + blockSize * (cursorY - 1), Graphics.TOP | Graphics.LEFT);
                }
                // Only a loss from '*' sets lost, so only then is the hit cell drawn as a mine
                // with a cross.
                if (lost) {
                    g.drawImage(mineImage, topX + blockSize * lossX, topY + blockSize * lossY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(wrongImage, topX + blockSize * lossX, topY + blockSize * lossY, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0x660066);
                g.fillRect(52, 82, 72, 40);
                g.setColor(0xffffff);
                g.drawRect(54, 84, 68, 36);
                g.setFont(GameCanvas.font);
                g.setColor(0xffffff);
                g.drawString("你输了", 88, 94, Graphics.HCENTER | Graphics.TOP);
                return;
            case 8://win and will go to next level
                // The won screen shows the level picture and a banner but no board; faceIndex is
                // still 0 from the frame that found the win.
                g.drawImage(playImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelImages[level - 1], topX, topY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(emoticonImages[faceIndex], 145, 10, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x660066);
                g.fillRect(52, 82, 72, 40);
                g.setColor(0xffffff);
                g.drawRect(54, 84, 68, 36);
                g.setFont(GameCanvas.font);
                g.setColor(0xffffff);
                g.drawString("你赢了", 88, 94, Graphics.HCENTER | Graphics.TOP);
                return;
            case 4:
                return;
            // Pause draws only a dialog over the background, which hides the board; the selected
            // option is drawn again in yellow over the white one.
            case 5://paused interface

                g.setColor(0x660066);
                g.fillRect(22, 64, 132, 76);
                g.setColor(0xffffff);
                g.drawRect(24, 66, 128, 72);
                g.setFont(GameCanvas.font);
                g.drawString("暂停游戏", 88, 75, Graphics.HCENTER | Graphics.TOP);
                g.drawString("返回到主菜单吗？", 88, 95, Graphics.HCENTER | Graphics.TOP);
                g.drawString("确定", 41, 116, Graphics.TOP | Graphics.LEFT);
                g.drawString("取消", 135, 116, Graphics.TOP | Graphics.RIGHT);
                g.setColor(255, 255, 0);
                if (menuChoice == 0) {
                    g.drawString("确定", 41, 116, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString("取消", 135, 116, Graphics.TOP | Graphics.RIGHT);
                }
                return;

        }
    }
}
