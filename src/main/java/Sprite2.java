/**
 * Base state for moving game objects, with positions and sizes in hundredths of a drawing unit and
 * half sizes measured from the center. Provides edge tests, box overlap, aiming and a cost table
 * by type. Subclasses read and write the public fields directly.
 */
public abstract class Sprite2 {
    public int posX;
    public int posY;

    public short halfWidth;
    public short halfHeight;
    public short velX;
    public short velY;
    public byte type;
    public byte status;
    public byte damage;

    public final boolean isOffscreen(int mask) {
        // Mask bit 0 tests the left edge, bit 1 the top, bit 2 the bottom at 20800 and bit 3 the
        // right at 17600. The right test uses posX without halfWidth.
        if (((mask & 1) == 1) && (((posX) + halfWidth) < 0)) {
            return true; //left
        }
        if ((((mask >>> 1) & 1) == 1) && ((posY + halfHeight) < 0)) {
            return true; //up
        }
        if ((((mask >>> 2) & 1) == 1) && ((posY - halfHeight) > 20800)) {
            return true; //bottom
        }
        if ((((mask >>> 3) & 1) == 1) && ((posX) > 17600)) {
            return true; //right
        }
        return false;
    }

    public final boolean collidesWith(Sprite2 s) {
        final int dx = Math.abs(posX - s.posX);
        final int dy = Math.abs(posY - s.posY);
        final int r = halfWidth + s.halfWidth;
        final int b = halfHeight + s.halfHeight;
        // Uses strict comparisons, so boxes whose edges only touch do not collide.
        if ((dx < r) && (dy < b)) {
            return true;
        }
        return false;
    }

    public final void aimAt(int speed, Sprite2 target) {
        final int dx = target.posX - posX;
        final int dy = target.posY - posY;
        // The velocity is scaled so that it points at the target: with dx 300, dy 400, a distance
        // of 500 and speed 500, it becomes 300 and 400. At zero distance the object moves straight
        // left.
        final int dist = GameScreen2.isqrt(dx * dx + dy * dy);
        if (dist == 0) {
            velX = (short) -speed;
            velY = 0;
        } else {
            velX = (short) (speed * dx / dist);
            velY = (short) (speed * dy / dist);
        }
    }

    public static int getTypeCost(int type) {
        int cost = 0;
        switch (type) {
            case 0:
            case 5:
            case 6:
            case 9:
                cost = 4;
                break;
            case 1:
                cost = 10;
                break;
            case 2:
                cost = 12;
                break;
            case 3:
                cost = 11;
                break;
            case 4:
            case 7:
            case 13:
                cost = 6;
                break;
            case 8:
            case 11:
            case 12:
                cost = 3;
                break;
            case 14:
                cost = 5;
                break;
        }
        // Unlisted types cost 0. Other types return their cost times 100, so type 1 gives 1000.
        return cost * 100;
    }
}
