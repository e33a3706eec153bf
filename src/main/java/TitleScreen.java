import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title and menu screen handler.
 * Manages the title screen, main menu navigation, options, and help screens.
 *
 * States: 0=logo, 1=title menu, 2=options, 4=help screen, 99=start game
 */
class TitleScreen {
    // Whether continue option is available
    boolean continueAvailable = false;
    Image logoImage;
    Image titleImage;
    int titleHeight = 0;
    /**
     * Both fields hold the image height; render compares the second with the screen height and
     * the image's width with the screen width.
     */
    int titleHeightCheck = 0;
    // Drawing position for title graphics
    int titleX = 0;
    int titleY = 0;
    int loopIndex;
    int drawY;
    // Current screen state: 0=logo, 1=title menu, 2=options, 4=help, 99=start
    int state = 0;
    /**
     * Set to -1 on state changes inside render, so the increment at the end of the same call
     * leaves it at 0.
     */
    int frameCount = 0;
    String gameTitle = "akatora";
    // Main menu selection: 0=start, 1=options, 2=unused, 3=help, 4=quit
    int menuSelection = 0;
    // Main menu labels
    String[] menuLabels = new String[5];
    // Options submenu selection
    int subSelection = 0;
    // Options submenu labels
    String[] optionLabels = new String[4];
    // Unused
    int reserved = 0;
    // Labels for the second option's values
    String[] settingLabels = new String[3];
    // Unused
    String[] difficultyLabels = { "1", "1", "1" };
    // Labels for the first option's values
    String[] characterNames = new String[3];
    // Labels for the third option's values
    String[] variantNames = new String[2];
    String titleLabel;
    String sceneLabel;
    String backLabel;
    String continueLabel;
    String newGameLabel;
    String exitLabel;
    // Help text lines from help.ame
    String[] helpLines = new String[20];
    int helpLineCount = 0;
    // Help screen scroll position
    int helpScroll = 0;
    int maxHelpScroll = 0;
    // Unused numeric labels
    String[] indexLabels = { "1", "2", "3", "4", "5" };
    String[] zeroStates = { "0", "0", "0", "0", "0" };

    /**
     * GameConstants.gameScreen must already be assigned, since the last two strings of lang.ame are stored
     * in it.
     */
    public TitleScreen() {
        GameConstants.titleScreen = this;
        try {
            // Strings are read in file order, not array order: characterNames arrives as 2, 0, 1
            // and the option labels as 0, 2, 1, 3. A missing file or a short read leaves every
            // later label null.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sets/lang.ame"));
            gameTitle = in.readUTF();
            menuLabels[0] = in.readUTF();
            menuLabels[1] = in.readUTF();
            menuLabels[2] = in.readUTF();
            menuLabels[3] = in.readUTF();
            menuLabels[4] = in.readUTF();
            optionLabels[0] = in.readUTF();
            characterNames[2] = in.readUTF();
            characterNames[0] = in.readUTF();
            characterNames[1] = in.readUTF();
            optionLabels[2] = in.readUTF();
            variantNames[0] = in.readUTF();
            variantNames[1] = in.readUTF();
            optionLabels[1] = in.readUTF();
            settingLabels[0] = in.readUTF();
            settingLabels[1] = in.readUTF();
            titleLabel = in.readUTF();
            optionLabels[3] = in.readUTF();
            // The last setting label reuses the fourth option label and has no string of its own
            // in the file.
            settingLabels[2] = optionLabels[3];
            sceneLabel = in.readUTF();
            backLabel = in.readUTF();
            continueLabel = in.readUTF();
            newGameLabel = in.readUTF();
            exitLabel = in.readUTF();
            GameConstants.gameScreen.labelPrefix = in.readUTF();
            GameConstants.gameScreen.startCode = in.readUTF();
            in.close();
        } catch (Exception ex) {
        }
        DataInputStream in = null;
        try {
            loopIndex = 0;
            in = new DataInputStream(getClass().getResourceAsStream("/sets/help.ame"));
            loopIndex = 0;
            // Reads at most 20 lines. A shorter file ends with an exception after its last line,
            // and helpLineCount counts only the lines read successfully.
            while (loopIndex < 20) {
                helpLines[loopIndex] = in.readUTF();
                helpLineCount++;
                loopIndex++;
            }
            in.close();
        } catch (Exception ex) {
            try { in.close(); } catch (Exception closed) {}
        }
        try {
            logoImage = Image.createImage("/title/tiger.png");
        } catch (IOException ex) {
            logoImage = null;
        }
        try {
            titleImage = Image.createImage("/title/title.png");
            titleHeight = titleImage.getHeight();
            titleHeightCheck = titleImage.getHeight();
        } catch (IOException ex) {
        }
    }

    // Main draw method for all title screen states
    public void render(Graphics g) {
        // The logo is drawn for exactly one render call. The same call frees it and switches to
        // the menu.
        if (state == 0) {
            // Logo splash screen state
            g.setColor(GameConstants.COLOR_WHITE);
            g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            if (logoImage != null) {
                // Anchor 1|2 is HCENTER|VCENTER, so the logo is centred on the screen.
                g.drawImage(logoImage, GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, 1 | 2);
            } else {
                g.setColor(0);
                g.drawString(gameTitle, GameConstants.screenWidth / 2, GameConstants.screenHeight / 2 - 8, 1 | 0x10);
            }
            logoImage = null;
            System.gc();
            state = 1;
            frameCount = -1;
            GameConstants.storage.setSlot(GameConstants.storage.menuSlot);
            GameConstants.firePressed = false;
        } else if (state == 1) {
            // Title menu display state
            if (titleImage != null) {
                titleX = GameConstants.screenWidth / 2;
                titleY = 0;
                // The title is drawn at the top centre. Unless its width and height match the
                // screen sides, the screen is cleared first so no earlier frame shows around it.
                if ((titleImage.getWidth() != GameConstants.screenWidth) || (titleHeightCheck != GameConstants.screenHeight)) {
                    GameConstants.stageScreen.clearScreen(g);
                }
                g.drawImage(titleImage, titleX, titleY, 1 | 0x10);
            } else {
                GameConstants.stageScreen.clearScreen(g);
            }
            g.setColor(GameConstants.COLOR_WHITE);
            // When a game can be continued, the first entry shows the continue label instead of
            // menuLabels[0].
            if (continueAvailable && (menuSelection == 0)) {
                g.drawString(continueLabel, GameConstants.screenWidth / 2, GameConstants.screenHeight - 16, 0x10 | 1);
            } else {
                g.drawString(menuLabels[menuSelection], GameConstants.screenWidth / 2, GameConstants.screenHeight - 16, 0x10 | 1);
            }
            g.setColor(GameConstants.highlightColor);
            // The arrows sit 35 pixels either side of the centred label.
            g.drawString("<<", GameConstants.screenWidth / 2 - 35, GameConstants.screenHeight - 16, 0x10 | 1);
            g.drawString(">>", GameConstants.screenWidth / 2 + 35, GameConstants.screenHeight - 16, 0x10 | 1);
        } else if (state == 2) {
            // Options screen state
            GameConstants.stageScreen.clearScreen(g);
            loopIndex = 0;
            while (loopIndex < 4) {
                g.setColor(GameConstants.COLOR_WHITE);
                if (subSelection == loopIndex) {
                    g.setColor(GameConstants.highlightColor);
                }
                // Rows are GameConstants.rowHeight pixels apart and values start 14 pixels right of centre.
                // Anchor 0x10|4 is TOP|LEFT.
                g.drawString(optionLabels[loopIndex], 2, 2 + (loopIndex * GameConstants.rowHeight), 0x10 | 4);
                if (loopIndex == 0) {
                    // GameConstants.ammo, armor and health index these arrays directly, so they must stay
                    // within 0..2, 0..2 and 0..1. update keeps them there by wrapping.
                    g.drawString(characterNames[GameConstants.ammo], GameConstants.screenWidth / 2 + 14, 2 + (loopIndex * GameConstants.rowHeight), 0x10 | 4);
                }
                if (loopIndex == 1) {
                    g.drawString(settingLabels[GameConstants.armor], GameConstants.screenWidth / 2 + 14, 2 + (loopIndex * GameConstants.rowHeight), 0x10 | 4);
                }
                if (loopIndex == 2) {
                    g.drawString(variantNames[GameConstants.health], GameConstants.screenWidth / 2 + 14, 2 + (loopIndex * GameConstants.rowHeight), 0x10 | 4);
                }
                loopIndex++;
            }
        } else if (state == 4) {
            // Help screen state - scrollable text
            g.setFont(GameConstants.smallFont);
            GameConstants.stageScreen.clearScreen(g);
            g.setColor(GameConstants.COLOR_WHITE);
            drawY = 0;
            loopIndex = helpScroll;
            // The number of visible lines is screenHeight / lineHeight, so lineHeight must be non-zero.
            while (loopIndex < helpScroll + (GameConstants.screenHeight / GameConstants.lineHeight)) {
                if (loopIndex < helpLineCount) {
                    g.drawString(helpLines[loopIndex], 2, 2 + drawY, 0x10 | 4);
                    drawY += GameConstants.lineHeight;
                }
                loopIndex++;
            }
        } else if (state == 99) {
            // Start game - transition to stage 0
            GameConstants.busy = true;
            // State 99 lasts one call: it resets the run values, starts stage 0 and falls back to
            // state 1.
            GameConstants.loadProgress = 0;
            GameConstants.gameScreen.stage = 0;
            state = 1;
            frameCount = -1;
            GameConstants.points = 0;
            // Set hits to win based on the second option
            if (GameConstants.armor == 0) {
                // The second option maps 0 to 3 hits, 1 to 5 and 2 to 1. Any other value leaves
                // livesLeft as it was.
                GameConstants.livesLeft = 3;
            }
            if (GameConstants.armor == 1) {
                GameConstants.livesLeft = 5;
            }
            if (GameConstants.armor == 2) {
                GameConstants.livesLeft = 1;
            }
            GameConstants.lifeBonus = 0;
            GameConstants.levelBonus = 0;
            GameConstants.comboCount = 0;
            GameConstants.fireHeld = false;
            GameConstants.canHit = false;
            GameConstants.musicOn = false;
            GameConstants.vibrateOn = true;
            GameConstants.storage.clearSlot(GameConstants.storage.menuSlot);
            GameConstants.storage.setSlot(GameConstants.storage.mainSlot);
            GameConstants.storage.setSlot(GameConstants.storage.soundSlot);
            GameConstants.runTicks = 0;
            // After this the menu state draws only a cleared screen, because titleImage stays
            // null.
            titleImage = null;
            System.gc();
        }
        frameCount++;
    }

    // Handle input for navigation
    public void update() {
        if (state == 1) {
            if (GameConstants.leftHeld) {
                // Navigate menu left
                menuSelection--;
                // Left wraps from 0 to 4 and skips entry 2, so from 3 it lands on 1.
                if (menuSelection < 0) {
                    menuSelection = 4;
                }
                if (menuSelection == 2) {
                    menuSelection = 1;
                }
                // Clearing the flag makes one press move exactly one step.
                GameConstants.leftHeld = false;
            } else if (GameConstants.rightHeld) {
                // Navigate menu right
                menuSelection++;
                // Right wraps from 4 to 0 and skips entry 2, so from 1 it lands on 3.
                if (menuSelection > 4) {
                    menuSelection = 0;
                }
                if (menuSelection == 2) {
                    menuSelection = 3;
                }
                GameConstants.rightHeld = false;
            } else if (GameConstants.firePressed) {
                // firePressed acts as the confirm key and is consumed here.
                GameConstants.firePressed = false;
                if (menuSelection == 0) {
                    // Start or continue game
                    if (continueAvailable) {
                        // Continue bypasses state 99, so livesLeft, the bonuses and the stage are
                        // not reset.
                        titleImage = null;
                        System.gc();
                        continueAvailable = false;
                        GameConstants.storage.clearSlot(GameConstants.storage.menuSlot);
                        GameConstants.storage.setSlot(GameConstants.storage.mainSlot);
                        GameConstants.storage.setSlot(GameConstants.storage.soundSlot);
                        GameConstants.mode = GameConstants.MODE_GAME;
                    } else {
                        state = 99;
                        frameCount = 0;
                    }
                } else if (menuSelection == 1) {
                    // Options
                    state = 2;
                    subSelection = 0;
                    frameCount = 0;
                    GameConstants.storage.setSlot(GameConstants.storage.subSlot);
                } else if (menuSelection == 3) {
                    // Help
                    state = 4;
                    frameCount = 0;
                    GameConstants.storage.setSlot(GameConstants.storage.subSlot);
                    helpScroll = 0;
                } else if (menuSelection == 4) {
                    // Exit
                    GameConstants.storage.exitFlag = true;
                }
            }
        } else if (state == 2) {
            if (GameConstants.upHeld) {
                // Navigate up in options
                subSelection--;
                if (subSelection < 0) {
                    subSelection = 3;
                }
                GameConstants.upHeld = false;
            } else if (GameConstants.downHeld) {
                // Navigate down in options
                subSelection++;
                if (subSelection > 3) {
                    subSelection = 0;
                }
                GameConstants.downHeld = false;
            } else if (GameConstants.firePressed || GameConstants.rightHeld) {
                // Confirm or right advances the value of the selected row. Only confirm on the
                // last row leaves the menu; right on that row does nothing.
                GameConstants.rightHeld = false;
                if ((subSelection == 3) && GameConstants.firePressed) {
                    // Exit options menu
                    state = 1;
                    GameConstants.storage.clearSlot(GameConstants.storage.subSlot);
                } else if (subSelection == 0) {
                    GameConstants.ammo++;
                    // Each value wraps within the length of its label array.
                    if (GameConstants.ammo == 3) {
                        GameConstants.ammo = 0;
                    }
                } else if (subSelection == 1) {
                    GameConstants.armor++;
                    if (GameConstants.armor == 3) {
                        GameConstants.armor = 0;
                    }
                } else if (subSelection == 2) {
                    GameConstants.health++;
                    if (GameConstants.health == 2) {
                        GameConstants.health = 0;
                    }
                }
                GameConstants.firePressed = false;
            } else if (GameConstants.leftHeld) {
                // Cycle settings left
                GameConstants.leftHeld = false;
                if (subSelection == 0) {
                    GameConstants.ammo--;
                    if (GameConstants.ammo == -1) {
                        GameConstants.ammo = 2;
                    }
                } else if (subSelection == 1) {
                    GameConstants.armor--;
                    if (GameConstants.armor == -1) {
                        GameConstants.armor = 2;
                    }
                } else if (subSelection == 2) {
                    GameConstants.health--;
                    if (GameConstants.health == -1) {
                        GameConstants.health = 1;
                    }
                }
            }
        } else if (state == 4) {
            // Calculate max help scroll
            if (helpLineCount >= (GameConstants.screenHeight / GameConstants.lineHeight)) {
                // Example: screenHeight 208 and lineHeight 13 show 16 lines, so 20 help lines give
                // maxHelpScroll 4. With fewer lines than fit, it keeps its previous value,
                // initially 0.
                maxHelpScroll = helpLineCount - (GameConstants.screenHeight / GameConstants.lineHeight);
            }
            if (GameConstants.upHeld) {
                // Scroll up
                helpScroll--;
                if (helpScroll < 0) {
                    helpScroll = 0;
                }
                GameConstants.upHeld = false;
            } else if (GameConstants.downHeld) {
                // Scroll down
                helpScroll++;
                if (helpScroll > maxHelpScroll) {
                    helpScroll = maxHelpScroll;
                }
                GameConstants.downHeld = false;
            }
            // Checked even after a scroll in the same call, so confirm always exits.
            if (GameConstants.firePressed) {
                // Exit help screen
                GameConstants.firePressed = false;
                state = 1;
                GameConstants.storage.clearSlot(GameConstants.storage.subSlot);
            }
        }
    }
}
