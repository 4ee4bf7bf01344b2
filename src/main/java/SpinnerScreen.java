/*
 * Runs the game's menu screens as a state machine kept in the static field state. update advances
 * animations and repaints, render draws the current state, start acts on the KeyInput flags, and
 * pointerPressed maps touches onto the same actions. State 0 computes the layout once and enters
 * the main menu (state 1). From there a selection starts a slide (state 11); when the rising slot
 * reaches its stop, updateSlide lays out the upgrade (7), level (9) or settings (8) screen. Render
 * and pointerPressed read pixel positions that the entering code computes, so each screen's layout
 * must run before its state is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SpinnerScreen implements GameScreen {
	/**
	 * Static so that the static showStartScreen can pass it to the next scene. Each construction
	 * replaces it, and update repaints it every frame.
	 */
	private static Canvas canvas;
	/**
	 * Shared screen state: 0 layout pending, 1 main menu, 2 instructions text, 6 quit
	 * confirmation, 7 upgrades, 8 settings, 9 level list, 10 about text, 11 slide animation.
	 */
	private static int state;

	private StringBuffer textBuffer = new StringBuffer();
	/**
	 * Vertical space taken by the level label and progress bar on the level screen: one font
	 * height plus the status bar height plus 2. It is added before the first level row in both
	 * render and the slotY fields.
	 */
	private static int slotOffset;
	private String[] headerTexts = new String[2];
	/**
	 * Vertical bounce offsets. Index 0 is for the play button and indexes 1 to 3 are for the three
	 * bottom slots. Only the entry for selectedRow changes each frame.
	 */
	private int[] bounceOffsets = new int[4];
	/**
	 * Always +1 or -1. Its sign flips when the bouncing offset reaches a bound, and resetBounce
	 * sets it back to +1.
	 */
	private int bounceStep = 1;
	/**
	 * Main menu selection, kept within 0 to 3. Row 0 is the play button; rows 1 to 3 are the
	 * bottom slots, which lead to the upgrade, level and settings screens.
	 */
	private int selectedRow = 0;
	private String message;
	private int messageX;
	private int messageY;
	private int slotY0;
	private int slotY1;
	private int slotY2;
	private int slotY3;
	private int[][] soundIcons = new int[3][3];
	private int logoX;
	private int logoY;
	private int logoOffsetX;
	private int logoOffsetY;
	private int titleY;
	private int scrollOffset;
	private int panelX;
	private int panelWidth;
	private int rowHeight;
	private int cursorY;
	/**
	 * Two rows of up to six strings whose meaning depends on the screen. The upgrade screen uses
	 * all six columns per row, while the level and settings screens use mainly column 0. cellX
	 * holds the matching x positions, but on the level screen cellX[*][1] and cellX[1][2] hold
	 * vertical offsets instead.
	 */
	private String[][] cellTexts = new String[2][6];
	private int[][] cellX = new int[2][6];
	private int panelTop;
	private int gapY;
	private int iconX;
	private int iconY;
	private int slotLeftX;
	/**
	 * Replaced by the localised REACH text when the level screen is laid out in updateSlide.
	 */
	private String unlockLabel = "UNLOCK AT";
	private int reachX;
	private int reachY;
	private int itemCount;
	private int iconSlotWidth;
	private int buttonX;
	private int buttonY1;
	private int buttonY2;
	private int labelOffsetX;
	private int iconOffsetY;
	private int buttonOffsetY;
	private int leftArrowX;
	private int rightArrowX;
	private int centerX;
	private int levelIconX;
	private int upgradeY1;
	private int upgradeY2;
	private String levelPrefix;
	private int levelLabelX;
	private String levelLabel;
	private int selectedItem = 0;
	private int drawY;
	/**
	 * Top y of each of the three bottom slots while state 11 animates them. Their resting value is
	 * HEIGHT - 3 * dialogHeight.
	 */
	private int[] slideY = new int[3];
	/**
	 * Width and height of the panels for the upgrade (index 0), level (1) and settings (2)
	 * screens. menuPos holds the centred x and y that state 0 derives from these sizes.
	 */
	private int[][] menuSize = new int[3][2];
	private int[][] menuPos = new int[3][2];
	/**
	 * Which of the three slots travels with the panel during a slide. The return slide reuses the
	 * value set by the outward one.
	 */
	private int slideIndex = 0;
	private int slideTarget;
	private int lineHeight;
	private int padding;
	/**
	 * slideStopY is the slot y where the outward slide ends. slideCurrentY is the panel top, which
	 * follows 3 dialog heights below the moving slot.
	 */
	private int slideStopY;
	private int slideCurrentY;
	private boolean sliding = false;
	private int slideSpeed;
	/**
	 * Count of slots that reached their resting y in the current return frame. All three must be
	 * at rest before the main menu is re-entered.
	 */
	private int doneCount;
	/**
	 * Starts true and is cleared once in state 0 if any panel leaves too little room above it.
	 * When false, the header slot is not drawn over the panels.
	 */
	private boolean showHeader = true;
	/**
	 * Number of level rows shown at once: 3 on displays up to 320 pixels high, 4 on taller ones.
	 */
	private int visibleRows = 3;
	/**
	 * Y where the warning badges are drawn: the top of the bottom slot strip, raised by half the
	 * badge height.
	 */
	private int bottomTextY;

	/**
	 * Clearing gameAction and anyKeyDown keeps a key held from the previous scene from acting
	 * here. Setting state 0 makes the first update build the layout. Sound is stopped, re-enabled
	 * from the saved setting, and sound 0 is played again.
	 */
	SpinnerScreen(Canvas canvas1) {
		canvas = canvas1;
		state = 0;
		KeyInput.gameAction = 9999;
		KeyInput.anyKeyDown = false;
		GameState.unlockLevels();
		GameMidlet.sound.stopAll();
		GameMidlet.sound.setEnabled(MusicSetting.soundOn);
		GameMidlet.sound.play(0, -1);
	}

	/**
	 * Called on every change of main menu row so the new item starts from rest, moving downward
	 * first.
	 */
	private void resetBounce() {
		bounceStep = 1;
		this.bounceOffsets[0] = 0;
		this.bounceOffsets[1] = 0;
		this.bounceOffsets[2] = 0;
		this.bounceOffsets[3] = 0;
	}

	/**
	 * Called each frame. Only states 0, 1 and 11 change anything here, but every state ends with a
	 * repaint so render runs for the current state.
	 */
	public final void update(long time) {
		switch (state) {
			case 0:
				// Images and background are loaded first. enterMainMenu then positions the title
				// and play button and sets state 1, so this case runs only once per construction.
				UiLayout.loadDialogImages();
				UiLayout.reloadBackground();
				enterMainMenu();
				if (DisplaySize.HEIGHT <= 320) {
					this.visibleRows = 3;
				} else {
					this.visibleRows = 4;
				}

				// Below 320 pixels high, the line gap is half a font height. For example, font
				// height 16 gives lineHeight 8 and padding 4; at 320 and above it gives lineHeight
				// 16 and padding 8.
				if (DisplaySize.HEIGHT < 320) {
					this.lineHeight = FontManager.fontHeight(0) >> 1;
					this.padding = this.lineHeight >> 1;
				} else {
					this.lineHeight = FontManager.fontHeight(0);
					this.padding = this.lineHeight >> 1;
				}

				slotOffset = FontManager.fontHeight(0) + UiLayout.statusBarHeight + 2;
				// Every panel is four fifths of the screen width. For example, width 240 gives
				// 192, and the x set below is (240 - 192) >> 1 = 24.
				this.menuSize[0][0] = 4 * DisplaySize.WIDTH / 5;
				// The upgrade panel height covers two rows. Each row has two text lines, a digit
				// line and a button row, plus lineHeight gaps and padding.
				this.menuSize[0][1] = 7 * this.lineHeight + 4 * this.padding + (FontManager.fontHeight(0) << 2)
						+ (UiLayout.digitSizes[0][1] << 1) + (UiLayout.buttonOnHeight << 1);
				this.menuSize[1][0] = 4 * DisplaySize.WIDTH / 5;
				// Evaluated left to right, so the row height 3 * buttonOnHeight / 2 is truncated
				// before being multiplied by the row count. For example, button height 20 and 3
				// rows give 30 * 3 = 90, plus lineHeight * 5 and slotOffset.
				this.menuSize[1][1] = 3 * UiLayout.buttonOnHeight / 2 * this.visibleRows
						+ this.lineHeight * (this.visibleRows + 2) + slotOffset;
				this.menuSize[2][0] = 4 * DisplaySize.WIDTH / 5;
				this.menuSize[2][1] = 5 * this.lineHeight + 3 * UiLayout.buttonOnHeight + (UiLayout.buttonOnHeight << 1);
				// Subtraction binds tighter than the shift, so each position is (screen size -
				// panel size) >> 1, which centres the panel. For example, height 320 and panel
				// height 200 give y 60.
				this.menuPos[0][0] = DisplaySize.WIDTH - this.menuSize[0][0] >> 1;
				this.menuPos[0][1] = DisplaySize.HEIGHT - this.menuSize[0][1] >> 1;
				this.menuPos[1][0] = DisplaySize.WIDTH - this.menuSize[1][0] >> 1;
				this.menuPos[1][1] = DisplaySize.HEIGHT - this.menuSize[1][1] >> 1;
				this.menuPos[2][0] = DisplaySize.WIDTH - this.menuSize[2][0] >> 1;
				this.menuPos[2][1] = DisplaySize.HEIGHT - this.menuSize[2][1] >> 1;

				// Hide the slot header above a panel when there is not enough room for it
				for (int idx = 0; idx < 3; ++idx) {
					// The header is hidden when the space above a panel, minus the header's three
					// dialog heights, is less than three dialog heights. For example, dialogHeight
					// 20 and panel y 100 give 100 - 60 = 40 < 60, so every later screen is drawn
					// without the header.
					if (this.menuPos[idx][1] - UiLayout.dialogHeight * 3 < UiLayout.dialogHeight * 3
							&& this.showHeader) {
						this.showHeader = false;
					}
				}

				System.out.println("bShowHeader: " + this.showHeader);
				// Three dialog heights is the height of the bottom slot strip, the same value used
				// for the slots' resting y.
				this.bottomTextY = DisplaySize.HEIGHT - UiLayout.dialogHeight * 3
						- (UiLayout.warnHeight >> 1);
				this.headerTexts[0] = GameMidlet.texts.getString2("INSTRUCTIONS").toUpperCase();
				this.headerTexts[1] = GameMidlet.texts.getString2("ABOUT").toUpperCase();
				// Each price is the next level number squared times a base. For example,
				// bonusMultiplier 2 and targetPercent 50 give 3 * 3 * 50 = 450; friction uses slot
				// and timeLimit the same way.
				GameState.speedPrice = (GameState.bonusMultiplier + 1) * (GameState.bonusMultiplier + 1)
						* GameState.targetPercent;
				GameState.frictionPrice = (GameState.slot + 1) * (GameState.slot + 1) * GameState.timeLimit;
				break;
			case 1:
				// Row 0 flips only when the absolute offset reaches 5, so starting from 0 the play
				// button swings between -5 and +5. Rows 1 to 3 flip at 0 and at 5, so a slot only
				// dips between 0 and 5 pixels below its rest.
				if (this.selectedRow == 0) {
					this.bounceOffsets[0] += this.bounceStep;
					if (Math.abs(this.bounceOffsets[0]) >= 5) {
						this.bounceStep = -this.bounceStep;
					}
				} else if (this.selectedRow == 1) {
					this.bounceOffsets[1] += this.bounceStep;
					if (this.bounceOffsets[1] <= 0) {
						this.bounceStep = -this.bounceStep;
					} else if (this.bounceOffsets[1] >= 5) {
						this.bounceStep = -this.bounceStep;
					}
				} else if (this.selectedRow == 2) {
					this.bounceOffsets[2] += this.bounceStep;
					if (this.bounceOffsets[2] <= 0) {
						this.bounceStep = -this.bounceStep;
					} else if (this.bounceOffsets[2] >= 5) {
						this.bounceStep = -this.bounceStep;
					}
				} else if (this.selectedRow == 3) {
					this.bounceOffsets[3] += this.bounceStep;
					if (this.bounceOffsets[3] <= 0) {
						this.bounceStep = -this.bounceStep;
					} else if (this.bounceOffsets[3] >= 5) {
						this.bounceStep = -this.bounceStep;
					}
				}
				break;
			case 11:
				this.updateSlide();
		}

		canvas.repaint();
	}

	/**
	 * Draws the current state only; states 0 and 5, and any state not listed, draw nothing.
	 */
	public final void render(Graphics graphics) {
		switch (state) {
			case 0:
			case 5:
			default:
				break;
			case 1:
				// The screen is filled white before the background, so any area the background
				// leaves uncovered shows white.
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, 0, DisplaySize.WIDTH, DisplaySize.HEIGHT);
				UiLayout.drawBackground(graphics);
				// The button image and the glyph on it share bounceOffsets[0] so they move
				// together. logoOffsetX and logoOffsetY centre the glyph inside the button.
				graphics.drawImage(UiLayout.playButtonImage, this.logoX, this.logoY + this.bounceOffsets[0], 0);
				graphics.drawImage(UiLayout.playImage, this.logoX + this.logoOffsetX,
						this.logoY + this.logoOffsetY + this.bounceOffsets[0], 0);
				// Each bottom slot rests at the top of the strip and adds its own bounce offset,
				// so only the selected one moves.
				UiLayout.drawSlotAt(3, 12,
						DisplaySize.HEIGHT - 3 * UiLayout.dialogHeight + this.bounceOffsets[1], graphics);
				UiLayout.drawSlotAt(4, 13,
						DisplaySize.HEIGHT - 3 * UiLayout.dialogHeight + this.bounceOffsets[2], graphics);
				UiLayout.drawSlotAt(5, 14,
						DisplaySize.HEIGHT - 3 * UiLayout.dialogHeight + this.bounceOffsets[3], graphics);
				UiLayout.drawSlot(2, 7, graphics);
				graphics.drawImage(UiLayout.splashImage, DisplaySize.WIDTH - UiLayout.splashWidth >> 1,
						this.titleY, 0);
				// The badge on the upgrade slot shows when at least one upgrade is affordable
				boolean hasWarning = GameState.gold >= GameState.frictionPrice || GameState.gold >= GameState.speedPrice,
						isPaused = GameState.paused == 1;

				if (hasWarning) {
					graphics.drawImage(UiLayout.warnImage, UiLayout.getLeftSlotsEnd(), this.bottomTextY, 0);
				}

				// paused is set to 0 whenever the level screen is laid out, which removes this
				// centre badge.
				if (isPaused) {
					graphics.drawImage(UiLayout.warnImage, UiLayout.getCenterSlotsEnd(), this.bottomTextY, 0);
				}
				break;
			case 2:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				UiLayout.drawSlot(2, 6, graphics);
				// Content starts one lineHeight below the panel top that openInstructions set.
				this.cursorY = this.panelTop + this.lineHeight;
				// The up arrow (frame 1) shows once the text is scrolled away from the top. The
				// down arrow (frame 0) shows until scrollIndex reaches lineCount - visibleLines,
				// the last full page.
				if (UiLayout.scrollIndex != 0) {
					UiLayout.arrowsSprite.setFrame(1);
					UiLayout.arrowsSprite.setPosition(DisplaySize.WIDTH - UiLayout.arrowsWidth >> 1,
							UiLayout.getPanelY() - UiLayout.arrowsHeight);
					UiLayout.arrowsSprite.paint(graphics);
				}

				if (UiLayout.scrollIndex != UiLayout.lineCount - UiLayout.visibleLines) {
					UiLayout.arrowsSprite.setFrame(0);
					UiLayout.arrowsSprite.setPosition(DisplaySize.WIDTH - UiLayout.arrowsWidth >> 1,
							UiLayout.getPanelY() + UiLayout.getPanelHeight());
					UiLayout.arrowsSprite.paint(graphics);
				}

				UiLayout.drawTextLines(graphics, this.cursorY);
				break;
			case 6:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				// message is filled when the right soft key opens this confirmation from the main
				// menu.
				if (this.message != null) {
					FontManager.drawString(graphics, this.message, this.messageX, this.messageY, 0);
				} else {
					System.out.println("je to null");
				}

				UiLayout.drawSlot(0, 5, graphics);
				UiLayout.drawSlot(2, 4, graphics);
				break;
			case 7:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				// The two upgrade rows are rowHeight tall with a lineHeight gap. Each row's button
				// is drawn enabled only when gold covers that row's price.
				this.cursorY = this.panelTop + this.lineHeight;
				this.drawMenuItem(graphics, this.cursorY, this.cellTexts, this.cellX, 0,
						GameState.speedPrice <= GameState.gold);
				this.cursorY = this.cursorY + this.rowHeight + this.lineHeight;
				this.drawMenuItem(graphics, this.cursorY, this.cellTexts, this.cellX, 1,
						GameState.frictionPrice <= GameState.gold);
				UiLayout.drawSlot(2, 6, graphics);
				// The header slot is redrawn above the panel at the same offset the slide used for
				// slideStopY.
				if (this.showHeader) {
					UiLayout.drawSlotAt(3, 12, UiLayout.getPanelY() - 3 * UiLayout.dialogHeight, graphics);
				}

				UiLayout.drawLabel(graphics);
				break;
			case 8:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				this.cursorY = this.panelTop + this.lineHeight;
				// Language row: a filled band with the flag frame chosen by GameState.tries (0 to
				// 5) centred between two arrow controls.
				graphics.setColor(0xDBE5EB);
				graphics.fillRect(this.panelX, this.cursorY, this.panelWidth, this.rowHeight);
				UiLayout.languageSprite.setFrame(GameState.tries);
				UiLayout.languageSprite.setPosition(DisplaySize.WIDTH - UiLayout.languageWidth >> 1,
						this.cursorY + this.iconOffsetY);
				UiLayout.languageSprite.paint(graphics);
				UiLayout.drawSelectedSlot(graphics, this.leftArrowX, this.cursorY + this.buttonOffsetY, 10);
				UiLayout.drawSelectedSlot(graphics, this.rightArrowX, this.cursorY + this.buttonOffsetY, 11);
				// Sound row, one lineHeight plus rowHeight below the language row. The centre icon
				// uses frame 0 when sound is on and 1 when it is off.
				this.cursorY = this.cursorY + this.lineHeight + this.rowHeight;
				graphics.setColor(0xDBE5EB);
				graphics.fillRect(this.panelX, this.cursorY, this.panelWidth, this.rowHeight);
				UiLayout.drawSelectedSlot(graphics, this.leftArrowX, this.cursorY + this.buttonOffsetY, 10);
				UiLayout.drawIconAt(graphics, this.centerX, this.cursorY + this.buttonOffsetY,
						MusicSetting.soundOn ? 0 : 1);
				UiLayout.drawSelectedSlot(graphics, this.rightArrowX, this.cursorY + this.buttonOffsetY, 11);
				this.cursorY = this.cursorY + this.lineHeight + this.rowHeight;
				// Two rows of itemCount buttons labelled with the instructions and about headers
				// that openSettings copied into cellTexts[0][0] and cellTexts[1][0].
				UiLayout.drawSpriteRow(graphics, UiLayout.buttonOnSprite, this.buttonX, this.cursorY,
						this.itemCount);
				FontManager.drawString(graphics, this.cellTexts[0][0], this.cellX[0][0],
						this.cursorY + this.labelOffsetX, 1);
				this.cursorY += this.lineHeight + UiLayout.buttonOnHeight;
				UiLayout.drawSpriteRow(graphics, UiLayout.buttonOnSprite, this.buttonX, this.cursorY,
						this.itemCount);
				FontManager.drawString(graphics, this.cellTexts[1][0], this.cellX[1][0],
						this.cursorY + this.labelOffsetX, 1);
				UiLayout.drawSlot(2, 6, graphics);
				if (this.showHeader) {
					UiLayout.drawSlotAt(5, 14, UiLayout.getPanelY() - 3 * UiLayout.dialogHeight, graphics);
				}
				break;
			case 9:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				this.cursorY = this.panelTop + this.lineHeight;
				// The level label is followed by the progress bar. A dark frame one pixel larger
				// on each side is drawn first. The bar image is then clipped to bossHealth pixels
				// of width, so the visible fraction matches the value computed in updateSlide.
				FontManager.drawString(graphics, this.levelLabel, this.levelLabelX, this.cursorY, 0);
				graphics.setColor(0x324E59);
				graphics.fillRect((DisplaySize.WIDTH - UiLayout.statusBarWidth >> 1) - 1,
						this.cursorY + FontManager.fontHeight(0), UiLayout.statusBarWidth + 2,
						UiLayout.statusBarHeight + 2);
				graphics.setClip(DisplaySize.WIDTH - UiLayout.statusBarWidth >> 1, 0, GameState.bossHealth,
						DisplaySize.HEIGHT);
				graphics.drawImage(UiLayout.statusBarImage,
						DisplaySize.WIDTH - UiLayout.statusBarWidth >> 1,
						this.cursorY + FontManager.fontHeight(0) + 1, 0);
				// Resets the clip to the full screen so the level rows below are not cut off.
				graphics.setClip(0, 0, DisplaySize.WIDTH, DisplaySize.HEIGHT);
				this.cursorY += slotOffset + this.lineHeight;

				// bestRank is the index in levelNodes of the first visible row. imgIdx, 0 to
				// visibleRows - 1, picks the row's picture and is compared with selectedItem to
				// frame the selected row.
				for (int rowIdx = GameState.bestRank; rowIdx < GameState.bestRank + this.visibleRows; ++rowIdx) {
					// Node type 1 draws an inactive button labelled with cellTexts[1][0], and type
					// 2 an active one labelled with cellTexts[0][0]. Any other type shows the
					// unlock label over the level name, built from the prefix and
					// levelNodes[i][2].
					int type = GameState.levelNodes[rowIdx][0];
					String name = this.levelPrefix + " " + GameState.levelNodes[rowIdx][2];
					int imgIdx = rowIdx - GameState.bestRank;
					boolean isSelected = this.selectedItem == imgIdx;
					this.drawY = this.cursorY;
					graphics.setColor(0xDBE5EB);
					graphics.fillRect(this.panelX, this.drawY, this.panelWidth, this.rowHeight);
					if (isSelected) {
						graphics.setColor(0);
						graphics.drawRect(this.panelX, this.drawY, this.panelWidth, this.rowHeight);
					}

					graphics.drawImage(UiLayout.palImages[imgIdx], this.panelX + this.lineHeight, this.drawY, 0);
					if (type == 1) {
						this.drawY += UiLayout.buttonOnHeight >> 2;
						UiLayout.drawSpriteRow(graphics, UiLayout.buttonOffSprite, this.slotLeftX, this.drawY, 8);
						FontManager.drawString(graphics, this.cellTexts[1][0], this.slotLeftX + this.cellX[1][0], this.drawY + this.cellX[1][1], 0);
					} else if (type == 2) {
						this.drawY += UiLayout.buttonOnHeight >> 2;
						UiLayout.drawSpriteRow(graphics, UiLayout.buttonOnSprite, this.slotLeftX, this.drawY, 8);
						FontManager.drawString(graphics, this.cellTexts[0][0], this.slotLeftX + this.cellX[0][0], this.drawY + this.cellX[0][1], 1);
					} else {
						FontManager.drawString(graphics, this.unlockLabel, this.reachX, this.drawY + this.reachY, 0);
						FontManager.drawString(graphics, name, this.slotLeftX
								+ (this.iconSlotWidth - FontManager.stringWidth(name, 0) >> 1), this.drawY + this.cellX[1][2], 0);
					}

					// Rows are spaced rowHeight + lineHeight apart. The slotY fields repeat this
					// spacing for touch hit tests.
					this.cursorY += this.rowHeight + this.lineHeight;
				}

				// Arrows are centred over the picture column at levelIconX. Up shows when rows are
				// hidden above, and down shows while bestRank is below levelNodes.length -
				// visibleRows.
				if (GameState.bestRank != 0) {
					UiLayout.arrowsSprite.setFrame(1);
					UiLayout.arrowsSprite.setPosition(this.levelIconX, UiLayout.getPanelY() - UiLayout.arrowsHeight);
					UiLayout.arrowsSprite.paint(graphics);
				}

				if (GameState.bestRank < GameState.levelNodes.length - this.visibleRows) {
					UiLayout.arrowsSprite.setFrame(0);
					UiLayout.arrowsSprite.setPosition(this.levelIconX, UiLayout.getPanelY() + UiLayout.getPanelHeight());
					UiLayout.arrowsSprite.paint(graphics);
				}

				UiLayout.drawSlot(2, 6, graphics);
				if (this.showHeader) {
					UiLayout.drawSlotAt(4, 13, UiLayout.getPanelY() - 3 * UiLayout.dialogHeight, graphics);
				}
				break;
			case 10:
				UiLayout.drawBackground(graphics);
				UiLayout.drawPanel(graphics);
				this.cursorY = this.panelTop + this.lineHeight;
				// The about screen shows the image centred at the top of the panel with the
				// wrapped text from showAbout below it.
				graphics.drawImage(UiLayout.inlImage, DisplaySize.WIDTH - UiLayout.inlWidth >> 1,
						this.cursorY, 0);
				this.cursorY += UiLayout.inlHeight + this.lineHeight;
				UiLayout.drawTextLines(graphics, this.cursorY);
				UiLayout.drawSlot(2, 6, graphics);
				break;
			case 11:
				UiLayout.drawBackground(graphics);
				// While sliding out, the slots are drawn only if the header is allowed. On the way
				// back they are always drawn, so they can rise into place.
				if (this.showHeader && this.sliding) {
					UiLayout.drawSlotAt(3, 12, this.slideY[0], graphics);
					UiLayout.drawSlotAt(4, 13, this.slideY[1], graphics);
					UiLayout.drawSlotAt(5, 14, this.slideY[2], graphics);
				} else if (!this.sliding) {
					UiLayout.drawSlotAt(3, 12, this.slideY[0], graphics);
					UiLayout.drawSlotAt(4, 13, this.slideY[1], graphics);
					UiLayout.drawSlotAt(5, 14, this.slideY[2], graphics);
				}

				UiLayout.drawPanelAt(graphics, this.slideCurrentY);
				UiLayout.drawSlot(2, 7, graphics);
		}

	}

	/**
	 * Acts on the KeyInput flags for the current state. pointerPressed also calls it after setting
	 * the soft-key flags, so touches on the soft-key areas share this logic.
	 */
	public final void start() {
		switch (state) {
			case 0:
			case 5:
			default:
				break;
			case 1:
				// rightKey raises selectedRow and leftKey lowers it, each clamped to the range 0 to
				// 3. Every change of row restarts the bounce from zero so the newly selected item
				// starts at rest.
				if (KeyInput.rightKey) {
					++this.selectedRow;
					if (this.selectedRow > 3) {
						this.selectedRow = 3;
					}

					this.resetBounce();
				}

				if (KeyInput.leftKey) {
					--this.selectedRow;
					if (this.selectedRow < 0) {
						this.selectedRow = 0;
					}

					this.resetBounce();
				}

				// Up always returns to the play button, but down only leaves it, moving to row 1.
				// Left and right move among all four rows.
				if (KeyInput.upKey) {
					this.selectedRow = 0;
					this.resetBounce();
				}

				if (KeyInput.downKey && this.selectedRow == 0) {
					this.selectedRow = 1;
					this.resetBounce();
				}

				// Rows 1, 2 and 3 start slides to states 7, 9 and 8. The slide index 0, 1 or 2 is
				// the bottom slot that was bouncing for that row.
				if (KeyInput.fireKey) {
					if (this.selectedRow == 0) {
						showStartScreen();
					} else if (this.selectedRow == 1) {
						this.startSlide(7, 0);
					} else if (this.selectedRow == 2) {
						this.startSlide(9, 1);
					} else if (this.selectedRow == 3) {
						this.startSlide(8, 2);
					}
				}

				// rightSoftKey opens the quit confirmation in state 6. There, leftSoftKey saves and
				// exits, and rightSoftKey returns to the menu.
				if (KeyInput.rightSoftKey) {
					// The message is centred on screen inside a panel three font heights tall,
					// which is also vertically centred.
					this.message = GameMidlet.texts.getString2("REALLY_QUIT").toUpperCase();
					this.messageX = DisplaySize.WIDTH - FontManager.stringWidth(this.message, 0) >> 1;
					this.messageY = DisplaySize.HEIGHT - FontManager.fontHeight(0) >> 1;
					int paddingHeight = FontManager.fontHeight(0) * 3;
					UiLayout.setPanel(DisplaySize.WIDTH / 10, DisplaySize.HEIGHT - paddingHeight >> 1, 4 * DisplaySize.WIDTH / 5,
							paddingHeight);
					state = 6;
				}
				break;
			case 2:
				if (KeyInput.upKey) {
					UiLayout.scrollUp();
				}

				if (KeyInput.downKey) {
					UiLayout.scrollDown();
				}

				// Leaving the instructions returns to settings through openSettings, which
				// rebuilds that layout and resets its selection.
				if (KeyInput.rightSoftKey) {
					this.openSettings();
				}
				break;
			case 6:
				// The game is saved before exiting.
				if (KeyInput.leftSoftKey) {
					Loader.save();
					GameMidlet.exitGame();
				}

				if (KeyInput.rightSoftKey) {
					this.enterMainMenu();
				}
				break;
			case 7:
				// selectedItem is kept within 0 to 1, matching the two upgrade rows.
				if (KeyInput.upKey) {
					--this.selectedItem;
					if (this.selectedItem < 0) {
						this.selectedItem = 0;
					}
				}

				if (KeyInput.downKey) {
					++this.selectedItem;
					if (this.selectedItem > 1) {
						this.selectedItem = 1;
					}
				}

				if (KeyInput.fireKey) {
					if (this.selectedItem == 0) {
						// The price is deducted before the upgrade, because the upgrade raises
						// speedPrice to the next level's price.
						if (GameState.hasGold(GameState.speedPrice)) {
							GameState.gold -= GameState.speedPrice;
							UiLayout.layoutLabel();
							this.upgradeSpeed();
						}
					} else if (this.selectedItem == 1) {
						if (GameState.hasGold(GameState.frictionPrice)) {
							GameState.gold -= GameState.frictionPrice;
							UiLayout.layoutLabel();
							this.upgradeFriction();
						}
					}
				}

				// The game is saved so the spent gold and the upgrade levels persist, then the
				// slide back to the main menu starts.
				if (KeyInput.rightSoftKey) {
					Loader.save();
					this.startSlide(1, 0);
				}
				break;
			case 8:
				// Settings items: 0 is language, 1 is sound, 2 is instructions and 3 is about.
				// Left and right act only on items 0 and 1, because prevLanguage and nextLanguage
				// ignore other values.
				if (KeyInput.upKey) {
					--this.selectedItem;
					if (this.selectedItem < 0) {
						this.selectedItem = 0;
					}
				}

				if (KeyInput.downKey) {
					++this.selectedItem;
					if (this.selectedItem > 3) {
						this.selectedItem = 3;
					}
				}

				if (KeyInput.leftKey) {
					this.prevLanguage(this.selectedItem);
				}

				if (KeyInput.rightKey) {
					this.nextLanguage(this.selectedItem);
				}

				if (KeyInput.fireKey) {
					if (this.selectedItem == 2) {
						this.openInstructions();
					}

					if (this.selectedItem == 3) {
						this.showAbout();
					}
				}

				if (KeyInput.rightSoftKey) {
					this.startSlide(1, 2);
				}
				break;
			case 9:
				// At the top edge bestRank falls by one and shiftSpinners gets the old and new
				// first indexes. For example, bestRank 3 becomes 2 and the call is
				// shiftSpinners(3, 2).
				if (KeyInput.upKey) {
					--this.selectedItem;
					if (this.selectedItem < 0) {
						this.selectedItem = 0;
						if (GameState.bestRank > 0) {
							UiLayout.shiftSpinners(--GameState.bestRank + 1, GameState.bestRank);
						}
					}
				}

				if (KeyInput.downKey) {
					++this.selectedItem;
					if (this.selectedItem > this.visibleRows - 1) {
						this.selectedItem = this.visibleRows - 1;
						if (GameState.bestRank < GameState.levelNodes.length - this.visibleRows) {
							// The first argument is the old last visible index and the second is
							// the new one. For example, bestRank 0 and 3 rows give bestRank 1 and
							// shiftSpinners(2, 3).
							UiLayout.shiftSpinners(++GameState.bestRank - 2 + this.visibleRows,
									GameState.bestRank + this.visibleRows - 1);
						}
					}
				}

				if (KeyInput.fireKey) {
					// The selected level is the first visible index plus the row within the page.
					// It is chosen only if unlocked.
					int selectedLevel = GameState.bestRank + this.selectedItem;
					if (GameState.isUnlocked(selectedLevel)) {
						GameState.selectLevel(selectedLevel);
					}
				}

				if (KeyInput.rightSoftKey) {
					this.startSlide(1, 1);
				}
				break;
			case 10:
				if (KeyInput.rightSoftKey) {
					this.openSettings();
				}
		}

	}

	/**
	 * Returning from state 5 rebuilds the main menu layout and sets state 1.
	 */
	public final void stop() {
		if (state == 5) {
			this.enterMainMenu();
		}
	}

	/**
	 * Makes a new SpinScreen both the current and the pause scene and clears the menu scene, so
	 * this screen is no longer referenced as the menu.
	 */
	private static void showStartScreen() {
		Display2.currentScene = Display2.pauseScene = new SpinScreen(canvas);
		Display2.menuScene = null;
	}

	/**
	 * Soft-key areas are checked first. Each sets its own flag and clears the other before running
	 * start, so a touch in the left area during the quit confirmation saves and exits.
	 */
	public final void pointerPressed(int px, int py) {
		if (UiLayout.isInLeftSlots(px, py)) {
			KeyInput.leftSoftKey = true;
			KeyInput.rightSoftKey = false;
			this.start();
		} else if (UiLayout.isInRightSlots(px, py)) {
			KeyInput.leftSoftKey = false;
			KeyInput.rightSoftKey = true;
			this.start();
		} else {
			int col;
			switch (state) {
				case 1:
					// The play button hit box uses inclusive edges over the un-bounced button
					// rectangle at logoX and logoY.
					if (px >= this.logoX && px <= this.logoX + UiLayout.playButtonWidth && py >= this.logoY
							&& py <= this.logoY + UiLayout.playButtonHeight) {
						showStartScreen();
					} else if (UiLayout.isInBottomRow(py)) {
						// A touch on the bottom strip maps columns 0, 1 and 2 to the same slides
						// as fire on rows 1, 2 and 3.
						col = UiLayout.columnAt(px);
						if (col == 0) {
							this.startSlide(7, 0);
						} else if (col == 1) {
							this.startSlide(9, 1);
						} else if (col == 2) {
							this.startSlide(8, 2);
						}
					}
					break;
				case 2:
					UiLayout.setScrollPos(py);
					break;
				case 7:
					// The hit boxes use the same x as the ten-button row in drawMenuItem and the y
					// values from updateSlide. The two checks are independent, so each runs on
					// every touch.
					if (UiLayout.isInButton(DisplaySize.WIDTH - 10 * UiLayout.buttonOnWidth >> 1, this.upgradeY1, px, py, 10)
							&& GameState.hasGold(GameState.speedPrice)) {
						GameState.gold -= GameState.speedPrice;
						UiLayout.layoutLabel();
						this.upgradeSpeed();
					}

					if (UiLayout.isInButton(DisplaySize.WIDTH - 10 * UiLayout.buttonOnWidth >> 1, this.upgradeY2, px, py, 10)
							&& GameState.hasGold(GameState.frictionPrice)) {
						GameState.gold -= GameState.frictionPrice;
						UiLayout.layoutLabel();
						this.upgradeFriction();
					}
					break;
				case 8:
					// The row bands match render: the language row starts at panelTop +
					// lineHeight, and the sound row one lineHeight + rowHeight lower. Only the
					// arrow columns react in both rows.
					if (py >= this.panelTop + this.lineHeight && py < this.panelTop + this.lineHeight + this.rowHeight) {
						if (UiLayout.isInColumnRange(this.leftArrowX, px)) {
							this.prevLanguage(0);
						} else if (UiLayout.isInColumnRange(this.rightArrowX, px)) {
							this.nextLanguage(0);
						}
					} else if (py > this.panelTop + (this.lineHeight << 1) + this.rowHeight
							&& py < this.panelTop + (this.lineHeight << 1) + (this.rowHeight << 1)) {
						if (UiLayout.isInColumnRange(this.leftArrowX, px)) {
							this.prevLanguage(1);
						} else if (UiLayout.isInColumnRange(this.rightArrowX, px)) {
							this.nextLanguage(1);
						}
					} else {
						if (UiLayout.isInButton(this.buttonX, this.buttonY1, px, py, this.itemCount)) {
							this.openInstructions();
						}

						if (UiLayout.isInButton(this.buttonX, this.buttonY2, px, py, this.itemCount)) {
							this.showAbout();
						}
					}
					break;
				case 9:
					// Outside the panel, the upper half of the screen scrolls up and the lower
					// half scrolls down, with the same shiftSpinners arguments as the keys.
					// selectedItem is left as it is.
					if (!UiLayout.isInPanel(px, py)) {
						if (py < DisplaySize.HEIGHT >> 1) {
							if (GameState.bestRank > 0) {
								UiLayout.shiftSpinners(--GameState.bestRank + 1, GameState.bestRank);
							}
						} else if (GameState.bestRank < GameState.levelNodes.length - this.visibleRows) {
							UiLayout.shiftSpinners(++GameState.bestRank + this.visibleRows - 2,
									GameState.bestRank + this.visibleRows - 1);
						}
					} else if (UiLayout.isInButton(this.slotLeftX, this.slotY0, px, py, 8)) {
						if (GameState.isUnlocked(GameState.bestRank)) {
							GameState.selectLevel(GameState.bestRank);
						}
					} else if (UiLayout.isInButton(this.slotLeftX, this.slotY1, px, py, 8)) {
						if (GameState.isUnlocked(GameState.bestRank + 1)) {
							GameState.selectLevel(GameState.bestRank + 1);
						}
					} else if (UiLayout.isInButton(this.slotLeftX, this.slotY2, px, py, 8)) {
						if (GameState.isUnlocked(GameState.bestRank + 2)) {
							GameState.selectLevel(GameState.bestRank + 2);
						}
					} else if (UiLayout.isInButton(this.slotLeftX, this.slotY3, px, py, 8)
							&& GameState.isUnlocked(GameState.bestRank + 3)) {
						GameState.selectLevel(GameState.bestRank + 3);
					}
					break;
				case 10:
			}

		}
	}

	/**
	 * Upgrades the first row and rebuilds its texts. reserve grows by 13/10 of itself in integer
	 * maths, so 100 becomes 230. The current value is placed its digit count times
	 * digitSizes[0][1] plus 20 left of centre, and the next value 20 right of centre. The price is
	 * recomputed after the increment: bonusMultiplier 3 and targetPercent 50 give 16 * 50 = 800.
	 */
	private void upgradeSpeed() {
		++GameState.bonusMultiplier;
		GameState.reserve += 13 * GameState.reserve / 10;
		this.cellTexts[0][1] = GameMidlet.texts.getString2("LVL").toUpperCase() + ": "
				+ (GameState.bonusMultiplier + 1);
		this.cellX[0][1] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][1], 0) >> 1;
		this.cellTexts[0][2] = "" + (GameState.basePoints + GameState.bonusMultiplier * GameState.pointsPerUnit);
		this.cellTexts[0][3] = "" + (GameState.basePoints + (GameState.bonusMultiplier + 1) * GameState.pointsPerUnit);
		this.cellX[0][2] = (DisplaySize.WIDTH >> 1) - this.cellTexts[0][2].length() * UiLayout.digitSizes[0][1] - 20;
		this.cellX[0][3] = (DisplaySize.WIDTH >> 1) + 20;
		GameState.speedPrice = (GameState.bonusMultiplier + 1) * (GameState.bonusMultiplier + 1) * GameState.targetPercent;
		this.cellTexts[0][4] = Integer.toString(GameState.speedPrice);
		this.cellX[0][4] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][4], 0) >> 1;
	}

	/**
	 * Same steps as upgradeSpeed for the second row. The shown values are slot * maxSpeed and
	 * (slot + 1) * maxSpeed, and the price is (slot + 1) squared times timeLimit.
	 */
	private void upgradeFriction() {
		++GameState.slot;
		this.cellTexts[1][1] = GameMidlet.texts.getString2("LVL").toUpperCase() + ": "
				+ (GameState.slot + 1);
		this.cellX[1][1] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][1], 0) >> 1;
		this.cellTexts[1][2] = "" + (0 + GameState.slot * GameState.maxSpeed);
		this.cellTexts[1][3] = "" + (0 + (GameState.slot + 1) * GameState.maxSpeed);
		this.cellX[1][2] = (DisplaySize.WIDTH >> 1) - this.cellTexts[1][2].length() * UiLayout.digitSizes[0][1] - 20;
		this.cellX[1][3] = (DisplaySize.WIDTH >> 1) + 20;
		GameState.frictionPrice = (GameState.slot + 1) * (GameState.slot + 1) * GameState.timeLimit;
		this.cellTexts[1][4] = Integer.toString(GameState.frictionPrice);
		this.cellX[1][4] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][4], 0) >> 1;
	}

	/**
	 * For item 0, tries steps down through 0 to 5 and wraps from 0 to 5 before the language is
	 * reloaded. For item 1, the sound toggles, so left and right both flip it.
	 */
	private void prevLanguage(int item) {
		if (item == 0) {
			--GameState.tries;
			if (GameState.tries < 0) {
				GameState.tries = 5;
			}

			this.loadLanguage();
		} else if (item == 1) {
			this.toggleSound();
		}

	}

	/**
	 * Mirror of prevLanguage: tries wraps from 5 back to 0, and item 1 also just toggles sound.
	 */
	private void nextLanguage(int item) {
		if (item == 0) {
			++GameState.tries;
			if (GameState.tries > 5) {
				GameState.tries = 0;
			}

			this.loadLanguage();
		} else if (item == 1) {
			this.toggleSound();
		}

	}

	/**
	 * The panel is tall enough for three line gaps, the image and two text lines, and is centred
	 * vertically. The text holds the title and the MIDlet-Version application property, wrapped to
	 * the panel width minus two lineHeights.
	 */
	private void showAbout() {
		int paddingHeight = this.lineHeight * 3 + UiLayout.inlHeight + (FontManager.fontHeight(0) << 1);
		this.panelTop = DisplaySize.HEIGHT - paddingHeight >> 1;
		UiLayout.setPanel(DisplaySize.WIDTH / 10, this.panelTop, 4 * DisplaySize.WIDTH / 5, paddingHeight);
		this.textBuffer.setLength(0);
		this.textBuffer.append("FIDGET SPINNER \n");
		this.textBuffer.append("VERSION ").append(GameMidlet.instance.getAppProperty("MIDlet-Version"));
		UiLayout.wrapText(this.textBuffer.toString(), 4 * DisplaySize.WIDTH / 5 - 2 * this.lineHeight, DisplaySize.HEIGHT,
				0, 0);
		state = 10;
	}

	/**
	 * Only the instructions view (state 2) uses key codes, passing them to dragTo; other states
	 * ignore them.
	 */
	public final void keyPressed(int key) {
		switch (state) {
			case 2:
				UiLayout.dragTo(key);
			default:
		}
	}

	/**
	 * Clears the direction flags on release while in state 5; other states ignore the release.
	 */
	public final void pointerReleased(int x, int y) {
		switch (state) {
			case 5:
				KeyInput.leftKey = false;
				KeyInput.rightKey = false;
			default:
		}
	}

	/**
	 * Clearing left and right keeps a direction still held from another screen from moving the
	 * main menu selection.
	 */
	private void enterMainMenu() {
		KeyInput.leftKey = false;
		KeyInput.rightKey = false;
		this.scrollOffset = 0;
		// The shift binds after the subtraction, so the splash is centred in the top half. For
		// example, height 320 and splash height 100 give (160 - 100) >> 1 = 30. With play button
		// height 60, logoY is 30 + ((320 - 100 + 30 - 60) >> 1) = 125.
		this.titleY = (DisplaySize.HEIGHT >> 1) - UiLayout.splashHeight >> 1;
		this.logoX = DisplaySize.WIDTH - UiLayout.playButtonWidth >> 1;
		this.logoY = this.titleY
				+ (DisplaySize.HEIGHT - UiLayout.splashHeight + this.titleY - UiLayout.playButtonHeight >> 1);
		this.logoOffsetX = UiLayout.playButtonWidth - UiLayout.playWidth >> 1;
		this.logoOffsetY = UiLayout.playButtonHeight - UiLayout.playHeight >> 1;
		this.loadLanguage();
		state = 1;
	}

	/**
	 * Maps tries 0 to 5 to the folders en, de, fr, es, pt and it, with en for any other value. It
	 * then sets the text path and refreshes the instructions and about headers and their centred x
	 * values.
	 */
	private void loadLanguage() {
		String lang = "en";
		if (GameState.tries == 0) {
			lang = "en";
		} else if (GameState.tries == 1) {
			lang = "de";
		} else if (GameState.tries == 2) {
			lang = "fr";
		} else if (GameState.tries == 3) {
			lang = "es";
		} else if (GameState.tries == 4) {
			lang = "pt";
		} else if (GameState.tries == 5) {
			lang = "it";
		}

		TextResources.textPath = "/lang/" + lang + "/text.txt";
		this.headerTexts[0] = GameMidlet.texts.getString2("INSTRUCTIONS").toUpperCase();
		this.headerTexts[1] = GameMidlet.texts.getString2("ABOUT").toUpperCase();
		this.cellTexts[0][0] = this.headerTexts[0];
		this.cellTexts[1][0] = this.headerTexts[1];
		this.cellX[0][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][0], 0) >> 1;
		this.cellX[1][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][0], 0) >> 1;
	}

	/**
	 * Flips the setting and restarts sound 0 with the same stop, enable and play sequence as the
	 * constructor, so the change takes effect at once.
	 */
	private void toggleSound() {
		MusicSetting.soundOn = !MusicSetting.soundOn;
		this.soundIcons[1][2] = MusicSetting.soundOn ? 4 : 5;
		GameMidlet.sound.stopAll();
		GameMidlet.sound.setEnabled(MusicSetting.soundOn);
		GameMidlet.sound.play(0, -1);
	}

	/**
	 * The text area height is set to four fifths of the screen width, and the panel adds two
	 * lineHeights of margin. For example, width 240 gives 192 pixels, with the panel top at
	 * (HEIGHT - 192) >> 1.
	 */
	private void openInstructions() {
		int paddingHeight = 4 * DisplaySize.WIDTH / 5;
		this.panelTop = DisplaySize.HEIGHT - paddingHeight >> 1;
		UiLayout.setPanel(DisplaySize.WIDTH / 10, this.panelTop, 4 * DisplaySize.WIDTH / 5,
				paddingHeight + (this.lineHeight << 1));
		this.textBuffer.setLength(0);
		this.textBuffer.append(GameMidlet.texts.getString2("INSTRUCTIONS_KEY"));
		UiLayout.wrapText(this.textBuffer.toString().toUpperCase(), 4 * DisplaySize.WIDTH / 5 - (this.lineHeight << 1), paddingHeight,
				paddingHeight, 0);
		state = 2;
	}

	/**
	 * Called both from the slide and when leaving the text views, so it rebuilds every settings
	 * position and resets the selection to the language row.
	 */
	private void openSettings() {
		this.itemCount = 12;
		this.selectedItem = 0;
		// openSettings lays out the settings screen (state 8): a language row, a sound row, and
		// two twelve-button rows for instructions and about.
		this.rowHeight = 3 * UiLayout.buttonOnHeight / 2;
		this.panelWidth = 4 * DisplaySize.WIDTH / 5 - (this.lineHeight << 1);
		this.panelX = DisplaySize.WIDTH - this.panelWidth >> 1;
		this.panelTop = DisplaySize.HEIGHT - this.menuSize[2][1] >> 1;
		UiLayout.setPanel(DisplaySize.WIDTH / 10, this.panelTop, this.menuSize[2][0], this.menuSize[2][1]);
		// A row of itemCount button sprites is centred horizontally. buttonY1 lies below two rows
		// and three line gaps, matching the first button row drawn in render.
		this.buttonX = DisplaySize.WIDTH - this.itemCount * UiLayout.buttonOnWidth >> 1;
		this.buttonY1 = this.panelTop + this.lineHeight * 3 + (this.rowHeight << 1);
		this.buttonY2 = this.buttonY1 + this.lineHeight + UiLayout.buttonOffHeight;
		this.cellTexts[0][0] = this.headerTexts[0];
		this.cellTexts[1][0] = this.headerTexts[1];
		this.cellX[0][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][0], 0) >> 1;
		this.cellX[1][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][0], 0) >> 1;
		this.labelOffsetX = UiLayout.buttonOnHeight - FontManager.fontHeight(0) >> 1;
		// Vertical offsets centre the flag and the arrow controls inside each rowHeight band.
		this.iconOffsetY = this.rowHeight - UiLayout.languageWidth >> 1;
		this.buttonOffsetY = this.rowHeight - UiLayout.buttonOffHeight >> 1;
		// The left control ends languageWidth left of centre and the right one starts
		// languageWidth right of it. centerX centres a span of three button widths for the sound
		// icon.
		this.leftArrowX = (DisplaySize.WIDTH >> 1) - UiLayout.languageWidth - 3 * UiLayout.buttonOffWidth;
		this.rightArrowX = (DisplaySize.WIDTH >> 1) + UiLayout.languageWidth;
		this.centerX = DisplaySize.WIDTH - 3 * UiLayout.buttonOffWidth >> 1;
		state = 8;
	}

	/**
	 * Draws one upgrade row top to bottom: band, name, level line, current and next values with
	 * the arrow between, a ten-button row, then the price and the upgrade label over the buttons.
	 * upgradeY1 and upgradeY2 in updateSlide repeat these offsets, so any change here must be made
	 * there too.
	 */
	private void drawMenuItem(Graphics graphics, int top, String[][] texts, int[][] positions, int row, boolean enabled) {
		this.drawY = top;
		graphics.setColor(0xDBE5EB);
		graphics.fillRect(this.panelX, this.drawY, this.panelWidth, this.rowHeight);
		this.drawY += this.lineHeight;
		FontManager.drawString(graphics, texts[row][0], positions[row][0], this.drawY, 0);
		this.drawY += FontManager.fontHeight(0);
		FontManager.drawString(graphics, texts[row][1], positions[row][1], this.drawY, 0);
		this.drawY = this.drawY + FontManager.fontHeight(0) + this.padding;
		UiLayout.drawDigits(graphics, texts[row][2], positions[row][2], this.drawY, 1, 0);
		graphics.drawImage(UiLayout.arrowImage, this.iconX, this.drawY + this.iconY, 0);
		UiLayout.drawDigits(graphics, texts[row][3], positions[row][3], this.drawY, 0, 0);
		this.drawY = this.drawY + UiLayout.digitSizes[0][1] + this.padding;
		// The row uses the active sprite when enabled. The price and label then use font style 1
		// instead of 0.
		UiLayout.drawSpriteRow(graphics, enabled ? UiLayout.buttonOnSprite : UiLayout.buttonOffSprite,
				DisplaySize.WIDTH - 10 * UiLayout.buttonOnWidth >> 1, this.drawY, 10);
		this.drawY += this.gapY;
		FontManager.drawString(graphics, texts[row][4], positions[row][4], this.drawY, enabled ? 1 : 0);
		this.drawY += FontManager.fontHeight(0);
		FontManager.drawString(graphics, texts[row][5], positions[row][5], this.drawY, enabled ? 1 : 0);
	}

	// Starts the panel slide towards the given state; target 1 slides back to the main menu
	private void startSlide(int target, int index) {
		// On an outward slide all three slots start at rest, and the panel starts just below the
		// screen. The stop is three dialog heights above the target panel, so the moving slot ends
		// as the panel's header.
		if (target != 1) {
			for (int idx = 0; idx < 3; ++idx) {
				this.slideY[idx] = DisplaySize.HEIGHT - 3 * UiLayout.dialogHeight;
			}

			this.slideIndex = index;
			this.slideTarget = target;
			this.slideCurrentY = DisplaySize.HEIGHT;
			if (target == 7) {
				UiLayout.setPanel(this.menuPos[0][0], this.menuPos[0][1], this.menuSize[0][0], this.menuSize[0][1]);
				this.slideStopY = this.menuPos[0][1] - 3 * UiLayout.dialogHeight;
			} else if (target == 9) {
				UiLayout.setPanel(this.menuPos[1][0], this.menuPos[1][1], this.menuSize[1][0], this.menuSize[1][1]);
				this.slideStopY = this.menuPos[1][1] - 3 * UiLayout.dialogHeight;
			} else if (target == 8) {
				UiLayout.setPanel(this.menuPos[2][0], this.menuPos[2][1], this.menuSize[2][0], this.menuSize[2][1]);
				this.slideStopY = this.menuPos[2][1] - 3 * UiLayout.dialogHeight;
			}

			// The distance is split into eighths, so the slot arrives in about eight frames. For
			// example, height 320 and stop 40 give a speed of 35.
			this.slideSpeed = (DisplaySize.HEIGHT - this.slideStopY) / 8;
			this.sliding = true;
		} else if (target == 1) {
			// The return slide ignores index and moves the slot kept from the outward slide.
			// Without a header, all three slots restart below the screen and rise back into place.
			this.sliding = false;
			this.slideSpeed = DisplaySize.HEIGHT >> 3;
			if (!this.showHeader) {
				for (int idx = 0; idx < 3; ++idx) {
					this.slideY[idx] = DisplaySize.HEIGHT;
				}
			}
		}

		state = 11;
	}

	/**
	 * The outward phase moves the chosen slot up and the other two down. When the chosen slot
	 * reaches or passes slideStopY, the target screen is laid out. The slot can overshoot the stop
	 * by less than one step.
	 */
	private void updateSlide() {
		if (this.sliding) {
			for (int idx = 0; idx < 3; ++idx) {
				if (idx != this.slideIndex) {
					if (this.slideY[idx] < DisplaySize.HEIGHT) {
						this.slideY[idx] += this.slideSpeed;
					}
				} else {
					this.slideY[idx] -= this.slideSpeed;
					this.slideCurrentY = this.slideY[idx] + 3 * UiLayout.dialogHeight;
					if (this.slideY[idx] <= this.slideStopY) {
						if (this.slideTarget == 7) {
							// The upgrade layout: iconX centres the arrow image, iconY centres it
							// on the digit line, and rowHeight sums everything drawMenuItem stacks
							// in one row.
							this.selectedItem = 0;
							this.iconX = DisplaySize.WIDTH - UiLayout.arrowWidth >> 1;
							this.iconY = UiLayout.digitSizes[0][1] - UiLayout.arrowHeight >> 1;
							this.panelWidth = 4 * DisplaySize.WIDTH / 5 - (this.lineHeight << 1);
							this.rowHeight = (FontManager.fontHeight(0) << 1) + UiLayout.digitSizes[0][1]
									+ UiLayout.buttonOnHeight + 2 * this.lineHeight + 2 * this.padding;
							// gapY centres the two text lines of price and label inside the button
							// height.
							this.gapY = UiLayout.buttonOnHeight - (FontManager.fontHeight(0) << 1) >> 1;
							this.panelX = DisplaySize.WIDTH - this.panelWidth >> 1;
							this.panelTop = this.menuPos[0][1];
							this.cellTexts[0][0] = GameMidlet.texts.getString2("SPD").toUpperCase();
							this.cellTexts[1][0] = GameMidlet.texts.getString2("FRICT").toUpperCase();
							this.cellTexts[0][1] = GameMidlet.texts.getString2("LVL").toUpperCase() + ": "
									+ (GameState.bonusMultiplier + 1);
							this.cellTexts[1][1] = GameMidlet.texts.getString2("LVL").toUpperCase() + ": "
									+ (GameState.slot + 1);
							this.cellTexts[0][2] = ""
									+ (GameState.basePoints + GameState.bonusMultiplier * GameState.pointsPerUnit);
							this.cellTexts[1][2] = "" + (0 + GameState.slot * GameState.maxSpeed);
							this.cellTexts[0][3] = ""
									+ (GameState.basePoints + (GameState.bonusMultiplier + 1) * GameState.pointsPerUnit);
							this.cellTexts[1][3] = "" + (0 + (GameState.slot + 1) * GameState.maxSpeed);
							this.cellTexts[0][4] = ""
									+ ((GameState.bonusMultiplier + 1) * (GameState.bonusMultiplier + 1)
											* GameState.targetPercent);
							this.cellTexts[1][4] = "" + ((GameState.slot + 1) * (GameState.slot + 1) * GameState.timeLimit);
							this.cellTexts[0][5] = GameMidlet.texts.getString2("UPGRADE").toUpperCase();
							this.cellTexts[1][5] = GameMidlet.texts.getString2("UPGRADE").toUpperCase();
							this.cellX[0][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][0], 0) >> 1;
							this.cellX[1][0] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][0], 0) >> 1;
							this.cellX[0][1] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][1], 0) >> 1;
							this.cellX[1][1] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][1], 0) >> 1;
							this.cellX[0][2] = (DisplaySize.WIDTH >> 1) - this.cellTexts[0][2].length()
									* UiLayout.digitSizes[0][1] - UiLayout.digitSizes[0][0];
							this.cellX[1][2] = (DisplaySize.WIDTH >> 1) - this.cellTexts[1][2].length()
									* UiLayout.digitSizes[0][1] - UiLayout.digitSizes[0][0];
							this.cellX[0][3] = (DisplaySize.WIDTH >> 1) + UiLayout.digitSizes[0][0];
							this.cellX[1][3] = (DisplaySize.WIDTH >> 1) + UiLayout.digitSizes[0][0];
							this.cellX[0][4] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][4], 0) >> 1;
							this.cellX[1][4] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][4], 0) >> 1;
							this.cellX[0][5] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[0][5], 0) >> 1;
							this.cellX[1][5] = DisplaySize.WIDTH - FontManager.stringWidth(this.cellTexts[1][5], 0) >> 1;
							this.upgradeY1 = this.panelTop + (this.lineHeight << 1) + (FontManager.fontHeight(0) << 1)
									+ (this.padding << 1) + UiLayout.digitSizes[0][1];
							this.upgradeY2 = this.panelTop + this.lineHeight * 3 + (FontManager.fontHeight(0) << 1)
									+ (this.padding << 1) + UiLayout.digitSizes[0][1] + this.rowHeight;
							// speedPrice and frictionPrice are recomputed from the same formula that
							// produced cellTexts[0][4] and [1][4], so the prices shown match what
							// fire and touch deduct.
							GameState.speedPrice = (GameState.bonusMultiplier + 1) * (GameState.bonusMultiplier + 1)
									* GameState.targetPercent;
							GameState.frictionPrice = (GameState.slot + 1) * (GameState.slot + 1) * GameState.timeLimit;
							UiLayout.layoutLabel();
							state = 7;
						} else if (this.slideTarget == 9) {
							this.selectedItem = 0;
							this.panelWidth = 4 * DisplaySize.WIDTH / 5 - (this.lineHeight << 1);
							this.rowHeight = 3 * UiLayout.buttonOnHeight / 2;
							this.panelTop = this.menuPos[1][1];
							this.panelX = DisplaySize.WIDTH - this.panelWidth >> 1;
							// The eight-button column is right-aligned inside the row band with a
							// margin of a quarter button height.
							this.slotLeftX = this.panelX + this.panelWidth - 8 * UiLayout.buttonOnWidth - (UiLayout.buttonOnHeight >> 2);
							this.cellTexts[0][0] = GameMidlet.texts.getString2("USED").toUpperCase();
							this.cellTexts[1][0] = GameMidlet.texts.getString2("USE").toUpperCase();
							this.cellTexts[0][1] = GameMidlet.texts.getString2("REACH").toUpperCase();
							// cellX[*][0] is the text x inside the eight-button button, and
							// cellX[*][1] is the y offset that centres text in the button.
							// cellX[1][2] and reachY place the unlock label and level name as two
							// centred lines in a row.
							this.cellX[0][0] = 8 * UiLayout.buttonOnWidth - FontManager.stringWidth(this.cellTexts[0][0], 0) >> 1;
							this.cellX[1][0] = 8 * UiLayout.buttonOnWidth - FontManager.stringWidth(this.cellTexts[1][0], 0) >> 1;
							this.cellX[0][1] = UiLayout.buttonOnHeight - FontManager.fontHeight(0) >> 1;
							this.cellX[1][1] = UiLayout.buttonOnHeight - FontManager.fontHeight(0) >> 1;
							this.cellX[0][2] = this.rowHeight - (FontManager.fontHeight(0) << 1) >> 1;
							this.cellX[1][2] = (this.rowHeight - (FontManager.fontHeight(0) << 1) >> 1) + FontManager.fontHeight(0);
							this.unlockLabel = GameMidlet.texts.getString2("REACH").toUpperCase();
							this.reachX = this.slotLeftX + (8 * UiLayout.buttonOnWidth - FontManager.stringWidth(this.unlockLabel, 0) >> 1);
							this.reachY = this.rowHeight - (FontManager.fontHeight(0) << 1) >> 1;
							this.iconSlotWidth = 8 * UiLayout.buttonOnWidth;
							this.levelLabel = GameMidlet.texts.getString2("LVL").toUpperCase() + ": " + GameState.progress;
							this.levelLabelX = DisplaySize.WIDTH - FontManager.stringWidth(this.levelLabel, 0) >> 1;
							// levelIconX centres the scroll arrows over the row pictures, which
							// start one lineHeight inside the panel.
							this.levelIconX = this.panelX + this.lineHeight + (UiLayout.palImages[0].getWidth() - UiLayout.arrowsWidth >> 1);
							// Each row's button top is the panel top plus two line gaps, the label
							// space, k times (rowHeight + lineHeight) and a quarter button height.
							// This is the same y at which render draws row k's button.
							this.slotY0 = this.panelTop + (this.lineHeight << 1) + slotOffset + 0 * (this.rowHeight + this.lineHeight)
									+ (UiLayout.buttonOnHeight >> 2);
							this.slotY1 = this.panelTop + (this.lineHeight << 1) + slotOffset + 1 * (this.rowHeight + this.lineHeight)
									+ (UiLayout.buttonOnHeight >> 2);
							this.slotY2 = this.panelTop + (this.lineHeight << 1) + slotOffset + 2 * (this.rowHeight + this.lineHeight)
									+ (UiLayout.buttonOnHeight >> 2);
							this.slotY3 = this.panelTop + (this.lineHeight << 1) + slotOffset + 3 * (this.rowHeight + this.lineHeight)
									+ (UiLayout.buttonOnHeight >> 2);
							this.levelPrefix = GameMidlet.texts.getString2("LVL").toUpperCase();
							// Clearing paused removes the centre warning badge on the main menu.
							GameState.paused = 0;
							// bossHealth is the bar width scaled by flag over bonusFor(progress).
							// For example, flag 30, bonus 100 and width 120 give 36 pixels shown.
							GameState.bossHealth = GameState.flag * UiLayout.statusBarWidth / GameState.bonusFor(GameState.progress);
							state = 9;
						} else if (this.slideTarget == 8) {
							// openSettings sets state 8 itself.
							this.openSettings();
						}
					}
				}
			}

		} else {
			// The return phase first moves the panel down, with the header slot following when
			// allowed, until the panel top passes the bottom of the screen.
			if (this.slideCurrentY <= DisplaySize.HEIGHT) {
				this.slideCurrentY += this.slideSpeed;
				if (this.showHeader) {
					this.slideY[this.slideIndex] = this.slideCurrentY - 3 * UiLayout.dialogHeight;
				}
			} else {
				// Each slot above its rest rises by one dialog height per frame and then snaps to
				// rest. For example, with dialogHeight 20 a slot starting at HEIGHT reaches rest
				// after three frames, and the main menu is entered once all three count as done.
				this.doneCount = 0;

				for (int idx = 0; idx < 3; ++idx) {
					if (this.slideY[idx] > DisplaySize.HEIGHT - 3 * UiLayout.dialogHeight) {
						this.slideY[idx] -= UiLayout.dialogHeight;
					} else {
						++this.doneCount;
						this.slideY[idx] = DisplaySize.HEIGHT - 3 * UiLayout.dialogHeight;
					}
				}

				if (this.doneCount >= 3) {
					this.enterMainMenu();
				}
			}

		}
	}
}
