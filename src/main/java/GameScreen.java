/*
 * Runs the game one frame at a time from paint, which switches on the inherited state number and,
 * in each state, both moves the game along and draws it. State 2 loads sprites in batches across
 * frames and then starts a new game. State 7 shows the stage cover and calls initStage. State 5 is
 * play, where the loop updates bullets, effects and enemies, runs the wave spawner from levelData
 * and groupTimers, applies input and bombs, and then draws everything back to front. The object
 * arrays and their live counts are fields not declared here, and every compacted loop depends on
 * those counts matching the number of non-null entries.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameScreen2{

    /**
     * The player's three looks; drawPlayer chooses among them from the shield and armor
     * countdowns, and initStage reloads all three for the chosen ship.
     */
    private Sprite playerSprite;
    private Sprite playerSuperSprite;
    private Sprite playerHurtSprite;
    /**
     * Indexed by enemy type. Slots 0 to 8 are loaded once during loading, and slots 9 to 13 are
     * cleared and reloaded per stage by initStage.
     */
    private Sprite[] enemySprites = new Sprite[14];
    /**
     * Indexed by the type of both bullets and effects. Slots 3 to 10 are loaded during loading,
     * slots 11, 12 and 14 per stage, and slots 0 to 2 or slot 13 depending on the ship chosen.
     */
    private Sprite[] enemyBulletSprites = new Sprite[15];
    /**
     * Indexed by pickup type when drawing pickups.
     */
    private Sprite[] pickupSprites = new Sprite[8];
    /**
     * Used by drawDying: the ordinary burst for most enemies, the large burst for spark rings, and
     * the ship's own burst for type 100.
     */
    private Sprite burstSprite;
    private Sprite bigBurstSprite;
    private Sprite playerBurstSprite;
    /**
     * Drawn at each bombTargets point and at the centre while shieldTimer runs.
     */
    private Sprite bombPackSprite;
    private Sprite hurtSprite;
    private Sprite bigHurtSprite;
    /**
     * Parts of enemy type 11, loaded only for stage 1 and cleared by initStage otherwise.
     */
    private Sprite limbSprite;
    private Sprite handSprite;
    private Sprite footSprite;
    /**
     * Shown on the stage result screen (state 19), and set only by initStage.
     */
    private Sprite winSprite;

    /**
     * Ship-select assets. State 18 loads them the first time it draws and drops them on leaving.
     */
    private Sprite selectSprite1;
    private Sprite selectSprite2;
    private Sprite labelSprite;
    private Sprite infoSprite;
    
    private Image hpFrameImage;
    private Image lifeImage;
    private Image bombIconImage;
    
    private Image optionImage2;
    private Image selectImage1;
    private Image selectImage2;
    /**
     * For each of the three background layers: current x offset, fixed y, and scroll speed in
     * pixels per drawn frame. Offsets are reset and y and speed are refilled from
     * GameData.stageLayers in initStage.
     */
    private int[][] scrollState = new int[3][3];
    /**
     * When true, layer 2 is left out of drawBackground and drawn after the sprites instead, so it
     * covers them.
     */
    private boolean fixedBackground = false;
    /**
     * Which ship is highlighted on the select screen. It is reset to true whenever the screen is
     * left by confirming.
     */
    private boolean selectFirstOption = true;
    /**
     * Frames the current wave waits, after startWave, before any of its groups start counting
     * down.
     */
    private short waveDelay = 0;
    /**
     * Index of the current wave in levelData. Once it equals levelData.length, the stage's waves
     * are done and the exit sequence starts.
     */
    private byte waveIndex = 0;
    private boolean waveSpawning = true;
    /**
     * One row per enemy group: [0] frames until the next spawn, [1] reload frames, [2] enemies
     * spawned so far. Row 0 is never used because levelData row 0 holds the wave header.
     */
    private byte[][] groupTimers = null;
    private byte spawnedCount = 0;
    /**
     * Sum of the per-group counts of the current wave. Spawning stops once spawnedCount reaches
     * it.
     */
    private byte totalSpawnCount = 0;
    private byte groupCount = 0;
    /**
     * A single sinking offset for the type 12 death in drawDying. It is reset to 0 only when that
     * enemy is removed.
     */
    private int enemyDriftY = 0;
    /**
     * Frames to wait after the last wave before the player flies out. A nonzero value while the
     * player has status 5 means the ship is flying in instead.
     */
    private byte exitDelay = 30;
    /**
     * Four x and y points where bomb frames are drawn while shieldTimer runs.
     */
    private int[][] bombTargets = new int[4][2];

    public GameScreen(GameMidlet midlet) {
        super(midlet);
    }

    /**
     * Clearing keysPressed in finally makes each press count for one frame only, even when a state
     * returns early. Any exception raised while drawing is caught and discarded, so that frame is
     * simply skipped.
     */
    public final void paint(Graphics graphics) {
        try {
            // The clip is reset every frame because some paths narrow it, such as the
            // collected-pickup score text.
            graphics.setClip(0, 0, 176, 208);
            graphics.setFont(super.font);
            switch (super.state) {
                case 2:
                    // Sets up a new game once loading ends. stageIndex is set one below the first
                    // stage because state 7 increments it before calling initStage, and
                    // screenTimer 40 is the value at which state 7 draws its cover.
                    if (super.loadingDone) {
                        super.loadStep = 0;
                        super.hasSave = true;
                        player = new Enemy2(-20, 90);
                        lives = 3;
                        score = 0;
                        fireMode = 0;
                        stageIndex = (byte) (GameData.firstStage - 1);
                        super.screenTimer = 40;
                        startTransition((byte) 7);
                    } else {
                        // resources are loaded a few at a time, one step per frame
                        ++super.loadStep;
                        // loadStep is incremented first, so the first loading frame runs case 0.
                        // Steps 8 to 11 load nothing, and the frame where loadStep is 13 marks
                        // loading done, so the setup branch above runs on the frame after that.
                        switch(super.loadStep - 1) {
                            case 0:
                                this.bombPackSprite = new Sprite("/dabao.png", 3, 24, 24);
                                this.hpFrameImage = loadImage("/hpframe.png");
                                this.bombIconImage = loadImage("/havebomb.png");
                                break;
                            case 1:
                                this.enemySprites[0] = new Sprite("/enemy0.png", 2, 15, 13);
                                this.enemySprites[1] = new Sprite("/enemy1.png", 2, 12, 15);
                                this.enemySprites[2] = new Sprite("/enemy2.png", 2, 14, 12);
                                this.enemySprites[3] = new Sprite("/enemy3.png", 2, 17, 12);
                                this.enemySprites[4] = new Sprite("/enemy4.png", 2, 19, 12);
                                break;
                            case 2:
                                this.enemySprites[5] = new Sprite("/enemy5.png", 2, 14, 15);
                                this.enemySprites[6] = new Sprite("/enemy6.png", 2, 13, 13);
                                this.enemySprites[7] = new Sprite("/enemy7.png", 2, 14, 12);
                                this.enemySprites[8] = new Sprite("/enemy8.png", 2, 15, 24);
                                break;
                            case 3:
                                this.enemyBulletSprites[3] = new Sprite("/epf1.png", 3, 15, 15);
                                this.enemyBulletSprites[4] = new Sprite("/epf2.png", 2, 9, 9);
                                break;
                            case 4:
                                this.enemyBulletSprites[5] = new Sprite("/xg.png", 4, 6, 6);
                                this.enemyBulletSprites[6] = new Sprite("/dy.png", 2, 5, 7);
                                this.enemyBulletSprites[7] = new Sprite("/sy.png", 2, 7, 8);
                                this.enemyBulletSprites[8] = new Sprite("/ws.png", 1, 4, 3);
                                this.enemyBulletSprites[9] = new Sprite("/wb.png", 1, 5, 4);
                                this.enemyBulletSprites[10] = new Sprite("/pd.png", 2, 6, 7);
                                break;
                            case 5:
                                this.pickupSprites[0] = new Sprite("/addhp.png", 2, 14, 8);
                                this.pickupSprites[1] = new Sprite("/addbomb.png", 2, 11, 9);
                                this.pickupSprites[2] = new Sprite("/addfire.png", 2, 7, 7);
                                this.pickupSprites[3] = new Sprite("/addbigscore.png", 4, 7, 8);
                                this.pickupSprites[4] = new Sprite("/addsmallscore.png", 4, 4, 4);
                                break;
                            case 6:
                                this.pickupSprites[5] = new Sprite("/addbigfire.png", 2, 14, 11);
                                this.pickupSprites[6] = new Sprite("/addsmallfire.png", 2, 14, 11);
                                this.pickupSprites[7] = new Sprite("/addsuper.png", 2, 14, 11);
                                specialIcons[0] = new Sprite("/top1.png", 2, 11, 11);
                                specialIcons[1] = new Sprite("/top2.png", 2, 11, 10);
                                specialIcons[2] = new Sprite("/top3.png", 2, 12, 11);
                                break;
                            case 7:
                                superSprite = new Sprite("/super.png", 4, 28, 28);
                                this.burstSprite = new Sprite("/burst.png", 3, 20, 21);
                                this.bigBurstSprite = new Sprite("/bburst.png", 4, 35, 35);
                                this.hurtSprite = new Sprite("/hurt.png", 3, 15, 15);
                                this.bigHurtSprite = new Sprite("/b1hurt.png", 2, 33, 21);
                                break;
                            default:
                                if (super.loadStep - 1 == 12) {
                                    super.loadingDone = true;
                                }
                        }

                        this.drawScrollingBackground(graphics, false, super.backImage);
                        graphics.setColor(16777215);
                        // The dots change every two frames.
                        graphics.drawString(GameScreen2.frameTick / 2 % 2 == 0 ? "Loading." : "Loading...", 44, 80, 20);
                        graphics.setColor(16777215);
                        // The bar grows by 10 pixels per step and stops at 100 pixels from step 10
                        // onward, although loading runs to step 13.
                        graphics.fillRect(38, 100, (super.loadStep > 10 ? (byte) 10 : super.loadStep) * 10, 5);
                    }
                    break;
                case 3:
                    this.drawLogo(graphics);
                    break;
                case 4:
                    this.drawMenu(graphics);
                    break;
                // Play. Key 18 opens the menu and key 17 pauses. Either one sets handled, so
                // nothing is updated or drawn in that frame. A bomb press does not set handled.
                case 5:
                    boolean handled = false;
                    if (super.keysPressed != 0) {
                        if (this.consumeKey((byte) 18)) {
                            this.setState((byte) 4);
                            super.menuIndex = 1;
                            handled = true;
                        } else if (this.consumeKey((byte) 17)) {
                            this.setState((byte) 17);
                            handled = true;
                        } else if (player.status == 4 && this.consumeKey((byte) 9)) {
                            if (shieldTimer == 0 && bombCount > 0) {
                                // a bomb blasts four random spots plus the centre
                                shieldTimer = 10;
                                this.bombTargets[0][0] = randomRange(30, 46);
                                this.bombTargets[0][1] = randomRange(50, 70);
                                this.bombTargets[1][0] = randomRange(110, 46);
                                this.bombTargets[1][1] = randomRange(50, 70);
                                this.bombTargets[2][0] = randomRange(30, 46);
                                this.bombTargets[2][1] = randomRange(140, 170);
                                this.bombTargets[3][0] = randomRange(110, 46);
                                this.bombTargets[3][1] = randomRange(140, 170);
                                --bombCount;
                            }
                        }
                    }

                    byte alive;
                    if (handled) {
                        break;
                    }
                    alive = 0;

                    // The loop stops once it has met as many live entries as bulletCount. Removing
                    // an entry decrements the count in the same step to keep that rule true.
                    // Example: with a count of 3 and live entries at 0, 2 and 5, the loop ends at
                    // i equals 5 without scanning the rest of the array.
                    for(int i = 0; i < bullets.length; ++i) {
                        if (bullets[i] != null) {
                            bullets[i].update();
                            if (bullets[i].status == 0) {
                                bullets[i] = null;
                                --bulletCount;
                            } else {
                                ++alive;
                            }
                        }

                        if (alive >= bulletCount) {
                            break;
                        }
                    }

                    alive = 0;

                    for(int i = 0; i < effects.length; ++i) {
                        if (effects[i] != null) {
                            effects[i].update();
                            if (effects[i].status == 0) {
                                effects[i] = null;
                                --effectCount;
                            } else {
                                ++alive;
                            }
                        }

                        if (alive >= effectCount) {
                            break;
                        }
                    }

                    alive = 0;

                    // The enemy whose removal brings enemyCount to 0 after spawning has finished
                    // moves play to the next wave. If that index passes the last wave, no wave
                    // starts and the exit countdown below takes over.
                    for(int i = 0; i < enemies.length; ++i) {
                        if (enemies[i] != null) {
                            enemies[i].update();
                            if (enemies[i].status == 0) {
                                enemies[i] = null;
                                if (--enemyCount == 0 && !this.waveSpawning) {
                                    ++this.waveIndex;
                                    if (this.waveIndex < levelData.length) {
                                        this.startWave(this.waveIndex);
                                    }
                                }
                            } else {
                                ++alive;
                            }
                        }

                        if (alive >= enemyCount) {
                            break;
                        }
                    }

                    // Spawner. waveDelay runs down first. After that, on each frame every group
                    // either spawns, if its timer is 0 and it has enemies left, or counts its
                    // timer down. Example: a group with reload 5 and no start delay spawns on
                    // frames 0, 6, 12 and so on, one every reload plus one frames.
                    if (this.waveSpawning) {
                        if (this.waveDelay == 0) {
                            for(byte group = 1; group < this.groupCount; ++group) {
                                if (this.groupTimers[group][0] == 0) {
                                    // A group that has spawned all its enemies keeps a timer of 0
                                    // and is skipped from then on.
                                    if (this.groupTimers[group][2] < levelData[this.waveIndex][group][1]) {
                                        this.groupTimers[group][0] = this.groupTimers[group][1];
                                        ++this.groupTimers[group][2];
                                        ++this.spawnedCount;
                                        // Column 0 of the group row is the enemy type and column 2
                                        // is passed on as the second argument.
                                        GameScreen2.spawnEnemy(levelData[this.waveIndex][group][0], levelData[this.waveIndex][group][2]);
                                    }
                                } else {
                                    --this.groupTimers[group][0];
                                }
                            }

                            if (this.spawnedCount >= this.totalSpawnCount) {
                                this.waveSpawning = false;
                            }
                        } else {
                            --this.waveDelay;
                        }
                    }

                    // After the final wave, exitDelay counts down and then switches a controllable
                    // ship to status 5, which flies it off to the right.
                    if (this.waveIndex == levelData.length) {
                        if (this.exitDelay == 0) {
                            if (player.status == 4) {
                                player.status = 5;
                            }
                        } else {
                            --this.exitDelay;
                        }
                    }

                    // Set when this frame moves to another state, so the rest of the frame's
                    // update and drawing is skipped.
                    boolean stateChanged = false;
                    // Per-frame countdowns. Each stops at 0, and the code below treats 0 as
                    // inactive.
                    if (fireCooldown > 0) {
                        --fireCooldown;
                    }

                    if (player.armor > 0) {
                        --player.armor;
                    }

                    if (player.shield > 0) {
                        --player.shield;
                    }

                    if (superTimer > 0) {
                        --superTimer;
                    }

                    // Status 0 means the ship is gone (drawDying sets this for it), and
                    // respawnTimer counts down before a life is taken.
                    switch(player.status) {
                        case 0:
                            --respawnTimer;
                            if (respawnTimer == 0) {
                                --lives;
                                // The game ends when the last life is used. Otherwise a new ship
                                // starts at the same spot as a new game, with fireMode reset to 0.
                                if (lives == 0) {
                                    this.startTransition((byte) 16);
                                    super.menuIndex = 0;
                                    stateChanged = true;
                                } else {
                                    player = new Enemy2(-20, 90);
                                    fireMode = 0;
                                }
                            }
                            break;
                        // Positions are in hundredths of a pixel. The bounds keep the ship between
                        // 20 and 156 pixels across and 40 and 178 pixels down. The bound is
                        // checked before each step, so one step can pass it slightly. Up wins over
                        // down and left wins over right.
                        case 4:
                            if (this.wasKeyPressed((byte) 11)) {
                                if (player.posY > 4000) {
                                    // With fireMode 0 the ship moves faster by player.velX.
                                    player.posY -= shipSpeed + (fireMode == 0 ? player.velX : 0);
                                }
                            } else if (this.wasKeyPressed((byte) 13) && player.posY < 17800) {
                                player.posY += shipSpeed + (fireMode == 0 ? player.velX : 0);
                            }

                            if (this.wasKeyPressed((byte) 10)) {
                                if (player.posX > 2000) {
                                    player.posX -= shipSpeed + (fireMode == 0 ? player.velX : 0);
                                }
                            } else if (this.wasKeyPressed((byte) 12) && player.posX < 15600) {
                                player.posX += shipSpeed + (fireMode == 0 ? player.velX : 0);
                            }

                            // Runs once every fireInterval frames, since the cooldown is reduced
                            // at the top of each frame. Example: with an interval of 3 it runs on
                            // frames t, t plus 3, t plus 6 and so on. It does not run at all once
                            // fireMode reaches 5.
                            if (fireMode < 5 && fireCooldown <= 0) {
                                player.animate();
                                fireCooldown = fireInterval;
                            }

                            // While a bomb runs, every enemy with status 1 is damaged by 5 on
                            // every frame, and every effect is removed.
                            if (shieldTimer > 0) {
                                --shieldTimer;
                                byte counted = 0;

                                for(int i = 0; i < enemies.length; ++i) {
                                    if (enemies[i] != null) {
                                        if (enemies[i].status == 1) {
                                            GameScreen2.damageEnemy(enemies[i], (byte) 5);
                                        }

                                        ++counted;
                                    }

                                    if (counted >= enemyCount) {
                                        break;
                                    }
                                }

                                byte cleared = 0;

                                for(int i = 0; i < effects.length; ++i) {
                                    if (effects[i] != null) {
                                        effects[i] = null;
                                        ++cleared;
                                    }

                                    if (cleared >= effectCount) {
                                        break;
                                    }
                                }

                                // Every slot has just been emptied, so the count drops straight to
                                // 0 to match.
                                effectCount = 0;
                            }
                            break;
                        // Status 5 moves the ship right by 5 pixels per frame in both directions
                        // of travel. During the exit, reaching 196 pixels opens the result screen.
                        // During the stage entry, starting at -20 pixels, control returns after 17
                        // frames, when posX first passes 6000.
                        case 5:
                            if (shieldTimer > 0) {
                                --shieldTimer;
                            }

                            player.posX += 500;
                            if (this.exitDelay == 0) {
                                if (player.posX > 19600) {
                                    this.startTransition((byte) 19);
                                    super.resultTimer = 50;
                                    stateChanged = true;
                                }
                            } else if (player.posX > 6000) {
                                player.status = 4;
                            }
                    }

                    // Pickups are updated here, after the player has moved, and then drawn back to
                    // front: background, pickups, enemies, player, shots, foreground layer, HUD.
                    if (!stateChanged) {
                        byte drawn = 0;

                        for(int i = 0; i < pickups.length; ++i) {
                            if (pickups[i] != null) {
                                pickups[i].update();
                                if (pickups[i].status == 0) {
                                    pickups[i] = null;
                                    --pickupCount;
                                } else {
                                    ++drawn;
                                }
                            }

                            if (drawn >= pickupCount) {
                                break;
                            }
                        }

                        this.drawBackground(graphics);
                        drawn = 0;

                        for(int i = 0; i < pickups.length; ++i) {
                            if (pickups[i] != null) {
                                Enemy pickup = pickups[i];
                                Sprite sprite = this.pickupSprites[pickups[i].type];
                                // Status 2 shows the pickup's power value as text in place of its
                                // sprite, switching between red and yellow every frame.
                                if (pickup.status == 2) {
                                    // a collected pickup shows its value instead of its sprite
                                    graphics.setClip(pickup.posX / 100, (pickup.posY - pickup.halfHeight) / 100, 40, 26);
                                    graphics.setColor(GameScreen2.frameTick % 2 == 0 ? 16711680 : 16776960);
                                    graphics.drawString(String.valueOf(pickup.power), pickup.posX / 100, (pickup.posY - pickup.halfHeight) / 100, 20);
                                } else {
                                    sprite.drawAt(graphics, pickup.posX / 100, pickup.posY / 100);
                                }

                                ++drawn;
                            }

                            if (drawn >= pickupCount) {
                                break;
                            }
                        }

                        this.drawEnemies(graphics);
                        this.drawPlayer(graphics);
                        this.drawBullets(graphics);
                        if (this.fixedBackground) {
                            // The clip is restored before the foreground layer so the whole layer
                            // can show.
                            graphics.setClip(0, 0, 176, 208);
                            this.drawBackgroundLayer(graphics, 2);
                        }

                        this.drawHud(graphics);
                    }
                    break;
                case 6:
                    this.drawBackground(graphics);
                    break;
                // Stage intro. The cover is drawn only on the first frame, when screenTimer is
                // still 40. Its number is stageIndex plus 1 before the increment, so a new game
                // starting at stage 1 loads stage1.png, then stageIndex becomes 1 and initStage
                // reads stageLayers row 0.
                case 7:
                    if (super.screenTimer == 40) {
                        this.clearLayers();
                        graphics.setColor(14282657);
                        graphics.fillRect(0, 0, 176, 208);
                        this.coverImage = loadImage("/stage" + (stageIndex + 1) + ".png");
                        // Anchor 3 centres the image both ways on the screen centre.
                        graphics.drawImage(this.coverImage, 88, 104, 3);
                        this.coverImage = null;
                    }

                    this.screenTimer--;
                    // The intro ends after 40 frames, or sooner when a key is both held and newly
                    // pressed.
                    if (this.screenTimer == 0 || this.keysDown != 0 && this.keysPressed != 0) {
                        ++stageIndex;
                        this.initStage();
                        this.startTransition((byte) 5);
                        this.screenTimer = 40;
                    }
                    break;
                case 8:
                    this.showAbout();
                    break;
                case 9:
                    this.drawOptions(graphics);
                    break;
                case 10:
                default:
                    break;
                case 11:
                    this.drawTitle(graphics);
                    break;
                // Win screen. Its image is drawn only on the first frame, and the timer then runs
                // down to 0 and stays there.
                case 12:
                    if (super.screenTimer == 40) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.drawImage(loadImage("/win.png"), 38, 20, 20);
                    }

                    if (this.screenTimer > 0) {
                        --this.screenTimer;
                    }

                    if (this.screenTimer == 0 && this.keysPressed != 0) {
                        stageIndex = 0;
                        // A score above the fifth stored rank score goes to name entry; otherwise
                        // play returns to the menu.
                        this.setState(score > this.rankScores[4] ? (byte) 15 : (byte) 4);
                        this.menuIndex = 0;
                        this.screenTimer = 40;
                    } else if (this.screenTimer == 1) {
                        graphics.setColor(16711680);
                        graphics.drawString(GameData.getString(11), 88, 180, 17);
                    }
                    break;
                case 13:
                    this.drawTransition(graphics);
                    break;
                case 14:
                    this.drawRank(graphics);
                    break;
                case 15:
                    this.drawNameEntry(graphics);
                    break;
                // Game-over screen, handled the same way as the win screen apart from the image
                // and its position.
                case 16:
                    if (super.screenTimer == 40) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.drawImage(loadImage("/gameover.png"), 38, 40, 20);
                    }

                    if (this.screenTimer > 0) {
                        --this.screenTimer;
                    }

                    if (this.screenTimer == 0 && this.keysPressed != 0) {
                        stageIndex = 0;
                        this.setState(score > this.rankScores[4] ? (byte) 15 : (byte) 4);
                        this.menuIndex = 0;
                        this.screenTimer = 40;
                    } else if (this.screenTimer == 1) {
                        graphics.setColor(16711680);
                        graphics.drawString(GameData.getString(11), 88, 180, 17);
                    }
                    break;
                // Pause. Key 18 quits to the menu and key 17 resumes play. Keys are cleared every
                // frame so the press that opened the pause does not close it again.
                case 17:
                    if (this.wasKeyPressed((byte) 18)) {
                        this.setState((byte) 4);
                        this.menuIndex = 1;
                    } else if (this.wasKeyPressed((byte) 17)) {
                        this.setState((byte) 5);
                    }

                    this.clearKeys();
                    graphics.setColor(0);
                    graphics.fillRect(0, 89, 176, 30);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 189, 176, 1);
                    graphics.setColor(12303291);
                    graphics.fillRect(0, 190, 176, 18);
                    graphics.setColor(4080);
                    if (GameScreen2.frameTick % 2 == 0) {
                        // The prompt blinks every other frame.
                        graphics.drawString("Quit？", 88, 97, 17);
                    }

                    graphics.setColor(0);
                    // Anchors 36 and 40 pin the two labels to the bottom-left and bottom-right
                    // corners.
                    graphics.drawString("Resume", 0, 208, 36);
                    graphics.drawString("Quit", 176, 208, 40);
                    break;
                // Ship select. Each asset is loaded on the first frame it is missing, so leaving
                // and entering again reloads it.
                case 18:
                    this.drawScrollingBackground(graphics, true, super.backImage);
                    if (this.selectSprite1 == null) {
                        this.selectSprite1 = new Sprite("/imgSelect1.png", 4, 28, 22);
                    }

                    if (this.selectSprite2 == null) {
                        this.selectSprite2 = new Sprite("/imgSelect2.png", 4, 24, 20);
                    }

                    if (this.optionImage2 == null) {
                        this.optionImage2 = loadImage("/xuank.png");
                    }

                    if (this.labelSprite == null) {
                        this.labelSprite = new Sprite("/zi.png", 2, 30, 7);
                    }

                    if (this.selectImage1 == null) {
                        this.selectImage1 = loadImage("/imgSelect01.png");
                    }

                    if (this.selectImage2 == null) {
                        this.selectImage2 = loadImage("/imgSelect02.png");
                    }

                    if (this.infoSprite == null) {
                        this.infoSprite = new Sprite("/info.png", 2, 30, 23);
                    }

                    if (this.selectFirstOption) {
                        graphics.drawImage(this.optionImage2, 7, 19, 20);
                        graphics.drawImage(this.selectImage2, 103, 68, 20);
                        this.selectSprite1.drawAt(graphics, 40, 88);
                        this.labelSprite.drawFrame(1, graphics, 42, 27);
                        this.infoSprite.drawFrame(0, graphics, 43, 145);
                    } else {
                        graphics.drawImage(this.optionImage2, 95, 19, 20);
                        graphics.drawImage(this.selectImage1, 12, 68, 20);
                        this.selectSprite2.drawAt(graphics, 127, 88);
                        this.labelSprite.drawFrame(0, graphics, 131, 27);
                        this.infoSprite.drawFrame(1, graphics, 132, 145);
                    }

                    // Keys 10 and 12, the same ones that move the ship left and right in play,
                    // swap the highlighted ship. Key 17 goes back to the menu only when neither of
                    // them is pressed.
                    if (!this.wasKeyPressed((byte) 10) && !this.wasKeyPressed((byte) 12)) {
                        if (this.wasKeyPressed((byte) 17)) {
                            this.setState((byte) 4);
                            this.menuIndex = 0;
                        }
                    } else {
                        this.selectFirstOption = !this.selectFirstOption;
                        this.clearKeys();
                    }

                    // Key 14 or 18 confirms. shipSelect records the choice for initStage, loading
                    // starts, and the select assets are released.
                    if (this.selectFirstOption) {
                        if (this.wasKeyPressed((byte) 14) || this.wasKeyPressed((byte) 18)) {
                            shipSelect = true;
                            this.setState((byte) 2);
                            this.selectSprite1 = null;
                            this.selectSprite2 = null;
                            this.optionImage2 = null;
                            this.labelSprite = null;
                            this.infoSprite = null;
                            this.selectImage1 = null;
                            this.selectImage2 = null;
                            this.selectFirstOption = true;
                            return;
                        }
                    } else if (this.wasKeyPressed((byte) 14) || this.wasKeyPressed((byte) 18)) {
                        shipSelect = false;
                        this.setState((byte) 2);
                        this.selectSprite1 = null;
                        this.selectSprite2 = null;
                        this.optionImage2 = null;
                        this.labelSprite = null;
                        this.infoSprite = null;
                        this.selectImage1 = null;
                        this.selectImage2 = null;
                        this.selectFirstOption = true;
                    }
                    break;
                // Stage result. Shown only once a stage has started, and it counts down
                // resultTimer, which is set to 50 by the exit branch of play.
                case 19:
                    if (stageIndex > 0) {
                        this.clearLayers();
                        graphics.setColor(14282657);
                        graphics.fillRect(0, 0, 176, 208);
                        this.drawScrollingBackground(graphics, true, super.backImage);
                        this.winSprite.drawAt(graphics, 48, 104);
                        graphics.setClip(0, 0, 176, 208);
                        graphics.setColor(0);
                        graphics.drawString("Score", 88, 44, 17);
                        graphics.setColor(GameScreen2.frameTick / 2 % 2 == 0 ? 16777215 : 16711680);
                        graphics.drawString(String.valueOf(score), 88, 94, 20);
                        if (GameScreen2.frameTick / 2 % 2 == 0) {
                            graphics.setColor(16711680);
                            graphics.drawString(GameData.getString(11), 88, 186, 17);
                        }

                        super.resultTimer--;
                        if (super.resultTimer == 0 || super.keysDown != 0 && super.keysPressed != 0) {
                            super.coverImage = null;
                            // The next stage's intro follows while stages remain; after the last
                            // one comes the win screen.
                            this.startTransition(stageIndex < GameData.stageCount ? (byte) 7 : (byte) 12);
                        }
                    }
            }
        } catch (Exception ignored) {
        } finally {
            super.keysPressed = 0;
        }

    }

    /**
     * Prepares play for the stage numbered by the already incremented stageIndex. It empties every
     * object array and count, builds wave state, sets up the scrolling layers and swaps in that
     * stage's and that ship's sprites. The ship starts at -20 pixels with status 5 and a nonzero
     * exitDelay, which makes play fly it in. Armor 40 makes drawPlayer switch between the normal
     * and super sprites for 40 frames.
     */
    private void initStage() {
        player.armor = 40;
        player.posX = -2000;
        player.posY = 9000;
        shooting = false;
        pickupCount = 0;
        enemyCount = 0;
        effectCount = 0;
        bulletCount = 0;
        this.waveIndex = 0;
        this.exitDelay = 15;
        player.status = 5;
        shieldTimer = 0;

        // The counts are zeroed above, so these arrays must be emptied as well, or the compacted
        // loops would lose track of entries left from the last stage.
        for(int i = 0; i < enemies.length; ++i) {
            enemies[i] = null;
        }

        for(int i = 0; i < effects.length; ++i) {
            effects[i] = null;
        }

        for(int i = 0; i < bullets.length; ++i) {
            bullets[i] = null;
        }

        for(int i = 0; i < pickups.length; ++i) {
            pickups[i] = null;
        }

        levelData = GameData.getLevelData(stageIndex);
        byte n = 0;

        // groupTimers gets as many rows as the longest wave has rows, so startWave can index every
        // group of any wave.
        for(int i = 0; i < levelData.length; ++i) {
            if (levelData[i].length > n) {
                n = (byte) levelData[i].length;
            }
        }

        this.groupTimers = new byte[n][3];
        this.startWave(this.waveIndex);
        // stageLayers is indexed from 0 while stageIndex counts from 1 here, hence the minus 1.
        this.fixedBackground = GameData.stageLayers[stageIndex - 1][0] == 1;
        this.scrollState[0][0] = 0;
        this.scrollState[0][1] = GameData.stageLayers[stageIndex - 1][1];
        this.scrollState[0][2] = GameData.stageLayers[stageIndex - 1][2];
        this.scrollState[1][0] = 0;
        this.scrollState[1][1] = GameData.stageLayers[stageIndex - 1][3];
        this.scrollState[1][2] = GameData.stageLayers[stageIndex - 1][4];
        this.scrollState[2][0] = 0;
        this.scrollState[2][1] = GameData.stageLayers[stageIndex - 1][5];
        this.scrollState[2][2] = GameData.stageLayers[stageIndex - 1][6];
        this.loadLayers();
        // Stage-specific slots are cleared first. Stages other than 1, 2 and 3 leave them empty.
        this.enemySprites[9] = null;
        this.enemySprites[10] = null;
        this.enemySprites[11] = null;
        this.enemySprites[12] = null;
        this.enemySprites[13] = null;
        this.limbSprite = null;
        this.handSprite = null;
        this.footSprite = null;
        this.enemyBulletSprites[11] = null;
        this.enemyBulletSprites[12] = null;
        this.enemyBulletSprites[14] = null;
        switch(stageIndex) {
            case 1:
                this.enemySprites[9] = new Sprite("/enemy9.png", 2, 12, 10);
                this.enemySprites[11] = new Sprite("/enemy11.png", 2, 29, 24);
                this.limbSprite = new Sprite("/lp.png", 2, 8, 8);
                this.footSprite = new Sprite("/foot.png", 2, 7, 10);
                this.handSprite = new Sprite("/hand.png", 2, 12, 10);
                this.enemySprites[12] = new Sprite("/enemy12.png", 4, 34, 43);
                this.enemyBulletSprites[11] = new Sprite("/12zd0.png", 1, 3, 3);
                this.enemyBulletSprites[12] = new Sprite("/12zd1.png", 1, 3, 3);
                this.enemySprites[10] = new Sprite("/enemy10.png", 2, 9, 11);
                this.enemySprites[13] = new Sprite("/enemy13.png", 2, 33, 26);
                this.enemyBulletSprites[14] = new Sprite("/13zd.png", 2, 11, 10);
                break;
            case 2:
                this.enemySprites[12] = new Sprite("/enemy12.png", 4, 34, 43);
                this.enemyBulletSprites[11] = new Sprite("/12zd0.png", 1, 3, 3);
                this.enemyBulletSprites[12] = new Sprite("/12zd1.png", 1, 3, 3);
                break;
            case 3:
                this.enemySprites[10] = new Sprite("/enemy10.png", 2, 9, 11);
                this.enemySprites[13] = new Sprite("/enemy13.png", 2, 33, 26);
                this.enemyBulletSprites[14] = new Sprite("/13zd.png", 2, 11, 10);
        }

        // Player shot slots differ by ship: the first ship uses slots 0 to 2 and the second uses
        // slot 13.
        this.enemyBulletSprites[0] = null;
        this.enemyBulletSprites[1] = null;
        this.enemyBulletSprites[2] = null;
        this.enemyBulletSprites[13] = null;
        this.playerSprite = null;
        this.playerSuperSprite = null;
        this.playerHurtSprite = null;
        this.playerBurstSprite = null;
        this.lifeImage = null;
        this.winSprite = null;
        String lifePath;
        if (shipSelect) {
            this.playerSprite = new Sprite("/zj1.png", 4, 20, 17);
            this.playerSuperSprite = new Sprite("/superzj1.png", 4, 20, 17);
            this.playerHurtSprite = new Sprite("/hurtp1.png", 2, 20, 17);
            this.playerBurstSprite = new Sprite("/p1burst.png", 2, 20, 21);
            this.winSprite = new Sprite("/1win.png", 2, 18, 13);
            this.enemyBulletSprites[0] = new Sprite("/pf1.png", 4, 7, 7);
            this.enemyBulletSprites[1] = new Sprite("/pf2.png", 4, 13, 13);
            this.enemyBulletSprites[2] = new Sprite("/pf3.png", 2, 24, 17);
            lifePath = "/life1.png";
        } else {
            this.playerSprite = new Sprite("/zj2.png", 4, 15, 13);
            this.playerSuperSprite = new Sprite("/superzj2.png", 4, 15, 13);
            this.playerHurtSprite = new Sprite("/hurtp2.png", 2, 15, 13);
            this.playerBurstSprite = new Sprite("/p2burst.png", 2, 15, 13);
            this.winSprite = new Sprite("/2win.png", 2, 15, 15);
            this.enemyBulletSprites[13] = new Sprite("/zd1.png", 4, 8, 7);
            lifePath = "/life2.png";
        }

        this.lifeImage = loadImage(lifePath);
    }

    /**
     * Starts a wave. Row 0 of the wave holds its start delay in column 0, and each later row is a
     * group of type, count, argument and an optional start delay. Every group's reload comes from
     * frameDelayFor applied to its type. totalSpawnCount is a byte, so a wave's counts must add up
     * to 127 or less.
     */
    private void startWave(byte wave) {
        this.spawnedCount = 0;
        this.groupCount = (byte) levelData[wave].length;
        this.totalSpawnCount = 0;
        this.waveSpawning = true;

        for(byte group = 1; group < this.groupCount; ++group) {
            this.totalSpawnCount = (byte) (this.totalSpawnCount + levelData[wave][group][1]);
        }

        this.waveDelay = levelData[wave][0][0];

        for(int group = 1; group < this.groupCount; ++group) {
            // an optional fourth value delays the group's first spawn
            if (levelData[wave][group].length == 4) {
                // A delay of d waits d times 10 frames after waveDelay runs out. The product is
                // cast to a byte, so d must stay at or below 12.
                this.groupTimers[group][0] = (byte) (levelData[wave][group][3] * 10);
            } else {
                this.groupTimers[group][0] = 0;
            }

            this.groupTimers[group][1] = GameScreen2.frameDelayFor(levelData[wave][group][0]);
            this.groupTimers[group][2] = 0;
        }

    }

    /**
     * Layers 0 and 1 are always drawn under the sprites. Layer 2 is drawn here only when it is not
     * a foreground layer.
     */
    private void drawBackground(Graphics graphics) {
        drawBackgroundLayer(graphics, 0);
        drawBackgroundLayer(graphics, 1);
        if (!this.fixedBackground) {
            drawBackgroundLayer(graphics, 2);
        }

    }

    /**
     * A layer with speed 0 is drawn in place. Otherwise it moves left by its speed each time it is
     * drawn, so it does not scroll on frames where it is skipped, and it returns to 0 after one
     * full image width.
     */
    private void drawBackgroundLayer(Graphics graphics, int layer) {
        if (super.layers[layer] != null) {
            if (this.scrollState[layer][2] == 0) {
                graphics.drawImage(super.layers[layer], this.scrollState[layer][0], this.scrollState[layer][1], 20);
            } else {
                this.scrollState[layer][0] -= this.scrollState[layer][2];
                if (this.scrollState[layer][0] <= -super.layers[layer].getWidth()) {
                    this.scrollState[layer][0] = 0;
                }

                graphics.drawImage(super.layers[layer], this.scrollState[layer][0], this.scrollState[layer][1], 20);
                // A second copy is needed only when the first one ends before the right edge.
                // Example: a 200-pixel-wide image at x equals -30 ends at 170, so a second copy is
                // drawn at 170.
                if (this.scrollState[layer][0] >= 176 - super.layers[layer].getWidth()) {
                    return;
                }

                // second copy fills the gap left by the scrolled image
                graphics.drawImage(super.layers[layer], this.scrollState[layer][0] + super.layers[layer].getWidth(), this.scrollState[layer][1], 20);
            }
        }

    }

    /**
     * Dying enemies (status 6) are handed to drawDying. Enemy type 11 is built from its parts, and
     * any enemy with armor left gets a hit flash.
     */
    private void drawEnemies(Graphics graphics) {
        byte drawn = 0;

        for(int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                if (enemies[i].status == 6) {
                    this.drawDying(graphics, enemies[i]);
                } else {
                    int swing;
                    switch(enemies[i].type) {
                        // Type 11 is drawn from parts only when it has no armor. Otherwise
                        // drawHitFlash draws it hurt and the hand is added below.
                        case 11:
                            if (enemies[i].armor <= 0) {
                                this.footSprite.drawAt(graphics, enemies[i].posX / 100 - 13, enemies[i].posY / 100 + 12);
                                this.footSprite.drawAt(graphics, enemies[i].posX / 100 + 10, enemies[i].posY / 100 + 12);
                                enemies[i].draw(graphics, this.enemySprites[enemies[i].type]);
                                // The hand swings through an eight-frame cycle. It moves out 3
                                // pixels per frame on the left for four frames, then on the right
                                // for four frames, and bobs 3 pixels on odd frames. Example: with
                                // frameTick at 6 the hand is drawn 19 pixels right of centre.
                                swing = GameScreen2.frameTick % 8;
                                if (swing < 4) {
                                    this.handSprite.drawFrame(0, graphics, enemies[i].posX / 100 - 20 - swing * 3, enemies[i].posY / 100 - 5 + GameScreen2.frameTick % 2 * 3);
                                } else {
                                    this.handSprite.drawFrame(1, graphics, enemies[i].posX / 100 + 13 + (swing - 4) * 3, enemies[i].posY / 100 - 5 + GameScreen2.frameTick % 2 * 3);
                                }
                            }
                            break;
                        default:
                            enemies[i].draw(graphics, this.enemySprites[enemies[i].type]);
                    }

                    if (enemies[i].armor > 0) {
                        this.drawHitFlash(graphics, enemies[i]);
                        if (enemies[i].type == 11) {
                            swing = GameScreen2.frameTick % 8;
                            if (swing < 4) {
                                this.handSprite.drawFrame(0, graphics, enemies[i].posX / 100 - 20 - swing * 3, enemies[i].posY / 100 - 5 + GameScreen2.frameTick % 2 * 3);
                            } else {
                                this.handSprite.drawFrame(1, graphics, enemies[i].posX / 100 + 13 + (swing - 4) * 3, enemies[i].posY / 100 - 5 + GameScreen2.frameTick % 2 * 3);
                            }
                        }
                    }
                }

                ++drawn;
            }

            // Stops once every live enemy counted by enemyCount has been drawn.
            if (drawn >= enemyCount) {
                return;
            }
        }

    }

    /**
     * During a bomb, the bomb frames cycle every three frames at the four random points and at the
     * screen centre. The ship is drawn with the hurt sprite while the shield is up, switches
     * between normal and super sprites every frame while the armor runs down, and otherwise uses
     * the normal sprite. A dying ship with neither active goes to drawDying. Status 0 draws no
     * ship.
     */
    private void drawPlayer(Graphics graphics) {
        if (shieldTimer > 0) {
            for(int i = 0; i < this.bombTargets.length; ++i) {
                this.bombPackSprite.drawFrame(shieldTimer % 3, graphics, this.bombTargets[i][0], this.bombTargets[i][1]);
            }

            this.bombPackSprite.drawFrame(shieldTimer % 3, graphics, 88, 100);
        }

        if (player.status != 0) {
            if (player.shield == 0 && player.armor == 0) {
                if (player.status == 6) {
                    this.drawDying(graphics, player);
                    return;
                }

                player.draw(graphics, this.playerSprite);
            } else if (player.shield == 0 && player.armor != 0) {
                if (player.armor % 2 == 0) {
                    player.draw(graphics, this.playerSprite);
                } else {
                    player.draw(graphics, this.playerSuperSprite);
                }
            } else {
                player.draw(graphics, this.playerHurtSprite);
            }
        }

    }

    /**
     * Bullets and effects are both drawn from enemyBulletSprites by type, and each loop stops once
     * it has drawn as many entries as its count.
     */
    private void drawBullets(Graphics graphics) {
        byte drawn = 0;

        for(int i = 0; i < bullets.length; ++i) {
            if (bullets[i] != null) {
                bullets[i].draw(graphics, this.enemyBulletSprites[bullets[i].type]);
                ++drawn;
            }

            if (drawn >= bulletCount) {
                break;
            }
        }

        byte drawnEffects = 0;

        for(int i = 0; i < effects.length; ++i) {
            if (effects[i] != null) {
                effects[i].draw(graphics, this.enemyBulletSprites[effects[i].type]);
                ++drawnEffects;
            }

            if (drawnEffects >= effectCount) {
                break;
            }
        }

    }

    /**
     * The health bar is two pixels wide per health point, drawn as three 3-pixel stripes starting
     * at x 103.
     */
    private void drawHud(Graphics graphics) {
        int barWidth = player.health << 1;
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(967936);
        graphics.fillRect(103, 10, barWidth, 3);
        graphics.setColor(65365);
        graphics.fillRect(103, 13, barWidth, 3);
        graphics.setColor(11972);
        graphics.fillRect(103, 16, barWidth, 3);
        // lost health drains away as a red trail
        if (hpTrail > player.health << 1) {
            graphics.setColor(179, 6, 26);
            graphics.fillRect(barWidth + 103, 10, hpTrail - barWidth, 3);
            graphics.setColor(132, 8, 10);
            graphics.fillRect(barWidth + 103, 13, hpTrail - barWidth, 3);
            graphics.setColor(95, 0, 0);
            graphics.fillRect(barWidth + 103, 16, hpTrail - barWidth, 3);
            --hpTrail;
        }

        graphics.drawImage(this.hpFrameImage, 96, 7, 20);

        int i;
        // The ship in play is not shown as a life, so only lives minus 1 icons are drawn.
        for(i = 0; i < lives - 1; ++i) {
            graphics.drawImage(this.lifeImage, 3 + i * 18, 5, 20);
        }

        graphics.setColor(16777215);
        // Anchor 24 right-aligns the score at x 171.
        graphics.drawString(String.valueOf(score), 171, 22, 24);

        // Bomb icons sit along the bottom edge. The loop breaks after the icon at index 5, so at
        // most six are shown.
        for(i = 0; i < bombCount; ++i) {
            graphics.drawImage(this.bombIconImage, 5 + i * 18, 205, 36);
            if (i >= 5) {
                break;
            }
        }

    }

    /**
     * Plays one death frame per call, using hitFlash as a frame counter, and sets status 0 when
     * the animation ends. In play, status 0 makes the update loop remove an enemy or starts the
     * player's respawn countdown.
     */
    private void drawDying(Graphics graphics, Enemy2 enemy) {
        switch(enemy.type) {
            // For 30 frames, type 11 shows its hurt body and sparks; after that its limbs slide
            // right 3 pixels per frame until they reach x 190, past the right edge. Example: at
            // 100 pixels across, the limbs start at 87 and reach 190 when hitFlash is 64.
            case 11: {
                int limbX = 0;
                if (enemy.hitFlash < 30) {
                    this.footSprite.drawAt(graphics, enemy.posX / 100 - 13, enemy.posY / 100 + 12);
                    this.footSprite.drawAt(graphics, enemy.posX / 100 + 10, enemy.posY / 100 + 12);
                    this.bigHurtSprite.drawAt(graphics, enemy.posX / 100, enemy.posY / 100);
                    this.drawSparkRing(graphics, new int[][]{{-9, 2},{10, -4}}, enemy.hitFlash, enemy.posX / 100, enemy.posY / 100);
                } else {
                    // the limbs slide off to the right
                    limbX = enemy.posX / 100 - 13 + 3 * (enemy.hitFlash - 29);
                    this.limbSprite.drawFrame(enemy.hitFlash % 2, graphics, limbX, enemy.posY / 100 + 12);
                    this.limbSprite.drawFrame(enemy.hitFlash % 2, graphics, limbX + 23, enemy.posY / 100 + 11);
                }

                ++enemy.hitFlash;
                if (limbX >= 190) {
                    break;
                }
                return;
            }
            // Type 12 sinks 5 pixels every even frame and is removed only after at least 50
            // frames, once it is entirely below the screen.
            case 12: {
                int y = enemy.posY / 100 + this.enemyDriftY;
                if (GameScreen2.frameTick % 2 == 0) {
                    this.enemyDriftY += 5;
                }

                this.enemySprites[enemy.type].drawAt(graphics, enemy.posX / 100, y);
                this.drawSparkRing(graphics, new int[][]{{-12, 12},{-15, -9},{13, 11},{14, -10}}, enemy.hitFlash, enemy.posX / 100, y);
                ++enemy.hitFlash;
                if (enemy.hitFlash >= 50 && y >= 208 + this.enemySprites[enemy.type].height / 2) {
                    enemy.status = 0;
                    this.enemyDriftY = 0;
                    return;
                }
                return;
            }
            // Type 13 blinks in steps of two frames and is removed after 50 frames.
            case 13:
                if (GameScreen2.frameTick / 2 % 2 == 0) {
                    enemy.draw(graphics, this.enemySprites[enemy.type]);
                }

                this.drawSparkRing(graphics, new int[][]{{-12, 12},{-15, -9},{13, 11},{14, -10}}, enemy.hitFlash, enemy.posX / 100, enemy.posY / 100);
                ++enemy.hitFlash;
                if (enemy.hitFlash >= 50) {
                    break;
                }
                return;
            // Type 100 plays the ship's burst, ending after that sprite's frameCount frames.
            case 100:
                this.playerBurstSprite.drawFrame(enemy.hitFlash, graphics, enemy.posX / 100, enemy.posY / 100);
                ++enemy.hitFlash;
                if (enemy.hitFlash == this.playerBurstSprite.frameCount) {
                    break;
                }
                return;
            default:
                this.burstSprite.drawFrame(enemy.hitFlash, graphics, enemy.posX / 100, enemy.posY / 100);
                ++enemy.hitFlash;
                if (enemy.hitFlash == this.burstSprite.frameCount) {
                    break;
                }
                return;
        }

        enemy.status = 0;
    }

    /**
     * Draws one large burst at each offset from the given centre, staggering the frame by the
     * offset's position so the bursts do not pulse together.
     */
    private void drawSparkRing(Graphics graphics, int[][] offsets, int frame, int x, int y) {
        for(int i = 0; i < offsets.length; ++i) {
            this.bigBurstSprite.drawFrame((frame + i) % 5, graphics, x + offsets[i][0], y + offsets[i][1]);
        }

    }

    /**
     * Draws one hurt frame and uses up one point of armor, so an enemy's armor acts as a hit-flash
     * countdown that drawEnemies keeps calling while it is above 0. Type 11 instead shows its
     * large hurt body with its feet lower down.
     */
    private void drawHitFlash(Graphics graphics, Enemy2 enemy) {
        switch(enemy.type) {
            case 11:
                this.footSprite.drawAt(graphics, enemy.posX / 100 - 13, enemy.posY / 100 + 25);
                this.footSprite.drawAt(graphics, enemy.posX / 100 + 10, enemy.posY / 100 + 25);
                this.bigHurtSprite.drawAt(graphics, enemy.posX / 100, enemy.posY / 100);
                break;
            default:
                this.hurtSprite.drawFrame(4 - enemy.armor, graphics, enemy.posX / 100, enemy.posY / 100);
        }

        --enemy.armor;
    }
}
