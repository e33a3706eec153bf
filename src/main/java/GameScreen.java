/*
 * Runs the level sequence: it loads each level step by step and draws the HUD. The constructor
 * registers the instance in GameConstants.gameScreen and reads the text table. Each call to
 * advance does the next loading step and returns that step's number. restart moves to the next
 * level and sets stage back to 0, so the later advance calls load that level. updateTimers counts
 * spawn and hit events, which drawHud then shows as icons and bars.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
 {
  /**
   * The constructor fills only the even indices 0, 2, …, 98, so the odd slots stay null.
   */
  String[] levelNames= new String[100];
  int[] counters=new int[6];
  
  boolean paused = false;
  /**
   * stage counts the advance steps already done; the constructor and restart set it back to 0.
   */
  int pendingLevel, levelIndex, stage = 0;
  Image titleImage, hudImage, heartImage, goldImage,tileImage,coinImage, bonusImage;
  String startCode = "1p", labelPrefix = "L:";
  
  // contagem genérica
  int timer = 0, barWidth, hits = 0, blinkCount = 0;
  /**
   * lives is the cap for livesLeft, and it goes up by one when the hit bar fills while livesLeft
   * equals the cap.
   */
  int lives = 3;
    
  // textos
  String 
    winText = "Good Work!",
    bestText = "Golden Man!";
    /**
     * Static, so the count survives a new instance; onShow clears it only when directStart is
     * false.
     */
    static int spawnCount=0;
    static boolean finished = false;

  /**
   * GameConstants.sceneLoader and engine must be set before this runs, because they are used right
   * away.
   */
  public GameScreen()
   { GameConstants.gameScreen = this;
     GameConstants.sceneLoader.loadObjectScripts(); // zera o loader para novo scenario
     GameConstants.engine.loadTileTypes();
     onEnter();
     GameConstants.loadProgress = 0; stage = 0;
     // carrega a tabela de textos:
		try
		 { int i=0;
			 DataInputStream dis =new DataInputStream(getClass().getResourceAsStream("/sets/text.ame"));
			 // The loop steps i by two, so it reads 50 strings. If the resource is missing or too
			 // short, the exception is swallowed and the remaining slots stay null.
			 for (i=0;i<100;i++,i++) // pulando 1 coluna
				{ levelNames[i]=dis.readUTF(); }
 			dis.close();
		 }
		catch(Exception e)
		 {}
   }

  /**
   * Each call moves one stage forward. Calls 1 to 5 clear units, load images, the script, the map
   * and the sound, returning 5, 40, 10, 15 and 25. Call 6 returns 5, and every later call returns
   * 0. The parameter hides the levelIndex field.
   */
  public int advance(int levelIndex) // etapas da cena mostrada
   { stage++;
     if (stage==1)
	 { GameConstants.engine.clearUnits(); return 5; }
	else if (stage==2)
	{ GameConstants.engine.images.loadForMask(levelIndex); // carrega o grid correto
	  return 40;
	}
     else if (stage==3)
	{ GameConstants.sceneLoader.loadScript("level"+levelIndex+".ame"); return 10; }
     else if (stage==4) // pausa para carregar o grid
      { GameConstants.stageScreen.loadMap("level"+levelIndex+".map"); return 15; }
     else if (stage==5)
     { GameConstants.soundPlayer.load("adder"+levelIndex+".ame"); return 25; }
	 else if (stage>5)
	  { // coloca a scene no ar:
		GameConstants.pendingReload = true;
		// Without firePressed the scene stays pending, and each later call checks again, returning
		// 0 from stage 7 on.
		if (GameConstants.firePressed) // autostart, executar início imediatamente
		 { GameConstants.firePressed = false; GameConstants.pendingReload=false;
		   System.gc();
		   GameConstants.sceneLoader.mainScript.attach(GameConstants.stageScreen.cache,Screen.scrollPosition);
		   // The main script is attached before the scroll position is reset.
		   Screen.scrollPosition.reset();
		   // cpnfigura modo de jogo:
		   onHide(levelIndex); GameConstants.busy=false; GameConstants.mode = GameConstants.MODE_GAME; GameConstants.runTicks=0;
		   GameConstants.inputHandler.respawn(false);
		   // setState ignores its argument and always sets stageIndex to 5.
		   setState(GameConstants.levelNumber);
		 }
	   if (stage==6) return 5;
	 }
    return 0;
   }
   
  public static void markLevelDone() 
   { GameConstants.levelDone = true;
    // endTick is one tick after the current runTicks.
    GameConstants.endTick = GameConstants.runTicks + 1; 
   }
   
  public void restart() // prepara a fase indicada pelo levelNumber
   { GameConstants.busy=true;  
     GameConstants.loadProgress = 0; stage = 0;
     // The increment comes before the test. With levelCount 6, going from level 5 to 6 calls
     // resetGame.
     GameConstants.levelNumber++; // próxima fase
     GameConstants.levelDone=false;
     // When levelNumber reaches GameConstants.levelCount, the run ends and the game goes back to
     // the menu.
     if (GameConstants.levelNumber==GameConstants.levelCount) 
	  { // termina de jogar por hoje!
       resetGame();
	  }
   }
  
  public void resetGame() // depois de terminado zera tudo e coloca no modo de menu
   { // apaga store
     GameConstants.storage.clearSlot(GameConstants.storage.mainSlot); GameConstants.storage.clearSlot(GameConstants.storage.soundSlot);
     GameConstants.storage.clearSlot(GameConstants.storage.stageSlot);
     GameConstants.storage.setSlot(GameConstants.storage.menuSlot);
     GameConstants.levelNumber = 0; GameConstants.busy=false;
     GameConstants.mode = GameConstants.MODE_MENU;
     GameConstants.rightHeld = false; GameConstants.leftHeld = false;
     GameConstants.upHeld = false; GameConstants.downHeld = false;
     GameConstants.firePressed = false; 
     // Unloading every image group marks them all unloaded, so the next loadForMask loads what it
     // needs again.
     System.gc(); GameConstants.engine.images.unload(); 
  	 // recarrega imagem de título, talvez tenha sido apagada
  	 if (GameConstants.titleScreen.titleImage==null) try  { GameConstants.titleScreen.titleImage=Image.createImage("/title/title.png"); } catch(IOException ioe) {}
   }
  
  public void onEnter() {}

  public void drawLevelName(Graphics g, int levelNumber)
   { g.setColor(GameConstants.COLOR_WHITE);
     // Only levels 0 to 5 have a name; any other number draws nothing.
     if (levelNumber==0) g.drawString("Grave Yard I", GameConstants.screenWidth / 2, 12, 16|1);
     if (levelNumber==1) g.drawString("Grave Yard II", GameConstants.screenWidth / 2, 12, 16|1);
     if (levelNumber==2) g.drawString("Castle III", GameConstants.screenWidth / 2, 12, 16|1);
     if (levelNumber==3) g.drawString("Castle IV", GameConstants.screenWidth / 2, 12, 16|1);
     if (levelNumber==4) g.drawString("Inca V", GameConstants.screenWidth / 2, 12, 16|1);
     if (levelNumber==5) g.drawString("Inca VI", GameConstants.screenWidth / 2, 12, 16|1);
   }

  public void drawHud(Graphics g)
   { // mostra vidas restantes:
    g.setColor(0x5C0000);
    // The outer bar is lives*8+1 wide and the inner one livesLeft*8, so 3 lives give 25 px and 24
    // px.
    g.fillRect(1,1,lives*8+1,7);
    g.setColor(0xC00000); barWidth=GameConstants.livesLeft*8;
    g.fillRect(2,2,barWidth,5);
    // monta a barra secundária:
    g.setColor(0x00005C); g.drawRect(1,10,25,7);
    g.setColor(0x0000C0); g.fillRect(2,11,hits,5);
    barWidth=0;
    // One icon is drawn for each spawnCount, right to left, 13 px apart. With a count of 2, icons
    // sit at screenWidth-14 and screenWidth-27.
    while(barWidth<spawnCount) { g.drawImage(GameConstants.engine.images.cells[5][0].image, GameConstants.screenWidth-14-(barWidth*13),2, 0x14); barWidth++; }
    if (GameConstants.canHit)
     { g.setColor(GameConstants.COLOR_WHITE);            
       if (GameConstants.levelNumber!=5) g.drawString(winText,GameConstants.screenWidth >> 1, (GameConstants.screenHeight >> 1) - 9, 16|1);
	   else g.drawString(bestText,GameConstants.screenWidth >> 1, (GameConstants.screenHeight >> 1) - 9, 16|1);
       // blinkCount goes 1 to 5 and then back to 0, so the four icons show on two frames out of
       // every five.
       blinkCount++;
       if (blinkCount<3)
        { barWidth=0;
          while(barWidth<4) {g.drawImage(GameConstants.engine.images.cells[5][0].image, GameConstants.screenWidth-14-(barWidth*13),2, 0x14); barWidth++; }
        }
       if (blinkCount==5) blinkCount=0;
     }
   }

  public void onPointer(int state, int x, int y) {}

  public void drawSprite(Graphics g, Actor actor, int scrollX, int scrollY) {}

  public void onCommand(int commandId)
   { if (commandId==0)
   	{ markLevelDone(); return;
   	}
   }

  public void onHide(int levelNumber)
   { PlayerController.altFire=false;
   }

  public void onShow(int levelNumber, boolean directStart)
   { PlayerController.facing= 0; // iniciando
     // A fresh start on level 0 restores 3 lives and clears the hit bar.
     if ((levelNumber==0)&&(!directStart))
  	{ GameConstants.livesLeft=3; hits=0; lives=3; }
     if (!directStart)
      { spawnCount=0; }
	 finished = false;
     GameConstants.canHit=false;
  }

  public void clearCollision(int direction)
   { GameConstants.engine.cells[0][0].alive = 0;
   }
  

  public void updateTimers(int time, int animSpeed, int rowX, int rowY) 
   { 
  	// When time is 5, spawnCount goes up. At 4 it wraps to 0 and sets canHit, which starts the win
  	// text.
  	if (time==5) spawnCount++;
    if (spawnCount==4)
     { spawnCount=0; GameConstants.canHit=true;}
	if (time==4) hits++;
	// hits stays between 0 and 23, which is the inner bar width in px.
	if (hits==24) 
	{ hits = 0;
	  // A full bar at 24 hits grants an extra life, so 3/3 becomes 4/4. Otherwise livesLeft
	  // refills up to lives.
	  if (GameConstants.livesLeft==lives) lives++; // acrescenta à reserva
	  // livesLeft is refilled from lives through a byte cast.
	  GameConstants.livesLeft=(byte)lives;
	}
  }
  
  public void showControls()
   { if (PlayerController.facing==0) GameConstants.engine.spawnEffect(1, 2, 8, 4, 2*16, 96);
     else GameConstants.engine.spawnEffect(1, 2, -8, 4, 6*16, 96);
   }
  
  public void tick() {}
  
  public void onExit(int levelNumber) 
  { }
      
  public void setState(int direction)
   { GameConstants.stageIndex = 5; 
   }
  
  public void onKey(int key, int state) {}
 }
