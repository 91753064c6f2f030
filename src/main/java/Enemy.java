/**
 * Moves a collectible item that bounces inside the field and applies an effect chosen by type when
 * it touches the player. Status 1 is live and 0 is removed. Status 2 is a short timed state used
 * after types 3 and 4 are collected. The countdown field serves two purposes: while the item moves
 * it holds the bounces left, and in status 2 it counts down the frames until removal.
 */
public final class Enemy extends Sprite2 {

    public int power;

    private int tick = 0;

    /**
     * Holds bounces left while moving, or the remaining frames while status is 2.
     */
    private byte countdown = 0;

    /**
     * Selects which field edges remove the item, using the bit layout of Sprite2.isOffscreen.
     */
    private int offscreenMask;

    public Enemy(int x, int y, int type, int power) {
        posX = x;
        posY = y;
        offscreenMask = (1 << 0) | (1 << 1) | (1 << 2) | (1 << 3);

        status = 1;
        // Items that start in the right half, past 8800, move left at 300 per update and the rest
        // move right. The vertical sign is random.
        velX = (posX > 88 * 100)? (short) (-3 * 100) : (short) (3 * 100);
        velY = ((GameScreen2.nextRandom() % 2) == 0)? (short) (-3 * 100) : (short) (3 * 100);
        // Allows six edge bounces. After that the item can leave the field and is removed.
        countdown = 6;
        this.power = power;
        this.type = (byte) type;
        switch (type) {
            case 0:
                halfWidth = 7 * 100;
                halfHeight = 7 * 100;
                break;
            case 1:
                halfWidth = 4 * 100;
                halfHeight = 7 * 100;
                break;
            case 2:
                halfWidth = 6 * 100;
                halfHeight = 6 * 100;
                break;
            case 3:
                halfWidth = 6 * 100;
                halfHeight = 6 * 100;
                velX = -2 * 100;
                velY = 0;
                countdown = 0;
                // Types 3 and 4 drift left at 200 per update and never bounce. Only the left edge
                // removes them.
                offscreenMask = 1 << 0;
                break;
            case 4:
                halfWidth = 4 * 100;
                halfHeight = 3 * 100;
                velX = -2 * 100;
                velY = 0;
                countdown = 0;
                offscreenMask = 1 << 0;
                break;
            case 5:
            case 6:
            case 7:
                halfWidth = 9 * 100;
                halfHeight = 9 * 100;
                break;
        }
    }

    public final void update() {
        if (status == 2) {
            // After collection, types 3 and 4 stay in status 2 for 10 updates, then go to status
            // 0.
            --countdown;
            if (countdown == 0) {
                status = 0;
            }
        } else {
            posX += velX;
            posY += velY;
            ++tick;

            // types 5, 6 and 7 cycle through each other every 20 ticks
            if ((tick % 20) == 0) {
                // The else-if chain advances one step each time, so the order is 5 to 6 to 7 and
                // back to 5, once every 20 moving updates.
                if (type == 5) {
                    type = 6;
                } else if (type == 6) {
                    type = 7;
                } else if (type == 7) {
                    type = 5;
                }
            }

            // bounce off the field edges while bounces remain
            if (countdown > 0) {
                // Each edge contact flips the velocity toward the inside and uses up one bounce.
                // The top edge tests a fixed margin of 2000 and the bottom edge a fixed margin of
                // 1000 instead of halfHeight.
                if ((posX - halfWidth) <= 0) {
                    velX = (short) Math.abs(velX);
                    --countdown;
                }

                if ((posX + halfWidth) >= 17600) {
                    velX = (short) -Math.abs(velX);
                    --countdown;
                }

                if ((posY - 2000) <= 0) {
                    velY = (short) Math.abs(velY);
                    --countdown;
                }

                if ((posY + 1000) >= 20800) {
                    velY = (short) -Math.abs(velY);
                    --countdown;
                }
            }
            final Enemy2 player = GameScreen2.player;
            boolean killEnemy = false;
            if ((player.status != 0) && (player.status != 6)) {
                if (collidesWith(player)) {
                    switch (type) {
                        case 0:
                            player.health += power;
                            // Health is capped at 30. For example, 28 plus a power of 5 gives 33,
                            // which is stored as 30, and hpTrail becomes 60.
                            if (player.health > 30) {
                                player.health = 30;
                            }
                            GameScreen2.hpTrail = (byte) (player.health << 1);
                            break;
                        case 1:
                            // Power is added only while bombCount is below 5.
                            if (GameScreen2.bombCount < 5) {
                                GameScreen2.bombCount += power;
                            }
                            break;
                        case 2:
                            switch (GameScreen2.shipType) {
                                case 0:
                                    // weaponLevel packs two levels: the ones digit for ship 0 and
                                    // the tens digit for ship 1, each capped at 2. For example,
                                    // with 12, ship 0 stays at 12 and ship 1 becomes 22.
                                    if ((GameScreen2.weaponLevel % 10) < 2) {
                                        ++GameScreen2.weaponLevel;
                                    }
                                    break;
                                case 1:
                                    if ((GameScreen2.weaponLevel / 10) < 2) {
                                        GameScreen2.weaponLevel += 10;
                                    }
                                    break;
                            }
                            player.setupWeapons();
                            break;
                        case 3:
                        case 4:
                            GameScreen2.score += power;
                            break;
                        case 5:
                            GameScreen2.specialWeapon = 1;
                            player.setupWeapons();
                            break;
                        case 6:
                            GameScreen2.specialWeapon = 2;
                            player.setupWeapons();
                            break;
                        case 7:
                            GameScreen2.specialWeapon = 3;
                            // Type 7 sets specialWeapon and superTimer without calling
                            // setupWeapons, unlike types 5 and 6.
                            GameScreen2.superTimer = 120;
                            break;
                    }
                    killEnemy = true;
                }
            }

            if (killEnemy) {
                // Collected types 3 and 4 enter the 10-frame status 2. Every other type is removed
                // at once.
                if ((type == 3) || (type == 4)) {
                    status = 2;
                    countdown = 10;
                } else {
                    status = 0;
                }
            }

            if (isOffscreen(offscreenMask)) {
                status = 0;
            }
        }
    }

}
