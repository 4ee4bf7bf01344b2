/*
 * Runs a three-phase spin round on the canvas. Phase 0 computes the layout from the screen and
 * image sizes, phase 1 is the play loop, and phase 2 shows a result panel until the reward is
 * collected. In phase 1 a marker bounces along a vertical bar. Each fire key or tap spends one of
 * five swipes and adds a bonus to winPending, scaled by the marker's distance from the bar's
 * middle. update drains winPending over time, spins the spinner faster while it is high and scores
 * a hit every 18 spinner frames; render draws what update and the refresh methods last computed.
 * Collecting adds hits times the current multiplier to GameState.gold and replaces the scene with
 * a SpinnerScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SpinScreen implements GameScreen
{
	// state labels
	private String			minText;
	private String			spinPrefix;
	private String			swipePrefix;
	// label text geometry
	private int				rewardBoxHeight;
	private int				spinnerFrame;
	private int				labelTextY;
	// spin flow controls
	private int				markerSpeed;
	private int				frameMs;
	private int				frameDelay;
	/**
	 * Points still to drain in phase 1. It sets the spinner and marker speeds and is copied into
	 * GameState.wins; reaching zero after a swipe ends play.
	 */
	private int				winPending;
	private int				tickAccum;
	private int				spinTick;
	/**
	 * Spinner frames since the last hit; each time it passes 18, one hit is scored.
	 */
	private int				spinCounter;
	private int				tickInterval;
	private int				maxTime;
	// reward meters
	private int				columns;
	private int				meterFill;
	private int				rewardBoxWidth;
	private int				rewardBoxX;
	private int				rewardBoxY;
	private int				rewardTextY;
	private int				meterX;
	private int				meterY;
	private int				meterWidth;
	private int				meterHeight;
	/**
	 * Set once hits reach the current target, after which the meter and multiplier level stop
	 * changing for the rest of the round.
	 */
	private boolean			rewardGiven;
	private int				multX;
	private int				multY;
	private int				multTextX;
	private int				multTextY;
	private int				meterFillHeight;
	// hint area
	private int				tipX;
	private int				tipY;
	/**
	 * True until the first swipe. While true, the hand and play button show instead of the swipe
	 * hint, and the hand bobs.
	 */
	private boolean			firstFrame;
	// hints and coins
	private int				goldRowX;
	private int				winsRowX;
	private int				coinX;
	private int				goldTextX;
	private int				speedIconX;
	// slot machine
	private int				speedIconY;
	private int				collectTextOffsetY;
	private int				collectX;
	private int				collectY;
	private int				barMiddle;
	private int				gapSize;
	private int				spinnerX;
	private int				spinnerY;
	private int				buttonY;
	// dialog offsets
	private int				blinkOffset;
	private int				blinkStep;
	private int				titleY;
	private int				markerStep;
	private int				handOffsetX;
	private int				handOffsetY;
	private int				playX;
	private int				playY;
	// victory screen
	private int				panelWidth;
	private int				panelLeft;
	private int				panelHeight;
	private int				panelTop;
	private int				padding;
	private int				coinOffsetY;
	private int				labelOffsetY;
	// gameplay
	private int				markerOffset;
	private String[]		labels		= new String[10];
	/**
	 * An x and y for each result label, except slot 6, whose second entry is the coin's x just
	 * after the gold text.
	 */
	private int[][]			labelPositions	= new int[10][2];
	private int				coinY;
	private int				winsTextX;
	// slot machine bar
	private int				gameBarX;
	private int				gameBarY;
	private int				markerWidth;
	private int				markerHeight;
	private int				markerX;
	private int				markerY;
	// strings for display
	private int				rewardTextX;
	private String			goldText;
	private String			winsText;
	private String			hintText;
	private String			rewardText;
	private String			multiplierText;
	private Canvas			canvas;
	/**
	 * 0 means the layout is built on the next update, 1 runs play and 2 shows the result panel;
	 * render and the input methods switch on it too.
	 */
	private int				phase;

	/**
	 * Only sets starting values; the layout waits for the first update because phase starts at 0.
	 * tickInterval (250 ms) paces the drain, and maxTime with frameMs sets the spinner frame
	 * delay.
	 */
	SpinScreen(Canvas canvas)
	{
		this.spinTick = 0;
		this.markerOffset = 0;
		this.spinCounter = 0;
		this.rewardGiven = false;
		this.firstFrame = true;
		this.spinnerFrame = 0;
		this.blinkOffset = 0;
		this.blinkStep = 1;
		this.markerSpeed = 4;
		this.tickInterval = 250;
		this.maxTime = 60000;
		this.frameMs = 18;

		this.canvas = canvas;
		GameState.paused = 0;
		this.phase = 0;
	}

	@Override
	public final void stop()
	{
	}

	@Override
	public final void update(long elapsed)
	{
		// Elapsed milliseconds since the last update, truncated to int; every timer in phase 1
		// runs on it.
		int delta = (int) elapsed;
		switch (this.phase)
		{
			// initialize spin
			case 0:
				// ui
				UiLayout.reloadBackground();
				UiLayout.loadSpinnerImages(GameState.levelNodes[GameState.currentLevel][1],
						GameState.levelNodes[GameState.currentLevel][3]);
				GameState.recalcScore();
				this.rewardGiven = false;
				this.firstFrame = true;

				// A round starts with five swipes and no hits; the hint shows the swipes left out
				// of 5.
				GameState.lives = 5;
				GameState.hits = 0;
				this.winPending = 0;
				// Base marker speed in pixels per update: one 45th of the bar, at least 1. For
				// example, a 180 px bar gives 4.
				this.markerStep = UiLayout.gameBarHeight / 45;
				if (this.markerStep < 1)
				{
					this.markerStep = 1;
				}
				// Not clamped like markerStep, so this can be 0 on short bars. It is rebuilt from
				// markerStep at the end of every phase-1 update, so it only matters for the first
				// frame.
				this.markerSpeed = UiLayout.gameBarHeight / 45;
				this.spinCounter = 0;
				// A shift binds looser than minus or plus, so a - b >> 1 halves the whole
				// difference; here it centres the hand on the play button image.
				this.handOffsetX = UiLayout.playWidth - UiLayout.handWidth >> 1;
				this.handOffsetY = UiLayout.playHeight - UiLayout.handHeight >> 1;
				this.blinkOffset = 0;
				this.blinkStep = 1;
				System.out.println("Resources.iDialogW: " + UiLayout.dialogWidth);
				System.out.println("Defines.WIDTH: " + DisplaySize.WIDTH);
				// Dialog tile columns per label row. A 240 px screen with 16 px tiles gives 240 /
				// 48 + 2 = 7, and screens 130 px wide or less get two more.
				this.columns = DisplaySize.WIDTH / (3 * UiLayout.dialogWidth) + 2;
				if (DisplaySize.WIDTH <= 130)
				{
					this.columns += 2;
				}
				// Vertical offset that centres one font line in a label row three dialog tiles
				// high.
				this.labelTextY = 3 * UiLayout.dialogHeight - FontManager.fontHeight(0) >> 1;
				// The wins row starts where its first columns - 1 tiles end exactly at the right
				// edge; the gold row starts one tile past the left edge.
				this.winsRowX = DisplaySize.WIDTH - (this.columns - 1) * UiLayout.dialogWidth;
				this.goldRowX = -UiLayout.dialogWidth;
				this.coinY = 3 * UiLayout.dialogHeight - UiLayout.coinHeight >> 1;
				this.speedIconY = 3 * UiLayout.dialogHeight - UiLayout.speedIconHeight >> 1;
				// Places the button 10 px below where the bottom of a screen-centred spinner would
				// be.
				this.buttonY = (DisplaySize.HEIGHT >> 1) + (UiLayout.spinnerHeight >> 1) + 10;
				this.rewardBoxWidth = DisplaySize.WIDTH >> 1;
				this.rewardBoxHeight = FontManager.fontHeight(0) * 3;
				// Each gap is a quarter of the height left after six tile rows, the reward box,
				// the spinner and one text line; for example, 320 - 96 - 42 - 100 - 14 = 68 gives
				// 17. The reward box, spinner and hint stack below the top band with one gap
				// before each.
				this.gapSize = DisplaySize.HEIGHT - 6 * UiLayout.dialogHeight - this.rewardBoxHeight
						- UiLayout.spinnerHeight - FontManager.fontHeight(0) >> 2;
				this.rewardBoxX = DisplaySize.WIDTH - this.rewardBoxWidth >> 1;
				this.rewardBoxY = 3 * UiLayout.dialogHeight + this.gapSize;
				this.spinnerX = DisplaySize.WIDTH - UiLayout.spinnerWidth >> 1;
				this.spinnerY = this.rewardBoxY + this.rewardBoxHeight + this.gapSize;
				this.tipY = this.spinnerY + UiLayout.spinnerHeight + this.gapSize;
				// With the box three lines high, this is 1.5 lines below its top, under the meter,
				// which starts half a line down.
				this.rewardTextY = this.rewardBoxY + this.rewardBoxHeight - 3 * FontManager.fontHeight(0) / 2;
				// The meter is the status bar image plus a 1 px border on each side, centred
				// across the screen.
				this.meterWidth = UiLayout.statusBarWidth + 2;
				this.meterHeight = UiLayout.statusBarHeight + 2;
				this.meterX = DisplaySize.WIDTH - this.meterWidth >> 1;
				this.meterY = this.rewardBoxY + FontManager.fontHeight(0) / 2;
				// The multiplier badge sits to the right of the meter; half the height difference
				// between them serves as both the gap and the vertical centring.
				this.multX = this.meterX + this.meterWidth + (this.meterHeight - UiLayout.statBgHeight >> 1);
				this.multY = this.meterY + (this.meterHeight - UiLayout.statBgHeight >> 1);
				this.multTextX = this.multX;
				this.multTextY = this.multY + (UiLayout.statBgHeight - FontManager.fontHeight(0) >> 1);
				this.meterFill = 0;
				this.meterFillHeight = UiLayout.statusBarHeight;
				// The bar stands one bar-width in from the right edge and is centred vertically.
				// panel2 frames it with a bar-width margin above, below and to the left.
				this.gameBarX = DisplaySize.WIDTH - (UiLayout.gameBarWidth << 1);
				this.gameBarY = DisplaySize.HEIGHT - UiLayout.gameBarHeight >> 1;
				UiLayout.setPanel2(DisplaySize.WIDTH - UiLayout.gameBarWidth * 3, this.gameBarY - UiLayout.gameBarWidth,
						UiLayout.gameBarWidth << 2, UiLayout.gameBarHeight + (UiLayout.gameBarWidth << 1));
				// The 3 px marker overhangs the bar by 1 px on each side.
				this.markerWidth = UiLayout.gameBarWidth + 2;
				this.markerHeight = 3;
				this.markerX = this.gameBarX - 1;
				this.markerY = this.gameBarY;
				// The marker offset that computeBonus treats as full value.
				this.barMiddle = UiLayout.gameBarHeight >> 1;
				this.initTexts();
				this.refreshSpins();
				this.refreshReward();
				this.refreshWins();
				this.phase = 1;
				break;
			case 1:
				// scroll animation
				if (this.winPending > 0)
				{
					// The frame delay falls as winPending grows: 60000 / (18 * 100) gives 33 ms
					// per spinner frame with 100 pending, and 333 ms with 10.
					this.frameDelay = this.maxTime / (this.frameMs * this.winPending);
					// winPending drains once for each 250 ms of accumulated time; leftover time
					// carries into the next tick.
					if ((this.tickAccum += delta) >= this.tickInterval)
					{
						this.tickAccum -= this.tickInterval;
						// Drains by 4 near the end; otherwise it drains by a 24th of what lies
						// above GameState.slot * GameState.maxSpeed. For example, 500 pending with
						// 20 there drains 480 / 24 = 20, leaving 480.
						int remaining = this.winPending - (0 + GameState.slot * GameState.maxSpeed);
						if (this.winPending <= 50 || remaining <= 50)
						{
							this.winPending -= 4;
						} else
						{
							this.winPending -= remaining / 24;
						}
						// Reaching zero clears GameState.wins and rebuilds all label texts;
						// refreshWins then writes the zero back.
						if (this.winPending <= 0)
						{
							this.winPending = 0;
							GameState.wins = 0;
							this.initTexts();
						}
						this.refreshWins();
					}
					this.spinTick += delta;
					if (this.spinTick >= this.frameDelay)
					{
						// Several frames can pass in one update, so whole frames are counted and
						// only the remainder is kept.
						int ticks = this.spinTick / this.frameDelay;
						this.spinTick -= ticks * this.frameDelay;
						this.spinnerFrame += ticks;
						// A hit is scored each time the counter passes 18: 17 plus 3 frames gives
						// 20, one hit, leaving 2.
						if ((this.spinCounter += ticks) > 18)
						{
							this.spinCounter -= 18;
							GameState.hits++;
							this.refreshReward();
						}
						// spinnerFrame indexes the six spinner images, so it must stay in 0..5. The
						// second check catches a jump of more than 6 frames in one update.
						if (this.spinnerFrame > 5)
						{
							this.spinnerFrame -= 6;
						}
						if (this.spinnerFrame < 0 || this.spinnerFrame > 5)
						{
							this.spinnerFrame = 0;
						}
					}
				}
				// Play ends when nothing is left to drain and at least one swipe has been spent;
				// swipes spent while draining keep it going. The result panel layout is built
				// once, here.
				if (this.winPending <= 0 && GameState.lives < 5)
				{
					// The outer panel is four-fifths of the screen wide. Its height sums the
					// collect button, two text lines, a digit row, the inner panel and four
					// paddings, and titleY centres it vertically.
					int barWidth = 4 * DisplaySize.WIDTH / 5;
					this.padding = FontManager.fontHeight(0);
					this.panelWidth = 4 * DisplaySize.WIDTH / 5 - (this.padding << 1);
					this.panelHeight = (this.padding << 1) + FontManager.fontHeight(0)
							+ UiLayout.statBgHeight;
					int barHeight = UiLayout.buttonOffHeight + 2 * FontManager.fontHeight(0)
							+ UiLayout.digitSizes[0][0] + this.panelHeight + 4 * this.padding;
					this.titleY = DisplaySize.HEIGHT - barHeight >> 1;
					if (GameState.topScore < GameState.hits)
					{
						GameState.topScore = GameState.hits;
					}
					// Result texts: title, hits drawn as digits, top score, reward title, hits
					// beside the multiplier, gold to collect (hits times the multiplier) and the
					// collect caption.
					this.labels[0] = GameMidlet.texts.getString2("SPIN").toUpperCase();
					this.labels[1] = new StringBuffer().append("").append(GameState.hits).toString();
					this.labels[2] = new StringBuffer()
							.append(GameMidlet.texts.getString2("TOP_SCORE").toUpperCase()).append(": ").append(GameState.topScore)
							.toString();
					this.labels[3] = GameMidlet.texts.getString2("REWARD").toUpperCase();
					this.labels[5] = new StringBuffer().append("").append(GameState.hits).toString();
					this.labels[6] = new StringBuffer().append("")
							.append(GameState.hits * GameState.levelTable[GameState.penalty][0]).toString();
					this.labels[7] = GameMidlet.texts.getString2("COLLECT").toUpperCase();
					this.labelPositions[0][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.labels[0], 0) >> 1;
					this.labelPositions[0][1] = this.titleY + this.padding;
					// Digit strings are measured as their length times the digit image width, not
					// by the font.
					this.labelPositions[1][0] = DisplaySize.WIDTH
							- this.labels[1].length() * UiLayout.digitSizes[0][0] >> 1;
					this.labelPositions[1][1] = this.labelPositions[0][1] + FontManager.fontHeight(0);
					this.labelPositions[2][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.labels[2], 0) >> 1;
					this.labelPositions[2][1] = this.labelPositions[1][1] + UiLayout.digitSizes[0][1];
					this.labelPositions[3][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.labels[3], 0) >> 1;
					this.labelPositions[3][1] = this.labelPositions[2][1] + (FontManager.fontHeight(0) << 1);
					// Row 4 centres the hit digits together with the multiplier badge, which multX
					// places right after them.
					this.labelPositions[4][0] = DisplaySize.WIDTH - this.labels[1].length()
							* UiLayout.digitSizes[0][0] - UiLayout.statBgWidth >> 1;
					this.labelPositions[4][1] = this.labelPositions[0][1] + FontManager.fontHeight(0);
					// Centres the gold amount and its coin together; slot [6][1] stores the coin's
					// x, just after the text.
					this.labelPositions[6][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.labels[6], 0)
							- UiLayout.coinWidth >> 1;
					this.labelPositions[6][1] = this.labelPositions[6][0] + FontManager.stringWidth(this.labels[6], 0);
					this.panelLeft = DisplaySize.WIDTH - this.panelWidth >> 1;
					this.panelTop = this.labelPositions[2][1] + FontManager.fontHeight(0) + this.padding;
					// The collect button is ten sprite tiles wide, centred, and placed one padding
					// below the inner panel.
					this.collectX = DisplaySize.WIDTH - UiLayout.buttonOffWidth * 10 >> 1;
					this.collectY = this.panelTop + this.panelHeight + this.padding;
					// Centres two text lines on the button: the gold amount and the collect
					// caption.
					this.collectTextOffsetY = UiLayout.buttonOffHeight - (FontManager.fontHeight(0) << 1) >> 1;
					UiLayout.setPanel(DisplaySize.WIDTH - barWidth >> 1, this.titleY, barWidth, barHeight);
					this.coinOffsetY = FontManager.fontHeight(0) - UiLayout.coinHeight >> 1;
					this.multX = this.labelPositions[4][0] + this.labels[1].length() * UiLayout.digitSizes[0][0];
					this.multY = this.panelTop + this.padding + FontManager.fontHeight(0);
					this.multTextX = this.multX
							+ (UiLayout.statBgWidth - FontManager.stringWidth(this.multiplierText, 0) >> 1);
					this.multTextY = this.multY + (UiLayout.statBgHeight - FontManager.fontHeight(0) >> 1);
					this.labelOffsetY = UiLayout.statBgHeight - UiLayout.digitSizes[0][1] >> 1;
					this.phase = 2;
				}
				// The marker moves by markerSpeed and reverses at either end of the bar, where it
				// is clamped to 0..gameBarHeight.
				this.markerOffset += this.markerSpeed;
				if (this.markerOffset <= 0 || this.markerOffset >= UiLayout.gameBarHeight)
				{
					if (this.markerOffset <= 0)
					{
						this.markerOffset = 0;
					} else
					{
						this.markerOffset = UiLayout.gameBarHeight;
					}
					this.markerSpeed = -this.markerSpeed;
				}
				// The speed keeps its direction, but its size is rebuilt every update as
				// markerStep plus winPending / 30, so the marker moves faster while points are
				// pending; for example, 4 + 90 / 30 = 7.
				if (this.markerSpeed < 0)
				{
					this.markerSpeed = -this.markerStep - this.winPending / 30;
				} else
				{
					this.markerSpeed = this.markerStep + this.winPending / 30;
				}
				// first screen stuff
				if (this.firstFrame)
				{
					// Before the first swipe, blinkOffset swings between 6 and -6, reversing at
					// each end; render uses a third of it, up to 2 px, to bob the hand.
					this.blinkOffset += this.blinkStep;
					if (Math.abs(this.blinkOffset) == 6)
					{
						this.blinkStep = -this.blinkStep;
					}
				}
			default:
				break;
		}
		// A repaint is requested after every update, in every phase.
		this.canvas.repaint();
	}

	@Override
	public final void render(Graphics graphics)
	{
		switch (this.phase)
		{
			// Nothing is drawn until phase 0 has built the layout.
			case 0:
				return;

			case 1:
				// background and meter
				UiLayout.drawBackground(graphics);
				graphics.drawImage(UiLayout.spinnerImages[this.spinnerFrame], this.spinnerX, this.spinnerY, 0);
				this.drawLabel(this.goldRowX, this.goldTextX, this.goldText, graphics);
				this.drawLabel(this.winsRowX, this.winsTextX, this.winsText, graphics);
				graphics.drawImage(UiLayout.coinImage, this.coinX, this.coinY, 0);
				graphics.drawImage(UiLayout.speedIconImage, this.speedIconX, this.speedIconY, 0);
				UiLayout.setPanel(this.rewardBoxX, this.rewardBoxY, this.rewardBoxWidth, this.rewardBoxHeight);
				UiLayout.drawPanel(graphics);
				FontManager.drawString(graphics, this.rewardText, this.rewardTextX, this.rewardTextY, 0);
				graphics.setColor(3296857);
				// Fills the meter's border colour, clips to meterFill so only that much of the
				// status bar image shows, then restores a full-screen clip so later images are not
				// cut.
				graphics.fillRect(this.meterX, this.meterY, this.meterWidth, UiLayout.statusBarHeight + 2);
				graphics.setClip(this.meterX + 1, this.meterY + 1, this.meterFill, this.meterFillHeight);
				graphics.drawImage(UiLayout.statusBarImage, this.meterX + 1, this.meterY + 1, 0);
				graphics.setClip(0, 0, DisplaySize.WIDTH, DisplaySize.HEIGHT);
				graphics.drawImage(UiLayout.statBgImage, this.multX, this.multY, 0);
				FontManager.drawString(graphics, this.multiplierText, this.multTextX, this.multTextY, 0);
				if (!this.firstFrame)
				{
					FontManager.drawString(graphics, this.hintText, this.tipX, this.tipY, 0);
				}
				UiLayout.drawPanel2(graphics);
				graphics.drawImage(UiLayout.gameBarImage, this.gameBarX, this.gameBarY, 0);
				graphics.setColor(0);
				graphics.fillRect(this.markerX, this.markerY + this.markerOffset, this.markerWidth, this.markerHeight);
				UiLayout.drawSlot(2, 6, graphics);
				// The hand bobs over the play button until the first swipe; the play button image
				// itself is skipped on screens 480 px wide or more.
				if (this.firstFrame)
				{
					this.playX = DisplaySize.WIDTH - UiLayout.playWidth >> 1;
					this.playY = this.tipY - (UiLayout.playHeight >> 1) + (FontManager.fontHeight(0) >> 1);
					if (DisplaySize.WIDTH < 480)
					{
						graphics.drawImage(UiLayout.playButtonImage, this.playX, this.playY, 0);
					}
					graphics.drawImage(UiLayout.handImage, this.playX + this.handOffsetX, this.playY + this.handOffsetY
							+ this.blinkOffset / 3, 0);
				}
				return;

			// Result panel: title, hit digits and top score, then the inner panel with hits and
			// multiplier, the collect button with the gold amount and coin, and the gold row.
			case 2:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				FontManager.drawString(graphics, this.labels[0], this.labelPositions[0][0], this.labelPositions[0][1], 0);
				UiLayout.drawDigits(graphics, this.labels[1], this.labelPositions[1][0], this.labelPositions[1][1], 0,
						0);
				FontManager.drawString(graphics, this.labels[2], this.labelPositions[2][0], this.labelPositions[2][1], 0);
				graphics.setColor(14411243);
				graphics.fillRect(this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight);
				FontManager.drawString(graphics, this.labels[3], this.labelPositions[3][0], this.panelTop + this.padding, 0);
				UiLayout.drawDigits(graphics, this.labels[5], this.labelPositions[4][0], this.panelTop
						+ this.padding + FontManager.fontHeight(0) + this.labelOffsetY, 0, 0);
				graphics.drawImage(UiLayout.statBgImage, this.multX, this.multY, 0);
				FontManager.drawString(graphics, this.multiplierText, this.multTextX, this.multTextY, 0);
				UiLayout.drawSpriteRow(graphics, UiLayout.buttonOnSprite, this.collectX, this.collectY, 10);
				FontManager.drawString(graphics, this.labels[6], this.labelPositions[6][0], this.collectY
						+ this.collectTextOffsetY, 1);
				graphics.drawImage(UiLayout.coinImage, this.labelPositions[6][1], this.collectY + this.coinOffsetY
						+ this.collectTextOffsetY, 0);
				FontManager.drawString(graphics, this.labels[7], DisplaySize.WIDTH
						- FontManager.stringWidth(this.labels[7], 0) >> 1, this.collectY + FontManager.fontHeight(0)
						+ this.collectTextOffsetY, 1);
				this.drawLabel(this.goldRowX, this.goldTextX, this.goldText, graphics);
				graphics.drawImage(UiLayout.coinImage, this.coinX, this.coinY, 0);

			default:
				break;
		}

	}

	// scales the amount down by how far the marker is from the bar's middle
	private int computeBonus(int amount)
	{
		// The bonus falls linearly with distance from barMiddle. On a 180 px bar, an offset of 45
		// is 45 away, which takes off 50 percent, so 200 becomes 100; at either end the bonus is
		// 0.
		int diff = Math.abs(this.barMiddle - this.markerOffset);
		int percentage = 0;
		percentage = diff * 100 / (UiLayout.gameBarHeight >> 1);
		System.out.println(amount + " --> " + amount * (100 - percentage) / 100);
		return amount * (100 - percentage) / 100;
	}

	/**
	 * Builds every label text from GameMidlet.texts and GameState and recomputes the x positions
	 * that depend on text width. columns and winsRowX must already be set.
	 */
	private void initTexts()
	{
		this.minText = GameMidlet.texts.getString2("MIN").toUpperCase();
		this.spinPrefix = new StringBuffer().append(GameMidlet.texts.getString2("SPIN").toUpperCase())
				.append(": ").toString();
		this.swipePrefix = new StringBuffer().append(GameMidlet.texts.getString2("SWIPES").toUpperCase())
				.append(": ").toString();
		this.goldText = new StringBuffer().append("").append(GameState.gold).toString();
		this.winsText = new StringBuffer().append(GameState.wins).append(" / ").append(this.minText)
				.toString();
		// The coin x is centred with its text in the first row; the text starts just after the
		// coin.
		this.coinX = (this.columns - 1) * UiLayout.dialogWidth
				- FontManager.stringWidth(this.goldText, 0) - UiLayout.coinWidth >> 1;
		this.goldTextX = this.coinX + UiLayout.coinWidth;
		this.winsTextX = this.winsRowX + ((this.columns - 1) * UiLayout.dialogWidth - FontManager.stringWidth(
				this.winsText, 0) >> 1);
		// Replaces the value from the line above: it makes room for the speed icon and a
		// quarter-icon gap after the text.
		this.winsTextX = this.winsRowX
				+ ((this.columns - 1) * UiLayout.dialogWidth - FontManager.stringWidth(this.winsText, 0)
						- UiLayout.speedIconWidth - (UiLayout.speedIconWidth >> 2) >> 1);
		this.speedIconX = this.winsTextX + FontManager.stringWidth(this.winsText, 0)
				+ (UiLayout.speedIconWidth >> 2);
		this.hintText = new StringBuffer().append(this.swipePrefix).append(GameState.lives).append("/5")
				.toString();
		this.tipX = DisplaySize.WIDTH - FontManager.stringWidth(this.hintText, 0) >> 1;
		this.rewardText = new StringBuffer().append(this.spinPrefix).append(GameState.hits).toString();
		this.rewardTextX = DisplaySize.WIDTH - FontManager.stringWidth(this.rewardText, 0) >> 1;
	}

	/**
	 * Draws one row of label background tiles at rowX and its text at x textX.
	 */
	private void drawLabel(int rowX, int textX, String text, Graphics graphics)
	{
		// Tile rows start at the top of the screen (y 0), and the text is lowered by labelTextY.
		UiLayout.drawTripleRowAt(graphics, rowX, 0, this.columns);
		FontManager.drawString(graphics, text, textX, 0 + this.labelTextY, 0);
	}

	private static boolean hasSwipes()
	{
		// Swipes are counted in GameState.lives; a round grants five.
		return GameState.lives > 0;
	}

	@Override
	public final void start()
	{
		// Acts on the flags KeyInput keeps and on soft-key flags set by pointerPressed. In phase 1
		// the right soft key leaves for the next screen, and fire spends a swipe if any remain.
		switch (this.phase)
		{
			case 1:
				if (KeyInput.rightSoftKey)
				{
					openNextScreen();
				}
				if (KeyInput.fireKey && hasSwipes())
				{
					spendSwipe(computeBonus(GameState.goalScore));
				}
				return;

			case 2:
				// Fire collects. Gold grows by hits times the multiplier and hits add to flag; a
				// flag reaching bonusFor(progress) carries the rest over, advances progress and
				// sets paused.
				if (KeyInput.fireKey)
				{
					GameState.gold += GameState.hits * GameState.levelTable[GameState.penalty][0];
					GameState.flag += GameState.hits;
					if (GameState.flag >= GameState.bonusFor(GameState.progress))
					{
						GameState.flag -= GameState.bonusFor(GameState.progress);
						GameState.progress++;
						GameState.paused = 1;
					}
					// bossHealth is flag scaled to the status bar width against the next
					// threshold; for example, flag 30 of 50 on a 60 px bar gives 36.
					GameState.bossHealth = GameState.flag * UiLayout.statusBarWidth
							/ GameState.bonusFor(GameState.progress);
					openNextScreen();
				}
			default:
				break;
		}
	}

	@Override
	public final void pointerPressed(int x, int y)
	{
		// A tap in a soft-key slot sets that soft flag alone and goes through start, so it acts
		// like the soft key.
		if (UiLayout.isInLeftSlots(x, y))
		{
			KeyInput.leftSoftKey = true;
			KeyInput.rightSoftKey = false;
			start();
			return;
		}
		if (UiLayout.isInRightSlots(x, y))
		{
			KeyInput.leftSoftKey = false;
			KeyInput.rightSoftKey = true;
			start();
			return;
		}
		switch (this.phase)
		{
			// Any other tap in phase 1 spends a swipe.
			case 1:
				if (hasSwipes())
				{
					spendSwipe(computeBonus(GameState.goalScore));
				}
				return;

			case 2:
				// Only a tap on the ten-tile collect button collects the reward.
				if (UiLayout.isInButton(this.collectX, this.collectY, x, y, 10))
				{
					GameState.gold += GameState.hits * GameState.levelTable[GameState.penalty][0];
					GameState.flag += GameState.hits;
					if (GameState.flag >= GameState.bonusFor(GameState.progress))
					{
						GameState.flag -= GameState.bonusFor(GameState.progress);
						GameState.progress++;
					}
					GameState.bossHealth = GameState.flag * UiLayout.statusBarWidth
							/ GameState.bonusFor(GameState.progress);
					openNextScreen();
				}
			default:
				break;
		}
	}

	private void openNextScreen()
	{
		// The new SpinnerScreen becomes both the current and the menu scene, and any pause scene
		// is dropped.
		Display2.currentScene = Display2.menuScene = new SpinnerScreen(this.canvas);
		Display2.pauseScene = null;
	}

	@Override
	public final void pointerReleased(int x, int y)
	{
	}

	@Override
	public final void keyPressed(int keyCode)
	{
	}

	private void spendSwipe(int bonus)
	{
		// A swipe costs one life, hides the first-screen hand and adds its bonus to winPending,
		// capped at GameState.totalPoints.
		GameState.lives--;
		this.refreshSpins();
		this.firstFrame = false;
		winPending += bonus;
		if (winPending >= GameState.totalPoints)
		{
			winPending = GameState.totalPoints;
		}
		this.refreshWins();
	}

	private void refreshWins()
	{
		// Copies winPending into GameState.wins, then re-centres the text together with the speed
		// icon, placed a quarter-icon after the text.
		GameState.wins = winPending;
		this.winsText = new StringBuffer().append(GameState.wins).append(" / ").append(this.minText)
				.toString();
		this.winsTextX = this.winsRowX + ((this.columns - 1) * UiLayout.dialogWidth - FontManager.stringWidth(
				this.winsText, 0) - UiLayout.speedIconWidth - (UiLayout.speedIconWidth >> 2) >> 1);
		this.speedIconX = this.winsTextX + FontManager.stringWidth(this.winsText, 0)
				+ (UiLayout.speedIconWidth >> 2);
	}

	private void refreshReward()
	{
		if (!this.rewardGiven)
		{
			// The meter width is hits as a share of the target in column 1 of the current
			// levelTable row; for example, 5 of 10 on a 60 px bar fills 30 px. Reaching the target
			// raises difficulty and penalty once per round, with penalty capped at 6, which moves
			// the multiplier to the next row.
			this.meterFill = GameState.hits * UiLayout.statusBarWidth
					/ GameState.levelTable[GameState.penalty][1];
			if (GameState.hits >= GameState.levelTable[GameState.penalty][1])
			{
				GameState.difficulty++;
				if (++GameState.penalty >= 6)
				{
					GameState.penalty = 6;
				}
				this.rewardGiven = true;
			}
		}
		// The badge text comes from column 0 of the current row and is centred in the badge.
		this.multiplierText = new StringBuffer().append("X")
				.append(GameState.levelTable[GameState.penalty][0]).toString();
		this.multTextX = this.multX
				+ (UiLayout.statBgWidth - FontManager.stringWidth(this.multiplierText, 0) >> 1);
		this.rewardText = new StringBuffer().append(this.spinPrefix).append(GameState.hits).toString();
		this.rewardTextX = DisplaySize.WIDTH - FontManager.stringWidth(this.rewardText, 0) >> 1;
	}

	private void refreshSpins()
	{
		// tipY is placed half a line below buttonY.
		this.hintText = new StringBuffer().append(this.swipePrefix).append(GameState.lives).append("/5")
				.toString();
		this.tipX = DisplaySize.WIDTH - FontManager.stringWidth(this.hintText, 0) >> 1;
		this.tipY = this.buttonY + (FontManager.fontHeight(0) >> 1);
	}

}
