/*
 * Holds the game's shared state as static fields that the screens, HUD, loader and unit layer read
 * and write directly. The static block sets each default once at class load, and nothing here
 * resets them as a group, so code such as MenuScreen's new-game mode and GameHud.resetStage resets
 * the fields it needs. GameHud, AdderLayer and MenuScreen store themselves into their fields from
 * their constructors, so each must be built before code that reaches through those fields runs.
 */
import javax.microedition.lcdui.Font;

class GameState
{
    static boolean mapReady;
    /**
     * Screen size defaults to 128 by 128; the spawn window, HUD heart positions and menu layout
     * are all computed from these values.
     */
    static int screenWidth;
    static int screenHeight;
    static int lastTick;
    static int frameCount;
    static byte cellWidth;
    static byte cellHeight;
    static byte panelWidth;
    static byte panelHeight;
    static byte panelDepth;
    static byte barCount;
    static int boxSize;
    static byte scoreMul;
    static byte stateCode;
    static int pauseFlag;
    static int[] colorParts;
    static int levelNo;
    static byte lives;
    /**
     * GameHud.nextStage compares the incremented stageNo with this value to decide when to return
     * to the menu.
     */
    static byte menuIndex;
    static byte maxTicks;
    static long startTime;
    /**
     * Option values cycled by MenuScreen.updateMenu: langIndex wraps within 0-1, and difficulty
     * and charIndex within 0-2.
     */
    static byte langIndex;
    static byte difficulty;
    static byte charIndex;
    static boolean soundOn;
    static int spawnCount;
    static int roundTicks;
    static int[] bestScores;
    static boolean musicOn;
    static byte scrollX;
    static byte scrollY;
    static byte mapFlag;
    static byte menuSelect;
    static byte fontPad;
    static byte animLimit;
    static byte phaseA;
    static byte phaseB;
    static byte phaseC;
    static byte phaseD;
    static byte dirFlag;
    static byte moveFlag;
    static int timeLeft;
    /**
     * Starts at 3, which matches the starting lifeY of the first HUD bar; the new-game mode sets
     * it from difficulty.
     */
    static byte stageIndex;
    static byte scoreLow;
    static byte scoreHigh;
    static byte keyState;
    static byte nextScreen;
    static byte aimFlag;
    static byte pendingCmd;
    static byte stageNo;
    static boolean stageDone;
    /**
     * flashTimer sets deadline to elapsed + 1, and starting play zeroes elapsed.
     */
    static int deadline;
    static int elapsed;
    static int coinCount;
    static int enemyCount;
    static boolean hintOn;
    static boolean pickupFlag;
    static boolean endFlag;
    static boolean firstRun;
    static int gameOverTick;
    static Font smallFont;
    static Font bigFont;
    static int cameraX;
    /**
     * Both start at 0; lineHeight must be nonzero before MenuScreen's help mode runs, because that
     * mode divides screenHeight by it.
     */
    static int lineHeight;
    static int rowHeight;
    static boolean upPressed;
    static boolean downPressed;
    static boolean leftPressed;
    static boolean rightPressed;
    /**
     * Input flags are cleared by the handler that acts on them, so each press is consumed once.
     */
    static boolean fireHeld;
    static boolean bossFlag;
    static boolean victoryFlag;
    static GameHud gameHud;
    static Level level;
    static Battlefield spriteManager;
    static MenuScreen menuScreen;
    static AngleTable scene;
    static PlayerController session;
    static AdderLayer adderLayer;
    static Controls controls;
    static ScriptManager resourceLoader;
    /**
     * Colors are packed 0xRRGGBB ints, the form Graphics.setColor takes.
     */
    static int colorRed;
    static int colorGreen;
    static int colorYellow;
    static int colorBlue;
    static int colorWhite;
    static int colorGray;
    static int colorDarkRed;
    static int colorDarkGreen;
    static int colorDarkBlue;
    static int scrollDelta;
    static int highlightColor;
    /**
     * paused goes true and frameTime goes to 0 together when a stage or a new game begins loading;
     * GameHud.advanceStep clears paused when play starts.
     */
    static boolean paused;
    static boolean pendingExit;
    static int frameTime;

    static {
        GameState.mapReady = false;
        GameState.screenWidth = 128;
        GameState.screenHeight = 128;
        GameState.lastTick = 0;
        GameState.frameCount = 0;
        GameState.cellWidth = 16;
        GameState.cellHeight = 16;
        GameState.panelWidth = 40;
        GameState.panelHeight = 40;
        GameState.panelDepth = 40;
        GameState.barCount = 11;
        // Computed once from the cell sizes at class load: 9 * 16 + 6 * 16 + 25 = 265. Changing
        // cellWidth or cellHeight later does not update it.
        GameState.boxSize = 9 * GameState.cellWidth + 6 * GameState.cellHeight + 25;
        GameState.scoreMul = 10;
        GameState.stateCode = 0;
        GameState.pauseFlag = 0;
        GameState.colorParts = new int[] { 0, 0, 0, 0 };
        GameState.levelNo = 0;
        GameState.lives = 0;
        GameState.menuIndex = 0;
        GameState.maxTicks = 20;
        GameState.startTime = 50L;
        GameState.langIndex = 0;
        GameState.difficulty = 0;
        GameState.charIndex = 0;
        GameState.soundOn = false;
        GameState.spawnCount = 0;
        GameState.roundTicks = 0;
        GameState.bestScores = new int[2];
        GameState.musicOn = false;
        GameState.scrollX = 0;
        GameState.scrollY = 0;
        GameState.mapFlag = 0;
        GameState.menuSelect = 0;
        GameState.fontPad = 48;
        GameState.animLimit = 0;
        GameState.phaseA = 1;
        GameState.phaseB = 2;
        GameState.phaseC = 1;
        GameState.phaseD = 2;
        GameState.dirFlag = 0;
        GameState.moveFlag = 0;
        GameState.timeLeft = 0;
        GameState.stageIndex = 3;
        GameState.scoreLow = 0;
        GameState.scoreHigh = 0;
        GameState.keyState = 0;
        GameState.nextScreen = 0;
        GameState.aimFlag = 0;
        GameState.pendingCmd = 0;
        GameState.stageNo = 0;
        GameState.stageDone = false;
        GameState.deadline = 0;
        GameState.elapsed = 0;
        GameState.coinCount = 0;
        GameState.enemyCount = 0;
        GameState.hintOn = false;
        GameState.pickupFlag = false;
        GameState.endFlag = false;
        GameState.firstRun = true;
        GameState.gameOverTick = 0;
        GameState.cameraX = 0;
        GameState.lineHeight = 0;
        GameState.rowHeight = 0;
        GameState.upPressed = false;
        GameState.downPressed = false;
        GameState.leftPressed = false;
        GameState.rightPressed = false;
        GameState.fireHeld = false;
        GameState.bossFlag = false;
        GameState.victoryFlag = false;
        GameState.colorRed = 16711680;
        GameState.colorGreen = 65280;
        GameState.colorYellow = 16776960;
        GameState.colorBlue = 255;
        GameState.colorWhite = 16777215;
        GameState.colorGray = 6579300;
        GameState.colorDarkRed = 4194304;
        GameState.colorDarkGreen = 3145728;
        GameState.colorDarkBlue = 1966080;
        GameState.scrollDelta = 0;
        GameState.highlightColor = 0;
        GameState.paused = false;
        GameState.pendingExit = false;
        GameState.frameTime = 0;
    }
}
