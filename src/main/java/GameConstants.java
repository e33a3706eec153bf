import javax.microedition.lcdui.Font;

class GameConstants
{ static boolean debugMode = false;
  /**
   * NONE doubles as zero for the many byte and int fields set below.
   */
  final static byte NONE=0, NO_DIR=-1; // direção
  // dimensões em px:
  static int screenWidth = 128, screenHeight=128, cameraX=0,cameraY=0;
  // tamanho dos camponentes do grid:
  static byte eventCount=16, stateCount=16, typeCount=40, imageCount=40, scriptCount=40,groupSize=11;
  /**
   * This is computed once at class load: 16*9+16*6+25 = 265. Later changes to eventCount or
   * stateCount don't update it.
   */
  static int recordSize = eventCount*9+stateCount*6+25; 
  static byte fontSize=10;
  static byte playerState=NONE;
  static int score=NONE;
  static int[] colorTable=new int[4];
  // vars controladas:
  static int frameCount=NONE;
  static byte speed=NONE,levelCount=NONE, ticksPerSecond=20;
  static long frameDelay=50;
  static byte health=NONE,armor=NONE,ammo=NONE;
  static boolean soundOn=false;
  static int keysHeld=NONE,extraLives=NONE;
  static int[] pairBuffer= new int[2];
  static boolean pausedFlag=false;
  static byte inputOn=NONE, timersOn=NONE, vulnerable=NONE, blinkTick=NONE, walkSpeed=48,startX=NONE;
  /**
   * STATE_B and STATE_C are final constants, so they can be used here before their declaration.
   */
  static byte runState=GameConstants.STATE_B, walkState=GameConstants.STATE_C;
  static byte idleState=GameConstants.STATE_B, fallState=GameConstants.STATE_C;
  // vars de direção
  static byte dirX=NONE, recovering=NONE;
  static int points=0;
  /**
   * livesLeft is a byte set from lives by a cast, so its values stay in -128..127.
   */
  static byte livesLeft=3, lifeBonus=NONE, stageIndex=NONE, levelBonus=NONE, comboCount=NONE, flags=NONE;
  // diversos 
  final static byte MODE_MENU=0, MODE_GAME=1, MODE_OVER=2;
  static byte mode=MODE_MENU; 
  /**
   * restart() increments this byte until it reaches levelCount.
   */
  static byte levelNumber=NONE;
  static boolean levelDone=false;
  static int endTick=NONE;
  static int runTicks=0;
  // pointers
  static int pointerX=0, pointerY=0;
  static boolean optionFlag = false;
  static boolean canHit=false, musicOn=false, vibrateOn=true;
  static int nextUid = 0, posX=0, lineHeight=0;
  // duas fontes
  static Font titleFont, smallFont;
  static int rowHeight = 0; 
  static boolean upHeld=false,downHeld=false, leftHeld=false,fireHeld=false,firePressed=false,loadingFlag=false,rightHeld=false;
  // referências para as objetos das cenas
  static GameScreen gameScreen;
  static Screen stageScreen;
  static Battlefield engine;
  static ScriptManager sceneLoader; // faz carregamentos
  static AngleTable camera;
  static PlayerController inputHandler;
  static Sound soundPlayer;
  static Controls storage;
  static TitleScreen titleScreen; // mostra o título do jogo
  /* mapeamento do controle de cores: */
  static int COLOR_RED = 0x00FF0000;
  static int COLOR_GREEN = 0x0000FF00;
  static int COLOR_YELLOW = 0x00FFFF00;
  static int COLOR_BLUE = 0x000000FF;
  static int COLOR_WHITE = 0x00FFFFFF;
  static int COLOR_GRAY = 0x00646464;
  static int COLOR_DARK_RED= 0x00400000;
  static int COLOR_DARK_ORANGE= 0x00300000;
  static int COLOR_DARK_GREEN= 0x001E0000;
  static int shakeX=0,highlightColor=0;
  // estados comuns (pode mudar nas cenas):
  final static byte STATE_A = 0, STATE_B = 1, STATE_C = 2, STATE_D = 3;
  /**
   * busy is true from restart() until a level is started directly or the game is reset.
   */
  static boolean busy = false, pendingReload=false;
  // instrumentos diversos:
  static int loadProgress=0;
}
