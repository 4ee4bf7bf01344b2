import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Result screen with three phases: 0 lays out the screen once, 1 runs the spin and the bouncing
 * marker, 2 shows the collect panel. phase is read by update, render, start and pointerPressed
 * alike.
 */
public final class SpinScreen implements GameScreen
{
	// state labels
	private String			minText;
	private String			spinPrefix;
	private String			swipePrefix;
	// label text geometry
	private int				reelTop;
	private int				reelIndex;
	private int				spinTimer;
	// spin flow controls
	private int				scrollSpeed;
	private int				frameMs;
	private int				frameDelay;
	private int				winPending;
	private int				tickAccum;
	private int				spinTick;
	private int				spinCounter;
	private int				tickInterval;
	private int				maxTime;
	// reward meters
	private int				columns;
	private int				meterFill;
	private int				rewardX;
	private int				rewardBoxX;
	private int				rewardBoxY;
	private int				rewardTextY;
	private int				meterX;
	private int				meterY;
	private int				meterWidth;
	private int				meterHeight;
	private boolean			rewardGiven;
	private int				multX;
	private int				multY;
	private int				multTextX;
	private int				multTextY;
	private int				meterFillHeight;
	// hint area
	private int				tipX;
	private int				tipY;
	private boolean			firstFrame;
	// hints and coins
	private int				rowX;
	private int				rowY;
	private int				spinsTextX;
	private int				spinsTextY;
	private int				winsTextBaseY;
	// slot machine
	private int				leverX;
	private int				leverOffsetY;
	private int				panelX;
	private int				panelY;
	private int				swipeBase;
	private int				gapSize;
	private int				bgX;
	private int				bgY;
	private int				buttonY;
	// dialog offsets
	private int				blinkOffset;
	private int				blinkStep;
	private int				titleY;
	private int				scrollStep;
	private int				dialogX;
	private int				dialogY;
	private int				resultX;
	private int				resultY;
	// victory screen
	private int				panelWidth;
	private int				panelLeft;
	private int				panelHeight;
	private int				panelTop;
	private int				padding;
	private int				leverOffsetX;
	private int				labelOffsetY;
	// gameplay
	private int				scrollOffset;
	/**
	 * Slots 0 to 7 are filled when phase 2 begins. Slot 4 is never filled; its position entry is
	 * used only to place the digits of labels[5].
	 */
	private String[]		labels		= new String[10];
	private int[][]			labelPositions	= new int[10][2];
	private int				spinsTextYBase;
	private int				winsTextY;
	// slot machine bar
	private int				leverBaseX;
	private int				leverBaseY;
	private int				leverWidth;
	private int				leverHeight;
	private int				leverClipX;
	private int				leverClipY;
	// strings for display
	private int				rewardTextX;
	private String			spinsText;
	private String			winsText;
	private String			hintText;
	private String			rewardText;
	private String			multiplierText;
	private Canvas			canvas;
	private int				phase;

	SpinScreen(Canvas canvas)
	{
		this.spinTick = 0;
		this.scrollOffset = 0;
		this.spinCounter = 0;
		this.rewardGiven = false;
		this.firstFrame = true;
		this.reelIndex = 0;
		this.blinkOffset = 0;
		this.blinkStep = 1;
		this.scrollSpeed = 4;
		this.tickInterval = 250;
		this.maxTime = 60000;
		this.frameMs = 18;

		this.canvas = canvas;
		// Cleared here; only the fire-key collect path in start sets it back to 1, when progress
		// goes up.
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
		// Narrowed to int; a frame gap over about 24 days would wrap.
		int delta = (int) elapsed;
		SpinScreen context = this;
		switch (context.phase)
		{
			// initialize spin
			case 0:
				// ui
				UiLayout.reloadBackground();
				UiLayout.loadSpinnerImages(GameState.levelNodes[GameState.currentLevel][1],
						GameState.levelNodes[GameState.currentLevel][3]);
				context = this;
				GameState.recalcScore();
				context.rewardGiven = false;
				context.firstFrame = true;

				GameState.lives = 5;
				GameState.hits = 0;
				context.winPending = 0;
				// Base step of the marker, one pixel per 45 of bar height, and never below 1.
				// Example: a bar 90 high moves 2 px per frame.
				context.scrollStep = UiLayout.gameBarHeight / 45;
				if (context.scrollStep < 1)
				{
					context.scrollStep = 1;
				}
				// Not clamped like scrollStep, so this can be 0 on short bars. It is rebuilt from
				// scrollStep at the end of every phase-1 update, so it only matters for the first
				// frame.
				context.scrollSpeed = UiLayout.gameBarHeight / 45;
				context.spinCounter = 0;
				context.dialogX = UiLayout.playWidth - UiLayout.handWidth >> 1;
				context.dialogY = UiLayout.playHeight - UiLayout.handHeight >> 1;
				context.

				blinkOffset = 0;

				blinkStep = 1;
				context = this;
				System.out.println("Resources.iDialogW: " + UiLayout.dialogWidth);
				System.out.println("Defines.WIDTH: " + DisplaySize.WIDTH);
				// Number of background tiles in each top label row, with 2 more on narrow screens
				// of 130 px or less.
				context.columns = DisplaySize.WIDTH / (3 * UiLayout.dialogWidth) + 2;
				if (DisplaySize.WIDTH <= 130)
				{
					context.columns += 2;
				}
				// Vertical offset that centres one font line in a label row three dialog tiles
				// high. The name does not describe its use.
				context.spinTimer = 3 * UiLayout.dialogHeight - FontManager.fontHeight(0) >> 1;
				// Left edge of the second label row, so that it ends at the right edge of the
				// screen.
				context.rowY = DisplaySize.WIDTH - (context.columns - 1) * UiLayout.dialogWidth;
				context.rowX = -UiLayout.dialogWidth;
				context.spinsTextYBase = 3 * UiLayout.dialogHeight - UiLayout.coinHeight >> 1;
				context.leverX = 3 * UiLayout.dialogHeight - UiLayout.speedIconHeight >> 1;
				context.buttonY = (DisplaySize.HEIGHT >> 1) + (UiLayout.spinnerHeight >> 1) + 10;
				context.rewardX = DisplaySize.WIDTH >> 1;
				context.reelTop = FontManager.fontHeight(0) * 3;
				// Splits the height left over after the rows, the reward box, the spinner and one
				// text line into four equal gaps.
				context.gapSize = DisplaySize.HEIGHT - 6 * UiLayout.dialogHeight - context.reelTop
						- UiLayout.spinnerHeight - FontManager.fontHeight(0) >> 2;
				context.rewardBoxX = DisplaySize.WIDTH - context.rewardX >> 1;
				context.rewardBoxY = 3 * UiLayout.dialogHeight + context.gapSize;
				context.bgX = DisplaySize.WIDTH - UiLayout.spinnerWidth >> 1;
				context.bgY = context.rewardBoxY + context.reelTop + context.gapSize;
				context.tipY = context.bgY + UiLayout.spinnerHeight + context.gapSize;
				context.rewardTextY = context.rewardBoxY + context.reelTop - 3 * FontManager.fontHeight(0) / 2;
				context.meterWidth = UiLayout.statusBarWidth + 2;
				context.meterHeight = UiLayout.statusBarHeight + 2;
				context.meterX = DisplaySize.WIDTH - context.meterWidth >> 1;
				context.meterY = context.rewardBoxY + FontManager.fontHeight(0) / 2;
				context.multX = context.meterX + context.meterWidth + (context.meterHeight - UiLayout.statBgHeight >> 1);
				context.multY = context.meterY + (context.meterHeight - UiLayout.statBgHeight >> 1);
				context.multTextX = context.multX;
				context.multTextY = context.multY + (UiLayout.statBgHeight - FontManager.fontHeight(0) >> 1);
				context.meterFill = 0;
				context.meterFillHeight = UiLayout.statusBarHeight;
				context.leverBaseX = DisplaySize.WIDTH - (UiLayout.gameBarWidth << 1);
				context.leverBaseY = DisplaySize.HEIGHT - UiLayout.gameBarHeight >> 1;
				UiLayout.setPanel2(DisplaySize.WIDTH - UiLayout.gameBarWidth * 3, context.leverBaseY - UiLayout.gameBarWidth,
						UiLayout.gameBarWidth << 2, UiLayout.gameBarHeight + (UiLayout.gameBarWidth << 1));
				context.leverWidth = UiLayout.gameBarWidth + 2;
				context.leverHeight = 3;
				context.leverClipX = context.leverBaseX - 1;
				context.leverClipY = context.leverBaseY;
				context.swipeBase = UiLayout.gameBarHeight >> 1;
				context.initTexts();
				context.refreshSpins();
				context.refreshReward();
				context.refreshWins();
				// Layout runs once. Later passes go straight to the spin phase.
				context.phase = 1;
				break;
			case 1:
				// scroll animation
				if (context.winPending > 0)
				{
					// Time per spinner frame shrinks as more win is pending. Example: 60000 / (18
					// * 100) = 33 ms. Integer division makes this 0 once winPending exceeds about
					// 3333.
					context.frameDelay = context.maxTime / (context.frameMs * context.winPending);
					// The pending win drains in steps every tickInterval (250 ms). The leftover
					// time is carried over rather than dropped.
					if ((context.tickAccum += delta) >= context.tickInterval)
					{
						context.tickAccum -= context.tickInterval;
						int remaining = context.winPending - (0 + GameState.slot * GameState.maxSpeed);
						// Small amounts drain 4 at a time. Larger ones drain by 1/24 of the part
						// above slot * maxSpeed. Example: remaining 480 drains 20.
						if (context.winPending <= 50 || remaining <= 50)
						{
							context.winPending -= 4;
						} else
						{
							context.winPending -= remaining / 24;
						}
						// Once drained, the label row is rebuilt with wins at 0.
						if (context.winPending <= 0)
						{
							context.winPending = 0;
							GameState.wins = 0;
							context.initTexts();
						}
						context.refreshWins();
					}
					context = this;
					context.spinTick += delta;
					if (context.spinTick >= context.frameDelay)
					{
						// Several frames can pass in one long update. All are applied at once and
						// the remainder is kept.
						int ticks = context.spinTick / context.frameDelay;
						context.spinTick -= ticks * context.frameDelay;
						context.reelIndex += ticks;
						// Every 18 spinner frames, with the excess carried, counts one hit and
						// refreshes the meter.
						if ((context.spinCounter += ticks) > 18)
						{
							context.spinCounter -= 18;
							GameState.hits++;
							context.refreshReward();
						}
						// reelIndex indexes the six spinner images, so it must stay in 0..5. The
						// second check catches a jump of more than 6 frames in one update.
						if (context.reelIndex > 5)
						{
							context.reelIndex -= 6;
						}
						if (context.reelIndex < 0 || context.reelIndex > 5)
						{
							context.reelIndex = 0;
						}
					}
				}
				context = this;
				// The phase ends once nothing is pending and at least one of the 5 swipes has been
				// spent. This builds the whole layout of the result panel.
				if (context.winPending <= 0 && GameState.lives < 5)
				{
					context = this;
					int barWidth = 4 * DisplaySize.WIDTH / 5;
					context.padding = FontManager.fontHeight(0);
					context.panelWidth = 4 * DisplaySize.WIDTH / 5 - (context.padding << 1);
					context.panelHeight = (context.padding << 1) + FontManager.fontHeight(0)
							+ UiLayout.statBgHeight;
					int barHeight = UiLayout.buttonOffHeight + 2 * FontManager.fontHeight(0)
							+ UiLayout.digitSizes[0][0] + context.panelHeight + 4 * context.padding;
					context.titleY = DisplaySize.HEIGHT - barHeight >> 1;
					// Keeps the best hit count seen as the top score.
					if (GameState.stage < GameState.hits)
					{
						GameState.stage = GameState.hits;
					}
					context.labels[0] = GameMidlet.texts.getString2("SPIN").toUpperCase();
					context.labels[1] = new StringBuffer().append("").append(GameState.hits).toString();
					context.labels[2] = new StringBuffer()
							.append(GameMidlet.texts.getString2("TOP_SCORE").toUpperCase()).append(": ").append(GameState.stage)
							.toString();
					context.labels[3] = GameMidlet.texts.getString2("REWARD").toUpperCase();
					context.labels[5] = new StringBuffer().append("").append(GameState.hits).toString();
					context.labels[6] = new StringBuffer().append("")
							.append(GameState.hits * GameState.levelTable[GameState.penalty][0]).toString();
					context.labels[7] = GameMidlet.texts.getString2("COLLECT").toUpperCase();
					context.labelPositions[0][0] = DisplaySize.WIDTH - FontManager.stringWidth(context.labels[0], 0) >> 1;
					context.labelPositions[0][1] = context.titleY + context.padding;
					context.labelPositions[1][0] = DisplaySize.WIDTH
							- context.labels[1].length() * UiLayout.digitSizes[0][0] >> 1;
					context.labelPositions[1][1] = context.labelPositions[0][1] + FontManager.fontHeight(0);
					context.labelPositions[2][0] = DisplaySize.WIDTH - FontManager.stringWidth(context.labels[2], 0) >> 1;
					context.labelPositions[2][1] = context.labelPositions[1][1] + UiLayout.digitSizes[0][1];
					context.labelPositions[3][0] = DisplaySize.WIDTH - FontManager.stringWidth(context.labels[3], 0) >> 1;
					context.labelPositions[3][1] = context.labelPositions[2][1] + (FontManager.fontHeight(0) << 1);
					context.labelPositions[4][0] = DisplaySize.WIDTH - context.labels[1].length()
							* UiLayout.digitSizes[0][0] - UiLayout.statBgWidth >> 1;
					context.labelPositions[4][1] = context.labelPositions[0][1] + FontManager.fontHeight(0);
					context.labelPositions[6][0] = DisplaySize.WIDTH - FontManager.stringWidth(context.labels[6], 0)
							- UiLayout.coinWidth >> 1;
					// Stores the x where the coin is drawn, right after the payout text, and not a
					// y.
					context.labelPositions[6][1] = context.labelPositions[6][0] + FontManager.stringWidth(context.labels[6], 0);
					context.panelLeft = DisplaySize.WIDTH - context.panelWidth >> 1;
					context.panelTop = context.labelPositions[2][1] + FontManager.fontHeight(0) + context.padding;
					context.panelX = DisplaySize.WIDTH - UiLayout.buttonOffWidth * 10 >> 1;
					context.panelY = context.panelTop + context.panelHeight + context.padding;
					context.leverOffsetY = UiLayout.buttonOffHeight - (FontManager.fontHeight(0) << 1) >> 1;
					UiLayout.setPanel(DisplaySize.WIDTH - barWidth >> 1, context.titleY, barWidth, barHeight);
					context.leverOffsetX = FontManager.fontHeight(0) - UiLayout.coinHeight >> 1;
					context.multX = context.labelPositions[4][0] + context.labels[1].length() * UiLayout.digitSizes[0][0];
					context.multY = context.panelTop + context.padding + FontManager.fontHeight(0);
					context.multTextX = context.multX
							+ (UiLayout.statBgWidth - FontManager.stringWidth(context.multiplierText, 0) >> 1);
					context.multTextY = context.multY + (UiLayout.statBgHeight - FontManager.fontHeight(0) >> 1);
					context.labelOffsetY = UiLayout.statBgHeight - UiLayout.digitSizes[0][1] >> 1;
					context.phase = 2;
				}
				context = this;
				context.scrollOffset += context.scrollSpeed;
				// The marker bounces between 0 and gameBarHeight. It is clamped to the end it
				// reached and its direction is reversed.
				if (context.scrollOffset <= 0 || context.scrollOffset >= UiLayout.gameBarHeight)
				{
					if (context.scrollOffset <= 0)
					{
						context.scrollOffset = 0;
					} else
					{
						context.scrollOffset = UiLayout.gameBarHeight;
					}
					context.scrollSpeed = -context.scrollSpeed;
				}
				context = this;
				// Keeps the direction but resets the speed each frame. Example: step 2 with 90
				// pending moves 2 + 3 = 5 px per frame.
				if (context.scrollSpeed < 0)
				{
					context.scrollSpeed = -context.scrollStep - context.winPending / 30;
				} else
				{
					context.scrollSpeed = context.scrollStep + context.winPending / 30;
				}
				context = this;
				// first screen stuff
				if (context.firstFrame)
				{
					context.blinkOffset += context.blinkStep;
					if (Math.abs(context.blinkOffset) == 6)
					{
						context.blinkStep = -context.blinkStep;
					}
				}
			// Case 1 falls through to here on purpose; both end the switch.
			default:
				break;
		}
		this.canvas.repaint();
	}

	@Override
	public final void render(Graphics graphics)
	{
		switch (this.phase)
		{
			case 0:
				// Nothing is drawn until phase 0 has set up the layout.
				return;

			case 1:
				// background and meter
				UiLayout.drawBackground(graphics);
				graphics.drawImage(UiLayout.spinnerImages[this.reelIndex], this.bgX, this.bgY, 0);
				this.drawLabel(this.rowX, this.spinsTextY, this.spinsText, graphics);
				this.drawLabel(this.rowY, this.winsTextY, this.winsText, graphics);
				graphics.drawImage(UiLayout.coinImage, this.spinsTextX, this.spinsTextYBase, 0);
				graphics.drawImage(UiLayout.speedIconImage, this.winsTextBaseY, this.leverX, 0);
				UiLayout.setPanel(this.rewardBoxX, this.rewardBoxY, this.rewardX, this.reelTop);
				UiLayout.drawPanel(graphics);
				FontManager.drawString(graphics, this.rewardText, this.rewardTextX, this.rewardTextY, 0);
				graphics.setColor(3296857);
				graphics.fillRect(this.meterX, this.meterY, this.meterWidth, UiLayout.statusBarHeight + 2);
				// The clip width of meterFill reveals only the filled share of the bar image. The
				// full clip is restored before the next drawing.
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
				graphics.drawImage(UiLayout.gameBarImage, this.leverBaseX, this.leverBaseY, 0);
				graphics.setColor(0);
				graphics.fillRect(this.leverClipX, this.leverClipY + this.scrollOffset, this.leverWidth, this.leverHeight);
				UiLayout.drawSlot(2, 6, graphics);
				if (this.firstFrame)
				{
					this.resultX = DisplaySize.WIDTH - UiLayout.playWidth >> 1;
					// Centres the play prompt on the middle of the hint line.
					this.resultY = this.tipY - (UiLayout.playHeight >> 1) + (FontManager.fontHeight(0) >> 1);
					if (DisplaySize.WIDTH < 480)
					{
						graphics.drawImage(UiLayout.playButtonImage, this.resultX, this.resultY, 0);
					}
					// blinkOffset / 3 moves the hand by -2..2 px.
					graphics.drawImage(UiLayout.handImage, this.resultX + this.dialogX, this.resultY + this.dialogY
							+ this.blinkOffset / 3, 0);
				}
				return;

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
				UiLayout.drawSpriteRow(graphics, UiLayout.buttonOnSprite, this.panelX, this.panelY, 10);
				FontManager.drawString(graphics, this.labels[6], this.labelPositions[6][0], this.panelY
						+ this.leverOffsetY, 1);
				graphics.drawImage(UiLayout.coinImage, this.labelPositions[6][1], this.panelY + this.leverOffsetX
						+ this.leverOffsetY, 0);
				FontManager.drawString(graphics, this.labels[7], DisplaySize.WIDTH
						- FontManager.stringWidth(this.labels[7], 0) >> 1, this.panelY + FontManager.fontHeight(0)
						+ this.leverOffsetY, 1);
				this.drawLabel(this.rowX, this.spinsTextY, this.spinsText, graphics);
				graphics.drawImage(UiLayout.coinImage, this.spinsTextX, this.spinsTextYBase, 0);

			// Case 2 falls through to here on purpose.
			default:
				break;
		}

	}

	// scales the amount down by how far the marker is from the bar's middle
	private int computeBonus(int winPendingg)
	{
		int diff = Math.abs(this.swipeBase - this.scrollOffset);
		int percentage = 0;
		percentage = diff * 100 / (UiLayout.gameBarHeight >> 1);
		System.out.println(winPendingg + " --> " + winPendingg * (100 - percentage) / 100);
		return winPendingg * (100 - percentage) / 100;
	}

	private void initTexts()
	{
		this.minText = GameMidlet.texts.getString2("MIN").toUpperCase();
		this.spinPrefix = new StringBuffer().append(GameMidlet.texts.getString2("SPIN").toUpperCase())
				.append(": ").toString();
		this.swipePrefix = new StringBuffer().append(GameMidlet.texts.getString2("SWIPES").toUpperCase())
				.append(": ").toString();
		this.spinsText = new StringBuffer().append("").append(GameState.gold).toString();
		this.winsText = new StringBuffer().append(GameState.wins).append(" / ").append(this.minText)
				.toString();
		// The coin x is centred with its text in the first row. The field named spinsTextY holds
		// the text x, just after the coin.
		this.spinsTextX = (this.columns - 1) * UiLayout.dialogWidth
				- FontManager.stringWidth(this.spinsText, 0) - UiLayout.coinWidth >> 1;
		this.spinsTextY = this.spinsTextX + UiLayout.coinWidth;
		this.winsTextY = this.rowY + ((this.columns - 1) * UiLayout.dialogWidth - FontManager.stringWidth(
				this.winsText, 0) >> 1);
		// Replaces the value from the line above: it makes room for the speed icon and a
		// quarter-icon gap after the text. winsTextBaseY is the icon x.
		this.winsTextY = this.rowY
				+ ((this.columns - 1) * UiLayout.dialogWidth - FontManager.stringWidth(this.winsText, 0)
						- UiLayout.speedIconWidth - (UiLayout.speedIconWidth >> 2) >> 1);
		this.winsTextBaseY = this.winsTextY + FontManager.stringWidth(this.winsText, 0)
				+ (UiLayout.speedIconWidth >> 2);
		this.hintText = new StringBuffer().append(this.swipePrefix).append(GameState.lives).append("/5")
				.toString();
		this.tipX = DisplaySize.WIDTH - FontManager.stringWidth(this.hintText, 0) >> 1;
		this.rewardText = new StringBuffer().append(this.spinPrefix).append(GameState.hits).toString();
		this.rewardTextX = DisplaySize.WIDTH - FontManager.stringWidth(this.rewardText, 0) >> 1;
	}

	/**
	 * Draws one row of label background tiles at iconX and its text at x textX. Despite the names,
	 * both are x positions.
	 */
	private void drawLabel(int iconX, int textX, String text, Graphics graphics)
	{
		UiLayout.drawTripleRowAt(graphics, iconX, 0, this.columns);
		FontManager.drawString(graphics, text, textX, 0 + this.spinTimer, 0);
	}

	/**
	 * True while any of the 5 swipes per screen are left.
	 */
	private static boolean hasSpins()
	{
		return GameState.lives > 0;
	}

	@Override
	public final void start()
	{
		switch (this.phase)
		{
			case 1:
				// In phase 1 the right key skips straight on, and any win still pending is
				// dropped.
				if (KeyInput.rightSoftKey)
				{
					openNextScreen();
				}
				if (KeyInput.fireKey && hasSpins())
				{
					spendSpins(computeBonus(GameState.goalScore));
				}
				return;

			case 2:
				if (KeyInput.fireKey)
				{
					// Collect: adds the payout to gold and the hits to flag. When flag reaches the
					// threshold for the current progress, the excess carries into the next level.
					// bossHealth is then flag scaled to the status bar width for that level.
					GameState.gold += GameState.hits * GameState.levelTable[GameState.penalty][0];
					GameState.flag += GameState.hits;
					// Unlike the touch path below, this path also sets paused to 1.
					if (GameState.flag >= GameState.bonusFor(GameState.progress))
					{
						GameState.flag -= GameState.bonusFor(GameState.progress);
						GameState.progress++;
						GameState.paused = 1;
					}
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
		// Taps on the soft-key areas act as those keys and go through start.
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
			case 1:
				if (hasSpins())
				{
					spendSpins(computeBonus(GameState.goalScore));
				}
				return;

			case 2:
				if (UiLayout.isInButton(this.panelX, this.panelY, x, y, 10))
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

	/**
	 * Spends one swipe and adds its bonus to the pending win. The pending win is capped at
	 * GameState.totalPoints, so a run of good swipes can never go past it.
	 */
	private void spendSpins(int count )
	{
		GameState.lives--;
		this.refreshSpins();
		this.firstFrame = false;
		winPending += count;
		if (winPending >= GameState.totalPoints)
		{
			winPending = GameState.totalPoints;
		}
		this.refreshWins();
	}

	private void refreshWins()
	{
		// GameState.wins mirrors the pending amount so that other screens see the same value.
		GameState.wins = winPending;
		this.winsText = new StringBuffer().append(GameState.wins).append(" / ").append(this.minText)
				.toString();
		this.winsTextY = this.rowY + ((this.columns - 1) * UiLayout.dialogWidth - FontManager.stringWidth(
				this.winsText, 0) - UiLayout.speedIconWidth - (UiLayout.speedIconWidth >> 2) >> 1);
		this.winsTextBaseY = this.winsTextY + FontManager.stringWidth(this.winsText, 0)
				+ (UiLayout.speedIconWidth >> 2);
	}

	private void refreshReward()
	{
		// The meter advances until the row target in column 1 is reached. Then difficulty and
		// penalty go up once per screen, with penalty capped at 6, so levelTable needs at least 7
		// rows. Example: 3 hits, a 60 px bar and a target of 10 give 18 px.
		if (!this.rewardGiven)
		{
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
		// Rebuilt on every call because penalty may have just changed the multiplier.
		this.multiplierText = new StringBuffer().append("X")
				.append(GameState.levelTable[GameState.penalty][0]).toString();
		this.multTextX = this.multX
				+ (UiLayout.statBgWidth - FontManager.stringWidth(this.multiplierText, 0) >> 1);
		this.rewardText = new StringBuffer().append(this.spinPrefix).append(GameState.hits).toString();
		this.rewardTextX = DisplaySize.WIDTH - FontManager.stringWidth(this.rewardText, 0) >> 1;
	}

	private void refreshSpins()
	{
		this.hintText = new StringBuffer().append(this.swipePrefix).append(GameState.lives).append("/5")
				.toString();
		this.tipX = DisplaySize.WIDTH - FontManager.stringWidth(this.hintText, 0) >> 1;
		this.tipY = this.buttonY + (FontManager.fontHeight(0) >> 1);
	}

}
