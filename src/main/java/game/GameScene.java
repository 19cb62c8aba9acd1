/*
 * Runs one throw against ten pins. start lays the pins out from a bit mask and hands the throw
 * parameters to Board, then update and tick step a small state machine. State 1 runs the whole
 * simulation at once through ActorList and records which active pins were removed. State 2 then
 * animates the ball frame by frame, and state 3 draws the pins and LineJudge until none of them
 * has more to draw, which clears active. State changes are queued in pendingState and applied at
 * the start of the next update.
 */
package game;

import common.Assets;
import common.CanvasHelper;
import common.GameState;
import common.ScreenMetrics;

import base.MainCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameScene {
				private GameState gameState;
				private Assets assets;
				private CanvasHelper painter;
				private ActorList actors;
				private Board board;
				private LineJudge lineJudge;
				private Block[] blocks;
				/**
				 * 0 = starting, 1 = simulating, 2 = the ball rolling, 3 = showing the result.
				 */
				private byte state;
				/**
				 * -1 means no change is queued; update applies a queued state before running that
				 * state's phase.
				 */
				private byte pendingState;
				private boolean active;
				private int stateTimer;
				/**
				 * Counts animation frames within states 2 and 3; every state change resets it.
				 */
				private int frame;
	private byte activeCount;
	private byte removedCount;
	/**
	 * Bit i set means pin i stands when the throw starts; bits 0 to 9 are used.
	 */
	private short pinMask;
	private short resultMask;

	/**
	 * Board, LineJudge and the ten blocks are registered with ActorList, which simulate drives
	 * later; advanceFrame sorts the blocks array in place, so after a result phase the slot order
	 * follows depth.
	 */
	public GameScene() {
		gameState = GameState.getInstance();
		assets = gameState.getAssets();
		painter = gameState.getCanvasHelper();
		actors = new ActorList();
		board = new Board();
		lineJudge = new LineJudge();
		blocks = new Block[10];
		for (int i = 0; i < 10; ++i) {
			blocks[i] = new Block();
		}
		actors.add(board);
		actors.add(lineJudge);
		actors.add(blocks);
	}

	/**
	 * Clears results from the previous turn; call before start, which lays the pins out from
	 * this mask.
	 */
	public final void setPinMask(short mask) {
		pinMask = mask;
		resultMask = 0;
		activeCount = 0;
		removedCount = 0;
	}

	/**
	 * setPinMask must be called first; setState(0) also resets frame and clears any queued state.
	 */
	public final void start(int aimX, int aimY, int drift, int power, byte spin, int laneCenter) {
		active = true;
		stateTimer = 0;
		frame = 0;
		board.start(aimX, aimY, drift, power, spin, laneCenter);
		layoutPins(pinMask);
		setState((byte) 0);
	}

	public final short getPinMask() {
		return pinMask;
	}

	public final short getResultMask() {
		return resultMask;
	}

	public final byte getCombo() {
		return (byte) board.getCombo();
	}

	public final byte getRemaining() {
		// Pins still standing, for example 10 active minus 4 removed gives 6.
		return (byte) (activeCount - removedCount);
	}

	public final int getState() {
		return state;
	}

	/**
	 * Always reports the key as handled, whatever the state.
	 */
	public final boolean handleKey(int keyCode) {
		// Select skips the rolling animation straight to the result.
		if (keyCode == Canvas.KEY_NUM5 && state == 2) {
			pendingState = 3;
		}
		return true;
	}

	/**
	 * Returns false once the result animation has finished or setResultMask has ended the scene.
	 */
	public final boolean update() {
		if (!active) {
			return active;
		}
		if (stateTimer < 0) {
			stateTimer = 0;
		} else {
			++stateTimer;
		}
		// Because the queued state is applied before dispatch, a state queued in one update runs
		// its phase on the next.
		if (pendingState != -1) {
			setState(pendingState);
		}
		if (state == 0) {
			pendingState = 1;
		} else if (state == 1) {
			// The simulation completes within this single update; addDelay(3) pushes the canvas
			// stall check 6000 ms forward so this long frame is not taken for a pause.
			actors.simulate();
			collectResults();
			pendingState = 2;
			MainCanvas.instance.addDelay(3);
		} else if (state == 3) {
			// Asked on every update in state 3 with the frame that tick advances.
			if (lineJudge.shouldPlaySound(frame)) {
				int sfx;
				// 0 to 2 pins left picks sound 8, 3 to 6 picks 9, and 7 or more picks 10.
				if (getRemaining() < 3) {
					sfx = 8;
				} else if (getRemaining() < 7) {
					sfx = 9;
				} else {
					sfx = 10;
				}
				gameState.soundPlayer.play(sfx);
				// The vibration option shakes the phone briefly as the pins fall.
				if (gameState.vibrationOption == 1) {
					Display.getDisplay(MainCanvas.instance.midlet).vibrate(200);
				}
			}
		}
		return active;
	}

	/**
	 * Called once per frame to draw: state 2 draws the ball and state 3 the result, while states 0
	 * and 1 draw nothing here.
	 */
	public final void tick() {
		if (state == 2) {
			rollBall();
			return;
		}
		if (state == 3) {
			advanceFrame();
		}
	}

	/**
	 * Entering state 2 plays sound 7; every transition resets frame and stateTimer, so each phase
	 * starts its animation from frame 0.
	 */
	private void setState(byte nextState) {
		switch (nextState) {
			case 2:
				gameState.soundPlayer.play(7);
				break;
		}
		state = nextState;
		pendingState = -1;
		stateTimer = 0;
		frame = 0;
	}

	public final void render() {
		if (state == 3) {
			drawResultPanel();
		} else {
			drawHud();
		}
	}

	/**
	 * The corners sit flush against either side of the bottom panel, and labelY is the top of the
	 * upper panel stacked on the bottom panel; the clip is widened to the full screen height, then
	 * reset to the helper's size.
	 */
	private void drawPortraitHud() {

		// compute positions based on the footer image height
		int labelY = MainCanvas.instance.height - assets.bottomPanel.getHeight()
				- assets.upperPanel.getHeight();
		int bottomY = MainCanvas.instance.height;
		// compute left bottom draw location
		int leftX = MainCanvas.instance.centerX - (assets.bottomPanel.getWidth() >> 1);
		int rightX = MainCanvas.instance.centerX + (assets.bottomPanel.getWidth() >> 1);
		painter.setClip(0, 0, MainCanvas.instance.width, ScreenMetrics.screenHeight);

		painter.drawImage(assets.leftCorner, leftX, bottomY, Graphics.BOTTOM | Graphics.RIGHT);
		painter.drawImage(assets.rightCorner, rightX, bottomY, Graphics.BOTTOM | Graphics.LEFT);
		painter.drawImage(assets.topLabel, MainCanvas.instance.centerX, labelY, Graphics.BOTTOM | Graphics.HCENTER);
		painter.drawImage(assets.bottomLabel, MainCanvas.instance.centerX, bottomY, Graphics.TOP | Graphics.HCENTER);
		painter.setClip(0, 0, painter.getWidth(), painter.getHeight());
	}

	private void drawCompactHud() {
		int leftX = MainCanvas.instance.centerX - (assets.bottomPanel.getWidth() >> 1);
		int rightX = MainCanvas.instance.centerX + (assets.bottomPanel.getWidth() >> 1);
		painter.setClip(0, 0, MainCanvas.instance.width, ScreenMetrics.screenHeight);
		painter.drawImage(assets.leftCorner, leftX, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		painter.drawImage(assets.rightCorner, rightX, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		painter.setClip(0, 0, painter.getWidth(), painter.getHeight());
	}

	/**
	 * Stacks the upper panel directly on the bottom panel at the screen bottom; the compact
	 * variant adds only the corners, the full one adds corners and labels, and with neither flag
	 * only the two panels are drawn.
	 */
	public final void drawHud() {
		painter.clear(0);
		painter.drawImage(assets.upperPanel, MainCanvas.instance.centerX,
				MainCanvas.instance.height - assets.bottomPanel.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		painter.drawImage(assets.bottomPanel, MainCanvas.instance.centerX,
				MainCanvas.instance.height, Graphics.BOTTOM | Graphics.HCENTER);

		if (ScreenMetrics.hudEnabled && !ScreenMetrics.fullHud) {
			drawCompactHud();
			return;
		}
		if (ScreenMetrics.fullHud) {
			drawPortraitHud();
		}
	}

	/**
	 * Draws the panels without clearing, passing the rectangle to drawImageOffset; rollBall calls
	 * it with the previous ball sprite's bounds before drawing the next ball frame.
	 */
	public final void drawHudTransformed(int x, int y, int width, int height) {
		painter.drawImageOffset(assets.upperPanel, MainCanvas.instance.centerX,
				MainCanvas.instance.height - assets.bottomPanel.getHeight(), Graphics.BOTTOM | Graphics.HCENTER, x, y,
				width, height);
		painter.drawImageOffset(assets.bottomPanel, MainCanvas.instance.centerX,
				MainCanvas.instance.height, Graphics.BOTTOM | Graphics.HCENTER, x, y, width, height);

		if (ScreenMetrics.hudEnabled && !ScreenMetrics.fullHud) {
			drawCompactHud();
			return;
		}
		if (ScreenMetrics.fullHud) {
			drawPortraitHud();
		}
	}

	/**
	 * On canvases 240 or wider the fill and panel use ScreenMetrics.screenHeight with a widened
	 * clip, because the canvas may have shrunk the helper height by 32 for scene 4; narrower
	 * canvases use the helper's own size.
	 */
	public final void drawResultPanel() {
		if (MainCanvas.instance.width >= 240) {
			painter.setClip(0, 0, MainCanvas.instance.width, ScreenMetrics.screenHeight);
			painter.fillRect(0, 0, MainCanvas.instance.width, ScreenMetrics.screenHeight, 0);
			painter.drawImage(assets.resultPanel, gameState.getCanvasHelper().getHalfWidth(), ScreenMetrics.screenHeight
					- assets.resultPanel.getHeight(), Graphics.TOP | Graphics.HCENTER);
			painter.setClip(0, 0, gameState.getCanvasHelper().getWidth(), gameState.getCanvasHelper().getHeight());
		} else {

			painter.fillRect(0, 0, gameState.getCanvasHelper().getWidth(), gameState.getCanvasHelper().getHeight(), 0);
			painter.drawImage(assets.resultPanel, gameState.getCanvasHelper().getHalfWidth(), gameState.getCanvasHelper().getHeight()
					- assets.resultPanel.getHeight(), Graphics.TOP | Graphics.HCENTER);

		}
	}

	private void rollBall() {
		if (frame > 0) {
			// The rectangle is centred on the previous ball x and starts a quarter of the sprite
			// height above its y; a 20 by 16 sprite at (100, 200) covers x 90 to 110 and y 196 to
			// 212.
			short w = assets.sprites[board.getSpriteIndex(frame - 1)].width;
			short h = assets.sprites[board.getSpriteIndex(frame - 1)].height;
			drawHudTransformed(board.getX(frame - 1) - (w >> 1), board.getY(frame - 1) - (h >> 2), w, h);
		}
		// board.draw returning false means the ball has no more frames, which queues the result
		// phase.
		if (!board.draw(painter, frame++)) {
			pendingState = 3;
		}
	}

	// orders the blocks by descending depth
	private static void sortBlocks(Block[] blockArray) {
		Block background;
		Block foreground;
		for (int i = 0; i < 9; ++i) {
			foreground = blockArray[i];
			for (int j = i + 1; j < 10; ++j) {
				background = blockArray[j];
				// Each pass leaves the highest remaining depth at slot i, so the highest depth is
				// drawn first and lower depths are painted over it.
				if (background.depth > foreground.depth) {
					blockArray[i] = background;
					blockArray[j] = foreground;
					foreground = background;
				}
			}
		}
	}

	private void advanceFrame() {
		drawResultPanel();
		boolean dirty = false;
		sortBlocks(blocks);
		for (int i = 0; i < 10; ++i) {
			dirty |= blocks[i].draw(painter, frame);
		}
		// The non-short-circuit |= still draws LineJudge while blocks are drawing; the scene ends
		// only when no block and not LineJudge report more to draw.
		if (!(dirty |= lineJudge.draw(painter, frame))) {
			active = false;
		}
		++frame;
	}

	/**
	 * Lays out 10 pins as a triangle of rows holding 1, 2, 3 and 4 pins; each row starts half a
	 * step left and one step higher.
	 */
	private void layoutPins(short mask) {
		activeCount = 0;
		int baseX = gameState.getCanvasHelper().getHalfWidth();
		int baseY = gameState.getCanvasHelper().getHeight() - 100;
		int rowShiftX = 14;
		int colStep = 28;
		int rowShiftY = 21;
		if (ScreenMetrics.smallScreen) {
			baseY = gameState.getCanvasHelper().getHeight() - 65;
			rowShiftX = 10;
			colStep = 20;
			rowShiftY = 11;
		}
		int x = baseX;
		int y = baseY;
		for (int index = 0; index < 10; ++index) {
			// Inactive pins still advance x, so each pin keeps a fixed position whatever the
			// mask.
			if (((mask >> index) & 1) == 1) {
				++activeCount;
				blocks[index].setActive(true);
				blocks[index].setPosition(x, y);
			} else {
				blocks[index].setActive(false);
			}
			x += colStep;
			// rows of 1, 2, 3 and 4 pins
			if (index == 0 || index == 2 || index == 5) {
				x = (baseX -= rowShiftX);
				y -= rowShiftY;
			}
		}
	}

	/**
	 * Only pins laid out as active count, so pins 0 and 3 removed give resultMask 9 and
	 * removedCount 2.
	 */
	private void collectResults() {
		removedCount = 0;
		resultMask = 0;
		for (int i = 0; i < 10; ++i) {
			if (blocks[i].isActive() && blocks[i].isRemoved()) {
				resultMask |= (1 << i);
				++removedCount;
			}
		}
	}

	/**
	 * Takes a result from outside the simulation: it keeps only bits 0 to 9, counts them, and ends
	 * the scene by clearing active, leaving activeCount as it was.
	 */
	public final void setResultMask(short resultMask) {
		removedCount = 0;
		this.resultMask = 0;
		for (int i = 0; i < 10; ++i) {
			if (((resultMask >> i) & 1) == 1) {
				this.resultMask |= (1 << i);
				++removedCount;
			}
		}
		active = false;
	}
}
