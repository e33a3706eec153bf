/*
 * Runs one pooled game object. It keeps a fixed-point position at 16 units per pixel, measured
 * from the map centre. It moves along rotTable directions, tests its position against the stage's
 * tile quadrants, steps a per-state frame animation and spawns other actors from per-type event
 * slots. initialize must run before update, since it sets the type, the armed slots and alive.
 * Each update runs the behaviour script, then the animation, then events 1, 2 and 6, then movement
 * bracketed by removing and reapplying the link offset. The static fields are scratch shared by
 * every instance, and each holds a value only until the next call that writes it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Actor {
   /**
    * 0 marks a dead or free actor. Only initialize sets it to 1, while hurting tiles, leaving the
    * screen, animation kind 3 and a lost link set it back to 0.
    */
   byte  alive;
   byte  typeId;
   /**
    * Taken from GameConstants.nextUid on each initialize. A follower stores its leader's uid in
    * linkId, so it can tell when that cell has been reused.
    */
   int   uid;
   byte  plane;
   /**
    * Fixed-point x,y at 16 units per pixel, with 0 at the map centre, since draw adds half the map
    * size.
    */
   int[] pos = new int[2];

   /**
    * Direction index into rotTable. stepAxis and update bring negative bytes into 0..127 by adding
    * 128.
    */
   byte  angle;

   /**
    * A second direction, picked by spawn flag 8 and used by frame kind 5 to choose the frame.
    */
   byte  heading;
   /**
    * Each step moves the rotTable entry times speed, divided by 16, in units.
    */
   int   speed;

   // animation state
   byte stateIndex;
   byte frame;
   /**
    * Counts updates toward the state's frameDelay before the frame moves.
    */
   byte tick;
   /**
    * True while the animation runs toward minFrame. It is set by requestStop and by kind 4 at its
    * last frame, and cleared only by setState, initialize or kind 4 at its first frame.
    */
   boolean reversed = false;
   /**
    * One flag per event slot; 1 lets the slot fire. Slots with flag 0x20 start at 0, and trigger
    * type 6 drops its slot to 0 after firing, until the next initialize.
    */
   byte[] armed = new byte[GameConstants.eventCount];
   /**
    * Per slot, the updates counted toward the interval. Only events 1 and 2 wait on it, and it
    * resets to 0 on every firing.
    */
   int[] counters = new int[GameConstants.eventCount];
   /**
    * Copied from the type; while it is under 10, each update also runs event 2.
    */
   byte hitPoints;
   byte follow;
   byte linkType;
   byte linkIndex;
   /**
    * The leader's uid seen at link time. A later mismatch means the cell holds a different actor.
    */
   int linkId;
   /**
    * The leader position last added to pos, which is subtracted again before the next movement.
    */
   int[] linkOffset = new int[2];
   byte extra;
   /**
    * 1 when type flag 4 is set. It enables the tile tests in moveAndCollide; otherwise the actor
    * moves without any.
    */
   byte autoRun;
   /**
    * 1 when type flag 2 is set. trackScreen then shifts pos against each scroll change, and the
    * link is dropped.
    */
   byte snapToStart;
   int[] startPos = new int[2];

   // index of the behaviour handler run each update
   int behavior;

   Layout anim = new Layout();
   /**
    * Mirror bits: 1 negates x steps, 2 negates y steps, 3 negates both.
    */
   int flip;
   /**
    * Pixel width of frame 0 of this type's image, used as margin in the off-screen test; extentY
    * is its height.
    */
   short extentX;
   short extentY;

   /**
    * Quadrant bit 1, 2, 4 or 8 left by the last tileIndexAt and matched against tileInfo in
    * classifyTile.
    */
   static int tileMask = 0;
   static int moveCode;
   static int moveCodeY;
   /**
    * The position before the move, and the target when a blocked axis is reverted.
    */
   static int[] savedPos = new int[2];
   static int scratch;
   static int spareA;
   static int animIndex;
   static int targetIndex;
   static int tileIdx;
   static int tileValue;
   static int tileFlags;
   static int flagBits;
   static int mask;
   static int targetType;
   static int dirIndex;
   static Actor view;
   static byte spriteId;
   static byte drawOffset;
   static int flipped;
   static int behaviorType;
   static int tileX;
   static int colIdx;
   static int diffX;
   static int tileY;
   static int rowIdx;
   static int diffY;
   static int frameLimit;
   static int savedY;
   static int moveState;
   static int probeRow;

   /**
    * drawMode and drawLayer become the spawned actor's linkType and linkIndex. targetPos is its
    * pixel offset from this actor.
    */
   byte drawMode;
   byte drawLayer;
   int[] targetPos = new int[2];

   public Actor() {
      alive = 0;
   }

   /**
    * Probes the tile 12 pixels below the actor and restores pos afterwards. It returns true at
    * once when PlayerController.resetFlag is set, true on a hurting tile, and true on a solid tile
    * whose probeRow is at most 8. It returns false on free ground or on a solid tile with probeRow
    * above 8.
    */
   public boolean handleContact() {
      if ( PlayerController.resetFlag ) {
         return true;
      }

      // check the cell below the actor
      savedY = pos[1];
      pos[1] += 12 * 16;
      moveState = classifyTile();
      pos[1] = savedY;

      // Sums the scroll and the position in pixels, plus 12 and half the screen height, taken mod
      // 16. For example scroll y 32 (2), pos y 64 (4) and screen height 160 (80) give 2+4+12+80 =
      // 98, and 98 % 16 = 2.
      probeRow = ( ( Screen.scrollPosition.coords[1] >> 4 ) + ( pos[1] >> 4 ) + 12 + ( GameConstants.screenHeight >> 1 ) ) % 16;

      if ( moveState != 0 ) {
         if ( moveState == 1 ) {
            // A hurting tile fires event 3 and respawns only when vulnerable is set and play is
            // not paused. Either way the call reports contact.
            if ( GameConstants.vulnerable != 0 && GameConstants.pausedFlag == false ) {
               triggerEvents( 3 );
               GameConstants.gameScreen.clearCollision( -1 );
               GameConstants.inputHandler.respawn( true );
               return true;
            }
            return true;
         }
         if ( probeRow > 8 ) {
            return false;
         }
         // On a solid tile with the row at most 8, this lifts the actor by probeRow-1 pixels. For
         // example, 5 raises it 4 pixels (64 units). Rows above 8 return false instead.
         pos[1] -= ( probeRow - 1 ) * 16;
      }

      if ( moveState == 0 ) return false;
      return true;
   }

   /**
    * Always false for this class.
    */
   public boolean isFinished() {
      return false;
   }

   // tile under the actor; also sets tileMask to the quadrant bit inside that tile
   public int tileIndexAt() {
      // The scroll becomes a tile offset clamped at 0, so a negative scroll adds nothing.
      tileX = Screen.scrollPosition.coords[0] / 16;
      tileY = Screen.scrollPosition.coords[1] / 16;
      tileMask = 0;

      if ( tileX < 0 ) tileX = 0;
      if ( tileY < 0 ) tileY = 0;

      // rowIdx and colIdx are pixel indices from the map's top-left corner, pos/16 plus half the
      // map size, shifted by the scroll offset. mapHeight*8 is half the height in fixed-point
      // units.
      rowIdx = ( pos[1] + GameConstants.stageScreen.mapHeight*8 + tileY*16 ) / 16;
      colIdx = ( pos[0] + GameConstants.stageScreen.mapWidth*8 + tileX*16 ) / 16;

      // The mask works only when tileSize is a power of two, and each cell splits into halves. For
      // example, with tileSize 16, colIdx 37 and rowIdx 58: 37&15 = 5 and 5/8 = 0, then 58&15 = 10
      // and 10/8 = 1. That gives quadrant 0+1*2 = 2, which becomes bit 4, in cell [3][2].
      diffX = (colIdx & (GameConstants.stageScreen.tileSize-1) ) / ( GameConstants.stageScreen.tileSize /2 );
      diffY = (rowIdx & (GameConstants.stageScreen.tileSize-1) ) / ( GameConstants.stageScreen.tileSize /2 );
      tileMask = diffX + diffY*2;
      // Quadrants 0..3 (top-left, top-right, bottom-left, bottom-right) map to bits 1, 2, 4 and 8.
      if ( tileMask == 0 ) tileMask = 1;
      else if ( tileMask == 1 ) tileMask = 2;
      else if ( tileMask == 2 ) tileMask = 4;
      else if ( tileMask == 3 ) tileMask = 8;

      // invalid cell
      if (  rowIdx / GameConstants.stageScreen.tileSize < 0 ||  colIdx / GameConstants.stageScreen.tileSize < 0 ) return 0;
      // Outside the grid, cell 0 is returned with tileMask still set, so tileInfo[0] decides the
      // result.
      if (  rowIdx/GameConstants.stageScreen.tileSize  >= GameConstants.stageScreen.mapRows || colIdx/GameConstants.stageScreen.tileSize >= GameConstants.stageScreen.mapCols ) return 0;

      return GameConstants.stageScreen.tileGrid[rowIdx / GameConstants.stageScreen.tileSize][colIdx / GameConstants.stageScreen.tileSize];
   }

   // 0 = free, 1 = hurting tile, 2 = solid tile
   public int classifyTile() {
      tileIdx = tileIndexAt();

      // Bits 1, 2, 4 and 8 of tileInfo mark filled quadrants. Values under 16 make a filled
      // quadrant hurt, and values of 16 or more make it solid. For example, 6 with tileMask 2
      // gives 1, 20 with tileMask 4 gives 2, and 20 with tileMask 1 gives 0.
      tileValue = GameConstants.stageScreen.tileInfo[tileIdx];
      tileFlags = ( (tileValue) & tileMask );
      if ( tileFlags == 0 ) return 0;
      else if ( tileFlags != 0 && tileValue < 16 ) {
         return 1;
      }  else return 2;
   }

   /**
    * Without autoRun this is a single full step. With autoRun it tests the current cell, probes
    * the x step alone and the y step alone from the saved position, then takes the full step. Any
    * axis whose probe hit a solid tile is reverted, so the actor slides along walls. Group 0 types
    * also clear jumpSpeed on a vertical block.
    */
   public void moveAndCollide() {
      savedPos[0] = this.pos[0];
      savedPos[1] = this.pos[1];
      if ( autoRun == 1 ) {
         // A hurting cell at the starting position ends the update. Group 0 goes through the
         // respawn path, and other types fire event 3 and die.
         moveCode = classifyTile();
         if ( moveCode == 1 ) {
            if ( GameConstants.engine.tileTypes[typeId].group == 0 ) {
               System.out.println("DEAD!!");
               if ( GameConstants.vulnerable != 0 && GameConstants.pausedFlag == false ) {
                  triggerEvents( 3 );
                  GameConstants.gameScreen.clearCollision( -1 );
                  GameConstants.inputHandler.respawn( true );
                  return;
               }
               return;
            }
            triggerEvents( 3 );
            alive = 0;
            return;
         }  else if ( moveCode == 2 ) {
            if ( GameConstants.engine.tileTypes[typeId].group == 0 ) {
               PlayerController.jumpSpeed = 0;
            }
            // The actor already sits in a solid cell, so the revert target takes the scroll step
            // and reverted axes follow the scroll.
            savedPos[0] += Screen.scrollPosition.step[0];
            savedPos[1] += Screen.scrollPosition.step[1];
         }

         // horizontal probe
         stepAxis( 1 );
         // Types of group 0 add pairBuffer on top of their own step, in the probes as well as
         // in the final move.
         if ( GameConstants.engine.tileTypes[typeId].group == 0 ) this.pos[0] += GameConstants.pairBuffer[0];
         moveCode = classifyTile();
         // x is restored before the y probe, so that probe sees only vertical movement.
         this.pos[0] = savedPos[0];

         // vertical probe
         stepAxis( 2 );
         if ( GameConstants.engine.tileTypes[typeId].group == 0 ) this.pos[1] += GameConstants.pairBuffer[1];
         moveCodeY = classifyTile();
         this.pos[1] = savedPos[1];

         stepAxis( 0 );
         if ( GameConstants.engine.tileTypes[typeId].group == 0 ) this.pos[0] += GameConstants.pairBuffer[0];
         if ( GameConstants.engine.tileTypes[typeId].group == 0 ) this.pos[1] += GameConstants.pairBuffer[1];

         // A hurting tile on either axis ends the move before any solid correction. Types of
         // group 0 react only when vulnerable is non-zero and the game is not paused. Other types
         // fire their event 3 slots and die.
         if ( moveCode == 1 || moveCodeY == 1 ) {
            if ( GameConstants.engine.tileTypes[typeId].group == 0 ) {
               System.out.println("DEAD 2!!");
               if ( GameConstants.vulnerable != 0 && GameConstants.pausedFlag == false ) {
                  triggerEvents(3);
                  alive = 0;
                  GameConstants.gameScreen.clearCollision( -1 );
                  GameConstants.inputHandler.respawn( true );
                  return;
               }
               return;
            }
            triggerEvents(3);
            alive = 0;
            return;
         }
         // Only the blocked axis goes back; the other axis keeps its move.
         if ( moveCode == 2 ) {
            this.pos[0] = savedPos[0];
         }
         if ( moveCodeY == 2 ) {
            if ( GameConstants.engine.tileTypes[typeId].group == 0 ) {
               PlayerController.jumpSpeed = 0;
            }
            this.pos[1] = savedPos[1];
         }
      }  else {
         stepAxis( 0 );
         if ( GameConstants.engine.tileTypes[typeId].group == 0 ) this.pos[0] += GameConstants.pairBuffer[0];
         if ( GameConstants.engine.tileTypes[typeId].group == 0 ) this.pos[1] += GameConstants.pairBuffer[1];
      }
   }

   // dir 0 moves on both axes, 1 only on x, 2 only on y
   public void stepAxis( int dir ) {
      // Bytes from -128 to -1 become 0 to 127.
      if ( angle < 0 ) angle+=128;
      if ( heading < 0 ) heading+=128;
      if ( dir == 0 ) {

         // For example, an x entry of 32 with speed 4 moves 32*4/16 = 8 units, half a pixel.
         // Division truncates, so a product under 16 in size moves nothing.
         if ( flip == 1 || flip == 3 ) {
            // rotTable holds an x,y pair per direction, and the step is entry*speed/16. flip 1
            // mirrors x, 2 mirrors y and 3 mirrors both.
            pos[0] -= ( AngleTable.rotTable[angle*2]*speed)/16;
         } else {
            pos[0] += ( AngleTable.rotTable[angle*2]*speed)/16;
         }
         if ( flip == 2 || flip == 3 ) {
            pos[1] -= ( AngleTable.rotTable[angle*2+1]*speed)/16;
         } else {
            pos[1] += ( AngleTable.rotTable[angle*2+1]*speed)/16;
         }
         // kill the actor once it leaves the screen
         if ( GameConstants.engine.tileTypes[typeId].shape == 1 ) {
            if ( pos[0]/16+( extentX+8 ) < -(GameConstants.stageScreen.mapWidth/2) ) {
               alive = 0;
            }    else if ( pos[0]/16 - (extentX+8) > GameConstants.stageScreen.mapWidth/2 ) {
               alive = 0;
            }

            if ( pos[1]/16+( extentY+8 ) < -GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }  else if ( pos[1]/16 - (extentY+8) > GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }
         }  else if ( GameConstants.engine.tileTypes[typeId].shape == 2 ) {
            if ( pos[0]/16+( extentX+22 ) < -(GameConstants.stageScreen.mapWidth/2) ) {
               alive = 0;
            }    else if ( pos[0]/16 - (extentX+22) > GameConstants.stageScreen.mapWidth/2 ) {
               alive = 0;
            }

            if ( pos[1]/16+( extentY+22 ) < -GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }  else if ( pos[1]/16 - (extentY+22) > GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }
         }  else if ( GameConstants.engine.tileTypes[typeId].shape == 5 ) {
            // horizontal only, margin 8
            if ( pos[0]/16+( extentX+8 ) < -(GameConstants.stageScreen.mapWidth/2) ) {
               alive = 0;
            }    else if ( pos[0]/16 - (extentX+8) > GameConstants.stageScreen.mapWidth/2 ) {
               alive = 0;
            }
         }  else if ( GameConstants.engine.tileTypes[typeId].shape == 6 ) {
            // horizontal only, margin 22
            if ( pos[0]/16+( extentX+22 ) < -(GameConstants.stageScreen.mapWidth/2) ) {
               alive = 0;
            }    else if ( pos[0]/16 - (extentX+22) > GameConstants.stageScreen.mapWidth/2 ) {
               alive = 0;
            }
         }  else if ( GameConstants.engine.tileTypes[typeId].shape == 3 ) {
            // vertical only, margin 8
            if ( pos[1]/16+( extentY+8 ) < -GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }  else if ( pos[1]/16 - (extentY+8) > GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }
         }  else if ( GameConstants.engine.tileTypes[typeId].shape == 4 ) {
            // vertical only, margin 22
            if ( pos[1]/16+( extentY+22 ) < -GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }  else if ( pos[1]/16 - (extentY+22) > GameConstants.stageScreen.mapHeight/2 ) {
               alive = 0;
            }
         }

      }  else {

         // dir 1 uses x and the x half of rotTable, dir 2 uses y; flip equal to dir mirrors that
         // axis.
         if ( flip == dir || flip == 3 ) {
            pos[dir - 1] -= ( AngleTable.rotTable[angle*2 + (dir - 1)]*speed ) / 16;
         } else {
            pos[dir - 1] += ( AngleTable.rotTable[angle*2 + (dir - 1)]*speed ) / 16;
         }

         // Single-axis steps test only shapes 1 and 2, on that axis; shapes 3 to 6 are tested only
         // on full steps.
         int extent = dir == 1 ? extentX : extentY;
         int half = ( dir == 1 ? GameConstants.stageScreen.mapWidth : GameConstants.stageScreen.mapHeight ) / 2;
         if ( GameConstants.engine.tileTypes[typeId].shape == 1 ) {
            if ( pos[dir - 1]/16+( extent+8 ) < -half ) {
               alive = 0;
            }    else if ( pos[dir - 1]/16 - (extent+8) > half ) {
               alive = 0;
            }
         }  else if ( GameConstants.engine.tileTypes[typeId].shape == 2 ) {
            if ( pos[dir - 1]/16+( extent+22 ) < -half ) {
               alive = 0;
            }    else if ( pos[dir - 1]/16 - (extent+22) > half ) {
               alive = 0;
            }
         }
      }
   }

   /**
    * Spawns one actor from event slot sourceIndex at once, without checking armed, the trigger
    * type or the counter. The flags act as in triggerEvents, except that flag 8 always adds
    * heading and the slot offset is never rotated. Nothing happens when findFreeUnit returns null.
    */
   public void fireSlot( int sourceIndex ) {
      animIndex = sourceIndex;
      targetIndex = GameConstants.engine.tileTypes[typeId].frames[animIndex].nextType;

      targetType = GameConstants.engine.tileTypes[targetIndex].group;
      view = GameConstants.engine.findFreeUnit( targetType, plane );
      if ( view != null ) {
         // getLastFreeSlot becomes the new actor's plane, the last argument of initialize.
         spriteId = GameConstants.engine.getLastFreeSlot();

         drawOffset = GameConstants.engine.tileTypes[typeId].frames[animIndex].angleOffset;
         flagBits = GameConstants.engine.tileTypes[typeId].frames[animIndex].flags;
         mask = ( flagBits ) & 8;
         if ( mask == 8 ) {
            // drawOffset is a byte, so sums wrap, and the spawned actor's later +128 lands on the
            // sum mod 128. For example, 100 + 60 = 160 wraps to -96, and -96 + 128 = 32.
            drawOffset += heading;
         } else {
            drawOffset += angle;
         }

         mask = ( flagBits ) & 16;
         // Flag 16 replaces the direction with AngleTable.directionBetween of cells[0][0] and this actor,
         // plus the frame's angleOffset.
         if ( mask == 16 ) {
            // aim at the first unit
            dirIndex = AngleTable.directionBetween( GameConstants.engine.cells[0][0].pos[0], GameConstants.engine.cells[0][0].pos[1], pos[0], pos[1] );
            drawOffset = (byte)dirIndex;
            drawOffset += GameConstants.engine.tileTypes[typeId].frames[animIndex].angleOffset;
         }

         flipped = 0;
         mask = ( flagBits ) & 64;
         if ( mask == 64 ) flipped = 1;

         drawMode = GameConstants.engine.tileTypes[typeId].group;
         drawLayer = plane;

         mask = ( flagBits ) & 4;
         if ( mask == 4 ) {
            drawMode = linkType;
            drawLayer = linkIndex;
         }

         // Positions go in as pixels, pos/16 plus the slot offset, and initialize multiplies them
         // back by 16. The one direction becomes both angle and heading.
         view.initialize(
                          pos[0] / 16 + GameConstants.engine.tileTypes[typeId].frames[animIndex].offset[0],
                          pos[1] / 16 + GameConstants.engine.tileTypes[typeId].frames[animIndex].offset[1],
                          drawOffset,
                          drawOffset,
                          GameConstants.engine.tileTypes[typeId].frames[animIndex].speed,
                          GameConstants.engine.tileTypes[typeId].frames[animIndex].nextType,
                          GameConstants.engine.tileTypes[typeId].frames[animIndex].behavior, flipped,
                          drawMode, drawLayer, spriteId );
      }
   }

   /**
    * Runs every armed event slot whose trigger type equals sourceEvent. Events 1 and 2 count calls
    * and fire on every frameLimit-th one, while any other event fires on each call. Each firing
    * spawns one actor of the slot's nextType when findFreeUnit finds one.
    */
   public void triggerEvents( int sourceEvent ) {
      for( int i=0; i<GameConstants.eventCount; i++ ) {
         tileFlags = GameConstants.engine.tileTypes[typeId].frames[i].triggerType;
         if ( tileFlags != sourceEvent || armed[i] != 1 ) continue;

         // With flag 2 the interval depends on GameConstants.ammo: 1 halves it, 2 doubles it, and
         // other values keep it. For example, interval 10 with ammo 1 fires on every 5th call.
         frameLimit = (GameConstants.engine.tileTypes[typeId].frames[i].interval);
         flagBits = ( GameConstants.engine.tileTypes[typeId].frames[i].flags ) & 2;
         if ( flagBits == 2 ) {
            if ( GameConstants.ammo == 1 ) {
               frameLimit = GameConstants.engine.tileTypes[typeId].frames[i].interval / 2;
            } else if ( GameConstants.ammo == 2 )
            frameLimit = GameConstants.engine.tileTypes[typeId].frames[i].interval * 2;
         }

         // events other than 1 and 2 fire immediately
         counters[i]++;
         // An interval of 0 or 1 fires on every call. The counter resets before the spawn, so a
         // firing with no free unit is lost.
         if ( counters[i] >= frameLimit || ( (sourceEvent != 1) && (sourceEvent != 2 ) ) ) {
            counters[i] = 0;
         }  else continue;
         {
            // fire once only
            if ( tileFlags == 6 ) {
               armed[i] = 0;
            }

            targetIndex = GameConstants.engine.tileTypes[typeId].frames[i].nextType;

            targetType = GameConstants.engine.tileTypes[targetIndex].group;
            view = GameConstants.engine.findFreeUnit( targetType, plane );
            if ( view != null ) {
               targetPos[0] = GameConstants.engine.tileTypes[typeId].frames[i].offset[0];
               targetPos[1] = GameConstants.engine.tileTypes[typeId].frames[i].offset[1];

               spriteId = GameConstants.engine.getLastFreeSlot();

               drawOffset = (GameConstants.engine.tileTypes[typeId].frames[i].angleOffset);
               flagBits = (GameConstants.engine.tileTypes[typeId].frames[i].flags);
               mask = (  flagBits) & 8;
               if (  mask == 8 ) {
                  // Behaviour 5 turns the current frame back into a direction, the inverse of
                  // updateFrame. The frame offset goes through AngleTable.computeVelocity with that
                  // direction, so the spawn point turns with the sprite.
                  if ( GameConstants.engine.tileTypes[typeId].behaviorKind[stateIndex] == 5 ) {
                     // direction follows the current frame of the state
                     drawOffset += GameConstants.engine.tileTypes[typeId].angleBase[stateIndex]+(frame - GameConstants.engine.tileTypes[typeId].minFrame[stateIndex])*GameConstants.engine.tileTypes[typeId].angleStep[stateIndex];

                     // The line above adds angleBase + (frame - minFrame) * angleStep. For
                     // example, base 0, step 8, minFrame 2 and frame 5 add 24 to the slot's
                     // angleOffset.
                     AngleTable.computeVelocity( GameConstants.engine.tileTypes[typeId].frames[i].offset[1], drawOffset+GameConstants.engine.tileTypes[typeId].frames[i].offset[0] );
                     targetPos[0] = AngleTable.velocity[0];
                     targetPos[1] = AngleTable.velocity[1];
                  } else {
                     drawOffset += heading;
                  }
               } else {
                  drawOffset += angle;
               }

               mask = (  flagBits ) & 16;
               if (  mask == 16 ) {
                  // aim at the first unit
                  dirIndex = AngleTable.directionBetween( GameConstants.engine.cells[0][0].pos[0], GameConstants.engine.cells[0][0].pos[1], pos[0], pos[1] );
                  drawOffset = (byte)dirIndex;
                  drawOffset += GameConstants.engine.tileTypes[typeId].frames[i].angleOffset;
               }

               flipped = 0;
               mask = (  flagBits ) & 64;
               if (  mask == 64 ) flipped = 1;

               drawMode = GameConstants.engine.tileTypes[typeId].group;
               drawLayer = plane;

               mask = (  flagBits ) & 4;
               // Flag 4 passes on this actor's own link, so the spawned actor attaches to what
               // this one follows. Otherwise its link is this type's group and this actor's
               // plane.
               if (  mask == 4 ) {
                  drawMode = linkType;
                  drawLayer = linkIndex;
               }

               view.initialize(
                                pos[0] / 16 + targetPos[0],
                                pos[1] / 16 + targetPos[1],
                                drawOffset,
                                drawOffset,
                                GameConstants.engine.tileTypes[typeId].frames[i].speed,
                                GameConstants.engine.tileTypes[typeId].frames[i].nextType,
                                GameConstants.engine.tileTypes[typeId].frames[i].behavior, flipped,
                                drawMode, drawLayer, spriteId );
            }
         }
      }
   }

   /**
    * Advances the current state's animation by one update. Going forward, kinds 1, 2 and 3 step up
    * every frameDelay updates and differ only past maxFrame. Kind 4 climbs to maxFrame and turns
    * around, kind 5 sets the frame straight from heading, and any other kind leaves the frame
    * alone. Going in reverse, every kind steps down to minFrame, and only kind 4 turns forward
    * again.
    */
   public void updateFrame() {
      behaviorType = GameConstants.engine.tileTypes[typeId].behaviorKind[stateIndex];
      if ( !reversed ) {
         if ( behaviorType != 1 && behaviorType != 2 && behaviorType != 3 ) {
            if ( behaviorType == 4 ) {
               // play forward, then back
               tick++;
               // A frameDelay of 0 or 1 moves the frame on every update.
               if ( tick >= GameConstants.engine.tileTypes[typeId].frameDelay[stateIndex] ) {
                  tick = 0;
                  frame++;
                  if ( frame >= GameConstants.engine.tileTypes[typeId].maxFrame[stateIndex] ) {
                     frame = GameConstants.engine.tileTypes[typeId].maxFrame[stateIndex];
                     reversed = true;
                  }
               }
            } else if ( behaviorType == 5 ) {
               // frame chosen from the heading
               byte base = GameConstants.engine.tileTypes[typeId].angleBase[stateIndex];
               byte step = GameConstants.engine.tileTypes[typeId].angleStep[stateIndex];
               frame = GameConstants.engine.tileTypes[typeId].minFrame[stateIndex];
               // delta is how far the heading is past base, wrapped into 0..127, and each
               // angleStep advances one frame. For example, base 16, step 8 and heading 8 give -8,
               // then 120, so 15 frames past minFrame before clamping. Heading 40 gives 24, so 3
               // frames.
               int delta = heading - base;
               if ( delta < 0 ) {
                  delta += 128;
               }
               if ( delta >= 128 ) {
                  delta -= 128;
               }
               frame += delta / step;
               if ( frame > GameConstants.engine.tileTypes[typeId].maxFrame[stateIndex] ) {
                  frame = GameConstants.engine.tileTypes[typeId].maxFrame[stateIndex];
               }
               if ( frame < GameConstants.engine.tileTypes[typeId].minFrame[stateIndex] ) {
                  frame = GameConstants.engine.tileTypes[typeId].minFrame[stateIndex];
               }
            }
         } else {
            // 1 loops, 2 holds the last frame, 3 dies at the end
            tick++;
            if ( tick >= GameConstants.engine.tileTypes[typeId].frameDelay[stateIndex] ) {
               tick = 0;
               frame++;
               // Past maxFrame, kind 1 restarts at minFrame and kind 3 dies on minFrame. Kind 2
               // sets maxFrame again, so each later step climbs past it and comes back.
               if ( frame > GameConstants.engine.tileTypes[typeId].maxFrame[stateIndex] ) {
                  frame = GameConstants.engine.tileTypes[typeId].minFrame[stateIndex];
                  if ( behaviorType == 3 ) {
                     alive = 0;
                  } else if ( behaviorType == 2 ) {
                     frame = GameConstants.engine.tileTypes[typeId].maxFrame[stateIndex];
                  }
               }
            }
         }
      } else {
         tick++;
         if ( tick >= GameConstants.engine.tileTypes[typeId].frameDelay[stateIndex] ) {
            tick = 0;
            frame--;
            // Kinds other than 4 stay reversed and parked on minFrame until setState.
            if ( frame <= GameConstants.engine.tileTypes[typeId].minFrame[stateIndex] ) {
               frame = GameConstants.engine.tileTypes[typeId].minFrame[stateIndex];
               if ( behaviorType == 4 ) {
                  reversed = false;
               }
            }
         }
      }
   }

   /**
    * Starts playing the state back toward minFrame. It returns true when the frame already sits on
    * minFrame or the kind is 1, and false otherwise.
    */
   public boolean requestStop() {
      reversed = true;
      behaviorType = GameConstants.engine.tileTypes[typeId].behaviorKind[stateIndex];
      if ( frame == GameConstants.engine.tileTypes[typeId].minFrame[stateIndex] ) {
         return true;
      }
      if ( behaviorType == 1 ) {
         return true;
      }
      return false;
   }

   /**
    * Starts the state at its minFrame, with a fresh tick and forward play.
    */
   public void setState( byte state ) {
      reversed = false;
      this.stateIndex = state;
      tick = 0;
      frame = GameConstants.engine.tileTypes[typeId].minFrame[state];
   }

   /**
    * Works with applyLinkOffset to bracket movement. pos is made relative to the leader's last
    * applied position, moved, and then the leader's current position is added. For example, a
    * leader at 100 with the actor at 130 gives 30, and after the leader moves to 140 the actor
    * ends at 170. If the leader died or its cell holds another uid, this fires event 3 and kills
    * this actor.
    */
   public void removeLinkOffset() {
      if ( follow == 1 ) {
         if ( GameConstants.engine.cells[linkType][linkIndex].uid == linkId && GameConstants.engine.cells[linkType][linkIndex].alive != 0 ) {
            pos[0] -= linkOffset[0];
            pos[1] -= linkOffset[1];
         } else {
            // the linked unit is gone
            triggerEvents( 3 );
            follow = 0;
            alive = 0;
         }
      }
   }

   public void applyLinkOffset() {
      if ( follow == 1 ) {
         linkOffset[0] = GameConstants.engine.cells[linkType][linkIndex].pos[0];
         linkOffset[1] = GameConstants.engine.cells[linkType][linkIndex].pos[1];
         pos[0] += linkOffset[0];
         pos[1] += linkOffset[1];
      }
   }

   // keeps the actor fixed relative to the screen scroll
   public void trackScreen() {
      // dx and dy are the scroll change reversed. If scroll x goes from 100 to 132, pos x drops by
      // 32 units.
      if ( snapToStart == 1 ) {
         int dx = startPos[0] - Screen.scrollPosition.coords[0];
         startPos[0] = Screen.scrollPosition.coords[0];
         int dy = startPos[1] - Screen.scrollPosition.coords[1];
         startPos[1] = Screen.scrollPosition.coords[1];
         pos[0] += dx;
         pos[1] += dy;
      }
   }

   /**
    * Normalising after the script means the animation and events read angle and heading in 0..127.
    * The link is removed before moveAndCollide and reapplied after trackScreen. So movement, tile
    * tests and the screen shift all work on the leader-relative position.
    */
   public void update() {
      GameConstants.sceneLoader.objectScripts[behavior].update( this );
      if ( angle < 0 ) angle += 128;
      if ( heading < 0 ) heading += 128;
      updateFrame();
      triggerEvents( 1 );
      // Events 1 and 6 run on every update, and event 2 only below 10 hit points.
      if ( hitPoints < 10 ) {
         triggerEvents( 2 );
      }
      triggerEvents( 6 );
      removeLinkOffset();
      moveAndCollide();
      trackScreen();
      applyLinkOffset();
   }

   /**
    * x and y are pixels and become fixed-point. A type with flag 2 locks to the screen. Otherwise
    * a follow type whose linkType is not -1 records the leader's cell, position and uid. angle and
    * heading are stored as given and normalised later by update and stepAxis.
    */
   public void initialize( int x, int y, byte angle, byte heading, byte speed, byte type, int behavior, int flip, byte linkType, byte linkIndex, byte plane ) {
      this.plane = plane;
      this.behavior = behavior;
      this.flip = flip;
      anim.reset();
      typeId = type;
      pos[0] = x * 16;
      pos[1] = y * 16;
      this.angle = angle;
      this.heading = heading;
      this.speed = speed;
      stateIndex = 0;
      frame = GameConstants.engine.tileTypes[type].minFrame[stateIndex];
      tick = 0;
      reversed = false;
      hitPoints = GameConstants.engine.tileTypes[type].hitPoints;
      follow = GameConstants.engine.tileTypes[type].follow;
      snapToStart = 0;
      autoRun = 0;
      if ( ( GameConstants.engine.tileTypes[type].flags & 4 ) == 4 ) {
         autoRun = 1;
      }
      if ( ( GameConstants.engine.tileTypes[type].flags & 2 ) == 2 ) {
         startPos[0] = Screen.scrollPosition.coords[0];
         startPos[1] = Screen.scrollPosition.coords[1];
         snapToStart = 1;
      } else if ( follow == 1 && linkType != -1 ) {
         this.linkType = linkType;
         this.linkIndex = linkIndex;
         linkOffset[0] = GameConstants.engine.cells[linkType][linkIndex].pos[0];
         linkOffset[1] = GameConstants.engine.cells[linkType][linkIndex].pos[1];
         linkId = GameConstants.engine.cells[linkType][linkIndex].uid;
      }
      // Without a link, or locked to the screen, there is nothing to follow.
      if ( snapToStart == 1 || linkType == -1 ) follow = 0;
      alive = 1;
      // Each initialize takes a fresh uid, so a reused cell no longer matches an old follower's
      // linkId.
      uid = GameConstants.nextUid;
      GameConstants.nextUid++;
      extentX = (short) GameConstants.engine.images.cells[GameConstants.engine.tileTypes[type].imageIndex][0].imgWidth;
      extentY = (short) GameConstants.engine.images.cells[GameConstants.engine.tileTypes[type].imageIndex][0].imgHeight;
      // Every counter restarts, and each slot is armed unless its flag 0x20 is set.
      for ( int i = 0; i < GameConstants.eventCount; i++ ) {
         counters[i] = 0;
         if ( ( GameConstants.engine.tileTypes[typeId].frames[i].flags & 0x20 ) == 32 ) {
            armed[i] = 0;
         } else {
            armed[i] = 1;
         }
      }
      // spawn events fire right away, once every slot is armed
      triggerEvents( 5 );
   }

   /**
    * Swaps the script index that update runs and restarts anim; frames and event slots are
    * untouched.
    */
   public void setBehavior( int behavior ) {
      this.behavior = behavior;
      anim.reset();
   }

   /**
    * Converts pos to pixels and shifts it by half the map size, so pos 0 draws at the map centre.
    */
   public void draw( Graphics graphics ) {
      // Type flag 8 skips the sprite image, but gameScreen.drawSprite still runs. Anchor 3 is
      // HCENTER|VCENTER, so pos marks the image centre.
      mask = GameConstants.engine.tileTypes[typeId].flags & 8;
      if ( mask != 8 ) {
         Image image = GameConstants.engine.images.cells[GameConstants.engine.tileTypes[typeId].imageIndex][frame].image;
         graphics.drawImage( image, pos[0] / 16 + GameConstants.stageScreen.mapWidth / 2, pos[1] / 16 + GameConstants.stageScreen.mapHeight / 2, 3 );
      }
      GameConstants.gameScreen.drawSprite( graphics, this, ( pos[0] >> 4 ) + ( GameConstants.stageScreen.mapWidth >> 1 ), ( pos[1] >> 4 ) + ( GameConstants.stageScreen.mapHeight >> 1 ) );
   }
}
