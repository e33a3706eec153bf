class TileInfo
{
    byte flagE;
    byte flagB;
    byte flagA;
    byte[] pad;
    byte flagC;
    byte flagH;
    byte flagD;
    byte flagF;

    public TileInfo() {
        // pad always holds two bytes, and every flag starts at 0.
        this.pad = new byte[2];
    }
}
