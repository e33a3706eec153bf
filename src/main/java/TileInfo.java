class TileInfo
{
    byte triggerType;
    byte nextType;
    byte behavior;
    byte[] offset;
    byte speed;
    byte angleOffset;
    byte flags;
    byte interval;

    public TileInfo() {
        // offset always holds two bytes, and every flag starts at 0.
        this.offset = new byte[2];
    }
}
