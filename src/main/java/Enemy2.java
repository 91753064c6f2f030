/*
 * Defines one game unit class that serves as both the player ship (type 100) and every enemy or
 * boss, all in fixed-point coordinates of hundredths of a pixel. Each constructor sets the type
 * first and then calls loadUnitData, which turns the per-type tables into size, speed, damage,
 * health, gun offsets and a weapons array. Each frame, update runs the movement and firing script
 * chosen by pattern and driven by stateTime, then checks contact with GameScreen2.player. Enemy
 * shots go through spawnEffect into GameScreen2.effects. The player's shots go through animate and
 * spawnBullet into GameScreen2.bullets, using the weapons configured by setupWeapons.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Most shared game state, such as the player, the shot arrays, the random source and the
 * difficulty flags, lives in static fields of GameScreen2, which this class reads and writes
 * directly.
 */
public final class Enemy2 extends Sprite2 {
	/**
	 * Hit points from the type table, with a bonus in hard mode; the enemy constructors derive
	 * score from it.
	 */
	public short health;
    /**
     * Read on the player during contact checks, where any nonzero value blocks contact damage; the
     * player constructor starts it at 40.
     */
    public byte armor;
    
    /**
     * Like armor, a nonzero value on the player blocks contact damage in update.
     */
    public byte shield;
    
    public int score;
    
    /**
     * Reset to 0 by loadUnitData each time unit data is loaded.
     */
    public byte hitFlash;
    
    /**
     * Swings between -2 and 2 in animate; one player ship uses it to fan its side shots.
     */
    private byte bobPhase = 0;
    /**
     * Direction flag for bobPhase, flipped whenever bobPhase reaches either end.
     */
    private boolean bobUp = true;
    /**
     * Movement and firing script that update switches on; it is independent of type, so one unit
     * type can follow several scripts.
     */
    private byte pattern;
    /**
     * Frame counter for the current script. Entry patterns start it at -20, so their first twenty
     * frames fall in the "stateTime < 0" or "< 12" slide-in branches.
     */
    private short stateTime;
    /**
     * One Position per row of the weapon table in loadUnitData; index 0 is the default gun for
     * fire and the no-weapon check in update.
     */
    private Position[] weapons;
    /**
     * Set to 1 by loadUnitData, so enemies that gate their shots on ammo fire at most once.
     */
    private byte maxAmmo;
    private byte ammo;
    /**
     * Gun muzzle offsets from the unit centre in hundredths of a pixel, one pair per gun index
     * passed to spawnBullet or spawnEffect.
     */
    private short[] offsetX;
    private short[] offsetY;

    // Player ship (unit type 100)
    public Enemy2(int x, int y) {
        // The start position is fixed 20 px left of the origin at y 90 px, whatever arguments are
        // passed.
        this.posX = -2000;
        this.posY = 9000;
        this.type = 100;
        // shipType must be set before loadUnitData, because the type 100 table row and the gun
        // offsets depend on it.
        GameScreen2.shipType = GameScreen2.shipSelect ? (byte)0 : (byte)1;
        GameScreen2.weaponLevel = 0;
        loadUnitData();
        // Status 5 keeps the player out of the status == 1 contact check that update runs for
        // enemies.
        this.status = 5;
        // Twice the loaded health; with a health of 30 this gives 60.
        GameScreen2.hpTrail = (byte)(this.health << 1);
        GameScreen2.bombCount = 3;
        GameScreen2.respawnTimer = 20;
        this.armor = 40;
        GameScreen2.fireMode = 0;
        // Starting fire interval; setupWeapons overwrites it whenever it is called.
        GameScreen2.fireInterval = 4;
    }

    /**
     * Builds an enemy at an explicit position, used for units that other units spawn during boss
     * scripts.
     */
    public Enemy2(int spawnPattern, byte enemyType, int x, int y, boolean double_) {
        this.type = enemyType;
        this.stateTime = 0;
        this.posX = x;
        this.posY = y;
        loadUnitData();
        // Runs after loadUnitData and replaces the table's vertical speed: 800 when double_ is
        // set, otherwise 0.
        this.velY = double_ ? (short)800 : 0;
        this.stateTime = 0;
        this.pattern = (byte)spawnPattern;
        this.status = 1;
        // Computed after loadUnitData so the hard-mode health bonus raises score too; for example,
        // health 20 gives 200, or 400 with hard mode's 40.
        this.score = health * 10;
        this.ammo = maxAmmo;
    }

    /**
     * Builds an enemy whose start position comes from spawnPattern; loadUnitData must run first,
     * because the positions below add halfWidth.
     */
    public Enemy2(int spawnPattern, byte enemyType) {
    	
    	this.stateTime = 0;
        this.pattern = (byte)spawnPattern;
        this.type = enemyType;
        this.status = 1;
        loadUnitData();
        this.score = this.health * 10;
        this.ammo = this.maxAmmo;
        
        // Patterns not listed here leave the position at its default, and 14 to 20 have no case.
        switch (spawnPattern) {
            case 0: 
            case 1: {
                posX = 19600;
                // randomRange(40, 178) * 100 puts the start y between 40 and 178 px in whole-pixel
                // steps.
                posY = GameScreen2.randomRange(40, 178) * 100;
                // Units starting below 104 px get an upward drift (negative velY) and the rest a
                // downward one, so they move toward the middle.
                if (posY > 10400) {
                	velY = (short)GameScreen2.randomRange(-300, 0);
                } else {
                	velY = (short)GameScreen2.randomRange(0, 300);
                }
                return;
            }
            case 2: {
            	// Adding halfWidth places the unit's left edge at x 176 px; for a halfWidth of
            	// 1000 the centre is 18600.
            	posX = 17600 + halfWidth;
            	posY = 4500;
            	return;
            }
            case 3: {
            	posX = 17600 + halfWidth;
            	posY = 7000;
            	break;
            }
            case 4: {
            	posX = 17600 + halfWidth;
            	posY = 9500;
            	return;
            }
            case 5: {
            	posX = 17600 + halfWidth;
            	posY = 12000;
            	break;
            }
            case 6: {
            	posX = 17600 + halfWidth;
            	posY = 14500;
            	return;
            }
            case 7: {
            	posX = 17600 + halfWidth;
            	posY = 18000;
            	break;
            }
            case 8: {
            	posX = 17600 + halfWidth;
            	posY = 20000;
                return;
            }
            case 9: {
            	posX = 17600 + halfWidth;
            	posY = 1000;
            	break;
            }
            case 10: {
            	// Starting at -20 gives pattern 10 twenty frames of sliding in before it begins
            	// tracking and firing.
            	stateTime = -20;
            	posX = 17600 + halfWidth;
            	posY = GameScreen2.randomRange(40, 178) * 100;
                return;
            }
            case 11: {
            	posX = 17600 + halfWidth;
            	posY = 5000;
            	// Aims once at spawn with 800 as its first argument; update aims again at frame 15
            	// with 600.
            	super.aimAt(800, GameScreen2.player);
            	return;
            }
            case 12: {
            	posX = 17600 + halfWidth;
            	posY = 15400;
            	super.aimAt(800, GameScreen2.player);
                return;
            }
            case 13: {
            	posX = 17600 + halfWidth;
            	posY = 10400;
            	break;
            }
            case 21: {
                // Patterns 21 to 23 all start at the same point off the right edge with a 20-frame
                // entry delay; update tells them apart.
                this.stateTime = -20;
                posX = 19600;
                posY = 10400;
                return;
            }
            case 22: {
                this.stateTime = -20;
                posX = 19600;
                posY = 10400;
                return;
            }
            case 23: {
                this.stateTime = -20;
                posX = 19600;
                posY = 10400;
                return;
            }
        }
    }

    /**
     * The sprite to draw is passed in, and positions are divided by 100 to get pixels.
     */
    public final void draw(Graphics graphics, Sprite sprite) {
        switch (this.type) {
            case 100: {
                // For the player, the active special weapon's icon is drawn 3 px left of and 20 px
                // above the ship centre before the ship itself.
                if (GameScreen2.specialWeapon == 1) {
                    GameScreen2.specialIcons[0].drawAt(graphics, GameScreen2.player.posX / 100 - 3, GameScreen2.player.posY / 100 - 20);
                } else if (GameScreen2.specialWeapon == 2) {
                    GameScreen2.specialIcons[1].drawAt(graphics, GameScreen2.player.posX / 100 - 3, GameScreen2.player.posY / 100 - 20);
                } else if (GameScreen2.specialWeapon == 3) {
                	// The super icon and its overlay sprite appear only while superTimer is
                	// nonzero.
                	if (GameScreen2.superTimer != 0) {
                		GameScreen2.specialIcons[2].drawAt(graphics, GameScreen2.player.posX / 100 - 3, GameScreen2.player.posY / 100 - 20);
                		GameScreen2.superSprite.drawAt(graphics, GameScreen2.player.posX / 100, GameScreen2.player.posY / 100);
                	}
                }
                sprite.drawAt(graphics, posX / 100, posY / 100);
                return;
            }
        }
        sprite.drawAt(graphics, posX / 100, posY / 100);
    }

    /**
     * Fills size, speed, damage, health, gun offsets and weapons from the tables for this.type.
     * Any exception, including a type or shipType with no row, which leaves array null, is caught
     * and only printed, and the fields after the failing step are left unset.
     */
    private void loadUnitData() {
        try {
            // The ammo limit is the same for every type; the enemy constructors copy it into ammo.
            this.maxAmmo = 1;
            this.hitFlash = 0;
            int[] array = null;
            
            // halfWidth, halfHeight, velX, velY, damage, health, then x/y offset pairs
            switch (this.type) {
            	
                case 0: {
                    array = new int[]{10, 8, 4, 0, 3, 20, 0, 0};
                    break;
                }
                case 1: {
                    array = new int[]{8, 10, 4, 0, 3, 20, 0, 0};
                    break;
                }
                case 2: {
                    array = new int[]{7, 8, 4, 0, 3, 20, 0, 0};
                    break;
                }
                case 3: {
                    array = new int[]{8, 7, 4, 0, 3, 20, -15, -5};
                    break;
                }
                case 4: {
                    array = new int[]{11, 9, 4, 0, 2, 20, -9, 4};
                    break;
                }
                case 5: {
                    array = new int[]{11, 9, 4, 0, 3, 20, 0, 0};
                    break;
                }
                case 6: {
                    array = new int[]{10, 10, 3, 0, 2, 300, 2, -3};
                    break;
                }
                case 7: {
                    array = new int[]{11, 11, 3, 0, 3, 40, 0, 0};
                    break;
                }
                case 8: {
                	array = new int[]{14, 13, 3, 0, 4, 300, -8, -20};
                    break;
                }
                case 9: {
                	array = new int[]{10, 8, 4, 4, 5, 30, 0, 0};
                    break;
                }
                case 10: {
                	array = new int[]{6, 8, 3, 3, 5, 30, 0, 0};
                    break;
                }
                case 11: {
                	array = new int[]{22, 17, 2, 0, 5, 700, -26, -1};
                    break;
                }
                case 12: {
                	array = new int[]{14, 20, 2, 2, 5, 800, -23, 4, -22, -30};
                    break;
                }
                case 13: {
                	array = new int[]{18, 15, 2, 2, 5, 1000, -30, 0};
                    break;
                }
                case 100: {
                    if (GameScreen2.shipType == 0) {
                    	// Each player row holds six gun pairs: the main gun, a nose gun, and four
                    	// side guns whose positions are drawn at random each time data loads.
                    	array = new int[]{10, 8, 2, 2, 5, 30, 8, 4, 3, -20, GameScreen2.randomRange(40, 60), -16, GameScreen2.randomRange(40, 60), 16, GameScreen2.randomRange(30, 40), -40, GameScreen2.randomRange(30, 40), 40};
                        break;
                    }
                    if (GameScreen2.shipType == 1) {
                    	array = new int[]{10, 10, 2, 2, 5, 30, 9, 4, 3, -20, GameScreen2.randomRange(60, 80), -24, GameScreen2.randomRange(60, 80), 24, GameScreen2.randomRange(40, 55), -56, GameScreen2.randomRange(40, 55), 56};
                        break;
                    }
                    break;
                }
            }
            
            // Table values are in pixels and are scaled by 100 into the fixed-point units the rest
            // of the class uses.
            this.halfWidth = (short)(array[0] * 100);
            this.halfHeight = (short)(array[1] * 100);
            this.velX = (short)(array[2] * 100);
            this.velY = (short)(array[3] * 100);
            // Hard mode adds 2 damage to every type, adds 200 health to types 11 to 13 and 20 to
            // the other enemies, and leaves the player's health unchanged.
            if (GameScreen2.hardMode) {
                this.damage = (byte)(array[4] + 2);
                switch (this.type) {
                    case 11:
                    case 12:
                    case 13: {
                        this.health = (short)(array[5] + 200);
                        break;
                    }
                    case 100: {
                        this.health = (short)array[5];
                        break;
                    }
                    default: {
                        this.health = (short)(array[5] + 20);
                        break;
                    }
                }
            } else {
                this.damage = (byte)array[4];
                this.health = (short)array[5];
            }
            // Entries after the first six are x/y pairs, so an 8-entry row gives one gun, type
            // 12's 10 entries give two, and the player's 18 give six.
            final int n = (array.length - 6) / 2;
            this.offsetX = new short[n];
            this.offsetY = new short[n];
            for (int j = 0; j < n; ++j) {
                this.offsetX[j] = (short)(array[6 + (j << 1)] * 100);
                this.offsetY[j] = (short)(array[6 + (j << 1) + 1] * 100);
            }
            
            // Each row gives the three Position constructor arguments for one weapon; update
            // treats a first weapon with bulletType -1 as no gun.
            byte[][] array2 = null;           
            switch (this.type) {
            	case 3: {
            		array2 = new byte[][] { { 10, 7, 7 } };
            		break;
            	}
                case 4: {
            		array2 = new byte[][] { { 5, 5, 9 } };
            		break;
                }
                case 6: {
            		array2 = new byte[][] { { 6, 4, 6 }, { 7, 4, 6 } };
                	break;
                }
                case 8: {
            		array2 = new byte[][] { { 8, 4, 6 }, { 9, 4, 6 } };
                	break;
                }
                case 12: {
            		array2 = new byte[][] { { 11, 4, 14 }, { 12, 5, 10 } };
                    break;
                }
                case 13: {
                	array2 = new byte[][] { { 8, 4, 6 }, { 9, 4, 6 }, { 14, 5, 12 } };
                    break;
                }
            	case 100: {
            		// The player's six rows are indexed directly by setupWeapons and animate, so
            		// their order must match those indices.
            		array2 = new byte[][] { { 0, 15, 10 },
                    { 1, 20, 10 },
                    { 2, 30, 10 },
                    { 3, 30, 4 },
                    { 4, 15, 8 },
                    { 13, 15, 10 } };
                    break;
                }
            	default: {
            		// Types without a listed row get a single placeholder weapon, so weapons[0]
            		// always exists for the checks in update.
            		array2 = new byte[][] { { -1, 0, 0 } };
            		break;
            	}
            }
            
            this.weapons = new Position[array2.length];
            for (int k = 0; k < this.weapons.length; ++k) {
                this.weapons[k] = new Position(array2[k][0], array2[k][1], array2[k][2]);
            }
        } catch (Exception ex) {
            System.out.println("Load unit data error.");
        }
    }

    /**
     * Advances one frame for an enemy: it moves and fires according to pattern, sets status to 0
     * when the unit leaves the screen, and then resolves contact with the player. Units with
     * status 0 or 6 are skipped.
     */
    public final void update() {
        if (this.status == 6 || this.status == 0) {
            return;
        }
        switch (this.pattern) {
        	
            case 0: 
            case 1: {
                // velX is subtracted, so a positive table speed moves the unit left; velY is used
                // as set by the constructor.
                this.posX -= this.velX;
                this.posY += this.velY;
                // A shot needs nextRandom() % 10 to be zero, a real weapon and ammo left; with
                // ammo 1 each unit fires at most once.
                if (GameScreen2.nextRandom() % 10 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
                    // Pattern 1 passes -1 as the angle and pattern 0 passes 180.
                    this.fire((this.pattern == 1) ? -1 : 180);
                    --this.ammo;
                }
                if (this.isOffscreen(7)) {
                    this.status = 0;
                }
                ++this.stateTime;
                break;
            }
            case 2: 
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // A fixed 3 px per frame leftward, whatever the unit's table speed.
                this.posX -= 300;
                if (GameScreen2.nextRandom() % 5 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
                	this.fire(180);
                    --this.ammo;
                }
                if (this.isOffscreen(1)) {
                    this.status = 0;
                }
                ++this.stateTime;
                break;
            }
            case 8: {
                // For the first 50 frames the unit climbs up and left, 2 px across and 3 px up per
                // frame, then turns down and left; pattern 9 is the vertical mirror of this.
                if (this.stateTime < 50) {
                    this.posX -= 200;
                    this.posY -= 300;
                }
                else {
                    this.posX -= 300;
                    this.posY += 200;
                }
                if (GameScreen2.nextRandom() % 8 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
                    this.fire(-1);
                    --this.ammo;
                }
                if (this.isOffscreen(1)) {
                    this.status = 0;
                }
                ++this.stateTime;
                break;
            }
            case 9: {
                if (this.stateTime < 50) {
                    this.posX -= 200;
                    this.posY += 300;
                }
                else {
                    this.posX -= 300;
                    this.posY -= 200;
                }
                if (GameScreen2.nextRandom() % 8 == 0 && this.weapons[0].bulletType != -1 && this.ammo > 0) {
                    this.fire(-1);
                    --this.ammo;
                }
                if (this.isOffscreen(1)) {
                    this.status = 0;
                }
                ++this.stateTime;
                break;
            }
            case 10: {
                // During the entry delay the unit only slides left 3 px per frame.
                if (this.stateTime < 0) {
                    this.posX -= 300;
                }
                else {
                    // Every 10 frames the vertical speed is set toward the player's current y at 2
                    // px per frame, so the unit tracks the player in steps.
                    if (this.stateTime % 10 == 0) {
                        this.velY = (short)((this.posY < GameScreen2.player.posY) ? 200 : -200);
                    }
                    this.posY += this.velY;
                    // Frames divisible by 9 take this branch first, so the spread below fires on
                    // multiples of 20 that are not multiples of 9: 20, 40, 60, 80 and 100 in each
                    // 120-frame cycle.
                    if (this.stateTime % 9 == 0 && this.weapons[0].bulletType != -1) {
                        switch (this.type) {
                            case 6: {
                                this.fireAngle(0, 1, -1);
                                break;
                            }
                            case 8: {
                                this.fireAngle(0, 0, 180);
                                break;
                            }
                        }
                    }
                    else if (this.stateTime % 20 == 0 && this.weapons[0].bulletType != -1) {
                        switch (this.type) {
                            case 6: {
                                this.fireSpread(0, 0, new int[] { 180, 150, 210 });
                                break;
                            }
                            case 8: {
                                this.fireSpread(0, 1, new int[] { 180, 120, 240, 210, 150 });
                                break;
                            }
                        }
                    }
                }
                ++this.stateTime;
                // Wrapping at 120 repeats the tracking cycle and never returns to the negative
                // entry phase.
                if (this.stateTime == 120) {
                    this.stateTime = 0;
                    break;
                }
                break;
            }
            case 11: 
            case 12: {
                ++this.stateTime;
                // Frames 1 to 9 move left 3 px; 10 to 14 hold still; frame 15 re-aims; from frame
                // 16 the unit moves by its velocity with an extra 2 px per frame to the right.
                if (this.stateTime < 10) {
                    this.posX -= 300;
                }
                else if (this.stateTime == 15) {
                    super.aimAt(600, GameScreen2.player);
                }
                else if (this.stateTime >= 15) {
                    this.posX += this.velX + 200;
                    this.posY += this.velY;
                }
                if (this.isOffscreen(7)) {
                    this.status = 0;
                    break;
                }
                break;
            }
            case 13: {
                ++this.stateTime;
                // Moves left by velX only; a velY set at spawn is not applied by this pattern.
                this.posX -= this.velX;
                if (this.isOffscreen(7)) {
                    this.status = 0;
                    break;
                }
                break;
            }
            case 21: {
                // Starting from -20, the unit slides left by velX for 32 frames, then runs a timed
                // loop of spawning waves and moving up and back down.
                if (this.stateTime < 12) {
                    this.posX -= this.velX;
                }
                else if (this.stateTime >= 16 && this.stateTime < 33) {
                    // Only frames 16, 24 and 32 satisfy the modulo test, so four pattern-13 type-9
                    // units appear three times at fixed points on the left side.
                    if (this.stateTime % 8 == 0) {
                        GameScreen2.spawnEnemyAt(13, (byte)9, 10000, 4500, true);
                        GameScreen2.spawnEnemyAt(13, (byte)9, 8000, 9000, true);
                        GameScreen2.spawnEnemyAt(13, (byte)9, 8000, 13500, true);
                        GameScreen2.spawnEnemyAt(13, (byte)9, 10000, 18000, true);
                    }
                }
                else if (this.stateTime >= 40 && this.stateTime < 48) {
                    // Only frame 40 is a multiple of 8 in this range, giving one group of three
                    // type-9 units around the boss: above, below and behind it.
                    if (this.stateTime % 8 == 0) {
                        GameScreen2.spawnEnemyAt(11, (byte)9, this.posX, this.posY - 2000, false);
                        GameScreen2.spawnEnemyAt(11, (byte)9, this.posX, this.posY + 2000, false);
                        GameScreen2.spawnEnemyAt(11, (byte)9, this.posX - 4000, this.posY, false);
                    }
                }
                else if (this.stateTime >= 70 && this.stateTime < 80) {
                    // Over these 10 frames the unit moves up 10 × velX and left 5 × velX; frames
                    // 160 to 169 undo both exactly.
                    this.posX -= this.velX >> 1;
                    this.posY -= this.velX;
                }
                else if (this.stateTime >= 110 && this.stateTime < 130) {
                    if (this.stateTime % 8 == 0) {
                        // At frames 112, 120 and 128 the unit also steps down by velX while
                        // spawning a wave.
                        this.posY += this.velX;
                        GameScreen2.spawnEnemyAt(13, (byte)9, 10000, 4500, true);
                        GameScreen2.spawnEnemyAt(13, (byte)9, 8000, 9000, true);
                        GameScreen2.spawnEnemyAt(13, (byte)9, 8000, 13500, true);
                        GameScreen2.spawnEnemyAt(13, (byte)9, 10000, 18000, true);
                    }
                }
                else if (this.stateTime >= 160 && this.stateTime < 170) {
                    this.posX += this.velX >> 1;
                    this.posY += this.velX;
                }
                else if (this.stateTime == 175) {
                    // Set to 14 and then incremented to 15, so the loop resumes just before the
                    // first wave and never repeats the entry slide.
                    this.stateTime = 14;
                }
                ++this.stateTime;
                break;
            }
            case 22: {
                // The entry phase slides left 3 px per frame for 20 frames.
                if (this.stateTime < 0) {
                    this.posX -= 300;
                }
                else if ((this.stateTime >= 35 && this.stateTime < 55) || (this.stateTime >= 90 && this.stateTime < 110) || (this.stateTime >= 145 && this.stateTime < 165) || (this.stateTime >= 200 && this.stateTime < 220)) {
                    // Every third frame two guns fire a pair of shots at 185 and 175; other frames
                    // divisible by 11 use the second weapon from both guns.
                    if (this.stateTime % 3 == 0) {
                        this.fireAngle(0, 0, 185);
                        this.fireAngle(1, 0, 175);
                    }
                    else if (this.stateTime % 11 == 0) {
                        this.fireAngle(0, 1, -1);
                        this.fireAngle(1, 1, -1);
                    }
                }
                else {
                    // Outside the windows, every 12th frame fires an eight-way ring from one of
                    // two gun and weapon pairings, chosen at random.
                    if (this.stateTime % 12 == 0) {
                        if (GameScreen2.nextRandom() % 2 == 0) {
                            this.fireSpread(1, 0, null);
                        }
                        else {
                        	this.fireSpread(0, 1, null);
                        }
                    }
                    // Two 25-frame climbs and two 25-frame descents at 3 px per frame balance out,
                    // so the unit returns to its starting height each cycle.
                    if ((this.stateTime >= 10 && this.stateTime < 35) || (this.stateTime >= 175 && this.stateTime < 200)) {
                        this.posY -= 300;
                    }
                    else if ((this.stateTime >= 65 && this.stateTime < 90) || (this.stateTime >= 120 && this.stateTime < 145)) {
                        this.posY += 300;
                    }
                    else if (this.stateTime >= 220) {
                        this.stateTime = 0;
                    }
                }
                ++this.stateTime;
                break;
            }
            case 23: {
                // Shares pattern 21's timeline for entry and movement, but fires instead of
                // spawning its first wave and adds two sweeping volleys.
                if (this.stateTime < 12) {
                    this.posX -= this.velX;
                }
                else if (this.stateTime >= 16 && this.stateTime < 33) {
                    // In frames 16 to 32, single shots go out every 3rd frame and an eight-way
                    // ring every 7th, through spawnBullet and fireSpread.
                    if (this.stateTime % 3 == 0) {
                    	this.spawnBullet(0, 2, -1, 0);
                    }
                    if (this.stateTime % 7 == 0) {
                    	this.fireSpread(0, 1, null);
                    }
                }
                else if (this.stateTime >= 40 && this.stateTime < 48) {
                    if (this.stateTime % 8 == 0) {
                        GameScreen2.spawnEnemyAt(11, (byte)10, this.posX - 4000, this.posY - 2000, false);
                        GameScreen2.spawnEnemyAt(11, (byte)10, this.posX - 4000, this.posY + 2000, false);
                        GameScreen2.spawnEnemyAt(11, (byte)10, this.posX - 6000, this.posY, false);
                    }
                }
                else if (this.stateTime >= 70 && this.stateTime < 80) {
                    this.posX -= this.velX >> 1;
                    this.posY -= this.velX;
                }
                else if (this.stateTime >= 90 && this.stateTime < 110) {
                	// Sweeps one shot per frame clockwise from 120 in 10-unit steps: 120 at frame
                	// 90, 130 at frame 91, up to 310 at frame 109.
                	this.fireAimed(120, true, 10, 90);
                }
                // A plain if starts a second chain that is tested every frame. The sweep here runs
                // back from 220 at frame 110 to 30 at frame 129, and the 160-169 and 175 steps
                // below belong to this chain.
                if (this.stateTime >= 110 && this.stateTime < 130) {
                	this.fireAimed(220, false, 10, 110);
                }
                else if (this.stateTime >= 160 && this.stateTime < 170) {
                    this.posX += this.velX >> 1;
                    this.posY += this.velX;
                }
                else if (this.stateTime == 175) {
                    this.stateTime = 14;
                }
                ++this.stateTime;
                break;
            }
        }
        // Only enemies (status 1) check contact, and only against a player whose status is neither
        // 0 nor 6.
        if (this.status == 1) {
            if (GameScreen2.player.status != 0 && GameScreen2.player.status != 6) {
                if (super.collidesWith(GameScreen2.player)) {
                    // The player loses this unit's damage only when armor, shield and superTimer
                    // are all zero.
                    if (GameScreen2.player.armor == 0 && GameScreen2.player.shield == 0 && GameScreen2.superTimer == 0) {
                    	GameScreen2.damagePlayer(this.damage);
                    }
                    // The enemy takes the player's damage on contact unless shieldTimer is
                    // running.
                    if (GameScreen2.shieldTimer == 0) {
                    	GameScreen2.damageEnemy(this, GameScreen2.player.damage);
                    }
                }
            }
        }
    }

    // Fires at the given angles, or in all eight directions when none are given
    private void fireSpread(int gun, int weapon, int[] angles) {
        // Each spawnEffect returns the slot it filled, and the next search starts there, so one
        // spread never rescans the slots it has already used.
        int slot = 0;
        if (angles != null) {
            for (int i = 0; i < angles.length; ++i) {
                slot = spawnEffect(gun, weapon, angles[i], slot);
            }
            return;
        }
        // The nested calls run from the innermost out, firing at 0, 45 and so on up to 315, with
        // each slot result fed into the next call.
        spawnEffect(gun, weapon, 315, spawnEffect(gun, weapon, 270, spawnEffect(gun, weapon, 225, spawnEffect(gun, weapon, 180, spawnEffect(gun, weapon, 135, spawnEffect(gun, weapon, 90, spawnEffect(gun, weapon, 45, spawnEffect(gun, weapon, 0, 0))))))));
    }

    private void fireAimed(int angle, boolean clockwise, int step, int startTime) {
    	// The angle moves by step per frame since startTime; for example, angle 120 with step 10
    	// at stateTime 95 gives 170 clockwise, or 70 counterclockwise.
    	fire((clockwise ? ((stateTime - startTime) * step + angle) : (angle - (stateTime - startTime) * step)));
    }

    /**
     * Only meaningful on the player, whose weapons array has the six rows indexed here. Ship 0
     * reads the ones digit of weaponLevel and ship 1 the tens digit.
     */
    public final void setupWeapons() {
        switch (GameScreen2.shipType) {
            case 0: {
                // Each level sets up its own weapon slot, 0, 1 or 2, matching the slot animate
                // fires at that level.
                switch (GameScreen2.weaponLevel % 10) {
                    case 0: {
                        this.weapons[0].bulletType = 0;
                        this.weapons[0].damage = 15;
                        this.weapons[0].speed = 1200;
                        GameScreen2.fireInterval = 5;
                        break;
                    }
                    case 1: {
                        this.weapons[1].bulletType = 1;
                        this.weapons[1].damage = 20;
                        this.weapons[1].speed = 1200;
                        GameScreen2.fireInterval = 6;
                        break;
                    }
                    case 2: {
                        this.weapons[2].bulletType = 2;
                        this.weapons[2].damage = 30;
                        this.weapons[2].speed = 1400;
                        GameScreen2.fireInterval = 6;
                        break;
                    }
                }
                // The special-weapon block runs after the level block, so its fireInterval wins;
                // for example, level 1 sets 6 and special weapon 2 then sets 4.
                if (GameScreen2.specialWeapon == 1) {
                    this.weapons[3].bulletType = 3;
                    this.weapons[3].damage = 30;
                    this.weapons[3].speed = 0;
                    GameScreen2.fireInterval = 8;
                } else if (GameScreen2.specialWeapon == 2) {
                    this.weapons[4].bulletType = 4;
                    this.weapons[4].damage = 15;
                    this.weapons[4].speed = 1000;
                    GameScreen2.fireInterval = 4;
                }
                break;
            }
            case 1: {
                switch (GameScreen2.weaponLevel / 10) {
                    case 0: {
                        this.weapons[5].bulletType = 13;
                        this.weapons[5].damage = 15;
                        this.weapons[5].speed = 1000;
                        GameScreen2.fireInterval = 6;
                        break;
                    }
                    case 1: {
                        this.weapons[5].bulletType = 13;
                        this.weapons[5].damage = 15;
                        this.weapons[5].speed = 1000;
                        GameScreen2.fireInterval = 6;
                        break;
                    }
                    case 2: {
                        this.weapons[5].bulletType = 13;
                        this.weapons[5].damage = 15;
                        this.weapons[5].speed = 1000;
                        GameScreen2.fireInterval = 6;
                        break;
                    }
                }
                if (GameScreen2.specialWeapon == 1) {
                    this.weapons[3].bulletType = 3;
                    this.weapons[3].damage = 30;
                    this.weapons[3].speed = 0;
                    GameScreen2.fireInterval = 8;
                } else if (GameScreen2.specialWeapon == 2) {
                    this.weapons[4].bulletType = 4;
                    this.weapons[4].damage = 15;
                    this.weapons[4].speed = 1000;
                    GameScreen2.fireInterval = 4;
                }
                break;
            }
        }
    }

    /**
     * Runs one frame of player firing and idle motion. The special weapon fires first and then the
     * main gun, each through spawnBullet into GameScreen2.bullets.
     */
    public final void animate() {
        // shotCounter cycles through 0 to 11.
        if (++GameScreen2.shotCounter == 12) {
            GameScreen2.shotCounter = 0;
        }
        // bobPhase moves one step per frame and reverses at ±2, giving the sequence 1, 2, 1, 0,
        // -1, -2, -1, 0 and so on.
        this.bobPhase += (byte)(this.bobUp ? 1 : -1);
        if (this.bobPhase >= 2 || this.bobPhase <= -2) {
            this.bobUp = !this.bobUp;
        }
        switch (GameScreen2.shipType) {
            case 0: {
                if (GameScreen2.specialWeapon == 1) {
                	// Special weapon 1 fires from the four side guns (indices 2 to 5) with weapon
                	// row 3.
                	this.spawnBullet(2, 3, 0, 0);
                	this.spawnBullet(3, 3, 0, 0);
                	this.spawnBullet(4, 3, 0, 0);
                	this.spawnBullet(5, 3, 0, 0);
                } else if (GameScreen2.specialWeapon == 2) {
                	// Chaining the slot results fires three nose-gun shots at 330, 30 and 0 into
                	// three different free slots.
                	this.spawnBullet(1, 4, 0, spawnBullet(1, 4, 30, spawnBullet(1, 4, 330, 0)));
                }
                switch (GameScreen2.weaponLevel % 10) {
                    case 0: {
                    	spawnBullet(0, 0, 0, 0);
                        break;
                    }
                    case 1: {
                    	spawnBullet(0, 1, 0, 0);
                        break;
                    }
                    case 2: {
                    	spawnBullet(0, 2, 0, 0);
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (GameScreen2.specialWeapon == 1) {
                	this.spawnBullet(2, 3, 0, 0);
                	this.spawnBullet(3, 3, 0, 0);
                	this.spawnBullet(4, 3, 0, 0);
                	this.spawnBullet(5, 3, 0, 0);
                } else if (GameScreen2.specialWeapon == 2) {
                	// The two side shots fan out with bobPhase: 10 + 5·bob runs from 0 to 20, and
                	// 350 − 5·bob from 340 to 360.
                	this.spawnBullet(1, 4, 10 + this.bobPhase * 5, spawnBullet(1, 4, 350 - this.bobPhase * 5, 0));
                }
                switch (GameScreen2.weaponLevel / 10) {
                    case 0: {
                    	spawnBullet(0, 5, 0, 0);
                        break;
                    }
                    case 1: {
                    	// The tens digit of weaponLevel sets how many main-gun shots fire: one
                    	// straight, two at 345 and 15, or three at 330, 30 and 0.
                    	spawnBullet(0, 5, 15, spawnBullet(0, 5, 345, 0));
                        break;
                    }
                    case 2: {
                    	spawnBullet(0, 5, 0, spawnBullet(0, 5, 30, spawnBullet(0, 5, 330, 0)));
                        break;
                    }
                }
                break;
            }
        }
    }

    // Places a bullet in the first free slot from the given one on; returns that slot, or the array length if full
    private int spawnBullet(int gun, int weapon, int angle, int from) {
        // Slot positions are in GameScreen2.bullets, and the offsets come from the chosen gun
        // index, which must be below offsetX.length.
        int i;
        for (i = from; i < GameScreen2.bullets.length; ++i) {
            if (GameScreen2.bullets[i] == null) {
            	// The vertical start is reduced by getTypeCost of weapons[0]'s bullet type,
            	// whichever weapon row is firing.
            	GameScreen2.bullets[i] = new Bullet(this.posX + this.offsetX[gun], this.posY + this.offsetY[gun] - getTypeCost(this.weapons[0].bulletType), this.weapons[weapon].bulletType, this.weapons[weapon].damage, this.weapons[weapon].speed, angle, true);
            	++GameScreen2.bulletCount;
                return i;
            }
        }
        // When no slot is free, the length is returned, so any chained call that starts from it
        // also places nothing.
        return i;
    }

    private int fire(int angle) {
        // Fires with gun 0 and weapon 0, searching from slot 0.
        return spawnEffect(0, 0, angle, 0);
    }

    private int fireAngle(int gun, int weapon, int angle) {
        return spawnEffect(gun, weapon, angle, 0);
    }

    /**
     * Works like spawnBullet but fills GameScreen2.effects, passes false as the last Bullet
     * argument, and shifts the x start by getTypeCost of the firing weapon's bullet type.
     */
    private int spawnEffect(int gun, int weapon, int angle, int from) {
        int i;
        for (i = from; i < GameScreen2.effects.length; ++i) {
            if (GameScreen2.effects[i] == null) {
            	GameScreen2.effects[i] = new Bullet(this.posX + this.offsetX[gun] - getTypeCost(this.weapons[weapon].bulletType), this.posY + this.offsetY[gun], this.weapons[weapon].bulletType, this.weapons[weapon].damage, this.weapons[weapon].speed, angle, false);
            	++GameScreen2.effectCount;
                return i;
            }
        }
        // When the effects array is full, its length is returned and no shot is created.
        return i;
    }
}
