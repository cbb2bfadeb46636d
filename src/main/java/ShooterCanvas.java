/*
 * Runs a vertical-scrolling shooter on a fixed 176x208 MIDP canvas: one thread ticks a state
 * machine about every 120 ms and requests a repaint, and paint draws whatever screenState selects.
 * screenState moves from the splash to the menu, through a stage-by-stage loading screen into
 * play, then through game over or the ending to name entry and the ranking table, with keyPressed
 * driving most of the changes. Loading and unloading are spread over many frames by frameCounter,
 * keyed on the stage being entered. During play, run updates movement, the timed spawn script,
 * shooting, the bomb and collisions in a fixed order, while paint both draws and advances several
 * effects, including the fades that end a stage. The ranking table is kept as glyph indexes and
 * saved as one RecordStore record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class ShooterCanvas extends Canvas implements Runnable {
	Thread gameThread;
	/**
	 * Target frame period in milliseconds. run sleeps whatever is left of it after each update and
	 * repaint, so a slow frame simply runs late and nothing catches up. Every counter in this
	 * class (stage timer, fades, death ticks, pickup lifetime) is therefore counted in frames of
	 * about 120 ms, roughly eight per second.
	 */
	private final int frameInterval = 120;
	/**
	 * The screen size. Its halves, 88 and 104, are written as numbers, so a different screen size
	 * means changing those too.
	 */
	final int screenWidth = 176;
	final int screenHeight = 208;
	/**
	 * Current screen, one of the state codes below. run and paint both switch on it, and
	 * keyPressed, drawStageFade, drawFinalExplosion and the ending wipe in paint change it. The
	 * constructor sets it to the splash code before the game thread starts, so the first frame
	 * never sees the loading code.
	 */
	private int screenState = 0;
	/**
	 * Only page 0 is handled by paintMenu and by the menu keys; with any other value the menu
	 * draws nothing and ignores keys.
	 */
	private int menuPage = 0;
	/**
	 * Highlighted main-menu item, one of the menuItem codes 0 to 5; the arrow keys wrap it from
	 * Exit to Start and back.
	 */
	private int menuSelection;
	/**
	 * Stage being played or loaded: 0 is the menu, 1 to 4 are the levels. loadLevel, unloadLevel,
	 * updateBoss, hitBoss, updateBlast and the spawn script all switch on it, so it has to be set
	 * before screenState turns to loading.
	 */
	private int stage;
	/**
	 * Gates loadLevel while the loading screen runs; the Start menu item sets it before entering
	 * stage 1, and if it were false the loading screen would count to 20 and switch screens
	 * without loading anything.
	 */
	private boolean loadAssets = true;
	private int unusedCounter = 0;
	/**
	 * Codes for screenState.
	 */
	private final int stateLoading = 0;
	private final int stateSplash = 20;
	private final int stateGame = 30;
	private final int stateGameOver = 40;
	private final int stateEnding = 50;
	private final int stateMenu = 60;
	private final int stateScores = 70;
	private final int stateRanking = 80;
	private final int stateControls = 90;
	private final int stateCredits = 10;
	private final int unusedZero = 0;
	private final int unusedTen = 10;
	private final int unusedTwenty = 20;
	private final int unusedThirty = 30;
	private final int unusedFifty = 50;
	private final int menuItemStart = 0;
	private final int menuItemRanking = 1;
	private final int menuItemHelp = 2;
	private final int menuItemAbout = 3;
	private final int menuItemMusic = 4;
	private final int menuItemExit = 5;
	/**
	 * 48..57 are the character codes of '0'..'9', the values of Canvas.KEY_NUM0..KEY_NUM9.
	 */
	final int key0 = 48;
	final int key1 = 49;
	final int key2 = 50;
	final int key3 = 51;
	final int key4 = 52;
	final int key5 = 53;
	final int key6 = 54;
	final int key7 = 55;
	final int key8 = 56;
	final int key9 = 57;
	/**
	 * The negative codes are device-specific values for the arrows, fire and soft keys.
	 */
	final int keyLeft = -3;
	final int keyRight = -4;
	final int keyUp = -1;
	final int keyDown = -2;
	final int keyLeftSoft = -6;
	final int keyRightSoft = -7;
	final int keyFire = -5;
	private int mapCols;
	private int mapRows;
	private int mapX;
	/**
	 * Screen y of map row 0. It starts at -(mapRows*16)+screenHeight so the last row sits on the
	 * bottom edge: with 39 rows that is -624+208 = -416. scrollMap adds 4 each frame and drawMap
	 * places every tile from it.
	 */
	private int scrollOffset;
	/**
	 * Map tiles by row and column. Values are 1-based indexes into tileImages, because drawMap
	 * subtracts one before the lookup, so each table must only use numbers from 1 up to the count
	 * of tiles loaded for that stage.
	 */
	private int[][] mapTiles;
	/**
	 * Source of nearly every image here, asked for by resource file, start index and count;
	 * loadImages fills a given array of that length.
	 */
	GameData imageBank;
	private Image startTextA;
	private Image startTextB;
	private Image splashImage;
	private Image endingImage;
	private Image logoImage;
	/**
	 * These image arrays are static and are set to null by unloadLevel when the stage that used
	 * them ends, so drawing and update code may only touch them in states whose stage loaded them.
	 */
	static Image[] roleImages;
	static Image[] planeFrames;
	static Image[] tileImages;
	static Image[] enemyImagesA;
	static Image[] enemyImagesB;
	static Image[] enemyImagesC;
	static Image[] enemyImagesD;
	static Image[] enemyImagesE;
	static Image[] enemyImagesF;
	static Image[] enemyImagesG;
	static Image[] enemyImagesH;
	static Image[] shotImages;
	static Image[] bombFrames;
	static Image[] npcImages;
	static Image[] menuImages;
	static Image[] glyphImages;
	/**
	 * Step counter for the frame-spread loaders: it chooses the loadLevel case on the loading,
	 * game-over and ending screens and goes back to 0 when each of them ends. The loading screen
	 * also draws one star per step.
	 */
	private int frameCounter = 0;
	/**
	 * Index into planeFrames for the option image drawn above the player: 0 by default with the
	 * first weapon, 3 with the second, and 4 to 6 while a bomb is being launched. A value of 4 or
	 * more also marks a launch in progress for updateBombLaunch and for the bomb key.
	 */
	static int powerLevel = 0;
	Image gameOverImage;
	static Image shieldImage;
	static Image bulletImage;
	static Image titleImage;
	static Image titleStar;
	static Image[] flashFrames;
	static Image[] wingShotFrames;
	static Image[] enemyShotImages;
	static Image[] bossShotImages;
	static Image[] bonusImages;
	static Image bannerImage;
	Short unusedShort;
	static Image[] hudImages;
	/**
	 * Frames since the menu selection last changed; once it reaches 6 the run loop nudges the two
	 * arrows inward on every third frame, and arrowLeftX and arrowRightX hold their current
	 * positions.
	 */
	int menuFrame;
	int arrowLeftX;
	int arrowRightX;
	int unusedOffsetX = 0;
	int unusedOffsetY = 0;
	/**
	 * Values for player.direction.
	 */
	final int IDLE = 10;
	final int UP = 20;
	final int DOWN = 30;
	final int LEFT = 40;
	final int RIGHT = 50;
	final int FIRE = 60;
	final int FIRE_ALT = 61;
	/**
	 * The ship steered by the keys. It is created in stage 1 loading and not freed by stages 2 to
	 * 4, so lives, bombs and weapon levels carry over from stage to stage.
	 */
	private Walker player;
	/**
	 * Five fixed enemy slots, filled front to back by spawnEnemy and emptied by runStageScript; a
	 * null entry is a free slot.
	 */
	private PlayerShip[] enemies;
	/**
	 * Frames since the stage began, counted down from 0 by runStageScript, so the spawn script's
	 * negative case values are frame numbers: -680 is the 680th frame, about 82 seconds in at 120
	 * ms a frame.
	 */
	private int stageTimer = 0;
	/**
	 * The boss and its escorts. wingLeft and wingRight are created only for stage 2 and wingman
	 * only for stage 3; updateBoss places each escort next to the boss on every frame.
	 */
	private Enemy boss;
	private Enemy wingLeft;
	private Enemy wingRight;
	private Enemy wingman;
	/**
	 * Slot counts for the fixed arrays; each array is searched front to back for a null entry, and
	 * a spawn or shot that finds no free slot is simply skipped.
	 */
	final int enemySlots = 5;
	/**
	 * The only pickup on screen at a time; while it exists killEnemies creates no new drop.
	 */
	private PlayerShip bonusItem;
	/**
	 * Player shots kept in pairs: a two-shot volley uses the same index in both arrays. The arrays
	 * hold 8 entries but firing only searches the first shotSlots (7), while the move loop and
	 * unloadLevel cover all 8.
	 */
	private Bomb[] playerBulletsLeft;
	private Bomb[] playerBulletsRight;
	private int unusedTicks = 0;
	/**
	 * Frames since the last volley; updatePlayerShots fires when it reaches 3, so a volley leaves
	 * every third frame.
	 */
	private int shotTimer;
	final int shotSlots = 7;
	/**
	 * Weapon in use, 1 or 2. It selects the volley pattern in updatePlayerShots, the damage table
	 * in applyWeaponLevel and the HUD icon; key 3 swaps it during play and step 20 of every stage
	 * load sets it back to 1.
	 */
	private int weaponType = 1;
	private Bomb[] enemyBullets;
	final int enemyShotSlots = 7;
	private Bomb[] bossBullets;
	/**
	 * Size of bossBullets. Stage 1's three-shot burst needs it to be 5, so that sub+2 is still a
	 * valid index for every sub below 3.
	 */
	int maxBossBullets = 5;
	/**
	 * Bomb position and flight. The bomb key sets bombHitPending and powerLevel 4; three frames
	 * later updateBombLaunch sets bombVisible and bombFlying; after six flight frames updateBomb
	 * clears bombFlying and sets blastActive.
	 */
	private int bombX;
	private int bombY;
	private boolean bombFlying;
	private int bombFrame = 0;
	private boolean bombVisible;
	/**
	 * Blast drawing state around the fixed point (88,88): blastRadius pulses the filled disc,
	 * ringRadius grows the ring shown after the disc, and blastStep counts blast frames so
	 * drawBlast knows which of the two to draw.
	 */
	private int blastRadius = 37;
	private int ringRadius = 27;
	private int blastDir = 1;
	private int blastStep = 0;
	private boolean blastActive;
	private boolean bombHitPending;
	/**
	 * powerLevel values saved by toggleWeapon and by the bomb key, so each can be restored when
	 * the weapon swaps back or the launch finishes.
	 */
	private int powerBeforeWeapon;
	private int powerBeforeBomb;
	/**
	 * Points this game, reset in stage 1 loading. Every award in the shown code is a multiple of
	 * 10, which is why the last score glyph is always the 0 glyph.
	 */
	int score;
	/**
	 * Ranking scores, five rows from best to worst, each five glyph indexes where 26 stands for
	 * digit 0. saveHighScore reads the first four glyphs of a row back into a number: the top row
	 * 26,27,26,26,26 reads as 01000, that is 1000.
	 */
	int[][] scoreValues = { { 26, 27, 26, 26, 26 }, { 26, 26, 31, 26, 26 }, { 26, 26, 29, 26, 26 },
			{ 26, 26, 28, 26, 26 }, { 26, 26, 27, 26, 26 } };
	/**
	 * Ranking names, four glyph indexes per row, kept in the same row order as scoreValues.
	 */
	int[][] scoreNames = { { 0, 0, 0, 0 }, { 1, 1, 1, 1 }, { 2, 2, 2, 2 }, { 3, 3, 3, 3 }, { 4, 4, 4, 4 } };
	/**
	 * The current score as five glyph indexes, filled by refreshScoreDigits, drawn by drawScore
	 * and the score screen, and copied into a ranking row by saveHighScore.
	 */
	int[] scoreGlyphs = { 26, 26, 26, 26, 26 };
	/**
	 * Name being typed on the score screen, four glyph indexes each kept between 0 and 25 by the
	 * up and down keys.
	 */
	int[] playerName = new int[4];
	/**
	 * Name cursor x, always one of 65, 77, 89 or 101, and the playerName index it selects; both
	 * move together in keyPressed.
	 */
	int nameCursorX = 65;
	int nameIndex;
	int titleX;
	/**
	 * The one active MIDI player. Each screen or stage closes the previous player and creates its
	 * own, and musicOn records whether music should play; it is checked before every start.
	 */
	Player music;
	boolean musicOn = true;
	/**
	 * False while the in-game pause menu is open. run then skips every game update, but paint
	 * still draws the frozen scene with the menu on top.
	 */
	boolean running = true;
	/**
	 * Set once the last boss has spent 30 frames dying; paint then runs drawFinalExplosion every
	 * frame, which ends the game.
	 */
	boolean exitStarted;
	/**
	 * Frame count for the game-over and ending screens, set back to 0 whenever either starts.
	 */
	int phaseTimer = 0;
	/**
	 * Clip window through which the stage banner is drawn. Each stage load resets it to a 2x19
	 * slit at (89,40), and updateBanner widens and then narrows it.
	 */
	int clipX;
	int clipY;
	int clipW;
	int clipH;
	/**
	 * Top of the ending image; it starts at 180 and moves up 3 px per frame while the ending
	 * screen runs.
	 */
	int endingY = 180;
	/**
	 * Set once the splash has run 20 frames; from then on paint shows the title screen and key 5
	 * opens the menu.
	 */
	boolean splashDone;
	/**
	 * Credits screen values; leaving the credits puts them back to 1 and 50.
	 */
	int creditsReset = 1;
	int creditsY = 50;
	/**
	 * Width of the black bars that close in from both sides at the end of the ending screen.
	 */
	int wipeWidth = 0;
	PlainShooterMIDlet midlet;
	/**
	 * Start of the current frame and how long its work took, used to size the sleep at the end of
	 * each run pass.
	 */
	long frameStart = 0L;
	long frameTime = 0L;
	/**
	 * Frames on the splash screen: frame 1 loads the menu assets, frames up to 10 show the logo,
	 * and from frame 20 on the title screen is shown.
	 */
	int splashTimer = 0;
	/**
	 * Pixels the bomb has flown this launch; the flight ends at 60.
	 */
	int bombDistance;
	/**
	 * drawFinalExplosion's step counter and one frame index per flash group; each index cycles
	 * through the four flashFrames and wraps from 3 back to 0.
	 */
	int flashStep = 0;
	int flashIdxA = 0;
	int flashIdxB = 0;
	int flashIdxC = 0;
	int flashIdxD = 0;
	int flashIdxE = 0;
	int flashIdxF = 0;
	int flashIdxG = 0;
	int flashIdxH = 0;
	/**
	 * Left edge and width of the three black bars that close the final explosion; the right side
	 * mirrors each bar at screenWidth minus its edge.
	 */
	int barX1 = 4;
	int barW1 = 1;
	int barX2 = 12;
	int barW2 = 1;
	int barX3 = 20;
	int barW3 = 1;
	/**
	 * Height of the black bands in drawStageFade and the top of the lower band; they are reset
	 * whenever a stage end or a game over starts.
	 */
	int fadeWidth;
	int fadeBottom;
	/**
	 * Top of the highlight bar in the pause menu: 68 is CONTINUE, 90 the music toggle, 112 MENU.
	 */
	int menuCursorY = 68;
	/**
	 * Boss explosion flashes: A to D take turns at four points around the boss, three paints each,
	 * and E runs alongside once started; each flashCount is the flashFrames index for its flash.
	 */
	boolean flashA = true;
	boolean flashB = false;
	boolean flashC = false;
	boolean flashD = false;
	boolean flashE = false;
	int flashCountA = 0;
	int flashCountB = 0;
	int flashCountC = 0;
	int flashCountD = 0;
	int flashCountE = 0;
	/**
	 * Visible map window: columns firstCol (0) to colCount (11, the full 176 px width) and rows
	 * firstRow to lastRow, which computeVisibleRows sets each frame.
	 */
	int colCount = 11;
	int firstCol = colCount - 11;
	int lastRow;
	int firstRow;

	/**
	 * Keeps the MIDlet for quitting, turns on full-screen mode, loads the splash images and starts
	 * the game thread already in the splash state. Every field the first frame reads is set before
	 * start is called, because run begins on another thread at once. A logo that fails to load
	 * only prints a message and leaves logoImage null.
	 */
	public ShooterCanvas(PlainShooterMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		musicOn = true;
		imageBank = new GameData();
		splashImage = imageBank.loadImage("/res/menu.c", 51, 1);
		try {
			logoImage = Image.createImage("/res/logo_big.png");
		} catch (Exception exception) {
			System.out.println("LOGO");
		}
		screenState = stateSplash;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Loads everything the main menu needs in one call: the menu page images, the title and star
	 * used by the loading screen, the two start prompts, the 38 score and name glyphs and the
	 * looping menu tune. The tune is realized and prefetched here but not started; run starts it
	 * once the splash has finished. An exception stops the remaining loads and only prints a
	 * message.
	 */
	private void loadMenuAssets() {
		try {
			menuImages = new Image[9];
			imageBank.loadImages(menuImages, "/res/menu.c", 2, 9);
			menuFrame = 0;
			// Resting positions of the two selection arrows; the menu state moves them 5 px inward
			// on some frames.
			arrowLeftX = 15;
			arrowRightX = 135;
			titleImage = imageBank.loadImage("/res/menu.c", 0, 1);
			titleStar = imageBank.loadImage("/res/menu.c", 1, 1);
			startTextA = imageBank.loadImage("/res/menu.c", 49, 1);
			startTextB = imageBank.loadImage("/res/menu.c", 50, 1);
			glyphImages = new Image[38];
			imageBank.loadImages(glyphImages, "/res/menu.c", 11, 38);
			music = Manager.createPlayer(getClass().getResourceAsStream("/res/05"), "audio/midi");
			music.realize();
			music.prefetch();
			// A loop count of -1 makes the player repeat the tune without end until it is stopped
			// or closed.
			music.setLoopCount(-1);
		} catch (Exception exception) {
			System.out.println("\u83dc\u5355\u52a0\u8f7d\u9519\u8bef");
		}
	}

	// Loads the assets of the current stage one step per frame while the loading screen is shown
	private final void loadLevel() {
		// Each stage case runs at most one step per call, picked by frameCounter, which run raises
		// by one per frame from 1 to 20; numbers with no case do nothing. Later steps use objects
		// made by earlier ones, for example in stage 1 step 19 sets lives on the player built in
		// step 5, so steps must keep their order.
		switch (stage) {
			// Stage 0 returns to the menu: step 1 frees the game, steps 5 and 8 reload the menu
			// images and glyphs, step 12 makes the menu tune and step 18 starts it. The game-over
			// and ending screens run these same steps but skip step 12, so the tune they made
			// themselves is not replaced.
			case 0:
				try {
					switch (frameCounter) {
						case 1:
							unloadLevel();
							break;
						case 5:
							menuImages = new Image[9];
							imageBank.loadImages(menuImages, "/res/menu.c", 2, 9);
							menuFrame = 0;
							arrowLeftX = 15;
							arrowRightX = 135;
							break;
						case 8:
							titleImage = imageBank.loadImage("/res/menu.c", 0, 1);
							titleStar = imageBank.loadImage("/res/menu.c", 1, 1);
							startTextA = imageBank.loadImage("/res/menu.c", 49, 1);
							startTextB = imageBank.loadImage("/res/menu.c", 50, 1);
							glyphImages = new Image[38];
							imageBank.loadImages(glyphImages, "/res/menu.c", 11, 38);
							break;
						case 12:
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/05"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
							break;
						case 18:
							// musicOn may be off because the player turned music off or because
							// hideNotify cleared it; the prepared tune then stays silent until it
							// is switched on.
							if (musicOn) {
								music.start();
							}
							break;
						default:
							break;
					}
				} catch (Exception exception) {
					System.out.println("\u52a0\u8f7d\u5173-0");
				}
				break;
			// Stage 1 starts a new game from the menu: it frees the menu, builds the player,
			// bullet arrays, map, enemies and boss, and resets score, lives, bombs and weapons.
			// glyphImages loaded for the menu are not freed by unloadLevel case 1 and are reused
			// for the score display during play.
			case 1:
				try {
					switch (frameCounter) {
						case 1:
							unloadLevel();
							break;
						case 3:
							gameOverImage = imageBank.loadImage("/res/map.c", 106, 1);
							// Score is cleared again at step 19 together with the displayed
							// digits.
							score = 0;
							bannerImage = imageBank.loadImage("/res/map.c", 107, 1);
							break;
						case 4:
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/01"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
							break;
						case 5:
							roleImages = new Image[6];
							imageBank.loadImages(roleImages, "/res/role.c", 0, 6);
							// The player starts near the bottom centre of the 176x208 screen, at
							// (90,190).
							player = new Walker(roleImages, 176, 208);
							player.setX(90);
							player.setY(190);
							planeFrames = new Image[8];
							imageBank.loadImages(planeFrames, "/res/role.c", 6, 8);
							break;
						case 6:
							shotImages = new Image[8];
							imageBank.loadImages(shotImages, "/res/bullet.c", 7, 8);
							// Player shot arrays hold 8 slots each; enemy bullets get 7 and boss
							// bullets 5. Later stages reuse the player shot arrays made here and
							// only empty their slots.
							playerBulletsLeft = new Bomb[8];
							playerBulletsRight = new Bomb[8];
							enemyBullets = new Bomb[enemyShotSlots];
							bossBullets = new Bomb[maxBossBullets];
							break;
						case 9:
							bombFrames = new Image[3];
							imageBank.loadImages(bombFrames, "/res/role.c", 25, 3);
							break;
						case 12:
							mapCols = 11;
							mapRows = 39;
							mapX = 0;
							// -39*16+208 = -416, which places the map's last row against the
							// screen bottom.
							scrollOffset = -mapRows * 16 + screenHeight;
							tileImages = new Image[32];
							imageBank.loadImages(tileImages, "/res/map.c", 0, 32);
							// 39 rows of 11 tile numbers. Row 38 starts at the screen bottom and,
							// as the map scrolls down, lower-numbered rows come into view from the
							// top. Values 1 to 32 select the 32 tiles loaded just above, minus
							// one.
							mapTiles = new int[][] { { 1, 31, 29, 29, 32, 29, 29, 29, 29, 27, 2 },
									{ 1, 31, 29, 29, 29, 29, 29, 32, 29, 27, 10 },
									{ 15, 31, 29, 29, 29, 28, 29, 29, 29, 27, 12 },
									{ 17, 31, 29, 29, 29, 29, 29, 29, 29, 27, 14 },
									{ 19, 31, 29, 30, 29, 29, 29, 32, 29, 27, 2 },
									{ 15, 31, 29, 29, 29, 29, 29, 29, 29, 27, 16 },
									{ 5, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 9, 31, 29, 29, 29, 29, 32, 29, 29, 27, 18 },
									{ 11, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 13, 31, 29, 32, 29, 29, 29, 29, 29, 27, 18 },
									{ 21, 31, 29, 29, 29, 29, 29, 29, 29, 27, 22 },
									{ 23, 31, 29, 29, 29, 29, 29, 29, 29, 27, 24 },
									{ 25, 31, 29, 29, 30, 28, 30, 29, 29, 27, 26 },
									{ 1, 31, 29, 29, 29, 29, 29, 29, 29, 27, 2 },
									{ 3, 31, 29, 32, 29, 29, 29, 29, 29, 27, 2 },
									{ 5, 31, 29, 29, 29, 29, 29, 29, 29, 27, 4 },
									{ 5, 31, 29, 29, 29, 29, 29, 29, 29, 27, 6 },
									{ 5, 31, 29, 29, 29, 29, 29, 29, 32, 27, 26 },
									{ 5, 31, 29, 29, 29, 28, 29, 29, 29, 27, 16 },
									{ 5, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 11, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 13, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 1, 31, 29, 32, 29, 29, 29, 29, 29, 27, 18 },
									{ 21, 31, 29, 29, 29, 28, 29, 29, 29, 27, 22 },
									{ 23, 31, 29, 29, 29, 29, 29, 29, 29, 27, 24 },
									{ 25, 31, 29, 29, 29, 29, 29, 29, 29, 27, 2 },
									{ 1, 31, 29, 29, 32, 29, 29, 29, 29, 27, 2 },
									{ 1, 31, 29, 29, 29, 29, 29, 32, 29, 27, 10 },
									{ 15, 31, 29, 29, 29, 28, 29, 29, 29, 27, 12 },
									{ 17, 31, 29, 29, 29, 29, 29, 29, 29, 27, 14 },
									{ 19, 31, 29, 30, 29, 29, 29, 32, 29, 27, 2 },
									{ 15, 31, 29, 29, 29, 29, 29, 29, 29, 27, 16 },
									{ 5, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 9, 31, 29, 29, 29, 29, 32, 29, 29, 27, 18 },
									{ 11, 31, 29, 29, 29, 29, 29, 29, 29, 27, 18 },
									{ 13, 31, 29, 32, 29, 29, 29, 29, 29, 27, 18 },
									{ 21, 31, 29, 29, 29, 29, 29, 29, 29, 27, 22 },
									{ 23, 31, 29, 29, 29, 29, 29, 29, 29, 27, 24 },
									{ 25, 31, 29, 29, 30, 28, 30, 29, 29, 27, 26 } };
							break;
						case 15:
							enemyImagesA = new Image[6];
							imageBank.loadImages(enemyImagesA, "/res/npc.c", 30, 6);
							enemyImagesB = new Image[7];
							imageBank.loadImages(enemyImagesB, "/res/npc.c", 36, 7);
							enemies = new PlayerShip[enemySlots];
							enemyShotImages = new Image[3];
							imageBank.loadImages(enemyShotImages, "/res/bullet.c", 19, 3);
							break;
						case 18:
							npcImages = new Image[8];
							imageBank.loadImages(npcImages, "/res/npc.c", 0, 8);
							// The boss object is built on the first npc image; its position,
							// health and behaviour are set later by the spawn script.
							boss = new Enemy(npcImages[0]);
							bossShotImages = new Image[7];
							imageBank.loadImages(bossShotImages, "/res/bullet.c", 0, 7);
							break;
						case 19:
							hudImages = new Image[11];
							imageBank.loadImages(hudImages, "/res/role.c", 14, 11);
							shieldImage = imageBank.loadImage("/res/bullet.c", 22, 1);
							bulletImage = imageBank.loadImage("/res/bullet.c", 23, 1);
							stageTimer = 0;
							player.lives = 3;
							player.bombCount = 3;
							score = 0;
							// Glyph 26 is digit 0, so all five score glyphs read 00000 at the
							// start of a game.
							for (int sub = 0; sub < 5; sub++) {
								scoreGlyphs[sub] = 26;
							}
							if (musicOn) {
								music.start();
							}
							break;
						case 20:
							bonusImages = new Image[3];
							imageBank.loadImages(bonusImages, "/res/role.c", 28, 3);
							// Reset the banner window to a 2x19 slit at (89,40) and put weapons,
							// power and blast back to their start values for the new stage.
							clipX = 89;
							clipY = 40;
							clipW = 2;
							clipH = 19;
							weaponType = 1;
							powerLevel = 0;
							blastActive = false;
							break;
						default:
							break;
					}
				} catch (Exception exception) {
					System.out.println("\u7b2c1\u5173\u52a0\u8f7d\u9519\u8bef");
				}
				break;
			// Stage 2 keeps the player, its shot images, HUD images and glyphs from stage 1, so
			// score, lives and weapon levels carry over; it replaces music, map, enemies and the
			// boss and adds the two wing escorts.
			case 2:
				try {
					switch (frameCounter) {
						case 1:
							unloadLevel();
							// stageTimer must be 0 before play starts so the spawn script begins
							// from its first frame again.
							stageTimer = 0;
							break;
						case 2:
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/02"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
							bannerImage = imageBank.loadImage("/res/map.c", 108, 1);
							break;
						case 3:
							enemyBullets = new Bomb[enemyShotSlots];
							bossBullets = new Bomb[maxBossBullets];
							break;
						case 6:
							enemyImagesC = new Image[4];
							imageBank.loadImages(enemyImagesC, "/res/npc.c", 43, 4);
							enemies = new PlayerShip[enemySlots];
							break;
						case 9:
							mapCols = 11;
							mapRows = 39;
							mapX = 0;
							scrollOffset = -mapRows * 16 + screenHeight;
							tileImages = new Image[14];
							imageBank.loadImages(tileImages, "/res/map.c", 32, 14);
							// Same 39x11 layout as stage 1, using values 1 to 14 for the 14 tiles
							// loaded just above.
							mapTiles = new int[][] { { 1, 14, 9, 9, 9, 9, 9, 9, 9, 11, 2 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 7, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 7, 9, 9, 11, 6 }, { 5, 14, 9, 9, 9, 9, 9, 9, 9, 11, 8 },
									{ 13, 14, 9, 9, 9, 9, 9, 9, 9, 11, 10 }, { 1, 14, 9, 9, 9, 9, 9, 9, 9, 11, 2 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 5, 14, 9, 9, 9, 9, 9, 9, 9, 11, 6 }, { 1, 14, 7, 9, 9, 9, 9, 9, 7, 11, 2 },
									{ 5, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 13, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 1, 14, 9, 9, 9, 9, 9, 7, 9, 11, 4 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 6 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 13 }, { 3, 14, 9, 7, 9, 9, 9, 9, 9, 11, 2 },
									{ 5, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 13, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 1, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 5, 14, 9, 9, 9, 9, 9, 7, 9, 11, 6 },
									{ 1, 14, 9, 9, 9, 9, 9, 9, 9, 11, 2 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 7, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 3, 14, 9, 9, 9, 9, 7, 9, 9, 11, 6 }, { 5, 14, 9, 9, 9, 9, 9, 9, 9, 11, 8 },
									{ 13, 14, 9, 9, 9, 9, 9, 9, 9, 11, 10 }, { 1, 14, 9, 9, 9, 9, 9, 9, 9, 11, 2 },
									{ 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 }, { 3, 14, 9, 9, 9, 9, 9, 9, 9, 11, 4 },
									{ 5, 14, 9, 9, 9, 9, 9, 9, 9, 11, 6 } };
							break;
						case 15:
							// Both wings are built on the same npc image 1; the spawn script gives
							// them different kinds and positions.
							npcImages = new Image[7];
							imageBank.loadImages(npcImages, "/res/npc.c", 8, 7);
							boss = new Enemy(npcImages[0]);
							wingLeft = new Enemy(npcImages[1]);
							wingRight = new Enemy(npcImages[1]);
							break;
						case 16:
							// flashFrames is used by drawBossExplosion and drawFinalExplosion;
							// stages 3 and 4 do not reload it and rely on this load, since
							// unloadLevel cases 3 and 4 leave it in place.
							flashFrames = new Image[4];
							imageBank.loadImages(flashFrames, "/res/bullet.c", 15, 4);
							wingShotFrames = new Image[4];
							imageBank.loadImages(wingShotFrames, "/res/bullet.c", 24, 4);
							if (musicOn) {
								music.start();
							}
							break;
						case 20:
							clipX = 89;
							clipY = 40;
							clipW = 2;
							clipH = 19;
							blastActive = false;
							blastStep = 0;
							ringRadius = 27;
							powerLevel = 0;
							weaponType = 1;
							break;
						default:
							break;
					}
				} catch (Exception exception) {
					System.out.println("\u7b2c2\u5173\u52a0\u8f7d\u9519\u8bef");
				}
				break;
			// Stage 3 replaces music, enemies, map and boss and adds a single wingman escort.
			case 3:
				try {
					switch (frameCounter) {
						case 1:
							unloadLevel();
							stageTimer = 0;
							break;
						case 2:
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/03"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
							bannerImage = imageBank.loadImage("/res/map.c", 109, 1);
							break;
						case 3:
							enemyImagesD = new Image[6];
							imageBank.loadImages(enemyImagesD, "/res/npc.c", 47, 6);
							enemyImagesE = new Image[5];
							imageBank.loadImages(enemyImagesE, "/res/npc.c", 53, 5);
							enemies = new PlayerShip[enemySlots];
							break;
						case 6:
							mapCols = 11;
							mapRows = 39;
							mapX = 0;
							scrollOffset = -mapRows * 16 + screenHeight;
							tileImages = new Image[34];
							imageBank.loadImages(tileImages, "/res/map.c", 46, 34);
							// Values 1 to 34 select the 34 tiles loaded just above.
							mapTiles = new int[][] { { 1, 27, 29, 34, 34, 34, 32, 34, 30, 28, 2 },
									{ 3, 27, 29, 34, 34, 34, 34, 34, 30, 28, 16 },
									{ 5, 27, 29, 34, 34, 34, 34, 34, 30, 28, 6 },
									{ 7, 27, 29, 34, 34, 34, 34, 34, 30, 28, 8 },
									{ 9, 27, 29, 34, 34, 34, 34, 34, 30, 28, 10 },
									{ 11, 27, 29, 34, 34, 33, 34, 34, 30, 28, 12 },
									{ 13, 27, 29, 34, 34, 34, 34, 34, 30, 28, 14 },
									{ 15, 27, 29, 34, 34, 34, 34, 34, 30, 28, 16 },
									{ 19, 27, 29, 34, 34, 34, 34, 34, 30, 28, 18 },
									{ 21, 27, 29, 34, 34, 34, 31, 34, 30, 28, 20 },
									{ 23, 27, 29, 32, 34, 34, 34, 34, 30, 28, 22 },
									{ 25, 27, 29, 34, 34, 34, 34, 34, 30, 28, 24 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 26 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 10 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 10 },
									{ 3, 27, 29, 31, 34, 34, 34, 34, 30, 28, 2 },
									{ 5, 27, 29, 34, 34, 34, 34, 34, 30, 28, 4 },
									{ 7, 27, 29, 34, 34, 32, 34, 34, 30, 28, 6 },
									{ 9, 27, 29, 34, 34, 34, 34, 34, 30, 28, 8 },
									{ 11, 27, 29, 34, 34, 34, 34, 34, 30, 28, 18 },
									{ 13, 27, 29, 33, 34, 34, 34, 34, 30, 28, 20 },
									{ 15, 27, 29, 34, 34, 34, 34, 34, 30, 28, 22 },
									{ 1, 27, 29, 34, 34, 34, 34, 31, 30, 28, 24 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 26 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 10 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 10 },
									{ 1, 27, 29, 34, 34, 34, 32, 34, 30, 28, 2 },
									{ 3, 27, 29, 34, 34, 34, 34, 34, 30, 28, 16 },
									{ 5, 27, 29, 34, 34, 34, 34, 34, 30, 28, 6 },
									{ 7, 27, 29, 34, 34, 34, 34, 34, 30, 28, 8 },
									{ 9, 27, 29, 34, 34, 34, 34, 34, 30, 28, 10 },
									{ 11, 27, 29, 34, 34, 33, 34, 34, 30, 28, 12 },
									{ 13, 27, 29, 34, 34, 34, 34, 34, 30, 28, 14 },
									{ 15, 27, 29, 34, 34, 34, 34, 34, 30, 28, 16 },
									{ 19, 27, 29, 34, 34, 34, 34, 34, 30, 28, 18 },
									{ 21, 27, 29, 34, 34, 34, 31, 34, 30, 28, 20 },
									{ 23, 27, 29, 32, 34, 34, 34, 34, 30, 28, 22 },
									{ 25, 27, 29, 34, 34, 34, 34, 34, 30, 28, 24 },
									{ 1, 27, 29, 34, 34, 34, 34, 34, 30, 28, 26 } };
							break;
						case 9:
							npcImages = new Image[8];
							imageBank.loadImages(npcImages, "/res/npc.c", 15, 8);
							boss = new Enemy(npcImages[0]);
							wingman = new Enemy(npcImages[1]);
							enemyBullets = new Bomb[enemyShotSlots];
							bossBullets = new Bomb[maxBossBullets];
							break;
						case 12:
							if (musicOn) {
								music.start();
							}
							break;
						case 20:
							clipX = 89;
							clipY = 40;
							clipW = 2;
							clipH = 19;
							blastActive = false;
							blastStep = 0;
							ringRadius = 27;
							powerLevel = 0;
							weaponType = 1;
							break;
						default:
							break;
					}
				} catch (Exception exception) {
					System.out.println("\u7b2c3\u5173\u52a0\u8f7d\u9519\u8bef");
				}
				break;
			case 4:
				// Stage 4 also loads the ending image shown after the final boss and resets the
				// boss-explosion flash cycle so it starts from flash A.
				try {
					switch (frameCounter) {
						case 1:
							unloadLevel();
							stageTimer = 0;
							break;
						case 2:
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/04"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
							bannerImage = imageBank.loadImage("/res/map.c", 110, 1);
							break;
						case 3:
							mapCols = 11;
							mapRows = 39;
							mapX = 0;
							scrollOffset = -mapRows * 16 + screenHeight;
							tileImages = new Image[26];
							imageBank.loadImages(tileImages, "/res/map.c", 80, 26);
							// Values 1 to 26 select the 26 tiles loaded just above.
							mapTiles = new int[][] { { 15, 9, 1, 2, 4, 3, 8, 5, 1, 10, 16 }, { 17, 9, 2, 7, 2, 1, 3, 2, 7, 10, 18 },
									{ 19, 9, 4, 8, 8, 8, 3, 7, 3, 10, 20 }, { 21, 9, 7, 2, 3, 2, 3, 7, 1, 10, 22 },
									{ 25, 9, 1, 5, 3, 6, 3, 8, 2, 10, 24 }, { 11, 9, 2, 4, 8, 2, 2, 1, 4, 10, 26 },
									{ 13, 9, 4, 3, 7, 2, 5, 8, 8, 10, 26 }, { 15, 9, 1, 2, 3, 6, 1, 2, 3, 10, 12 },
									{ 17, 9, 8, 2, 1, 5, 8, 7, 3, 10, 14 }, { 19, 9, 3, 4, 5, 2, 4, 2, 4, 10, 16 },
									{ 21, 9, 8, 3, 8, 7, 8, 5, 3, 10, 20 }, { 23, 9, 7, 5, 4, 8, 7, 1, 8, 10, 22 },
									{ 25, 9, 1, 2, 3, 8, 2, 5, 1, 10, 26 }, { 25, 9, 8, 7, 6, 1, 5, 4, 3, 10, 26 },
									{ 25, 9, 1, 3, 2, 4, 2, 3, 8, 10, 26 }, { 25, 9, 3, 2, 8, 3, 3, 1, 3, 10, 26 },
									{ 25, 10, 1, 3, 1, 8, 3, 3, 3, 10, 26 }, { 15, 10, 5, 8, 3, 2, 8, 6, 2, 10, 26 },
									{ 17, 10, 1, 4, 2, 5, 1, 1, 3, 10, 24 }, { 19, 9, 3, 4, 2, 3, 6, 3, 5, 10, 16 },
									{ 21, 10, 8, 3, 5, 3, 8, 2, 8, 10, 18 }, { 23, 9, 6, 3, 8, 2, 5, 5, 5, 10, 20 },
									{ 11, 9, 3, 3, 3, 2, 6, 3, 4, 10, 22 }, { 13, 9, 8, 8, 3, 4, 8, 2, 3, 10, 26 },
									{ 25, 9, 3, 4, 1, 1, 4, 3, 1, 10, 26 }, { 25, 9, 1, 4, 2, 4, 3, 8, 7, 10, 26 },
									{ 15, 9, 1, 2, 4, 3, 8, 5, 1, 10, 16 }, { 17, 9, 2, 7, 2, 1, 3, 2, 7, 10, 18 },
									{ 19, 9, 4, 8, 8, 8, 3, 7, 3, 10, 20 }, { 21, 9, 7, 2, 3, 2, 3, 7, 1, 10, 22 },
									{ 25, 9, 1, 5, 3, 6, 3, 8, 2, 10, 24 }, { 11, 9, 2, 4, 8, 2, 2, 1, 4, 10, 26 },
									{ 13, 9, 4, 3, 7, 2, 5, 8, 8, 10, 26 }, { 15, 9, 1, 2, 3, 6, 1, 2, 3, 10, 12 },
									{ 17, 9, 8, 2, 1, 5, 8, 7, 3, 10, 14 }, { 19, 9, 3, 4, 5, 2, 4, 2, 4, 10, 16 },
									{ 21, 9, 8, 3, 8, 7, 8, 5, 3, 10, 20 }, { 23, 9, 7, 5, 4, 8, 7, 1, 8, 10, 22 },
									{ 25, 9, 1, 2, 3, 8, 2, 5, 1, 10, 26 } };
							break;
						case 6:
							// endingImage is not freed by unloadLevel case 0, so it is still
							// available when the ending screen runs the stage 0 steps.
							endingImage = imageBank.loadImage("/res/map.c", 111, 1);
							break;
						case 9:
							enemyImagesF = new Image[5];
							imageBank.loadImages(enemyImagesF, "/res/npc.c", 58, 5);
							enemyImagesG = new Image[4];
							imageBank.loadImages(enemyImagesG, "/res/npc.c", 63, 4);
							enemyImagesH = new Image[4];
							imageBank.loadImages(enemyImagesH, "/res/npc.c", 67, 4);
							enemies = new PlayerShip[enemySlots];
							break;
						case 12:
							npcImages = new Image[7];
							imageBank.loadImages(npcImages, "/res/npc.c", 23, 7);
							boss = new Enemy(npcImages[0]);
							enemyBullets = new Bomb[enemyShotSlots];
							bossBullets = new Bomb[maxBossBullets];
							flashCountA = 0;
							flashCountB = 0;
							flashCountC = 0;
							flashCountD = 0;
							flashCountE = 0;
							flashA = true;
							if (musicOn) {
								music.start();
							}
							break;
						case 20:
							clipX = 89;
							clipY = 40;
							clipW = 2;
							clipH = 19;
							blastActive = false;
							blastStep = 0;
							ringRadius = 27;
							powerLevel = 0;
							weaponType = 1;
							break;
						default:
							break;
					}
				} catch (Exception exception) {
					System.out.println("\u7b2c4\u5173\u52a0\u8f7d\u9519\u8bef");
				}
				break;
			default:
				break;
		}
	}

	// Frees the resources of whatever was running before the stage being loaded
	private void unloadLevel() {
		// stage here is the one being loaded, so case 0 clears a game for the menu, case 1 clears
		// the menu for a new game, and cases 2 to 4 clear the previous level's enemies, boss, map,
		// bullets and music while keeping the player and the images shared by all levels.
		switch (stage) {
			case 0:
				try {
					// Case 0 frees every game object and image, including glyphImages, which stage
					// 0 step 8 loads again.
					menuImages = null;
					hudImages = null;
					enemyBullets = null;
					bossBullets = null;
					flashFrames = null;
					wingShotFrames = null;
					bonusImages = null;
					bannerImage = null;
					shieldImage = null;
					bulletImage = null;
					bombFrames = null;
					tileImages = null;
					enemyImagesA = null;
					enemyImagesB = null;
					enemyImagesC = null;
					enemyImagesD = null;
					enemyImagesE = null;
					enemyImagesF = null;
					enemyImagesG = null;
					enemyImagesH = null;
					enemies = null;
					npcImages = null;
					boss = null;
					playerBulletsLeft = null;
					playerBulletsRight = null;
					roleImages = null;
					planeFrames = null;
					player = null;
					if (wingLeft != null) {
						wingLeft = null;
					}
					if (wingRight != null) {
						wingRight = null;
					}
					// Closing the player releases its resources; a closed player cannot be
					// restarted, which is why every screen creates a new one.
					music.close();
					music = null;
					bonusItem = null;
					bombVisible = false;
					blastActive = false;
					glyphImages = null;
				} catch (Exception exception) {
					System.out.println("\u91ca\u653e\u6e38\u620f\u51fa\u9519\u8bef");
				}
				break;
			case 1:
				try {
					music.close();
					music = null;
					menuImages = null;
					startTextA = null;
					startTextB = null;
					splashImage = null;
				} catch (Exception exception) {
					System.out.println("\u91ca\u653e\u51fa\u9519\u8bef");
				}
				break;
			case 2:
				try {
					music.close();
					music = null;
					enemyBullets = null;
					bossBullets = null;
					tileImages = null;
					enemies = null;
					npcImages = null;
					boss = null;
					bonusItem = null;
					bombVisible = false;
					blastActive = false;
					bannerImage = null;
					// Only the slots are emptied, because the player shot arrays made in stage 1
					// are reused by the following stages.
					for (int sub = 0; sub < 8; sub++) {
						playerBulletsLeft[sub] = null;
						playerBulletsRight[sub] = null;
					}
				} catch (Exception exception) {
					System.out.println("\u91ca\u653e\u7b2c\u4e00\u5173\u51fa\u9519\u8bef");
				}
				break;
			case 3:
				try {
					music.close();
					music = null;
					if (wingLeft != null) {
						wingLeft = null;
					}
					if (wingRight != null) {
						wingRight = null;
					}
					// Clears stage 1's enemy images A and B as well as stage 2's C, since case 2
					// left A and B in place.
					tileImages = null;
					enemyImagesA = null;
					enemyImagesB = null;
					enemyImagesC = null;
					enemies = null;
					npcImages = null;
					boss = null;
					enemyBullets = null;
					bossBullets = null;
					bonusItem = null;
					bombVisible = false;
					blastActive = false;
					bannerImage = null;
					for (int sub = 0; sub < 8; sub++) {
						playerBulletsLeft[sub] = null;
						playerBulletsRight[sub] = null;
					}
				} catch (Exception exception) {
					System.out.println("\u91ca\u653e\u7b2c2\u5173\u51fa\u9519\u8bef");
				}
				break;
			case 4:
				try {
					music.close();
					music = null;
					tileImages = null;
					enemyImagesD = null;
					enemyImagesE = null;
					enemyBullets = null;
					enemies = null;
					bossBullets = null;
					npcImages = null;
					boss = null;
					if (wingman != null) {
						wingman = null;
					}
					bonusItem = null;
					bombVisible = false;
					blastActive = false;
					bannerImage = null;
					for (int sub = 0; sub < 8; sub++) {
						playerBulletsLeft[sub] = null;
						playerBulletsRight[sub] = null;
					}
				} catch (Exception exception) {
					System.out.println("\u91ca\u653e\u7b2c3\u5173\u51fa\u9519\u8bef");
				}
				break;
			default:
				break;
		}
	}

	public final void idle() {
	}

	/**
	 * Game loop for the whole life of the canvas: each pass updates the current state, requests a
	 * repaint and sleeps for whatever is left of frameInterval. The loop has no exit, and an
	 * interrupted sleep only prints its stack trace.
	 */
	public void run() {
		while (true) {
			frameStart = System.currentTimeMillis();
			switch (screenState) {
				case stateLoading:
					// One loading step per frame; at frameCounter 20 the last step has already
					// run, and the screen switches to play for stages 1 to 4 or to the menu for
					// stage 0.
					frameCounter++;
					if (loadAssets) {
						loadLevel();
					}
					if (frameCounter >= 20) {
						if (stage == 1 || stage == 2 || stage == 3 || stage == 4) {
							screenState = stateGame;
						}
						if (stage == 0) {
							screenState = stateMenu;
						}
						frameCounter = 0;
					}
					break;
				case stateSplash:
					// The menu assets are loaded on the first splash frame so the logo and splash
					// image have already been drawn once.
					splashTimer++;
					if (splashTimer == 1) {
						loadMenuAssets();
					}
					// From frame 20 on start is called on every frame; MMAPI returns at once when
					// the player is already started, so the tune does not restart.
					if (splashTimer >= 20) {
						splashDone = true;
						if (musicOn) {
							try {
								music.start();
							} catch (Exception exception) {
							}
						}
					}
					break;
				case stateGame:
					// Update order within a frame: player, map scroll, visible rows, spawn script,
					// enemies, pickup, boss, player shots, enemy and boss bullets, bomb launch,
					// bomb, blast and banner, with collisions tested last against the new
					// positions. None of it runs while the pause menu is open.
					if (running) {
						updatePlayer();
						scrollMap();
						computeVisibleRows();
						runStageScript();
						updateEnemies();
						if (bonusItem != null) {
							bonusItem.update();
						}
						updateBoss();
						updatePlayerShots();
						updateEnemyBullets();
						updateBossBullets();
						updateBombLaunch();
						if (bombVisible) {
							updateBomb();
						}
						if (blastActive) {
							updateBlast();
						}
						// stageTimer starts at 0 and falls each frame, so the banner animates
						// during the first 50 frames of each stage.
						if (stageTimer >= -50) {
							updateBanner();
						}
						resolveCollisions();
					}
					break;
				// Frame by frame: on the first pass phaseTimer is still 0 and loadLevel step 1,
				// with stage 0, frees the game and closes its music; the second pass creates the
				// game-over tune and the fourth starts it. Meanwhile loadLevel reloads the menu
				// assets the score screen needs, skipping step 12 so the menu tune does not
				// replace the game-over tune.
				case stateGameOver:
					try {
						if (phaseTimer == 1) {
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/07"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
						}
						if (phaseTimer == 3 && musicOn) {
							music.start();
						}
					} catch (Exception exception) {
					}
					phaseTimer++;
					// After 30 frames, about 3.6 s, the score screen opens with a fresh menu tune,
					// and frameCounter is reset so the next loading screen counts from 1.
					if (phaseTimer >= 30) {
						screenState = stateScores;
						frameCounter = 0;
						phaseTimer = 0;
						try {
							music.close();
							music = null;
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/05"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
							if (musicOn) {
								music.start();
							}
						} catch (Exception exception) {
						}
						break;
					}
					frameCounter++;
					if (frameCounter != 12) {
						loadLevel();
					}
					break;
				// Runs the first 20 stage-0 loading steps the same way game over does, so the menu
				// assets are ready before the score screen; the wipe that leaves this screen is
				// driven by paint once phaseTimer reaches 40.
				case stateEnding:
					try {
						if (phaseTimer == 1) {
							music = Manager.createPlayer(getClass().getResourceAsStream("/res/06"), "audio/midi");
							music.realize();
							music.prefetch();
							music.setLoopCount(-1);
						}
						if (phaseTimer == 3 && musicOn) {
							music.start();
						}
					} catch (Exception exception) {
					}
					phaseTimer++;
					if (phaseTimer <= 20) {
						frameCounter++;
						if (frameCounter != 12) {
							loadLevel();
						}
					} else {
						frameCounter = 0;
					}
					// From 180 the ending image reaches the top of the screen after 60 frames and
					// keeps rising after that.
					endingY -= 3;
					break;
				// menuFrame % 3 == 0 at frames 6, 9, 12 and so on moves the arrows 5 px inward for
				// one frame, so they pulse; moving the selection resets menuFrame, which holds
				// them still for the next six frames.
				case stateMenu:
					menuFrame++;
					if (menuFrame >= 6) {
						if (menuFrame % 3 == 0) {
							arrowLeftX = 20;
							arrowRightX = 130;
							break;
						}
						arrowLeftX = 15;
						arrowRightX = 135;
					}
					break;
				case stateScores:
					// The game-over picture is no longer shown once the score screen opens, so its
					// reference is dropped here.
					gameOverImage = null;
					break;
				default:
					break;
			}
			repaint();
			// The sleep only covers the remainder of the 120 ms period, so frames keep a steady
			// rate when the work is short.
			frameTime = System.currentTimeMillis() - frameStart;
			try {
				if (frameTime < frameInterval) {
					Thread.sleep(frameInterval - frameTime);
				}
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
	}

	// Opens and then closes the clip window that reveals the stage banner
	private void updateBanner() {
		// During the first 30 frames the window grows 4 px wider, 2 on each side, while clipX is
		// at least 40: from 89 that takes 25 steps and ends at x 39 with width 102. For frames 31
		// to 50 it shrinks 10 px in width and 2 px in height per frame about the same centre, back
		// to width 2 after 10 such frames.
		if (stageTimer >= -30) {
			if (clipX >= 40) {
				clipX -= 2;
				clipW += 4;
			}
		} else {
			clipX += 5;
			clipW -= 10;
			clipY++;
			clipH -= 2;
		}
	}

	/**
	 * Moves the player first, then sets shot damage from the weapon and its level, so hits later
	 * in this frame use the current values.
	 */
	private void updatePlayer() {
		player.update();
		applyWeaponLevel();
	}

	/**
	 * For each live enemy: it moves, fires once on the frame its y equals fireY exactly (saving
	 * its motion and switching to stateRecover with frame 2), and fires again whenever shotReady
	 * is set, which is cleared here. Type 6 fires two bullets 8 px apart, other types one from
	 * near their middle. An enemy whose y steps past fireY without landing on it does not take the
	 * first shot.
	 */
	private void updateEnemies() {
		for (int sub = 0; sub < enemySlots; sub++) {
			if (enemies[sub] != null) {
				enemies[sub].update();
				if (enemies[sub].alive) {
					if (enemies[sub].getY() == enemies[sub].fireY) {
						enemies[sub].savedMotion = enemies[sub].motion;
						enemies[sub].motion = enemies[sub].stateRecover;
						enemies[sub].frame = 2;
						spawnEnemyBullet(sub, enemies[sub].type, enemies[sub].aimed, enemies[sub].getX() + 7,
								enemies[sub].getY());
					}
					if (enemies[sub].shotReady) {
						if (enemies[sub].type == 6) {
							spawnEnemyBullet(sub, enemies[sub].type, enemies[sub].aimed, enemies[sub].getX() + 1,
									enemies[sub].getY());
							spawnEnemyBullet(sub, enemies[sub].type, enemies[sub].aimed, enemies[sub].getX() + 9,
									enemies[sub].getY());
							enemies[sub].shotReady = false;
						} else {
							spawnEnemyBullet(sub, enemies[sub].type, enemies[sub].aimed, enemies[sub].getX() + 6,
									enemies[sub].getY());
							enemies[sub].shotReady = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the current player if there is one; a MediaException only prints a message. Callers
	 * set musicOn themselves after this returns.
	 */
	private void playMusic() {
		if (music != null) {
			try {
				music.start();
				musicOn = false;
			} catch (MediaException mediaexception) {
				System.out.println("\u97f3\u4e50\u64ad\u653e\u9519\u8bef");
			}
		}
	}

	/**
	 * Stops the current player if there is one; a stopped MMAPI player keeps its position, so a
	 * later start resumes the tune rather than restarting it.
	 */
	private void pauseMusic() {
		if (music != null) {
			try {
				music.stop();
			} catch (MediaException mediaexception) {
				System.out.println("\u97f3\u4e50\u6682\u505c\u9519\u8bef");
			}
		}
	}

	/**
	 * Moves the boss and its escorts and runs their death sequences; damage to them is dealt in
	 * hitBoss and updateBlast. In each stage the boss score is added once, on the frame alive
	 * turns false, and deathTick then counts: in stages 1 to 3 tick 5 sets cleared and primes
	 * drawStageFade, and from 30 the count starts over.
	 */
	private void updateBoss() {
		if (boss.active) {
			boss.update();
		}
		switch (stage) {
			case 1:
				if (boss.alive && boss.getHealth() <= 0) {
					boss.alive = false;
					score += 3000;
					refreshScoreDigits();
				}
				if (!boss.alive && boss.getHealth() <= 0) {
					boss.deathTick++;
					if (boss.deathTick == 1) {
						// On the first death tick every boss bullet is removed.
						for (int sub = 0; sub < maxBossBullets; sub++) {
							bossBullets[sub] = null;
						}
					}
					if (boss.deathTick == 5) {
						boss.cleared = true;
						fadeWidth = 0;
						fadeBottom = screenHeight;
					}
					if (boss.deathTick >= 30) {
						boss.deathTick = 0;
					}
				}
				break;
			// The wings ride at fixed offsets from the boss on every frame. While the boss is
			// alive the case ends early with break, so its death sequence begins on the frame
			// after alive turns false.
			case 2:
				if (wingLeft != null && wingLeft.active) {
					wingLeft.setX(boss.getX() + 5);
					wingLeft.setY(boss.getY() - 5);
					wingLeft.update();
				}
				if (wingRight != null && wingRight.active) {
					wingRight.setX(boss.getX() + 25);
					wingRight.setY(boss.getY() - 5);
					wingRight.update();
				}
				if (boss.alive) {
					if (boss.getHealth() <= 0) {
						boss.alive = false;
						score += 5000;
						refreshScoreDigits();
					}
					if (wingLeft != null && wingLeft.getHealth() <= 0) {
						wingLeft.alive = false;
					}
					if (wingRight != null && wingRight.getHealth() <= 0) {
						wingRight.alive = false;
					}
					// A destroyed wing counts 10 death frames, then turns inactive and is no
					// longer drawn or hit.
					if (wingLeft != null && !wingLeft.alive && wingLeft.getHealth() <= 0) {
						wingLeft.deathTick++;
						if (wingLeft.deathTick >= 10) {
							wingLeft.active = false;
						}
					}
					if (wingRight != null && !wingRight.alive && wingRight.getHealth() <= 0) {
						wingRight.deathTick++;
						if (wingRight.deathTick >= 10) {
							wingRight.active = false;
						}
					}
					// With both wings inactive the boss's fireReady is set, and hitBoss and
					// updateBlast begin to let damage reach the boss.
					if (wingLeft != null && wingRight != null && !wingLeft.active && !wingRight.active) {
						boss.fireReady = true;
					}
					break;
				}
				if (!boss.alive && boss.getHealth() <= 0) {
					boss.deathTick++;
					if (boss.deathTick == 5) {
						boss.cleared = true;
						fadeWidth = 0;
						fadeBottom = screenHeight;
					}
					if (boss.deathTick >= 30) {
						boss.deathTick = 0;
					}
				}
				break;
			// The wingman sits 25 px left of the boss at the same height. Its exploding flag makes
			// paint draw its burst during its 10 death frames.
			case 3:
				if (wingman != null && wingman.active) {
					wingman.setX(boss.getX() - 25);
					wingman.setY(boss.getY());
					wingman.update();
				}
				if (boss.alive) {
					if (boss.getHealth() <= 0) {
						boss.alive = false;
						score += 8000;
						refreshScoreDigits();
					}
					if (wingman != null && wingman.getHealth() <= 0) {
						wingman.alive = false;
					}
					if (wingman != null && !wingman.alive && wingman.getHealth() <= 0) {
						wingman.deathTick++;
						wingman.exploding = true;
						if (wingman.deathTick >= 10) {
							wingman.active = false;
							wingman.exploding = false;
						}
					}
					break;
				}
				if (!boss.alive && boss.getHealth() <= 0) {
					boss.deathTick++;
					boss.exploding = true;
					if (boss.deathTick == 1) {
						for (int sub = 0; sub < maxBossBullets; sub++) {
							bossBullets[sub] = null;
						}
					}
					if (boss.deathTick == 5) {
						boss.cleared = true;
						fadeWidth = 0;
						fadeBottom = screenHeight;
					}
					if (boss.deathTick >= 30) {
						boss.exploding = false;
						boss.deathTick = 0;
					}
				}
				break;
			// The last boss never sets cleared, so there is no stage fade. After 30 death ticks it
			// turns inactive and exitStarted starts drawFinalExplosion; deathTick is not reset
			// here, so on every later frame the player climbs 5 px and is hidden once its y
			// reaches -8.
			case 4:
				if (boss.alive) {
					if (boss.getHealth() <= 0) {
						boss.alive = false;
						score += 10000;
						refreshScoreDigits();
					}
					break;
				}
				if (!boss.alive && boss.getHealth() <= 0) {
					boss.deathTick++;
					if (boss.deathTick == 1) {
						for (int sub = 0; sub < maxBossBullets; sub++) {
							bossBullets[sub] = null;
						}
					}
					if (boss.deathTick >= 30) {
						boss.active = false;
						exitStarted = true;
						player.y -= 5;
						if (player.y <= -8) {
							player.visible = false;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	// Applies the bomb blast damage once and clears all hostile bullets
	private void updateBlast() {
		updateBlastRadius();
		// bombHitPending is set by the bomb key, so the damage lands on the first frame the blast
		// is active and only once per bomb. Every enemy in a slot loses 30 whether or not it is
		// inside the drawn blast, and killEnemies then scores and settles the dead.
		if (bombHitPending) {
			for (int sub = 0; sub < enemySlots; sub++) {
				if (enemies[sub] != null) {
					enemies[sub].health -= 30;
				}
			}
			killEnemies();
			switch (stage) {
				case 1:
					if (boss != null) {
						boss.health -= 30;
					}
					break;
				// The blast follows the same shielding as hitBoss: in stage 2 the boss is only
				// hurt once both wings are inactive, and in stage 3 once the wingman is dead.
				case 2:
					if (wingLeft != null) {
						wingLeft.health -= 30;
					}
					if (wingRight != null) {
						wingRight.health -= 30;
					}
					if (boss != null && !wingLeft.active && !wingRight.active) {
						boss.health -= 30;
					}
					break;
				case 3:
					if (wingman != null) {
						wingman.health -= 30;
					}
					if (boss != null && !wingman.alive) {
						boss.health -= 30;
					}
					break;
				case 4:
					if (boss != null && boss.alive) {
						boss.health -= 30;
					}
					break;
				default:
					break;
			}
			// The blast also removes every enemy and boss bullet on screen.
			for (int sub = 0; sub < enemyShotSlots; sub++) {
				if (enemyBullets[sub] != null) {
					enemyBullets[sub] = null;
				}
			}
			for (int sub = 0; sub < maxBossBullets; sub++) {
				if (bossBullets[sub] != null) {
					bossBullets[sub] = null;
				}
			}
			bombHitPending = false;
		}
	}

	// Converts the score into glyph indices; 26 is the glyph of digit 0
	private void refreshScoreDigits() {
		// Each branch rewrites only the glyphs from the score's highest digit downward and relies
		// on the higher glyphs still holding 26 from the stage 1 reset; this holds because the
		// score only grows during a game. Example, 3050: the second branch gives glyph 1 =
		// 3050/1000+26 = 29, glyph 2 = 50/100+26 = 26 and glyph 3 = 50/10+26 = 31, so with glyphs
		// 0 and 4 at 26 the display reads 03050.
		if (score >= 10000) {
			// Glyph 0 holds a single digit, so it stays a digit glyph only while the score is
			// below 100000.
			scoreGlyphs[0] = score / 10000 + 26;
			scoreGlyphs[1] = (score - 10000 * (scoreGlyphs[0] - 26)) / 1000 + 26;
			scoreGlyphs[2] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)) / 100 + 26;
			scoreGlyphs[3] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)
					- 100 * (scoreGlyphs[2] - 26)) / 10 + 26;
		}
		if (score >= 1000 && score <= 9999) {
			scoreGlyphs[1] = (score - 10000 * (scoreGlyphs[0] - 26)) / 1000 + 26;
			scoreGlyphs[2] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)) / 100 + 26;
			scoreGlyphs[3] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)
					- 100 * (scoreGlyphs[2] - 26)) / 10 + 26;
		}
		if (score >= 100 && score <= 999) {
			scoreGlyphs[2] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)) / 100 + 26;
			scoreGlyphs[3] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)
					- 100 * (scoreGlyphs[2] - 26)) / 10 + 26;
		}
		if (score >= 10 && score <= 99) {
			scoreGlyphs[3] = (score - 10000 * (scoreGlyphs[0] - 26) - 1000 * (scoreGlyphs[1] - 26)
					- 100 * (scoreGlyphs[2] - 26)) / 10 + 26;
		}
		// The units digit is always drawn as 0, matching the multiples of 10 that every award
		// adds.
		scoreGlyphs[4] = 26;
	}

	/**
	 * Adds the boss side's shots for the current stage into the first free slots of the five-slot
	 * array, then moves all of them and frees those past the bottom or either side. A shot that
	 * finds no free slot is simply not fired.
	 */
	private void updateBossBullets() {
		switch (stage) {
			case 1:
				if (boss.burstReady) {
					for (int sub = 0; sub < maxBossBullets; sub++) {
						// sub < 3 is tested first, so sub+1 and sub+2 stay within the five slots;
						// a burst needs three consecutive free slots and fans out with move modes
						// 22, 24 and 25.
						if (sub < 3 && bossBullets[sub] == null && bossBullets[sub + 1] == null
								&& bossBullets[sub + 2] == null) {
							bossBullets[sub] = new Bomb(shotImages[3]);
							bossBullets[sub].setPosX(boss.getX());
							bossBullets[sub].setPosY(boss.getY());
							bossBullets[sub].active = true;
							bossBullets[sub].moveMode = 22;
							bossBullets[sub].bulletType = 81;
							bossBullets[sub + 1] = new Bomb(shotImages[3]);
							bossBullets[sub + 1].setPosX(boss.getX());
							bossBullets[sub + 1].setPosY(boss.getY());
							bossBullets[sub + 1].active = true;
							bossBullets[sub + 1].moveMode = 24;
							bossBullets[sub + 1].bulletType = 81;
							bossBullets[sub + 2] = new Bomb(shotImages[3]);
							bossBullets[sub + 2].setPosX(boss.getX());
							bossBullets[sub + 2].setPosY(boss.getY());
							bossBullets[sub + 2].active = true;
							bossBullets[sub + 2].moveMode = 25;
							bossBullets[sub + 2].bulletType = 81;
							break;
						}
					}
				}
				break;
			case 2:
				// Stage 2 fires only on frames when the boss stands at x 30, 50, 80 or 110; each
				// living wing adds two shots at its own pair of offsets from the boss.
				if (wingLeft != null && wingRight != null && (boss.getX() == 30 || boss.getX() == 50
						|| boss.getX() == 80 || boss.getX() == 110)) {
					if (wingLeft.alive) {
						for (int sub = 0; sub < maxBossBullets; sub++) {
							if (bossBullets[sub] == null) {
								bossBullets[sub] = new Bomb(bossShotImages[0]);
								bossBullets[sub].setPosX(boss.getX() + 10);
								bossBullets[sub].setPosY(boss.getY());
								bossBullets[sub].active = true;
								bossBullets[sub].moveMode = 22;
								bossBullets[sub].bulletType = 82;
								break;
							}
						}
						for (int sub2 = 0; sub2 < maxBossBullets; sub2++) {
							if (bossBullets[sub2] == null) {
								bossBullets[sub2] = new Bomb(bossShotImages[0]);
								bossBullets[sub2].setPosX(boss.getX());
								bossBullets[sub2].setPosY(boss.getY());
								bossBullets[sub2].active = true;
								bossBullets[sub2].moveMode = 22;
								bossBullets[sub2].bulletType = 82;
								break;
							}
						}
					}
					if (wingRight.alive) {
						for (int sub = 0; sub < maxBossBullets; sub++) {
							if (bossBullets[sub] == null) {
								bossBullets[sub] = new Bomb(bossShotImages[0]);
								bossBullets[sub].setPosX(boss.getX() + 20);
								bossBullets[sub].setPosY(boss.getY());
								bossBullets[sub].active = true;
								bossBullets[sub].moveMode = 22;
								bossBullets[sub].bulletType = 82;
								break;
							}
						}
						for (int sub2 = 0; sub2 < maxBossBullets; sub2++) {
							if (bossBullets[sub2] == null) {
								bossBullets[sub2] = new Bomb(bossShotImages[0]);
								bossBullets[sub2].setPosX(boss.getX() + 30);
								bossBullets[sub2].setPosY(boss.getY());
								bossBullets[sub2].active = true;
								bossBullets[sub2].moveMode = 22;
								bossBullets[sub2].bulletType = 82;
								break;
							}
						}
					}
				}
				break;
			case 3:
				// In stage 3 the wingman fires a straight shot from 17 px left of the boss and the
				// boss an aimed shot whose sideways step comes from aimAngleStep; each clears its
				// own fireReady once its shot has a slot.
				if (wingman != null && wingman.alive && wingman.fireReady) {
					for (int sub = 0; sub < maxBossBullets; sub++) {
						if (bossBullets[sub] == null) {
							bossBullets[sub] = new Bomb(bossShotImages[0]);
							bossBullets[sub].setPosX(boss.getX() - 17);
							bossBullets[sub].setPosY(boss.getY());
							bossBullets[sub].active = true;
							bossBullets[sub].moveMode = 22;
							bossBullets[sub].bulletType = 82;
							wingman.fireReady = false;
							break;
						}
					}
				}
				if (boss != null && boss.alive && boss.fireReady) {
					for (int sub = 0; sub < maxBossBullets; sub++) {
						if (bossBullets[sub] == null) {
							bossBullets[sub] = new Bomb(bossShotImages[0]);
							bossBullets[sub].setPosX(boss.getX() + 5);
							bossBullets[sub].setPosY(boss.getY());
							bossBullets[sub].active = true;
							bossBullets[sub].moveMode = 21;
							bossBullets[sub].bulletType = 81;
							bossBullets[sub].curveX = aimAngleStep(boss.getX(), boss.getY(), player.getX(),
									player.getY());
							boss.fireReady = false;
							break;
						}
					}
				}
				break;
			case 4:
				if (boss != null && boss.alive) {
					if (boss.fireReady) {
						for (int sub = 0; sub < maxBossBullets; sub++) {
							if (bossBullets[sub] == null) {
								bossBullets[sub] = new Bomb(bossShotImages[0]);
								bossBullets[sub].setPosX(boss.getX() + 26);
								bossBullets[sub].setPosY(boss.getY());
								bossBullets[sub].active = true;
								// attackMode 1, 2 and 3 give move modes 22, 24 and 25 with bullet
								// types 83, 84 and 85; mode 3 also fires from 4 px further right.
								if (boss.attackMode == 1) {
									bossBullets[sub].moveMode = 22;
									bossBullets[sub].bulletType = 83;
								}
								if (boss.attackMode == 2) {
									bossBullets[sub].moveMode = 24;
									bossBullets[sub].bulletType = 84;
								}
								if (boss.attackMode == 3) {
									bossBullets[sub].moveMode = 25;
									bossBullets[sub].bulletType = 85;
									bossBullets[sub].setPosX(boss.getX() + 30);
								}
								boss.fireReady = false;
								break;
							}
						}
					}
					// A volley is two aimed shots from 15 px above the boss at x+10 and x+30, both
					// using the step toward the player's current position; volleyReady is cleared
					// only when the second shot finds a slot.
					if (boss.volleyReady) {
						for (int sub = 0; sub < maxBossBullets; sub++) {
							if (bossBullets[sub] == null) {
								bossBullets[sub] = new Bomb(bossShotImages[0]);
								bossBullets[sub].setPosX(boss.getX() + 10);
								bossBullets[sub].setPosY(boss.getY() - 15);
								bossBullets[sub].active = true;
								bossBullets[sub].moveMode = 21;
								bossBullets[sub].bulletType = 81;
								bossBullets[sub].curveX = aimAngleStep(boss.getX(), boss.getY(), player.getX(),
										player.getY());
								break;
							}
						}
						for (int sub2 = 0; sub2 < maxBossBullets; sub2++) {
							if (bossBullets[sub2] == null) {
								bossBullets[sub2] = new Bomb(bossShotImages[0]);
								bossBullets[sub2].setPosX(boss.getX() + 30);
								bossBullets[sub2].setPosY(boss.getY() - 15);
								bossBullets[sub2].active = true;
								bossBullets[sub2].moveMode = 21;
								bossBullets[sub2].bulletType = 81;
								boss.volleyReady = false;
								bossBullets[sub2].curveX = aimAngleStep(boss.getX(), boss.getY(), player.getX(),
										player.getY());
								break;
							}
						}
					}
				}
				break;
			default:
				break;
		}
		for (int sub = 0; sub < maxBossBullets; sub++) {
			if (bossBullets[sub] != null) {
				if (bossBullets[sub].active) {
					bossBullets[sub].update();
				}
				// Shots are freed at the bottom and side edges only; one leaving through the top
				// keeps its slot.
				if (bossBullets[sub].getPosY() >= screenHeight || bossBullets[sub].getPosX() <= 0
						|| bossBullets[sub].getPosX() >= screenWidth) {
					bossBullets[sub] = null;
				}
			}
		}
	}

	/**
	 * Sideways step per frame for an aimed boss shot. It assumes about (dy-20)/6 frames of travel
	 * and divides the horizontal gap to the target's x plus 5 by that, clamped to -9..9. Example:
	 * boss at (100,0), player at (20,190): steps = 170/6 = 28 and angle = (25-100)/28 = -2. When
	 * the target is not lower, or within 25 px below, steps is 3 and the same gap gives -25,
	 * clamped to -9.
	 */
	private int aimAngleStep(int sourceX, int sourceY, int targetX, int targetY) {
		int steps = 0;
		if (sourceY < targetY) {
			steps = (targetY - 20 - sourceY) / 6;
		}
		if (steps <= 0) {
			steps = 3;
		}
		int angle = (targetX + 5 - sourceX) / steps;
		if (angle >= 9) {
			angle = 9;
		}
		if (angle <= -9) {
			angle = -9;
		}
		return angle;
	}

	/**
	 * Sideways step for aimed enemy shots and for type 3 enemies at spawn, assuming (dy-30)/5
	 * frames of travel with 5 as the fallback. Results of 6 or more become 2 and of -6 or less
	 * become -2. Example: enemy at (40,20), player at (90,190): steps = 140/5 = 28 and angle =
	 * 50/28 = 1; from (40,150) steps = 2, and 50/2 = 25 becomes 2.
	 */
	private int aimAngle(int sourceX, int sourceY, int targetX, int targetY) {
		int steps = 0;
		if (sourceY < targetY) {
			steps = (targetY - 30 - sourceY) / 5;
		}
		if (steps <= 0) {
			steps = 5;
		}
		int angle = (targetX - sourceX) / steps;
		if (angle >= 6) {
			angle = 2;
		}
		if (angle <= -6) {
			angle = -2;
		}
		return angle;
	}

	/**
	 * Moves each enemy bullet and frees it once it is past the bottom or either side edge; the top
	 * edge is not checked.
	 */
	private void updateEnemyBullets() {
		for (int sub = 0; sub < enemyShotSlots; sub++) {
			if (enemyBullets[sub] != null) {
				if (enemyBullets[sub].active) {
					enemyBullets[sub].update();
				}
				if (enemyBullets[sub].getPosY() >= screenHeight || enemyBullets[sub].getPosX() >= screenWidth
						|| enemyBullets[sub].getPosX() <= 0) {
					enemyBullets[sub] = null;
				}
			}
		}
	}

	/**
	 * Damage per shot hit: weapon 1 deals primaryLevel (1 to 3) and weapon 2 twice that (2, 4, 6).
	 * Both tables are keyed on primaryLevel, and any other level leaves damage unchanged.
	 */
	private void applyWeaponLevel() {
		if (weaponType == 1) {
			switch (player.primaryLevel) {
				case 1:
					player.damage = 1;
					break;
				case 2:
					player.damage = 2;
					break;
				case 3:
					player.damage = 3;
					break;
				default:
					break;
			}
		} else if (weaponType == 2) {
			switch (player.primaryLevel) {
				case 1:
					player.damage = 2;
					break;
				case 2:
					player.damage = 4;
					break;
				case 3:
					player.damage = 6;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Plays the bomb launch: the bomb key sets powerLevel to 4 and this adds one per frame, so
	 * drawOption shows planeFrames 5 and then 6. On reaching 7, three frames after the key, the
	 * bomb appears and starts flying, and powerLevel returns to the value it had before the key.
	 */
	private void updateBombLaunch() {
		if (powerLevel >= 4 && !bombFlying) {
			powerLevel++;
			if (powerLevel >= 7) {
				bombVisible = true;
				bombFlying = true;
				powerLevel = powerBeforeBomb;
			}
		}
	}

	/**
	 * Moves the bomb up 10 px per frame; after 6 frames (60 px) the flight ends and the blast
	 * begins. bombFrame cycles 0, 1, 2 over the three bomb images.
	 */
	private void updateBomb() {
		if (bombFlying) {
			bombY -= 10;
			bombDistance += 10;
			if (bombDistance >= 60) {
				bombFlying = false;
				bombDistance = 0;
				blastActive = true;
			}
			bombFrame++;
			if (bombFrame > 2) {
				bombFrame = 0;
			}
		}
	}

	/**
	 * Every third frame, if the player is alive, one volley goes into the first index free in the
	 * arrays it needs, then every shot moves and those reaching the top or leaving either side are
	 * freed. Weapon 1 fires a pair from x-4 and x+11 with move modes 2 and 3, image and type from
	 * primaryLevel (level 2 gives types 20 and 50). Weapon 2 depends on secondaryLevel: one centre
	 * shot at level 1, a pair 6 px apart at level 2, a pair 10 px apart of type 62 at level 3.
	 */
	private void updatePlayerShots() {
		shotTimer++;
		if (shotTimer >= 3) {
			shotTimer = 0;
			if (player.alive) {
				if (weaponType == 1) {
					for (int sub = 0; sub < shotSlots; sub++) {
						if (playerBulletsLeft[sub] == null && playerBulletsRight[sub] == null) {
							// primaryLevel has to be 1 to 3 here, since it indexes shotImages from
							// 0.
							playerBulletsLeft[sub] = new Bomb(shotImages[player.primaryLevel - 1]);
							playerBulletsLeft[sub].bulletType = player.primaryLevel * 10;
							playerBulletsLeft[sub].moveMode = 2;
							playerBulletsLeft[sub].active = true;
							playerBulletsLeft[sub].setPosX(player.getX() - 4);
							playerBulletsLeft[sub].setPosY(player.getY() - 36);
							playerBulletsRight[sub] = new Bomb(shotImages[player.primaryLevel - 1]);
							playerBulletsRight[sub].bulletType = player.primaryLevel * 10 + 30;
							playerBulletsRight[sub].moveMode = 3;
							playerBulletsRight[sub].active = true;
							playerBulletsRight[sub].setPosX(player.getX() + 11);
							playerBulletsRight[sub].setPosY(player.getY() - 36);
							break;
						}
					}
				} else if (weaponType == 2) {
					for (int sub = 0; sub < shotSlots; sub++) {
						// Level 1 needs only the right slot free, so its single shots fill right
						// slots while the left ones stay empty.
						if (player.secondaryLevel == 1) {
							if (playerBulletsRight[sub] == null) {
								playerBulletsRight[sub] = new Bomb(shotImages[player.secondaryLevel - 1]);
								playerBulletsRight[sub].bulletType = 61;
								playerBulletsRight[sub].moveMode = 6;
								playerBulletsRight[sub].active = true;
								playerBulletsRight[sub].setPosX(player.getX() + 5);
								playerBulletsRight[sub].setPosY(player.getY() - 42);
								break;
							}
						} else if (player.secondaryLevel == 2) {
							if (playerBulletsLeft[sub] == null && playerBulletsRight[sub] == null) {
								playerBulletsLeft[sub] = new Bomb(shotImages[player.secondaryLevel - 1]);
								playerBulletsLeft[sub].bulletType = 61;
								playerBulletsLeft[sub].moveMode = 6;
								playerBulletsLeft[sub].active = true;
								playerBulletsLeft[sub].setPosX(player.getX() + 2);
								playerBulletsLeft[sub].setPosY(player.getY() - 42);
								playerBulletsRight[sub] = new Bomb(shotImages[player.secondaryLevel - 1]);
								playerBulletsRight[sub].bulletType = 61;
								playerBulletsRight[sub].moveMode = 6;
								playerBulletsRight[sub].active = true;
								playerBulletsRight[sub].setPosX(player.getX() + 8);
								playerBulletsRight[sub].setPosY(player.getY() - 42);
								break;
							}
						} else if (player.secondaryLevel == 3 && playerBulletsLeft[sub] == null
								&& playerBulletsRight[sub] == null) {
							playerBulletsLeft[sub] = new Bomb(shotImages[player.secondaryLevel - 1]);
							playerBulletsLeft[sub].bulletType = 62;
							playerBulletsLeft[sub].moveMode = 6;
							playerBulletsLeft[sub].active = true;
							playerBulletsLeft[sub].setPosX(player.getX() + 0);
							playerBulletsLeft[sub].setPosY(player.getY() - 42);
							playerBulletsRight[sub] = new Bomb(shotImages[player.secondaryLevel - 1]);
							playerBulletsRight[sub].bulletType = 62;
							playerBulletsRight[sub].moveMode = 6;
							playerBulletsRight[sub].active = true;
							playerBulletsRight[sub].setPosX(player.getX() + 10);
							playerBulletsRight[sub].setPosY(player.getY() - 42);
							break;
						}
					}
				}
			}
		}
		// Moves shots over all 8 indexes, including the last one, which firing never fills.
		for (int sub = 0; sub <= 7; sub++) {
			if (playerBulletsLeft[sub] != null) {
				playerBulletsLeft[sub].update();
				if (playerBulletsLeft[sub].getPosY() <= 0 || playerBulletsLeft[sub].getPosX() <= 0
						|| playerBulletsLeft[sub].getPosX() >= screenWidth) {
					playerBulletsLeft[sub] = null;
				}
			}
			if (playerBulletsRight[sub] != null) {
				playerBulletsRight[sub].update();
				if (playerBulletsRight[sub].getPosY() <= 0 || playerBulletsRight[sub].getPosX() <= 0
						|| playerBulletsRight[sub].getPosX() >= screenWidth) {
					playerBulletsRight[sub] = null;
				}
			}
		}
	}

	/**
	 * The player can only be hurt while alive, not invulnerable and before the boss is cleared, so
	 * the stage-end fade cannot cost a life. Player shots are then tested against every live enemy
	 * and against the boss side of the current stage, and finally the pickup is collected if the
	 * overlap test succeeds from either object's side.
	 */
	private void resolveCollisions() {
		if (!player.invulnerable && player.alive && !boss.cleared) {
			collidePlayerBodies();
			collidePlayerBullets();
		}
		for (int sub = 0; sub < enemySlots; sub++) {
			if (enemies[sub] != null && enemies[sub].alive) {
				hitEnemy(sub);
			}
		}
		if (boss.alive) {
			hitBoss();
		}
		if (bonusItem != null && bonusItem.pickable && player.alive
				&& (player.collidesWith(bonusItem.getX(), bonusItem.getY(), bonusItem.getWidth(),
						bonusItem.getHeight())
						|| bonusItem.collidesWith(player.getX(), player.getY(), player.getWidth(),
								player.getHeight()))) {
			// A pickup raises its weapon level or bomb count up to 3; at the cap it gives 1000
			// points instead. It is then removed whatever its type.
			switch (bonusItem.dropType) {
				case 1:
					if (player.primaryLevel < 3) {
						player.primaryLevel++;
						break;
					}
					if (player.primaryLevel == 3) {
						score += 1000;
					}
					break;
				case 2:
					if (player.secondaryLevel < 3) {
						player.secondaryLevel++;
						break;
					}
					if (player.secondaryLevel == 3) {
						score += 1000;
					}
					break;
				case 3:
					if (player.bombCount < 3) {
						player.bombCount++;
						break;
					}
					if (player.bombCount == 3) {
						score += 1000;
					}
					break;
				default:
					break;
			}
			bonusItem.pickable = false;
			bonusItem = null;
		}
	}

	/**
	 * The first enemy bullet touching the player, and then the first boss bullet, each cost a
	 * life, remove that bullet and reset bombs to 3 and both weapon levels to 1, with the wreck
	 * starting 20 px above the ship. When that leaves no lives, destroyed is set and the game-over
	 * fade starts. Example: with 1 life the hit takes it to 0 and both blocks run in the same
	 * frame.
	 */
	private void collidePlayerBullets() {
		for (int sub = 0; sub < enemyShotSlots; sub++) {
			if (enemyBullets[sub] != null && player.collidesWith(enemyBullets[sub].getPosX(),
					enemyBullets[sub].getPosY(), enemyBullets[sub].getWidth(), enemyBullets[sub].getHeight())) {
				if (player.getLives() >= 1) {
					player.setLives(player.getLives() - 1);
					enemyBullets[sub] = null;
					player.alive = false;
					player.crashTick = 0;
					player.bombCount = 3;
					player.primaryLevel = 1;
					player.secondaryLevel = 1;
					player.crashX = player.x;
					player.crashY = player.y - 20;
				}
				if (player.getLives() <= 0) {
					player.destroyed = true;
					player.alive = false;
					player.crashTick = 0;
					fadeWidth = 0;
					fadeBottom = screenHeight;
				}
				break;
			}
		}
		for (int sub = 0; sub < maxBossBullets; sub++) {
			if (bossBullets[sub] != null && player.collidesWith(bossBullets[sub].getPosX(),
					bossBullets[sub].getPosY(), bossBullets[sub].getWidth(), bossBullets[sub].getHeight())) {
				if (player.getLives() >= 1) {
					player.setLives(player.getLives() - 1);
					bossBullets[sub] = null;
					player.alive = false;
					player.primaryLevel = 1;
					player.secondaryLevel = 1;
					player.bombCount = 3;
					player.crashX = player.x;
					player.crashY = player.y - 20;
				}
				if (player.getLives() <= 0) {
					player.destroyed = true;
					player.alive = false;
					player.crashTick = 0;
					fadeWidth = 0;
					fadeBottom = screenHeight;
				}
				break;
			}
		}
	}

	/**
	 * Touching an enemy of type 3, or the living boss, costs a life exactly as a bullet hit does;
	 * other enemy types shove the player 10 px away from their side.
	 */
	private void collidePlayerBodies() {
		for (int sub = 0; sub < enemySlots; sub++) {
			if (enemies[sub] != null && enemies[sub].alive && player.collidesWith(enemies[sub].getX(),
					enemies[sub].getY(), enemies[sub].getWidth(), enemies[sub].getHeight())) {
				if (enemies[sub].type != 3) {
					// Most enemies only push the player sideways
					if (enemies[sub].x < player.x) {
						player.x += 10;
					} else {
						player.x -= 10;
					}
				} else {
					if (player.getLives() >= 1) {
						player.setLives(player.getLives() - 1);
						player.bombCount = 3;
						player.primaryLevel = 1;
						player.secondaryLevel = 1;
						player.alive = false;
						player.crashX = player.x;
						player.crashY = player.y - 20;
					}
					if (player.getLives() <= 0) {
						player.destroyed = true;
						player.alive = false;
						player.crashTick = 0;
						fadeWidth = 0;
						fadeBottom = screenHeight;
					}
				}
			}
		}
		if (boss != null && boss.alive && player.alive
				&& boss.collidesWith(player.getX(), player.getY(), player.getWidth(), player.getHeight())) {
			if (player.getLives() >= 1) {
				player.setLives(player.getLives() - 1);
				player.bombCount = 3;
				player.primaryLevel = 1;
				player.secondaryLevel = 1;
				player.alive = false;
				player.crashX = player.x;
				player.crashY = player.y - 20;
			}
			if (player.getLives() <= 0) {
				player.destroyed = true;
				player.alive = false;
				player.crashTick = 0;
				fadeWidth = 0;
				fadeBottom = screenHeight;
			}
		}
	}

	/**
	 * Tests every left and right shot against enemy sub. Each hit subtracts the player's damage,
	 * flags the hit, knocks the enemy 5 px up unless it is type 5 or 8, removes the shot and lets
	 * killEnemies settle any death at once. Several shots can land on the same enemy in one frame.
	 */
	private void hitEnemy(int sub) {
		for (int sub2 = 0; sub2 < shotSlots; sub2++) {
			if (playerBulletsLeft[sub2] != null && enemies[sub].collidesWith(playerBulletsLeft[sub2].getPosX(),
					playerBulletsLeft[sub2].getPosY(), playerBulletsLeft[sub2].getWidth(),
					playerBulletsLeft[sub2].getHeight())) {
				enemies[sub].health -= player.damage;
				enemies[sub].hit = true;
				if (enemies[sub].type != 5 && enemies[sub].type != 8) {
					enemies[sub].y -= 5;
				}
				playerBulletsLeft[sub2] = null;
				killEnemies();
			}
		}
		for (int sub2 = 0; sub2 < shotSlots; sub2++) {
			if (playerBulletsRight[sub2] != null && enemies[sub].collidesWith(playerBulletsRight[sub2].getPosX(),
					playerBulletsRight[sub2].getPosY(), playerBulletsRight[sub2].getWidth(),
					playerBulletsRight[sub2].getHeight())) {
				enemies[sub].health -= player.damage;
				enemies[sub].hit = true;
				if (enemies[sub].type != 5 && enemies[sub].type != 8) {
					enemies[sub].y -= 5;
				}
				playerBulletsRight[sub2] = null;
				killEnemies();
			}
		}
	}

	/**
	 * Applies player shots to the boss side of the current stage. In stage 1 at most one left and
	 * one right shot count per frame; in stages 2 to 4 each target takes at most one shot per
	 * frame, since the loops stop at the first hit. Escorts shield the boss: in stage 2 shots
	 * reach it only once both wings are inactive, in stage 3 once the wingman is inactive.
	 */
	private void hitBoss() {
		switch (stage) {
			case 1:
				for (int sub = 0; sub < shotSlots; sub++) {
					if (playerBulletsLeft[sub] != null && boss.collidesWith(playerBulletsLeft[sub].getPosX(),
							playerBulletsLeft[sub].getPosY(), playerBulletsLeft[sub].getWidth(),
							playerBulletsLeft[sub].getHeight())) {
						boss.hit = true;
						boss.setHealth(boss.getHealth() - player.damage);
						playerBulletsLeft[sub] = null;
						break;
					}
				}
				for (int sub = 0; sub < shotSlots; sub++) {
					if (playerBulletsRight[sub] != null && boss.collidesWith(playerBulletsRight[sub].getPosX(),
							playerBulletsRight[sub].getPosY(), playerBulletsRight[sub].getWidth(),
							playerBulletsRight[sub].getHeight())) {
						boss.hit = true;
						playerBulletsRight[sub] = null;
						boss.setHealth(boss.getHealth() - player.damage);
						return;
					}
				}
				return;
			case 2:
				if (wingLeft != null && wingRight != null) {
					if (wingLeft.active && wingLeft.alive) {
						for (int sub = 0; sub < shotSlots; sub++) {
							if (playerBulletsLeft[sub] != null && wingLeft.collidesWith(
									playerBulletsLeft[sub].getPosX(), playerBulletsLeft[sub].getPosY(),
									playerBulletsLeft[sub].getWidth(), playerBulletsLeft[sub].getHeight())) {
								wingLeft.hit = true;
								wingLeft.setHealth(wingLeft.getHealth() - player.damage);
								playerBulletsLeft[sub] = null;
								break;
							}
							if (playerBulletsRight[sub] != null && wingLeft.collidesWith(
									playerBulletsRight[sub].getPosX(), playerBulletsRight[sub].getPosY(),
									playerBulletsRight[sub].getWidth(), playerBulletsRight[sub].getHeight())) {
								wingLeft.hit = true;
								playerBulletsRight[sub] = null;
								wingLeft.setHealth(wingLeft.getHealth() - player.damage);
								break;
							}
						}
					}
					if (wingRight.active && wingRight.alive) {
						for (int sub = 0; sub < shotSlots; sub++) {
							if (playerBulletsLeft[sub] != null && wingRight.collidesWith(
									playerBulletsLeft[sub].getPosX(), playerBulletsLeft[sub].getPosY(),
									playerBulletsLeft[sub].getWidth(), playerBulletsLeft[sub].getHeight())) {
								wingRight.hit = true;
								wingRight.setHealth(wingRight.getHealth() - player.damage);
								playerBulletsLeft[sub] = null;
								break;
							}
							if (playerBulletsRight[sub] != null && wingRight.collidesWith(
									playerBulletsRight[sub].getPosX(), playerBulletsRight[sub].getPosY(),
									playerBulletsRight[sub].getWidth(), playerBulletsRight[sub].getHeight())) {
								wingRight.hit = true;
								playerBulletsRight[sub] = null;
								wingRight.setHealth(wingRight.getHealth() - player.damage);
								break;
							}
						}
					}
				}
				if (wingLeft != null && wingRight != null && !wingLeft.active && !wingRight.active) {
					for (int sub = 0; sub < shotSlots; sub++) {
						if (playerBulletsLeft[sub] != null && boss.collidesWith(playerBulletsLeft[sub].getPosX(),
								playerBulletsLeft[sub].getPosY(), playerBulletsLeft[sub].getWidth(),
								playerBulletsLeft[sub].getHeight())) {
							boss.hit = true;
							boss.setHealth(boss.getHealth() - player.damage);
							playerBulletsLeft[sub] = null;
							break;
						}
						if (playerBulletsRight[sub] != null && boss.collidesWith(playerBulletsRight[sub].getPosX(),
								playerBulletsRight[sub].getPosY(), playerBulletsRight[sub].getWidth(),
								playerBulletsRight[sub].getHeight())) {
							boss.hit = true;
							playerBulletsRight[sub] = null;
							boss.setHealth(boss.getHealth() - player.damage);
							break;
						}
					}
				}
				break;
			case 3:
				if (wingman != null && wingman.active && wingman.alive) {
					for (int sub = 0; sub < shotSlots; sub++) {
						if (playerBulletsLeft[sub] != null && wingman.collidesWith(playerBulletsLeft[sub].getPosX(),
								playerBulletsLeft[sub].getPosY(), playerBulletsLeft[sub].getWidth(),
								playerBulletsLeft[sub].getHeight())) {
							wingman.hit = true;
							wingman.setHealth(wingman.getHealth() - player.damage);
							playerBulletsLeft[sub] = null;
							break;
						}
						if (playerBulletsRight[sub] != null && wingman.collidesWith(
								playerBulletsRight[sub].getPosX(), playerBulletsRight[sub].getPosY(),
								playerBulletsRight[sub].getWidth(), playerBulletsRight[sub].getHeight())) {
							wingman.hit = true;
							playerBulletsRight[sub] = null;
							wingman.setHealth(wingman.getHealth() - player.damage);
							break;
						}
					}
				}
				if (wingman != null && !wingman.active) {
					for (int sub = 0; sub < shotSlots; sub++) {
						if (playerBulletsLeft[sub] != null && boss.collidesWith(playerBulletsLeft[sub].getPosX(),
								playerBulletsLeft[sub].getPosY(), playerBulletsLeft[sub].getWidth(),
								playerBulletsLeft[sub].getHeight())) {
							boss.hit = true;
							boss.setHealth(boss.getHealth() - player.damage);
							playerBulletsLeft[sub] = null;
							break;
						}
						if (playerBulletsRight[sub] != null && boss.collidesWith(playerBulletsRight[sub].getPosX(),
								playerBulletsRight[sub].getPosY(), playerBulletsRight[sub].getWidth(),
								playerBulletsRight[sub].getHeight())) {
							boss.hit = true;
							playerBulletsRight[sub] = null;
							boss.setHealth(boss.getHealth() - player.damage);
							break;
						}
					}
				}
				break;
			case 4:
				if (boss.active) {
					for (int sub = 0; sub < shotSlots; sub++) {
						if (playerBulletsLeft[sub] != null && boss.collidesWith(playerBulletsLeft[sub].getPosX(),
								playerBulletsLeft[sub].getPosY(), playerBulletsLeft[sub].getWidth(),
								playerBulletsLeft[sub].getHeight())) {
							boss.hit = true;
							boss.setHealth(boss.getHealth() - player.damage);
							playerBulletsLeft[sub] = null;
							break;
						}
						if (playerBulletsRight[sub] != null && boss.collidesWith(playerBulletsRight[sub].getPosX(),
								playerBulletsRight[sub].getPosY(), playerBulletsRight[sub].getWidth(),
								playerBulletsRight[sub].getHeight())) {
							boss.hit = true;
							playerBulletsRight[sub] = null;
							boss.setHealth(boss.getHealth() - player.damage);
							break;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Settles each enemy whose health is gone but is still marked alive: it switches to its hit
	 * motion, is knocked 8 px up unless type 5 or 8, type 5 starts its burst, and its score is
	 * added by type (10, 20, 30, 50, 80, 30, 50, 60 for types 1 to 8). Because alive is cleared
	 * here, each enemy scores only once.
	 */
	private void killEnemies() {
		for (int i = 0; i < enemySlots; i++) {
			if (enemies[i] != null && enemies[i].getHealth() <= 0 && enemies[i].alive) {
				enemies[i].motion = enemies[i].stateHit;
				enemies[i].alive = false;
				if (enemies[i].type != 5 && enemies[i].type != 8) {
					enemies[i].y -= 8;
				}
				if (enemies[i].type == 5) {
					enemies[i].exploding = true;
				}
				// A drop type of 1 to 3 creates a pickup at the enemy's position, but only when no
				// other pickup is on screen; otherwise that drop is lost.
				if (bonusItem == null) {
					switch (enemies[i].dropType) {
						case 1:
							bonusItem = new PlayerShip(bonusImages[0], 176, 208);
							break;
						case 2:
							bonusItem = new PlayerShip(bonusImages[1], 176, 208);
							break;
						case 3:
							bonusItem = new PlayerShip(bonusImages[2], 176, 208);
							break;
						default:
							break;
					}
					if (bonusItem != null) {
						bonusItem.setX(enemies[i].getX());
						bonusItem.setY(enemies[i].getY());
						bonusItem.dropType = enemies[i].dropType;
						bonusItem.pickable = true;
						bonusItem.type = 10;
					}
				}
				switch (enemies[i].type) {
					case 1:
						score += 10;
						break;
					case 2:
						score += 20;
						break;
					case 3:
						score += 30;
						break;
					case 4:
						score += 50;
						break;
					case 5:
						score += 80;
						break;
					case 6:
						score += 30;
						break;
					case 7:
						score += 50;
						break;
					case 8:
						score += 60;
						break;
					default:
						break;
				}
				refreshScoreDigits();
			}
		}
	}

	// Spawns the scripted enemies and the boss according to the stage timer
	private void runStageScript() {
		// stageTimer falls by one before the switch, so the first frame handles -1 and an event at
		// -600 happens on the 600th frame. Cases are listed from the latest event to the earliest:
		// in stage 1 the first wave comes at frame 55 and the boss last, at frame 680. spawnEnemy
		// arguments are type, x, y, motion, health, fireY, aimed and dropType.
		stageTimer--;
		switch (stage) {
			case 1:
				switch (stageTimer) {
					// Stage 1 boss: enters at (80,0) with 350 health once the waves have run,
					// about 82 s into the stage.
					case -680:
						boss.kind = boss.stateRoam;
						boss.active = true;
						boss.setX(80);
						boss.setY(0);
						boss.alive = true;
						boss.setHealth(350);
						boss.animFrame = 5;
						break;
					case -600:
						spawnEnemy(2, 110, 20, 10, 5, 28, true, 3);
						break;
					case -595:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -590:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						break;
					case -586:
						spawnEnemy(1, 80, 10, 40, 1, 220, false, 0);
						break;
					case -583:
						spawnEnemy(1, 120, 10, 40, 1, 28, false, 0);
						break;
					case -580:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -575:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -570:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 0);
						break;
					case -566:
						spawnEnemy(1, 60, 20, 40, 1, 28, false, 0);
						break;
					case -563:
						spawnEnemy(1, 40, 20, 50, 1, 220, false, 0);
						break;
					case -560:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -545:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -540:
						spawnEnemy(1, 80, 20, 50, 1, 28, false, 0);
						break;
					case -533:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						break;
					case -530:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 2);
						break;
					case -528:
						spawnEnemy(1, 100, 20, 40, 1, 40, false, 0);
						break;
					case -525:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -520:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 0);
						break;
					case -510:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 0);
						break;
					case -485:
						spawnEnemy(1, 120, 10, 40, 1, 28, false, 0);
						break;
					case -480:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -475:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						break;
					case -450:
						spawnEnemy(2, 60, 20, 10, 5, 28, true, 2);
						spawnEnemy(2, 100, 20, 10, 5, 28, true, 0);
						break;
					case -420:
						spawnEnemy(1, 80, 20, 50, 1, 28, false, 0);
						break;
					case -415:
						spawnEnemy(1, 70, 20, 40, 1, 28, false, 0);
						break;
					case -410:
						spawnEnemy(1, 55, 10, 50, 1, 28, false, 0);
						break;
					case -400:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -390:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -385:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -380:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 1);
						break;
					case -375:
						spawnEnemy(1, 100, 10, 30, 1, 28, false, 0);
						break;
					case -370:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -365:
						spawnEnemy(1, 120, 10, 40, 1, 28, false, 0);
						break;
					case -360:
						spawnEnemy(1, 75, 20, 10, 1, 28, false, 0);
						break;
					case -335:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -330:
						spawnEnemy(1, 120, 20, 40, 1, 40, false, 0);
						break;
					case -325:
						spawnEnemy(1, 60, 10, 50, 1, 28, false, 0);
						break;
					case -320:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -300:
						spawnEnemy(2, 60, 20, 10, 5, 28, true, 2);
						spawnEnemy(2, 100, 20, 10, 5, 28, true, 2);
						break;
					case -285:
						spawnEnemy(1, 90, 20, 10, 1, 28, false, 0);
						break;
					case -276:
						spawnEnemy(1, 60, 10, 50, 1, 28, false, 0);
						break;
					case -273:
						spawnEnemy(1, 100, 10, 40, 1, 28, false, 0);
						break;
					case -270:
						spawnEnemy(1, 120, 10, 40, 1, 28, false, 0);
						break;
					case -265:
						spawnEnemy(1, 50, 20, 10, 1, 28, false, 0);
						break;
					case -260:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -245:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 1);
						break;
					case -240:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -210:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -205:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -180:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 0);
						break;
					case -165:
						spawnEnemy(1, 100, 20, 50, 1, 28, false, 0);
						spawnEnemy(1, 40, 20, 40, 1, 28, false, 0);
						break;
					case -160:
						spawnEnemy(1, 80, 20, 50, 1, 40, false, 0);
						break;
					case -155:
						spawnEnemy(1, 70, 20, 40, 1, 40, false, 0);
						break;
					case -135:
						spawnEnemy(2, 60, 20, 10, 5, 28, true, 2);
						spawnEnemy(2, 100, 20, 10, 5, 28, true, 2);
						break;
					case -120:
						spawnEnemy(1, 40, 20, 10, 1, 28, false, 0);
						spawnEnemy(1, 120, 20, 10, 1, 28, false, 0);
						break;
					case -115:
						spawnEnemy(1, 70, 10, 40, 1, 40, false, 0);
						break;
					case -110:
						spawnEnemy(1, 120, 10, 40, 1, 28, false, 0);
						break;
					case -100:
						spawnEnemy(1, 100, 20, 50, 1, 28, false, 0);
						spawnEnemy(1, 50, 20, 40, 1, 28, false, 0);
						break;
					case -80:
						spawnEnemy(1, 80, 20, 50, 1, 28, false, 0);
						spawnEnemy(1, 40, 20, 40, 1, 40, false, 0);
						break;
					case -75:
						spawnEnemy(1, 70, 20, 40, 1, 28, false, 0);
						spawnEnemy(1, 90, 20, 40, 1, 28, false, 0);
						break;
					case -70:
						spawnEnemy(2, 65, 20, 10, 5, 28, true, 1);
						spawnEnemy(2, 80, 20, 10, 5, 28, true, 0);
						break;
					case -65:
						spawnEnemy(1, 80, 20, 40, 1, 28, false, 0);
						break;
					case -60:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						spawnEnemy(1, 50, 20, 50, 1, 40, false, 0);
						break;
					case -55:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						spawnEnemy(1, 90, 20, 50, 1, 28, false, 0);
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (stageTimer) {
					// Stage 2 boss: enters at frame 660 at x 70 with 400 health and both wings at
					// 200, placed 5 and 25 px to its right and 10 px above; updateBoss keeps them
					// 5 px above from then on.
					case -660:
						boss.kind = boss.stateSweep;
						boss.active = true;
						boss.setX(70);
						boss.setY(0);
						boss.alive = true;
						boss.setHealth(400);
						boss.animFrame = 0;
						boss.movePattern = 3;
						wingLeft.kind = wingLeft.stateDockLeft;
						wingLeft.active = true;
						wingLeft.setX(boss.getX() + 5);
						wingLeft.setY(boss.getY() - 10);
						wingLeft.alive = true;
						wingLeft.setHealth(200);
						wingRight.kind = wingRight.stateDockRight;
						wingRight.active = true;
						wingRight.setX(boss.getX() + 25);
						wingRight.setY(boss.getY() - 10);
						wingRight.alive = true;
						wingRight.setHealth(200);
						break;
					case -600:
						spawnEnemy(1, 40, 20, 10, 1, 28, false, 0);
						spawnEnemy(1, 80, 20, 10, 1, 48, false, 0);
						spawnEnemy(1, 120, 20, 10, 1, 40, false, 0);
						break;
					case -590:
						spawnEnemy(1, 80, 20, 50, 1, 28, false, 3);
						break;
					case -585:
						spawnEnemy(1, 70, 20, 40, 1, 28, false, 0);
						break;
					case -570:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 0);
						break;
					case -540:
						spawnEnemy(3, 120, 20, 10, 4, 220, false, 0);
						spawnEnemy(3, 80, 20, 10, 4, 220, false, 0);
						spawnEnemy(3, 40, 20, 10, 4, 220, false, 0);
						break;
					case -520:
						spawnEnemy(2, 75, 20, 10, 5, 28, true, 1);
						break;
					case -510:
						spawnEnemy(3, 100, 20, 10, 4, 220, false, 0);
						spawnEnemy(3, 60, 20, 10, 4, 220, false, 0);
						break;
					case -480:
						spawnEnemy(1, 120, 20, 10, 1, 40, false, 0);
						spawnEnemy(2, 40, 20, 10, 5, 28, true, 0);
						break;
					case -460:
						spawnEnemy(1, 50, 20, 40, 1, 48, false, 0);
						break;
					case -455:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -450:
						spawnEnemy(1, 40, 20, 10, 1, 28, false, 2);
						spawnEnemy(1, 80, 20, 10, 1, 48, false, 2);
						spawnEnemy(1, 120, 20, 10, 1, 28, false, 0);
						break;
					case -425:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -420:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -416:
						spawnEnemy(1, 80, 20, 50, 1, 48, false, 0);
						break;
					case -413:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						break;
					case -390:
						spawnEnemy(3, 40, 20, 10, 4, 220, false, 1);
						spawnEnemy(3, 120, 20, 10, 4, 220, false, 1);
						break;
					case -385:
						spawnEnemy(1, 100, 20, 40, 1, 40, false, 0);
						break;
					case -380:
						spawnEnemy(1, 70, 20, 50, 1, 40, false, 0);
						break;
					case -370:
						spawnEnemy(1, 90, 20, 10, 1, 28, false, 0);
						spawnEnemy(1, 50, 20, 10, 1, 48, false, 0);
						break;
					case -360:
						spawnEnemy(3, 120, 20, 10, 4, 220, false, 0);
						spawnEnemy(3, 80, 20, 10, 4, 220, false, 0);
						break;
					case -355:
						spawnEnemy(3, 40, 20, 10, 4, 220, false, 0);
						spawnEnemy(3, 60, 20, 10, 4, 220, false, 0);
						break;
					case -345:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -340:
						spawnEnemy(1, 40, 20, 10, 1, 28, false, 0);
						break;
					case -330:
						spawnEnemy(2, 80, 20, 10, 5, 28, true, 0);
						spawnEnemy(2, 60, 20, 10, 5, 40, true, 0);
						break;
					case -320:
						spawnEnemy(3, 100, 20, 10, 4, 220, false, 3);
						spawnEnemy(3, 60, 20, 10, 4, 220, false, 3);
						break;
					case -305:
						spawnEnemy(1, 100, 20, 40, 1, 48, false, 0);
						break;
					case -300:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -296:
						spawnEnemy(1, 60, 20, 50, 1, 48, false, 0);
						break;
					case -293:
						spawnEnemy(1, 80, 20, 40, 1, 28, false, 0);
						break;
					case -290:
						spawnEnemy(1, 100, 20, 40, 1, 40, false, 0);
						break;
					case -270:
						spawnEnemy(1, 40, 20, 10, 1, 28, false, 0);
						spawnEnemy(1, 120, 20, 10, 1, 28, false, 0);
						break;
					case -266:
						spawnEnemy(1, 100, 20, 40, 1, 48, false, 0);
						break;
					case -263:
						spawnEnemy(1, 80, 20, 50, 1, 28, false, 0);
						break;
					case -260:
						spawnEnemy(1, 60, 20, 50, 1, 40, false, 0);
						break;
					case -255:
						spawnEnemy(1, 80, 20, 40, 1, 40, false, 0);
						break;
					case -250:
						spawnEnemy(1, 40, 20, 50, 1, 48, false, 0);
						break;
					case -245:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -240:
						spawnEnemy(2, 75, 20, 10, 5, 48, true, 1);
						break;
					case -231:
						spawnEnemy(1, 50, 20, 40, 1, 28, false, 0);
						break;
					case -228:
						spawnEnemy(1, 100, 20, 40, 1, 40, false, 0);
						spawnEnemy(1, 80, 20, 40, 1, 40, false, 0);
						break;
					case -225:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -210:
						spawnEnemy(3, 60, 20, 10, 4, 220, false, 0);
						break;
					case -205:
						spawnEnemy(3, 100, 20, 10, 4, 220, false, 0);
						break;
					case -190:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -185:
						spawnEnemy(1, 50, 20, 50, 1, 28, false, 0);
						break;
					case -180:
						spawnEnemy(3, 75, 20, 10, 4, 220, false, 3);
						break;
					case -170:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						break;
					case -165:
						spawnEnemy(1, 80, 20, 40, 1, 28, false, 0);
						spawnEnemy(1, 40, 20, 50, 1, 40, false, 0);
						break;
					case -160:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -150:
						spawnEnemy(3, 40, 20, 10, 4, 220, false, 0);
						spawnEnemy(3, 120, 20, 10, 4, 220, false, 0);
						break;
					case -135:
						spawnEnemy(2, 60, 20, 10, 5, 28, true, 2);
						spawnEnemy(2, 100, 20, 10, 5, 28, true, 2);
						break;
					case -130:
						spawnEnemy(1, 80, 20, 50, 1, 28, false, 0);
						break;
					case -125:
						spawnEnemy(1, 60, 20, 50, 1, 40, false, 0);
						break;
					case -120:
						spawnEnemy(1, 40, 20, 50, 1, 40, false, 0);
						break;
					case -116:
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					case -113:
						spawnEnemy(1, 70, 20, 50, 1, 28, false, 0);
						break;
					case -110:
						spawnEnemy(1, 120, 20, 40, 1, 40, false, 0);
						break;
					case -100:
						spawnEnemy(1, 80, 20, 40, 1, 28, false, 0);
						break;
					case -95:
						spawnEnemy(1, 100, 20, 40, 1, 48, false, 0);
						break;
					case -90:
						spawnEnemy(1, 120, 20, 40, 1, 28, false, 0);
						break;
					case -86:
						spawnEnemy(1, 80, 20, 40, 1, 40, false, 0);
						break;
					case -83:
						spawnEnemy(1, 60, 20, 50, 1, 28, false, 0);
						break;
					case -80:
						spawnEnemy(1, 40, 20, 50, 1, 28, false, 0);
						break;
					case -60:
						spawnEnemy(2, 60, 20, 10, 5, 28, true, 1);
						spawnEnemy(2, 100, 20, 10, 5, 44, true, 1);
						break;
					case -55:
						spawnEnemy(1, 75, 20, 40, 1, 40, false, 0);
						break;
					case -50:
						spawnEnemy(1, 50, 20, 50, 1, 40, false, 0);
						spawnEnemy(1, 100, 20, 40, 1, 28, false, 0);
						break;
					default:
						break;
				}
				break;
			case 3:
				switch (stageTimer) {
					case -680:
						// Stage 3 boss: enters at frame 680 at x 100 with 300 health, and the
						// wingman, also at 300, starts 20 px to its left.
						boss.kind = boss.stateAim;
						boss.active = true;
						boss.setX(100);
						boss.setY(0);
						boss.alive = true;
						boss.setHealth(300);
						boss.animFrame = 0;
						boss.movePattern = 3;
						wingman.kind = wingman.stateStatic;
						wingman.active = true;
						wingman.setX(boss.getX() - 20);
						wingman.setY(boss.getY());
						wingman.alive = true;
						wingman.setHealth(300);
						break;
					case -600:
						spawnEnemy(4, 60, 12, 10, 2, 32, false, 2);
						spawnEnemy(4, 100, 12, 10, 2, 32, false, 2);
						break;
					case -570:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 90, 12, 10, 2, 32, false, 0);
						break;
					case -565:
						spawnEnemy(4, 120, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 55, 12, 10, 2, 32, false, 0);
						break;
					case -561:
						spawnEnemy(4, 40, 12, 10, 2, 220, false, 0);
						break;
					case -555:
						spawnEnemy(4, 50, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 110, 12, 10, 2, 32, false, 0);
						break;
					case -540:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 0);
						break;
					case -520:
						spawnEnemy(4, 100, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 50, 12, 10, 2, 220, false, 0);
						break;
					case -515:
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						break;
					case -510:
						spawnEnemy(4, 85, 12, 10, 2, 32, false, 0);
						// Type 5 enemies start at y 207, on the bottom edge, with 30 health and an
						// aimed shot.
						spawnEnemy(5, 70, 207, 10, 30, 80, true, 2);
						break;
					case -505:
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 0);
						break;
					case -500:
						spawnEnemy(4, 90, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 55, 12, 10, 2, 220, false, 0);
						break;
					case -470:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 3);
						spawnEnemy(4, 85, 12, 10, 2, 32, false, 3);
						break;
					case -455:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 60, 12, 10, 2, 32, false, 0);
						break;
					case -450:
						spawnEnemy(4, 70, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 90, 12, 10, 2, 32, false, 0);
						break;
					case -440:
						spawnEnemy(4, 60, 12, 10, 2, 40, false, 2);
						break;
					case -430:
						spawnEnemy(4, 80, 12, 10, 2, 220, false, 0);
						break;
					case -420:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 0);
						break;
					case -410:
						spawnEnemy(5, 110, 207, 10, 30, 80, true, 3);
						break;
					case -395:
						spawnEnemy(4, 110, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 75, 12, 10, 2, 32, false, 0);
						break;
					case -390:
						spawnEnemy(4, 120, 12, 10, 2, 220, false, 0);
						break;
					case -385:
						spawnEnemy(4, 100, 12, 10, 2, 32, false, 1);
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 1);
						break;
					case -375:
						spawnEnemy(4, 80, 12, 10, 2, 220, false, 0);
						break;
					case -370:
						spawnEnemy(4, 100, 12, 10, 2, 220, false, 0);
						break;
					case -360:
						spawnEnemy(4, 60, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 120, 12, 10, 2, 40, false, 0);
						break;
					case -340:
						spawnEnemy(5, 55, 207, 10, 30, 80, true, 2);
						break;
					case -330:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 2);
						spawnEnemy(4, 120, 12, 10, 2, 36, false, 2);
						break;
					case -320:
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						break;
					case -315:
						spawnEnemy(4, 80, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 0);
						break;
					case -300:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 0);
						break;
					case -270:
						spawnEnemy(4, 85, 12, 10, 2, 32, false, 0);
						spawnEnemy(5, 100, 207, 10, 30, 80, true, 1);
						break;
					case -265:
						spawnEnemy(4, 80, 12, 10, 2, 220, false, 0);
						break;
					case -255:
						spawnEnemy(4, 50, 12, 10, 2, 40, false, 0);
						break;
					case -250:
						spawnEnemy(4, 100, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 0);
						break;
					case -230:
						spawnEnemy(4, 40, 12, 10, 2, 36, false, 0);
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 3);
						break;
					case -220:
						spawnEnemy(4, 100, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						break;
					case -210:
						spawnEnemy(4, 60, 12, 10, 2, 32, false, 0);
						break;
					case -205:
						spawnEnemy(4, 100, 12, 10, 2, 220, false, 0);
						break;
					case -200:
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 0);
						break;
					case -180:
						spawnEnemy(5, 80, 207, 10, 30, 80, true, 2);
						break;
					case -165:
						spawnEnemy(4, 60, 12, 10, 2, 32, false, 0);
						break;
					case -160:
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 0);
						break;
					case -150:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 85, 12, 10, 2, 32, false, 0);
						break;
					case -120:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 120, 12, 10, 2, 32, false, 0);
						break;
					case -115:
						spawnEnemy(4, 80, 12, 10, 2, 220, false, 0);
						spawnEnemy(4, 100, 12, 10, 2, 32, false, 0);
						break;
					case -110:
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 0);
						break;
					case -90:
						spawnEnemy(4, 85, 12, 10, 2, 32, false, 0);
						spawnEnemy(5, 110, 207, 10, 30, 80, true, 1);
						break;
					case -80:
						spawnEnemy(4, 100, 12, 10, 2, 32, false, 0);
						break;
					case -75:
						spawnEnemy(4, 80, 12, 10, 2, 32, false, 0);
						break;
					case -65:
						spawnEnemy(4, 60, 12, 10, 2, 220, false, 1);
						break;
					case -60:
						spawnEnemy(4, 40, 12, 10, 2, 32, false, 0);
						spawnEnemy(4, 100, 12, 10, 2, 32, false, 0);
						break;
					default:
						break;
				}
				break;
			case 4:
				switch (stageTimer) {
					case -720:
						// Stage 4 boss: enters at frame 720 at x 55 with 800 health in attack mode
						// 1.
						boss.kind = boss.stateCharge;
						boss.active = true;
						boss.setX(55);
						boss.setY(0);
						boss.alive = true;
						boss.setHealth(800);
						boss.attackMode = 1;
						break;
					case -650:
						// Type 8 enemies start at y 9 with 12 health and aimed shots;
						// runStageScript keeps their dead bodies until they pass the bottom.
						spawnEnemy(8, 65, 9, 10, 12, 21, true, 0);
						spawnEnemy(8, 85, 9, 10, 12, 21, true, 0);
						break;
					case -620:
						spawnEnemy(8, 45, 9, 10, 12, 21, true, 3);
						spawnEnemy(8, 105, 9, 10, 12, 21, true, 3);
						break;
					case -610:
						spawnEnemy(7, 100, 12, 10, 2, 32, false, 0);
						break;
					case -600:
						spawnEnemy(7, 55, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 75, 12, 10, 2, 28, false, 0);
						break;
					case -570:
						spawnEnemy(7, 50, 12, 10, 2, 28, false, 0);
						spawnEnemy(8, 80, 9, 10, 12, 21, true, 2);
						break;
					case -540:
						spawnEnemy(8, 50, 9, 10, 12, 21, true, 0);
						spawnEnemy(6, 90, 12, 10, 4, 220, false, 0);
						break;
					case -525:
						spawnEnemy(7, 70, 12, 10, 2, 28, false, 0);
						break;
					case -520:
						spawnEnemy(6, 50, 12, 10, 4, 220, false, 0);
						spawnEnemy(7, 100, 12, 10, 2, 220, false, 0);
						break;
					case -515:
						spawnEnemy(7, 70, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -510:
						spawnEnemy(7, 50, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 90, 12, 10, 2, 28, false, 0);
						break;
					case -500:
						spawnEnemy(6, 115, 12, 10, 4, 220, false, 0);
						spawnEnemy(7, 80, 12, 10, 2, 28, false, 0);
						break;
					case -450:
						spawnEnemy(8, 65, 9, 10, 12, 21, true, 2);
						spawnEnemy(8, 95, 9, 10, 12, 21, true, 2);
						break;
					case -430:
						spawnEnemy(7, 80, 12, 10, 2, 220, false, 0);
						break;
					case -420:
						spawnEnemy(6, 100, 12, 10, 4, 220, false, 0);
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						break;
					case -415:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 80, 12, 10, 2, 28, false, 0);
						break;
					case -410:
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						break;
					case -395:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 0);
						break;
					case -390:
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						spawnEnemy(6, 80, 12, 10, 4, 220, false, 1);
						break;
					case -385:
						spawnEnemy(7, 115, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						break;
					case -360:
						spawnEnemy(7, 50, 12, 10, 2, 28, false, 0);
						spawnEnemy(6, 90, 12, 10, 4, 28, false, 0);
						break;
					case -350:
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						break;
					case -345:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -340:
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						break;
					case -335:
						spawnEnemy(7, 80, 12, 10, 2, 28, false, 0);
						break;
					case -330:
						spawnEnemy(8, 40, 12, 10, 12, 21, true, 3);
						spawnEnemy(6, 100, 12, 10, 4, 28, false, 0);
						break;
					case -300:
						spawnEnemy(8, 40, 9, 10, 12, 21, true, 0);
						spawnEnemy(8, 120, 9, 10, 12, 21, true, 0);
						break;
					case -270:
						spawnEnemy(6, 60, 12, 10, 4, 220, false, 0);
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 1);
						break;
					case -260:
						spawnEnemy(7, 40, 12, 10, 2, 40, false, 0);
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						break;
					case -250:
						spawnEnemy(7, 100, 12, 10, 2, 220, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -245:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						break;
					case -240:
						spawnEnemy(6, 60, 12, 10, 4, 220, false, 0);
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 1);
						break;
					case -235:
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -230:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 80, 12, 10, 2, 28, false, 0);
						break;
					case -215:
						spawnEnemy(6, 100, 12, 10, 4, 220, false, 0);
						spawnEnemy(6, 120, 12, 10, 4, 220, false, 0);
						break;
					case -200:
						spawnEnemy(6, 100, 12, 10, 4, 220, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -190:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 80, 12, 10, 2, 40, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -140:
						spawnEnemy(8, 60, 9, 10, 12, 21, true, 2);
						spawnEnemy(8, 100, 9, 10, 12, 21, true, 2);
						break;
					case -135:
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 0);
						break;
					case -130:
						spawnEnemy(7, 80, 12, 10, 2, 28, false, 0);
						break;
					case -125:
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 0);
						break;
					case -120:
						spawnEnemy(7, 60, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -115:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						break;
					case -110:
						spawnEnemy(6, 110, 12, 10, 4, 28, false, 0);
						break;
					case -100:
						spawnEnemy(6, 60, 12, 10, 4, 28, false, 0);
						spawnEnemy(6, 110, 12, 10, 4, 28, false, 0);
						break;
					case -95:
						spawnEnemy(7, 90, 12, 10, 2, 28, false, 0);
						break;
					case -80:
						spawnEnemy(7, 100, 12, 10, 2, 220, false, 0);
						break;
					case -75:
						spawnEnemy(7, 100, 12, 10, 2, 28, false, 0);
						break;
					case -70:
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					case -55:
						spawnEnemy(7, 60, 12, 10, 1, 220, false, 1);
						spawnEnemy(7, 80, 12, 10, 1, 28, false, 1);
						break;
					case -50:
						spawnEnemy(7, 40, 12, 10, 2, 28, false, 0);
						spawnEnemy(7, 120, 12, 10, 2, 28, false, 0);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Dead enemies at or above y 204 count lifeTicks and free their slot after 10 frames,
		// except type 8, which stays until it moves past the bottom; any enemy below screenHeight
		// is removed. The continue skips the bottom test on the frames after the ticks run out.
		for (int sub = 0; sub < enemySlots; sub++) {
			if (enemies[sub] != null) {
				if (!enemies[sub].alive && enemies[sub].getY() <= 204) {
					enemies[sub].lifeTicks++;
					if (enemies[sub].lifeTicks >= 10) {
						if (enemies[sub].type != 8) {
							enemies[sub] = null;
						}
						continue;
					}
				}
				if (enemies[sub].getY() > screenHeight) {
					enemies[sub] = null;
				}
			}
		}
		// A pickup lasts at most 200 frames, about 24 s, or until it falls past the bottom.
		if (bonusItem != null) {
			bonusItem.lifeTicks++;
			if (bonusItem.getY() > screenHeight || bonusItem.lifeTicks >= 200) {
				bonusItem = null;
			}
		}
	}

	/**
	 * Puts a new enemy in the first free of the five slots; with every slot taken the spawn is
	 * dropped. Every enemy is built on roleImages[0]; type 3 gets a fixed sideways speed from
	 * aimAngle toward the player's position at the moment it spawns.
	 */
	private void spawnEnemy(int type, int x, int y, int motion, int health, int fireY, boolean aimed,
			int dropType) {
		for (int slot = 0; slot < enemySlots; slot++) {
			if (enemies[slot] == null) {
				enemies[slot] = new PlayerShip(roleImages[0], 176, 208);
				enemies[slot].type = type;
				enemies[slot].setVisible(true);
				enemies[slot].setX(x);
				enemies[slot].setY(y);
				enemies[slot].alive = true;
				enemies[slot].motion = motion;
				enemies[slot].setHealth(health);
				enemies[slot].fireY = fireY;
				enemies[slot].aimed = aimed;
				enemies[slot].dropType = dropType;
				if (enemies[slot].type == 3) {
					enemies[slot].speedX = aimAngle(enemies[slot].getX(), enemies[slot].getY(), player.getX(),
							player.getY());
				}
				break;
			}
		}
	}

	/**
	 * Fires from enemy source into the first free of seven slots, or not at all when none is free.
	 * Enemy types 1 to 5 map to bullet types 71 to 75 and types 6 to 8 to 73; aimed shots take
	 * aimX from aimAngle and move mode 11, others move mode 10.
	 */
	private void spawnEnemyBullet(int source, int kind, boolean aimed, int x, int y) {
		for (int i = 0; i < enemyShotSlots; i++) {
			if (enemyBullets[i] == null) {
				enemyBullets[i] = new Bomb(enemyShotImages[0]);
				enemyBullets[i].setPosX(x);
				enemyBullets[i].setPosY(y);
				enemyBullets[i].active = true;
				if (kind == 1) {
					enemyBullets[i].bulletType = 71;
				}
				if (kind == 2) {
					enemyBullets[i].bulletType = 72;
				}
				if (kind == 3) {
					enemyBullets[i].bulletType = 73;
				}
				if (kind == 4) {
					enemyBullets[i].bulletType = 74;
				}
				if (kind == 5) {
					enemyBullets[i].bulletType = 75;
				}
				if (kind == 6) {
					enemyBullets[i].bulletType = 73;
				}
				if (kind == 7) {
					enemyBullets[i].bulletType = 73;
				}
				if (kind == 8) {
					enemyBullets[i].bulletType = 73;
				}
				if (aimed) {
					enemyBullets[i].aimX = aimAngle(enemies[source].getX(), enemies[source].getY(), player.getX(),
							player.getY());
					enemyBullets[i].moveMode = 11;
				} else {
					enemyBullets[i].moveMode = 10;
				}
				break;
			}
		}
	}

	/**
	 * Advances the blast by one frame: blastRadius steps by blastDir, blastStep counts the frame
	 * so drawBlast can swap the disc for the ring, and ringRadius grows 6 px from 27. Once it
	 * reaches 96 the blast ends and both counters reset; from 27 that takes 12 frames, ending at
	 * 27+72 = 99.
	 */
	private void updateBlastRadius() {
		if (blastRadius >= 35 || blastRadius <= 40) {
			blastDir = -blastDir;
			blastStep++;
		}
		blastRadius += blastDir;
		if (ringRadius < 152) {
			ringRadius += 6;
		}
		if (ringRadius >= 96) {
			blastActive = false;
			blastStep = 0;
			ringRadius = 27;
		}
	}

	/**
	 * Draws the menu backdrop and, for the selected item, its label image (menuImages 1 to 6) with
	 * the same two arrows; anchor 36 is BOTTOM|LEFT, so y 185 and 180 are the bottoms of the label
	 * and arrows.
	 */
	private void paintMenu(Graphics objG) {
		switch (menuPage) {
			case 0:
				objG.setColor(0);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.drawImage(menuImages[0], 0, 0, 0);
				if (menuSelection == menuItemStart) {
					objG.drawImage(menuImages[1], 53, 185, 36);
					objG.drawImage(menuImages[7], arrowLeftX + 8, 180, 36);
					objG.drawImage(menuImages[8], arrowRightX, 180, 36);
				}
				if (menuSelection == menuItemRanking) {
					objG.drawImage(menuImages[2], 53, 185, 36);
					objG.drawImage(menuImages[7], arrowLeftX + 8, 180, 36);
					objG.drawImage(menuImages[8], arrowRightX, 180, 36);
				}
				if (menuSelection == menuItemHelp) {
					objG.drawImage(menuImages[3], 60, 185, 36);
					objG.drawImage(menuImages[7], arrowLeftX + 8, 180, 36);
					objG.drawImage(menuImages[8], arrowRightX, 180, 36);
				}
				if (menuSelection == menuItemAbout) {
					objG.drawImage(menuImages[4], 53, 185, 36);
					objG.drawImage(menuImages[7], arrowLeftX + 8, 180, 36);
					objG.drawImage(menuImages[8], arrowRightX, 180, 36);
				}
				if (menuSelection == menuItemMusic) {
					objG.drawImage(menuImages[5], 54, 185, 36);
					objG.drawImage(menuImages[7], arrowLeftX + 8, 180, 36);
					objG.drawImage(menuImages[8], arrowRightX, 180, 36);
				}
				if (menuSelection == menuItemExit) {
					objG.drawImage(menuImages[6], 61, 185, 36);
					objG.drawImage(menuImages[7], arrowLeftX + 8, 180, 36);
					objG.drawImage(menuImages[8], arrowRightX, 180, 36);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the screen for screenState. Several branches also advance state, such as the stage
	 * fade, the explosions, the crash drift and the ending wipe, so those animations move one step
	 * per paint call rather than per game update.
	 */
	protected void paint(Graphics objG) {
		switch (screenState) {
			case stateLoading:
				objG.setColor(0);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.setColor(16777215);
				titleX = 20;
				objG.drawImage(titleImage, 50, 50, 0);
				// One star per loading step, 6 px apart from x 26; at step 20 the last star stands
				// at x 140.
				for (int sub = 0; sub < frameCounter; sub++) {
					titleX += 6;
					objG.drawImage(titleStar, titleX, 172, 0);
				}
				break;
			case stateCredits:
				objG.setColor(0, 0, 0);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.setColor(255, 200, 0);
				objG.drawString("ContentProvider:", 2, creditsY, 36);
				objG.drawString("Example Studio", 2, creditsY + 18, 36);
				objG.drawString("Website:www.studio.example", 2, creditsY + 36, 36);
				objG.drawString("Tel:000-00000000", 2, creditsY + 54, 36);
				objG.drawString("E-mail:", 2, creditsY + 72, 36);
				objG.drawString("support@studio.example", 2, creditsY + 90, 36);
				// The black bands drawn after the text keep rows 0 to 29 and 180 to 207 clear for
				// the heading image and the BACK label.
				objG.setColor(0, 0, 0);
				objG.fillRect(0, 0, screenWidth, 30);
				objG.fillRect(0, 180, screenWidth, 28);
				objG.setColor(255, 200, 0);
				objG.drawImage(menuImages[4], 52, 8, 0);
				objG.setColor(255, 200, 0);
				objG.drawString("BACK", 140, 205, 36);
				break;
			case stateSplash:
				// After splashDone the title screen with its two start prompts stays up until key
				// 5 is pressed.
				if (splashDone) {
					objG.drawImage(menuImages[0], 0, 0, 0);
					objG.drawImage(startTextA, 39, 173, 0);
					objG.drawImage(startTextB, 47, 198, 0);
					break;
				}
				objG.setColor(255, 255, 255);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				if (splashTimer <= 10) {
					objG.drawImage(logoImage, 28, 71, 0);
					break;
				}
				objG.drawImage(splashImage, 28, 71, 0);
				break;
			case stateGame:
				// Drawing order decides layering: map, enemies, bosses, pickup, enemy and boss
				// bullets, player shots, player and option, bomb, blast, HUD, score, stage
				// effects, banner, pause menu and, last and on top, the fade.
				drawMap(objG);
				drawEnemies(objG);
				drawBosses(objG);
				if (bonusItem != null) {
					bonusItem.paint(objG);
				}
				drawEnemyBullets(objG);
				if (boss.active) {
					drawBossBullets(objG);
				}
				if (player.visible) {
					drawPlayerBullets(objG);
				}
				if (player.visible) {
					player.paint(objG);
					if (player.alive) {
						drawOption(objG);
					} else {
						drawCrash(objG);
					}
					// The overlay is drawn at a fixed offset from the player whether it is alive
					// or crashing.
					objG.drawImage(shieldImage, player.getX() + 6, player.getY() + 2, 36);
				}
				if (bombVisible) {
					drawBomb(objG);
				}
				if (blastActive) {
					drawBlast(objG);
				}
				drawHud(objG);
				drawScore(objG);
				switch (stage) {
					case 2:
						if (boss.active && !boss.alive) {
							drawBossExplosion(objG);
						}
						break;
					case 3:
						for (int sub = 0; sub < enemySlots; sub++) {
							if (enemies[sub] != null && enemies[sub].exploding) {
								enemies[sub].drawBurst(objG);
							}
						}
						if (wingman.exploding) {
							wingman.drawBurst(objG);
						}
						if (boss.exploding) {
							boss.drawBurst(objG);
						}
						break;
					case 4:
						if (boss.active && !boss.alive) {
							drawBossExplosion(objG);
						}
						if (exitStarted) {
							drawFinalExplosion(objG);
						}
						break;
					default:
						break;
				}
				if (stageTimer >= -50) {
					drawBanner(objG);
				}
				if (!running) {
					drawPauseMenu(objG);
				}
				// Once the player is destroyed or the boss cleared, drawStageFade runs on every
				// paint until it switches screens, and bombFlying is forced off.
				if (!player.destroyed && !boss.cleared) {
					break;
				}
				drawStageFade(objG);
				bombFlying = false;
				break;
			case stateGameOver:
				objG.setColor(0, 0, 0);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.drawImage(gameOverImage, 58, 60, 0);
				objG.setColor(255, 255, 255);
				objG.drawString("GAME OVER", 50, 120, 0);
				break;
			case stateEnding:
				objG.setColor(0, 0, 0);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.drawImage(endingImage, 24, endingY, 0);
				// From phaseTimer 40 black bars close from both sides 3 px per paint; once
				// wipeWidth passes 88, half the width, after 31 paints, the score screen opens
				// with the menu tune, and endingY and wipeWidth go back to their start values.
				if (phaseTimer >= 40) {
					objG.setColor(0, 0, 0);
					objG.fillRect(0, 0, wipeWidth, screenHeight);
					objG.fillRect(screenWidth - wipeWidth, 0, wipeWidth, screenHeight);
					if (wipeWidth <= 88) {
						wipeWidth += 3;
						break;
					}
					wipeWidth = 0;
					endingY = 180;
					screenState = stateScores;
					try {
						music.close();
						music = null;
						music = Manager.createPlayer(getClass().getResourceAsStream("/res/05"), "audio/midi");
						music.realize();
						music.prefetch();
						music.setLoopCount(-1);
						if (musicOn) {
							music.start();
						}
					} catch (Exception exception) {
					}
				}
				break;
			case stateMenu:
				paintMenu(objG);
				break;
			case stateScores:
				objG.setColor(0, 0, 5);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.setColor(255, 255, 255);
				objG.drawString("----SCORE----", 50, 60, 36);
				// Score glyphs are 8 px apart from x 68; name glyphs are 12 px apart from x 65,
				// the same positions nameCursorX takes, and glyphs 36 and 37 mark the cursor above
				// and below.
				for (int sub = 0; sub < 5; sub++) {
					objG.drawImage(glyphImages[scoreGlyphs[sub]], 68 + sub * 8, 75, 36);
				}
				objG.drawString("-----NAME-----", 48, 100, 36);
				objG.drawImage(glyphImages[playerName[0]], 65, 125, 36);
				objG.drawImage(glyphImages[playerName[1]], 77, 125, 36);
				objG.drawImage(glyphImages[playerName[2]], 89, 125, 36);
				objG.drawImage(glyphImages[playerName[3]], 101, 125, 36);
				objG.drawImage(glyphImages[36], nameCursorX, 115, 36);
				objG.drawImage(glyphImages[37], nameCursorX, 135, 36);
				objG.setColor(255, 200, 0);
				objG.drawString("OK", 10, 192, 0);
				break;
			case stateRanking:
				drawRanking(objG);
				break;
			case stateControls:
				objG.setColor(0, 0, 0);
				objG.fillRect(0, 0, screenWidth, screenHeight);
				objG.setColor(255, 200, 0);
				objG.drawImage(menuImages[3], 55, 10, 0);
				objG.drawString("3-Switch", 25, 55, 36);
				objG.drawString("5-Bomb", 25, 75, 36);
				objG.drawString("2-Up", 25, 95, 36);
				objG.drawString("4-Left", 25, 115, 36);
				objG.drawString("6-Right", 25, 135, 36);
				objG.drawString("8-Down", 25, 155, 36);
				objG.drawString("Left Soft Key- Confirm", 25, 175, 36);
				objG.drawString("BACK ", 140, 200, 36);
				break;
			default:
				break;
		}
	}

	/**
	 * Moves and draws the wreck on each paint: while crashTick is up to 3 it drifts 4 px right and
	 * 1 px up, at 4 and 5 only 1 px right, and after that it falls 4 px per paint. crashTick is
	 * not advanced here.
	 */
	private void drawCrash(Graphics objG) {
		if (player.crashTick <= 5) {
			if (player.crashTick <= 3) {
				player.crashX += 3;
				player.crashY--;
			}
			player.crashX++;
			objG.drawImage(roleImages[4], player.crashX, player.crashY, 36);
			objG.drawImage(bulletImage, player.crashX + 3, player.crashY + 3, 36);
		} else {
			player.crashY += 4;
			objG.drawImage(roleImages[5], player.crashX, player.crashY, 36);
			objG.drawImage(bulletImage, player.crashX + 3, player.crashY + 3, 36);
		}
	}

	// Explosions all over the screen after the last boss, closing with black bars
	private void drawFinalExplosion(Graphics objG) {
		// flashStep rises once per paint. Flash groups A to H each play in fixed step windows at
		// set screen points, some windows repeating every 9 steps, and each group's frame index
		// wraps from 3 back to 0.
		flashStep++;
		if (flashStep >= 0 && flashStep <= 3 || flashStep >= 9 && flashStep <= 12
				|| flashStep >= 18 && flashStep <= 21) {
			objG.drawImage(flashFrames[flashIdxA], 37, 37, 36);
			objG.drawImage(flashFrames[flashIdxA], 139, 44, 36);
			objG.drawImage(flashFrames[flashIdxA], 54, 129, 36);
			objG.drawImage(flashFrames[flashIdxA], 117, 203, 36);
			flashIdxA++;
		}
		if (flashIdxA > 3) {
			flashIdxA = 0;
		}
		if (flashStep >= 3 && flashStep <= 6 || flashStep >= 12 && flashStep <= 15
				|| flashStep >= 21 && flashStep <= 24) {
			objG.drawImage(flashFrames[flashIdxB], 86, 72, 36);
			objG.drawImage(flashFrames[flashIdxB], 2, 146, 36);
			objG.drawImage(flashFrames[flashIdxB], 142, 151, 36);
			objG.drawImage(flashFrames[flashIdxB], 61, 189, 36);
			flashIdxB++;
		}
		if (flashIdxB > 3) {
			flashIdxB = 0;
		}
		if (flashStep >= 6 && flashStep <= 9 || flashStep >= 15 && flashStep <= 18
				|| flashStep >= 24 && flashStep <= 27) {
			objG.drawImage(flashFrames[flashIdxC], 21, 83, 36);
			objG.drawImage(flashFrames[flashIdxC], 125, 98, 36);
			objG.drawImage(flashFrames[flashIdxC], 95, 201, 36);
			objG.drawImage(flashFrames[flashIdxC], 3, 144, 36);
			flashIdxC++;
		}
		if (flashIdxC > 3) {
			flashIdxC = 0;
		}
		if (flashStep >= 27 && flashStep <= 30) {
			objG.drawImage(flashFrames[flashIdxD], 37, 38, 36);
			objG.drawImage(flashFrames[flashIdxD], 139, 40, 36);
			objG.drawImage(flashFrames[flashIdxD], 65, 77, 36);
			objG.drawImage(flashFrames[flashIdxD], 112, 86, 36);
			objG.drawImage(flashFrames[flashIdxD], 23, 112, 36);
			objG.drawImage(flashFrames[flashIdxD], 141, 112, 36);
			objG.drawImage(flashFrames[flashIdxD], 76, 143, 36);
			objG.drawImage(flashFrames[flashIdxD], 41, 177, 36);
			objG.drawImage(flashFrames[flashIdxD], 122, 179, 36);
			flashIdxD++;
		}
		if (flashIdxD > 3) {
			flashIdxD = 0;
		}
		if (flashStep >= 30 && flashStep <= 33) {
			objG.drawImage(flashFrames[flashIdxE], 82, 36, 36);
			objG.drawImage(flashFrames[flashIdxE], 36, 77, 36);
			objG.drawImage(flashFrames[flashIdxE], 80, 88, 36);
			objG.drawImage(flashFrames[flashIdxE], 81, 137, 36);
			objG.drawImage(flashFrames[flashIdxE], 35, 155, 36);
			objG.drawImage(flashFrames[flashIdxE], 86, 197, 36);
			objG.drawImage(flashFrames[flashIdxE], 126, 156, 36);
			objG.drawImage(flashFrames[flashIdxE], 121, 75, 36);
			flashIdxE++;
		}
		if (flashIdxE > 3) {
			flashIdxE = 0;
		}
		if (flashStep >= 33 && flashStep <= 36 || flashStep >= 39 && flashStep <= 42) {
			objG.drawImage(flashFrames[flashIdxF], 62, 179, 36);
			objG.drawImage(flashFrames[flashIdxF], 99, 139, 36);
			objG.drawImage(flashFrames[flashIdxF], 77, 107, 36);
			objG.drawImage(flashFrames[flashIdxF], 47, 86, 36);
			objG.drawImage(flashFrames[flashIdxF], 94, 48, 36);
			flashIdxF++;
		}
		if (flashIdxF > 3) {
			flashIdxF = 0;
		}
		if (flashStep >= 36 && flashStep <= 39) {
			objG.drawImage(flashFrames[flashIdxG], 56, 116, 36);
			objG.drawImage(flashFrames[flashIdxG], 67, 57, 36);
			objG.drawImage(flashFrames[flashIdxG], 95, 97, 36);
			objG.drawImage(flashFrames[flashIdxG], 81, 165, 36);
			flashIdxG++;
		}
		if (flashIdxG > 3) {
			flashIdxG = 0;
		}
		if (flashStep >= 42 && flashStep <= 45) {
			objG.drawImage(flashFrames[flashIdxH], 71, 55, 36);
			objG.drawImage(flashFrames[flashIdxH], 75, 113, 36);
			objG.drawImage(flashFrames[flashIdxH], 79, 169, 36);
			flashIdxH++;
		}
		if (flashIdxH > 3) {
			flashIdxH = 0;
		}
		// From step 20 three black bars 8 px apart sweep over each side, mirrored about the
		// centre: each moves 1 px left and grows 2 px per paint, and every fourth step jumps 24 px
		// inward and shrinks back to width 1. Example for bar 1: at step 20 it is drawn at x 4 and
		// jumps to 27, then is drawn at 27, 26, 25 and 24 before jumping to 47.
		if (flashStep >= 20) {
			objG.setColor(0, 0, 0);
			if (flashStep >= 20) {
				objG.fillRect(barX1, 0, barW1, screenHeight);
				objG.fillRect(screenWidth - barX1, 0, barW1, screenHeight);
				barX1--;
				barW1 += 2;
				if (flashStep % 4 == 0) {
					barX1 += 24;
					barW1 = 1;
				}
			}
			if (flashStep >= 21) {
				objG.fillRect(barX2, 0, barW2, screenHeight);
				objG.fillRect(screenWidth - barX2, 0, barW2, screenHeight);
				barX2--;
				barW2 += 2;
				if ((flashStep - 1) % 4 == 0) {
					barX2 += 24;
					barW2 = 1;
				}
			}
			if (flashStep >= 22) {
				objG.fillRect(barX3, 0, barW3, screenHeight);
				objG.fillRect(screenWidth - barX3, 0, barW3, screenHeight);
				barX3--;
				barW3 += 2;
				if ((flashStep - 2) % 4 == 0) {
					barX3 += 24;
					barW3 = 1;
				}
			}
			// The area from each screen edge to 8 px short of the outermost bar is filled solid,
			// so the black closes in behind the bars as they advance.
			if (barX3 < barX2 && barX3 < barX1) {
				objG.fillRect(0, 0, barX3 - 8, screenHeight);
			}
			if (barX2 < barX3 && barX2 < barX1) {
				objG.fillRect(0, 0, barX2 - 8, screenHeight);
			}
			if (barX1 < barX2 && barX1 < barX3) {
				objG.fillRect(0, 0, barX1 - 8, screenHeight);
			}
			if (screenWidth - barX3 > screenWidth - barX2 && screenWidth - barX3 > screenWidth - barX1) {
				objG.fillRect(screenWidth - barX3 + 8, 0, screenWidth - (screenWidth - barX3 + 8), screenHeight);
			}
			if (screenWidth - barX2 > screenWidth - barX3 && screenWidth - barX2 > screenWidth - barX1) {
				objG.fillRect(screenWidth - barX2 + 8, 0, screenWidth - (screenWidth - barX2 + 8), screenHeight);
			}
			if (screenWidth - barX1 > screenWidth - barX2 && screenWidth - barX1 > screenWidth - barX3) {
				objG.fillRect(screenWidth - barX1 + 8, 0, screenWidth - (screenWidth - barX1 + 8), screenHeight);
			}
			// At step 44 the game ends: stage goes back to 0, the ending screen opens, and every
			// counter and bar returns to its start value so the sequence can run again in a later
			// game.
			if (flashStep >= 44) {
				stage = 0;
				exitStarted = false;
				flashStep = 0;
				screenState = stateEnding;
				flashIdxA = 0;
				flashIdxB = 0;
				flashIdxC = 0;
				flashIdxD = 0;
				flashIdxE = 0;
				flashIdxF = 0;
				flashIdxG = 0;
				flashIdxH = 0;
				barX1 = 4;
				barW1 = 1;
				barX2 = 12;
				barW2 = 1;
				barX3 = 20;
				barW3 = 1;
			}
		}
	}

	/**
	 * Closes black bands from top and bottom 5 px per paint while fadeWidth is up to 104, half the
	 * height, which takes 21 paints (0 to 100). Then it fills the screen and chooses the next
	 * screen: game over when the player was lost, the next stage's loading screen after stages 1
	 * to 3, and the ending after stage 4.
	 */
	private void drawStageFade(Graphics objG) {
		if (fadeWidth <= 104) {
			objG.setColor(0, 0, 0);
			objG.fillRect(0, 0, screenWidth, fadeWidth);
			objG.fillRect(0, fadeBottom, screenWidth, fadeWidth);
			fadeWidth += 5;
			fadeBottom -= 5;
		} else {
			objG.setColor(0, 0, 0);
			objG.fillRect(0, 0, screenWidth, screenHeight);
			// Without cleared the player ran out of lives; stage 0 makes the game-over screen's
			// loading steps free the game and restore the menu assets.
			if (!boss.cleared) {
				stage = 0;
				screenState = stateGameOver;
				player.destroyed = false;
				phaseTimer = 0;
			} else if (stage <= 3) {
				screenState = stateLoading;
				boss.cleared = false;
				phaseTimer = 0;
				stage++;
			} else if (stage == 4) {
				screenState = stateEnding;
				boss.cleared = false;
				phaseTimer = 0;
				stage = 0;
				phaseTimer = 0;
			}
		}
	}

	/**
	 * The banner is drawn only inside the clip window, and the full-screen clip is restored so
	 * later drawing is not cut.
	 */
	private void drawBanner(Graphics objG) {
		objG.setClip(clipX, clipY, clipW, clipH);
		objG.drawImage(bannerImage, 38, 40, 0);
		objG.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws the pause box with its corner marks, the highlight bar at menuCursorY and the three
	 * items, whose rows line up with cursor positions 68, 90 and 112; the middle label follows
	 * musicOn.
	 */
	private void drawPauseMenu(Graphics objG) {
		objG.setColor(68, 80, 88);
		objG.fillRect(50, 50, 80, 100);
		objG.setColor(33, 42, 48);
		objG.drawRect(49, 49, 82, 102);
		objG.setColor(244, 236, 109);
		objG.drawRect(50, 50, 80, 100);
		objG.drawLine(52, 52, 57, 52);
		objG.drawLine(52, 52, 52, 57);
		objG.drawLine(53, 53, 53, 54);
		objG.drawLine(53, 53, 54, 53);
		objG.drawLine(123, 52, 128, 52);
		objG.drawLine(128, 52, 128, 57);
		objG.drawLine(125, 53, 127, 53);
		objG.drawLine(127, 53, 127, 55);
		objG.drawLine(52, 148, 52, 143);
		objG.drawLine(52, 148, 57, 148);
		objG.drawLine(53, 147, 53, 145);
		objG.drawLine(53, 147, 55, 147);
		objG.drawLine(128, 148, 128, 143);
		objG.drawLine(128, 148, 123, 148);
		objG.drawLine(127, 147, 127, 145);
		objG.drawLine(127, 147, 125, 147);
		objG.setColor(33, 42, 48);
		objG.fillRect(52, menuCursorY, 77, 14);
		objG.setColor(244, 236, 109);
		objG.drawRect(52, menuCursorY, 76, 13);
		objG.setColor(244, 236, 109);
		objG.drawString("CONTINUE", 59, 83, 36);
		if (musicOn) {
			objG.drawString("MUSIC ON", 59, 105, 36);
		} else {
			objG.drawString("MUSIC OFF", 56, 105, 36);
		}
		objG.drawString("MENU", 73, 127, 36);
	}

	/**
	 * Cycles four flashes around the boss, A to B to C to D and back, each shown for three paints
	 * with flashFrames 0 to 2. Drawing comes first and the counters advance afterwards, and a
	 * hand-off starts the next flash's counter within the same call. Flash E switches on when A's
	 * counter reaches 2 and then loops on its own.
	 */
	public void drawBossExplosion(Graphics objG) {
		if (flashA) {
			objG.drawImage(flashFrames[flashCountA], boss.getX() + 5, boss.getY() - 50, 36);
		}
		if (flashB) {
			objG.drawImage(flashFrames[flashCountB], boss.getX() + 25, boss.getY() - 50, 36);
		}
		if (flashC) {
			objG.drawImage(flashFrames[flashCountC], boss.getX() + 25, boss.getY() - 10, 36);
		}
		if (flashD) {
			objG.drawImage(flashFrames[flashCountD], boss.getX() + 5, boss.getY() - 10, 36);
		}
		if (flashE) {
			objG.drawImage(flashFrames[flashCountE], boss.getX() + 20, boss.getY() - 30, 36);
		}
		if (flashA) {
			flashCountA++;
			if (flashCountA >= 3) {
				flashB = true;
				flashA = false;
				flashCountA = 0;
			}
			if (flashCountA == 2) {
				flashE = true;
			}
		}
		if (flashB) {
			flashCountB++;
			if (flashCountB >= 3) {
				flashC = true;
				flashB = false;
				flashCountB = 0;
			}
		}
		if (flashC) {
			flashCountC++;
			if (flashCountC >= 3) {
				flashD = true;
				flashC = false;
				flashCountC = 0;
			}
		}
		if (flashD) {
			flashCountD++;
			if (flashCountD >= 3) {
				flashA = true;
				flashD = false;
				flashCountD = 0;
			}
		}
		if (flashE) {
			flashCountE++;
			if (flashCountE >= 3) {
				flashCountE = 0;
			}
		}
	}

	/**
	 * Draws the boss and whichever escorts the stage has while they are active.
	 */
	private void drawBosses(Graphics objG) {
		switch (stage) {
			case 1:
				if (boss.active) {
					boss.paint(objG);
					objG.drawImage(shieldImage, boss.getX() + 6, boss.getY() + 2, 36);
				}
				break;
			case 2:
				if (boss.active) {
					boss.paint(objG);
				}
				if (wingLeft != null && wingLeft.active) {
					wingLeft.paint(objG);
				}
				if (wingRight != null && wingRight.active) {
					wingRight.paint(objG);
				}
				break;
			case 3:
				if (boss.active) {
					boss.paint(objG);
				}
				if (wingman != null && wingman.active) {
					wingman.paint(objG);
				}
				break;
			case 4:
				if (boss.active) {
					boss.paint(objG);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws five rows 30 px apart: the rank number as digit glyphs 1 to 5 (27+row), the four name
	 * glyphs and the five score glyphs, 6 px apart.
	 */
	private void drawRanking(Graphics objG) {
		objG.setColor(0, 0, 5);
		objG.fillRect(0, 0, screenWidth, screenHeight);
		objG.setColor(255, 200, 0);
		objG.drawString("BACK ", 140, 200, 36);
		objG.drawImage(menuImages[2], 50, 27, 36);
		for (int row = 0; row < 5; row++) {
			objG.drawImage(glyphImages[27 + row], 30, 47 + row * 30, 36);
			for (int col = 0; col < 4; col++) {
				objG.drawImage(glyphImages[scoreNames[row][col]], 60 + col * 6, 47 + row * 30, 36);
			}
			for (int col = 0; col < 5; col++) {
				objG.drawImage(glyphImages[scoreValues[row][col]], 110 + col * 6, 47 + row * 30, 36);
			}
		}
	}

	/**
	 * The in-game score, five glyphs 8 px apart near the top of the screen.
	 */
	private void drawScore(Graphics objG) {
		for (int sub = 0; sub < 5; sub++) {
			objG.drawImage(glyphImages[scoreGlyphs[sub]], 70 + sub * 8, 15, 36);
		}
	}

	/**
	 * HUD along the bottom. Lives and bombs are drawn as the hudImages entry whose index is the
	 * count itself, so both have to stay within the 11 images loaded; the weapon icon pair follows
	 * weaponType.
	 */
	private void drawHud(Graphics objG) {
		objG.drawImage(hudImages[7], 27, 205, 36);
		objG.drawImage(hudImages[4], 50, 200, 36);
		objG.drawImage(hudImages[player.lives], 63, 202, 36);
		objG.drawImage(hudImages[8], 75, 205, 36);
		objG.drawImage(hudImages[4], 98, 200, 36);
		objG.drawImage(hudImages[player.bombCount], 111, 202, 36);
		if (weaponType == 1) {
			objG.drawImage(hudImages[6], 128, 200, 36);
			objG.drawImage(hudImages[9], 125, 205, 36);
		}
		if (weaponType == 2) {
			objG.drawImage(hudImages[10], 128, 200, 36);
			objG.drawImage(hudImages[5], 125, 205, 36);
		}
	}

	/**
	 * Only active boss bullets are drawn; paint calls this only while the boss is active.
	 */
	private void drawBossBullets(Graphics objG) {
		for (int sub = 0; sub < maxBossBullets; sub++) {
			if (bossBullets[sub] != null && bossBullets[sub].active) {
				bossBullets[sub].paint(objG);
			}
		}
	}

	private void drawEnemyBullets(Graphics objG) {
		for (int sub = 0; sub < enemyShotSlots; sub++) {
			if (enemyBullets[sub] != null) {
				enemyBullets[sub].paint(objG);
			}
		}
	}

	public void drawBomb(Graphics objG) {
		if (bombFlying) {
			objG.drawImage(bombFrames[bombFrame], bombX, bombY, 36);
		}
	}

	/**
	 * Moves the map down 4 px per frame; from -416 it reaches exactly 0 after 104 frames, about
	 * 12.5 s, and jumps back, so the map loops. The start value has to stay a multiple of 4 for
	 * the equality test to be hit.
	 */
	private void scrollMap() {
		scrollOffset += 4;
		if (scrollOffset == 0) {
			scrollOffset = -mapRows * 16 + screenHeight;
		}
	}

	/**
	 * Finds the 14 rows that cover the screen: lastRow is one past the row at the screen bottom,
	 * capped at 39, and firstRow is 14 rows above it. At offset -416, lastRow = 624/16+1 = 40,
	 * capped to 39, so rows 25 to 38 are drawn; at -4 it is 212/16+1 = 14, giving rows 0 to 13.
	 */
	public void computeVisibleRows() {
		lastRow = (-scrollOffset + screenHeight) / 16 + 1;
		if (lastRow >= 39) {
			lastRow = 39;
		}
		firstRow = lastRow - 14;
	}

	/**
	 * Draws each visible tile with its top-left corner (anchor 20, TOP|LEFT) at its map position;
	 * 14 rows of 16 px cover the 208 px screen plus part of a row. A tile that fails to draw is
	 * shown as a magenta square instead.
	 */
	private void drawMap(Graphics objG) {
		for (int row = firstRow; row < lastRow; row++) {
			for (int col = firstCol; col < colCount; col++) {
				try {
					objG.drawImage(tileImages[mapTiles[row][col] - 1], mapX + col * 16, scrollOffset + row * 16, 20);
				} catch (Exception exception) {
					objG.setColor(16711935);
					objG.fillRect(mapX + col * 16, scrollOffset + row * 16, 16, 16);
				}
			}
		}
	}

	/**
	 * Only active shots are drawn; the loop covers the 7 firing slots.
	 */
	private void drawPlayerBullets(Graphics objG) {
		for (int sub = 0; sub < shotSlots; sub++) {
			if (playerBulletsLeft[sub] != null && playerBulletsLeft[sub].active) {
				playerBulletsLeft[sub].paint(objG);
			}
			if (playerBulletsRight[sub] != null && playerBulletsRight[sub].active) {
				playerBulletsRight[sub].paint(objG);
			}
		}
	}

	/**
	 * Type 2 enemies get one overlay image and all others another, both at a fixed offset; a type
	 * 2 enemy in its hit motion also shows an extra frame from enemyImagesB.
	 */
	private void drawEnemies(Graphics objG) {
		for (int sub = 0; sub < enemySlots; sub++) {
			if (enemies[sub] != null) {
				enemies[sub].paint(objG);
				if (enemies[sub].type == 2) {
					objG.drawImage(shieldImage, enemies[sub].getX() + 6, enemies[sub].getY() + 2, 36);
				}
				if (enemies[sub].type != 2) {
					objG.drawImage(bulletImage, enemies[sub].getX() + 6, enemies[sub].getY() + 2, 36);
				}
				if (enemies[sub].type == 2 && enemies[sub].motion == enemies[sub].stateHit) {
					objG.drawImage(enemyImagesB[4], enemies[sub].getX() + 10, enemies[sub].getY(), 36);
				}
			}
		}
	}

	/**
	 * Draws the option image for powerLevel 30 px above the player; both weapons use the same
	 * lookup, with weapon 2 normally on frame 3.
	 */
	private void drawOption(Graphics objG) {
		if (weaponType == 1) {
			objG.drawImage(planeFrames[powerLevel], player.getX() - 5, player.getY() - 30, 36);
		}
		if (weaponType == 2) {
			objG.drawImage(planeFrames[powerLevel], player.getX() - 5, player.getY() - 30, 36);
		}
	}

	/**
	 * Draws around the fixed point (88,88): while blastStep is below 5 a filled disc in five
	 * shades whose radii step in by 1, 2, 5 and 7 px, afterwards a ring of ten circles from
	 * ringRadius inward.
	 */
	private void drawBlast(Graphics objG) {
		if (blastStep < 5) {
			objG.setColor(220, 88, 0);
			objG.fillArc(88 - blastRadius, 88 - blastRadius, 2 * blastRadius, 2 * blastRadius, 0, 360);
			objG.setColor(255, 174, 0);
			objG.fillArc(88 - (blastRadius - 1), 88 - (blastRadius - 1), 2 * (blastRadius - 1),
					2 * (blastRadius - 1), 0, 360);
			objG.setColor(255, 228, 78);
			objG.fillArc(88 - (blastRadius - 2), 88 - (blastRadius - 2), 2 * (blastRadius - 2),
					2 * (blastRadius - 2), 0, 360);
			objG.setColor(255, 245, 189);
			objG.fillArc(88 - (blastRadius - 5), 88 - (blastRadius - 5), 2 * (blastRadius - 5),
					2 * (blastRadius - 5), 0, 360);
			objG.setColor(255, 251, 232);
			objG.fillArc(88 - (blastRadius - 7), 88 - (blastRadius - 7), 2 * (blastRadius - 7),
					2 * (blastRadius - 7), 0, 360);
		} else {
			objG.setColor(220, 88, 0);
			objG.drawArc(88 - ringRadius, 88 - ringRadius, 2 * ringRadius, 2 * ringRadius, 0, 360);
			objG.setColor(220, 88, 0);
			objG.drawArc(88 - (ringRadius - 1), 88 - (ringRadius - 1), 2 * (ringRadius - 1), 2 * (ringRadius - 1),
					0, 360);
			objG.setColor(255, 174, 0);
			objG.drawArc(88 - (ringRadius - 2), 88 - (ringRadius - 2), 2 * (ringRadius - 2), 2 * (ringRadius - 2),
					0, 360);
			objG.setColor(255, 174, 0);
			objG.drawArc(88 - (ringRadius - 3), 88 - (ringRadius - 3), 2 * (ringRadius - 3), 2 * (ringRadius - 3),
					0, 360);
			objG.setColor(255, 228, 78);
			objG.drawArc(88 - (ringRadius - 4), 88 - (ringRadius - 4), 2 * (ringRadius - 4), 2 * (ringRadius - 4),
					0, 360);
			objG.setColor(255, 228, 78);
			objG.drawArc(88 - (ringRadius - 5), 88 - (ringRadius - 5), 2 * (ringRadius - 5), 2 * (ringRadius - 5),
					0, 360);
			objG.setColor(255, 245, 189);
			objG.drawArc(88 - (ringRadius - 6), 88 - (ringRadius - 6), 2 * (ringRadius - 6), 2 * (ringRadius - 6),
					0, 360);
			objG.setColor(255, 245, 189);
			objG.drawArc(88 - (ringRadius - 7), 88 - (ringRadius - 7), 2 * (ringRadius - 7), 2 * (ringRadius - 7),
					0, 360);
			objG.setColor(255, 251, 232);
			objG.drawArc(88 - (ringRadius - 8), 88 - (ringRadius - 8), 2 * (ringRadius - 8), 2 * (ringRadius - 8),
					0, 360);
			objG.setColor(255, 251, 232);
			objG.drawArc(88 - (ringRadius - 9), 88 - (ringRadius - 9), 2 * (ringRadius - 9), 2 * (ringRadius - 9),
					0, 360);
		}
	}

	/**
	 * Swaps weapons: changing to 2 saves powerLevel and sets 3 for its option image, and changing
	 * back restores the saved value.
	 */
	private void toggleWeapon() {
		if (weaponType == 1) {
			weaponType = 2;
			powerBeforeWeapon = powerLevel;
			powerLevel = 3;
		} else {
			weaponType = 1;
			powerLevel = powerBeforeWeapon;
		}
	}

	/**
	 * Dispatches keys by screen. Most screens go back on the right soft key and the splash waits
	 * for key 5. In play the arrows and 2, 4, 6, 8 set the direction, 5 or fire launch a bomb, 3
	 * swaps weapons and the right soft key opens the pause menu.
	 */
	protected void keyPressed(int keyCode) {
		switch (screenState) {
			case stateCredits:
				switch (keyCode) {
					case keyRightSoft:
						creditsReset = 1;
						creditsY = 50;
						screenState = stateMenu;
						stage = 0;
						break;
					default:
						break;
				}
				break;
			case stateSplash:
				if (keyCode == key5 && splashDone) {
					splashDone = false;
					screenState = stateMenu;
				}
				break;
			case stateGame:
				switch (keyCode) {
					case keyRightSoft:
						// The pause key only pauses: it is ignored when already paused, once the
						// boss has no health left and while the player is down.
						if (boss.health > 0 && player.alive && !player.destroyed && running) {
							running = !running;
						}
						break;
					case keyFire:
					case key5:
						// A bomb needs a live player, no bomb in flight or blast on screen, no
						// launch already counting (powerLevel below 4) and at least one bomb left.
						// bombVisible is cleared here and set again when the launch finishes.
						if (player.alive && running && !bombFlying && powerLevel < 4 && player.bombCount > 0
								&& !blastActive) {
							powerBeforeBomb = powerLevel;
							powerLevel = 4;
							bombVisible = false;
							bombX = player.getX() + 3;
							bombY = player.getY() - 45;
							if (player.bombCount > 0) {
								player.bombCount--;
							}
							bombHitPending = true;
						}
						break;
					case keyRight:
					case key6:
						player.direction = RIGHT;
						break;
					case keyLeft:
					case key4:
						player.direction = LEFT;
						break;
					case keyDown:
					case key8:
						player.direction = DOWN;
						// While paused, 8 or down and 2 or up move the highlight 22 px and wrap:
						// 112 + 22 gives 134, which goes back to 68, and 68 - 22 gives 46, which
						// goes to 112.
						if (!running) {
							menuCursorY += 22;
							if (menuCursorY >= 113) {
								menuCursorY = 68;
							}
						}
						break;
					case keyUp:
					case key2:
						player.direction = UP;
						if (!running) {
							menuCursorY -= 22;
							if (menuCursorY <= 67) {
								menuCursorY = 112;
							}
						}
						break;
					case key3:
						if (running) {
							toggleWeapon();
						}
						break;
					default:
						break;
				}
				// Select while paused. The bomb branch above needs running, so the same keys only
				// act on the menu here. MENU goes to stage 0 through the loading screen, which
				// frees the game and reloads the menu.
				if (!running && (keyCode == key5 || keyCode == keyLeftSoft || keyCode == keyFire)) {
					if (menuCursorY == 68) {
						running = true;
					}
					if (menuCursorY == 90) {
						if (musicOn) {
							pauseMusic();
							musicOn = false;
						} else {
							playMusic();
							musicOn = true;
						}
					}
					if (menuCursorY == 112) {
						running = true;
						stage = 0;
						menuCursorY = 68;
						screenState = stateLoading;
					}
				}
				break;
			case stateMenu:
				switch (menuPage) {
					case 0:
						switch (keyCode) {
							case keyFire:
							case key5:
								// Start begins stage 1 through the loading screen.
								if (menuSelection == menuItemStart) {
									loadAssets = true;
									screenState = stateLoading;
									stage = 1;
								}
								if (menuSelection == menuItemMusic) {
									if (musicOn) {
										pauseMusic();
										musicOn = false;
									} else {
										playMusic();
										musicOn = true;
									}
								}
								if (menuSelection == menuItemAbout) {
									screenState = stateCredits;
								}
								if (menuSelection == menuItemRanking) {
									// The ranking shows the stored table, so it is read before the
									// screen opens.
									loadScores();
									screenState = stateRanking;
								}
								if (menuSelection == menuItemHelp) {
									screenState = stateControls;
								}
								if (menuSelection == menuItemExit) {
									if (musicOn) {
										pauseMusic();
										musicOn = false;
									}
									// Music is stopped before the MIDlet is asked to quit.
									midlet.quit();
								}
								break;
							case keyRight:
							case keyDown:
							case key6:
							case key8:
								// Moving resets menuFrame so the arrows hold still, and the
								// selection wraps between Exit and Start.
								menuFrame = 0;
								if (menuSelection == menuItemExit) {
									menuSelection = menuItemStart;
									break;
								}
								menuSelection++;
								System.out.println("buttonState=" + menuSelection);
								break;
							case keyLeft:
							case keyUp:
							case key2:
							case key4:
								menuFrame = 0;
								if (menuSelection == menuItemStart) {
									menuSelection = menuItemExit;
									break;
								}
								menuSelection--;
								System.out.println("buttonState=" + menuSelection);
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;
			case stateScores:
				switch (keyCode) {
					// The left soft key stores the entry, shows the ranking and clears the name
					// and cursor for the next game.
					case keyLeftSoft:
						screenState = stateRanking;
						saveHighScore();
						playerName[0] = 0;
						playerName[1] = 0;
						playerName[2] = 0;
						playerName[3] = 0;
						nameCursorX = 65;
						nameIndex = 0;
						break;
					case keyRight:
					case key6:
						// From 101, +12 gives 113, which wraps to 65; nameIndex is then taken from
						// the new cursor position.
						nameCursorX += 12;
						if (nameCursorX >= 102) {
							nameCursorX = 65;
						}
						if (nameCursorX == 65) {
							nameIndex = 0;
						}
						if (nameCursorX == 77) {
							nameIndex = 1;
						}
						if (nameCursorX == 89) {
							nameIndex = 2;
						}
						if (nameCursorX == 101) {
							nameIndex = 3;
						}
						break;
					case keyLeft:
					case key4:
						// From 65, -12 gives 53, which wraps to 101.
						nameCursorX -= 12;
						if (nameCursorX <= 64) {
							nameCursorX = 101;
						}
						if (nameCursorX == 65) {
							nameIndex = 0;
						}
						if (nameCursorX == 77) {
							nameIndex = 1;
						}
						if (nameCursorX == 89) {
							nameIndex = 2;
						}
						if (nameCursorX == 101) {
							nameIndex = 3;
						}
						break;
					case keyDown:
					case key8:
						// Each name glyph cycles through 0 to 25 in both directions.
						playerName[nameIndex]++;
						if (playerName[nameIndex] > 25) {
							playerName[nameIndex] = 0;
						}
						break;
					case keyUp:
					case key2:
						playerName[nameIndex]--;
						if (playerName[nameIndex] < 0) {
							playerName[nameIndex] = 25;
						}
						break;
					default:
						break;
				}
				break;
			case stateRanking:
				switch (keyCode) {
					case keyRightSoft:
						screenState = stateMenu;
						stage = 0;
						// Returning from the ranking leaves the Ranking item selected.
						menuSelection = menuItemRanking;
						break;
					default:
						break;
				}
				break;
			case stateControls:
				switch (keyCode) {
					case keyRightSoft:
						screenState = stateMenu;
						stage = 0;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	// Inserts the current score and name into the ranking table and stores it
	private void saveHighScore() {
		// Reads the stored table first so the new entry is placed into the saved ranking.
		loadScores();
		int row = 0;
		for (int sub = 0; sub < 5; sub++) {
			// Reads a row's first four glyphs as a number: the default top row 26,27,26,26 gives
			// 0+1000+0+0 = 1000. The new score takes the first row it strictly beats, and beating
			// none gives row 5, which means no entry.
			int rowScore = (scoreValues[sub][0] - 26) * 10000 + (scoreValues[sub][1] - 26) * 1000
					+ (scoreValues[sub][2] - 26) * 100 + (scoreValues[sub][3] - 26) * 10;
			if (score > rowScore) {
				row = sub;
				break;
			}
			if (sub == 4) {
				row = 5;
				break;
			}
		}
		// Rows below the new row move down one and the last is dropped; for row 5 these loops do
		// not run. Example: 600 against the default rows 1000, 500, 300, 200, 100 gets row 1, and
		// rows 1 to 3 move to 2 to 4.
		for (int sub = 4; sub >= row + 1; sub--) {
			for (int sub2 = 0; sub2 < 5; sub2++) {
				scoreValues[sub][sub2] = scoreValues[sub - 1][sub2];
			}
		}
		for (int sub = 4; sub >= row + 1; sub--) {
			for (int sub2 = 0; sub2 < 4; sub2++) {
				scoreNames[sub][sub2] = scoreNames[sub - 1][sub2];
			}
		}
		if (row != 5) {
			for (int sub = 0; sub < 5; sub++) {
				scoreValues[row][sub] = scoreGlyphs[sub];
			}
			for (int sub = 0; sub < 4; sub++) {
				scoreNames[row][sub] = playerName[sub];
			}
		}
		saveScores();
	}

	/**
	 * Replaces the whole store: it deletes it (a store that does not exist only prints a message),
	 * creates it again and writes one record of 45 ints, the 20 name glyphs row by row and then
	 * the 25 score glyphs, 180 bytes in all.
	 */
	public void saveScores() {
		try {
			RecordStore.deleteRecordStore("PlainShooterDataa");
		} catch (Exception exception) {
			System.out.println("\u5220\u9664\u5931\u8d25");
		}
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("PlainShooterDataa", true);
		} catch (Exception exception) {
			System.out.println("\u6253\u5f00\u6570\u636e\u5e93\u51fa\u9519");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for (int sub = 0; sub < 5; sub++) {
			for (int sub2 = 0; sub2 < 4; sub2++) {
				try {
					dos.writeInt(scoreNames[sub][sub2]);
					System.out.println("write:" + scoreNames[sub][sub2]);
				} catch (Exception exception) {
					System.out.println("\u5199\u5165\u59d3\u540d\u5931\u8d25");
				}
			}
		}
		for (int sub = 0; sub < 5; sub++) {
			for (int sub2 = 0; sub2 < 5; sub2++) {
				try {
					dos.writeInt(scoreValues[sub][sub2]);
					System.out.println("scoerNumPosition:" + scoreValues[sub][sub2]);
				} catch (Exception exception) {
					System.out.println("\u5199\u5165\u5206\u6570\u5931\u8d25");
				}
			}
		}
		byte[] byteBuffer = baos.toByteArray();
		try {
			recordStore.addRecord(byteBuffer, 0, byteBuffer.length);
			dos.close();
			recordStore.closeRecordStore();
		} catch (Exception exception) {
			System.err.println("\u5173\u95ed\u9519\u8bef1");
		}
	}

	/**
	 * Reads the layout saveScores writes from the last record in the store; earlier records are
	 * opened but not parsed. When the store does not exist the tables keep their current values,
	 * and a record shorter than 45 ints stops partway, leaving the rest unchanged.
	 */
	public void loadScores() {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("PlainShooterDataa", false);
		} catch (Exception exception) {
			System.out.println("\u6253\u5f00\u6570\u636e\u5e93\u51fa\u9519");
		}
		if (recordStore != null) {
			try {
				for (int i = 1; i <= recordStore.getNumRecords(); i++) {
					byte[] byteBuffer = recordStore.getRecord(i);
					ByteArrayInputStream bais = new ByteArrayInputStream(byteBuffer);
					DataInputStream dis = new DataInputStream(bais);
					if (i == recordStore.getNumRecords()) {
						for (int sub = 0; sub < 5; sub++) {
							for (int sub2 = 0; sub2 < 4; sub2++) {
								scoreNames[sub][sub2] = dis.readInt();
							}
						}
						for (int sub = 0; sub < 5; sub++) {
							for (int sub2 = 0; sub2 < 5; sub2++) {
								scoreValues[sub][sub2] = dis.readInt();
							}
						}
					}
					dis.close();
				}
			} catch (Exception exception) {
				System.out.println("\u8bfb\u5165\u5931\u8d25");
			}
		} else {
			System.out.println("null");
		}
		try {
			recordStore.closeRecordStore();
		} catch (Exception exception) {
			System.out.println("\u5173\u95ed\u9519\u8bef");
		}
	}

	/**
	 * When the canvas is hidden during play, the game pauses and the music stops; musicOn is
	 * cleared too, so music stays off until it is turned back on. If hidden while loading, running
	 * is cleared so the stage begins with the pause menu showing.
	 */
	protected void hideNotify() {
		if (screenState == stateGame) {
			if (musicOn) {
				pauseMusic();
				musicOn = false;
			}
			running = false;
		}
		if (screenState == stateMenu && musicOn) {
			pauseMusic();
			musicOn = false;
		}
		if (screenState == stateLoading) {
			running = false;
		}
	}

	/**
	 * Releasing any of the four direction keys stops the player, even if another direction key is
	 * still held down.
	 */
	protected void keyReleased(int keyCode) {
		switch (screenState) {
			case stateGame:
				switch (keyCode) {
					case keyRight:
					case key6:
						player.direction = IDLE;
						break;
					case keyLeft:
					case key4:
						player.direction = IDLE;
						break;
					case keyDown:
					case key8:
						player.direction = IDLE;
						break;
					case keyUp:
					case key2:
						player.direction = IDLE;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
}
