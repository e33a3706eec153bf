/**
 * Per-actor buffers. The six byte buffers hold tileHeight entries, and frames holds tileWidth
 * TileInfo objects.
 */
class ActorData
{
    byte health;
    byte imageIndex;
    byte[] behaviorKind;
    byte[] minFrame;
    byte[] maxFrame;
    byte[] frameDelay;
    byte[] angleBase;
    byte[] angleStep;
    TileInfo[] frames;
    byte shape;
    byte follow;
    byte flags;
    byte kind;
    byte[] slots;
    byte[][] offsets;
    byte[][] sizes;
    byte points;
    byte group;
    byte enabled;
    byte extentY;

    public ActorData() {
        this.behaviorKind = new byte[GameConstants.tileHeight];
        this.minFrame = new byte[GameConstants.tileHeight];
        this.maxFrame = new byte[GameConstants.tileHeight];
        this.frameDelay = new byte[GameConstants.tileHeight];
        this.angleBase = new byte[GameConstants.tileHeight];
        this.angleStep = new byte[GameConstants.tileHeight];
        this.frames = new TileInfo[GameConstants.tileWidth];
        this.slots = new byte[3];
        this.offsets = new byte[3][2];
        this.sizes = new byte[3][2];
        // Every slot is filled, so frames holds no null after construction.
        for (int i = 0; i < GameConstants.tileWidth; ++i) {
            this.frames[i] = new TileInfo();
        }
    }
}
