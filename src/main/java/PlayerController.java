/**
 * Turns held keys into per-tick pushes in GameConstants.pairBuffer for the player actor
 * cells[0][0].
 */
class PlayerController {

  int[] position;

	int timer;
	int idleTimer;
	int frameTimer;

	int maxX; 
	int maxY;

	boolean paused;

	int jumpBoosts;
	boolean locked;
  
	int dirState;
  int actionState;
	static boolean altFire = false;

	static int fallSpeed = 0;
	static int jumpSpeed = 0;
	static boolean resetFlag = false;

  static boolean bonusReady = false;
	
	static int spare = 0;
  static byte facing = 0;
	int cooldownLock;
	
	int stepX;
	int stepY;

	public PlayerController() {

		timer = 0;
		idleTimer = 96;
		frameTimer = 0;

		// Half the screen less an 8-pixel margin, in 1/16-pixel units: a 176-pixel screen width
		// gives (88 - 8) * 16 = 1280.
		maxX = (GameConstants.screenWidth / 2 - 8) * 16; 
		maxY = (GameConstants.screenHeight / 2 - 8) * 16;

		paused = false;

		dirState = 0;
    actionState = 0;

		// Holds the player's last pixel position; a hit respawn restarts there.
		position = new int[2];
		position[0] = 0;
		position[1] = 32;

		locked = false;
		jumpBoosts = 0;

	  cooldownLock = 0;		

		GameConstants.inputHandler = this;

		init();
	}

	public void init() {
	}

	public void respawn(boolean hit) {

		if (hit) 
		GameConstants.livesLeft--;				

		// At zero hits left the game resets; inputOn 0 then makes handleInput return at once, and
		// timersOn 0 stops tickTimers calling onKey.
		if (GameConstants.livesLeft <= 0) {
		    	
			GameConstants.gameScreen.resetGame();

			GameConstants.inputOn = 0;	
			GameConstants.timersOn = 0;
			GameConstants.vulnerable = 0;

			position[0] = 0;
			position[1] = 32;
		}
		else {

	    if (hit) {
	      	GameConstants.engine.cells[0][0].initialize(position[0], position[1], (byte)64, (byte)64, (byte)0, (byte)0, 1, 0, (byte)-1, (byte)-1, (byte)0);
	    }
	    else {
	      	position[0] = 0;
	      	position[1] = 32;
	      	GameConstants.engine.cells[0][0].initialize(position[0], position[1], (byte)64, (byte)64, (byte)0, (byte)0, 1, 0, (byte)-1, (byte)-1, (byte)0);
	    }

	    timer = 0;
	    idleTimer = 120;
	    // recovering 1 makes tickStatus count 30 ticks before vulnerable returns to 1.
	    GameConstants.recovering = 1;

	    GameConstants.inputOn = 1;
	    GameConstants.timersOn = 1;

	    GameConstants.vulnerable = 0;

	    GameConstants.gameScreen.onShow(GameConstants.levelNumber, hit);
		}
	}

	public void tickStatus() {

		if (GameConstants.recovering == 0) 
			return;

		timer++;

		if (timer == 30) {

      timer = 0;
      GameConstants.recovering = 0;
      GameConstants.vulnerable = 1;
		}
	}

	public void tickTimers() {

	    // blinkTick cycles 0 to 3 and drives the player blink in Battlefield.render.
	    GameConstants.blinkTick++;
	    if (GameConstants.blinkTick >= 4) 
	    	GameConstants.blinkTick = 0;

	    frameTimer++;
	    if (frameTimer >= GameConstants.stageIndex && GameConstants.timersOn == 1) {
	      	GameConstants.gameScreen.onKey(GameConstants.levelBonus, GameConstants.lifeBonus);
	      	frameTimer = 0;
	    }
	}

	public void handleInput() {

	    // Cleared first so every early return leaves no push.
	    GameConstants.pairBuffer[0] = 0;
	    GameConstants.pairBuffer[1] = 0;

	    // handling not allowed input states
	    if (GameConstants.inputOn == 0)
	    	return;
	    if (GameConstants.pausedFlag == true)
	    	return;

	    dirState = 0;
      actionState = 0;

		// jumpSpeed falls 64, 56, ... 0 over eight ticks, pushing by its negated value each
		// tick.
		if (jumpSpeed != 0) {

			GameConstants.pairBuffer[1] = -jumpSpeed;
			jumpSpeed -= 8;

			if (jumpSpeed <= 0) {
				jumpBoosts = 0;
				jumpSpeed = 0;
		    }
		}

		// With no jump and no contact, the push grows by 4 a tick from 0 and is capped at 64;
		// contact or a jump sets fallSpeed back to 0.
		if (jumpSpeed == 0 && !GameConstants.engine.cells[0][0].handleContact()) {
			jumpBoosts = 0;
			GameConstants.pairBuffer[1] = fallSpeed;
			fallSpeed += 4;

			if (fallSpeed >= 64)
				fallSpeed = 64;

			GameConstants.engine.cells[0][0].reversed = false;
			GameConstants.engine.cells[0][0].stateIndex = 0;

			if (facing == 0)
				GameConstants.engine.cells[0][0].frame = 1;
			if (facing == 1)
				GameConstants.engine.cells[0][0].frame = 4;
		}
		else
			fallSpeed = 0;
	 
		if (GameConstants.upHeld && fallSpeed == 0 && jumpBoosts < 3) {

			// A jump set on the previous call reads 56 here after its first step, so holding up
			// restarts it and counts a boost; jumpBoosts caps this at 3 and resets when the jump
			// ends.
			if ((jumpSpeed == 0 || jumpSpeed == 64-8)) {	           

				if (jumpSpeed != 0) 
					jumpBoosts++;

				if (altFire)
					jumpSpeed = 64;
				else
					jumpSpeed = 64;
	
				actionState = 1;
				GameConstants.engine.cells[0][0].reversed = false;

				if (facing == 0) 
					GameConstants.engine.cells[0][0].frame = 1;
	    
				if (facing == 1) 
					GameConstants.engine.cells[0][0].frame = 4;
			}
		}					

		// && binds tighter than ||: movement is blocked by cooldownLock alone, or by firePressed
		// while neither timer runs.
		if (cooldownLock != 0 || GameConstants.firePressed && jumpSpeed == 0 && fallSpeed == 0) {
			// block movement input when locked
	    }
		else {
	    
	        if (GameConstants.leftHeld && actionState != 2) {
	          dirState = 1;
	          GameConstants.pairBuffer[0] = -(GameConstants.walkSpeed);
	          facing = 1;
	        }
	        else if (GameConstants.rightHeld && actionState != 2) {
	          dirState = 2;
	          GameConstants.pairBuffer[0] = GameConstants.walkSpeed;
	          facing = 0;
	        }
	  	}
	  
	  	// clamp player position inside screen bounds					
	  	if (GameConstants.engine.cells[0][0].pos[0] < -maxX)
	  		GameConstants.engine.cells[0][0].pos[0] = -maxX;
	  	
	  	if (GameConstants.engine.cells[0][0].pos[0] > maxX)
	  		GameConstants.engine.cells[0][0].pos[0] = maxX;
	  	
	  	if (GameConstants.engine.cells[0][0].pos[1] < -maxY)
	  		GameConstants.engine.cells[0][0].pos[1] = -maxY;
	 
	  	if (GameConstants.engine.cells[0][0].pos[1] > maxY)
	  		GameConstants.engine.cells[0][0].pos[1] = maxY;
	  
	  	locked = false;
	  
	  	if (actionState == 0 && dirState == 0 && jumpSpeed == 0 && fallSpeed == 0) {
	      
	  		GameConstants.engine.cells[0][0].setState((byte)0);
		
	  		if (facing == 0)
	  			GameConstants.engine.cells[0][0].frame = 0;              
		
	  		if (facing == 1) 
	  			GameConstants.engine.cells[0][0].frame = 0;
		
	  		if (GameConstants.firePressed) {
		
	  			if (facing == 0) 
	  				GameConstants.engine.cells[0][0].frame = 1;
	  			else
	  				GameConstants.engine.cells[0][0].frame = 4;
	  		}
	  	}
	  	else if (dirState == 1) {
	      
	    	if (fallSpeed != 0 || jumpSpeed != 0) {
	      		GameConstants.engine.cells[0][0].reversed = false;	      
	        	GameConstants.engine.cells[0][0].frame = 4;
	        	GameConstants.engine.cells[0][0].stateIndex = 0;
		
	        }
	        else {
	      		if (GameConstants.engine.cells[0][0].stateIndex == GameConstants.NONE) 
	        		GameConstants.engine.cells[0][0].setState((byte)2);
	      	}
	  	}
	  	else if (dirState == 2) {
	      	
	  		if (fallSpeed != 0 || jumpSpeed != 0) {
	  			GameConstants.engine.cells[0][0].reversed = false;
	        	GameConstants.engine.cells[0][0].frame = 1;
	        	GameConstants.engine.cells[0][0].stateIndex = 0;
	        }
	  		else {
	      
	      		if (GameConstants.engine.cells[0][0].stateIndex == GameConstants.NONE) 
	        		GameConstants.engine.cells[0][0].setState((byte)1);
	        }
	    }

	  	if (GameConstants.engine.cells[0][0].isFinished()) 
	  		if (GameScreen.finished) 
	  			GameConstants.canHit = true;

	  	if (resetFlag) 
	  		resetFlag = false;

	  	// Stored in pixels for the next hit respawn.
	  	position[0] = GameConstants.engine.cells[0][0].pos[0] >> 4;
	  	position[1] = GameConstants.engine.cells[0][0].pos[1] >> 4;
	}
}
