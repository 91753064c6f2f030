/*
 * Runs the game's screen: a thread repaints the canvas about every 100 ms, key events are folded
 * into two bit sets, and a numeric state decides which screen is shown and which images are held.
 * Static fields hold the shared game world: the player, fixed-size pools of enemies, bullets,
 * effects and pickups with their counters, plus score, lives and weapon settings. Static helpers
 * spawn into the first free pool slot, apply damage and roll item drops. State changes go through
 * setState, which frees or loads images for the new state and clears input, while startTransition
 * first plays a ten-frame bar wipe. The logo, title, menu, options, ranking and name-entry methods
 * each read keys, change state and draw one screen, and the ranking table is six parallel
 * name/score entries of which the top five are stored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Abstract full-screen canvas that is also its own frame-loop Runnable and the command listener
 * for the about form.
 */
public abstract class GameScreen2 extends Canvas
  implements Runnable, CommandListener
{
    /**
     * Advanced once per pass of run and wrapped to 0 at 120; its even/odd value drives blinking
     * text.
     */
    public static byte frameTick = 0;
	public static byte respawnTimer;
	public static byte shipType;
	public static byte specialWeapon;	
	public static boolean shipSelect = true;
	public static byte weaponLevel;
	public static byte fireInterval;
	public static byte fireCooldown;	
    public static short shipSpeed = 700;
    public static byte shotCounter = 0;
    public static byte superTimer = 120;
    public static byte stageIndex = 0;
    public static byte shieldTimer = 0;
    public static boolean shooting = false;
	public static byte fireMode;
    public static byte[][][] levelData;
    public static Enemy2 player;
    public static Enemy2[] enemies = new Enemy2[20]; //max enemies allowed
    /**
     * Fixed-size pools like enemies and pickups, whose spawn helpers below treat a null slot as
     * free.
     */
    public static Bullet[] bullets = new Bullet[30];
    public static Bullet[] effects = new Bullet[40];
    public static Enemy[] pickups = new Enemy[10]; //max pickups
    /**
     * Counters are raised by the spawn helpers only when a slot is actually filled.
     */
    public static byte pickupCount = 0;
    public static byte enemyCount = 0;
	public static byte effectCount = 0;
	public static byte bulletCount = 0;
    public static byte lives = 3;
    public static byte bombCount;
    public static int score = 0;
	public static byte hpTrail;
    public static boolean hardMode = false; //toggled on the options screen
    public static Sprite[] specialIcons = new Sprite[3];
    public static Sprite superSprite;
    public byte loadStep;
    public byte screenTimer;
    public Image[] layers = new Image[3]; //stage background images
    /**
     * transitionStep counts down from 10, transitionPattern (1 to 3) picks vertical bars (bit 0),
     * horizontal bars (bit 1) or both, and pendingState is entered when the count reaches 0.
     */
    private byte transitionStep = 0;
    private byte transitionPattern = 1;
    private byte pendingState;
    public boolean hasSave = false; //enables the continue menu entry
    private GameMidlet midlet = null;
    public Font font;
    public byte state = 0; //current program state
    private long frameStartMs;
    private volatile Thread thread;
    public int keysDown = 0; //current keys as flags
    public int keysPressed = 0; //keys pressed as flags
    private Image logoImage = null;
    private byte logoStep = 0;
    public Image backImage = null; //background image
    private Sprite menuWord = null; //menu tile image
    private Image menuSelect = null; //menu cursor
    private Image rankImage = null;
    private Image optionImage = null;
    public byte menuIndex = 0;
    public Image coverImage = null;
    public byte resultTimer = 0;
    /**
     * Name entry keeps three characters, a cursor from 0 to 2, and letterIndex from 0 to 27 into
     * the seven-wide letter grid.
     */
    private char[] nameChars;
    private byte nameCursor;
    private byte letterIndex;
    private String[] rankNames = null; //high score names
    public int[] rankScores = null; //high score scores
    public boolean loadingDone = false;
    private static Random random = new Random();
    private Form aboutForm = null;
    private int scrollX = 0; //background scroll offset

    /**
     * setState(3) has no resource case, so here it only clears keys. If no rank record exists, the
     * table gets six descending default scores, the sixth slot serving as scratch space for a new
     * score.
     */
    public GameScreen2(GameMidlet midlet)
    {
        this.midlet = midlet;
		backImage = loadImage("/back4.png");
        setFullScreenMode(true); //no native UI
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        loadingDone = false;
        setState((byte)3);
        if(!loadRank())
        {
            rankNames = new String[] {
                "AAA", "AAA", "AAA", "AAA", "AAA", "AAA"
            };
            rankScores = new int[] {
                30000, 20000, 10000, 5000, 2000, 1000
            };
        }
    }

    /**
     * Dropping the references lets the next loadLayers call read the images for the current
     * stageIndex.
     */
    public final void clearLayers()
    {
        layers[0] = layers[1] = layers[2] = null;
    }

    /**
     * Only empty slots are loaded, so clearLayers must run after stageIndex changes or the
     * previous stage's images stay. For stageIndex 2 the paths are /back2.png, /middle2.png and
     * /front2.png. A missing file leaves its slot null.
     */
    public final void loadLayers()
    {
        if(layers[0] == null)
            layers[0] = loadImage("/back" + stageIndex + ".png");
        if(layers[1] == null)
            layers[1] = loadImage("/middle" + stageIndex + ".png");
        if(layers[2] == null)
            layers[2] = loadImage("/front" + stageIndex + ".png");
    }

    /**
     * Any exception from Image.createImage, such as a missing resource, is swallowed and null is
     * returned, so callers have to cope with null.
     */
    public static Image loadImage(String path)
    {
		try
        {
            return Image.createImage(path);
        }
		catch(Exception ex)
        { }
        return null;
    }

    public static int nextRandom()
    {
        return random.nextInt() << 1 >>> 1; //non-negative random value
    }

    /**
     * The result stays in min..max inclusive because nextRandom is never negative: randomRange(0,
     * 5) takes a value modulo 6 and adds 0, giving 0 to 5.
     */
    public static int randomRange(int min, int max)
    {
        return nextRandom() % (max - min + 1) + min;
    }

    /**
     * Digit-by-digit integer square root with a 16-bit result. At each shift it tests whether
     * (result + bit) squared still fits, keeping remainder equal to result squared, so no
     * multiplication is needed. For value 10, shifts 15 down to 2 fail, shift 1 gives result 2
     * (square 4), and shift 0 tests 4 + 4 + 1 = 9 and gives 3, the floor of the root.
     */
    public static int isqrt(int value)
    {
        int bit = 32768;
        int result = 0;
        int remainder = 0;
        for(int shift = 15; shift >= 0; shift--)
        {
            int trial;
            // result << shift + 1 parses as result << (shift + 1), so trial is remainder +
            // 2*result*bit + bit*bit.
            if((trial = remainder + (result << shift + 1) + (bit << shift)) <= value)
            {
                result |= bit;
                remainder = trial;
            }
            bit >>= 1;
        }
        return result;
    }

    /**
     * Modes 0 and 1 map to 15; every other mode maps to 9.
     */
    public static byte frameDelayFor(int mode)
    {
        int delay = 9;
        switch(mode)
        {
        case 0:
        case 1:
            delay = 15;
            break;
        }
        return (byte)delay;
    }

    /**
     * A kind of -1 asks for a random kind from 0 to 5. The enemy goes into the first null slot;
     * when all 20 slots are taken nothing is created and enemyCount is unchanged.
     */
    public static void spawnEnemy(int type, byte kind)
    {
        if(kind == -1)
            kind = (byte)randomRange(0, 5);
        for(int index = 0; index < enemies.length; index++)
            if(enemies[index] == null)
            {
                enemies[index] = new Enemy2(type, kind);
                enemyCount++;
                break;
            }

    }

    /**
     * Same first-free-slot rule as spawnEnemy, with the position and flag passed on to the Enemy2
     * constructor.
     */
    public static void spawnEnemyAt(int type, byte kind, int x, int y, boolean flag)
    {
        for(int index = 0; index < enemies.length; index++)
            if(enemies[index] == null)
            {
                enemies[index] = new Enemy2(type, kind, x, y, flag);
                enemyCount++;
                break;
            }

    }

    /**
     * Any positive shieldTimer makes the player ignore damage. A surviving player gets its shield
     * field set to 9; a lethal hit clamps health to 0, sets status 6 and stops shooting.
     */
    public static void damagePlayer(byte amount)
    {
        if(shieldTimer > 0)
            return;
        player.health -= amount;
        if(player.health > 0)
        {
            player.shield = 9;
        } else
        {
            player.health = 0;
            player.status = 6;
            shooting = false;
        }
    }

    /**
     * On death the enemy's score is added and a drop table chosen by enemy type spawns pickups
     * around its position. A survivor has armor set to 4 only when its armor was 0, so a running
     * armor value is not restarted.
     */
    public static void damageEnemy(Enemy2 enemy, byte amount)
    {
        enemy.health -= amount;
        if(enemy.health <= 0)
        {
            score += enemy.score; //add enemy score on death
            enemy.status = 6; //mark enemy for removal
            int roll;
            switch(enemy.type)
            {
            default:
                break;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // roll is 0 to 99 because nextRandom is non-negative. The exact values 99, 89, 79
                // and 60/70/80/90 give special drops; every other roll goes to the tens-digit
                // table below.
                switch((roll = nextRandom() % 100))
                {
                case 99:
                    spawnPickup(enemy.posX, enemy.posY, 0, 10);
                    break;

                case 89:
                    spawnPickup(enemy.posX, enemy.posY, 1, 1);
                    break;

                case 79:
                    spawnPickup(enemy.posX, enemy.posY, 2, 0);
                    break;

                case 70:
                case 60:
                case 80:
                case 90:
                    spawnPickup(enemy.posX, enemy.posY, 3, 500 + enemy.type * 200);
                    break;

                default:
                    // higher tens digit drops more pickups around the enemy
                    switch(roll / 10)
                    {
                    // Tens 0 to 4 fall through, so roll 37 gives four pickups: at (+900,-900),
                    // (-900,+900), (+900,+900) and the centre, each worth 50 + type*10, which is
                    // 70 for type 2. Tens 5 gives one type-5 pickup, and the remaining rolls from
                    // 61 up give nothing.
                    case 4:
                        spawnPickup(enemy.posX - 900, enemy.posY - 900, 4, 50 + enemy.type * 10);
                        // falls through
                    case 3:
                        spawnPickup(enemy.posX + 900, enemy.posY - 900, 4, 50 + enemy.type * 10);
                        // falls through
                    case 2:
                        spawnPickup(enemy.posX - 900, enemy.posY + 900, 4, 50 + enemy.type * 10);
                        // falls through
                    case 1:
                        spawnPickup(enemy.posX + 900, enemy.posY + 900, 4, 50 + enemy.type * 10);
                        // falls through
                    case 0:
                        spawnPickup(enemy.posX, enemy.posY, 4, 50 + enemy.type * 10);
                        break;

                    case 5:
                        spawnPickup(enemy.posX, enemy.posY, 5, 0);
                        break;
                    }
                    break;
                }
                break;

            case 6:
                spawnPickup(enemy.posX - 1000, enemy.posY - 2000, 2, 0);
                spawnPickup(enemy.posX, enemy.posY, 7, 0);
                spawnPickup(enemy.posX + 1000, enemy.posY + 2000, 0, 10);
                break;

            case 7:
                // Two independent draws. When the first draw is 0 modulo 3, a type-0 pickup drops.
                // Otherwise a second draw picks type 6 when its remainder is 1 and type 3 when it
                // is 0 or 2.
                if(nextRandom() % 3 == 0)
                {
                    spawnPickup(enemy.posX, enemy.posY, 0, 10);
                    break;
                }
                if(nextRandom() % 3 == 1)
                    spawnPickup(enemy.posX, enemy.posY, 6, 0);
                else
                    spawnPickup(enemy.posX, enemy.posY, 3, 500 + enemy.type * 200);
                break;

            // Always drops two pickups, plus two more or one more depending on a coin flip; the
            // type-0 pickup at (+1000,+2000) is spawned on both branches.
            case 8:
                spawnPickup(enemy.posX - 1000, enemy.posY + 2000, 1, 1);
                spawnPickup(enemy.posX, enemy.posY, 3, 500 + enemy.type * 200);
                if(nextRandom() % 2 == 0)
                {
                    spawnPickup(enemy.posX - 1000, enemy.posY - 2000, 7, 0);
                    spawnPickup(enemy.posX + 1000, enemy.posY + 2000, 0, 10);
                } else
                {
                    spawnPickup(enemy.posX + 1000, enemy.posY + 2000, 0, 10);
                }
                break;
            }
            return;
        }
        if(enemy.armor == 0)
            enemy.armor = 4;
    }

    /**
     * Uses the first null slot of the 10-slot pickup pool. A drop spawned while the pool is full
     * is lost, which can happen because one death can spawn up to five pickups.
     */
    private static void spawnPickup(int x, int y, int type, int value)
    {
        for(int index = 0; index < pickups.length; index++)
            if(pickups[index] == null)
            {
                pickups[index] = new Enemy(x, y, type, value);
                pickupCount++;
                break;
            }

    }

    /**
     * Switches state and sets up that state's images. Entering 4 loads the menu art and frees the
     * stage layers; 12 and 16 free the layers and drop the continue save; 2 and 18 free the menu
     * art; 5 frees the menu art and loads the layers for stageIndex; 15 resets name entry. Other
     * states only change the number.
     */
    public final void setState(byte newState)
    {
        state = newState;
        switch(state)
        {
        case 4:
            clearLayers();
            menuWord = new Sprite("/menuword.png", 8, 0, 0);
            menuSelect = loadImage("/menuselect.png");
            optionImage = loadImage("/option.png");
            rankImage = loadImage("/rank.png");
            break;
        case 12:
        case 16:
            clearLayers();
            hasSave = false;
            break;
        case 2:
            clearMenuImages();
            break;
        case 18:
            clearMenuImages();
            break;
        case 5:
            clearMenuImages();
            loadLayers();
            break;
        case 15:
            nameChars = (new char[] {
                '_', '_', '_'
            });
            nameCursor = 0;
            letterIndex = 0;
            break;
        }
        // Clearing input last means the key that caused the change is not seen again by the new
        // state's screen.
        clearKeys();
    }

    /**
     * Enters state 13 directly rather than through setState, so no images are loaded or freed and
     * keys stay as they are until drawTransition calls setState(pendingState) after ten frames.
     */
    public final void startTransition(byte pendingState)
    {
        state = 13;
        this.pendingState = pendingState;
        transitionStep = 10;
        // Yields 1, 2 or 3 and never 0, so at least one bar direction is drawn.
        transitionPattern = (byte)(nextRandom() % 3 + 1);
    }

    public final synchronized void startThread()
    {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * run compares the current thread with this field on every pass, so clearing it ends the loop
     * after the frame in progress.
     */
    public final synchronized void stopThread()
    {
        thread = null;
    }

    /**
     * Each pass repaints synchronously when the canvas is visible, then waits for whatever is left
     * of a 100 ms frame. A 30 ms paint leads to a 70 ms wait; a paint of 100 ms or more only
     * yields. Exceptions are swallowed, so one bad frame does not end the loop.
     */
    public void run()
    {
        Thread current = Thread.currentThread();
        while(current == thread) 
        {
            try
            {
                frameTick = (byte)(frameTick + 1);
                frameTick = frameTick >= 120 ? (byte)0 : frameTick;
                frameStartMs = System.currentTimeMillis();
                if(isShown())
                {
                    repaint();
                    serviceRepaints();
                }
                frameStartMs = System.currentTimeMillis() - frameStartMs;
                if(frameStartMs < 100L)
                {
                    // Object.wait needs this object's monitor, hence the synchronized block; the
                    // wait ends early if this object is notified.
                    synchronized(this)
                    {
                        wait(100L - frameStartMs);
                    }
                } else
                {
                    Thread.yield();
                }
            }
            catch(Exception ex)
            { }
        }
    }

    /**
     * Each key sets one bit. Digits 0 to 9 (codes 48 to 57) set bits 0 to 9, '#' sets bit 16, '*'
     * bit 15, and codes 21, 22 and 20 set bits 17, 18 and 19. Game actions set left 10, up 11,
     * right 12, down 13 and fire 14, and both switches run, so one key can set two bits.
     */
    public void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        case 48:
            keysDown |= 1;
            break;

        case 49:
            keysDown |= 2;
            break;

        case 50:
            keysDown |= 4;
            break;

        case 51:
            keysDown |= 8;
            break;

        case 52:
            keysDown |= 0x10;
            break;

        case 53:
            keysDown |= 0x20;
            break;

        case 54:
            keysDown |= 0x40;
            break;

        case 55:
            keysDown |= 0x80;
            break;

        case 56:
            keysDown |= 0x100;
            break;

        case 57:
            keysDown |= 0x200;
            break;

        case 35:
            keysDown |= 0x10000;
            break;

        case 42:
            keysDown |= 0x8000;
            break;

        case 21:
            keysDown |= 0x20000;
            break;

        case 22:
            keysDown |= 0x40000;
            break;

        case 20:
            keysDown |= 0x80000;
            break;
        }
        switch(getGameAction(keyCode))
        {
        case LEFT:
            keysDown |= 0x400;
            break;

        case UP:
            keysDown |= 0x800;
            break;

        case FIRE:
            keysDown |= 0x4000;
            break;

        case DOWN:
            keysDown |= 0x2000;
            break;

        case RIGHT:
            keysDown |= 0x1000;
            break;
        }
        // keysPressed receives every held bit, not just the new one, so a key still held from
        // before counts as pressed again. Those bits are used up one at a time by wasKeyPressed
        // and consumeKey.
        keysPressed = keysDown;
    }

    /**
     * Clears the bits that keyPressed set, each mask being the complement of its bit (-2 is ~1,
     * -1025 is ~0x400). keysPressed is left alone, so a quick tap is still seen once.
     */
    public void keyReleased(int keyCode)
    {
        switch(keyCode)
        {
        case 48:
            keysDown &= -2;
            break;

        case 49:
            keysDown &= -3;
            break;

        case 50:
            keysDown &= -5;
            break;

        case 51:
            keysDown &= -9;
            break;

        case 52:
            keysDown &= -17;
            break;

        case 53:
            keysDown &= -33;
            break;

        case 54:
            keysDown &= -65;
            break;

        case 55:
            keysDown &= -129;
            break;

        case 56:
            keysDown &= -257;
            break;

        case 57:
            keysDown &= -513;
            break;

        case 35:
            keysDown &= -65537;
            break;

        case 42:
            keysDown &= -32769;
            break;

        case 21:
            keysDown &= -131073;
            break;

        case 22:
            keysDown &= -262145;
            break;

        case 20:
            keysDown &= -524289;
            break;
        }
        switch(getGameAction(keyCode))
        {
        case LEFT:
            keysDown &= -1025;
            break;

        case UP:
            keysDown &= -2049;
            break;

        case FIRE:
            keysDown &= -16385;
            break;

        case DOWN:
            keysDown &= -8193;
            break;

        case RIGHT:
            keysDown &= -4097;
            break;

        default:
            return;
        }
    }

    /**
     * True while the key is held or while a press is still pending. A pending press is used up,
     * but the held bit keeps returning true on later calls until the key is released.
     */
    public final boolean wasKeyPressed(byte key)
    {
        if((keysPressed >>> key & 1) == 1)
        {
            keysPressed &= ~(1 << key);
            return true;
        }
        if((keysDown >>> key & 1) == 1)
            return true;
        else
            return false;
    }

    /**
     * Reports only a pending press and clears both the pending and held bits, so holding a key
     * gives a single true until the key is pressed again.
     */
    public final boolean consumeKey(byte key)
    {
        if((keysPressed >>> key & 1) == 1)
        {
            keysPressed &= ~(1 << key);
            keysDown &= ~(1 << key);
            return true;
        } else
        {
            return false;
        }
    }

    public final void clearKeys()
    {
        keysPressed = 0;
        keysDown = 0;
    }

    /**
     * The form is built once and reused until its Back command discards it. State 4 is set so the
     * menu is active when the canvas is shown again.
     */
    public final void showAbout()
    {
        if(aboutForm == null)
        {
            aboutForm = new Form(GameData.getString(8));
            aboutForm.append(GameData.getString(7));
            aboutForm.addCommand(new Command(GameData.getString(16), Command.BACK, 1));
            aboutForm.setCommandListener(this);
        }
        midlet.display.setCurrent(aboutForm);
        setState((byte)4);
    }

    public void commandAction(Command c, Displayable d)
    {
        if(d == aboutForm && c.getCommandType() == Command.BACK)
        {
            midlet.display.setCurrent(this);
            aboutForm = null;
        }
    }

    /**
     * Called by MIDP when the canvas leaves the screen. During play (state 5) the game moves to
     * state 17; any other state returns to the menu and loses the continue save.
     */
    public void hideNotify()
    {
        if(state == 5)
        {
            setState((byte)17);
        } else
        {
            setState((byte)4);
            hasSave = false;
        }
    }

    /**
     * Shows two logo images of 25 frames each. An image is loaded at step 0 or 25, drawn centred
     * on a white 176x208 fill on that frame only and then dropped, so later frames of that phase
     * draw nothing. Any key skips ahead, steps 0 to 24 jumping to 25 and steps 25 to 49 jumping to
     * 50; at 50 state 11 is entered.
     */
    public final void drawLogo(Graphics g)
    {
        if(keysPressed != 0 || keysDown != 0)
            logoStep = logoStep >= 25 ? (byte)50 : (byte)25;
        if(logoStep >= 50)
        {
            if(logoImage != null)
            {
                logoImage = null;
                System.gc();
            }
            logoStep = 0;
            setState((byte)11);
            return;
        }
        switch(logoStep)
        {
        case 0:
            logoImage = loadImage("/logo_0.png");
            break;
        case 25:
            logoImage = loadImage("/logo_1.png");
            break;
        }
        if(logoImage != null)
        {
            g.setColor(0x00ffffff);
            g.fillRect(0, 0, 176, 208);
            g.drawImage(logoImage, 88, 104, 3);
            logoImage = null;
        }
        logoStep++;
    }

    /**
     * Draws the image twice, one copy with its top-left at scrollX (anchor 20) and one with its
     * top-right there (anchor 24), so a 176-pixel-wide image covers the screen without a gap.
     * scrollX moves 2 pixels per call and wraps at 176.
     */
    public final void drawScrollingBackground(Graphics g, boolean scroll, Image back)
    {
        g.drawImage(back, scrollX, 0, 20);
        g.drawImage(back, scrollX, 0, 24);
        if(!scroll)
            return;
        scrollX += 2;
        if(scrollX >= 176)
            scrollX = 0;
    }

    /**
     * Fire (bit 14) or bit 18 activates menuIndex, and up and down move it with wraparound over
     * GameData.menuEntries.length. Entry 1 acts only when hasSave is true, and entry 0 restarts at
     * stage 0.
     */
    public final void drawMenu(Graphics g)
    {
        drawScrollingBackground(g, true, backImage);
        if(keysPressed != 0)
        {
            boolean drawContinue = false;
            if(wasKeyPressed((byte)14) || wasKeyPressed((byte)18))
            {
                switch(menuIndex)
                {
                case 0:
                    stageIndex = 0;
                    setState((byte)18);
                    break;
                case 2:
                    setState((byte)14);
                    break;
                case 3:
                    setState((byte)9);
                    break;
                case 4:
                    setState((byte)8);
                    break;
                case 5:
                    stopThread();
                    WRAPPER.exit(midlet);
                    break;
                case 1:
                    if(hasSave)
                        setState((byte)5);
                    break;
                }
                // When an entry acted, this frame skips drawing, because some target states free
                // menuWord and menuSelect, which the drawing below uses.
                if(menuIndex != 1 || hasSave)
                    drawContinue = true;
            } else
            if(wasKeyPressed((byte)11))
            {
                menuIndex--;
                if(menuIndex < 0)
                    menuIndex = (byte)(GameData.menuEntries.length - 1);
            } else
            if(wasKeyPressed((byte)13))
            {
                menuIndex++;
                if(menuIndex == GameData.menuEntries.length)
                    menuIndex = 0;
            }
            // Clearing all keys makes one press move the cursor one entry, even while the key
            // stays held.
            clearKeys();
            if(drawContinue)
                return;
        }
        // The cursor and the labels are spaced 29 pixels apart. Without a save, entry 1 is drawn
        // with frame 7 in place of frame 1, at the same y of 40.
        g.drawImage(menuSelect, 88, 7 + menuIndex * 29, 17);
        for(int index = 0; index < GameData.menuEntries.length; index++)
            if(index == 1 && !hasSave)
                menuWord.drawFrame(7, g, 50, 40);
            else
                menuWord.drawFrame(index, g, 50, 11 + index * 29);

    }

    private void clearMenuImages()
    {
        menuWord = null;
        menuSelect = null;
        optionImage = null;
        rankImage = null;
    }

    /**
     * Bit 17, bit 18 or fire returns to the menu, and left or right flips hardMode. The chosen
     * difficulty label is white and the other grey.
     */
    public final void drawOptions(Graphics g)
    {
        drawScrollingBackground(g, true, backImage);
        if(wasKeyPressed((byte)17) || wasKeyPressed((byte)18) || wasKeyPressed((byte)14))
        {
            setState((byte)4);
            return;
        }
        if(wasKeyPressed((byte)10) || wasKeyPressed((byte)12))
            hardMode = !hardMode;
        clearKeys();
        if(optionImage == null)
            optionImage = loadImage("/option.png");
        g.drawImage(optionImage, 88, 104, 3);
        g.drawString(GameData.getString(22), 88, 74, 17);
        g.setColor(hardMode ? 0x00ffffff : 0x00888888);
        g.drawString(GameData.getString(24), 106, 104, 17);
        g.setColor(!hardMode ? 0x00ffffff : 0x00888888);
        g.drawString(GameData.getString(23), 70, 104, 17);
    }

    /**
     * Any pending key goes to the menu and frees the cover image. The prompt is drawn only on even
     * frameTick values, so it blinks.
     */
    public final void drawTitle(Graphics g)
    {
        if(keysPressed != 0)
        {
            setState((byte)4);
            coverImage = null;
            return;
        }
        if(coverImage == null)
            coverImage = loadImage("/cover.png");
        if(coverImage != null)
            g.drawImage(coverImage, 0, 0, 20);
        if(frameTick % 2 == 0)
        {
            g.setColor(0x00ffffff);
            g.drawString(GameData.getString(11), 88, 178, 17);
        }
    }

    /**
     * The pending state is entered after ten drawn frames. Bars are 2 pixels wide and 16 apart: 11
     * columns span 176 and 13 rows span 208. They are offset by (10 - step) << 1, which is 0 at
     * step 10 and 18 at step 1, so each frame draws the grid at a new offset.
     */
    public final void drawTransition(Graphics g)
    {
        if(transitionStep == 0)
        {
            setState(pendingState);
            return;
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        if((transitionPattern & 1) == 1)
        {
            for(int index = 0; index < 11; index++)
                g.fillRect((10 - transitionStep << 1) + index * 16, 0, 2, 208);

        }
        if((transitionPattern >> 1 & 1) == 1)
        {
            for(int index = 0; index < 13; index++)
                g.fillRect(0, (10 - transitionStep << 1) + index * 16, 176, 2);

        }
        transitionStep--;
    }

    /**
     * Lists ranks 1 to 5 only; the sixth entry is the scratch slot for a new score and is never
     * shown.
     */
    public final void drawRank(Graphics g)
    {
        drawScrollingBackground(g, true, backImage);
        if(wasKeyPressed((byte)18) || wasKeyPressed((byte)17) || wasKeyPressed((byte)14))
        {
            setState((byte)4);
            return;
        }
        if(rankImage == null)
            rankImage = loadImage("/rank.png");
        g.drawImage(rankImage, 20, 10, 20);
        g.setColor(0xff0000);
        for(int index = 0; index < 5; index++)
        {
            g.drawString(String.valueOf(index + 1), 28, 65 + index * 25, 20);
            g.drawString(rankNames[index], 57, 65 + index * 25, 20);
            g.drawString(String.valueOf(rankScores[index]), 151, 65 + index * 25, 24);
        }

    }

    /**
     * Recursive quicksort of the inclusive range low..high into descending score order, pivoting
     * on the first score and swapping names alongside scores so each pair stays together. For
     * 5000, 30000, 1000, the first pass swaps slots 0 and 1, and the recursion on 1..2 leaves
     * 30000, 5000, 1000.
     */
    private void sortRanks(int low, int high)
    {
        int lo = low;
        int hi = high;
        int pivot = rankScores[lo];
        while(lo < hi)
        {
            while(rankScores[lo] > pivot)
                lo++;
            while(rankScores[hi] < pivot)
                hi--;
            if(lo <= hi)
            {
                int temp = rankScores[lo];
                rankScores[lo] = rankScores[hi];
                rankScores[hi] = temp;
                String tempName = rankNames[lo];
                rankNames[lo] = rankNames[hi];
                rankNames[hi] = tempName;
                lo++;
                hi--;
            }
        }
        if(hi > low)
            sortRanks(low, hi);
        if(lo < high)
            sortRanks(lo, high);
    }

    /**
     * Reads the five name/score pairs written by saveRank into new six-entry arrays, leaving the
     * sixth as null and 0 for the next new score. It returns true whenever a rank record exists;
     * false lets the constructor install the defaults.
     */
    private boolean loadRank()
    {
        byte[] data;
        if((data = GameData.saveOrLoadRecord(true, null, "rank")) != null)
        {
            rankNames = new String[6];
            rankScores = new int[6];
            try
            {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);
                for(int index = 0; index < rankNames.length - 1; index++)
                {
                    rankNames[index] = dataIn.readUTF();
                    rankScores[index] = dataIn.readInt();
                }
                byteIn.close();
                dataIn.close();
            }
            catch(Exception ex)
            { }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Sorts all six entries, then writes only the first five, so the lowest score is dropped. With
     * the defaults and a new 2500 in slot 5 replacing 1000, the sort gives 30000, 20000, 10000,
     * 5000, 2500, 2000, and 2000 is not saved.
     */
    private void saveRank()
    {
        sortRanks(0, rankNames.length - 1);
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            for(int index = 0; index < rankNames.length - 1; index++)
            {
                dataOut.writeUTF(rankNames[index]);
                dataOut.writeInt(rankScores[index]);
            }
            GameData.saveOrLoadRecord(false, byteOut.toByteArray(), "rank");
            dataOut.close();
            byteOut.close();
        }
        catch(Exception ex)
        { }
    }

    /**
     * Letter grid of 28 cells, seven per row: 0 to 25 are A to Z (index + 65), 26 is underscore
     * and 27 is Back. Left and right step by one and up and down by one row, all wrapping modulo
     * 28; up from 3 (D) gives -4 + 28 = 24 (Y).
     */
    public final void drawNameEntry(Graphics g)
    {
        drawScrollingBackground(g, true, backImage);
        if(keysPressed != 0)
        {
            boolean drawContinue = false;
            // Bit 17, bit 19 or key 5 picks the highlighted cell. The cursor advances up to
            // position 2 and then stays, so later picks overwrite the last character, while Back
            // only moves the cursor left.
            if(wasKeyPressed((byte)17) || wasKeyPressed((byte)19) || wasKeyPressed((byte)5))
            {
                if(letterIndex == 26) //underscore
                {
                    nameChars[nameCursor] = '_';
                    if(nameCursor < 2)
                        nameCursor++;
                } else
                if(letterIndex == 27)
                {
                    if(nameCursor > 0)
                        nameCursor--;
                } else
                {
                    nameChars[nameCursor] = (char)(letterIndex + 65);
                    if(nameCursor < 2)
                        nameCursor++;
                }
            } else
            if(wasKeyPressed((byte)18))
            {
                setState((byte)14);
                rankNames[rankNames.length - 1] = String.valueOf(nameChars);
                rankScores[rankScores.length - 1] = score;
                saveRank();
                nameChars = null;
                drawContinue = true;
            } else
            if(wasKeyPressed((byte)10))
            {
                letterIndex--;
                if(letterIndex < 0)
                    letterIndex = 27;
            } else
            if(wasKeyPressed((byte)12))
            {
                letterIndex++;
                if(letterIndex >= 28)
                    letterIndex = 0;
            } else
            if(wasKeyPressed((byte)11))
            {
                letterIndex -= 7;
                if(letterIndex < 0)
                    letterIndex = (byte)(letterIndex + 28);
            } else
            if(wasKeyPressed((byte)13))
            {
                letterIndex += 7;
                if(letterIndex >= 28)
                    letterIndex = (byte)(letterIndex - 28);
            }
            clearKeys();
            if(drawContinue)
                return;
        }
        g.setColor(0xff0000);
        g.drawString(GameData.getString(21), 15, 15, 20);
        // The character under the cursor is drawn only on even ticks, so it blinks.
        for(int index = 0; index < 3; index++)
            if(index != nameCursor || frameTick % 2 == 0)
            {
                g.drawChar(nameChars[index], 100 + index * 15, 15, 20);
            }

        // The highlighted cell is drawn white, and the colour is set back to red afterwards, so
        // only that cell changes colour.
        for(int index = 0; index < 28; index++)
        {
            if(index == letterIndex)
                g.setColor(0x00ffffff);
            switch(index)
            {
            case 26:
                g.drawChar('_', 15 + index % 7 * 22, 50 + (index / 7) * 30, 20);
                break;

            case 27:
                g.drawString("Back", 9 + index % 7 * 22, 50 + (index / 7) * 30, 20);
                break;

            default:
                g.drawChar((char)(index + 65), 15 + index % 7 * 22, 50 + (index / 7) * 30, 20);
                break;
            }
            if(index == letterIndex)
                g.setColor(0xff0000);
        }

        // Soft-key labels, anchored bottom-left (36) and bottom-right (40).
        g.setColor(0x001e81);
        g.drawString("Select", 12, 200, 36);
        g.drawString("OK", 164, 200, 40);
    }
}
