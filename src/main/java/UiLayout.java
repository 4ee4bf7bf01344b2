/*
 * Loads the game's interface art through ResourceLoader into static fields, derives screen layout
 * from DisplaySize and the dialog tile size, and draws tiled panels, bottom-row slots, a gold
 * label, digit strings and wrapped, scrollable text. loadResources must run before any drawing or
 * hit test, because it fills the images and computes the slot, icon and label positions that the
 * draw and hit-test methods read. Almost every position is a multiple of dialogWidth and
 * dialogHeight, so panels and rows are built by painting one dialog sprite frame after another.
 * Text goes through wrapText first, which fills the line list, offsets and counts that
 * drawTextLines, scrollUp, scrollDown and dragTo then share. Scratch coordinates such as rowDrawX
 * and panelRowY are static fields that each draw call overwrites, not locals.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class UiLayout {
    public static Image warnImage;
    public static int warnHeight;
    public static Image gameBarImage;
    public static int gameBarHeight;
    public static int gameBarWidth;
    private static Sprite iconsSprite;
    private static int iconsHeight;
    private static int iconsWidth;
    private static Sprite dialogSprite;
    public static int dialogHeight;
    public static int dialogWidth;
    public static Sprite buttonOffSprite;
    public static int buttonOffWidth;
    public static int buttonOffHeight;
    public static Sprite buttonOnSprite;
    public static int buttonOnWidth;
    public static int buttonOnHeight;
    public static Sprite languageSprite;
    public static int languageWidth;
    public static int languageHeight;
    private static Sprite menuIconSprite;
    private static int menuIconWidth;
    private static int menuIconHeight;
    private static Image bgImage;
    private static int bgWidth;
    private static int bgHeight;
    public static Image coinImage;
    public static int coinWidth;
    public static int coinHeight;

    public static Image speedIconImage;
    public static int speedIconWidth;
    public static int speedIconHeight;

    public static Image statusBarImage;
    public static int statusBarWidth;
    public static int statusBarHeight;

    public static Image statBgImage;
    public static int statBgWidth;
    public static int statBgHeight;

    public static Image arrowImage;
    public static int arrowWidth;
    public static int arrowHeight;
    
    public static Image inlImage;
    public static int inlWidth;
    public static int inlHeight;

    public static Image handImage;
    public static int handWidth;
    public static int handHeight;

    public static Sprite arrowsSprite;
    public static int arrowsWidth;
    public static int arrowsHeight;

    public static Image playButtonImage;
    public static int playButtonWidth;
    public static int playButtonHeight;

    public static Image playImage;
    public static int playWidth;
    public static int playHeight;

    public static Image splashImage;
    public static int splashWidth;
    public static int splashHeight;

    /**
     * Six frames of the currently chosen spinner, filled by loadSpinnerImages; spinnerWidth and
     * spinnerHeight come from the first frame.
     */
    static Image[] spinnerImages = new Image[6];
    public static int spinnerWidth;
    public static int spinnerHeight;
    /**
     * Preview images of consecutive level nodes; loadResources sets its length to spinnerCount (3
     * or 4), and shiftSpinners slides its contents.
     */
    static Image[] palImages;
    private static int spinnerCount;
    private static int bgTileCount = 0;
    private static int bgX;
    private static int bgDrawY;
    /**
     * Half a dialog tile, used as the gap between neighbouring wide slots.
     */
    private static int dialogHalfWidth;

    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    /**
     * Number of middle tiles between the two end caps, width / dialogWidth - 2; panelRows counts
     * middle rows the same way.
     */
    private static int panelColumns;
    private static int panelRows;
    private static int panel2X;
    private static int panel2Y;
    private static int panel2Width;
    private static int panel2Height;
    private static int panel2Columns;
    private static int panel2Rows;
    private static int rowDrawX;
    /**
     * Running y shared by drawPanel, drawPanelAt and drawPanel2.
     */
    private static int panelRowY;
    private static int buttonDrawX;

    public static Image rotImage;
    public static int rotHeight;
    public static int rotWidth;
    private static Image overlayImage;
    private static Image[] digitImages = new Image[2];
    /**
     * [type][0] is the width of one glyph (a tenth of the strip width) and [type][1] the strip
     * height; type 0 is the green strip, 1 the red.
     */
    public static int[][] digitSizes = new int[2][2];
    private static Vector textLines=new Vector();
    /**
     * Per-line x that centers each wrapped line on the screen, with room for 175 lines.
     */
    private static int[] lineOffsets=new int[175];
    private static int textTopOffset;
    static int lineHeight;
    static int visibleLines;
    /**
     * Index of the first visible line, kept between 0 and lineCount - visibleLines by the scroll
     * methods.
     */
    static int scrollIndex;
    /**
     * Last pointer position recorded by setScrollPos or dragTo; drags are measured from here.
     */
    private static int scrollPos;
    static int lineCount;
    private static int textIndex;
    private static int textDrawY;
    private static int digitOffset;
    private static int digitValue;
    private static int narrowSlotCells;
    private static int wideSlotCells;
    private static int bottomRowY;
    private static int leftOffX;
    private static int slot1X;
    private static int slot2X;
    private static int slot3X;
    private static int slot4X;
    private static int slot5X;
    private static int iconOffsetA;
    private static int iconOffsetB;
    private static int iconOffsetC;
    private static int iconOffsetY;
    private static int menuIconOffsetX;
    private static int menuIconOffsetY;
    
    private static int leftSlotsWidth;
    private static int slotSpacing;
    private static int iconX;
    private static int iconY;
    private static int buttonRowWidth;

    private static int labelY;
    private static String labelText;
    private static int cellCount;
    private static int rowX;
    private static int coinX;
    private static int coinY;

    static {
        int[] defaultSizes = {30, 20, 30};
    }

    /**
     * Drops the overlay reference and asks for a collection; drawOverlay then draws nothing until
     * loadResources loads it again.
     */
    public static final void clearOverlay()
    {
        overlayImage=null;
        System.gc();
    }

    // Slides the preview window one step and loads the newly visible spinner.
    static void shiftSpinners(int current, int next)
    {
        System.out.println("next: "+ next);
        System.out.println("Globals.iSpinners[next][3] + 1: "+ (GameState.levelNodes[next][3]+1));
        // With four preview slots all four entries shift, otherwise the three-slot branch runs.
        // Moving forward drops the first image and loads the new node at the end; moving back
        // drops the last and loads at index 0, so each step loads only one image.
        if(spinnerCount==4)
        if (next > current)
        {
            palImages[0] = palImages[1];
            palImages[1] = palImages[2];
            palImages[2] = palImages[3];
            // The palette file is named by column 1 of the node and the image by column 3 plus
            // one, so column 3 holding 0 gives /sm1.p.
            palImages[3] = ResourceLoader.loadPalettedImage("/" + GameState.levelNodes[next][1] + ".pal", "/sm" + (GameState.levelNodes[next][3]+1) + ".p", 48);
        } else
        {
            palImages[3] = palImages[2];
            palImages[2] = palImages[1];
            palImages[1] = palImages[0];
            palImages[0] = ResourceLoader.loadPalettedImage("/" + GameState.levelNodes[next][1] + ".pal", "/sm" + (GameState.levelNodes[next][3]+1) + ".p", 48);
        }
        else
        if (next > current)
        {
            palImages[0] = palImages[1];
            palImages[1] = palImages[2];
            palImages[2] = ResourceLoader.loadPalettedImage("/" + GameState.levelNodes[next][1] + ".pal", "/sm" + (GameState.levelNodes[next][3]+1) + ".p", 48);
        } else
        {
            palImages[2] = palImages[1];
            palImages[1] = palImages[0];
            palImages[0] = ResourceLoader.loadPalettedImage("/" + GameState.levelNodes[next][1] + ".pal", "/sm" + (GameState.levelNodes[next][3]+1) + ".p", 48);
            
        }
    }

    public static final void loadResources(){
        ResourceLoader.reset();
        int i = GameState.currentLevel;

        // Screens taller than 330 pixels show four previews, smaller ones three; palImages is
        // sized to match, which shiftSpinners relies on.
        spinnerCount = DisplaySize.HEIGHT >330? 4:3;        
        palImages = new Image[spinnerCount];

        // Loads previews for the current level node and the ones after it, so palImages[k] shows
        // node currentLevel + k.
        final int len=palImages.length;
        for(int j=0;j<len;j++){
        palImages[j] = ResourceLoader.loadPalettedImage("/" + GameState.levelNodes[i][1] + ".pal", "/sm" + (GameState.levelNodes[i][3]+1) + ".p", 48);
        i++;
        }
         
        // overlayImage and inlImage are loaded separately from the same file, so clearOverlay can
        // release the overlay while inlImage stays.
        overlayImage=ResourceLoader.loadImage("/inl.png");
        warnImage=ResourceLoader.loadImage("/warn.png");
        warnImage.getWidth();
        warnHeight = warnImage.getHeight();
        inlImage=ResourceLoader.loadImage("/inl.png");
        inlWidth=inlImage.getWidth();
        inlHeight=inlImage.getHeight();        
        bgImage=ResourceLoader.loadImage("/bg.png");
        bgWidth=bgImage.getWidth();
        bgHeight=bgImage.getHeight();
        
        iconsSprite=ResourceLoader.loadSprite("/icons.png",6,2);
        iconsWidth=iconsSprite.getWidth();
        iconsHeight=iconsSprite.getHeight();
        
        dialogSprite=ResourceLoader.loadSprite("/dialog_bg.png",3,3);
        dialogWidth=dialogSprite.getWidth();
        dialogHeight=dialogSprite.getHeight();

        buttonOffSprite=ResourceLoader.loadSprite("/button_off.png",3,1);
        buttonOffWidth=buttonOffSprite.getWidth();
        buttonOffHeight=buttonOffSprite.getHeight();

        buttonOnSprite=ResourceLoader.loadSprite("/button_on.png",3,1);
        buttonOnWidth=buttonOnSprite.getWidth();
        buttonOnHeight=buttonOnSprite.getHeight();
        
        languageSprite=ResourceLoader.loadSprite("/language.png",2,3);
        languageWidth=languageSprite.getWidth();
        languageHeight=languageSprite.getHeight();

        arrowImage=ResourceLoader.loadImage("/arow.png");
        arrowWidth=arrowImage.getWidth();
        arrowHeight=arrowImage.getHeight();
        
        menuIconSprite=ResourceLoader.loadSprite("/menu_icon.png",3,1);
        menuIconWidth=menuIconSprite.getWidth();
        menuIconHeight=menuIconSprite.getHeight();

        playButtonImage=ResourceLoader.loadImage("/button_play.png");
        playButtonWidth=playButtonImage.getWidth();
        playButtonHeight=playButtonImage.getHeight();

        playImage=ResourceLoader.loadImage("/play.png");
        playWidth=playImage.getWidth();
        playHeight=playImage.getHeight();

        gameBarImage=ResourceLoader.loadImage("/game_bar.png");
        gameBarWidth=gameBarImage.getWidth();
        gameBarHeight=gameBarImage.getHeight();

        arrowsSprite=ResourceLoader.loadSprite("/arrows.png",2,1);
        arrowsWidth=arrowsSprite.getWidth();
        arrowsHeight=arrowsSprite.getHeight();

        splashImage=ResourceLoader.loadImage("/splash.png");
        splashWidth=splashImage.getWidth();
        splashHeight=splashImage.getHeight();

        handImage=ResourceLoader.loadImage("/hand2.png");
        handWidth=handImage.getWidth();
        handHeight=handImage.getHeight();

        coinImage=ResourceLoader.loadImage("/coint.png");
        coinWidth=coinImage.getWidth();
        coinHeight=coinImage.getHeight();
        
        // Narrow slots span four dialog tiles and wide slots five; drawTripleRow makes every slot
        // three tiles tall.
        narrowSlotCells = 4;
        wideSlotCells = 5;
        dialogHalfWidth = dialogWidth >> 1;
        // The bottom row is three tiles tall and ends at the screen bottom, e.g. HEIGHT 320 and
        // dialogHeight 16 give 272.
        bottomRowY = DisplaySize.HEIGHT - 3 * dialogHeight;
        // Slot 0 starts one tile left of the screen, so only three of its four tiles show.
        leftOffX = -dialogWidth;
        // >> binds looser than - and *, so this is (WIDTH - 4 * dialogWidth) / 2: with WIDTH 240
        // and dialogWidth 16, slot 1 is centered at x 88.
        slot1X = DisplaySize.WIDTH - narrowSlotCells * dialogWidth >> 1;
        // Slot 2 starts three tiles from the right edge, so its fourth tile falls off-screen; 240
        // - 48 gives 192.
        slot2X = DisplaySize.WIDTH - (narrowSlotCells - 1) * dialogWidth;
        // Wide slot 4 is centered at (240 - 80) / 2 = 80; slots 3 and 5 sit one wide slot plus
        // half a tile to either side, at -8 and 168.
        slot4X = DisplaySize.WIDTH - wideSlotCells * dialogWidth >> 1;
        slot3X = slot4X - wideSlotCells * dialogWidth - dialogHalfWidth;
        slot5X = slot4X + wideSlotCells * dialogWidth + dialogHalfWidth;
        // Icon offsets center an icon within a slot's width; offset B uses three tiles, the
        // visible part of slots 0 and 2.
        iconOffsetA = narrowSlotCells * dialogWidth - iconsWidth >> 1;
        iconOffsetB = (narrowSlotCells - 1) * dialogWidth - iconsWidth >> 1;
        iconOffsetC = wideSlotCells * dialogWidth - iconsWidth >> 1;
        // Centers icons vertically within the three-tile slot height.
        iconOffsetY = 3 * dialogHeight - iconsHeight >> 1;
        menuIconOffsetY = 3 * dialogHeight - menuIconHeight >> 1;
        menuIconOffsetX = wideSlotCells * dialogWidth - menuIconWidth >> 1;
        leftSlotsWidth = (narrowSlotCells - 1) * dialogWidth;
        // Splits the width left between the two three-tile edge areas into three equal columns for
        // columnAt; (240 - 96) / 3 gives 48 each.
        slotSpacing = (DisplaySize.WIDTH - (leftSlotsWidth << 1)) / 3;
        // Centers an icon over a three-cell button row as drawn by drawSelectedSlot.
        iconX = buttonOffWidth * 3 - iconsWidth >> 1;
        iconY = buttonOffHeight - iconsHeight >> 1;
        buttonRowWidth = buttonOffWidth * 3;
        // createStatusBar reads dialogWidth, so it runs after the dialog sprite is loaded.
        createStatusBar();
        computeBackgroundLayout();
        digitImages[0] = ResourceLoader.loadImage("/num_green.png");
        // Each digit strip holds ten equal glyphs side by side, so one glyph is a tenth of the
        // width.
        digitSizes[0][0] = digitImages[0].getWidth() / 10;
        digitSizes[0][1] = digitImages[0].getHeight();
        digitImages[1] = ResourceLoader.loadImage("/num_red.png");
        digitSizes[1][0] = digitImages[1].getWidth() / 10;
        digitSizes[1][1] = digitImages[1].getHeight();
        FontManager.loadFonts();
        // A third of the screen width plus two tiles, as the gold row of a round; the label row
        // starts one tile off-screen.
        cellCount = DisplaySize.WIDTH / (3 * dialogWidth) + 2;
        // Centers font 0 vertically in the three-tile label bar; FontManager.loadFonts above has
        // to run first.
        labelY = 3 * dialogHeight - FontManager.fontHeight(0) >> 1;
        layoutLabel();
    }

    /**
     * Reloads the background image and recomputes its tile count and x; every other layout field
     * stays as it was.
     */
    public static final void reloadBackground(){
        bgImage=ResourceLoader.loadImage("/bg.png");
        bgWidth=bgImage.getWidth();
        bgHeight=bgImage.getHeight();
        computeBackgroundLayout();
    }

    private static final void computeBackgroundLayout(){
        // One extra tile covers the remainder when HEIGHT isn't a multiple of the tile height,
        // e.g. 320 / 100 + 1 = 4 tiles reaching 400.
        bgTileCount = DisplaySize.HEIGHT / bgHeight + 1;
        // Centers the tile horizontally; a tile wider than the screen gets a negative x.
        bgX = DisplaySize.WIDTH - bgWidth >> 1;
    }

    public static final void drawBackground(Graphics g)
    {
        // Tiles are stacked from the top edge downward at the same x.
        bgDrawY = 0;
        if (bgImage == null)
        {
            return;
        }
        for (int tile = 0; tile < bgTileCount; tile++)
        {
            g.drawImage(bgImage, bgX, bgDrawY, 0);
            bgDrawY += bgHeight;
        }
    }

    /**
     * Stores the panel rectangle used by drawPanel, drawPanelAt and isInPanel; with width 100 and
     * dialogWidth 16 there are 4 middle columns.
     */
    public static final void setPanel(int x, int y, int width, int height)
    {
        panelWidth = width;
        panelHeight = height;
        panelX = x;
        panelY = y;
        panelColumns = width / dialogWidth - 2;
        panelRows = height / dialogHeight - 2;
    }

    /**
     * Same as setPanel for the second panel, read by drawPanel2 and drawVerticalPanel.
     */
    public static final void setPanel2(int x, int y, int width, int height)
    {
        panel2Width = width;
        panel2Height = height;
        panel2X = x;
        panel2Y = y;
        panel2Columns = width / dialogWidth - 2;
        panel2Rows = height / dialogHeight - 2;
    }

    public static final void drawPanel(Graphics g)
    {
        // Top edge row at base frame 0, panelRows middle rows at base 3, then an extra middle row
        // and the bottom row at base 6 placed back from the bottom edge, so the panel ends at
        // exactly panelY + panelHeight even when the height isn't a multiple of dialogHeight; the
        // extra row may overlap the rows above it.
        panelRowY = panelY;
        drawHorizontalPanel(g, panelX, panelRowY, 0);
        panelRowY += dialogHeight;
        for (int row = 0; row < panelRows; row++)
        {
            drawHorizontalPanel(g, panelX, panelRowY, 3);
            panelRowY += dialogHeight;
        }

        drawHorizontalPanel(g, panelX, panelY + panelHeight - dialogHeight - dialogHeight, 3);
        drawHorizontalPanel(g, panelX, panelY + panelHeight - dialogHeight, 6);
    }

    public static final void drawPanelAt(Graphics g, int y)
    {
        // Same layout as drawPanel but at the given y, keeping panelX, panelWidth and panelHeight
        // from setPanel.
        panelRowY = y;
        drawHorizontalPanel(g, panelX, panelRowY, 0);
        panelRowY += dialogHeight;
        for (int row = 0; row < panelRows; row++)
        {
            drawHorizontalPanel(g, panelX, panelRowY, 3);
            panelRowY += dialogHeight;
        }

        drawHorizontalPanel(g, panelX, y + panelHeight - dialogHeight - dialogHeight, 3);
        drawHorizontalPanel(g, panelX, y + panelHeight - dialogHeight, 6);
    }

    public static final void drawPanel2(Graphics g){
        // Same row scheme as drawPanel, using the second panel's rectangle.
        panelRowY = panel2Y;
        drawVerticalPanel(g, panel2X, panelRowY, 0);
        panelRowY += dialogHeight;
        for(int row=0; row < panel2Rows; ++row){
            drawVerticalPanel(g, panel2X, panelRowY, 3);
            panelRowY += dialogHeight;
        }

        drawVerticalPanel(g, panel2X, panel2Y + panel2Height - dialogHeight - dialogHeight, 3);
        drawVerticalPanel(g, panel2X, panel2Y + panel2Height - dialogHeight, 6);
    }

    /**
     * Three rows of cells tiles: the top edge (base 0) and two middle rows (base 3), with no
     * bottom edge, since the bottom-row slots drawn with it end at the screen bottom.
     */
    private static final void drawTripleRow(Graphics g, int x, int y, int cells){
        drawSegmentRow(g, x, y, 0, cells);
        drawSegmentRow(g, x, y + dialogHeight, 3, cells);
        drawSegmentRow(g, x, y + (dialogHeight << 1), 3, cells);
    }

    /**
     * Two middle rows and a bottom edge (base 6) at y 0, dialogHeight and 2 * dialogHeight, with
     * no top edge, for the label bar at the top of the screen.
     */
    public static final void drawTripleRowAt(Graphics g, int x, int y, int cells){
        drawSegmentRow(g, x, 0, 3, cells);
        drawSegmentRow(g, x, 0 + dialogHeight, 3, cells);
        drawSegmentRow(g, x, 0 + (dialogHeight << 1), 6, cells);
    }

    /**
     * Draws one row: the start cap at frame, panelColumns middle tiles at frame + 1, then one more
     * middle and the end cap at frame + 2 placed back from the right edge. With width 100 and tile
     * 16 the middles run from 16 to 80, the extra middle sits at 68 and the end cap at 84, so the
     * row ends at exactly 100.
     */
    private static final void drawHorizontalPanel(Graphics g, int x, int y, int frame){
        rowDrawX = x;
        dialogSprite.setFrame(frame);
        dialogSprite.setPosition(rowDrawX, y);
        dialogSprite.paint(g);
        rowDrawX += dialogWidth;
        for (int column = 0; column < panelColumns; column++)
        {
            dialogSprite.setFrame(frame + 1);
            dialogSprite.setPosition(rowDrawX, y);
            dialogSprite.paint(g);
            rowDrawX += dialogWidth;
        }

        dialogSprite.setFrame(frame + 1);
        dialogSprite.setPosition(x + panelWidth - dialogWidth - dialogWidth, y);
        dialogSprite.paint(g);
        dialogSprite.setFrame(frame + 2);
        dialogSprite.setPosition(x + panelWidth - dialogWidth, y);
        dialogSprite.paint(g);
    }

    /**
     * Same as drawHorizontalPanel but sized by panel2Columns and panel2Width.
     */
    private static final void drawVerticalPanel(Graphics g, int x, int y, int frame){
        rowDrawX = x;
        dialogSprite.setFrame(frame);
        dialogSprite.setPosition(rowDrawX, y);
        dialogSprite.paint(g);
        rowDrawX += dialogWidth;
        for (int column = 0; column < panel2Columns; column++)
        {
            dialogSprite.setFrame(frame + 1);
            dialogSprite.setPosition(rowDrawX, y);
            dialogSprite.paint(g);
            rowDrawX += dialogWidth;
        }

        dialogSprite.setFrame(frame + 1);
        dialogSprite.setPosition(x + panel2Width - dialogWidth - dialogWidth, y);
        dialogSprite.paint(g);
        dialogSprite.setFrame(frame + 2);
        dialogSprite.setPosition(x + panel2Width - dialogWidth, y);
        dialogSprite.paint(g);
    }

    /**
     * Draws exactly cells tiles when cells is at least 2: start cap, cells - 2 middles, end cap,
     * so 4 gives 1 + 2 + 1; with fewer than two cells it still draws both caps.
     */
    private static final void drawSegmentRow(Graphics g, int x, int y, int frame, int cells){
        rowDrawX = x;
        dialogSprite.setFrame(frame);
        dialogSprite.setPosition(rowDrawX, y);
        dialogSprite.paint(g);
        rowDrawX += dialogWidth;
        for (int cell = 1; cell < cells - 1; cell++)
        {
            dialogSprite.setFrame(frame + 1);
            dialogSprite.setPosition(rowDrawX, y);
            dialogSprite.paint(g);
            rowDrawX += dialogWidth;
        }

        dialogSprite.setFrame(frame + 2);
        dialogSprite.setPosition(rowDrawX, y);
        dialogSprite.paint(g);
    }
    
    /**
     * Draws count pieces of a three-frame sprite: frame 0 first, frame 1 for count - 2 middles and
     * frame 2 last, stepping by buttonOffWidth whichever sprite is passed.
     */
    public static final void drawSpriteRow(Graphics g, Sprite sprite, int x, int y, int count){
        buttonDrawX = x;
        sprite.setFrame(0);
        sprite.setPosition(buttonDrawX, y);
        sprite.paint(g);
        buttonDrawX += buttonOffWidth;
        sprite.setFrame(1);
        for (int cell = 2; cell < count; cell++)
        {
            sprite.setPosition(buttonDrawX, y);
            sprite.paint(g);
            buttonDrawX += buttonOffWidth;
        }

        sprite.setFrame(2);
        sprite.setPosition(buttonDrawX, y);
        sprite.paint(g);
    }

    /**
     * Builds an off-screen image half the screen width minus two tiles by repeating the status bar
     * tile; the extra tile covers the remainder and is clipped by the image edge, e.g. width 88
     * with 10-pixel tiles draws 9 tiles.
     */
    private static final void createStatusBar(){
        Image tile = ResourceLoader.loadImage("/status_bar.png");
        int barWidth = (DisplaySize.WIDTH >> 1) - (dialogWidth << 1);
        int tileWidth = tile.getWidth();
        int tileCount = barWidth / tileWidth + 1;
        // Image.createImage(width, height) gives a mutable image, so getGraphics below draws into
        // it.
        statusBarImage = Image.createImage(barWidth, tile.getHeight());
        final Graphics stGraph=statusBarImage.getGraphics();
        int i;
        for(i = 0; i < tileCount; ++i)
            stGraph.drawImage(tile, i * tileWidth, 0, 0);
        statusBarWidth=statusBarImage.getWidth();
        statusBarHeight=statusBarImage.getHeight();
    }

    /**
     * Loads six frames named from the spinner and frame numbers, e.g. spinner 0 gives /s11.p to
     * /s16.p, all with palette /pal.pal such as /2.pal. Palette numbers above 9 return at once and
     * leave the previous frames in place.
     */
    public static void loadSpinnerImages(int pal, int spinner) {
        System.out.println("pal: "+pal);
        System.out.println("spiner: "+ spinner);        
        if(pal>9) return;
        for(int i=0;i<6;i++)
        spinnerImages[i]=ResourceLoader.loadPalettedImage("/" + pal + ".pal","/s"+(spinner+1)+""+(i+1)+".p", 48);
        spinnerWidth=spinnerImages[0].getWidth();
        spinnerHeight=spinnerImages[0].getHeight();
    }
    
    /**
     * Reloads the dialog sprite and its size plus two more images; the slot and icon offsets
     * derived in loadResources aren't recomputed here.
     */
    public static void loadDialogImages(){
        
        dialogSprite=ResourceLoader.loadSprite("/dialog_bg.png",3,3);
        dialogWidth=dialogSprite.getWidth();
        dialogHeight=dialogSprite.getHeight();

        speedIconImage=ResourceLoader.loadImage("/speed_icon.png");
        speedIconWidth=speedIconImage.getWidth();
        speedIconHeight=speedIconImage.getHeight();

        statBgImage=ResourceLoader.loadImage("/stat_bg.png");
        statBgWidth=statBgImage.getWidth();
        statBgHeight=statBgImage.getHeight();

        System.out.println("Res: ["+spinnerWidth+ "" + spinnerHeight + "]");
    }
    
    /**
     * A null image leaves rotWidth and rotHeight at their previous values.
     */
    public static void loadRotImage(){
        rotImage=ResourceLoader.loadImage("/rot.png");
        if (rotImage == null) {
            return;
        }
        rotWidth=rotImage.getWidth();
        rotHeight=rotImage.getHeight();
    }

    /**
     * Draws the overlay centered on the screen, or nothing after clearOverlay.
     */
    public static final void drawOverlay(Graphics g)
    {
        if (overlayImage == null)
        {
            return;
        } else
        {
            g.drawImage(overlayImage, DisplaySize.WIDTH - overlayImage.getWidth() >> 1,
            DisplaySize.HEIGHT- overlayImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            return;
        }
    }

    /**
     * Measures with font 0 whatever style is given.
     */
    private static final int measureChars(char[] chars, int offset, int length, int style)
    {
        return FontManager.getFont(0).measureChars(chars, offset, length);
    }

    /**
     * Breaks text into lines narrower than maxWidth at spaces and newlines, then sets up counts,
     * offsets and scroll state for drawTextLines. A word wider than maxWidth with no earlier break
     * on its line becomes a line of its own. Each call replaces the line list and resets scrolling
     * to the top.
     */
    public static final void wrapText(String text, int maxWidth, int maxHeight, int areaHeight, int offsetX)
    {
        char[] chars = text.toCharArray();
        Vector lines = new Vector();
        int lastBreak = 0;
        int length = chars.length;
        int lineStart = 0;
        for(int i=0;i < length;i++)
        {
            // Only spaces and newlines are candidate breaks; every other character just extends
            // the current line.
            if (chars[i] != ' ' && chars[i] != '\n') {
                continue;
            }
            // Text so far still fits: a newline ends the line there, a space is remembered as the
            // latest break.
            if (measureChars(chars, lineStart, i - lineStart, 0) < maxWidth)
            {
                if (chars[i] == '\n')
                {
                    lines.addElement(new String(chars, lineStart, i - lineStart));
                    lastBreak = i + 1;
                    lineStart = lastBreak;
                } else
                {
                    lastBreak = i;
                }
            } else
            {
                // Too wide: cut at the last remembered break if one lies on this line.
                if(lastBreak > lineStart){
                    lines.addElement(new String(chars, lineStart, lastBreak - lineStart));

                    // lineStart takes the old break position, so the following line begins with
                    // the space that was the break; this separator is the next candidate break.
                    lineStart = lastBreak;
                    lastBreak = i;

                    // a newline is examined again on the next pass
                    if (chars[i] == '\n')
                        i--;

                } else
                {
                    // No break on this line: the over-wide run up to this separator becomes one
                    // line and the separator is dropped.
                    lines.addElement(new String(chars, lineStart, i - lineStart));
                    lineStart = lastBreak = i + 1;
                }
            }

        }
        // Text after the last separator is kept whole if it fits or has no break, otherwise split
        // at the last break, skipping that space. With 10-pixel characters and maxWidth 55, "aa bb
        // cc" records breaks at 2 and 5 and ends as "aa bb" and "cc".
        if (lineStart < length)
        {
            if (lastBreak <= lineStart || measureChars(chars, lineStart, chars.length - lineStart, 0) < maxWidth)
            {
                lines.addElement(new String(chars, lineStart, length - lineStart));
            } else
            {
                lines.addElement(new String(chars, lineStart, lastBreak - lineStart));
                lines.addElement(new String(chars, lastBreak + 1, chars.length - lastBreak - 1));
            }
        }
        System.gc();
        textLines = lines;
        System.out.println("vecText: "+ textLines.size());
        lineCount = textLines.size();
        textIndex = 0;
        lineHeight = FontManager.fontHeight(0);
        // visibleLines is capped by lineCount, e.g. maxHeight 100 and lineHeight 12 give 8, or
        // fewer if the text has fewer lines.
        visibleLines = maxHeight / lineHeight;
        visibleLines = visibleLines > lineCount ? lineCount : visibleLines;
        scrollIndex = 0;
        // A zero areaHeight anchors the text at the top; otherwise the visible block is centered
        // in areaHeight.
        if (areaHeight == 0)
            textTopOffset = 0;
        else
            textTopOffset = areaHeight - visibleLines * lineHeight >> 1;
        scrollPos = 0;

        for(int i=0;i < lineCount;i++)
        {
            // Centers each line on the full screen width using font 0.
            lineOffsets[i] = DisplaySize.WIDTH - FontManager.stringWidth(textLines.elementAt(i).toString(), 0) >> 1;
        }

    }

    /**
     * Draws visibleLines lines in white starting at scrollIndex, each at its centered x, from y +
     * textTopOffset downward; nothing is drawn before wrapText has produced lines.
     */
    public static final void drawTextLines(Graphics g, int y)
    {
        if (lineCount == 0)
            return;
        textDrawY = y + textTopOffset;
        g.setFont(Font.getDefaultFont());
        g.setColor(16777215);

        for(int i=0; i < visibleLines;i++)
        {
            FontManager.drawString(g, textLines.elementAt(scrollIndex + i).toString(),
                                   lineOffsets[scrollIndex + i], textDrawY, 0);
            textDrawY += lineHeight;
        }

    }

    /**
     * Moves one line down, stopping where the last line reaches the bottom: 10 lines with 4
     * visible cap scrollIndex at 6.
     */
    public static void scrollDown()
    {
        scrollIndex++;
        if (scrollIndex > lineCount - visibleLines)
            scrollIndex = lineCount - visibleLines;
    }

    /**
     * Moves one line up, stopping at the first line.
     */
    public static void scrollUp()
    {
        scrollIndex--;
        if (scrollIndex < 0)
            scrollIndex = 0;
    }

    /**
     * Records the pointer position a drag starts from; dragTo measures against it.
     */
    public static void setScrollPos(int position)
    {
        scrollPos = position;
    }

    /**
     * Scrolls one line once the pointer has moved at least the height of font 1 from the recorded
     * position, then records the new position and returns true; smaller moves return false and
     * keep the old anchor, so they add up. Moving down the screen scrolls up, so the text follows
     * the pointer, and each call scrolls at most one line however far it moved.
     */
    public static boolean dragTo(int position)
    {
        if (Math.abs(scrollPos - position) >= FontManager.fontHeight(1))
        {
            if (position > scrollPos)
                scrollUp();
            if (position < scrollPos)
                scrollDown();
            scrollPos = position;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Draws each character from a ten-glyph strip ordered 1 to 9 then 0, clipping to one glyph
     * cell and drawing the strip shifted left by index times glyph width: with 8-pixel glyphs, '3'
     * has index 2 and is drawn at x - 16. A non-digit gives index -1, which places the strip past
     * the clip so that cell stays blank. The clip is reset to the full screen afterwards.
     */
    static final void drawDigits(Graphics g, String text, int x, int y, int digitType, int carPos){
        final int ln = text.length();
        for(int i=0; i < ln; ++i){
            digitValue = "1234567890".indexOf(text.charAt(i));
            g.setClip(x, y, digitSizes[digitType][0], digitSizes[digitType][1]);

            digitOffset = digitSizes[digitType][0] * digitValue;
            g.drawImage(digitImages[digitType], x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
            x += digitSizes[digitType][0];
        }
        g.setClip(0, 0, DisplaySize.WIDTH, DisplaySize.HEIGHT);
    }

    /**
     * Draws bottom-row slot 0 to 5 at its precomputed x; slots 3 to 5 are wide, the rest narrow.
     * Wide slots take frames below 12 from the icon sprite and higher frames from the menu icon
     * sprite starting at its frame 0; narrow slots always use the icon sprite. Any other slot
     * number is drawn as a narrow slot at x 0.
     */
    static final void drawSlot(int slot, int frame, Graphics g){
        int slotX = 0;
        int slotIconX = 0;
        if (slot == 0)
        {
            slotX = leftOffX;
            // Slot 0's icon is centered in the three visible tiles from x 0, not from its
            // off-screen start.
            slotIconX = iconOffsetB;
        } else if (slot == 1)
        {
            slotX = slot1X;
            slotIconX = slotX + iconOffsetA;
        } else if (slot == 2)
        {
            slotX = slot2X;
            slotIconX = slotX + iconOffsetB;
        } else if (slot == 3)
        {
            slotX = slot3X;
            slotIconX = slotX + iconOffsetC;
        } else if (slot == 4)
        {
            slotX = slot4X;
            slotIconX = slotX + iconOffsetC;
        } else if (slot == 5)
        {
            slotX = slot5X;
            slotIconX = slotX + iconOffsetC;
        }
        if (slot == 3 || slot == 4 || slot == 5)
        {
            drawTripleRow(g, slotX, bottomRowY, wideSlotCells);
            if (frame < 12)
            {
                iconsSprite.setFrame(frame);
                iconsSprite.setPosition(slotIconX, bottomRowY + iconOffsetY);
                iconsSprite.paint(g);
            } else
            {
                menuIconSprite.setFrame(frame - 12);
                menuIconSprite.setPosition(slotX + menuIconOffsetX, bottomRowY + menuIconOffsetY);
                menuIconSprite.paint(g);
            }
        } else
        {
            drawTripleRow(g, slotX, bottomRowY, narrowSlotCells);
            iconsSprite.setFrame(frame);
            iconsSprite.setPosition(slotIconX, bottomRowY + iconOffsetY);
            iconsSprite.paint(g);
        }
    }

    /**
     * Same as drawSlot but at the given y instead of bottomRowY.
     */
    static final void drawSlotAt(int slot, int frame, int y, Graphics g){
        int slotX = 0;
        int slotIconX = 0;
        if (slot == 0)
        {
            slotX = 0 + leftOffX;
            slotIconX = iconOffsetB;
        } else if (slot == 1)
        {
            slotX = 0 + slot1X;
            slotIconX = slotX + iconOffsetA;
        } else if (slot == 2)
        {
            slotX = 0 + slot2X;
            slotIconX = slotX + iconOffsetB;
        } else if (slot == 3)
        {
            slotX = 0 + slot3X;
            slotIconX = slotX + iconOffsetC;
        } else if (slot == 4)
        {
            slotX = 0 + slot4X;
            slotIconX = slotX + iconOffsetC;
        } else if (slot == 5)
        {
            slotX = 0 + slot5X;
            slotIconX = slotX + iconOffsetC;
        }
        if (slot == 3 || slot == 4 || slot == 5)
        {
            drawTripleRow(g, slotX, y, wideSlotCells);
            if (frame < 12)
            {
                iconsSprite.setFrame(frame);
                iconsSprite.setPosition(slotIconX, y + iconOffsetY);
                iconsSprite.paint(g);
            } else
            {
                menuIconSprite.setFrame(frame - 12);
                menuIconSprite.setPosition(slotX + menuIconOffsetX, y + menuIconOffsetY);
                menuIconSprite.paint(g);
            }
        } else
        {
            drawTripleRow(g, slotX, y, narrowSlotCells);
            iconsSprite.setFrame(frame);
            iconsSprite.setPosition(slotIconX, y + iconOffsetY);
            iconsSprite.paint(g);
        }
    }
    
    /**
     * True for y from the top of the bottom row to the screen height, both inclusive.
     */
    static final boolean isInBottomRow(int y){
        if(y>=bottomRowY && y<=DisplaySize.HEIGHT) return true;
        return false;
    }
    /**
     * Maps x to a column of the middle area: with edge width 48 and spacing 48, x 120 gives 1.
     * Division truncates toward zero, so x a little left of leftSlotsWidth also gives 0, and the
     * result is negative only at or below leftSlotsWidth - slotSpacing.
     */
    static final int columnAt(int x){
        return (x - leftSlotsWidth) / slotSpacing;
    }
    /**
     * Hit test for the three visible tiles at the left end of the bottom row, edges inclusive.
     */
    static final boolean isInLeftSlots(int x, int y){
        if (y >= bottomRowY && x <= (narrowSlotCells - 1) * dialogWidth)
            return true;
        else
            return false;
    }
    /**
     * Hit test for the three visible tiles at the right end of the bottom row, edges inclusive.
     */
    static final boolean isInRightSlots(int x, int y){
        if (y >= bottomRowY && x >= DisplaySize.WIDTH - (narrowSlotCells - 1) * dialogWidth)
            return true;
        else
            return false;
    }
        
    /**
     * Draws a three-piece button row with an icon centered over it through iconX and iconY.
     */
    static final void drawSelectedSlot(Graphics g, int x, int y, int frame){
        drawSpriteRow(g, buttonOffSprite, x, y, 3);
        iconsSprite.setFrame(frame);
        iconsSprite.setPosition(x + iconX, y + iconY);
        iconsSprite.paint(g);
    }
    
    /**
     * Draws the icon only, at the same offset drawSelectedSlot uses, so it lines up over a button
     * drawn there.
     */
    static final void drawIconAt(Graphics g, int x, int y, int frame)
    {
        iconsSprite.setFrame(frame);
        iconsSprite.setPosition(x + iconX, y + iconY);
        iconsSprite.paint(g);
    }

    /**
     * Strict bounds: an x equal to either edge of the button row is outside.
     */
    static final boolean isInColumnRange(int slotRow, int x){
        if(x>slotRow && x<slotRow + buttonRowWidth) return true;
        return false;
    }

    /**
     * Strict test against a row of buttonQntty buttons, each buttonOffWidth wide and
     * buttonOffHeight tall.
     */
    static final boolean isInButton(int buttonX,int buttonY, int x, int y,int buttonQntty) {
        if(x > buttonX && x < buttonX + buttonQntty*buttonOffWidth && y > buttonY && y < buttonY + buttonOffHeight) return true;
        return false;
    }

    /**
     * Strict test against the rectangle stored by setPanel.
     */
    static final boolean isInPanel(int x, int y){
        if(x > panelX && x < panelX + panelWidth && y > panelY && y < panelY + panelHeight) return true;
        return false;
    }

    static final int getPanelY(){
        return panelY;
    }

    static final int getPanelHeight(){
        return panelHeight;
    }    

    /**
     * Caches the gold amount as text and centers the coin and text together in the visible width
     * of the label bar, which starts one tile off-screen so only cellCount - 1 tiles show.
     * drawLabel reads the cached string, so this has to run again after GameState.gold changes.
     */
    static final void layoutLabel(){
        labelText= new StringBuffer().append("").append(GameState.gold).toString();
        coinX = ((cellCount - 1) * dialogWidth - FontManager.stringWidth(labelText, 0) - coinWidth) >> 1;
        coinY = (3* dialogHeight - coinHeight) >> 1;
        rowX = 0 - dialogWidth;
    }

    /**
     * Draws the top bar, then the coin with the gold text to its right, at the positions from
     * layoutLabel.
     */
    static void drawLabel(Graphics g){
        drawTripleRowAt(g, rowX, 0, cellCount);
        g.drawImage(coinImage, coinX, coinY, 0);
        FontManager.drawString(g, labelText, coinX + coinWidth, 0 + labelY, 0);
    }    

    /**
     * Right end of four tiles counted from slot 3's x; with the sample layout -8 + 64 gives 56.
     */
    static int getLeftSlotsEnd(){
        return slot3X + narrowSlotCells * dialogWidth;
    }
    /**
     * Right end of four tiles counted from slot 4's x, e.g. 80 + 64 = 144.
     */
    static int getCenterSlotsEnd(){
        return slot4X + narrowSlotCells * dialogWidth;
    }
}
