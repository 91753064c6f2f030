/**
 * Holds a bullet type and damage, plus a speed stored multiplied by 100.
 */
public final class Position {
    public byte bulletType;
    public byte damage;
    public short speed;

    public Position(byte bulletType, byte damage, byte speed) {
        this.bulletType = bulletType;
        this.damage = damage;
        this.speed = (short)(speed * 100);
    }
}
