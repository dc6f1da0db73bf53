/*
 * Loads a game level in steps, one per call of runStage, while drawLoading shows a progress bar
 * whose width follows stage. The steps drop the previous level's objects and apply optional saved
 * parameters. They load the shared image set once, then the data tables for the current phase, and
 * build the player, pickups, monsters, boss, companion, tile map and props into the shared
 * GameScreen. The sprites are then sorted for drawing, and a bit-packed collision bitmap is built
 * from the prop footprints or, in phase 2, from the isometric tile grid. Fields set by one step,
 * such as hasBoss, the spawn points and the image references, are read by later steps, so the
 * steps must run in stage order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScreen {
	/**
	 * Selects which level is loaded: runStage dispatches on values 1 to 4, and readPhaseConfig can
	 * replace it with params[2].
	 */
	public int phase = 1;
	/**
	 * Chooses the spawn point in positionPlayer: 1, 2 and 3 pick spawn 1, 2 and 3, and any other
	 * value keeps the previous drawX and drawY.
	 */
	public int difficulty = 1;
	public boolean resumeAllowed;
	/**
	 * Alternate map point chosen in loadLevelFour; createProps moves the last prop here in phase
	 * 4.
	 */
	public int altX;
	public int altY;
	/**
	 * Current loading step, read by runStage and drawn by drawLoading as a bar 11 pixels long per
	 * step.
	 */
	public int stage;
	/**
	 * readPhaseConfig only ever sets these to true; loadLevelOne and loadLevelThree read the two
	 * boss flags to decide hasBoss, and initPlayState reads levelOneBossAlive.
	 */
	public boolean levelOneBossAlive;
	public boolean levelThreeUnvisited;
	public boolean levelThreeBossAlive;
	/**
	 * Spawn point picked by positionPlayer from difficulty; createCompanion places a new companion
	 * here.
	 */
	int drawX, drawY;
	/**
	 * Spawn points read from levelData; only loadLevelTwo assigns spawnX3 and spawnY3.
	 */
	int spawnX2, spawnY2;
	int spawnX1, spawnY1;
	int spawnX3, spawnY3;
	/**
	 * Boss position used by createBoss; in level four it is one of four pairs picked at random.
	 */
	int exitX, exitY;
	/**
	 * Passed to the boss's Monster constructor in the argument position where monsters take their
	 * configTable entry.
	 */
	int bonusIndex;
	int spareCountA, spareCountB;
	/**
	 * Per-monster tables indexed by enemies slot; createMonsters reads one entry of each for every
	 * slot it fills.
	 */
	int[] xPositions;
	int[] yPositions;
	int[] configTable;
	/**
	 * Prop positions; their length sets how many props createProps builds, and levelImages gives
	 * each prop its image by the same index.
	 */
	int[] pathX;
	int[] pathY;
	Image[] levelImages;
	/**
	 * Set by the level loader in stage 3 and read by the sprite setup that follows, createMonsters
	 * and createBoss; it decides whether enemies gets an extra final slot.
	 */
	boolean hasBoss;
	/**
	 * Decides whether createCompanion builds or moves the companion and whether sortSprites
	 * reserves a slot for it.
	 */
	boolean hasCompanion;
	/**
	 * 52 rows by 13 columns of tile values, handed to TileMapView in createTileMap and, in phase
	 * 2, turned into the collision bitmap.
	 */
	short[][] grid;
	/**
	 * Saved values read by readPhaseConfig, applyExtendedConfig and positionPlayer;
	 * applyExtendedConfig documents most of the layout.
	 */
	public int[] params;
	GameCanvas game;
	GameScreen world;
	LevelLoader resourceLoader;
	int[] levelData;
	/**
	 * All 148 images, loaded from Image.c by loadSharedImages; the level code picks images out of
	 * it by fixed index.
	 */
	public static Image[] sprites;
	/**
	 * When set before stage 2, readPhaseConfig applies params and sets extendedConfigPending,
	 * which makes positionPlayer use the saved camera point and stage 14 call applyExtendedConfig.
	 */
	public boolean configPending;
	public boolean extendedConfigPending;
	/**
	 * True until the first initPlayState; it gates both the image load in loadSharedImages and the
	 * player creation.
	 */
	public boolean initPending;
	Image monsterImage;
	Image sideWalkImage;
	Image verticalAttackImage;
	Image sideAttackImage;
	Image hurtImage;
	/**
	 * Shared images from sprites[16..20], used both as level one's boss frames and as the
	 * companion's sheets.
	 */
	Image imageWide;
	Image imageNarrow;
	Image imageGlow;
	Image imageFrame;
	Image imageStripe;
	/**
	 * Boss frames for the current level, read by createBoss.
	 */
	Image imageSpecialA;
	Image imageSpecialB;
	Image imageSpecialC;
	Image imageSpecialD;
	Image imageSpecialE;
	Image imageSheet;
	Image[] animFrames;
	/**
	 * Monster frame sizes for the current level; createMonsters copies them into each Monster's
	 * offset fields.
	 */
	int spriteW;
	int sideWalkW;
	int verticalAttackW;
	int sideAttackW;
	int hurtW;
	int spriteH;
	int sideWalkH;
	int verticalAttackH;
	int sideAttackH;
	int hurtH;
	/**
	 * Boss frame sizes; levels three and four set only some of them, so the side-walk and
	 * side-attack sizes keep their earlier values.
	 */
	int bossW;
	int bossSideWalkW;
	int bossVerticalAttackW;
	int bossSideAttackW;
	int bossHurtW;
	int bossH;
	int bossSideWalkH;
	int bossVerticalAttackH;
	int bossSideAttackH;
	int bossHurtH;
	// Bit-packed collision map: 816 rows of 100 bytes (800 pixels per row)
	public static byte[][] bitmap;

	/**
	 * Starts with the three level flags, resumeAllowed and initPending all true, so the first load
	 * loads the images and builds the player. The static sprites array is replaced by a new one
	 * holding nulls on each construction, and gameCanvas.playScreen must already exist because
	 * world is taken from it.
	 */
	public LevelScreen(GameCanvas gameCanvas) {
		this.resourceLoader = new LevelLoader();
		this.stage = 0;
		LevelScreen.sprites = new Image[148];
		this.game = gameCanvas;
		this.world = gameCanvas.playScreen;
		this.resumeAllowed = true;
		this.levelThreeBossAlive = true;
		this.levelThreeUnvisited = true;
		this.levelOneBossAlive = true;
		this.initPending = true;
		this.hasCompanion = false;
		this.hasBoss = false;
	}

	/**
	 * Clears the 176 by 208 screen to black and draws a rounded bar at y 192 whose width is stage
	 * times 11, so stage 7 gives 77 pixels and stage 14 gives 154, then a fixed label at y 170.
	 */
	public void drawLoading(final Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.setClip(0, 0, 176, 208);
		graphics.fillRect(0, 0, 176, 208);
		graphics.setColor(255, 197, 2);
		graphics.setClip(0, 0, 176, 208);
		graphics.fillRoundRect(10, 192, this.stage * 11, 5, 3, 3);
		graphics.setColor(255, 255, 255);
		graphics.drawString("\u8f7d\u5165\u4e2d......", 10, 170, 0);
	}

	/**
	 * Requests a repaint of the canvas and then performs one loading step.
	 */
	public void repaintAndAdvance() {
		this.game.repaint();
		this.runStage();
	}

	/**
	 * Runs one loading step per call and then advances stage. Stages 0 and 1 do nothing. Order
	 * matters: the level loaders set hasBoss before the sprite sets read it, and the player
	 * exists from stage 4 before stage 6 positions it. Props from stage 11 are used by stages 12
	 * and 13. Stage 14 resets stage to 0, and the final increment leaves it at 1 for the next
	 * load.
	 */
	void runStage() {
		switch (this.stage) {
		case 2: {
			// The previous level's objects are dropped before anything is read, and params are
			// applied here so phase is settled before stage 3 picks the level.
			this.releaseResources();
			if (this.configPending) {
				this.readPhaseConfig();
			}
			break;
		}
		case 3: {
			// Shared images must load before the level code, which copies entries of sprites by
			// index.
			this.loadSharedImages();
			// A phase outside 1 to 4 loads no level here, leaving the tables null for the later
			// stages.
			switch (this.phase) {
			case 1: {
				this.loadLevelOne();
				this.initLevelOneSprites();
				break;
			}
			case 2: {
				this.loadLevelTwo();
				this.initLevelTwoSprites();
				break;
			}
			case 3: {
				this.loadLevelThree();
				this.initLevelThreeSprites();
				break;
			}
			case 4: {
				this.loadLevelFour();
				this.initLevelFourSprites();
				break;
			}
			}
			break;
		}
		case 4: {
			if (this.initPending) {
				this.initPlayState();
			}
			break;
		}
		case 5: {
			this.createPickups();
			break;
		}
		case 6: {
			this.positionPlayer();
			break;
		}
		case 7: {
			this.createMonsters();
			break;
		}
		case 8: {
			this.createBoss();
			break;
		}
		case 9: {
			this.createCompanion();
			break;
		}
		case 10: {
			this.createTileMap();
			break;
		}
		case 11: {
			this.createProps();
			break;
		}
		case 12: {
			this.sortSprites();
			break;
		}
		case 13: {
			this.buildCollisionMap();
			break;
		}
		case 14: {
			if (this.extendedConfigPending) {
				this.applyExtendedConfig();
			}
			// Sets the canvas phase to 2 once loading is complete.
			this.game.phase = 2;
			this.stage = 0;
			// With music on, the current track stops and the track for this level's phase starts
			// with loopCount -1.
			if (this.game.game.musicOn) {
				this.game.game.soundPlayer.stopMusic();
				this.game.game.soundPlayer.loopCount = -1;
				this.game.game.soundPlayer.playTrack(this.game.levelScreen.phase);
			}
			break;
		}
		}
		++this.stage;
	}

	/**
	 * Applies the first saved values: params[2] becomes phase, and each of params[3] to params[6]
	 * equal to 1 sets levelOneBossAlive, levelThreeUnvisited, levelThreeBossAlive or
	 * resumeAllowed. Any other value leaves its flag as it is, so this never clears a flag. It
	 * then marks the rest of params as pending for positionPlayer and stage 14.
	 */
	void readPhaseConfig() {
		this.phase = this.params[2];
		if (this.params[3] == 1) {
			this.levelOneBossAlive = true;
		}
		if (this.params[4] == 1) {
			this.levelThreeUnvisited = true;
		}
		if (this.params[5] == 1) {
			this.levelThreeBossAlive = true;
		}
		if (this.params[6] == 1) {
			this.resumeAllowed = true;
		}
		this.configPending = false;
		this.extendedConfigPending = true;
	}

	/**
	 * Layout of params: 7..12 go to MapPlayer statics, 15 and 16 are flags, 17..25 the item counts,
	 * 26..34 the item ids, and params[35] holds an enemy count. The healths follow, then a flag and
	 * three Chaser values. With a count of 3 the healths are params[36..38], the flag is params[39]
	 * and the Chaser values are params[40..42]. The count must not exceed world.enemies.length.
	 */
	void applyExtendedConfig() {
		MapPlayer.level = this.params[7];
		MapPlayer.health = this.params[8];
		MapPlayer.attack = this.params[9];
		MapPlayer.defense = this.params[10];
		MapPlayer.magic = this.params[11];
		MapPlayer.experience = this.params[12];
		if (this.params[15] == 1) {
			this.world.player.hasAction = true;
		}
		if (this.params[16] == 1) {
			this.world.player.doneFlag = true;
		}
		// Nine item counts come from params[17..25], each narrowed to a byte, so values outside
		// -128..127 wrap.
		int bytesStart = 26;
		for (int index = 17; index < bytesStart; ++index) {
			this.game.game.itemCounts[index - 17] = (byte) this.params[index];
		}
		int bytesEnd = bytesStart + 9;
		for (int index = bytesStart; index < bytesEnd; ++index) {
			this.game.game.itemIds[index - bytesStart] = (byte) this.params[index];
		}
		final int count = this.params[bytesEnd];
		// The pre-increment steps past the count at params[35], so healths start at params[36].
		int enemyEnd = ++bytesEnd + count;
		for (int index = bytesEnd; index < enemyEnd; ++index) {
			this.world.enemies[index - bytesEnd].health = this.params[index];
		}
		// With a count of 0 the flag is params[36] and the Chaser values are params[37..39].
		if (this.params[enemyEnd] == 1) {
			Chaser.health = this.params[enemyEnd + 1];
			Chaser.attack = this.params[enemyEnd + 2];
			Chaser.defense = this.params[enemyEnd + 3];
		}
		this.extendedConfigPending = false;
	}

	/**
	 * Reads sections 1 to 8 of gamedata.c: monster x, y and config tables, the level data, prop
	 * paths, the prop image indices and the tile grid. levelData holds spawn 1 at [0,1], the boss
	 * point at [2,3], button 1 at [4,5], spawn 2 at [6,7] and the boss value at [8]. spawnX3 and
	 * spawnY3 are not set here, so difficulty 3 uses whatever they held before.
	 */
	void loadLevelOne() {
		this.game.loaded = true;
		this.world.touchHeld = false;
		this.xPositions = this.resourceLoader.readGameData("/gamedata.c", 1);
		this.yPositions = this.resourceLoader.readGameData("/gamedata.c", 2);
		this.configTable = this.resourceLoader.readGameData("/gamedata.c", 3);
		this.levelData = this.resourceLoader.readGameData("/gamedata.c", 4);
		this.spawnX2 = this.levelData[6];
		this.spawnY2 = this.levelData[7];
		this.spawnX1 = this.levelData[0];
		this.spawnY1 = this.levelData[1];
		this.exitX = this.levelData[2];
		this.exitY = this.levelData[3];
		this.bonusIndex = this.levelData[8];
		this.world.button1Visible = false;
		this.world.button2Visible = false;
		this.world.button3Visible = false;
		this.world.button1X = this.levelData[4];
		this.world.button1Y = this.levelData[5];
		this.pathX = this.resourceLoader.readGameData("/gamedata.c", 5);
		this.pathY = this.resourceLoader.readGameData("/gamedata.c", 6);
		// Index values 0 to 10 pick from this array, with 0 giving the same image as 8; every
		// index in section 7 must lie in that range.
		final Image[] images = new Image[11];
		images[1] = LevelScreen.sprites[33];
		images[2] = LevelScreen.sprites[34];
		images[3] = LevelScreen.sprites[35];
		images[4] = LevelScreen.sprites[36];
		images[5] = LevelScreen.sprites[37];
		images[6] = LevelScreen.sprites[38];
		images[7] = LevelScreen.sprites[39];
		images[8] = LevelScreen.sprites[40];
		images[9] = LevelScreen.sprites[41];
		images[10] = LevelScreen.sprites[42];
		images[0] = images[8];
		final int[] indices = this.resourceLoader.readGameData("/gamedata.c", 7);
		this.levelImages = new Image[indices.length];
		// levelImages gets one image per entry of section 7, in order, and createProps pairs it
		// with pathX by index.
		for (int index = indices.length - 1; index >= 0; --index) {
			this.levelImages[index] = images[indices[index]];
		}
		// The loader's grid must have at least 52 rows of 13 columns; each value is narrowed to
		// short.
		final int[][] tiles = this.resourceLoader.getGrid(8);
		this.grid = new short[52][13];
		for (int row = 0; row < 52; ++row) {
			for (int col = 0; col < 13; ++col) {
				this.grid[row][col] = (short) tiles[row][col];
			}
		}
		// This reduces to levelOneBossAlive or no active chaser. world.companion is read only when
		// levelOneBossAlive is false, and must then be non-null.
		if (this.levelOneBossAlive || !this.levelOneBossAlive && !this.world.companion.visible) {
			this.hasBoss = true;
			this.hasCompanion = false;
		} else {
			this.hasBoss = false;
			this.hasCompanion = true;
		}
	}

	/**
	 * Sets level one's monster images sprites[43..47] and frame sizes, the boss frames from the
	 * shared images, the 14 images sprites[48..61] that createTileMap passes to TileMapView, and
	 * the size of enemies.
	 */
	void initLevelOneSprites() {
		this.monsterImage = LevelScreen.sprites[43];
		this.sideWalkImage = LevelScreen.sprites[44];
		this.verticalAttackImage = LevelScreen.sprites[45];
		this.sideAttackImage = LevelScreen.sprites[46];
		this.hurtImage = LevelScreen.sprites[47];
		this.spriteW = 35;
		this.spriteH = 37;
		this.sideWalkW = 30;
		this.sideWalkH = 34;
		this.verticalAttackW = 46;
		this.verticalAttackH = 45;
		this.sideAttackW = 56;
		this.sideAttackH = 46;
		this.hurtW = 30;
		this.hurtH = 35;
		// releaseResources sets world.boss to null at stage 2, so on the normal load path only
		// hasBoss decides this branch.
		if (this.hasBoss && this.world.boss == null) {
			this.imageSpecialA = this.imageWide;
			this.imageSpecialB = this.imageNarrow;
			this.imageSpecialC = this.imageGlow;
			this.imageSpecialD = this.imageFrame;
			this.imageSpecialE = this.imageStripe;
			this.bossW = 37;
			this.bossH = 40;
			this.bossSideWalkW = 42;
			this.bossSideWalkH = 30;
			this.bossVerticalAttackW = 21;
			this.bossVerticalAttackH = 38;
			this.bossSideAttackW = 42;
			this.bossSideAttackH = 32;
			this.bossHurtW = 32;
			this.bossHurtH = 33;
		}
		this.animFrames = new Image[14];
		for (int index = 1; index <= 14; ++index) {
			this.animFrames[index - 1] = LevelScreen.sprites[47 + index];
		}
		// The extra slot is the last array index, kept for the sprite that createBoss
		// stores there.
		if (this.hasBoss) {
			// Both sizes give 19 monsters: createMonsters fills indices 18 down to 0, and with a
			// boss index 19 is left for it.
			this.world.enemies = new Monster[20];
		} else {
			this.world.enemies = new Monster[19];
		}
	}

	/**
	 * Reads sections 9 to 16. Only this loader sets spawn 3, from levelData[12,13], and shows
	 * buttons 2 and 3, placed from levelData[6..9]; spawn 2 is at [10,11] and the boss value at
	 * [14].
	 */
	void loadLevelTwo() {
		this.game.loaded = true;
		this.world.touchHeld = false;
		this.xPositions = this.resourceLoader.readGameData("/gamedata.c", 9);
		this.yPositions = this.resourceLoader.readGameData("/gamedata.c", 10);
		this.configTable = this.resourceLoader.readGameData("/gamedata.c", 11);
		this.levelData = this.resourceLoader.readGameData("/gamedata.c", 12);
		this.spawnX2 = this.levelData[10];
		this.spawnY2 = this.levelData[11];
		this.spawnX1 = this.levelData[0];
		this.spawnY1 = this.levelData[1];
		this.spawnX3 = this.levelData[12];
		this.spawnY3 = this.levelData[13];
		this.exitX = this.levelData[2];
		this.exitY = this.levelData[3];
		this.bonusIndex = this.levelData[14];
		this.world.button1Visible = false;
		this.world.button2Visible = true;
		this.world.button3Visible = true;
		this.world.button1X = this.levelData[4];
		this.world.button1Y = this.levelData[5];
		this.world.button2X = this.levelData[6];
		this.world.button2Y = this.levelData[7];
		this.world.button3X = this.levelData[8];
		this.world.button3Y = this.levelData[9];
		this.pathX = this.resourceLoader.readGameData("/gamedata.c", 13);
		this.pathY = this.resourceLoader.readGameData("/gamedata.c", 14);
		// Here the index table counts from 1: value v picks images[v - 1], so 1 gives sprites[62]
		// and both 2 and 3 give sprites[63].
		final Image[] images = new Image[5];
		images[0] = LevelScreen.sprites[62];
		images[2] = LevelScreen.sprites[63];
		images[3] = LevelScreen.sprites[64];
		images[4] = LevelScreen.sprites[65];
		images[1] = images[2];
		final int[] indices = this.resourceLoader.readGameData("/gamedata.c", 15);
		this.levelImages = new Image[indices.length];
		for (int index = indices.length - 1; index >= 0; --index) {
			this.levelImages[index] = images[indices[index] - 1];
		}
		final int[][] tiles = this.resourceLoader.getGrid(16);
		this.grid = new short[52][13];
		for (int row = 0; row < 52; ++row) {
			for (int col = 0; col < 13; ++col) {
				this.grid[row][col] = (short) tiles[row][col];
			}
		}
		// Level two never has a boss, so createBoss does nothing and enemies has no reserved slot.
		this.hasBoss = false;
		this.hasCompanion = true;
	}

	/**
	 * Uses sprites[143..147] for monsters and the 18 images sprites[71..88] for the tile map.
	 * hasBoss is always false for this level, so enemies gets 17 slots, all filled with monsters.
	 */
	void initLevelTwoSprites() {
		this.animFrames = new Image[18];
		this.monsterImage = LevelScreen.sprites[143];
		this.sideWalkImage = LevelScreen.sprites[144];
		this.verticalAttackImage = LevelScreen.sprites[145];
		this.sideAttackImage = LevelScreen.sprites[146];
		this.hurtImage = LevelScreen.sprites[147];
		this.spriteW = 39;
		this.spriteH = 46;
		this.sideWalkW = 39;
		this.sideWalkH = 41;
		this.verticalAttackW = 40;
		this.verticalAttackH = 50;
		this.sideAttackW = 60;
		this.sideAttackH = 42;
		this.hurtW = 32;
		this.hurtH = 39;
		this.animFrames = new Image[18];
		for (int index = 1; index <= 18; ++index) {
			this.animFrames[index - 1] = LevelScreen.sprites[70 + index];
		}
		if (this.hasBoss) {
			this.world.enemies = new Monster[18];
		} else {
			this.world.enemies = new Monster[17];
		}
	}

	/**
	 * Reads sections 17 to 24; spawn 2 is levelData[8,9], the boss value [10], and only button 2
	 * is shown. The index table counts from 0 over sprites[89..95]. A boss exists only while
	 * levelThreeBossAlive is true, and the companion is always present.
	 */
	void loadLevelThree() {
		this.game.loaded = true;
		this.world.touchHeld = false;
		this.xPositions = this.resourceLoader.readGameData("/gamedata.c", 17);
		this.yPositions = this.resourceLoader.readGameData("/gamedata.c", 18);
		this.configTable = this.resourceLoader.readGameData("/gamedata.c", 19);
		this.levelData = this.resourceLoader.readGameData("/gamedata.c", 20);
		this.spawnX2 = this.levelData[8];
		this.spawnY2 = this.levelData[9];
		this.spawnX1 = this.levelData[0];
		this.spawnY1 = this.levelData[1];
		this.exitX = this.levelData[2];
		this.exitY = this.levelData[3];
		this.bonusIndex = this.levelData[10];
		this.world.button1Visible = false;
		this.world.button2Visible = true;
		this.world.button3Visible = false;
		this.world.button1X = this.levelData[4];
		this.world.button1Y = this.levelData[5];
		this.world.button2X = this.levelData[6];
		this.world.button2Y = this.levelData[7];
		this.pathX = this.resourceLoader.readGameData("/gamedata.c", 21);
		this.pathY = this.resourceLoader.readGameData("/gamedata.c", 22);
		final Image[] images = new Image[7];
		images[0] = LevelScreen.sprites[89];
		images[1] = LevelScreen.sprites[90];
		images[2] = LevelScreen.sprites[91];
		images[3] = LevelScreen.sprites[92];
		images[4] = LevelScreen.sprites[93];
		images[5] = LevelScreen.sprites[94];
		images[6] = LevelScreen.sprites[95];
		final int[] indices = this.resourceLoader.readGameData("/gamedata.c", 23);
		this.levelImages = new Image[indices.length];
		for (int index = indices.length - 1; index >= 0; --index) {
			this.levelImages[index] = images[indices[index]];
		}
		final int[][] tiles = this.resourceLoader.getGrid(24);
		this.grid = new short[52][13];
		for (int row = 0; row < 52; ++row) {
			for (int col = 0; col < 13; ++col) {
				this.grid[row][col] = (short) tiles[row][col];
			}
		}
		if (this.levelThreeBossAlive) {
			this.hasBoss = true;
		} else {
			this.hasBoss = false;
		}
		this.hasCompanion = true;
	}

	/**
	 * Monster images are sprites[96..100] and tile images sprites[106..122]. The boss gets
	 * sprites[101..103] as imageSpecialA, C and E; B and D are not assigned here, so after
	 * releaseResources they are null.
	 */
	void initLevelThreeSprites() {
		this.monsterImage = LevelScreen.sprites[96];
		this.sideWalkImage = LevelScreen.sprites[97];
		this.verticalAttackImage = LevelScreen.sprites[98];
		this.sideAttackImage = LevelScreen.sprites[99];
		this.hurtImage = LevelScreen.sprites[100];
		this.spriteW = 29;
		this.spriteH = 35;
		this.sideWalkW = 46;
		this.sideWalkH = 38;
		this.verticalAttackW = 23;
		this.verticalAttackH = 41;
		this.sideAttackW = 58;
		this.sideAttackH = 36;
		this.hurtW = 45;
		this.hurtH = 33;
		if (this.hasBoss && this.world.boss == null) {
			this.imageSpecialA = LevelScreen.sprites[101];
			this.imageSpecialC = LevelScreen.sprites[102];
			this.imageSpecialE = LevelScreen.sprites[103];
			this.bossW = 47;
			this.bossH = 45;
			this.bossVerticalAttackW = 60;
			this.bossVerticalAttackH = 50;
			this.bossHurtW = 45;
			this.bossHurtH = 50;
		}
		this.animFrames = new Image[17];
		for (int index = 1; index <= 17; ++index) {
			this.animFrames[index - 1] = LevelScreen.sprites[105 + index];
		}
		if (this.hasBoss) {
			this.world.enemies = new Monster[20];
		} else {
			this.world.enemies = new Monster[19];
		}
	}

	/**
	 * Reads sections 25 to 31 and no grid section; every grid cell is set to 1. The boss point is
	 * drawn from four candidate pairs at levelData[8..15], the boss value is levelData[16], and
	 * button 2 uses levelData[2,3].
	 */
	void loadLevelFour() {
		this.game.loaded = true;
		this.world.touchHeld = false;
		this.xPositions = this.resourceLoader.readGameData("/gamedata.c", 25);
		this.yPositions = this.resourceLoader.readGameData("/gamedata.c", 26);
		this.configTable = this.resourceLoader.readGameData("/gamedata.c", 27);
		this.levelData = this.resourceLoader.readGameData("/gamedata.c", 28);
		this.spawnX2 = this.levelData[6];
		this.spawnY2 = this.levelData[7];
		this.spawnX1 = this.levelData[0];
		this.spawnY1 = this.levelData[1];
		// The int cast happens before the remainder, so the result lies in -3..3 and dropping the
		// sign gives 0..3; a pick of 2, for example, reads levelData[12] and [13].
		int first = (int) System.currentTimeMillis() % 4;
		if (first < 0) {
			first = -first;
		}
		this.exitX = this.levelData[8 + first * 2];
		this.exitY = this.levelData[8 + first * 2 + 1];
		this.bonusIndex = this.levelData[16];
		int second;
		// Picks a second pair that differs from the first: an equal pick moves up by one, and a
		// pick that reaches 4 becomes first - 1. With first 3 and a raw second of 3, second
		// becomes 4 and then 2.
		for (second = (int) System.currentTimeMillis() % 4; second < 0; second = -second) {}
		if (second == first) {
			second = first + 1;
		}
		if (second > 3) {
			second = first - 1;
		}
		// This point goes to the last prop in createProps, offset 25 and 63 pixels from the
		// chosen pair.
		this.altX = this.levelData[8 + second * 2] + 25;
		this.altY = this.levelData[8 + second * 2 + 1] + 63;
		this.world.button1Visible = true;
		this.world.button2Visible = true;
		this.world.button3Visible = false;
		this.world.button1X = this.levelData[4];
		this.world.button1Y = this.levelData[5];
		this.world.button2X = this.levelData[2];
		this.world.button2Y = this.levelData[3];
		this.pathX = this.resourceLoader.readGameData("/gamedata.c", 29);
		this.pathY = this.resourceLoader.readGameData("/gamedata.c", 30);
		final Image[] images = new Image[7];
		images[0] = LevelScreen.sprites[123];
		images[1] = LevelScreen.sprites[124];
		images[2] = LevelScreen.sprites[125];
		images[3] = LevelScreen.sprites[126];
		images[4] = LevelScreen.sprites[127];
		images[5] = LevelScreen.sprites[128];
		images[6] = LevelScreen.sprites[129];
		final int[] indices = this.resourceLoader.readGameData("/gamedata.c", 31);
		this.levelImages = new Image[indices.length];
		for (int index = indices.length - 1; index >= 0; --index) {
			// Counts from 1 as in level two, over sprites[123..129].
			this.levelImages[index] = images[indices[index] - 1];
		}
		this.grid = new short[52][13];
		for (int row = 51; row >= 0; --row) {
			for (int col = 12; col >= 0; --col) {
				this.grid[row][col] = 1;
			}
		}
		// Level four always has a boss and a companion.
		this.hasBoss = true;
		this.hasCompanion = true;
	}

	/**
	 * Monster images are sprites[66..70], with the same sizes as level two. animFrames is assigned
	 * only in the boss branch, as the single image sprites[133]; since hasBoss is always true
	 * here, that branch runs after releaseResources has cleared world.boss.
	 */
	void initLevelFourSprites() {
		this.monsterImage = LevelScreen.sprites[66];
		this.sideWalkImage = LevelScreen.sprites[67];
		this.verticalAttackImage = LevelScreen.sprites[68];
		this.sideAttackImage = LevelScreen.sprites[69];
		this.hurtImage = LevelScreen.sprites[70];
		this.spriteW = 39;
		this.spriteH = 46;
		this.sideWalkW = 39;
		this.sideWalkH = 41;
		this.verticalAttackW = 40;
		this.verticalAttackH = 50;
		this.sideAttackW = 60;
		this.sideAttackH = 42;
		this.hurtW = 32;
		this.hurtH = 39;
		if (this.hasBoss && this.world.boss == null) {
			this.imageSpecialA = LevelScreen.sprites[130];
			this.imageSpecialC = LevelScreen.sprites[131];
			this.imageSpecialE = LevelScreen.sprites[132];
			this.bossW = 43;
			this.bossH = 47;
			this.bossVerticalAttackW = 55;
			this.bossVerticalAttackH = 51;
			this.bossHurtW = 55;
			this.bossHurtH = 51;
			this.animFrames = new Image[1];
			this.animFrames[0] = LevelScreen.sprites[133];
		}
		if (this.hasBoss) {
			this.world.enemies = new Monster[20];
		} else {
			this.world.enemies = new Monster[19];
		}
	}

	/**
	 * Runs once per canvas, because initPending is cleared here. itemIds become 1, 3, 5 up to
	 * 15, and itemCounts[0..7] become 1.
	 */
	void initPlayState() {
		// Needs imageSheet, which loadSharedImages sets in the previous stage.
		this.createPlayerSprite();
		this.world.statusBar = new StatusBar();
		this.initPending = false;
		for (int index = 0; index < 8; ++index) {
			this.game.game.itemIds[index] = (byte) (index * 2 + 1);
			this.game.game.itemCounts[index] = 1;
		}
		// firstRun is left as it is only for phase 1 with levelOneBossAlive and no pending extended
		// config.
		if (this.phase != 1 || this.phase == 1 && !this.levelOneBossAlive || this.extendedConfigPending) {
			this.world.firstRun = false;
		}
	}

	/**
	 * Loads all 148 images only while initPending is true; later loads reuse the static sprites
	 * array. The enemies array made here is replaced in the same stage by the level's sprite
	 * setup.
	 */
	void loadSharedImages() {
		if (this.initPending) {
			this.resourceLoader.loadImages(LevelScreen.sprites, "Image.c", 0, 148, this);
			this.imageWide = LevelScreen.sprites[16];
			this.imageNarrow = LevelScreen.sprites[17];
			this.imageGlow = LevelScreen.sprites[18];
			this.imageFrame = LevelScreen.sprites[19];
			this.imageStripe = LevelScreen.sprites[20];
			this.world.sideImage = LevelScreen.sprites[21];
			this.world.buttonImage = LevelScreen.sprites[22];
			this.imageSheet = LevelScreen.sprites[23];
			this.world.enemies = new Monster[20];
		}
	}

	/**
	 * Builds the player from imageSheet with 32 by 36 frames and five distinct images,
	 * sprites[26..30], reused across the other directions and actions, then sets fixed
	 * per-direction numbers.
	 */
	void createPlayerSprite() {
		this.world.player = new MapPlayer(this.imageSheet, 32, 36, 1, this.world);
		this.world.player.imgDown = LevelScreen.sprites[26];
		this.world.player.imgLeft = LevelScreen.sprites[27];
		this.world.player.imgUp = LevelScreen.sprites[28];
		this.world.player.imgWalk = LevelScreen.sprites[29];
		this.world.player.imgHit = LevelScreen.sprites[30];
		this.world.player.imgUpRight = this.world.player.imgUp;
		this.world.player.imgRight = this.world.player.imgHit;
		this.world.player.imgDownLeft = this.world.player.imgHit;
		this.world.player.imgGuard = this.world.player.imgHit;
		this.world.player.imgAttackA = this.world.player.imgWalk;
		this.world.player.imgBlock = this.world.player.imgWalk;
		this.world.player.imgCast = this.world.player.imgWalk;
		this.world.player.baseXC = 38;
		this.world.player.baseXB = 38;
		this.world.player.baseXAlt = 38;
		this.world.player.baseX = 38;
		this.world.player.baseYD = 34;
		this.world.player.baseYC = 34;
		this.world.player.baseYB = 34;
		this.world.player.baseYA = 34;
		this.world.player.posUpX = 37;
		this.world.player.posLeftX = 37;
		this.world.player.posDownX = 42;
		this.world.player.posRightX = 44;
		this.world.player.posUpY = 37;
		this.world.player.posLeftY = 37;
		this.world.player.posDownY = 42;
		this.world.player.posRightY = 43;
		this.world.player.hitXC = 43;
		this.world.player.hitXB = 43;
		this.world.player.hitX = 43;
		this.world.player.hitXAlt = 43;
		this.world.player.hitYC = 43;
		this.world.player.hitYB = 43;
		this.world.player.hitY = 43;
		this.world.player.hitYAlt = 43;
	}

	/**
	 * Ten pickups share world.sideImage with 11 by 20 frames; each load builds fresh ones, since
	 * releaseResources drops the old array.
	 */
	void createPickups() {
		this.world.pickups = new PopSprite[10];
		for (int index = 0; index < 10; ++index) {
			this.world.pickups[index] = new PopSprite(this.world.sideImage, 11, 20, this.game);
		}
	}

	void positionPlayer() {
		switch (this.difficulty) {
		case 1: {
			this.drawX = this.spawnX1;
			this.drawY = this.spawnY1;
			break;
		}
		case 2: {
			this.drawX = this.spawnX2;
			this.drawY = this.spawnY2;
			break;
		}
		case 3: {
			this.drawX = this.spawnX3;
			this.drawY = this.spawnY3;
			break;
		}
		}
		// The player holds the same array object that createMonsters and createBoss fill in later
		// stages, so it sees those slots once they are filled.
		this.world.player.enemies = this.world.enemies;
		this.world.player.idleFlag = true;
		// On a resumed game the camera goes to the saved params[13] and params[14], while pointerX
		// and pointerY still take the spawn point.
		if (this.extendedConfigPending) {
			this.world.player.moveCamera(this.params[13], this.params[14]);
			this.world.player.pointerX = this.drawX;
			this.world.player.pointerY = this.drawY;
		} else {
			this.world.player.moveCamera(this.drawX, this.drawY);
		}
		this.world.player.actionType = 5;
		this.world.player.offsetYAlt = 0;
		this.world.player.offsetY = 0;
		this.world.player.offsetXAlt = 0;
		this.world.player.offsetX = 0;
	}

	void createMonsters() {
		int count = 2;
		if (!this.hasBoss) {
			count = 1;
		}
		// With an extra slot the last index is left empty for createBoss; otherwise every
		// slot is filled. configTable, xPositions and yPositions need an entry for each filled
		// index.
		for (int index = this.world.enemies.length - count; index >= 0; --index) {
			// Each monster's fourth constructor argument is the configTable entry at its own
			// index.
			this.world.enemies[index] = new Monster(this.monsterImage, this.spriteW, this.spriteH, this.configTable[index], this.world);
			this.world.enemies[index].placeAt(this.xPositions[index], this.yPositions[index], false);
			this.world.enemies[index].frameUpA = this.sideWalkImage;
			this.world.enemies[index].frameLeftB = this.verticalAttackImage;
			this.world.enemies[index].swingSprite = this.hurtImage;
			this.world.enemies[index].frameUpB = this.sideAttackImage;
			this.world.enemies[index].frameDownB = this.world.enemies[index].frameUpB;
			this.world.enemies[index].frameRightB = this.world.enemies[index].frameLeftB;
			this.world.enemies[index].frameDownA = this.world.enemies[index].frameUpA;
			// Each size pair is written to two offset fields: side-attack sizes go to down and
			// right, vertical-attack sizes to left and up, and side-walk sizes to both attack
			// offsets.
			this.world.enemies[index].downOffsetX = this.world.enemies[index].rightOffsetX = this.sideAttackW;
			this.world.enemies[index].downOffsetY = this.world.enemies[index].rightOffsetY = this.sideAttackH;
			this.world.enemies[index].leftOffsetX = this.world.enemies[index].upOffsetX = this.verticalAttackW;
			this.world.enemies[index].leftOffsetY = this.world.enemies[index].upOffsetY = this.verticalAttackH;
			this.world.enemies[index].swingOffsetX = this.hurtW;
			this.world.enemies[index].swingOffsetY = this.hurtH;
			this.world.enemies[index].attackOffsetX = this.world.enemies[index].attackBOffsetX = this.sideWalkW;
			this.world.enemies[index].attackOffsetY = this.world.enemies[index].attackBOffsetY = this.sideWalkH;
			this.world.enemies[index].placeAt(this.xPositions[index], this.yPositions[index], false);
		}
	}

	void createBoss() {
		if (!this.hasBoss) {
			return;
		}
		// Needs the boss frames from stage 3 and an enemies array sized with the extra slot; the
		// boss is built like a monster but takes bonusIndex and is placed at exitX, exitY.
		this.world.boss = new Monster(this.imageSpecialA, this.bossW, this.bossH, this.bonusIndex, this.world);
		this.world.boss.frameUpA = this.imageSpecialB;
		this.world.boss.frameLeftB = this.imageSpecialC;
		this.world.boss.swingSprite = this.imageSpecialE;
		this.world.boss.frameUpB = this.imageSpecialD;
		this.world.boss.frameDownB = this.world.boss.frameUpB;
		this.world.boss.frameRightB = this.world.boss.frameLeftB;
		this.world.boss.frameDownA = this.world.boss.frameUpA;
		this.world.boss.downOffsetX = this.world.boss.rightOffsetX = this.bossSideAttackW;
		this.world.boss.downOffsetY = this.world.boss.rightOffsetY = this.bossSideAttackH;
		this.world.boss.leftOffsetX = this.world.boss.upOffsetX = this.bossVerticalAttackW;
		this.world.boss.leftOffsetY = this.world.boss.upOffsetY = this.bossVerticalAttackH;
		this.world.boss.swingOffsetX = this.bossHurtW;
		this.world.boss.swingOffsetY = this.bossHurtH;
		this.world.boss.attackOffsetX = this.world.boss.attackBOffsetX = this.bossSideWalkW;
		this.world.boss.attackOffsetY = this.world.boss.attackBOffsetY = this.bossSideWalkH;
		// Only phase 1 passes true to placeAt, and setBoss is called only in phases 3 and 4, with
		// true and false.
		if (this.phase == 1) {
			this.world.boss.placeAt(this.exitX, this.exitY, true);
		} else {
			this.world.boss.placeAt(this.exitX, this.exitY, false);
		}
		if (this.phase == 3) {
			this.world.boss.setBoss(true);
		}
		if (this.phase == 4) {
			this.world.boss.setBoss(false);
		}
		// Fills the slot createMonsters left empty.
		this.world.enemies[this.world.enemies.length - 1] = this.world.boss;
	}

	/**
	 * When hasCompanion is false nothing is built here, and sortSprites then leaves no slot for
	 * the companion.
	 */
	void createCompanion() {
		if (!this.hasCompanion) {
			return;
		}
		// A new Chaser is built when none exists or the level was cleared; releaseResources keeps
		// world.companion, so otherwise the existing one is only moved. Its sheet sizes match
		// level one's boss frames because both use the same shared images. The new companion
		// starts at the spawn point, and levelCleared is reset.
		if (this.world.companion == null || this.world.levelCleared) {
			this.world.companion = new Chaser(this.imageWide, 37, 40, 10, this.world);
			this.world.companion.idleSheet = this.imageWide;
			this.world.companion.sideSheet = this.imageNarrow;
			this.world.companion.attackSheet = this.imageStripe;
			this.world.companion.horizontalSheet = this.imageFrame;
			this.world.companion.verticalSheet = this.imageGlow;
			this.world.companion.idleSheetX = 37;
			this.world.companion.idleSheetY = 40;
			this.world.companion.sideSheetX = 42;
			this.world.companion.sideSheetY = 30;
			this.world.companion.attackSheetX = 32;
			this.world.companion.attackSheetY = 33;
			this.world.companion.verticalSheetX = 21;
			this.world.companion.verticalSheetY = 38;
			this.world.companion.horizontalSheetX = 42;
			this.world.companion.horizontalSheetY = 32;
			this.world.companion.placeAt(this.drawX, this.drawY);
			this.world.levelCleared = false;
		} else {
			this.placeCompanion();
		}
	}

	void placeCompanion() {
		if (this.world.companion != null) {
			// Places the companion at the player's position minus the camera offset and hands it
			// the current enemies array; only this path sets companion.enemies here.
			this.world.companion.placeAt(this.world.player.getX() - this.world.player.cameraX, this.world.player.getY() - this.world.player.cameraY);
			this.world.companion.enemies = this.world.enemies;
		}
	}

	void createTileMap() {
		// Uses the camera position that positionPlayer set in stage 6.
		this.world.map = new TileMapView(this.grid, this.animFrames);
		this.world.map.setPosition(this.world.player.cameraX, this.world.player.cameraY);
	}

	void createProps() {
		// Builds one prop per pathX entry, so pathY and levelImages must be at least as long.
		this.world.buttons = new Prop[this.pathX.length];
		for (int index = this.pathX.length - 1; index >= 0; --index) {
			this.world.buttons[index] = new Prop(this.pathX[index], this.pathY[index], this.levelImages[index], this.world);
		}
		// In phase 4 the last prop moves to the point loadLevelFour chose; in phase 2 the first
		// prop starts inactive.
		if (this.phase == 4) {
			this.world.buttons[this.world.buttons.length - 1].mapX = this.altX;
			this.world.buttons[this.world.buttons.length - 1].mapY = this.altY;
		}
		if (this.phase == 2) {
			this.world.buttons[0].active = false;
		}
	}

	void sortSprites() {
		if (this.hasCompanion) {
			// Layout: enemies, then props, then the companion in the next-to-last slot when
			// hasCompanion is set, and the player last.
			this.world.drawables = new AnimSprite[this.world.enemies.length + this.world.buttons.length + 2];
			this.world.drawables[this.world.drawables.length - 2] = this.world.companion;
		} else {
			this.world.drawables = new AnimSprite[this.world.enemies.length + this.world.buttons.length + 1];
		}
		for (int count = this.world.enemies.length, index = 0; index < count; ++index) {
			this.world.drawables[index] = this.world.enemies[index];
		}
		for (int end = this.world.enemies.length + this.world.buttons.length, index2 = this.world.enemies.length; index2 < end; ++index2) {
			this.world.drawables[index2] = this.world.buttons[index2 - this.world.enemies.length];
		}
		this.world.drawables[this.world.drawables.length - 1] = this.world.player;
		// Row 0 holds sort keys and row 1 the matching drawables index; each row has 100 entries,
		// so at most 100 sprites may pass the filter below.
		this.world.drawOrder = new int[2][100];
		this.world.visibleCount = 0;
		// Every drawables entry must be non-null here, since each one is asked for getLeft and
		// getBottom.
		for (int count2 = this.world.drawables.length, i = 0; i < count2; ++i) {
			final int x = this.world.drawables[i].getLeft();
			final int y = this.world.drawables[i].getBottom();
			// Only sprites whose getLeft value lies in -159..185 and whose getBottom value lies in
			// -9..437 are kept. The getBottom value is also the sort key.
			if (x > -160 && x < 186 && y > -10 && y < 438) {
				this.world.drawOrder[0][this.world.visibleCount] = this.world.drawables[i].getBottom();
				this.world.drawOrder[1][this.world.visibleCount] = i;
				++this.world.visibleCount;
			}
		}
		// Sort visible sprites by their sort key so they are drawn back to front
		for (int i = 0; i < this.world.visibleCount; ++i) {
			// Keys 50, 20, 30 become 20, 50, 30 after i = 0 and 20, 30, 50 after i = 1; equal keys
			// are not swapped.
			for (int j = i; j < this.world.visibleCount; ++j) {
				// Each swap moves the key and its drawables index together, so the two rows stay
				// paired.
				if (this.world.drawOrder[0][j] < this.world.drawOrder[0][i]) {
					final int tmpX = this.world.drawOrder[0][i];
					this.world.drawOrder[0][i] = this.world.drawOrder[0][j];
					this.world.drawOrder[0][j] = tmpX;
					final int tmpY = this.world.drawOrder[1][i];
					this.world.drawOrder[1][i] = this.world.drawOrder[1][j];
					this.world.drawOrder[1][j] = tmpY;
				}
			}
		}
	}

	void buildCollisionMap() {
		// A new Java byte array already holds zeros, so every bit starts clear.
		LevelScreen.bitmap = new byte[816][100];
		for (int row = 0; row < 816; ++row) {
			for (int col = 0; col < 100; ++col) {
				LevelScreen.bitmap[row][col] = 0;
			}
		}
		// Phase 2 builds the bitmap from the tile grid instead of the props.
		if (this.phase == 2) {
			for (int row = 0; row < 816; ++row) {
				for (int col = 0; col < 100; ++col) {
					LevelScreen.bitmap[row][col] = 0;
				}
			}
			this.buildMapFromGrid(this.grid);
			return;
		}
		// Outside phase 2 the footprint is the bottom third of each prop's sprite. It ends just
		// above mapY and starts spriteWidth pixels left of mapX. A sprite 60 high marks 20
		// rows, mapY - 20 through mapY - 1. Needs world.buttons from stage 11.
		for (int length = this.world.buttons.length, i = 0; i < length; ++i) {
			for (int k = this.world.buttons[i].sprite.getHeight() / 3, j = 0; j < k; ++j) {
				for (int m = this.world.buttons[i].sprite.getWidth(), n = 0; n < m; ++n) {
					final int x = this.world.buttons[i].mapX - this.world.buttons[i].spriteWidth + n;
					final int y = this.world.buttons[i].mapY - k + j;
					// Pixels outside 0..799 by 0..815 are skipped, since setCell does no bounds
					// check.
					if (x >= 0 && x < 800 && y >= 0 && y < 816) {
						this.setCell(x, y, 1);
					}
				}
			}
		}
	}

	/**
	 * Drops the level's arrays, images and world objects so the next load starts empty.
	 * world.player, world.companion, the static sprites and the shared images are kept. runStage
	 * calls this at stage 2, before any level data is read.
	 */
	public void releaseResources() {
		this.configTable = null;
		this.yPositions = null;
		this.xPositions = null;
		this.grid = null;
		this.imageSpecialE = null;
		this.imageSpecialD = null;
		this.imageSpecialC = null;
		this.imageSpecialB = null;
		this.imageSpecialA = null;
		this.hurtImage = null;
		this.sideAttackImage = null;
		this.verticalAttackImage = null;
		this.sideWalkImage = null;
		this.monsterImage = null;
		this.animFrames = null;
		this.world.pickups = null;
		this.world.boss = null;
		this.world.enemies = null;
		this.world.map = null;
		LevelScreen.bitmap = null;
		this.world.buttons = null;
		this.world.drawables = null;
		LevelScreen.bitmap = null;
		this.levelData = null;
		this.grid = null;
		// System.gc only asks the VM to collect the dropped objects.
		System.gc();
	}

	/**
	 * Reads one bit: bitX / 8 picks the byte and bitX % 8 the bit, counted from the high bit.
	 * Shifting left by that offset moves the bit to bit 7, the arithmetic shift right by 7 makes
	 * it 0 or -1, and the negation gives 0 or 1. For bitX 10 this is byte 1 with mask 0x20,
	 * matching setCell. A row or byte column outside the bitmap gives 1.
	 */
	public static byte getCell(final int bitX, final int bitY) {
		byte result = 1;
		if (bitX / 8 >= 0 && bitX / 8 < LevelScreen.bitmap[0].length && bitY >= 0 && bitY < LevelScreen.bitmap.length) {
			result = (byte) -((byte) (LevelScreen.bitmap[bitY][bitX / 8] << bitX % 8) >> 7);
		}
		return result;
	}

	/**
	 * Sets the bit for bitX, bitY with mask 1 << (7 - bitX % 8); a flag of 0 returns without
	 * clearing, so bits are only ever set. Callers must keep bitX in 0..799 and bitY in 0..815.
	 */
	public void setCell(final int bitX, final int bitY, final int flag) {
		if (flag == 0) {
			return;
		}
		final byte mask = (byte) (1 << 7 - bitX % 8);
		final byte[] array = LevelScreen.bitmap[bitY];
		final int n = bitX / 8;
		array[n] |= mask;
	}

	/**
	 * Clears the bitmap, then marks the diamond of every grid tile whose value is not 10, so tiles
	 * of value 10 leave their bits at 0.
	 */
	public void buildMapFromGrid(final short[][] cells) {
		final int rowCount = LevelScreen.bitmap.length;
		final int colCount = LevelScreen.bitmap[0].length;
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < colCount; ++j) {
				LevelScreen.bitmap[i][j] = 0;
			}
		}
		final int x0 = 0;
		final int y0 = 0;
		for (int row = 0; row < cells.length; ++row) {
			for (int col = 0; col < cells[0].length; ++col) {
				if (cells[row][col] != 10) {
					this.markTile(x0, y0, row, col);
				}
			}
		}
	}

	/**
	 * Even rows start 32 pixels left of odd rows and 16 down from the odd row before them: row 3,
	 * column 2 has its box at 128, 32, while row 4, column 2 is at 96, 48.
	 */
	void markTile(final int cellX, final int cellY, final int tileRow, final int tileCol) {
		int centerX;
		int centerY;
		if (tileRow % 2 == 0) {
			centerX = tileCol * 64 - 32;
			centerY = tileRow / 2 * 32 - 16;
		} else {
			centerX = tileCol * 64;
			centerY = tileRow / 2 * 32;
		}
		// Fill the diamond-shaped isometric tile: widening top half, narrowing bottom half
		for (int dy = 0; dy < 31; ++dy) {
			if (dy <= 15) {
				// Top rows dy 0 to 15 widen from 4 pixels, dx 30..33, to 64 pixels, dx 0..63.
				for (int dx = 30 - 2 * dy; dx <= 33 + 2 * dy; ++dx) {
					if (dx + centerX >= 0 && dx + centerX < LevelScreen.bitmap[0].length * 8 && dy + centerY >= 0
							&& dy + centerY < LevelScreen.bitmap.length) {
						this.setCell(dx + centerX, dy + centerY, 1);
					}
				}
			} else {
				// Bottom rows dy 16 to 30 narrow from 60 pixels, dx 2..61, to 4 pixels, dx 30..33;
				// cells past the bitmap, such as those below y 815 in row 51, are skipped.
				for (int dx = 2 + (dy - 16) * 2; dx <= 61 - (dy - 16) * 2; ++dx) {
					if (dx + centerX >= 0 && dx + centerX < LevelScreen.bitmap[0].length * 8 && dy + centerY >= 0
							&& dy + centerY < LevelScreen.bitmap.length) {
						this.setCell(dx + centerX, dy + centerY, 1);
					}
				}
			}
		}
	}
}
