/*
 * Unit tests for the game rules, which live in static state on GameScreen2 and are driven through
 * GameScreen2's damage, spawn and pickup methods and through Enemy, Enemy2, Bullet and GameData.
 * Each test starts from a fresh ship built by newShip, because static fields carry over from one
 * test to the next. Pickups are checked by placing one on the ship and calling update once, so the
 * test needs no game loop.
 */
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the game's jobs rest on: damage, drops, pickups, collisions, aimed shots.
 */
public class RulesTest {

    @Before
    public void firstShip() {
        // Under shipSelect true, three power pickups give weapon level 2.
        // pickupsHaveTheirEffectsAndCaps later sets it to false and checks the other outcome.
        GameScreen2.shipSelect = true;
        newShip();
    }

    private static void newShip() {
        // Pickups dropped by an earlier test would otherwise shift the indexes that pickupTypes
        // reports.
        Arrays.fill(GameScreen2.pickups, null);
        GameScreen2.pickupCount = 0;
        GameScreen2.shieldTimer = 0;
        GameScreen2.hardMode = false;
        // The ship is an Enemy2 built with these arguments. The hard-mode test shows it starts
        // with 30 health. Its position is the point that aimed shots and touch use.
        GameScreen2.player = new Enemy2(-20, 90);
        GameScreen2.player.status = 4;
        GameScreen2.player.posX = 8800;
        GameScreen2.player.posY = 10400;
    }

    private static int[] pickupTypes() {
        // This reads only the first pickupCount slots, so the test expects drops to fill the array
        // from index 0 with no gaps.
        final int[] types = new int[GameScreen2.pickupCount];
        for (int i = 0; i < types.length; ++i) {
            types[i] = GameScreen2.pickups[i].type;
        }
        return types;
    }

    private static void touch(final int type, final int power) {
        // The pickup is created exactly on the ship, so a single update is enough for it to be
        // collected.
        new Enemy(GameScreen2.player.posX, GameScreen2.player.posY, type, power).update();
    }

    @Test
    public void shipTakesDamageUntilItIsDestroyed() {
        final Enemy2 ship = GameScreen2.player;
        // A 7-point hit takes health from 30 to 23. While shieldTimer is nonzero the same hit
        // costs nothing. A 30-point hit on 23 health stops at 0 rather than going to -7, and sets
        // status 6.
        GameScreen2.damagePlayer((byte) 7);
        assertEquals(23, ship.health);
        assertEquals(9, ship.shield);
        GameScreen2.shieldTimer = 5;
        GameScreen2.damagePlayer((byte) 7);
        assertEquals(23, ship.health);
        GameScreen2.shieldTimer = 0;
        GameScreen2.damagePlayer((byte) 30);
        assertEquals(0, ship.health);
        assertEquals(6, ship.status);
    }

    @Test
    public void enemiesFlashWhenHitAndScoreAndDropWhenKilled() {
        GameScreen2.score = 0;
        // This enemy starts with 300 health (10 damage leaves 290). Score stays 0 until the total
        // damage reaches 300 (10+100+100+90). It then adds 3000 and drops types 2, 7 and 0.
        final Enemy2 midBoss = new Enemy2(10, (byte) 6);
        GameScreen2.damageEnemy(midBoss, (byte) 10);
        assertEquals(290, midBoss.health);
        assertEquals(4, midBoss.armor);
        assertEquals(0, GameScreen2.score);
        GameScreen2.damageEnemy(midBoss, (byte) 100);
        GameScreen2.damageEnemy(midBoss, (byte) 100);
        assertEquals(0, GameScreen2.score);
        GameScreen2.damageEnemy(midBoss, (byte) 90);
        assertEquals(6, midBoss.status);
        assertEquals(3000, GameScreen2.score);
        assertTrue(Arrays.equals(new int[] {2, 7, 0}, pickupTypes()));

        final Enemy2 bomber = new Enemy2(10, (byte) 8);
        GameScreen2.damageEnemy(bomber, (byte) 100);
        GameScreen2.damageEnemy(bomber, (byte) 100);
        GameScreen2.damageEnemy(bomber, (byte) 100);
        // The mid-boss drops are still in slots 0 to 2, so the bomber's drops land at indexes 3
        // and 4. Its type-3 drop carries 500 + 8 * 200 = 2100.
        final int[] drops = pickupTypes();
        assertEquals(1, drops[3]);
        assertEquals(3, drops[4]);
        assertEquals(500 + 8 * 200, GameScreen2.pickups[4].power);
    }

    @Test
    public void pickupsHaveTheirEffectsAndCaps() {
        final Enemy2 ship = GameScreen2.player;
        ship.health = 25;
        // Healing 10 from 25 would give 35, but health is expected to stop at 30.
        touch(0, 10);
        assertEquals(30, ship.health);
        assertEquals(60, GameScreen2.hpTrail);

        GameScreen2.bombCount = 4;
        touch(1, 1);
        touch(1, 1);
        // Two bomb pickups starting from 4 leave the count at 5, not 6.
        assertEquals(5, GameScreen2.bombCount);

        GameScreen2.specialWeapon = 0;
        for (int i = 0; i < 3; ++i) {
            touch(2, 0);
        }
        assertEquals(2, GameScreen2.weaponLevel);
        assertEquals(6, GameScreen2.fireInterval);
        GameScreen2.shipSelect = false;
        // Without clearing weaponLevel, the same three pickups under shipSelect false are expected
        // to leave the level at 20.
        newShip();
        for (int i = 0; i < 3; ++i) {
            touch(2, 0);
        }
        assertEquals(20, GameScreen2.weaponLevel);

        touch(5, 0);
        assertEquals(1, GameScreen2.specialWeapon);
        assertEquals(8, GameScreen2.fireInterval);
        touch(6, 0);
        assertEquals(2, GameScreen2.specialWeapon);
        GameScreen2.superTimer = 0;
        touch(7, 0);
        assertEquals(3, GameScreen2.specialWeapon);
        // Pickup types 5, 6 and 7 set specialWeapon to 1, 2 and 3. Type 7 also sets superTimer to
        // 120.
        assertEquals(120, GameScreen2.superTimer);

        GameScreen2.score = 0;
        final Enemy points = new Enemy(GameScreen2.player.posX, GameScreen2.player.posY, 3, 700);
        points.update();
        // The points pickup adds its 700 power on the first update. After ten updates its status
        // is 2, and the eleventh update brings it to 0.
        assertEquals(700, GameScreen2.score);
        for (int i = 0; i < 9; ++i) {
            points.update();
        }
        assertEquals(2, points.status);
        points.update();
        assertEquals(0, points.status);
    }

    @Test
    public void specialPickupsTurnIntoEachOtherEveryTwentyTicks() {
        // At y 2000 the pickup is far from the ship at y 10400, so updates only age it. The 20th
        // update turns type 5 into type 6.
        final Enemy special = new Enemy(8800, 2000, 5, 0);
        for (int i = 0; i < 19; ++i) {
            special.update();
        }
        assertEquals(5, special.type);
        special.update();
        assertEquals(6, special.type);
    }

    @Test
    public void collisionsAndScreenEdges() {
        // Kind-0 bullets collide at 799 units apart on either axis, but not at 800. Kind 1 reaches
        // 1399 in y, but not 1400.
        final Bullet a = new Bullet(5000, 5000, (byte) 0, (byte) 1, 0, 0, true);
        final Bullet b = new Bullet(5000 + 799, 5000, (byte) 0, (byte) 1, 0, 0, true);
        assertTrue(a.collidesWith(b));
        b.posX = 5000 + 800;
        assertFalse(a.collidesWith(b));
        b.posX = 5000;
        b.posY = 5000 + 799;
        assertTrue(a.collidesWith(b));
        final Bullet wide = new Bullet(5000, 5000, (byte) 1, (byte) 1, 0, 0, true);
        b.posY = 5000 + 1399;
        assertTrue(wide.collidesWith(b));
        b.posY = 5000 + 1400;
        assertFalse(wide.collidesWith(b));

        // isOffscreen takes a bit mask of edges: 1 left, 2 top, 4 bottom, 8 right. Only the edges
        // in the mask are tested, and 15 tests all four.
        a.posX = -401;
        assertTrue(a.isOffscreen(1));
        assertFalse(a.isOffscreen(2 | 4 | 8));
        a.posX = 17601;
        assertTrue(a.isOffscreen(8));
        assertFalse(a.isOffscreen(1));
        a.posX = 5000;
        a.posY = -401;
        assertTrue(a.isOffscreen(2));
        a.posY = 20801 + 400;
        assertTrue(a.isOffscreen(4));
        a.posY = 10400;
        assertFalse(a.isOffscreen(15));
    }

    @Test
    public void shotsFlyAtTheirAngleOrAtTheShip() {
        // sin and cos return values scaled by 10000, and angles past 360 wrap, so 450 gives the
        // same result as 90.
        final int[] angles = {0, 30, 90, 150, 180, 210, 270, 330, 360, 450};
        final int[] sines = {0, 5000, 10000, 5000, 0, -5000, -10000, -5000, 0, 10000};
        final int[] cosines = {10000, 8660, 0, -8660, -10000, -8660, 0, 8660, 10000, 0};
        for (int i = 0; i < angles.length; ++i) {
            assertEquals("sin " + angles[i], sines[i], GameData.sin(angles[i]));
            assertEquals("cos " + angles[i], cosines[i], GameData.cos(angles[i]));
        }
        // At angle 90, velY is positive, so a speed of 600 moves the shot straight down the
        // screen.
        final Bullet down = new Bullet(0, 0, (byte) 5, (byte) 1, 600, 90, false);
        assertEquals(0, down.velX);
        assertEquals(600, down.velY);

        // An angle of -1 aims at the ship. The ship lies (-3000, 4000) away from this shot, a
        // distance of 5000. Scaling that to speed 500 gives (-300, 400). A shot that starts on the
        // ship gets (-500, 0).
        final Bullet aimed = new Bullet(8800 + 3000, 10400 - 4000, (byte) 5, (byte) 1, 500, -1, false);
        assertEquals(-300, aimed.velX);
        assertEquals(400, aimed.velY);
        final Bullet onShip = new Bullet(8800, 10400, (byte) 5, (byte) 1, 500, -1, false);
        assertEquals(-500, onShip.velX);
        assertEquals(0, onShip.velY);
    }

    @Test
    public void spawnsPickARandomKindAndStopAtTwentyEnemies() {
        Arrays.fill(GameScreen2.enemies, null);
        GameScreen2.enemyCount = 0;
        for (int i = 0; i < 25; ++i) {
            // Type -1 asks for a random kind. Of 25 calls, only the first 20 add an enemy, and the
            // test expects every slot of the array to be filled with a type from 0 to 5.
            GameScreen2.spawnEnemy(1, (byte) -1);
        }
        assertEquals(20, GameScreen2.enemyCount);
        for (int i = 0; i < GameScreen2.enemies.length; ++i) {
            assertTrue(GameScreen2.enemies[i].type >= 0 && GameScreen2.enemies[i].type <= 5);
        }
    }

    @Test
    public void hardDifficultyStrengthensEnemiesAndBossesButNotTheShip() {
        GameScreen2.hardMode = true;
        assertEquals(40, new Enemy2(0, (byte) 0).health);
        assertEquals(900, new Enemy2(21, (byte) 11).health);
        assertEquals(30, new Enemy2(-20, 90).health);
    }
}
