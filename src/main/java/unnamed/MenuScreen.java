/*
 * Main menu with a six-item cursor list plus two overlays, a high-score table and a sound setting,
 * chosen by subState 0, 1 or 2. Key presses only move the cursor or raise actionPending; the
 * chosen item runs later in update, on the timer thread. The sound setting is kept as one byte in
 * the setting record store and the scores are read as five ints from MineTop5. load reads the
 * setting, applies it to the shared SoundPlayer and starts the looping menu music.
 */
package unnamed;

import Engine.EngineMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen extends Screen {

	/**
	 * Images are static but loaded in load and dropped in unload, so they exist only while this
	 * screen is active.
	 */
	private static Image backgroundImage;

	private static Image menuImage;

	private static Image cursorImage;

	/**
	 * 0 means sound on and any other value muted; it also indexes the setting label.
	 */
	private byte soundSetting;

	private int subState;

	public boolean actionPending;

	public int[] highScores;

	private int cursorIndex;

	public MenuScreen() {
		highScores = new int[5];
		soundSetting = 0;
	}

	public final void load() {
		actionPending = false;
		cursorIndex = 0;
		subState = 0;
		try {
			backgroundImage = Image.createImage("/png/cover.png");
			cursorImage = Image.createImage("/png/mouse.png");	
			menuImage = Image.createImage("/png/menu.png");
			// With false this reads the stored setting, or creates the store with sound on when it
			// is empty.
			saveSettings(false);
			
			if (soundSetting == 0) {
				gameCanvas.soundPlayer.setMuted(false);
			} else {
				gameCanvas.soundPlayer.setMuted(true);
			}
			// A loop count of -1 makes the music repeat until stopped.
			gameCanvas.soundPlayer.play(1, -1);
		} catch (Exception exception) {
			System.out.println("can not create image");
		}
	}

	public final void unload() {

		backgroundImage = null;
		menuImage = null;
		cursorImage = null;

	}

	private void drawSettings(Graphics g) {
		try {

			int titleLen = 0;
			int subTitleLen = 0;

			Font currentFont = GameCanvas.font;
			Font smallFont = GameCanvas.font;
			// Box width is the sample label's character count times the width of one wide
			// character, plus 10; height allows three font lines plus 10; the box is then centred
			// in the 176 by 204 area.
			titleLen = (("声音:  关".length()) * smallFont.charWidth('好')) + 10;
			subTitleLen = 2 * smallFont.getHeight() + currentFont.getHeight() + 10;

			int settingsWindowY = (204 - subTitleLen) / 2;
			int settingsWindowX = (176 - titleLen) / 2;

			g.setColor(102, 0, 102);
			g.fillRect(settingsWindowX - 3, settingsWindowY - 4, titleLen + 5, subTitleLen + 7);

			g.setColor(255, 255, 255);
			g.drawRect(settingsWindowX - 1, settingsWindowY - 2, titleLen + 1, subTitleLen + 3);

			g.setFont(currentFont);
			g.drawString("设置", settingsWindowX + (titleLen + 2) / 2, settingsWindowY + 2 + 3, Graphics.HCENTER | Graphics.TOP);

			g.setFont(smallFont);
			g.drawString("声音 : " + ToggleLabels.labels[soundSetting],
					settingsWindowX + ((titleLen + 2) / 2), settingsWindowY + (10 + 2) + smallFont.getHeight(), Graphics.HCENTER | Graphics.TOP);

		} catch (Exception exception) {
			System.out.println(exception.toString() + "in drawSettingUI");
		}
	}

	private void drawHighScores(Graphics g) {
		g.setFont(GameCanvas.font);
		g.setColor(102, 0, 102);
		g.fillRect(20, 23, 136, 158);
		g.setColor(255, 255, 255);
		g.drawRect(22, 25, 132, 154);
		g.setColor(255, 255, 255);
		g.drawString("排行榜", 88, 39, Graphics.HCENTER | Graphics.TOP); // Leaderboard
		g.drawString("名次            分数", 88, 58, Graphics.HCENTER | Graphics.TOP); // Rank, score
													
													
		// Rows are 18 pixels apart from y 77, so rank 5 sits at y 149, with ranks left-aligned at
		// x 44 and scores right-aligned at x 134.
		for (int rank = 0; rank < 5; rank++) {
			g.drawString(String.valueOf(rank + 1), 44, 77 + rank * 18, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(highScores[rank]), 134, 77 + rank * 18, Graphics.TOP | Graphics.RIGHT);
		}

	}

	public final void onHide() {
		if (gameCanvas.soundPlayer != null) {
			gameCanvas.soundPlayer.stop();
		}
	}

	public final void onKeyPressed(int keyCode) {
		// Keys are matched on the mapped keyAction set by GameCanvas, not on the raw keyCode.
		int key = keyAction;

		switch (subState) {
			case 0:
				switch (key) {
				case Canvas.UP:
					cursorIndex--;
					// UP from the first item wraps to item 5 and DOWN from item 5 wraps to 0.
					if (cursorIndex < 0) {
						cursorIndex = 5;
					}
					break;

				case Canvas.DOWN:
					cursorIndex++;
					if (cursorIndex > 5) {
						cursorIndex = 0;
					}
					break;

				case Canvas.FIRE:
				case -22:
					// Only flags the choice; update performs it on the next tick.
					actionPending = true;
					break;
				}
				break;

			case 1:
				switch (key) {
				default:
					break;

				case -22:
				case -21:
				case Canvas.FIRE:
					subState = 0;
					break;
				}
				break;

			case 2:
				switch (key) {
				default:
					break;

				case Canvas.LEFT:
				case Canvas.RIGHT:
					// LEFT and RIGHT toggle between 0 and 1.
					soundSetting = (byte) ((soundSetting + 1) % 2);
					break;

				case Canvas.FIRE:
				case -22:
					if (soundSetting == 0) {
						gameCanvas.soundPlayer.setMuted(false);
						gameCanvas.soundPlayer.play(1, -1);
					} else {
						gameCanvas.soundPlayer.stop();
						gameCanvas.soundPlayer.setMuted(true);
					}
					saveSettings(true);
					subState = 0;
					break;

				// Cancel leaves the toggled value in memory unsaved; opening settings again
				// rereads the stored byte and discards it.
				case -21:
					subState = 0;
					break;
				}
				break;
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		switch (subState) {
		case 0:
			g.drawImage(menuImage, 176 - menuImage.getWidth() - 2, 204 - menuImage.getHeight() - 10, Graphics.TOP | Graphics.LEFT);
			// The cursor moves 18 pixels per item: item 5 is drawn at y 176.
			g.drawImage(cursorImage, 110, 86 + cursorIndex * 18, Graphics.TOP | Graphics.LEFT);
			break;

		case 1:
			drawHighScores(g);
			break;

		case 2:
			drawSettings(g);
			break;
		}
	}

	private void performItem(int selectItem) {

		System.out.println("in perform Fun: selectItem = " + selectItem);

		switch (selectItem) {
			case 0:
				gameCanvas.soundPlayer.stop();
				// Runs inside update, while the tick has busy set, so this switch is queued and
				// made on the next tick.
				gameCanvas.gameState.newGame();
				gameCanvas.showScreen(gameCanvas.gameState.id);
				break;

			case 1:
				saveSettings(false);

				subState = 2;

				break;

			case 2:
				loadHighScores();

				subState = 1;

				break;
			case 3:
				Display.getDisplay(gameCanvas.midlet).setCurrent(gameCanvas.aboutScreen);
				break;
								
			case 4:
				Display.getDisplay(gameCanvas.midlet).setCurrent(gameCanvas.helpScreen);
				break;
								
			case 5:
				EngineMidlet.instance.exit();
				break;
		}
	}

	private void loadHighScores() {
		RecordStore markRMS = null;
		byte[] markRecordBuffer = null;
		ByteArrayInputStream inputStream = null;
		DataInputStream dataStream = null;
		int index = 0;

		try {

			markRMS = RecordStore.openRecordStore("MineTop5", true);
			// The next record ID minus one is taken as the record count, so a store that never had
			// a record reads as all zeros.
			int recordCount = markRMS.getNextRecordID() - 1;

			if (recordCount == 0) {
				for (index = 0; index < 5; index++) {
					highScores[index] = 0;
				}
			} else {
				markRecordBuffer = markRMS.getRecord(1);
				inputStream = new ByteArrayInputStream(markRecordBuffer);
				dataStream = new DataInputStream(inputStream);

				// Record 1 is read as five big-endian ints; if it is shorter than 20 bytes,
				// readInt throws and the exception is only printed.
				for (index = 0; index < 5; index++) {
					highScores[index] = dataStream.readInt();
				}

				dataStream.close();
			}

			markRMS.closeRecordStore();

		} catch (Exception exception) {

			System.out.println("read:" + exception.toString());

		}
	}

	/**
	 * Saves only when forceReset is true or the store is empty; otherwise it loads soundSetting
	 * from record 1.
	 */
	private void saveSettings(boolean forceReset) {

		try {
			RecordStore settingsRMS = RecordStore.openRecordStore("setting", true);
			int recordCount = settingsRMS.getNextRecordID() - 1;
			if (forceReset || recordCount == 0) {

				settingsRMS.closeRecordStore();

				// Deleting and recreating the store leaves only the new record, so it gets ID 1,
				// which the read branch expects.
				RecordStore.deleteRecordStore("setting");
				settingsRMS = RecordStore.openRecordStore("setting", true);

				if (recordCount == 0) {
					soundSetting = 0;
				}

				byte[] soundRecordBuffer = new byte[1 + 2];
				soundRecordBuffer[0] = soundSetting;

				// Only the first byte of the buffer is stored, so the record is one byte long.
				settingsRMS.addRecord(soundRecordBuffer, 0, 1);
				settingsRMS.closeRecordStore();
			} else {
				byte[] soundRecordBuffer = new byte[1 + 2];
				settingsRMS.getRecord(1, soundRecordBuffer, 0);
				soundSetting = soundRecordBuffer[0];
				settingsRMS.closeRecordStore();
			}

		} catch (Exception exception) {

			System.out.println("in savesetting" + exception);
			exception.printStackTrace();
		}
	}

	public final void onShow() {
		if (gameCanvas.soundPlayer != null) {
			gameCanvas.soundPlayer.play(1, -1);
		}
	}

	public final void update() {
		if (actionPending) {
			actionPending = false;
			performItem(cursorIndex);
		}
	}
}
