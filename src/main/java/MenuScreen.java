/*
 * Runs the title flow: a one-paint logo, a main menu carousel, an options page, a scrolling help
 * page and a mode that sets up a new game. paintMenu draws the current screenMode and also makes
 * the mode changes that happen on paint, while updateMenu reads and consumes the GameState input
 * flags to move selections and switch modes. Texts come from two resources read in the
 * constructor, and mode changes swap control slots on GameState.controls. The new-game mode zeroes
 * GameHud.yG, so advanceStep loads the level from its first step.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuScreen
{
    boolean logoShown;
    Image tigerImage;
    Image titleImage;
    int titleH;
    int titleW;
    int titleX;
    int titleY;
    int lineHeightM;
    int lineOffset;
    /**
     * 0 shows the logo image, 1 the main carousel, 2 the options rows, 4 the help text, and 99
     * sets up a new game; any other value draws nothing.
     */
    int screenMode;
    /**
     * Counts paints since the last mode change; where it is set to -1, the increment at the end of
     * the same paintMenu call brings it to 0.
     */
    int menuChoice;
    String gameTitle;
    /**
     * Main-menu entry from 0 to 4; updateMenu never leaves it on 2.
     */
    int optionIndex;
    String[] menuItems;
    int helpCount;
    String[] subMenuLabels;
    int helpPage;
    String[] difficultyLabels;
    String[] languageOptions;
    String[] soundLabels;
    String[] langNames;
    String labelA;
    String labelB;
    String labelC;
    String labelD;
    String labelE;
    String labelF;
    String[] helpLines;
    int helpLen;
    int helpScroll;
    int helpMax;
    String[] langSet;
    String[] defaultSet;

    public MenuScreen() {
        this.logoShown = false;
        this.titleH = 0;
        this.titleW = 0;
        this.titleX = 0;
        this.titleY = 0;
        this.screenMode = 0;
        this.menuChoice = 0;
        this.gameTitle = "mapleworks";
        this.optionIndex = 0;
        this.menuItems = new String[5];
        this.helpCount = 0;
        this.subMenuLabels = new String[4];
        this.helpPage = 0;
        this.difficultyLabels = new String[3];
        this.languageOptions = new String[] { "1", "1", "1" };
        this.soundLabels = new String[3];
        this.langNames = new String[2];
        this.helpLines = new String[20];
        this.helpLen = 0;
        this.helpScroll = 0;
        this.helpMax = 0;
        this.langSet = new String[] { "1", "2", "3", "4", "5" };
        this.defaultSet = new String[] { "0", "0", "0", "0", "0" };
        GameState.menuScreen = this;
        try {
            final DataInputStream seRead = new DataInputStream(this.getClass().getResourceAsStream("/sets/lang.ame"));
            // Strings are read in a fixed order that must match the resource; a failure partway
            // through leaves the later fields at their initial values.
            this.gameTitle = seRead.readUTF();
            this.menuItems[0] = seRead.readUTF();
            this.menuItems[1] = seRead.readUTF();
            this.menuItems[2] = seRead.readUTF();
            this.menuItems[3] = seRead.readUTF();
            this.menuItems[4] = seRead.readUTF();
            this.subMenuLabels[0] = seRead.readUTF();
            this.soundLabels[2] = seRead.readUTF();
            this.soundLabels[0] = seRead.readUTF();
            this.soundLabels[1] = seRead.readUTF();
            this.subMenuLabels[2] = seRead.readUTF();
            this.langNames[0] = seRead.readUTF();
            this.langNames[1] = seRead.readUTF();
            this.subMenuLabels[1] = seRead.readUTF();
            this.difficultyLabels[0] = seRead.readUTF();
            this.difficultyLabels[1] = seRead.readUTF();
            this.labelA = seRead.readUTF();
            this.subMenuLabels[3] = seRead.readUTF();
            // The third difficulty label shares the string of options row 3, so the resource holds
            // no separate entry for it.
            this.difficultyLabels[2] = this.subMenuLabels[3];
            this.labelB = seRead.readUTF();
            this.labelC = seRead.readUTF();
            this.labelD = seRead.readUTF();
            this.labelE = seRead.readUTF();
            this.labelF = seRead.readUTF();
            GameState.gameHud.jokerLabel = seRead.readUTF();
            GameState.gameHud.face = seRead.readUTF();
            seRead.close();
        }
        catch (Exception ex) {}
        DataInputStream seRead = null;
        try {
            this.lineHeightM = 0;
            seRead = new DataInputStream(this.getClass().getResourceAsStream("/sets/help.ame"));
            // Reads up to 20 help lines; readUTF throws at the end of the stream, so helpLen ends
            // as the number of lines actually present.
            for (this.lineHeightM = 0; this.lineHeightM < 20; ++this.lineHeightM) {
                this.helpLines[this.lineHeightM] = seRead.readUTF();
                ++this.helpLen;
            }
            seRead.close();
        }
        catch (Exception ex2) {
            try { seRead.close(); } catch (Exception closed) {}
        }
        try {
            this.tigerImage = Image.createImage("/title/tiger.png");
        }
        catch (IOException e) {
            this.tigerImage = null;
        }
        try {
            this.titleImage = Image.createImage("/title/title.png");
            this.titleH = this.titleImage.getHeight();
            this.titleW = this.titleImage.getWidth();
        }
        catch (IOException ex3) {}
    }

    public void paintMenu(final Graphics g) {
        if (this.screenMode == 0) {
            g.setColor(GameState.colorWhite);
            g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (this.tigerImage != null) {
                g.drawImage(this.tigerImage, GameState.screenWidth / 2, GameState.screenHeight / 2, 1 | 0x2);
            }
            else {
                g.setColor(0);
                g.drawString(this.gameTitle, GameState.screenWidth / 2, GameState.screenHeight / 2 - 8, 0x1 | 0x10);
            }
            // The logo is drawn for this one paint only, because the image is dropped and the mode
            // moves to 1 in the same call.
            this.tigerImage = null;
            System.gc();
            this.screenMode = 1;
            this.menuChoice = -1;
            GameState.controls.setSlot(GameState.controls.menuSlot);
            GameState.fireHeld = false;
        }
        else if (this.screenMode == 1) {
            if (this.titleImage != null) {
                this.titleX = GameState.screenWidth / 2;
                this.titleY = 0;
                // The background is painted only when the title image does not exactly match the
                // screen size, since a full-size title covers it.
                if (this.titleW != GameState.screenWidth || this.titleH != GameState.screenHeight) {
                    GameState.level.drawBackground(g);
                }
                g.drawImage(this.titleImage, this.titleX, this.titleY, 0x1 | 0x10);
            }
            else {
                GameState.level.drawBackground(g);
            }
            g.setColor(GameState.colorWhite);
            // While logoShown is set, entry 0 shows labelD, and fire on it resumes through
            // pendingCmd instead of starting a new game.
            if (this.logoShown && this.optionIndex == 0) {
                g.drawString(this.labelD, GameState.screenWidth / 2, GameState.screenHeight - 16, 0x10 | 0x1);
            }
            else {
                g.drawString(this.menuItems[this.optionIndex], GameState.screenWidth / 2, GameState.screenHeight - 16, 0x10 | 0x1);
            }
            g.setColor(GameState.highlightColor);
            // Arrow hints sit 35 pixels either side of center, on the same row as the label, 16
            // pixels above the bottom.
            g.drawString("<<", GameState.screenWidth / 2 - 35, GameState.screenHeight - 16, 0x10 | 0x1);
            g.drawString(">>", GameState.screenWidth / 2 + 35, GameState.screenHeight - 16, 0x10 | 0x1);
        }
        else if (this.screenMode == 2) {
            GameState.level.drawBackground(g);
            for (this.lineHeightM = 0; this.lineHeightM < 4; ++this.lineHeightM) {
                g.setColor(GameState.colorWhite);
                // The row that matches helpCount is drawn in highlightColor; row 3 has a label but
                // no value.
                if (this.helpCount == this.lineHeightM) {
                    g.setColor(GameState.highlightColor);
                }
                g.drawString(this.subMenuLabels[this.lineHeightM], 2, 2 + this.lineHeightM * GameState.rowHeight, 0x10 | 0x4);
                if (this.lineHeightM == 0) {
                    // Each row indexes its own array: charIndex 0-2 into soundLabels, difficulty
                    // 0-2 into difficultyLabels, and langIndex 0-1 into langNames. updateMenu keeps
                    // each in that range.
                    g.drawString(this.soundLabels[GameState.charIndex], GameState.screenWidth / 2 + 14, 2 + this.lineHeightM * GameState.rowHeight, 0x10 | 0x4);
                }
                if (this.lineHeightM == 1) {
                    g.drawString(this.difficultyLabels[GameState.difficulty], GameState.screenWidth / 2 + 14, 2 + this.lineHeightM * GameState.rowHeight, 0x10 | 0x4);
                }
                if (this.lineHeightM == 2) {
                    g.drawString(this.langNames[GameState.langIndex], GameState.screenWidth / 2 + 14, 2 + this.lineHeightM * GameState.rowHeight, 0x10 | 0x4);
                }
            }
        }
        else if (this.screenMode == 4) {
            g.setFont(GameState.bigFont);
            GameState.level.drawBackground(g);
            g.setColor(GameState.colorWhite);
            this.lineOffset = 0;
            // Draws screenHeight / lineHeight lines starting at helpScroll and skips indices at or
            // past helpLen. Example: height 128 and lineHeight 12 show 10 lines.
            for (this.lineHeightM = this.helpScroll; this.lineHeightM < this.helpScroll + GameState.screenHeight / GameState.lineHeight; ++this.lineHeightM) {
                if (this.lineHeightM < this.helpLen) {
                    g.drawString(this.helpLines[this.lineHeightM], 2, 2 + this.lineOffset, 0x10 | 0x4);
                    this.lineOffset += GameState.lineHeight;
                }
            }
        }
        else if (this.screenMode == 99) {
            GameState.paused = true;
            GameState.frameTime = 0;
            GameState.gameHud.yG = 0;
            // The mode goes back to 1 at once, so the next paint of the menu shows the carousel.
            this.screenMode = 1;
            this.menuChoice = -1;
            GameState.timeLeft = 0;
            // Difficulty picks the starting stageIndex: 0 gives 3, 1 gives 5 and 2 gives 1.
            if (GameState.difficulty == 0) {
                GameState.stageIndex = 3;
            }
            if (GameState.difficulty == 1) {
                GameState.stageIndex = 5;
            }
            if (GameState.difficulty == 2) {
                GameState.stageIndex = 1;
            }
            GameState.scoreLow = 0;
            GameState.scoreHigh = 0;
            GameState.keyState = 0;
            GameState.hintOn = false;
            GameState.pickupFlag = false;
            GameState.endFlag = false;
            GameState.firstRun = true;
            GameState.controls.clearSlot(GameState.controls.menuSlot);
            GameState.controls.setSlot(GameState.controls.mainSlot);
            GameState.controls.setSlot(GameState.controls.soundSlot);
            GameState.elapsed = 0;
            // The title image is released for the game, and GameHud.resetStage reloads it on the
            // return to the menu.
            titleImage = null;
            System.gc();
        }
        ++this.menuChoice;
    }

    public void updateMenu() {
        if (this.screenMode == 1) {
            if (GameState.leftPressed) {
                --this.optionIndex;
                // Moving left wraps from below 0 to 4 and skips 2 by landing on 1. Example: 3 goes
                // to 1, and 0 goes to 4.
                if (this.optionIndex < 0) {
                    this.optionIndex = 4;
                }
                if (this.optionIndex == 2) {
                    this.optionIndex = 1;
                }
                GameState.leftPressed = false;
            }
            else if (GameState.rightPressed) {
                ++this.optionIndex;
                // Moving right wraps from above 4 to 0 and skips 2 by landing on 3.
                if (this.optionIndex > 4) {
                    this.optionIndex = 0;
                }
                if (this.optionIndex == 2) {
                    this.optionIndex = 3;
                }
                GameState.rightPressed = false;
            }
            else if (GameState.fireHeld) {
                GameState.fireHeld = false;
                if (this.optionIndex == 0) {
                    if (this.logoShown) {
                        this.titleImage = null;
                        System.gc();
                        this.logoShown = false;
                        GameState.controls.clearSlot(GameState.controls.menuSlot);
                        GameState.controls.setSlot(GameState.controls.mainSlot);
                        GameState.controls.setSlot(GameState.controls.soundSlot);
                        GameState.pendingCmd = 1;
                    }
                    else {
                        // New-game setup is left to paintMenu's mode 99, so it runs on the next
                        // paint.
                        this.screenMode = 99;
                        menuChoice = 0;
                    }
                }
                else if (this.optionIndex == 1) {
                    this.screenMode = 2;
                    this.helpCount = 0;
                    this.menuChoice = 0;
                    GameState.controls.setSlot(GameState.controls.subSlot);
                }
                else if (this.optionIndex == 3) {
                    this.screenMode = 4;
                    this.menuChoice = 0;
                    GameState.controls.setSlot(GameState.controls.subSlot);
                    this.helpScroll = 0;
                }
                else if (this.optionIndex == 4) {
                    // Entry 4 only raises exitFlag on the controls object.
                    GameState.controls.exitFlag = true;
                }
            }
        }
        else if (this.screenMode == 2) {
            // Up and down move the cursor over the four rows, wrapping between 0 and 3.
            if (GameState.upPressed) {
                --this.helpCount;
                if (this.helpCount < 0) {
                    this.helpCount = 3;
                }
                GameState.upPressed = false;
            }
            else if (GameState.downPressed) {
                ++this.helpCount;
                if (this.helpCount > 3) {
                    this.helpCount = 0;
                }
                GameState.downPressed = false;
            }
            else if (!GameState.fireHeld && !GameState.rightPressed) {
                if (GameState.leftPressed) {
                    GameState.leftPressed = false;
                    if (this.helpCount == 0) {
                        --GameState.charIndex;
                        if (GameState.charIndex == -1) {
                            GameState.charIndex = 2;
                        }
                    }
                    else if (this.helpCount == 1) {
                        --GameState.difficulty;
                        if (GameState.difficulty == -1) {
                            GameState.difficulty = 2;
                        }
                    }
                    else if (this.helpCount == 2) {
                        --GameState.langIndex;
                        if (GameState.langIndex == -1) {
                            GameState.langIndex = 1;
                        }
                    }
                }
            }
            else {
                // Fire or right lands here: fire on row 3 returns to the main menu, and otherwise
                // rows 0 to 2 step their value up with wrap, so fire advances a value too.
                // Example: difficulty 2 goes to 0. Both flags end cleared.
                GameState.rightPressed = false;
                if (this.helpCount == 3 && GameState.fireHeld) {
                    this.screenMode = 1;
                    GameState.controls.clearSlot(GameState.controls.subSlot);
                }
                else if (this.helpCount == 0) {
                    ++GameState.charIndex;
                    if (GameState.charIndex == 3) {
                        GameState.charIndex = 0;
                    }
                }
                else if (this.helpCount == 1) {
                    ++GameState.difficulty;
                    if (GameState.difficulty == 3) {
                        GameState.difficulty = 0;
                    }
                }
                else if (this.helpCount == 2) {
                    ++GameState.langIndex;
                    if (GameState.langIndex == 2) {
                        GameState.langIndex = 0;
                    }
                }
                GameState.fireHeld = false;
            }
        }
        else if (this.screenMode == 4) {
            // helpMax is recomputed only when the help fills at least one screen; otherwise it
            // keeps its earlier value, which starts at 0. Example: 20 lines with 10 visible give
            // helpMax 10.
            if (this.helpLen >= GameState.screenHeight / GameState.lineHeight) {
                this.helpMax = this.helpLen - GameState.screenHeight / GameState.lineHeight;
            }
            if (GameState.upPressed) {
                --this.helpScroll;
                if (this.helpScroll < 0) {
                    this.helpScroll = 0;
                }
                GameState.upPressed = false;
            }
            else if (GameState.downPressed) {
                ++this.helpScroll;
                if (this.helpScroll > this.helpMax) {
                    this.helpScroll = this.helpMax;
                }
                GameState.downPressed = false;
            }
            // Fire is checked even after an up or down in the same update, so one update can both
            // scroll and leave the help page.
            if (GameState.fireHeld) {
                GameState.fireHeld = false;
                this.screenMode = 1;
                GameState.controls.clearSlot(GameState.controls.subSlot);
            }
        }
    }
}
