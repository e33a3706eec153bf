/**
 * One object type. The six byte buffers hold stateCount entries, and frames holds eventCount
 * TileInfo objects.
 */
class ActorData
{
    byte group;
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
    byte hitPoints;
    byte enabled;
    byte extentY;

    public ActorData() {
        this.behaviorKind = new byte[GameConstants.stateCount];
        this.minFrame = new byte[GameConstants.stateCount];
        this.maxFrame = new byte[GameConstants.stateCount];
        this.frameDelay = new byte[GameConstants.stateCount];
        this.angleBase = new byte[GameConstants.stateCount];
        this.angleStep = new byte[GameConstants.stateCount];
        this.frames = new TileInfo[GameConstants.eventCount];
        this.slots = new byte[3];
        this.offsets = new byte[3][2];
        this.sizes = new byte[3][2];
        // Every slot is filled, so frames holds no null after construction.
        for (int i = 0; i < GameConstants.eventCount; ++i) {
            this.frames[i] = new TileInfo();
        }
    }
}
