public final class Position {
    public byte cellX;
    public byte cellY;
    public short offset;

    public Position(byte xCell, byte yCell, byte wait) {
        this.cellX = xCell;
        this.cellY = yCell;
        this.offset = (short)(wait * 100);
    }
}
