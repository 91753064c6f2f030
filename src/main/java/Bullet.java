/*
 * Creates and moves one projectile, aimed at the player or sent along a given direction. Each
 * update steps it, tests it against either the enemy list or the player, and marks it dead by
 * setting status to 0 on a hit, when a type 3 lifetime runs out, or when it leaves any field edge.
 * Positions and sizes are in hundredths of a drawing unit.
 */
import javax.microedition.lcdui.Graphics;

public final class Bullet extends Sprite2 {

    private boolean hitsEnemies;

    public Bullet(int x, int y, byte type, byte damage, int spd, int dir, boolean hitsEnemies) {
        posX = x;
        posY = y;
        this.hitsEnemies = hitsEnemies;

        // Status 1 marks the bullet as live; update sets it to 0 when the bullet should be
        // removed.
        status = 1;
        // a direction of -1 means aim at the player
        if (dir == -1) {
            aimAt(spd, GameScreen2.player);
        } else {
            // The product is divided by 10000: with spd 500 and a cosine value of 5000, velX = 500
            // * 5000 / 10000 = 250.
            velX = (short) ((spd * GameData.cos(dir)) / 10000);
            velY = (short) ((spd * GameData.sin(dir)) / 10000);
        }

        this.damage = damage;
        this.type = type;
        // Half sizes are multiplied by 100 to match position units. Types with no case here keep a
        // half size of 0.
        switch (type) {
            case 0:
                halfWidth = 4 * 100;
                halfHeight = 4 * 100;
                break;
            case 1:
                halfWidth = 10 * 100;
                halfHeight = 10 * 100;
                break;
            case 2:
                halfWidth = 12 * 100;
                halfHeight = 16 * 100;
                break;
            case 3:
                halfWidth = 12 * 100;
                halfHeight = 12 * 100;
                // Type 3 reuses velX as a lifetime counter. Starting at 4, update lowers it to 0
                // after four calls and then removes the bullet.
                velX = 4;
                break;
            case 4:
            case 13:
                halfWidth = 6 * 100;
                halfHeight = 6 * 100;
                break;
            case 5:
                halfWidth = 10 * 100;
                halfHeight = 3 * 100;
                break;
            case 6:
                halfWidth = 10 * 100;
                halfHeight = 3 * 100;
                break;
            case 7:
                halfWidth = 10 * 100;
                halfHeight = 3 * 100;
                break;
            case 8:
                halfWidth = 10 * 100;
                halfHeight = 3 * 100;
                break;
            case 9:
                halfWidth = 10 * 100;
                halfHeight = 3 * 100;
                break;
            case 10:
                halfWidth = 10 * 100;
                halfHeight = 6 * 100;
                break;
            case 11:
            case 12:
                halfWidth = 3 * 100;
                halfHeight = 3 * 100;
                break;
            case 14:
                halfWidth = 5 * 100;
                halfHeight = 5 * 100;
                break;
        }
    }

    public final void update() {
        // type 3 stays in place and uses velX as a lifetime counter
        if (type == 3) {
            --velX;
        } else {
            posX += velX;
            posY += velY;
        }

        if (hitsEnemies) {
            // count holds the non-null slots checked so far, so the scan stops once enemyCount
            // enemies have been seen. The break on a hit means one bullet damages at most one
            // enemy.
            byte count = 0;
            for (int i = 0; i < GameScreen2.enemies.length; ++i) {
                if (GameScreen2.enemies[i] != null) {
                    if ((GameScreen2.enemies[i].status == 1) && collidesWith(GameScreen2.enemies[i])) {
                        status = 0;
                        GameScreen2.damageEnemy(GameScreen2.enemies[i], damage);
                        break;
                    }
                    ++count;
                }
                if (count >= GameScreen2.enemyCount) {
                    break;
                }
            }
        } else {
            final Enemy2 player = GameScreen2.player;
            // Player statuses 0 and 6 are skipped, so the player cannot be hit in those states.
            if ((player.status != 0) && (player.status != 6)) {
                if (collidesWith(player)) {
                    // The bullet is removed on contact even when armor, shield or superTimer stops
                    // the damage.
                    status = 0;
                    if ((player.armor == 0) && (player.shield == 0) && (GameScreen2.superTimer == 0)) {
                        GameScreen2.damagePlayer(damage);
                    }
                }
            }
        }

        if ((type == 3) && (velX == 0)) {
            status = 0;
        }
        
        // Mask bits 0 to 3 are all set, so leaving by any of the four edges removes the bullet.
        if (isOffscreen((1 << 0) | (1 << 1) | (1 << 2) | (1 << 3))) {
            status = 0;
        }
    }

    public final void draw(final Graphics g, final Sprite spr) {
        // Divides by 100 to turn position units into drawing coordinates.
        spr.drawAt(g, posX / 100, posY / 100);
    }

}
