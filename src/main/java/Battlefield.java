/*
 * Keeps a fixed pool of actors in six groups, loads per-type data from a binary resource, and on
 * each tick updates, collides and draws the live actors. Slot reuse rests on the alive field: 0
 * marks a free slot, and the spawn methods fill the first free slot in the type's group. updateAll
 * runs each live actor's update, then activateGroup, which goes through scanTargets, tryEngage and
 * boxesOverlap and ends in resolveCombat. loadTileTypes must run before any spawn or collision,
 * because those index tileTypes by type id.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the actor pool in six groups of GameConstants.groupSize slots each; group 0 uses only slot
 * 0, the player.
 */
public class Battlefield {

	/**
	 * Indexed by type id. An entry stays null when its record's enabled byte is 0 or when loading
	 * stopped before reaching it.
	 */
	ActorData[] tileTypes;
	/**
	 * Indexed [group][slot]. Only cells[0][0] is ever allocated in group 0, so every loop over all
	 * groups skips group 0 slots above 0 to avoid null entries.
	 */
	Actor[][] cells;
	ImageLoader images;

	/**
	 * Scratch counter shared by the constructor, loadTileTypes, findFreeUnit and the spawn
	 * methods; each of them resets it before use.
	 */
	int tileIndex;
	int stride;
	int subTypeCount;
	int byteOffset;
	byte[] readBuffer;
	/**
	 * Written only by findFreeUnit when it finds a slot; a failed search leaves the previous
	 * value.
	 */
	byte lastFreeSlot;

	int slotIndex;
	int rangeWidth;
	int rangeHeight;

	/**
	 * Scratch values for tryEngage and boxesOverlap, kept in fields rather than locals. topEdge
	 * and bottomEdge hold the second box's interval on whichever axis is being tested.
	 */
	int typeA;
	int typeB;

	int attackX;
	int attackY;

	int targetX;
	int targetY;
	int targetWidth;
	int targetHeight;
	int searchIndex;

	int leftEdge;
	int subLeftEdge;
	int rightEdge;
	int topEdge;
	int bottomEdge;
	int radius;
	int halfHeight;
	boolean overlap;

	/**
	 * Static, so the position last computed by spawnUnitAtOffset stays readable after the call.
	 */
	static int cursorX = 0;
	static int cursorY = 0;

	public Battlefield() {

		overlap = false;
		tileTypes = new ActorData[GameConstants.typeCount];
		cells = new Actor[6][GameConstants.groupSize];
		images = new ImageLoader();
		GameConstants.engine = this;
		readBuffer = new byte[GameConstants.recordSize];
		// Registering the engine first lets other code reach cells through GameConstants.engine
		// from this point on.
		tileIndex = 0;
		
		while (tileIndex < GameConstants.groupSize) {
			
			// Group 0 gets a single actor, the player; the other group-0 entries stay null.
			if (tileIndex == 0) 
				cells[0][tileIndex] = new Actor();

			cells[1][tileIndex] = new Actor();
			cells[2][tileIndex] = new Actor();
			cells[3][tileIndex] = new Actor();
			cells[4][tileIndex] = new Actor();
			cells[5][tileIndex] = new Actor();
			
			tileIndex++;
		}
	}

	public void loadTileTypes() {
		
		
		InputStream raw;		
		stride = GameConstants.eventCount;
		subTypeCount = GameConstants.stateCount;
		
		try {		
			// If the resource is missing, getResourceAsStream returns null. The read below then
			// throws, and the catch ends loading with every remaining entry null.
			raw = getClass().getResourceAsStream("/sets/objects.ame");
			
			tileIndex = 0;
			
			// Each record is GameConstants.recordSize bytes: group, imageIndex, four rows of stateCount
			// bytes, eventCount frames of nine bytes, then a fixed tail.
			while (tileIndex < GameConstants.typeCount) {			
				
				tileTypes[tileIndex] = new ActorData();
				
				raw.read(readBuffer, 0, GameConstants.recordSize);					
				tileTypes[tileIndex].group = readBuffer[0];
				tileTypes[tileIndex].imageIndex = readBuffer[1];			
				
				// Four stateCount-wide rows follow the two header bytes. With stateCount 4,
				// behaviorKind takes bytes 2-5, minFrame 6-9, maxFrame 10-13 and frameDelay 14-17.
				byteOffset = 0;			
				
				while (byteOffset < GameConstants.stateCount) {

					tileTypes[tileIndex].behaviorKind[byteOffset] = readBuffer[2 + byteOffset];
					tileTypes[tileIndex].minFrame[byteOffset] = readBuffer[2 + subTypeCount + byteOffset];
					tileTypes[tileIndex].maxFrame[byteOffset] = readBuffer[2 + subTypeCount * 2 + byteOffset];
					tileTypes[tileIndex].frameDelay[byteOffset] = readBuffer[2 + subTypeCount * 3 + byteOffset];
					byteOffset++;
				}

				byteOffset = 0;
			
				while (byteOffset < stride) {

					// Frame n starts at 2 + 4*stateCount + 9*n; with stateCount 4 and eventCount 2
					// the frames cover bytes 18 to 35.
					tileTypes[tileIndex].frames[byteOffset].triggerType = readBuffer[2 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].nextType = readBuffer[3 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].behavior = readBuffer[4 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].offset[0] = readBuffer[5 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].offset[1] = readBuffer[6 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].speed = readBuffer[7 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].angleOffset = readBuffer[8 + subTypeCount * 4 + byteOffset * 9];	
					tileTypes[tileIndex].frames[byteOffset].flags = readBuffer[9 + subTypeCount * 4 + byteOffset * 9];
					tileTypes[tileIndex].frames[byteOffset].interval = readBuffer[10 + subTypeCount * 4 + byteOffset * 9];

					byteOffset++;
				}

				// The tail begins at B = 2 + 4*stateCount + 9*eventCount (36 in the example above):
				// four single bytes, then three slot flags at B+4 to B+6.
				tileTypes[tileIndex].shape = readBuffer[2 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].follow = readBuffer[3 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].flags = readBuffer[4 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].kind = readBuffer[5 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].slots[0] = readBuffer[6 + subTypeCount * 4 + stride * 9]; 
				tileTypes[tileIndex].slots[1] = readBuffer[7 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].slots[2] = readBuffer[8 + subTypeCount * 4 + stride * 9];

				
				byteOffset = 0;
				
				// For hitbox k, the offset pair is at B+7+2k and B+8+2k, and the size pair at
				// B+13+2k and B+14+2k. With B 36, offsets cover 43-48 and sizes 49-54, which ends
				// just before points at B+19.
				while (byteOffset < 3) {

					tileTypes[tileIndex].offsets[byteOffset][0] = readBuffer[9 + subTypeCount * 4 + stride * 9 + byteOffset * 2];
					tileTypes[tileIndex].offsets[byteOffset][1] = readBuffer[10 + subTypeCount * 4 + stride * 9 + byteOffset * 2];
					tileTypes[tileIndex].sizes[byteOffset][0] = readBuffer[15 + subTypeCount * 4 + stride * 9 + byteOffset * 2];
					tileTypes[tileIndex].sizes[byteOffset][1] = readBuffer[16 + subTypeCount * 4 + stride * 9 + byteOffset * 2];
					
					byteOffset++;		    
				}

				// points, hitPoints, enabled and extentY sit at B+19 to B+22; angleBase and angleStep then
				// take stateCount bytes each from B+23.
				tileTypes[tileIndex].points = readBuffer[21 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].hitPoints = readBuffer[22 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].enabled = readBuffer[23 + subTypeCount * 4 + stride * 9];
				tileTypes[tileIndex].extentY = readBuffer[24 + subTypeCount * 4 + stride * 9];

				byteOffset = 0;
				
				while (byteOffset < GameConstants.stateCount) {

					tileTypes[tileIndex].angleBase[byteOffset] = readBuffer[25 + subTypeCount * 4 + stride * 9 + byteOffset];	
					tileTypes[tileIndex].angleStep[byteOffset] = readBuffer[25 + subTypeCount * 4 + stride * 9 + subTypeCount + byteOffset];

					byteOffset++;
				}

				// The whole record has already been read, so the stream stays aligned on the next
				// record even when this type is dropped.
				if (tileTypes[tileIndex].enabled == 0) {
					tileTypes[tileIndex] = null;
					System.gc();
				}
				
				tileIndex++;
			}
			
			raw.close();
		}
		catch (Exception e) {
			System.out.println("Error!");
		}		
	}

	/**
	 * Scans from startSlot up and returns the first actor with alive 0. For example, with group 2,
	 * start 3, slots 3 and 4 alive and slot 5 free, it returns cells[2][5] and sets lastFreeSlot
	 * to 5. Group 0 or a full group gives null.
	 */
	public Actor findFreeUnit(int group, int startSlot) {
		tileIndex = startSlot;
		
		while (tileIndex < GameConstants.groupSize) {

			if (group != 0) {

				if (cells[group][tileIndex].alive == 0) {
					lastFreeSlot = (byte)tileIndex;
					return cells[group][tileIndex];
				}
			
				tileIndex++;				
			}
			else {
				return null;
			}
		}

		return null;
	}

	public byte getLastFreeSlot() {
		return lastFreeSlot;
	}

	// applies the outcome of a collision between two actors
	public void resolveCombat(int group1, int slot1, int group2, int slot2) {

		// While vulnerable is 0 or the game is paused, the player reacts only to group 5;
		// tickStatus sets vulnerable back to 1 after 30 ticks.
		if (group1 == 0 && group2 != 5 && (GameConstants.vulnerable == 0 || GameConstants.pausedFlag == true)) 
			return;
		

		// Both actors' hitPoints are read before either is reduced, so
		// each side deals its starting amount.
		byte type1 = cells[group1][slot1].typeId;
		byte type2 = cells[group2][slot2].typeId;

		byte hitPoints1 = cells[group1][slot1].hitPoints;
		byte hitPoints2 = cells[group2][slot2].hitPoints;

		// Kind 2 against kind 1: the kind-2 actor deals its whole hitPoints value, then is always
		// consumed.
		if (tileTypes[type1].kind == 2 && tileTypes[type2].kind == 1) {

			cells[group1][slot1].triggerEvents(3);

			// Compound subtraction on the byte field narrows the result back to byte, so values
			// below -128 wrap around.
			cells[group2][slot2].hitPoints -= hitPoints1;

			if (cells[group2][slot2].hitPoints <= 0) {
				
				cells[group2][slot2].triggerEvents(3);
				cells[group2][slot2].alive = 0;
				
				GameConstants.points += tileTypes[type2].points;
				GameConstants.gameScreen.onPointer(type2, group2, slot2);
			}

			cells[group1][slot1].alive = 0;
		}
		else if (tileTypes[type1].kind == 1 && tileTypes[type2].kind == 2) {

			// A type-23 first actor ignores kind-2 hits completely: it takes no damage, and the
			// kind-2 actor is not consumed.
			if (cells[group1][slot1].typeId == 23)
				return;
			
			cells[group2][slot2].triggerEvents(3);

			cells[group1][slot1].hitPoints -= hitPoints2;

			// A player hit starts the 30-tick guard. Until tickStatus ends it, the check at the
			// top of this method lets only group 5 touch the player.
			if (group1 == 0) {
				GameConstants.recovering = 1;
				GameConstants.vulnerable = 0;
			}

			if (cells[group1][slot1].hitPoints <= 0) {
				
				cells[group1][slot1].triggerEvents(3);
				
				// The player is never freed here. clearCollision is given the other actor's type
				// instead, while any other defeated actor is freed.
				if (group1 == 0)
					GameConstants.gameScreen.clearCollision(type2);
				else 
					cells[group1][slot1].alive = 0;
				
				GameConstants.points += tileTypes[type1].points;
				GameConstants.gameScreen.onPointer(type1, group1, slot1);
			}
			
			cells[group2][slot2].alive = 0;
		}
		else if (tileTypes[type1].kind == 1 && tileTypes[type2].kind == 1) {

			if (cells[group2][slot2].typeId == 23) {

				// Positions are in 1/16-pixel units: when the type-23 actor is 160 to 416 units
				// (10 to 26 pixels) further along y and no jump is running, the first actor is
				// placed 288 units (18 pixels) before it and fallSpeed is cleared.
				if ((cells[group2][slot2].pos[1] - cells[group1][slot1].pos[1] < (13 * 32)) && (cells[group2][slot2].pos[1] - cells[group1][slot1].pos[1] > (5 * 32))) {
					if (PlayerController.jumpSpeed == 0) {

						PlayerController.fallSpeed = 0;
						PlayerController.resetFlag = true;
						cells[group1][slot1].pos[1] = (cells[group2][slot2].pos[1] - (9 * 32));
					}
				}

				return;
			}
			else {

				// Apart from the type-23 case, two kind-1 actors each lose exactly 1 hit point per
				// contact, whatever their hitPoints values are.
				cells[group1][slot1].hitPoints -= 1;

				if (group1 == 0) {
					GameConstants.recovering = 1;
					GameConstants.vulnerable = 0;
				}

				if (cells[group1][slot1].hitPoints <= 0) {
					cells[group1][slot1].triggerEvents(3);
					
					if (group1 == 0)
						GameConstants.gameScreen.clearCollision(type2);
					else 
						cells[group1][slot1].alive = 0;
					
					GameConstants.points += tileTypes[type1].points;
					GameConstants.gameScreen.onPointer(type1, group1, slot1);
				}

				// The second actor is damaged even when the first was just defeated, so both can
				// fall in one contact.
				cells[group2][slot2].hitPoints -= 1;

				if (cells[group2][slot2].hitPoints <= 0) {
					cells[group2][slot2].triggerEvents(3);
					GameConstants.points += tileTypes[type2].points;
					GameConstants.gameScreen.onPointer(type2, group2, slot2);	
					cells[group2][slot2].alive = 0;
				}
			}
		}
		else if (tileTypes[type1].kind == 1 && tileTypes[type2].kind == 3) {

			// A kind-3 actor is removed without any hit-point check. updateTimers receives its
			// type, current frame and position. Kind pairs not matched above change nothing before
			// the player check below.
			cells[group2][slot2].triggerEvents(3);
			cells[group2][slot2].alive = 0;
			
			GameConstants.points += tileTypes[type2].points;			
			GameConstants.gameScreen.updateTimers(type2, cells[group2][slot2].frame, cells[group2][slot2].pos[0], cells[group2][slot2].pos[1]);
		}

		// respawn(true) also decrements GameConstants.livesLeft.
		if (group1 == 0) {
			if (cells[group1][slot1].alive == 0) {
				GameConstants.inputHandler.respawn(true);
			}
		}
	}

	/**
	 * Sizes are half-extents, and each axis is an inclusive interval test, so touching edges count
	 * as overlap. For example, x intervals [68,132] and [134,166] fail the test, and y is never
	 * checked.
	 */
	public boolean boxesOverlap(int pos1A, int pos1B, int size1A, int size1B, int pos2A, int pos2B, int size2A, int size2B) {

		overlap = false;
		radius = size1A;
		halfHeight = size2A;
		leftEdge = pos1A - radius;
		topEdge = pos2A - halfHeight;
		rightEdge = pos1A + radius;
		bottomEdge = pos2A + halfHeight;

		if ((leftEdge >= topEdge && leftEdge <= bottomEdge) || (rightEdge >= topEdge && rightEdge <= bottomEdge))
			overlap = true;
		else if ((topEdge >= leftEdge && topEdge <= rightEdge) || (bottomEdge >= leftEdge && bottomEdge <= rightEdge))
			overlap = true;

		if (!overlap) return false;

		radius = size1B;
		halfHeight = size2B;

		leftEdge = pos1B - radius;
		topEdge = pos2B - halfHeight;
		rightEdge = pos1B + radius;
		bottomEdge = pos2B + halfHeight;
		overlap = false;

		if ((leftEdge >= topEdge && leftEdge <= bottomEdge) || (rightEdge >= topEdge && rightEdge <= bottomEdge))
			overlap = true;
		else if ((topEdge >= leftEdge && topEdge <= rightEdge) || (bottomEdge >= leftEdge && bottomEdge <= rightEdge))
			overlap = true;

		if (!overlap) 
			return false;

		return true;
	}

	/**
	 * Hitbox offsets and sizes are stored in pixels; multiplying by 16 converts them to the
	 * 1/16-pixel position units. For example, pos x 1600 with offset 2 gives attackX 1632. Only
	 * hitboxes whose slots flag is nonzero take part. The first overlapping pair resolves combat
	 * once and returns, so one call yields at most one combat.
	 */
	public void tryEngage(int attackGroup, int attackSlot, int targetGroup, int targetSlot) {
		
		typeA = cells[attackGroup][attackSlot].typeId;
		typeB = cells[targetGroup][targetSlot].typeId;

		for (int attackIdx = 0; attackIdx < 3; attackIdx++) {

			if (tileTypes[typeA].slots[attackIdx] == 0) 
				continue;
			
			attackX = cells[attackGroup][attackSlot].pos[0] + (tileTypes[typeA].offsets[attackIdx][0] * 16);
			attackY = cells[attackGroup][attackSlot].pos[1] + (tileTypes[typeA].offsets[attackIdx][1] * 16);
			rangeWidth = (tileTypes[typeA].sizes[attackIdx][0] * 16);
			rangeHeight = (tileTypes[typeA].sizes[attackIdx][1] * 16);

			for (int targetIdx = 0; targetIdx < 3; targetIdx++) {

				if (tileTypes[typeB].slots[targetIdx] == 0) 
					continue;
				
        targetX = cells[targetGroup][targetSlot].pos[0] + (tileTypes[typeB].offsets[targetIdx][0] * 16);
        targetY = cells[targetGroup][targetSlot].pos[1] + (tileTypes[typeB].offsets[targetIdx][1] * 16);
        targetWidth = (tileTypes[typeB].sizes[targetIdx][0] * 16);
        targetHeight = (tileTypes[typeB].sizes[targetIdx][1] * 16);

        if (boxesOverlap(attackX, attackY, rangeWidth, rangeHeight, targetX, targetY, targetWidth, targetHeight)) {
        	resolveCombat(attackGroup, attackSlot, targetGroup, targetSlot);
        	return;
        }
			}
		}
	}

	/**
	 * Only live targets are tested. The scan stops as soon as the attacker is freed, so a consumed
	 * actor cannot go on to hit the remaining slots.
	 */
	public void scanTargets(int attackGroup, int attackSlot, int targetGroup) {

		searchIndex = 0;

		while (searchIndex < GameConstants.groupSize) {
			if (cells[targetGroup][searchIndex].alive != 0) {
				tryEngage(attackGroup, attackSlot, targetGroup, searchIndex);
			}

			// resolveCombat can free the attacker part-way through the scan, so this check has to
			// follow each engagement.
			if (cells[attackGroup][attackSlot].alive == 0) {
				return;
			}

			searchIndex++;
		}
	}

	/**
	 * Only two attacker sides start collisions: the player checks groups 1, 3 and 5, and group-1
	 * actors check group 2. The attacker is always passed as the first actor, so resolveCombat's
	 * player rules apply to group 0.
	 */
	public void activateGroup(int group, int slot) {

		if (group == 0) {

			if (slot > 0) 
				return;
			
			scanTargets(group, slot, 1); 
			scanTargets(group, slot, 3); 
			scanTargets(group, slot, 5); 
		}
		else if (group == 1) {
			scanTargets(group, slot, 2); 
		}
	}

	public void spawnEffect(int effectType, int effectParam, int offsetX, int offsetY, int frame, int drawMode) {

		int group = 2;
		tileIndex = 0;

		while (tileIndex < GameConstants.groupSize) {

			if (cells[group][tileIndex].alive == 0) {
				// Group 2 is filled relative to the player. Shifting pos right by 4 divides by 16,
				// rounding toward negative infinity. For example, pos (1600, -40) becomes (100,
				// -3), and the offsets are then added. A full group 2 drops the effect.
				cells[group][tileIndex].initialize((cells[0][0].pos[0] >> 4) + offsetX, (cells[0][0].pos[1] >> 4) + offsetY, (byte)frame, (byte)frame, (byte)drawMode, (byte)effectType, effectParam, 0, (byte)0, (byte)0, (byte)tileIndex);
				return;
			}
			else { 
				tileIndex++;	
			}
		}
	}

	public void spawnUnit(int tileType, int extra, int flags, int x, int y, int frame) {

		// Type ids 40 and above never create actors; they are forwarded as commands, so 43 becomes
		// onCommand(3).
		if (tileType >= 40) {
			GameConstants.gameScreen.onCommand(tileType - 40);
			return;
		}

		// The type's group must be 1 to 5, since group 0 holds only the
		// player slot; a full group drops the spawn.
		byte group = tileTypes[tileType].group;
		tileIndex = 0;
		
		while (tileIndex < GameConstants.groupSize) {
			
			if (cells[group][tileIndex].alive == 0) {

				// The slot index is passed in as the last argument, so the actor receives its own
				// slot number.
				cells[group][tileIndex].initialize(x, y, (byte)frame, (byte)frame, (byte)16, (byte)tileType, extra, (byte)flags, (byte)-1, (byte)-1, (byte)tileIndex);
				
				return;
			}
			else {
				tileIndex++;	
			}
		}
	}

	public void spawnUnitAtOffset(int tileType, int extra, int flags, int x, int y, int frame) {

		if (tileType >= 40) {
			GameConstants.gameScreen.onCommand(tileType - 40);
			return;
		}

		// The division by 16 truncates toward zero, unlike the shift in spawnEffect. For example,
		// x 300, scroll 1600 and screenWidth 240 give 300 - 100 - 120 = 80.
		cursorX = x - (Screen.scrollPosition.coords[0] / 16) - (GameConstants.screenWidth / 2);
		cursorY = y - (Screen.scrollPosition.coords[1] / 16) - (GameConstants.screenHeight / 2);

		byte group = tileTypes[tileType].group;
		tileIndex = 0;
  
		while (tileIndex < GameConstants.groupSize) {

			if (cells[group][tileIndex].alive == 0) {
				cells[group][tileIndex].initialize(cursorX, cursorY, (byte)frame, (byte)frame, (byte)16, (byte)tileType, extra, (byte)flags, (byte)-1, (byte)-1, (byte)tileIndex);
				return;
			}
			
			tileIndex++;	
		}
	}
	
	/**
	 * Frees every actor, the player included, and resets each animation. Group-0 slots above 0 are
	 * skipped because they are null.
	 */
	public void clearUnits() {

	  for (int group = 0; group < 6; group++) { 
		 
		  for (int slot = 0; slot < GameConstants.groupSize; slot++) {
			 
		    if (group == 0 && slot > 0)
		    	continue;
		      
		    cells[group][slot].alive = 0;
		    cells[group][slot].anim.reset();
		  }
	  }
	}

	/**
	 * Each actor is updated and then collides at once, in group order starting with the player.
	 * Actors in later slots that get freed during the pass are skipped by the alive check.
	 */
	public void updateAll() {
		
		for (int group = 0; group < 6; group++) {
			
	      for (int slot = 0; slot < GameConstants.groupSize; slot++) {
	    
	        if (group == 0 && slot > 0) 
	        	continue;
	        if (cells[group][slot].alive == 0) 
	        	continue;
	        
	        cells[group][slot].update();
	        activateGroup(group, slot);
	      }
	    }
	}

	public void render(Graphics g) {
		for (int group = 0; group < 6; group++) {
			
			// Maps the loop index to a draw order of groups 5, 1, 2, 0, 4, 3. Group 5 is drawn
			// first, behind everything; the player is drawn fourth, and group 3 last, on top.
			int drawGroup = 5;

			if (group == 1) drawGroup = 1;
			if (group == 2) drawGroup = 2;
			if (group == 3) drawGroup = 0;
			if (group == 4) drawGroup = 4;
			if (group == 5) drawGroup = 3;
			
			for (int slot = 0; slot < GameConstants.groupSize; slot++) {
				
				if (drawGroup == 0 && slot > 0)
					continue;
				if (cells[drawGroup][slot].alive == 0)
					continue;
				
				if (drawGroup == 0 && slot == 0) {
					
					// While vulnerable is 0 the player is drawn only when blinkTick is 0 or 1;
					// blinkTick cycles 0 to 3, so it shows on two of every four frames.
					if (GameConstants.vulnerable == 0) {
						
						if (GameConstants.blinkTick < 2) 
							cells[drawGroup][slot].draw(g);
					}
					else {
						cells[drawGroup][slot].draw(g);
					}
				}
				else {
					cells[drawGroup][slot].draw(g);
				}
			}
		}
	}

}
