/*
 * Runs a first-launch sequence as a state machine held in the state field. State 0 reads the
 * canvas size, 1 loads resources and lays out the language dialog, 2 lets the player pick one of
 * six languages, 3 waits out a countdown, and 4 asks whether to enable music before handing over
 * to a spinner screen. update advances the loading and timed states and requests a repaint on
 * every call, render draws what the current state shows, and start and pointerReleased turn key
 * flags and taps into choices.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LanguageScreen implements GameScreen {

   private Canvas canvas;
   private int state = 0;
   /**
    * Countdown set to 3000 by applyLanguage and reduced by each update's deltaTime in state 3. Any
    * key or tap in that state sets it to 0 to skip the wait.
    */
   private int transitionTimer;

   /**
    * Index 0 to 5, used both for the language code in applyLanguage and for the frame shown by
    * languageSprite; input wraps it at both ends.
    */
   private int selectedLang;
   private int dialogX;
   private int dialogY;
   private int dialogWidth;
   private int dialogHeight;
   private int buttonY;
   private int leftButtonX;
   private int rightButtonX;
   private static String language = "en";


   LanguageScreen(Canvas canvas) {
      this.canvas = canvas;
      UiLayout.loadRotImage();
      this.state = 0;
   }

   public final void stop() {
   }

   public final void update(long deltaTime) {
      switch(this.state) {
      case 0:
         break;
      case 1:
         UiLayout.loadResources();
         Loader.load();
         // Centres a dialog of 4/5 screen width minus one button height; each shift applies after
         // the subtraction. For example, width 240 and buttonOffHeight 40 give dialogWidth 152 and
         // dialogX 44.
         this.dialogWidth = 4 * DisplaySize.WIDTH / 5 - UiLayout.buttonOffHeight;
         this.dialogHeight = UiLayout.buttonOffHeight << 1;
         this.dialogX = DisplaySize.WIDTH - this.dialogWidth >> 1;
         this.dialogY = DisplaySize.HEIGHT - this.dialogHeight >> 1;
         this.buttonY = DisplaySize.HEIGHT - UiLayout.buttonOffHeight >> 1;
         // The left arrow sits left of centre by three button widths plus three quarters of the
         // flag width; the right arrow is offset only by the flag term.
         this.leftButtonX = (DisplaySize.WIDTH >> 1) - UiLayout.buttonOffWidth * 3 - 3 * UiLayout.languageWidth / 4;
         this.rightButtonX = (DisplaySize.WIDTH >> 1) + 3 * UiLayout.languageWidth / 4;
         UiLayout.setPanel(DisplaySize.WIDTH / 10, DisplaySize.HEIGHT - 3 * this.dialogHeight / 2 >> 1, 4 * DisplaySize.WIDTH / 5, 3 * this.dialogHeight / 2);
         this.state = 2;
         break;
      case 2:
      default:
         break;
      case 3:
         if(this.transitionTimer > 0) {
            // Time is subtracted until the timer reaches zero or below; the next update then
            // builds the music prompt.
            this.transitionTimer = (int)(this.transitionTimer - deltaTime);
         } else {
            this.dialogWidth = 4 * DisplaySize.WIDTH / 5 - UiLayout.buttonOffHeight;
            this.dialogHeight = UiLayout.buttonOffHeight << 1;
            this.dialogX = DisplaySize.WIDTH - this.dialogWidth >> 1;
            this.dialogY = DisplaySize.HEIGHT - this.dialogHeight >> 1;
            this.buttonY = DisplaySize.HEIGHT - UiLayout.buttonOffHeight >> 1;
            this.leftButtonX = (DisplaySize.WIDTH >> 1) - UiLayout.buttonOffWidth * 3 - 3 * UiLayout.languageWidth / 4;
            this.rightButtonX = (DisplaySize.WIDTH >> 1) + 3 * UiLayout.languageWidth / 4;
            UiLayout.wrapText(GameMidlet.texts.getString2("ENABLE_MUSIC").toUpperCase(), 4 * DisplaySize.WIDTH / 5 - FontManager.fontHeight(0), DisplaySize.HEIGHT, DisplaySize.HEIGHT, 0);
            // Panel height leaves room for the wrapped lines plus two extra line heights, so three
            // lines at font height 12 give 60.
            int textDialogHeight = (UiLayout.lineCount + 2) * FontManager.fontHeight(0);
            System.out.println(new StringBuffer().append("iDialogH: ").append(textDialogHeight).toString());
            System.out.println(new StringBuffer().append("Resources.iTextHeight: ").append(UiLayout.lineHeight).toString());
            UiLayout.setPanel(DisplaySize.WIDTH / 10, DisplaySize.HEIGHT - textDialogHeight >> 1, 4 * DisplaySize.WIDTH / 5, textDialogHeight);
            this.state = 4;
         }
      }

      this.canvas.repaint();
   }

   public final void render(Graphics graphics) {
      switch(this.state) {
      case 0:
         // Canvas size can be zero at first, so the state stays 0 and the screen stays black until
         // both dimensions are nonzero.
         Display2.screenWidth = this.canvas.getWidth();
         Display2.screenHeight = this.canvas.getHeight();
         DisplaySize.WIDTH = Display2.screenWidth;
         DisplaySize.HEIGHT = Display2.screenHeight;
         graphics.setColor(0);
         graphics.fillRect(0, 0, DisplaySize.WIDTH, DisplaySize.HEIGHT);
         if(Display2.screenWidth != 0 && Display2.screenHeight != 0) {
            this.state = 1;
         }
         break;
      case 1:
      default:
         break;
      case 2:
         UiLayout.drawBackground(graphics);
         UiLayout.drawPanel(graphics);
         graphics.setColor(14411243);
         graphics.fillRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
         UiLayout.drawSlot(2, 5, graphics);
         UiLayout.languageSprite.setFrame(this.selectedLang);
         UiLayout.languageSprite.setPosition(DisplaySize.WIDTH - UiLayout.languageWidth >> 1, DisplaySize.HEIGHT - UiLayout.languageHeight >> 1);
         UiLayout.languageSprite.paint(graphics);
         UiLayout.drawSelectedSlot(graphics, this.leftButtonX, this.buttonY, 10);
         UiLayout.drawSelectedSlot(graphics, this.rightButtonX, this.buttonY, 11);
         break;
      case 3:
         UiLayout.drawBackground(graphics);
         UiLayout.drawOverlay(graphics);
         break;
      case 4:
         UiLayout.drawBackground(graphics);
         UiLayout.drawPanel(graphics);
         UiLayout.drawTextLines(graphics, 0);
         UiLayout.drawSlot(0, 0, graphics);
         UiLayout.drawSlot(2, 1, graphics);
      }

   }

   public final void start() {
      switch(this.state) {
      case 2:
         // Left and right step the selection and wrap, so left from 0 goes to 5 and right from 5
         // goes to 0. Fire and the right soft key both apply it.
         if(KeyInput.leftKey && --this.selectedLang < 0) {
            this.selectedLang = 5;
         }

         if(KeyInput.rightKey && ++this.selectedLang > 5) {
            this.selectedLang = 0;
         }

         if(KeyInput.fireKey) {
            this.applyLanguage();
         }

         if(KeyInput.rightSoftKey) {
            this.applyLanguage();
         }
         break;
      case 3:
         this.transitionTimer = 0;
         break;
      case 4:
         if(KeyInput.leftSoftKey) {
            this.enableMusic();
         }

         if(KeyInput.rightSoftKey) {
            this.disableMusic();
         }
      }

   }

   public final void pointerPressed(int x, int y) {
   }

   public final void keyPressed(int keyCode) {
   }

   public final void pointerReleased(int x, int y) {
      switch(this.state) {
      case 2:
         // Arrow taps are tested in a band one button high at buttonY; the horizontal range is
         // buttonOffHeight wide from each arrow's x.
         if(y >= this.buttonY && y <= this.buttonY + UiLayout.buttonOffHeight) {
            if(x >= this.leftButtonX && x <= this.leftButtonX + UiLayout.buttonOffHeight) {
               if(--this.selectedLang < 0) {
                  this.selectedLang = 5;
               }
            } else if(x >= this.rightButtonX && x <= this.rightButtonX + UiLayout.buttonOffHeight && ++this.selectedLang > 5) {
               this.selectedLang = 0;
            }
         }

         // Independent of the arrow test: a tap inside a right slot applies whichever language is
         // selected at that moment.
         if(UiLayout.isInRightSlots(x, y)) {
            this.applyLanguage();
         }
         break;
      case 3:
         this.transitionTimer = 0;
         break;
      case 4:
         // Left slots enable music and right slots disable it; both then start the game.
         if(UiLayout.isInLeftSlots(x, y)) {
            this.enableMusic();
         }

         if(UiLayout.isInRightSlots(x, y)) {
            this.disableMusic();
         }
      }

   }

   private void applyLanguage() {
      // Stores the index in GameState.tries, maps it to a language code and points
      // TextResources.textPath at that language's text file. Index 2, for example, gives
      // /lang/fr/text.txt.
      GameState.tries = this.selectedLang;
      if(this.selectedLang == 0) {
         language = "en";
      } else if(this.selectedLang == 1) {
         language = "de";
      } else if(this.selectedLang == 2) {
         language = "fr";
      } else if(this.selectedLang == 3) {
         language = "es";
      } else if(this.selectedLang == 4) {
         language = "pt";
      } else if(this.selectedLang == 5) {
         language = "it";
      }

      TextResources.textPath = new StringBuffer().append("/lang/").append(language).append("/text.txt").toString();
      // Entering state 3 starts the countdown that update waits on before showing the music
      // prompt.
      this.transitionTimer = 3000;
      this.state = 3;
   }

   private void enableMusic() {
      MusicSetting.soundOn = true;
      this.startGame();
   }

   private void disableMusic() {
      MusicSetting.soundOn = false;
      this.startGame();
   }

   /**
    * Runs Loader again after the language path has changed and resets level state. It then sets a
    * new SpinnerScreen as both the menu and the current scene, and clears the overlay.
    */
   private void startGame() {
      System.out.println("---------------------------------");
      Loader.load();
      GameState.resetLevels();
      Display2.menuScene = new SpinnerScreen(this.canvas);
      Display2.currentScene = Display2.menuScene;
      UiLayout.clearOverlay();
   }
}
