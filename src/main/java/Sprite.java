/*
 * Runs one game sprite per frame. spawn fills it from its type's table and fires the spawn-time
 * part events. update then runs the depth loader, normalizes angles, animates and fires timed part
 * events. It then moves the sprite with tile collision, follows a scroll clamp or a target sprite,
 * and draw paints it. Positions are kept in sixteenths of a pixel relative to the view centre:
 * spawn multiplies by 16 and draw divides by 16 before adding half the view size. Static fields
 * are scratch shared by every sprite; sampleTile leaves the quadrant bit in spriteFrameMixer for
 * classifyTile to read, so those two must run in that order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite
{
	/**
	 * Pool sprite returned by findFreeSprite in drawPart and triggerEvents; it is spawned right
	 * after being fetched and is only meaningful during that call.
	 */
	static Sprite currentFrame;

	byte state;
	byte typeIndex;
	int id;
	byte paletteIndex;

	/**
	 * Fixed point, 16 units per pixel, measured from the view centre.
	 */
	int[] position;
	int speed;

	byte animIndex;
	byte frameIndex;
	byte frameTimer;
	boolean animFinished;

	/**
	 * One entry per part index, both sized Game.tileTypes; triggerEvents skips parts whose flag is
	 * 0 and counts calls per part in eventTimers.
	 */
	byte [] eventActive;
	int [] eventTimers;
	byte cycle;
	byte behaviorMode;
	byte targetRow;
	byte targetCol;
	int targetId;
	int[] targetOffset;
	byte hasPhysics;
	byte clampEnabled;
	int[] clampLimit;
	int[] spawnOffset;

	Grid motion;

	short hitboxX;
	short hitboxY;
	/**
	 * Quadrant bit (1, 2, 4 or 8) written by sampleTile and masked against the tile flags in
	 * classifyTile.
	 */
	static int spriteFrameMixer = 0;

	static int currPartCol;
	static int currentX;
	static int currentY;


	public Sprite()
	{
		position = new int[2];
		animFinished = false;
		eventActive = new byte[Game.tileTypes];
		eventTimers = new int[Game.tileTypes];
		targetOffset = new int[2];
		clampLimit = new int[2];
		spawnOffset = new int[2];
		motion = new Grid();
		state = 0;
	}


	/*-----------------------------------------------------------------------------------------------------*/
	public boolean resolveFloor()
	{
		// While SpriteManager.bumped is set the sprite counts as standing, with no tile check.
		if(SpriteManager.bumped == true)
			return true;

		// Probes 192 units (12 pixels) below the sprite, then restores y from the static save slot
		// before any other use.
		currPartCol = position[1];
		position[1] = position[1] + 192;

		int terrainState = classifyTile();
		position[1] = currPartCol;
		// Traced example: camera y 0, sprite y 0, screenHeight 176 gives (8 + 0 + 0 + 4 + 88) % 16
		// = 4.
		int wobble = (8 + (Game.level.camera.pos[1] >> 4) + (position[1] >> 4) + 4 + (Game.screenHeight >> 1)) % 16;

		// 0 means nothing under the probe. 1 fires event 3 and ends the session through kill only
		// when the HUD is shown and the game is not frozen, yet reports a floor either way.
		if(terrainState == 0)
			return false;
		else if(terrainState == 1)
		{
			if(Game.showHud != 0)
			{
				if (!Game.frozen)
				{
					triggerEvents(3);
					Game.gameHud.clearSprite(-1);
					Game.session.kill(true);
				}
			}
			return true;
		}
		else
		{
			// For state 2 the sprite is lifted by (wobble - 1) * 16 units, e.g. wobble 4 raises it
			// 48 units (3 pixels); a wobble above 8 reports no floor.
			if(wobble > 8)
				return false;
			else
				position[1] = position[1] - (wobble - 1) * 16;
		}

		if(terrainState == 0)
			return false;
		else
			return true;
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Verifica si el sprite debe caer (siempre falso).
	public boolean canFall()
	{
		return false;
	}


	/**
	 * Scratch shared by triggerEvents, drawPart and draw; each of these methods sets it before
	 * reading it.
	 */
	static int terrainMask;
	static int flags;
	static int flagMask;

	/*-----------------------------------------------------------------------------------------------------*/
	public int sampleTile()
	{
		// Convertir la posición de la cámara a celdas de 16px
		int camCellX = Game.level.camera.pos[0] / 16;
		int camCellY = Game.level.camera.pos[1] / 16;
		// Cleared first so a stale quadrant from the previous sample never survives.
		spriteFrameMixer = 0;

		// A camera left of or above the map origin adds no cell offset.
		if (camCellX < 0)
		{
			camCellX = 0;
		}

		if (camCellY < 0)
		{
			camCellY = 0;
		}

		// Calcular coordenadas de muestreo en el mapa
		int sampleY = (position[1] + Game.level.viewHeight * 16 / 2 + camCellY * 16) / 16;
		// Both samples work out to the pixel offset from the view centre, plus half the view, plus
		// the camera cell; e.g. y 320 (20 px), viewHeight 160, camera cell 0 gives (320 + 1280) /
		// 16 = 100.
		int sampleX = (position[0] + Game.level.viewWidth * 16 / 2 + camCellX * 16) / 16;

		// Calcular sub-posición dentro del tile (cuadrante)
		int subCellX = sampleX & (Game.level.tileSize - 1);
		// The mask takes the remainder within a tile, which holds only for a power-of-two
		// tileSize; halving it yields 0 for the left or top half and 1 for the right or bottom
		// half.
		currentX = subCellX / (Game.level.tileSize / 2);

		int subCellY = sampleY & (Game.level.tileSize - 1);
		currentY = subCellY / (Game.level.tileSize / 2);

		// Asignar bits según el cuadrante (bitmask simple)
		spriteFrameMixer = currentX + currentY * 2;

		// Quadrants 0..3 become one bit each; the right and bottom half gives 1 + 1 * 2 = 3, which
		// maps to 8.
		switch (spriteFrameMixer)
		{
			case 0:
				spriteFrameMixer = 1;
				break;

			case 1:
				spriteFrameMixer = 2;
				break;

			case 2:
				spriteFrameMixer = 4;
				break;

			case 3:
				spriteFrameMixer = 8;
				break;
		}

		// Outside the map the tile is 0, while spriteFrameMixer keeps the quadrant just computed.
		if (sampleY / Game.level.tileSize < 0 || sampleX / Game.level.tileSize < 0 ||
			sampleY / Game.level.tileSize >= Game.level.mapHeight ||
			sampleX / Game.level.tileSize >= Game.level.mapWidth)
			return 0;
		else
			return Game.level.mapData[sampleY / Game.level.tileSize][sampleX / Game.level.tileSize];
	}

	/*-----------------------------------------------------------------------------------------------------*/
	public int classifyTile()
	{
		// sampleTile must run first because it sets the quadrant bit used in the mask below.
		int cell = sampleTile();
		int terrain = Game.level.tileFlags[cell];  // Nota: accede por índice, no coordenadas
		int combined = terrain & spriteFrameMixer;

		// 0 when the tile flags lack this quadrant's bit, 1 when the bit is set and the flags stay
		// below 16, 2 when the bit is set and the flags are 16 or more. For example, flags 19 in
		// quadrant bit 2 give 2, while flags 5 in that quadrant give 0.
		if (combined == 0)
		{
			return 0;
		}
		else if (combined != 0 && terrain < 16)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Aplicar movimiento del sprite.
	static int savedPos[] = new int[2];


		/**
		 * Moves the sprite for one frame; with physics each axis is probed alone first, so a wall
		 * on one axis still lets the sprite slide along the other.
		 */
		public void applyMovement()
	{
		// savedPos is static and holds the start position only for the duration of this call.
		savedPos[0] = position[0];
		savedPos[1] = position[1];
		int terrainState = 0;

		// hasPhysics comes from type property bit 4 in spawn; without it, the sprite moves with no
		// tile checks.
		if (hasPhysics == 1)
		{
			// The tile under the start position is checked before any move. State 1 ends a group 0
			// sprite's session when the HUD is shown and the game is not frozen, or fires event 3
			// and deactivates any other sprite; either way no move happens.
			terrainState = classifyTile();


			if(terrainState == 1)
			{
				if(Game.spriteManager.types[typeIndex].group == 0)
				{
					System.out.println("DEAD!!");

					if(Game.showHud != 0)
					{
						if (!Game.frozen)
						{
							triggerEvents(3);
							Game.gameHud.clearSprite(-1);
							Game.session.kill(true);
						} else
							return;
					}
				}
				else
				{
					triggerEvents(3);
					state = 0;
				}
				return;
			}

			else if(terrainState == 2)
			{

				if(Game.spriteManager.types[typeIndex].group == 0)
					SpriteManager.cooldown  = 0;

				// Starting on a state 2 tile shifts the restore point by the camera step, so the
				// reverts below carry the sprite along with the camera; group 0 also has its
				// cooldown reset.
				savedPos[0] += Game.level.camera.step[0];
				savedPos[1] += Game.level.camera.step[1];

			}


			// Axis 1 moves x alone (group 0 also adds Game.velocity) to classify the result, then
			// x is restored; axis 2 repeats this for y before the real move on both axes.
			advanceAxis(1);
			if(Game.spriteManager.types[typeIndex].group == 0)
				position[0] = position[0] + Game.velocity[0];

			terrainState = classifyTile();
			position[0] = savedPos[0];

			advanceAxis(2);
			if(Game.spriteManager.types[typeIndex].group == 0)
				position[1] = position[1] + Game.velocity[1];

			int crossState = classifyTile();
			position[1] = savedPos[1];

			advanceAxis(0);
			if(Game.spriteManager.types[typeIndex].group == 0)
				position[0] = position[0] + Game.velocity[0];

			if(Game.spriteManager.types[typeIndex].group == 0)
			position[1] = position[1] + Game.velocity[1];


			// A state 1 hit on either probe is handled like a state 1 start, except that a group 0
			// sprite is also deactivated.
			if(terrainState == 1 || crossState == 1)
			{
				if(Game.spriteManager.types[typeIndex].group == 0)
				{
					System.out.println("DEAD 2!!");

					if(Game.showHud != 0)
					{
						if (!Game.frozen)
						{
							triggerEvents(3);
							state = 0;
							Game.gameHud.clearSprite(-1);
							Game.session.kill(true);
						} else
							return;
					}
				}
				else
				{
					triggerEvents(3);
					state = 0;
				}
				return;
			}
			else if(terrainState == 2)
				position[0] = savedPos[0];

			if(crossState == 2)
			{
				if(Game.spriteManager.types[typeIndex].group == 0)
					SpriteManager.cooldown  = 0;
				position[1] = savedPos[1];
			}
		}
		else
		{
			// Without physics there is one combined move and no terrain test.
			advanceAxis(0);
			if(Game.spriteManager.types[typeIndex].group == 0)
			position[0] = position[0] + Game.velocity[0];

			if(Game.spriteManager.types[typeIndex].group == 0)
			position[1] = position[1] + Game.velocity[1];
		}
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Avanzar eje (utiliza la tabla de rotación).
	public void advanceAxis(int axis)
	{
		// Angles are indices 0..127, so negative bytes wrap by +128. rotTable holds an x,y pair
		// per angle, and each step moves speed * entry / 16 units; for example, speed 8 with an
		// entry of 16 moves 8 units.
		if(direction < 0)
			direction = (byte) (direction + 128);

		if(facing < 0)
			facing = (byte) (facing + 128);

	if(axis == 0)
	{
		// facingMode acts as flip bits: 1 or 3 negates x, 2 or 3 negates y.
		if((facingMode == 1) || (facingMode == 3))
			position[0] = position[0] - (speed * Game.scene.rotTable[(direction * 2)] / 16);
		else
			position[0] = position[0] + (speed * Game.scene.rotTable[(direction * 2)] / 16);

		if((facingMode == 2) || (facingMode == 3))
			position[1] = position[1] - (speed * Game.scene.rotTable[(direction * 2) + 1] / 16);
		else
			position[1] = position[1] + (speed * Game.scene.rotTable[(direction * 2) + 1] / 16);

			// Off-screen culling converts to pixels and pads by hitbox plus 8 (shapes 1, 3, 5) or
			// 22 (2, 4, 6). Shapes 5 and 6 test only x, and shapes 3 and 4 test only y. With
			// viewWidth 176, x -1600 and hitboxX 0, -100 + 8 = -92 < -88 sets state 0.
			if(Game.spriteManager.types[typeIndex].boundsShape == 1)
			{
				// forma TILE
				if(((position[0] / 16) +  (hitboxX + 8)) < -Game.level.viewWidth/2)
					state = 0;
				else if(((position[0] / 16) -  (hitboxX + 8)) > Game.level.viewWidth/2)
					state = 0;
				else if(((position[1] / 16) +  (hitboxY + 8)) < -Game.level.viewHeight/2)
					state = 0;
				else if(((position[1] / 16) -  (hitboxY + 8)) > Game.level.viewHeight/2)
					state = 0;
			}
			else if(Game.spriteManager.types[typeIndex].boundsShape == 2)
			{
				// forma BIG

				if(((position[0] / 16) +  (hitboxX + 22)) < -Game.level.viewWidth/2)
					state = 0;
				else if(((position[0] / 16) -  (hitboxX + 22)) > Game.level.viewWidth/2)
					state = 0;
				else if(((position[1] / 16) +  (hitboxY + 22)) < -Game.level.viewHeight/2)
					state = 0;
				else if(((position[1] / 16) -  (hitboxY + 22)) > Game.level.viewHeight/2)
					state = 0;
			}
			else if(Game.spriteManager.types[typeIndex].boundsShape == 5)
			{
				// forma TILE HORIZONTAL
				if(((position[0] / 16) +  (hitboxX + 8)) < -Game.level.viewWidth/2)
					state = 0;
				else if(((position[0] / 16) -  (hitboxX + 8)) > Game.level.viewWidth/2)
					state = 0;
			}
			else if(Game.spriteManager.types[typeIndex].boundsShape == 6)
			{
				// forma BIG HORZONTAL
				if(((position[0] / 16) +  (hitboxX + 22)) < -Game.level.viewWidth/2)
					state = 0;
				else if(((position[0] / 16) -  (hitboxX + 22)) > Game.level.viewWidth/2)
					state = 0;
			}
			else if(Game.spriteManager.types[typeIndex].boundsShape == 3)
			{
				// forma TILE VERTICAL
				if(((position[1] / 16) +  (hitboxY + 8)) < -Game.level.viewHeight/2)
					state = 0;
				else if(((position[1] / 16) -  (hitboxY + 8)) > Game.level.viewHeight/2)
					state = 0;
			}
			else if(Game.spriteManager.types[typeIndex].boundsShape == 4)
			{
				// forma BIG VERTICAL
				if(((position[1] / 16) +  (hitboxY + 22)) < -Game.level.viewHeight/2)
					state = 0;
				else if(((position[1] / 16) -  (hitboxY + 22)) > Game.level.viewHeight/2)
					state = 0;
			}
		}
		else
		{
		// Axes 1 and 2 move only position[axis - 1]. They flip when facingMode equals the axis or
		// is 3, matching the bits used for axis 0, and only shapes 1 and 2 are culled here.
		if((facingMode == axis) || (facingMode == 3))
			position[axis - 1] = position[axis - 1] - (speed * Game.scene.rotTable[(direction * 2) + (axis - 1)] / 16);
		else
			position[axis - 1] = position[axis - 1] + (speed * Game.scene.rotTable[(direction * 2) + (axis - 1)] / 16);


			int hitbox = axis == 1 ? hitboxX : hitboxY;
			int half = (axis == 1 ? Game.level.viewWidth : Game.level.viewHeight) / 2;
			if(Game.spriteManager.types[typeIndex].boundsShape == 1)
			{
				if(((position[axis - 1] / 16) +  (hitbox + 8)) < -half)
					state = 0;
				else if(((position[axis - 1] / 16) -  (hitbox + 8)) > half)
					state = 0;
			}
			else if(Game.spriteManager.types[typeIndex].boundsShape == 2)
			{
				if(((position[axis - 1] / 16) +  (hitbox + 22)) < -half)
					state = 0;
				else if(((position[axis - 1] / 16) -  (hitbox + 22)) > half)
					state = 0;
			}
		}

	}




	/*-----------------------------------------------------------------------------------------------------*/
	// Generar la parte indicada como un nuevo sprite.
	static int loopI;
	/**
	 * Static scratch for the part being spawned, reused by triggerEvents.
	 */
	static int mirrored;
	static int typeId;
	static int entityKey;

	/**
	 * Spawns the child sprite described by part index part of this sprite's type; nothing happens
	 * if no free pool sprite exists for the child type's group.
	 */
	public void drawPart(int part)
	{
		loopI = part;

		typeId = Game.spriteManager.types[typeIndex].parts[loopI].spawnType;
		entityKey = Game.spriteManager.types[typeId].group;
		currentFrame = Game.spriteManager.findFreeSprite(entityKey, paletteIndex);

		if(currentFrame != null)
		{
		// getLastIndex is passed as spawn's final argument, which becomes the child's
		// paletteIndex.
		byte index = Game.spriteManager.getLastIndex();

			byte xfrd0 = 0;
			xfrd0 = (byte) Game.spriteManager.types[typeIndex].parts[loopI].angleOffset;

			flags = Game.spriteManager.types[typeIndex].parts[loopI].options;

			// Option bit 8 adds facing, and otherwise direction, to angleOffset. Bit 16 replaces
			// that sum with the angle from grid[0][0] to this sprite plus angleOffset. Byte casts
			// wrap the sum.
			flagMask = (flags & 8);
			if(flagMask == 8)
				xfrd0 = (byte) (xfrd0 + facing );
			else
				xfrd0 = (byte) (xfrd0 + direction );

			flagMask = (flags & 16);
			if(flagMask != 0)
			{
				int angle = Game.scene.computeAngle(Game.spriteManager.grid[0][0].position[0],
				Game.spriteManager.grid[0][0].position[1],
				position[0], position[1]);
				xfrd0 = (byte) angle;
				xfrd0 = (byte) (xfrd0 + Game.spriteManager.types[typeIndex].parts[loopI].angleOffset );
			}

			mirrored = 0;
			flagMask = (flags & 64);
			if(flagMask != 0)
			{
				// The mirror flag is passed as the child's facingMode, so 1 makes it move with x
				// negated.
				mirrored = 1;
			}


			byte spawnGroup = Game.spriteManager.types[typeIndex].group;
			byte frameOffset = paletteIndex;

			flagMask = (flags & 4);
			if(flagMask == 4)
			{
				// Option bit 4 hands this sprite's own target cell to the child instead of its
				// group and palette.
				spawnGroup = targetRow;
				frameOffset = targetCol;

			}

			// The position is given in pixels plus the part offset, because spawn multiplies by 16
			// again.
			currentFrame.spawn(position[0] / 16 +  Game.spriteManager.types[typeIndex].parts[loopI].offset[0],
				position[1] / 16 +  Game.spriteManager.types[typeIndex].parts[loopI].offset[1],
				xfrd0,
				xfrd0,

				Game.spriteManager.types[typeIndex].parts[loopI].spawnSpeed,
				Game.spriteManager.types[typeIndex].parts[loopI].spawnType,
				Game.spriteManager.types[typeIndex].parts[loopI].spawnDepth,
				mirrored,
				spawnGroup,
				frameOffset,
				index
				);
		}
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Activar los eventos de las partes con el código dado.
	public void triggerEvents(int eventCode)
	{
		// Scans every part for ones whose trigger equals eventCode and that are still active.
		for (int part = 0; part < Game.tileTypes; part++)
		{
			terrainMask = Game.spriteManager.types[typeIndex].parts[part].trigger;

			if(terrainMask == eventCode)
			{

				if(eventActive[part] == 1)
				{

					int delay = Game.spriteManager.types[typeIndex].parts[part].interval;

					// Option bit 2 scales the interval by Game.charIndex: with an interval of 10,
					// index 1 gives 5 and index 2 gives 20.
					flags = Game.spriteManager.types[typeIndex].parts[part].options & 2;
					if(flags == 2)
					{
						if(Game.charIndex == 1)
						{
							delay = Game.spriteManager.types[typeIndex].parts[part].interval / 2 ;
						}
						else if(Game.charIndex == 2)
						{
							delay = Game.spriteManager.types[typeIndex].parts[part].interval * 2;
						}
					}

					eventTimers[part]++;

					// Only codes 1 and 2 wait for the timer; with interval 10 they fire on every
					// 10th call. Other codes fire on each call, and a code 6 part deactivates
					// itself after firing once.
					if((eventTimers[part] >= delay) || (eventCode != 1 && eventCode != 2))
					{
						eventTimers[part] = 0;

						if(terrainMask == 6)
							eventActive[part] = 0;
					}
					else
						continue;

					typeId = Game.spriteManager.types[typeIndex].parts[part].spawnType;
					entityKey = Game.spriteManager.types[typeId].group;
					currentFrame = Game.spriteManager.findFreeSprite(entityKey, paletteIndex);

						if(currentFrame != null)
						{
							spawnOffset[0] = Game.spriteManager.types[typeIndex].parts[part].offset[0];
							spawnOffset[1] = Game.spriteManager.types[typeIndex].parts[part].offset[1];

							byte index = Game.spriteManager.getLastIndex();
							byte xfrd = 0;

							xfrd = (byte)Game.spriteManager.types[typeIndex].parts[part].angleOffset;

							flags = Game.spriteManager.types[typeIndex].parts[part].options;
							flagMask = (flags & 8);
							if(flagMask == 8)
							{
								// For a type 5 animation the angle follows the shown frame:
								// angleOffset + baseAngle + (frameIndex - firstFrame) * angleStep.
								// The spawn offset is then taken from Game.scene.lastVector after
								// computeVelocity runs on offset[1] and the angle plus offset[0].
								if(Game.spriteManager.types[typeIndex].animType[animIndex] == 5)
								{
									xfrd = (byte)(xfrd + Game.spriteManager.types[typeIndex].baseAngle[animIndex] + ((frameIndex - Game.spriteManager.types[typeIndex].firstFrame[animIndex]) * Game.spriteManager.types[typeIndex].angleStep[animIndex]));

									Game.scene.computeVelocity(Game.spriteManager.types[typeIndex].parts[part].offset[1],   xfrd + Game.spriteManager.types[typeIndex].parts[part].offset[0]);
									spawnOffset[0] = Game.scene.lastVector[0];
									spawnOffset[1] = Game.scene.lastVector[1];
								}
								else
									xfrd = (byte)(xfrd + facing );
							}
							else
								xfrd = (byte)(xfrd + direction );


								flagMask = (flags & 16);
								if(flagMask != 0)
								{
									int angle = Game.scene.computeAngle(Game.spriteManager.grid[0][0].position[0],
									Game.spriteManager.grid[0][0].position[1],
									position[0], position[1]);
									xfrd = (byte) angle;
									xfrd = (byte) (xfrd + Game.spriteManager.types[typeIndex].parts[part].angleOffset );
								}

							mirrored = 0;
							flagMask = (flags & 64);
							if(flagMask != 0)
							{
								mirrored = 1;
							}

							byte spawnGroup = Game.spriteManager.types[typeIndex].group;
							byte frameOffset  = paletteIndex;

							flagMask = (flags & 4);
							if(flagMask == 4)
							{
								spawnGroup = targetRow;
								frameOffset = targetCol;
							}

							// spawnOffset is used here so the rotated offset applies when it was
							// computed.
							currentFrame.spawn(position[0] / 16 +  spawnOffset[0],
								position[1] / 16 +  spawnOffset[1],
								xfrd,
								xfrd,
								Game.spriteManager.types[typeIndex].parts[part].spawnSpeed,
								Game.spriteManager.types[typeIndex].parts[part].spawnType,
								Game.spriteManager.types[typeIndex].parts[part].spawnDepth,
								mirrored,
								spawnGroup,
								frameOffset,
								index
								);
					}
				}
			}
		}
	}

	static int currentAnimType;

	/*-----------------------------------------------------------------------------------------------------*/
	// Animar sprite según animación actual y tipo.
	public void animate()
	{
		// Types 1 to 3 step forward on a timer and wrap past lastFrame; type 3 then deactivates
		// the sprite and type 2 holds lastFrame. Type 4 runs forward until lastFrame, sets
		// animFinished, and the else branch below plays it back down to firstFrame.
		currentAnimType = Game.spriteManager.types[typeIndex].animType[animIndex];
		if(!animFinished)
		{
			if(currentAnimType == 1 || currentAnimType == 2 || currentAnimType == 3)
			{
				frameTimer++;

				if(frameTimer >= Game.spriteManager.types[typeIndex].frameDelay[animIndex])
				{
					frameTimer = 0;
					frameIndex++;

					if(frameIndex > Game.spriteManager.types[typeIndex].lastFrame[animIndex])
					{
						frameIndex = Game.spriteManager.types[typeIndex].firstFrame[animIndex];

						if(currentAnimType == 3)
							state = 0;
						else if(currentAnimType == 2)
							frameIndex = Game.spriteManager.types[typeIndex].lastFrame[animIndex];
					}
				}
			}
			else if(currentAnimType == 4)
			{
				frameTimer++;

				if(frameTimer >= Game.spriteManager.types[typeIndex].frameDelay[animIndex])
				{
					frameTimer = 0;
					frameIndex++;

					if(frameIndex >= Game.spriteManager.types[typeIndex].lastFrame[animIndex])
					{
						frameIndex = Game.spriteManager.types[typeIndex].lastFrame[animIndex];
						animFinished = true;
					}
				}
			}
			else if(currentAnimType == 5)
			{
				// Type 5 picks a frame from facing: (facing - baseAngle) wrapped into 0..127,
				// divided by angleStep. For example, facing 40, base 8 and step 16 give 32 / 16 =
				// 2, so firstFrame + 2, clamped to the animation's range.
				byte rot = Game.spriteManager.types[typeIndex].baseAngle[animIndex];
				byte frames = Game.spriteManager.types[typeIndex].angleStep[animIndex];
				frameIndex = Game.spriteManager.types[typeIndex].firstFrame[animIndex];

				int dif = (facing - rot);

				if(dif < 0)
					dif += 128;
				if(dif >= 128)
					dif -= 128;

				dif = dif / frames;
				frameIndex += dif;
				if(frameIndex > Game.spriteManager.types[typeIndex].lastFrame[animIndex])
					frameIndex = Game.spriteManager.types[typeIndex].lastFrame[animIndex];
				if(frameIndex < Game.spriteManager.types[typeIndex].firstFrame[animIndex])
					frameIndex = Game.spriteManager.types[typeIndex].firstFrame[animIndex];
			}
		}
		else
		{
			// This runs for any finished animation, but only type 4 clears animFinished on
			// reaching firstFrame.
			frameTimer++;
			if(frameTimer >= Game.spriteManager.types[typeIndex].frameDelay[animIndex])
			{
				frameTimer = 0;
				frameIndex--;

				if(frameIndex <= Game.spriteManager.types[typeIndex].firstFrame[animIndex])
				{
					frameIndex = Game.spriteManager.types[typeIndex].firstFrame[animIndex];

					if(currentAnimType == 4)
						animFinished = false;
				}
			}
		}
	}
	/*-----------------------------------------------------------------------------------------------------*/
	// Establecer animación de sprite.
	public void setAnimation(byte animation)
	{
		animFinished = false;
		animIndex = animation;
		frameTimer = 0;
		frameIndex = Game.spriteManager.types[typeIndex].firstFrame[animIndex];
	}
	/*-----------------------------------------------------------------------------------------------------*/
	// Aplicar offset de target a la posición.
	public void applyTargetOffset()
	{
		// While the target cell still holds the same id and is active, its stored position is
		// subtracted so the move works on relative coordinates. Ids come from a rising counter, so
		// a reused cell fails the check, fires event 3 and deactivates this sprite.
		if(behaviorMode == 1)
		{
			if(Game.spriteManager.grid[targetRow][targetCol].id == targetId && Game.spriteManager.grid[targetRow][targetCol].state != 0)
			{
				position[0] -= targetOffset[0];
				position[1] -= targetOffset[1];
			}
			else
			{
				triggerEvents(3);
				behaviorMode = 0;
				state = 0;
			}
		}
	}

	/**
	 * Re-adds the target's current position after the move, so the sprite travels with its target.
	 */
	public void saveTargetOffset()
	{
		if(behaviorMode == 1)
		{
			targetOffset[0] = Game.spriteManager.grid[targetRow][targetCol].position[0];
			targetOffset[1] = Game.spriteManager.grid[targetRow][targetCol].position[1];
			position[0] += targetOffset[0];
			position[1] += targetOffset[1];
		}
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Aplicar clamp de posición si está habilitado.
	public void applyClamp()
	{
		// Adds the scroll change since the last frame: a stored 100 against scrollX 96 gives difX
		// 4 and moves x by 4.
		if(clampEnabled == 1)
		{
			int difX = clampLimit[0] - Game.level.scrollX;
			clampLimit[0] = Game.level.scrollX;
			int difY = clampLimit[1] - Game.level.scrollY;
			clampLimit[1] = Game.level.scrollY;

			position[0] += difX;
			position[1] += difY;
		}
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Actualizar estado del sprite (orquestador principal).
	public void update()
	{
		// The loader picked by depth runs before the angles are normalized and before animation.
		Game.logic.loaders[depth].apply(this);

		if(direction < 0)
		{
			direction = (byte) (direction + 128);
		}

		if(facing < 0)
		{
			facing = (byte) (facing + 128);
		}

		animate();
		triggerEvents(1);
		// cycle comes from the type's initialCycle in spawn; only values below 10 let code 2 parts
		// fire.
		if(cycle < 10)
			triggerEvents(2);
		triggerEvents(6);
		applyTargetOffset();

		applyMovement();
		applyClamp();

		saveTargetOffset();
	}

	/**
	 * direction and facing are angle indices, depth selects the loader, and facingMode holds the
	 * flip bits read by advanceAxis.
	 */
	byte direction;
	byte facing;
	int depth;
	int facingMode;

	/*-----------------------------------------------------------------------------------------------------*/
	// Inicializar sprite con parámetros.
	public void spawn(int x, int y, byte direction, byte facing,
					 byte speed, byte typeIndex, int depth, int facingMode,
					 byte targetRow, byte targetCol, byte paletteIndex)
	{
		this.paletteIndex = paletteIndex;
		this.depth = depth;
		this.facingMode = facingMode;
		motion.clear();
		this.typeIndex = typeIndex;
		// Pixel coordinates become fixed point here.
		position[0] = x * 16;
		position[1] = y * 16;
		this.direction = direction;
		this.facing = facing;
		this.speed = speed;
		this.animIndex = 0;
		this.frameIndex = Game.spriteManager.types[typeIndex].firstFrame[animIndex];
		this.frameTimer = 0;
		this.animFinished = false;
		this.cycle = Game.spriteManager.types[typeIndex].initialCycle;
		this.behaviorMode = Game.spriteManager.types[typeIndex].defaultBehavior;

		clampEnabled = 0;
		hasPhysics = 0;

		// Property bit 4 enables terrain physics. Bit 2 locks the sprite to scrolling and stores
		// the current scroll, so the first applyClamp moves it by 0. Otherwise a following sprite
		// stores its target's position and id.
		if((Game.spriteManager.types[typeIndex].properties & 4) == 4)
		{
			hasPhysics = 1;
		}

		if((Game.spriteManager.types[typeIndex].properties & 2) == 2)
		{
			clampLimit[0] = Game.level.scrollX;
			clampLimit[1] = Game.level.scrollY;
			clampEnabled = 1;
		}
		else if(behaviorMode == 1 && targetRow != -1)
		{
			this.targetRow = targetRow;
			this.targetCol = targetCol;
			targetOffset[0] = Game.spriteManager.grid[targetRow][targetCol].position[0];
			targetOffset[1] = Game.spriteManager.grid[targetRow][targetCol].position[1];
			targetId = Game.spriteManager.grid[targetRow][targetCol].id;
		}
		// Without a target, or locked to scrolling, there is nothing to follow.
		if(clampEnabled == 1 || targetRow == -1)
			behaviorMode = 0;

		state = 1;
		// Each spawn takes the next value of the shared counter, which lets applyTargetOffset
		// notice when a target slot is reused.
		id = Game.gameOverTick;
		Game.gameOverTick++;

		// The hitbox half-sizes come from the first frame of the type's frame set.
		hitboxX = (short)Game.spriteManager.stage.frames[Game.spriteManager.types[typeIndex].frameSet][0].offsetX;
		hitboxY = (short)Game.spriteManager.stage.frames[Game.spriteManager.types[typeIndex].frameSet][0].offsetY;

		for(int partIndex = 0; partIndex < Game.tileTypes; partIndex++)
		{
			eventTimers[partIndex] = 0;
			// Option bit 32 makes a part start inactive, so its events stay silent after spawn.
			if((Game.spriteManager.types[this.typeIndex].parts[partIndex].options & 32) == 32)
				eventActive[partIndex] = 0;
			else
				eventActive[partIndex] = 1;
		}
		// Spawn-time parts fire once, after every part is reset.
		triggerEvents(5);
	}

	/*-----------------------------------------------------------------------------------------------------*/
	// Dibujar sprite en el buffer gráfico.
	public void draw(Graphics g)
	{
		// Property bit 8 skips the frame image, while paintLayer below still runs.
		flagMask = Game.spriteManager.types[typeIndex].properties & 8;
		if(flagMask != 8)
		{
			Image image = Game.spriteManager.stage.frames[Game.spriteManager.types[typeIndex].frameSet][frameIndex].image;
			g.drawImage(image, position[0] / 16 +  (Game.level.viewWidth / 2), position[1] / 16 +  (Game.level.viewHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
		}

		// The same screen centre is computed with shifts and handed to the HUD layer painter.
		int x1 = (position[0] >> 4) + (Game.level.viewWidth >> 1);
		int y1 = (position[1] >> 4) + (Game.level.viewHeight >> 1);

		Game.gameHud.paintLayer(g, this, x1, y1);
	}
}
