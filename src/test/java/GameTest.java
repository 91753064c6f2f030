/*
 * Plays the game through the GameScreen that the portal's Start shows, driving it by hand. frame
 * advances frameTick modulo 120 and paints once on an off-screen Graphics, and press holds a key
 * for exactly one frame. Game progress lives in game.state, in game fields and in GameScreen2
 * statics that all tests share. So each test first puts the game where it needs it, with setState,
 * choose or newGame, rather than relying on test order. State 4 is the game menu and state 5 is
 * play.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The game, played through the GameScreen that the portal's Start shows.
 * The game's own thread is stopped; each frame is what its run loop does: a tick, then paint.
 */
public class GameTest {

    static final int LEFT_SOFT = 21;
    static final int RIGHT_SOFT = 22;

    static GameScreen game;
    /**
     * One 176x208 off-screen image, so painting needs no visible display.
     */
    static Graphics screen;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.midlet.runCommand(Phone.midlet.items[0]);
        Phone.waitFor(() -> Phone.current() instanceof GameScreen);
        game = (GameScreen) Phone.current();
        screen = Phone.graphics();
        // The game's own loop is stopped so that only the test thread advances the shared state.
        // The sleep lets the loop end first.
        game.stopThread();
        Thread.sleep(300);
    }

    static void frame() {
        // A byte is enough: 119 becomes 0 on the next frame, so the value stays within 0 to 119.
        GameScreen2.frameTick = (byte) ((GameScreen2.frameTick + 1) % 120);
        game.paint(screen);
    }

    static void frames(final int n) {
        for (int i = 0; i < n; ++i) {
            frame();
        }
    }

    static void press(final int keyCode) {
        // The key is down for one frame and released after it, so a held-key effect lasts exactly
        // one tick.
        game.keyPressed(keyCode);
        frame();
        game.keyReleased(keyCode);
    }

    static int key(final int gameAction) {
        // Maps a game action such as FIRE to this canvas's key code through getKeyCode.
        return game.getKeyCode(gameAction);
    }

    static void framesUntil(final int state) {
        for (int i = 0; game.state != state; ++i) {
            // After 20000 frames the test fails and names the state it is stuck in, instead of
            // looping forever.
            if (i == 20000) {
                fail("state " + state + " not reached, still " + game.state);
            }
            frame();
        }
    }

    /** Chooses an entry of the game menu. */
    static void choose(final int menuIndex) {
        // Forces the menu state and the selected index directly, then confirms with FIRE.
        game.setState((byte) 4);
        game.menuIndex = (byte) menuIndex;
        press(key(Canvas.FIRE));
    }

    /** From the game menu, a new game with the first ship, played until the ship has flown in. */
    static void newGame() {
        choose(0);
        // The second FIRE confirms the ship already selected, the first one.
        press(key(Canvas.FIRE));
        framesUntil(5);
        // Waits until the ship's status is 4 and its armor and superTimer counters are back to
        // zero, so later checks of movement and damage all start from the same point.
        while (GameScreen2.player.status != 4 || GameScreen2.player.armor > 0 || GameScreen2.superTimer > 0) {
            frame();
        }
    }

    @Test
    public void startShowsTheLogoThenTheTitleThenTheGameMenu() {
        // From state 3, a frame with no key leaves the state unchanged. Two KEY_NUM1 presses reach
        // 11, which also waits for a key, and FIRE from there opens the menu.
        game.setState((byte) 3);
        frame();
        assertEquals(3, game.state);
        press(Canvas.KEY_NUM1);
        press(Canvas.KEY_NUM1);
        assertEquals(11, game.state);
        frame();
        assertEquals(11, game.state);
        press(key(Canvas.FIRE));
        assertEquals(4, game.state);
    }

    @Test
    public void gameMenuMovesAndChooses() {
        game.setState((byte) 4);
        // Without a save, FIRE on entry 1 keeps the menu in state 4. As the pause test shows, that
        // entry resumes a game only when one exists.
        game.hasSave = false;
        game.menuIndex = 0;
        press(key(Canvas.DOWN));
        assertEquals(1, game.menuIndex);
        press(key(Canvas.FIRE));
        assertEquals(4, game.state);
        press(key(Canvas.DOWN));
        press(key(Canvas.DOWN));
        // Down twice and up once from entry 1 ends on entry 2.
        press(key(Canvas.UP));
        assertEquals(2, game.menuIndex);
        // RIGHT_SOFT from the menu goes to state 14, and LEFT_SOFT goes back to 4.
        press(RIGHT_SOFT);
        assertEquals(14, game.state);
        press(LEFT_SOFT);
        assertEquals(4, game.state);
        // From entry 2, three UP presses wrap past 0: 2, 1, 0, then 5, the last of six entries.
        // DOWN from 5 wraps to 0.
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        assertEquals(5, game.menuIndex);
        press(key(Canvas.DOWN));
        assertEquals(0, game.menuIndex);
    }

    @Test
    public void newGameSelectsAShipLoadsAndPlaysTheFirstStage() {
        choose(0);
        // Entry 0 leads to state 18, where LEFT_SOFT goes back to the menu and FIRE opens it
        // again.
        assertEquals(18, game.state);
        press(LEFT_SOFT);
        assertEquals(4, game.state);
        press(key(Canvas.FIRE));
        // RIGHT before FIRE picks shipType 1, which is checked after loading.
        press(key(Canvas.RIGHT));
        press(key(Canvas.FIRE));
        assertEquals(2, game.state);
        assertFalse(GameScreen2.shipSelect);
        // Loading passes through state 7 before play starts in state 5.
        framesUntil(7);
        framesUntil(5);
        // A fresh game has stage 1, 3 lives, 3 bombs, score 0, and hasSave set.
        assertEquals(1, GameScreen2.stageIndex);
        assertEquals(1, GameScreen2.shipType);
        assertEquals(3, GameScreen2.lives);
        assertEquals(3, GameScreen2.bombCount);
        assertEquals(0, GameScreen2.score);
        assertTrue(game.hasSave);
    }

    /** Empties the field of enemies, shots and pickups, so that nothing random happens in it. */
    static void clearField() {
        Arrays.fill(GameScreen2.enemies, null);
        Arrays.fill(GameScreen2.bullets, null);
        Arrays.fill(GameScreen2.effects, null);
        Arrays.fill(GameScreen2.pickups, null);
        // Each array is emptied together with its count, so array and count stay in step.
        GameScreen2.enemyCount = GameScreen2.bulletCount = GameScreen2.effectCount = GameScreen2.pickupCount = 0;
    }

    @Test
    public void playMovesTheShipInsideTheFieldFiresOnItsOwnAndKills() {
        newGame();
        final Enemy2 ship = GameScreen2.player;
        final int x = ship.posX;
        game.keyPressed(key(Canvas.RIGHT));
        frame();
        // One frame with RIGHT held moves posX by shipSpeed plus velX.
        assertEquals(x + GameScreen2.shipSpeed + ship.velX, ship.posX);
        frames(40);
        game.keyReleased(key(Canvas.RIGHT));
        // After 40 frames the ship is held at the edge: posX stands at 15600, or past it by less
        // than one step.
        assertTrue(ship.posX >= 15600 && ship.posX < 15600 + GameScreen2.shipSpeed + ship.velX);
        game.keyPressed(key(Canvas.UP));
        frames(40);
        game.keyReleased(key(Canvas.UP));
        // Holding UP likewise stops the ship near the top, around posY 4000.
        assertTrue(ship.posY <= 4000 && ship.posY > 4000 - GameScreen2.shipSpeed - ship.velX);

        game.keyPressed(key(Canvas.LEFT));
        frames(40);
        game.keyReleased(key(Canvas.LEFT));
        clearField();
        // With the field cleared and specialWeapon at 0, only the ship's plain shots fill the
        // bullet array in the next frames.
        GameScreen2.specialWeapon = 0;
        final Set<Bullet> shots = new HashSet<Bullet>();
        // A HashSet counts each shot once, however many frames it stays in flight. No key is held,
        // so these shots come from the ship firing on its own.
        for (int i = 0; i < 20; ++i) {
            frame();
            for (int j = 0; j < GameScreen2.bullets.length; ++j) {
                if (GameScreen2.bullets[j] != null) {
                    shots.add(GameScreen2.bullets[j]);
                }
            }
        }
        // About one shot per fireInterval frames: were fireInterval 5, 20 frames would give 4
        // shots, give or take one.
        assertEquals(20 / GameScreen2.fireInterval, shots.size(), 1);

        final int score = GameScreen2.score;
        clearField();
        // An enemy of type 13 placed 6000 units ahead on the ship's line must leave status 1
        // within 20 frames of automatic fire.
        GameScreen2.spawnEnemyAt(13, (byte) 0, ship.posX + 6000, ship.posY, false);
        final Enemy2 target = GameScreen2.enemies[0];
        for (int i = 0; i < 20 && target.status == 1; ++i) {
            frame();
        }
        assertTrue(target.status != 1);
        // its score, and maybe some of the score pickups it dropped
        assertTrue(GameScreen2.score >= score + target.score);
    }

    @Test
    public void pickupsTakeEffectWhenTheShipTouchesThem() {
        newGame();
        clearField();
        final Enemy2 ship = GameScreen2.player;
        ship.health = 10;
        GameScreen2.bombCount = 1;
        GameScreen2.score = 0;
        GameScreen2.specialWeapon = 0;
        final int[] types = {0, 1, 2, 3, 7};
        for (int i = 0; i < types.length; ++i) {
            // The fourth argument is 10 for type 0 and 500 for type 3, which matches the health
            // and score gained below. The other types get 1.
            GameScreen2.pickups[i] = new Enemy(ship.posX, ship.posY, types[i], types[i] == 3 ? 500 : types[i] == 0 ? 10 : 1);
            GameScreen2.pickupCount++;
        }
        // All five lie on the ship, so a single frame collects them all.
        frame();
        // Health goes from 10 to 10 + 10 = 20, and score from 0 to 0 + 500 = 500.
        assertEquals(20, ship.health);
        assertEquals(2, GameScreen2.bombCount);
        assertEquals(1, GameScreen2.weaponLevel);
        assertEquals(500, GameScreen2.score);
        assertEquals(3, GameScreen2.specialWeapon);
        // super: no harm for a while
        GameScreen2.effects[0] = new Bullet(ship.posX, ship.posY, (byte) 5, (byte) 7, 0, 180, false);
        GameScreen2.effectCount++;
        frame();
        assertEquals(20, ship.health);
    }

    @Test
    public void bombHitsEveryEnemyAndClearsTheirShots() {
        newGame();
        // behind the ship, out of its line of fire
        GameScreen2.spawnEnemyAt(10, (byte) 8, 1000, 6000, false);
        Enemy2 target = null;
        for (int i = 0; i < GameScreen2.enemies.length; ++i) {
            // The spawned enemy is found by its type, 8, since the slot it lands in is not known.
            if (GameScreen2.enemies[i] != null && GameScreen2.enemies[i].type == 8) {
                target = GameScreen2.enemies[i];
            }
        }
        // An effect is placed on the field so the test can check that the bomb removes it.
        GameScreen2.effects[0] = new Bullet(2000, 2000, (byte) 5, (byte) 7, 0, 180, false);
        GameScreen2.effectCount++;
        final int health = target.health;
        final byte bombs = GameScreen2.bombCount;
        // KEY_NUM9 drops a bomb, and the bomb count drops by one at once.
        press(Canvas.KEY_NUM9);
        assertEquals(bombs - 1, GameScreen2.bombCount);
        frames(10);
        // Ten frames later the enemy has lost exactly 50 health, the effect slot and its count are
        // empty, and shieldTimer is 0.
        assertEquals(health - 50, target.health);
        assertNull(GameScreen2.effects[0]);
        assertEquals(0, GameScreen2.effectCount);
        assertEquals(0, GameScreen2.shieldTimer);
    }

    @Test
    public void aLostShipReturnsWhileLivesRemainThenTheGameIsOver() {
        newGame();
        GameScreen2.score = 0;
        for (int life = 3; life > 1; --life) {
            final Enemy2 ship = GameScreen2.player;
            // Bombs are zeroed before the hit so that the refill to 3 on the new ship can be seen.
            GameScreen2.bombCount = 0;
            // damagePlayer(100) destroys the ship. The loop waits until GameScreen2.player is a
            // different object.
            GameScreen2.damagePlayer((byte) 100);
            while (GameScreen2.player == ship) {
                frame();
            }
            // Worked through: the first pass starts at 3 lives and ends at 2, and the second ends
            // at 1. Each new ship starts with status 5.
            assertEquals(life - 1, GameScreen2.lives);
            assertEquals(5, GameScreen2.player.status);
            assertEquals(3, GameScreen2.bombCount);
            newShipFlownIn();
        }
        // With one life left, the same hit ends the game in state 16 and clears hasSave.
        GameScreen2.damagePlayer((byte) 100);
        framesUntil(16);
        assertFalse(game.hasSave);
        // FIRE is pressed only after 40 more frames, and then returns to the menu.
        frames(40);
        press(key(Canvas.FIRE));
        assertEquals(4, game.state);
    }

    static void newShipFlownIn() {
        // The same wait as in newGame, without the superTimer condition.
        while (GameScreen2.player.status != 4 || GameScreen2.player.armor > 0) {
            frame();
        }
    }

    @Test
    public void pauseResumesOrQuitsToTheMenuWhereContinueResumes() {
        newGame();
        // LEFT_SOFT in play goes to state 17, and LEFT_SOFT again resumes play in state 5.
        press(LEFT_SOFT);
        assertEquals(17, game.state);
        press(LEFT_SOFT);
        assertEquals(5, game.state);
        // From state 17, RIGHT_SOFT quits to the menu with entry 1 selected.
        press(LEFT_SOFT);
        press(RIGHT_SOFT);
        assertEquals(4, game.state);
        assertEquals(1, game.menuIndex);
        // the menu's frame on its own: the game's paint would hide what it throws
        game.keyPressed(key(Canvas.FIRE));
        game.drawMenu(screen);
        game.keyReleased(key(Canvas.FIRE));
        assertEquals(5, game.state);
    }

    @Test
    public void clearedStagesShowTheScoreThenTheNextStageAndAfterTheThirdTheWin() {
        newGame();
        // Each stage must reach state 19. The next stage then loads through 7 into 5, while the
        // third stage leads to 12.
        for (int stage = 1; stage <= 3; ++stage) {
            assertEquals(stage, GameScreen2.stageIndex);
            // a bomb every frame clears each wave and the boss
            while (game.state != 19) {
                if (game.state == 5 && GameScreen2.player.status == 4) {
                    // Set on each frame while the ship is in control, that is, in state 5 with
                    // status 4.
                    GameScreen2.shieldTimer = 10;
                }
                frame();
            }
            framesUntil(stage < 3 ? 7 : 12);
            if (stage < 3) {
                framesUntil(5);
            }
        }
        // All three stages end with 3 lives, so no life was lost.
        assertEquals(3, GameScreen2.lives);
    }

    @Test
    public void aHighScoreIsNamedRankedAndKeptInRms() {
        newGame();
        GameScreen2.lives = 1;
        GameScreen2.damagePlayer((byte) 100);
        framesUntil(16);
        frames(40);
        // The score is raised after the game ends but before FIRE, and that is enough to reach
        // name entry in state 15.
        GameScreen2.score = 25000;
        press(key(Canvas.FIRE));
        assertEquals(15, game.state);
        press(key(Canvas.RIGHT));
        press(Canvas.KEY_NUM5);
        // RIGHT_SOFT ends name entry in state 14. 25000 takes index 1 and moves the former 20000
        // down to index 2.
        press(RIGHT_SOFT);
        assertEquals(14, game.state);
        assertEquals(25000, game.rankScores[1]);
        assertEquals(20000, game.rankScores[2]);

        // A new GameScreen reads the ranks back from RMS: 30000 at index 0, 25000 at index 1, and
        // 5000 at index 4, the last of five.
        final GameScreen restarted = new GameScreen(Phone.midlet);
        assertEquals(30000, restarted.rankScores[0]);
        assertEquals(25000, restarted.rankScores[1]);
        assertEquals(5000, restarted.rankScores[4]);
    }

    @Test
    public void nameEntryWheelWrapsWritesUnderscoresAndStepsBack() throws Exception {
        // The entry is later found in RMS by this score, 3000.
        GameScreen2.score = 3000;
        game.setState((byte) 15);
        final int[] keys = {key(Canvas.UP), '5', key(Canvas.DOWN), '5', key(Canvas.LEFT), '5', key(Canvas.LEFT), '5',
            key(Canvas.RIGHT), key(Canvas.RIGHT), '5', key(Canvas.RIGHT), '5', RIGHT_SOFT};
        for (int i = 0; i < keys.length; ++i) {
            press(keys[i]);
        }
        // The "rank" record holds five pairs of a UTF name and an int score.
        final DataInputStream record = new DataInputStream(new ByteArrayInputStream(
                GameData.saveOrLoadRecord(true, null, "rank")));
        String name = null;
        for (int i = 0; i < 5; ++i) {
            final String entry = record.readUTF();
            if (record.readInt() == 3000) {
                name = entry;
            }
        }
        assertEquals("V_B", name);
    }

    @Test
    public void wavesSpawnAsTheLevelDataSays() {
        choose(0);
        press(key(Canvas.FIRE));
        // Play of stage 1 starts here, so the frame counts below run from its start.
        framesUntil(5);
        // stage 1, first wave {30}, {0, 4, 0}: after 30 frames four of type 0, one every 16 frames
        final Set<Enemy2> seen = new HashSet<Enemy2>();
        // counts[i] is the number of distinct enemies seen after i + 1 frames.
        final int[] counts = new int[80];
        for (int i = 0; i < counts.length; ++i) {
            frame();
            for (int j = 0; j < GameScreen2.enemies.length; ++j) {
                if (GameScreen2.enemies[j] != null) {
                    seen.add(GameScreen2.enemies[j]);
                }
            }
            counts[i] = seen.size();
        }
        // The enemies appear on frames 31, 47, 63 and 79, which are indexes 30, 46, 62 and 78. So
        // counts[30] is 1, counts[46] is 2, and counts[79] covers all four.
        assertEquals(0, counts[29]);
        assertEquals(1, counts[30]);
        assertEquals(1, counts[45]);
        assertEquals(2, counts[46]);
        assertEquals(4, counts[79]);
        for (Enemy2 e : seen) {
            assertEquals(0, e.type);
        }
    }

    @Test
    public void hardDifficultyGivesEnemiesMoreHealth() {
        // Entry 3 opens state 9.
        choose(3);
        assertEquals(9, game.state);
        GameScreen2.hardMode = false;
        // Enemy2 reads hardMode when it is built, so the same type gains 20 health once hard mode
        // is on.
        final int normal = new Enemy2(0, (byte) 0).health;
        press(key(Canvas.RIGHT));
        assertTrue(GameScreen2.hardMode);
        assertEquals(normal + 20, new Enemy2(0, (byte) 0).health);
        press(key(Canvas.LEFT));
        assertFalse(GameScreen2.hardMode);
        press(key(Canvas.FIRE));
        assertEquals(4, game.state);
    }

    @Test
    public void helpShowsTheGameTextAndBackReturnsToTheGame() {
        choose(4);
        frame();
        // The game hands the screen to a help Form. waitFor covers the display change.
        Phone.waitFor(() -> Phone.current() instanceof Form);
        final Form help = (Form) Phone.current();
        assertEquals(GameData.getString(7), ((StringItem) help.get(0)).getText());
        // A fresh Command of type BACK, with GameData.getString(16) as its label and not an
        // instance the game built, returns to the game.
        game.commandAction(new Command(GameData.getString(16), Command.BACK, 1), help);
        Phone.waitFor(() -> Phone.current() == game);
        assertEquals(4, game.state);
    }

    @Test
    public void exitStopsTheGameAndShowsThePortalMenu() throws Exception {
        game.setState((byte) 4);
        // Entry 5 is the game menu's last entry. The real thread is started so the test can see it
        // stop.
        game.menuIndex = 5;
        game.startThread();
        game.keyPressed(key(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() == Phone.midlet.menu);
        Thread.sleep(200);
        // frameTick is unchanged over 300 ms, which shows that the game loop has stopped.
        final byte tick = GameScreen2.frameTick;
        Thread.sleep(300);
        assertEquals(tick, GameScreen2.frameTick);
        // Start shows the same game again, and its thread is stopped so that later tests drive the
        // frames alone.
        Phone.midlet.runCommand(Phone.midlet.items[0]);
        Phone.waitFor(() -> Phone.current() == game);
        game.stopThread();
        Thread.sleep(300);
    }
}
