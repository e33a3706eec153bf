/*
 * Holds every on-screen sprite in six groups of fixed slots, plus the per-type table those sprites
 * read from, which is loaded from the "/sets/objects.ame" resource. Each frame, updateAll advances
 * each active sprite and then tests it against other groups: the player slot against groups 1, 3
 * and 5, and group 1 against group 2. checkCollision turns the first overlapping pair of hit boxes
 * into one resolveHit call, which applies damage, score and HUD events. A slot is free when its
 * state is 0, and the spawn and search methods claim the first such slot. Loop counters and
 * collision scratch values are instance fields shared across methods, so a nested call that uses
 * the same field overwrites the outer loop's value.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class SpriteWorld {

    byte[] buffer;
    /**
     * Shared loop counter for the constructor, loadObjects, findFreeSprite, spawnSprite and
     * spawnObject; after a successful search it holds the slot that was found.
     */
    int index;
    /**
     * Copies of GameState.tileTypes and GameState.spriteGroups taken in loadObjects; they size the
     * part block and the animation arrays of each record.
     */
    int tileCount;
    int cursor;
    int frameCount;
    /**
     * Indexed by a sprite's typeIndex; entries whose enabled byte is 0 stay null after loading.
     */
    ActorData[] types;
    /**
     * Addressed as grid[group][slot]; in group 0 only slot 0 holds a Sprite, so every loop over
     * all groups skips group 0 slots above 0.
     */
    Sprite[][] grid;
    SpriteCache stage;
    /**
     * Slot of the last sprite findFreeSprite returned; a failed search leaves the previous value.
     */
    byte lastIndex;
    /**
     * Scratch for boxesOverlap: both boxes' edges on the axis under test, while halfWidth and
     * halfHeight hold the half extents of box A and box B on that axis.
     */
    int leftA;
    int rightA;
    int leftB;
    int rightB;
    int halfWidth;
    int halfHeight;
    boolean overlapping;
    /**
     * Scratch for checkCollision: both type indexes and the centre and half extents of the current
     * pair of boxes.
     */
    int typeA;
    int typeB;
    int hitAX;
    int hitAY;
    int hitAW;
    int hitAH;
    int hitBX;
    int hitBY;
    int hitBW;
    int hitBH;
    int slot;
    static int spare1 = 0;
    static int spare2 = 0;

    public SpriteWorld() {
        types = new ActorData[GameState.typeCount];
        grid = new Sprite[6][GameState.slotCount];
        stage = new SpriteCache();
        overlapping = false;

        // Registered before the grid is filled, so other code reaches this instance through
        // GameState.spriteManager.
        GameState.spriteManager = this;
        buffer = new byte[GameState.bufferSize];
        index = 0;
        // Group 0 only uses its first slot (the player)
        while (index < GameState.slotCount) {
            if (index == 0) {
                grid[0][index] = new Sprite();
            }
            grid[1][index] = new Sprite();
            grid[2][index] = new Sprite();
            grid[3][index] = new Sprite();
            grid[4][index] = new Sprite();
            grid[5][index] = new Sprite();
            index++;
        }
    }

    public void loadObjects() {
        tileCount = GameState.tileTypes;
        frameCount = GameState.spriteGroups;
        try {
            // Records are read one after another from a single stream, each taking the next
            // bufferSize bytes.
            InputStream resourceAsStream = getClass().getResourceAsStream("/sets/objects.ame");
            index = 0;
            while (index < GameState.typeCount) {
                types[index] = new ActorData();
                // With F = spriteGroups and T = tileTypes, a record holds bytes 0 and 1, four
                // F-byte animation arrays from byte 2, T nine-byte parts from 2+4F, a fixed block
                // from B = 2+4F+9T, then animNext and animFlags, using 25+6F+9T bytes; with F = 4
                // and T = 2 that is 67.
                resourceAsStream.read(buffer, 0, GameState.bufferSize);
                types[index].layer = buffer[0];
                types[index].variant = buffer[1];
                cursor = 0;
                // Animation array c starts at 2 + c*F, so with F = 4 animLengths[0] is byte 6 and
                // animOffsets[3] is byte 17.
                while (cursor < GameState.spriteGroups) {
                    types[index].animFrames[cursor] = buffer[2 + cursor];
                    types[index].animLengths[cursor] = buffer[2 + frameCount + cursor];
                    types[index].animRepeats[cursor] = buffer[2 + frameCount * 2 + cursor];
                    types[index].animOffsets[cursor] = buffer[2 + frameCount * 3 + cursor];
                    cursor++;
                }
                cursor = 0;
                while (cursor < tileCount) {
                    // Part p takes nine bytes from 2+4F+9p; with F = 4, part 1 starts at byte 27
                    // and its limit is byte 35. ActorData must supply at least tileTypes parts for
                    // these writes.
                    types[index].parts[cursor].kind = buffer[2 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].id = buffer[3 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].flag = buffer[4 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].offset[0] = buffer[5 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].offset[1] = buffer[6 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].size = buffer[7 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].mask = buffer[8 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].step = buffer[9 + frameCount * 4 + cursor * 9];
                    types[index].parts[cursor].limit = buffer[10 + frameCount * 4 + cursor * 9];
                    cursor++;
                }
                // The fixed block starts with the motion bytes at B..B+2, hitType at B+3 and the
                // three box flags at B+4..B+6.
                types[index].motionType = buffer[2 + frameCount * 4 + tileCount * 9];
                types[index].motionSpeed = buffer[3 + frameCount * 4 + tileCount * 9];
                types[index].motionRange = buffer[4 + frameCount * 4 + tileCount * 9];
                types[index].hitType = buffer[5 + frameCount * 4 + tileCount * 9];
                types[index].boxActive[0] = buffer[6 + frameCount * 4 + tileCount * 9];
                types[index].boxActive[1] = buffer[7 + frameCount * 4 + tileCount * 9];
                types[index].boxActive[2] = buffer[8 + frameCount * 4 + tileCount * 9];
                cursor = 0;
                // Box c's offset pair sits at B+7+2c and its half-size pair at B+13+2c, so offsets
                // fill B+7..B+12 and half sizes fill B+13..B+18.
                while (cursor < 3) {
                    types[index].boxOffset[cursor][0] = buffer[9 + frameCount * 4 + tileCount * 9 + cursor * 2];
                    types[index].boxOffset[cursor][1] = buffer[10 + frameCount * 4 + tileCount * 9 + cursor * 2];
                    types[index].boxHalfSize[cursor][0] = buffer[15 + frameCount * 4 + tileCount * 9 + cursor * 2];
                    types[index].boxHalfSize[cursor][1] = buffer[16 + frameCount * 4 + tileCount * 9 + cursor * 2];
                    cursor++;
                }
                // Score, hit points, enabled and effect follow at B+19..B+22.
                types[index].scoreValue = buffer[21 + frameCount * 4 + tileCount * 9];
                types[index].hitPoints = buffer[22 + frameCount * 4 + tileCount * 9];
                types[index].enabled = buffer[23 + frameCount * 4 + tileCount * 9];
                types[index].effect = buffer[24 + frameCount * 4 + tileCount * 9];
                cursor = 0;
                // animNext[c] is at B+23+c and animFlags[c] lies F bytes later.
                while (cursor < GameState.spriteGroups) {
                    types[index].animNext[cursor] = buffer[25 + frameCount * 4 + tileCount * 9 + cursor];
                    types[index].animFlags[cursor] = buffer[25 + frameCount * 4 + tileCount * 9 + frameCount + cursor];
                    cursor++;
                }
                // A disabled type is parsed in full and then dropped; its full record was still
                // read, so the next type starts at the next buffer.
                if (types[index].enabled == 0) {
                    types[index] = null;
                    System.gc();
                }
                index++;
            }
            resourceAsStream.close();
        } catch (Exception e) {
            System.out.println("Error!");
        }
    }

    public Sprite findFreeSprite(int group, int start) {
        // Searches upward from start and returns null when no slot is free or start is at or
        // beyond slotCount; group 0 always yields null, so the player slot is never handed out.
        index = start;
        while (index < GameState.slotCount) {
            if (group == 0) {
                return null;
            }
            if (grid[group][index].state == 0) {
                lastIndex = (byte) index;
                return grid[group][index];
            }
            index++;
        }
        return null;
    }

    public byte getLastIndex() {
        return lastIndex;
    }

    /**
     * Applies a hit between sprite A, the one being updated, and sprite B, choosing the outcome
     * from the pair of hitType values; cycle serves as the counter that damage is taken from.
     * Other pairs change nothing but the final player check.
     */
    public void resolveHit(int aGroup, int aEntry, int bGroup, int bEntry) {
        // While showHud is 0 or the game is frozen, the player ignores every hit except from group
        // 5; the damage branches below set showHud to 0, so a hit player stays immune to groups 1
        // and 3 until showHud is nonzero.
        if (aGroup == 0 && bGroup != 5 && (GameState.showHud == 0 || GameState.frozen)) {
            return;
        }
        byte type1 = grid[aGroup][aEntry].typeIndex;
        byte type2 = grid[bGroup][bEntry].typeIndex;
        // Both cycle values are read before any change, so damage uses each sprite's value at the
        // moment of contact.
        byte cycle1 = grid[aGroup][aEntry].cycle;
        byte cycle2 = grid[bGroup][bEntry].cycle;
        // Type 2 striking type 1: B loses A's cycle and A is always removed. With A at 3 and B at
        // 5, B drops to 2 and stays; with B at 2 it drops to -1 and B is removed with its score.
        if (types[type1].hitType == 2 && types[type2].hitType == 1) {
            grid[aGroup][aEntry].triggerEvents(3);
            grid[bGroup][bEntry].cycle -= cycle1;
            if (grid[bGroup][bEntry].cycle <= 0) {
                grid[bGroup][bEntry].triggerEvents(3);
                grid[bGroup][bEntry].state = 0;
                GameState.score += types[type2].scoreValue;
                GameState.gameHud.onEvent(type2, bGroup, bEntry);
            }
            grid[aGroup][aEntry].state = 0;
        } else if (types[type1].hitType == 1 && types[type2].hitType == 2) {
            // A type 23 sprite takes no damage from type 2, and the return also spares the type 2
            // sprite.
            if (grid[aGroup][aEntry].typeIndex == 23) {
                return;
            }
            grid[bGroup][bEntry].triggerEvents(3);
            grid[aGroup][aEntry].cycle -= cycle2;
            // Any damage to the player sets deathPending and showHud 0, even when cycle stays
            // above 0.
            if (aGroup == 0) {
                GameState.deathPending = 1;
                GameState.showHud = 0;
            }
            if (grid[aGroup][aEntry].cycle <= 0) {
                grid[aGroup][aEntry].triggerEvents(3);
                // For the player the slot is not freed here; gameHud.clearSprite gets the other
                // sprite's type instead.
                if (aGroup == 0) {
                    GameState.gameHud.clearSprite(type2);
                } else {
                    grid[aGroup][aEntry].state = 0;
                }
                GameState.score += types[type1].scoreValue;
                GameState.gameHud.onEvent(type1, aGroup, aEntry);
            }
            grid[bGroup][bEntry].state = 0;
        } else if (types[type1].hitType == 1 && types[type2].hitType == 1) {
            // Type 23 acts as a platform the first sprite is placed on top of
            if (grid[bGroup][bEntry].typeIndex == 23) {
                // The gap B.y minus A.y must lie strictly between 160 and 416 with cooldown 0; A
                // then snaps to B's y minus 288. Example: B at 1000 and A at 700 give a gap of
                // 300, so A moves to 712.
                if (grid[bGroup][bEntry].position[1] - grid[aGroup][aEntry].position[1] < 416 && grid[bGroup][bEntry].position[1] - grid[aGroup][aEntry].position[1] > 160 && PlayerController.cooldown == 0) {
                    PlayerController.riseAmount = 0;
                    PlayerController.bumped = true;
                    grid[aGroup][aEntry].position[1] = grid[bGroup][bEntry].position[1] - 288;
                }
                // Touching type 23 outside that band returns with no damage to either sprite.
                return;
            }
            // Two type 1 sprites each lose exactly one point, whatever their cycle values.
            grid[aGroup][aEntry].cycle--;
            if (aGroup == 0) {
                GameState.deathPending = 1;
                GameState.showHud = 0;
            }
            if (grid[aGroup][aEntry].cycle <= 0) {
                grid[aGroup][aEntry].triggerEvents(3);
                if (aGroup == 0) {
                    GameState.gameHud.clearSprite(type2);
                } else {
                    grid[aGroup][aEntry].state = 0;
                }
                GameState.score += types[type1].scoreValue;
                GameState.gameHud.onEvent(type1, aGroup, aEntry);
            }
            grid[bGroup][bEntry].cycle--;
            if (grid[bGroup][bEntry].cycle <= 0) {
                grid[bGroup][bEntry].triggerEvents(3);
                GameState.score += types[type2].scoreValue;
                GameState.gameHud.onEvent(type2, bGroup, bEntry);
                grid[bGroup][bEntry].state = 0;
            }
        } else if (types[type1].hitType == 1 && types[type2].hitType == 3) {
            // A type 3 sprite is removed on first contact with any type 1 sprite, which is left
            // untouched; onScore gets B's animSet and position.
            grid[bGroup][bEntry].triggerEvents(3);
            grid[bGroup][bEntry].state = 0;
            GameState.score += types[type2].scoreValue;
            GameState.gameHud.onScore(type2, grid[bGroup][bEntry].animSet, grid[bGroup][bEntry].position[0], grid[bGroup][bEntry].position[1]);
        }
        // Skipped by the early returns above; otherwise it ends the session once the player's
        // state reads 0, however that came about.
        if (aGroup == 0 && grid[aGroup][aEntry].state == 0) {
            GameState.session.kill(true);
        }
    }

    // Tests two boxes given by centre and half extents, one axis after the other
    public boolean boxesOverlap(int ax, int ay, int aHalfW, int aHalfH, int bx, int by, int bHalfW, int bHalfH) {
        // Intervals are closed, so edges that only touch count as overlap; testing A's ends inside
        // B and B's ends inside A also covers one interval containing the other. Example: A at 100
        // with half 20 spans 80..120, B at 130 with half 10 spans 120..140, and rightA = 120 lies
        // in B.
        overlapping = false;
        halfWidth = aHalfW;
        halfHeight = bHalfW;
        leftA = ax - halfWidth;
        leftB = bx - halfHeight;
        rightA = ax + halfWidth;
        rightB = bx + halfHeight;
        if ((leftA >= leftB && leftA <= rightB) || (rightA >= leftB && rightA <= rightB)) {
            overlapping = true;
        } else if ((leftB >= leftA && leftB <= rightA) || (rightB >= leftA && rightB <= rightA)) {
            overlapping = true;
        }
        // The y axis is tested only when x overlaps, reusing the same scratch fields.
        if (!overlapping) {
            return false;
        }
        halfWidth = aHalfH;
        halfHeight = bHalfH;
        leftA = ay - halfWidth;
        leftB = by - halfHeight;
        rightA = ay + halfWidth;
        rightB = by + halfHeight;
        overlapping = false;
        if ((leftA >= leftB && leftA <= rightB) || (rightA >= leftB && rightA <= rightB)) {
            overlapping = true;
        } else if ((leftB >= leftA && leftB <= rightA) || (rightB >= leftA && rightB <= rightA)) {
            overlapping = true;
        }
        if (!overlapping) {
            return false;
        }
        return true;
    }

    /**
     * Compares each active box of A with each active box of B in order and resolves only the first
     * overlapping pair, so one call gives at most one resolveHit even when several boxes touch.
     */
    public void checkCollision(int srcGroup, int srcEntry, int dstGroup, int dstEntry) {
        typeA = grid[srcGroup][srcEntry].typeIndex;
        typeB = grid[dstGroup][dstEntry].typeIndex;
        for (int partA = 0; partA < 3; partA++) {
            if (types[typeA].boxActive[partA] != 0) {
                // Box offsets and half sizes are scaled by 16 into position units: a sprite at x
                // 800 with offset 2 and half size 3 gets a box centred at 832 spanning 784..880.
                hitAX = grid[srcGroup][srcEntry].position[0] + types[typeA].boxOffset[partA][0] * 16;
                hitAY = grid[srcGroup][srcEntry].position[1] + types[typeA].boxOffset[partA][1] * 16;
                hitAW = types[typeA].boxHalfSize[partA][0] * 16;
                hitAH = types[typeA].boxHalfSize[partA][1] * 16;
                for (int partB = 0; partB < 3; partB++) {
                    if (types[typeB].boxActive[partB] != 0) {
                        hitBX = grid[dstGroup][dstEntry].position[0] + types[typeB].boxOffset[partB][0] * 16;
                        hitBY = grid[dstGroup][dstEntry].position[1] + types[typeB].boxOffset[partB][1] * 16;
                        hitBW = types[typeB].boxHalfSize[partB][0] * 16;
                        hitBH = types[typeB].boxHalfSize[partB][1] * 16;
                        if (boxesOverlap(hitAX, hitAY, hitAW, hitAH, hitBX, hitBY, hitBW, hitBH)) {
                            resolveHit(srcGroup, srcEntry, dstGroup, dstEntry);
                            return;
                        }
                    }
                }
            }
        }
    }

    public void checkSpriteGroup(int group, int entry, int otherGroup) {
        slot = 0;
        while (slot < GameState.slotCount) {
            // Inactive slots are skipped so removed sprites cause no hits.
            if (grid[otherGroup][slot].state != 0) {
                checkCollision(group, entry, otherGroup, slot);
            }
            // Checked after each comparison so a sprite removed by a hit stops testing; without
            // it, it could keep scoring or taking damage from later slots.
            if (grid[group][entry].state == 0) {
                return;
            }
            slot++;
        }
    }

    public void checkPlayerHits(int group, int entry) {
        // Only the player slot and group 1 sprites start collision checks; groups 2 to 5 are only
        // ever the other side. The player meets groups 1, 3, then 5, and each scan ends once its
        // state reads 0.
        if (group == 0) {
            if (entry > 0) {
                return;
            }
            checkSpriteGroup(group, entry, 1);
            checkSpriteGroup(group, entry, 3);
            checkSpriteGroup(group, entry, 5);
        } else if (group == 1) {
            checkSpriteGroup(group, entry, 2);
        }
    }

    public void spawnSprite(int kind, int param, int offsetX, int offsetY, int size, int drawParam) {
        // Always fills group 2 relative to the player, whose position is shifted right by 4 before
        // the offsets are added: a player at x 1600 with offsetX 5 spawns at 105. With no free
        // slot nothing is spawned.
        int group = 2;
        index = 0;
        while (index < GameState.slotCount) {
            if (grid[group][index].state == 0) {
                grid[group][index].spawn((grid[0][0].position[0] >> 4) + offsetX, (grid[0][0].position[1] >> 4) + offsetY, (byte) size, (byte) size, (byte) drawParam, (byte) kind, param, 0, (byte) 0, (byte) 0, (byte) index);
                return;
            }
            index++;
        }
    }

    public void spawnObject(int objIndex, int param, int dir, int x, int y, int size) {
        // Indexes from 40 up are HUD actions numbered from 0, not object types, so 43 runs action
        // 3.
        if (objIndex >= 40) {
            GameState.gameHud.onAction(objIndex - 40);
            return;
        }
        // The type's layer byte chooses the group, and x and y pass unshifted, unlike in
        // spawnSprite; when the group is full the object is dropped.
        byte layer = types[objIndex].layer;
        index = 0;
        while (index < GameState.slotCount) {
            if (grid[layer][index].state == 0) {
                grid[layer][index].spawn(x, y, (byte) size, (byte) size, (byte) 16, (byte) objIndex, param, (byte) dir, (byte) -1, (byte) -1, (byte) index);
                return;
            }
            index++;
        }
    }

    public void clearAll() {
        for (int group = 0; group < 6; group++) {
            for (int entry = 0; entry < GameState.slotCount; entry++) {
                // Frees every allocated slot, the player's included, and clears its motion so
                // nothing carries over.
                if (group != 0 || entry <= 0) {
                    grid[group][entry].state = 0;
                    grid[group][entry].motion.clear();
                }
            }
        }
    }

    public void updateAll() {
        for (int group = 0; group < 6; group++) {
            for (int entry = 0; entry < GameState.slotCount; entry++) {
                // Each sprite is updated before its checks, so it is tested at its new position
                // against later groups still at their old ones; a sprite removed earlier in the
                // pass has state 0 and is skipped.
                if ((group != 0 || entry <= 0) && grid[group][entry].state != 0) {
                    grid[group][entry].update();
                    checkPlayerHits(group, entry);
                }
            }
        }
    }

    // Groups are drawn in the order 5, 1, 2, 0, 4, 3; the player blinks while showHud is 0
    public void drawAll(Graphics graphics) {
        for (int group = 0; group < 6; group++) {
            // Loop index 0 reaches group 5 through this default, and indexes 3 and 5 swap groups 0
            // and 3; since each draw paints over the last, group 3 ends on top.
            int drawGroup = 5;
            if (group == 1) {
                drawGroup = 1;
            }
            if (group == 2) {
                drawGroup = 2;
            }
            if (group == 3) {
                drawGroup = 0;
            }
            if (group == 4) {
                drawGroup = 4;
            }
            if (group == 5) {
                drawGroup = 3;
            }
            for (int entry = 0; entry < GameState.slotCount; entry++) {
                if ((drawGroup != 0 || entry <= 0) && grid[drawGroup][entry].state != 0) {
                    if (drawGroup == 0 && entry == 0) {
                        if (GameState.showHud == 0) {
                            // During the hit state the player is drawn only while animTick is
                            // below 2, which makes the blink.
                            if (GameState.animTick < 2) {
                                grid[drawGroup][entry].draw(graphics);
                            }
                        } else {
                            grid[drawGroup][entry].draw(graphics);
                        }
                    } else {
                        grid[drawGroup][entry].draw(graphics);
                    }
                }
            }
        }
    }
}
