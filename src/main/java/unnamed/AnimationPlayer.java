/*
 * Plays a horizontal strip of equal-width frames, advanced one tick at a time by nextFrame and
 * drawn by paint. After a non-looping run ends, currentFrame is -1, isFinished reports it, and
 * paint keeps showing the last frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationPlayer {

	public byte currentFrame;

	public byte frameIndex;

	public byte frameCount;

	public byte frameDuration;

	private short ticks;

	private boolean looping;

	public int transform;

	public int savedTransform;

	private int frameWidth;

	private int frameHeight;

	public SpriteFrame[] frames;

	public AnimationPlayer(byte frameDuration) {
		currentFrame = 0;
		frameCount = 0;
		this.frameDuration = frameDuration;
		ticks = 0;
		looping = true; // 默认循环播放
		frameIndex = 0;
		frameWidth = 0;
		frameHeight = 0;
		frames = null;
	}

	public final void loadFrames(Image image, byte frameCount) {
		if (image == null) {
			return;
		}
		// Integer division: a 125-pixel strip cut into 5 frames gives 25-pixel frames, and any
		// remainder pixels on the right are never drawn.
		frameWidth = image.getWidth() / frameCount;
		frameHeight = image.getHeight();
		this.frameCount = frameCount;

		frames = new SpriteFrame[frameCount];
		int startX = 0;
		int startY = 0;
		for (int j = 0; j < frameCount; j++) {
			frames[j] = SpriteFrame.create(image, (short) startX, (short) startY, (short) frameWidth,
					(short) frameHeight);
			startX += frameWidth;
		}
	}

	public final void paint(Graphics g, short xPos, short yPos) {
		if (currentFrame == -1) {
			frameIndex = (byte) (frameCount - 1);
		} else {
			frameIndex = currentFrame;
		}

		if (frames[frameIndex] == null) {
			return;
		}

		savedTransform = frames[frameIndex].transform;
		// The player's transform is swapped into the shared frame only for this draw and then
		// restored, so the frame's own transform is left unchanged.
		frames[frameIndex].transform = transform;
		frames[frameIndex].draw(g, xPos, yPos);
		frames[frameIndex].transform = savedTransform;
	}

	public final void setLooping(boolean isLooping) {
		looping = isLooping;
		if (isLooping) {
			reset();
		}
	}

	public final boolean isFinished() {
		if (currentFrame == -1) {
			return true;
		}
		return false;
	}

	private void reset() {
		currentFrame = 0;
		ticks = 0;
	}

	public final void nextFrame() {
		if (currentFrame == -1) {
			return;
		}

		// Post-increment means a frame lasts frameDuration + 1 calls: with frameDuration 5 the
		// frame advances on the sixth call.
		if (ticks++ >= frameDuration) {
			currentFrame++;
			ticks = 0;

			if (looping) {
				currentFrame %= frameCount;
			} else {
				if (currentFrame >= frameCount) {
					currentFrame = -1;
				}
			}
		}
	}

}
