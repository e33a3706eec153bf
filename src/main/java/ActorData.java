/**
 * Per-actor buffers. The six byte buffers hold cellHeight entries, and parts holds cellWidth
 * TileInfo objects.
 */
class ActorData
{
    byte dataD;
    byte dataF;
    byte[] bufA;
    byte[] bufL;
    byte[] bufR;
    byte[] bufJ;
    byte[] bufG;
    byte[] bufI;
    TileInfo[] parts;
    byte valB;
    byte valN;
    byte valM;
    byte valO;
    byte[] rowK;
    byte[][] matrixS;
    byte[][] matrixC;
    byte valQ;
    byte valH;
    byte valP;
    byte valE;

    public ActorData() {
        this.bufA = new byte[GameState.cellHeight];
        this.bufL = new byte[GameState.cellHeight];
        this.bufR = new byte[GameState.cellHeight];
        this.bufJ = new byte[GameState.cellHeight];
        this.bufG = new byte[GameState.cellHeight];
        this.bufI = new byte[GameState.cellHeight];
        this.parts = new TileInfo[GameState.cellWidth];
        this.rowK = new byte[3];
        this.matrixS = new byte[3][2];
        this.matrixC = new byte[3][2];
        // Every slot is filled, so parts holds no null after construction.
        for (int i = 0; i < GameState.cellWidth; ++i) {
            this.parts[i] = new TileInfo();
        }
    }
}
