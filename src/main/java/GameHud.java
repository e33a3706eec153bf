/*
 * Drives the in-game HUD and the stage flow around it. The constructor registers the instance,
 * loads object scripts and tile types, and reads the stage texts. advanceStep then loads a level
 * one step per call and, after the last step, waits for fire to start play. nextStage and
 * resetStage move between stages and back to the menu, while onScore feeds the counters that
 * drawHud paints each frame. Much of this state lives in statics on GameState and on this class,
 * shared with MenuScreen.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameHud
{
    String[] texts;
    int[] treasure;
    boolean hasJoker;
    String face;
    String jokerLabel;
    int barRank;
    int resultFade;
    int resultKind;
    int handRank;
    int lifeY;
    String okLabel;
    String jokerNote;
    /**
     * Loader step counter for advanceStep; nextStage and the menu's new-game mode zero it so
     * loading restarts from step 1.
     */
    int yG;
    static int heartCount;
    static boolean overviewVisible;

    public GameHud() {
        texts = new String[100];
        treasure = new int[6];
        hasJoker = false;
        face = "1p";
        jokerLabel = "L:";
        barRank = 0;
        resultFade = 0;
        lifeY = 3;
        okLabel = "Good Work!";
        jokerNote = "Golden Man!";
        GameState.gameHud = this;
        GameState.resourceLoader.loadObjectScripts();
        GameState.spriteManager.loadTileTypes();
        this.init();
        GameState.frameTime = 0;
        this.yG = 0;
        try {
            DataInputStream seRead;
            int k = 0;
            seRead = new DataInputStream(this.getClass().getResourceAsStream("/sets/text.ame"));
            // only every second slot is filled
            for (int i = 0; i < 100; ++i, ++i) {
                // Fifty strings are read in all; a read failure ends the loop and leaves the
                // remaining slots null.
                this.texts[i] = seRead.readUTF();
            }
            seRead.close();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Each call runs one loading step in order: clear units, load images, script, map, then the
     * adder layer, returning 5, 40, 10, 15 and 25 for steps 1 to 5. From step 6 on, every call
     * sets pendingExit and play starts once fire is held; it returns 5 on step 6 and 0 afterwards.
     */
    public int advanceStep(final int levelNumber) {
        ++this.yG;
        if (this.yG == 1) {
            GameState.spriteManager.clearUnits();
            return 5;
        }
        if (this.yG == 2) {
            GameState.spriteManager.images.loadForMask(levelNumber);
            return 40;
        }
        if (this.yG == 3) {
            GameState.resourceLoader.loadScript("level" + levelNumber + ".ame");
            return 10;
        }
        if (this.yG == 4) {
            GameState.level.loadMap("level" + levelNumber + ".map");
            return 15;
        }
        if (this.yG == 5) {
            GameState.adderLayer.loadLayer("adder" + levelNumber + ".ame");
            return 25;
        }
        if (this.yG > 5) {
            GameState.pendingExit = true;
            // Consuming fireHeld here means one press starts play exactly once, and pendingExit is
            // cleared in the same step.
            if (GameState.fireHeld) {
                GameState.fireHeld = false;
                GameState.pendingExit = false;
                System.gc();
                GameState.resourceLoader.mainScript.attach(GameState.level.objects, GameState.level.camera);
                GameState.level.camera.reset();
                this.stopMusic(levelNumber);
                GameState.paused = false;
                GameState.pendingCmd = 1;
                GameState.elapsed = 0;
                GameState.session.respawn(false);
                // setTimer ends the start sequence by setting nextScreen to 5.
                this.setTimer(GameState.stageNo);
            }
            if (this.yG == 6) {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Marks the stage done and sets the deadline one tick past the current elapsed count.
     */
    public static void flashTimer() {
        GameState.stageDone = true;
        GameState.deadline = GameState.elapsed + 1;
    }

    public void nextStage() {
        GameState.paused = true;
        GameState.frameTime = 0;
        this.yG = 0;
        ++GameState.stageNo;
        GameState.stageDone = false;
        // Once the incremented stageNo reaches menuIndex, resetStage returns to the menu instead
        // of another stage being loaded.
        if (GameState.stageNo == GameState.menuIndex) {
            this.resetStage();
        }
    }

    public void resetStage() {
        // Swaps the control slots back to the menu set and clears every held direction and fire,
        // so no press carries over into the menu.
        GameState.controls.clearSlot(GameState.controls.mainSlot);
        GameState.controls.clearSlot(GameState.controls.soundSlot);
        GameState.controls.clearSlot(GameState.controls.stageSlot);
        GameState.controls.setSlot(GameState.controls.menuSlot);
        GameState.stageNo = 0;
        GameState.paused = false;
        GameState.pendingCmd = 0;
        GameState.rightPressed = false;
        GameState.leftPressed = false;
        GameState.upPressed = false;
        GameState.downPressed = false;
        GameState.fireHeld = false;
        System.gc();
        GameState.spriteManager.images.unload();
        // The menu drops the title image when a game starts, so it is reloaded here if missing; a
        // load failure leaves it null.
        if (GameState.menuScreen.titleImage == null) {
            try {
                GameState.menuScreen.titleImage = Image.createImage("/title/title.png");
            }
            catch (IOException ex) {}
        }
    }

    public void init() {
    }

    public void drawStageName(final Graphics g, final int stageNo) {
        g.setColor(GameState.colorWhite);
        // Stages 0 to 5 each have a name; any other number draws nothing.
        if (stageNo == 0) {
            g.drawString("Grave Yard I", GameState.screenWidth / 2, 12, 0x1 | 0x10);
        }
        if (stageNo == 1) {
            g.drawString("Grave Yard II", GameState.screenWidth / 2, 12, 0x1 | 0x10);
        }
        if (stageNo == 2) {
            g.drawString("Castle III", GameState.screenWidth / 2, 12, 0x1 | 0x10);
        }
        if (stageNo == 3) {
            g.drawString("Castle IV", GameState.screenWidth / 2, 12, 0x1 | 0x10);
        }
        if (stageNo == 4) {
            g.drawString("Inca V", GameState.screenWidth / 2, 12, 0x1 | 0x10);
        }
        if (stageNo == 5) {
            g.drawString("Inca VI", GameState.screenWidth / 2, 12, 0x1 | 0x10);
        }
    }

    public void drawHud(final Graphics g) {
        // First bar: its back width grows with lifeY, and the fill is stageIndex * 8 pixels.
        // Example: lifeY 3 gives a 25-pixel back, and stageIndex 3 fills 24 pixels of it.
        g.setColor(6029312);
        g.fillRect(1, 1, this.lifeY * 8 + 1, 7);
        g.setColor(12582912);
        this.resultKind = GameState.stageIndex * 8;
        g.fillRect(2, 2, this.resultKind, 5);
        g.setColor(92);
        g.drawRect(1, 10, 25, 7);
        g.setColor(192);
        // The second bar fills one pixel per resultFade step; onScore resets it at 24, so the fill
        // never passes 23 pixels inside the 26-pixel outline.
        g.fillRect(2, 11, this.resultFade, 5);
        this.resultKind = 0;
        while (this.resultKind < GameHud.heartCount) {
            // Hearts go right to left, 13 pixels apart, with anchor 20 (TOP | LEFT); at width 128
            // they sit at x 114, 101 and 88.
            g.drawImage(GameState.spriteManager.images.cells[5][0].image, GameState.screenWidth - 14 - this.resultKind * 13, 2, 20);
            ++this.resultKind;
        }
        if (GameState.pickupFlag) {
            g.setColor(GameState.colorWhite);
            if (GameState.stageNo != 5) {
                g.drawString(this.okLabel, GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 9, 0x1 | 0x10);
            }
            else {
                g.drawString(this.jokerNote, GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 9, 0x1 | 0x10);
            }
            // handRank counts frames while pickupFlag is set and wraps at 5, so the four-heart row
            // shows only on counts 1 and 2, which makes it blink.
            ++this.handRank;
            if (this.handRank < 3) {
                this.resultKind = 0;
                while (this.resultKind < 4) {
                    g.drawImage(GameState.spriteManager.images.cells[5][0].image, GameState.screenWidth - 14 - this.resultKind * 13, 2, 20);
                    ++this.resultKind;
                }
            }
            if (this.handRank == 5) {
                this.handRank = 0;
            }
        }
    }

    public void onEvent(final int handType, final int resultKind, final int resultFade) {
    }

    public void paintLayer(final Graphics g, final Actor stagePiece, final int sweepRank, final int sweepSlot) {
    }

    public void onAction(final int labelX) {
        if (labelX == 0) {
            flashTimer();
        }
    }

    public void stopMusic(final int slowFade) {
        PlayerController.altFire = false;
    }

    /**
     * Only hardReset 0 without keepFile restores both bars to their starting values, and keepFile
     * also keeps the heart count. The facing, overview and pickup flags are cleared in every case.
     */
    public void reset(final int hardReset, final boolean keepFile) {
        PlayerController.facing = 0;
        if (hardReset == 0 && !keepFile) {
            GameState.stageIndex = 3;
            this.resultFade = 0;
            this.lifeY = 3;
        }
        if (!keepFile) {
            GameHud.heartCount = 0;
        }
        GameHud.overviewVisible = false;
        GameState.pickupFlag = false;
    }

    public void clearSprite(final int zero) {
        GameState.spriteManager.cells[0][0].alive = 0;
    }

    /**
     * Kind 5 adds a heart, and four hearts turn into pickupFlag; kind 4 adds a step to the second
     * bar. When that bar reaches 24 it empties and stageIndex is set to lifeY, raising lifeY first
     * only if stageIndex already equalled it. Example: lifeY 3 and stageIndex 2 give 3; lifeY 3
     * and stageIndex 3 give 4 and 4.
     */
    public void onScore(final int jokerReveal, int saveReveal, final int refreshHud, final int endGame) {
        if (jokerReveal == 5) {
            ++GameHud.heartCount;
        }
        if (GameHud.heartCount == 4) {
            GameHud.heartCount = 0;
            GameState.pickupFlag = true;
        }
        if (jokerReveal == 4) {
            ++this.resultFade;
        }
        if (this.resultFade == 24) {
            this.resultFade = 0;
            if (GameState.stageIndex == this.lifeY) {
                ++this.lifeY;
            }
            GameState.stageIndex = (byte)this.lifeY;
        }
    }

    /**
     * The two calls differ only in two arguments, which flip with facing: 8 and 32 for facing 0,
     * and -8 and 96 otherwise.
     */
    public void drawCounter() {
        if (PlayerController.facing == 0) {
            GameState.spriteManager.spawnEffect(1, 2, 8, 4, 32, 96);
        }
        else {
            GameState.spriteManager.spawnEffect(1, 2, -8, 4, 96, 96);
        }
    }

    public void onLeave(final int zero) {
    }

    public void setTimer(final int justReset) {
        GameState.nextScreen = 5;
    }

    public void onKey(final int rank, final int faceKind) {
    }
}
