/*
 * Runs every screen outside play itself: a timed splash and title, the main and in-game menus,
 * music options, credits, help, exit confirmation, paged story dialogs, a status panel and a 3×3
 * item inventory. `screenId` picks the screen and `pageId` picks the dialog. `drawScreen` paints
 * the current screen, `handleKey` moves cursors and switches screens, and `updateAnimation`
 * advances dialog steps every 18 ticks. Control goes back to `GameCanvas` by setting its `phase`.
 * Using an item changes the static stats on `MapPlayer` and `Chaser` directly. Settings and saves
 * are one int array in record 1 of the store "punish", with the music flag in slot 0 and the array
 * length in slot 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 	主界面
 */
public class MainMenu {
	
	/**小血瓶字符串**/
	String smallPotionText = "\u5c0f\u8840\u74f6:\u8840\u503c\u52a050"; //小血瓶:血值加50
	/**中血瓶字符串**/
	String mediumPotionText = "\u4e2d\u8840\u74f6:\u8840\u503c\u52a0100"; //中血瓶:血值加100
	/**大血瓶字符串**/
	String largePotionText = "\u5927\u8840\u74f6:\u8840\u503c\u52a0200"; //大血瓶:血值加200
	/**攻击之球字符串**/
	String attackOrbText = "\u653b\u51fb\u4e4b\u7403:\u653b\u51fb\u503c\u52a01"; //攻击之球:攻击值加1
	/**防御之球字符串**/
	String defenseOrbText = "\u9632\u5fa1\u4e4b\u7403:\u9632\u5fa1\u503c\u52a01"; //防御之球:防御值加1
	/**防御石碑字符串**/
	String defenseStoneText = "\u9632\u5fa1\u77f3\u7891:\u9632\u5fa1\u503c\u52a02"; //防御石碑:防御值加2
	/**攻击石碑字符串**/
	String attackStoneText = "\u653b\u51fb\u77f3\u7891:\u653b\u51fb\u503c\u52a02"; //攻击石碑:攻击值加2
	/**魔法石碑字符串**/
	String magicStoneText = "\u9b54\u6cd5\u77f3\u7891:\u9b54\u6cd5\u653b\u51fb\u503c\u52a02"; //魔法石碑:魔法攻击值加2
	/**瓦片图片*/
	Image tileImage;
	/**
	 * Drawn at (21,130) under the item grid by `drawBackground`; taken from `gameImages[15]`.
	 */
	Image slotImage;
	Image spareImage;
	Image panelImage;
	/**精灵图片*/
	Image spriteSheetImage;
	/**物品图标动画*/
	AnimSprite cursorSprite;
	/**索引*/
	byte cursorIndex;
	/**物品ID*/
	public byte[] itemIds = new byte[9];
	/**物品数量*/
	public byte[] itemCounts = new byte[9];
	/**是否在物品栏中选择物品*/
	public boolean inMenuMode = true;
	/**
	 * Copied from `gameCanvas.playScreen` once in the constructor; the methods below always read
	 * `gameCanvas.playScreen` afresh instead.
	 */
	GameScreen gameState;
	/**
	 * Companion icon, drawn at x 106 in the target chooser and at (16,132) on the status screen,
	 * only while `playScreen.companion` is non-null.
	 */
	Image bonusIcon;
	/**属性条图片*/
	Image barImage;
	/**属性条*/
	AnimSprite statusCursor;
	/**属性界面的数值*/
	String healthText = new StringBuffer().append(MapPlayer.health).append("/").append(40 + 10 * MapPlayer.level / 2).toString();
	/**
	 * The only value text rebuilt in this class: `updateAnimation` rewrites it on every call with
	 * a cap of 100, 200 or 300 chosen by level band. The others here are built once when the menu
	 * object is created.
	 */
	String experienceText = new StringBuffer().append(MapPlayer.experience).append("/").append(100).toString();
	String attackText = new StringBuffer().append("").append(MapPlayer.attack).toString();
	String magicText = "";
	String defenseText = new StringBuffer().append("").append(MapPlayer.defense).toString();
	String levelText = new StringBuffer().append("").append(MapPlayer.level).toString();
	/**
	 * Shown against a fixed maximum of 80, the same cap `applyStatBonus` uses when potions are
	 * given to `Chaser`.
	 */
	String companionHealthText = new StringBuffer().append(Chaser.health).append("/").append("80").toString();
	String companionAttackText = new StringBuffer().append(Chaser.attack).append("").toString();
	String companionDefenseText = new StringBuffer().append(Chaser.defense).append("").toString();
	/**属性界面的标签*/
	String healthTitle = "\u8840\u503c"; //血值
	/**
	 * Player stat labels, drawn in a column at x 58 from y 58 down in steps of 13, with the values
	 * at x 113 on the same rows.
	 */
	String expLabel = "\u7ecf\u9a8c\u503c"; //经验值
	String attackLabel = "\u653b\u51fb\u529b"; //攻击力
	String magicLabel = "\u9b54\u6cd5\u503c"; //魔法值
	String defenseLabel = "\u9632\u5fa1\u503c"; //防御值
	/**
	 * Companion labels, drawn at y 136, 150 and 164 only when a companion exists.
	 */
	String healthStatLabel = "\u8840\u503c"; //血值
	String attackStatLabel = "\u653b\u51fb\u503c"; //攻击值
	String defenseStatLabel = "\u9632\u5fa1\u503c"; //防御值
	/**对话头像*/
	Image dialogImage;
	/**背景*/
	Image menuBackground;
	/**
	 * Portrait for dialog page 2, steps 0 to 2.
	 */
	Image npcDialogImage;
	/**
	 * Serves as a dialog portrait (story step 6, page 2 step 3, page 7 step 1) and also as the
	 * player icon on the status screen and in the item target chooser.
	 */
	Image altDialogImage;
	/**
	 * Portrait for dialog page 7, steps 2 and 3, and for both steps of page 8.
	 */
	Image bossDialogImage;
	/**
	 * Portrait for dialog page 7, step 0 only.
	 */
	Image helperImage;
	/**各段对话的进度*/
	int storyStep;
	/**
	 * Step counters for pages 2, 7 and 8. `updateAnimation` raises them to at most 3, 3 and 1.
	 */
	int itemStep;
	int helperStep;
	int guideStep;
	/**目前页面*/
	public int pageId; //当前页码
	/**翻页计时*/
	public int frameTick;
	/**各段对话是否已显示完*/
	boolean storyEndFlag;
	/**
	 * Set when the last step of page 2, 7 or 8 is drawn. `handleKey` checks them so key 5 closes
	 * the dialog only after the final step has been shown.
	 */
	boolean shopEndFlag;
	boolean helperEndFlag;
	boolean guideEndFlag;
	/**对话文字*/
	String introLine1 = "\u5c3d\u7ba1 \u6211\u662f\u5b99\u65af\u7684\u5973\u513f";
	/**
	 * Lines for story steps 0 and 1 on page 0, four per step, drawn at y 108, 128, 148 and 168.
	 */
	String introLine2 = "\u4f46\u662f\u6211\u53cd\u5bf9\u6211\u7684";
	String introLine3 = "\u7236\u4eb2\u7528\u8fd9\u6837\u7684.";
	String introLine4 = "\u65b9\u6cd5\u6765\u5bf9\u5f85";
	String introLine5 = "\u666e\u7f57\u7c73\u4fee\u65af \u6240\u4ee5\u6211\u51b3\u5b9a";
	String introLine6 = "\u5c3d\u5168\u529b \u5e2e\u52a9\u4f60\u53bb\u6551\u4ed6";
	String introLine7 = "\u4f60\u5fc5\u987b\u8fc5\u901f\u524d\u5f80";
	String introLine8 = "\u5929\u5bab\u795e\u6bbf";
	/**
	 * Story steps 2 and 3 on page 0.
	 */
	String plotLine1 = "\u5728\u5929\u5bab\u795e\u6bbf\u91cc\u9762\u627e\u5230";
	String plotLine2 = "\u638c\u7ba1\u94a5\u5319\u7684\u5361\u5229\u65af";
	String plotLine3 = "\u73b0\u5728\u4f60\u9700\u8981.";
	String plotLine4 = "\u53bb\u79bb\u6751\u5e84\u4e0d\u8fdc";
	String plotLine5 = "\u7684\u56fe\u96f7\u5c71\u5cf0!!!!!!";
	String plotLine6 = "\u5728\u90a3\u91cc\u6709\u4e00\u4e2a";
	String plotLine7 = "\u4f20\u9001\u95e8\u901a\u5f80\u5929\u7a7a";
	String plotLine8 = "\u4f46\u662f\u90a3\u91cc\u6709";
	/**
	 * Story step 4; each line is drawn one pixel further right, at x 16 to 19.
	 */
	String beastLine1 = "\u4e00\u53ea\u795e\u517d\u770b\u5b88,\u5b88\u62a4\u7740!!!";
	String beastLine2 = "\u4f60\u6253\u8d25\u5b83\u4ee5\u540e \u4f20\u8bf5\u95e8";
	String beastLine3 = "\u5c31\u4f1a\u81ea\u52a8\u6253\u5f00";
	String beastLine4 = "\u800c\u4e14\u795e\u517d\u4e5f\u4f1a";
	/**
	 * Story step 5 shows this single line.
	 */
	String battleLine = "\u8ddf\u4f60\u4e00\u8d77\u5e76\u80a9\u4f5c\u6218!!!!!....";
	/**
	 * Story step 6, drawn with `altDialogImage` instead of the usual portrait.
	 */
	String thanksLine1 = "\u611f\u8c22\u4f60\u7684\u6307\u5f15";
	String thanksLine2 = "\u6211\u4e00\u5b9a\u4f1a\u6551\u51fa";
	String thanksLine3 = "\u666e\u7f57\u7c73\u4fee\u65af";
	/**
	 * Story step 7, the last; drawing it sets `storyEndFlag`.
	 */
	String pathLine1 = "\u5982\u679c\u5728\u4e00\u8def\u4e0a\u4f60\u9700\u8981\u7684\u8bdd";
	String pathLine2 = "\u5c31\u6309\u201c#\u201d\u53f7\u952e\u5427\u6211\u4f1a";
	String pathLine3 = "\u5e2e\u52a9\u4f60 \u51fa\u53d1\u5427...";
	/**
	 * Page 1, a single screen with no steps.
	 */
	String forestLine1 = "\u4f60\u53bb\u68ee\u6797\u7684\u897f\u5317\u65b9\u5411";
	String forestLine2 = "\u770b\u4e00\u770b \u5f88\u53ef\u80fd\u662f\u4f60";
	String forestLine3 = "\u8981\u5bfb\u627e\u7684\u5730\u65b9";
	String forestLine4 = "\u795d\u4f60\u6210\u529f~\uff01";
	/**
	 * Page 2, step 0.
	 */
	String encourageLine1 = "\u6211\u4eec\u76f8\u4fe1\u4f60 \u4e00\u5b9a\u80fd";
	String encourageLine2 = "\u89e3\u6551\u666e\u7f57\u7c73\u4fee\u65af";
	String encourageLine3 = "\u7ed9\u4f60\u4e00\u628a\u5b9d\u5251";
	String encourageLine4 = "\u548c\u4e00\u4ef6\u76d4\u7532";
	/**
	 * Page 2, step 1.
	 */
	String villageLine1 = "\u6751\u5b50\u7684\u5916\u9762 \u6709\u4e00\u4e9b";
	String villageLine2 = "\u602a\u517d \u4f60\u53ef\u4ee5";
	String villageLine3 = "\u9a6f\u670d\u5b83\u4eec";
	String villageLine4 = "\u4ece\u800c";
	/**
	 * Page 2, step 2.
	 */
	String trainLine1 = "\u953b\u70bc \u4f60\u81ea\u5df1\u7684\u6b66\u529f";
	String trainLine2 = "!!!!!!...";
	/**
	 * Page 2, step 3; drawing it sets `shopEndFlag`.
	 */
	String shopLine1 = "\u6211\u4e0d\u4f1a\u8f9c\u8d1f\u5927\u5bb6\u7684\u671f\u671b\uff01\uff01.";
	/**
	 * Page 3 shows these four lines together.
	 */
	String templeLine1 = "\u4f6018\u7ea7\u7684\u65f6\u5019\u53bb\u5929\u5bab.";
	String templeLine2 = "\u795e\u6bbf\u7684\u4e1c\u5357\u65b9\u627e.";
	String keyLine1 = "\u638c\u7ba1\u7740\u94a5\u5319\u7684.";
	String keyLine2 = "\u5361\u5229\u65af.";
	/**
	 * Page 4 shows these four lines together.
	 */
	String desLine1 = "\u963f\u5fb7\u65af \u4f60\u5feb\u56de\u53bb\u5427\uff01";
	String powerLine1 = "\u4f60\u7684\u80fd\u529b\u8fd8\u4e0d\u80fd";
	String powerLine2 = "\u591f\u5230\u8fd9\u91cc\u6765\u7684";
	String powerLine3 = "!!!!!!";
	/**
	 * Page 5 draws only this line, with no portrait.
	 */
	String keyObtainedLine = "\u4f60\u53d6\u5f97\u4e86\u94a5\u5319!!!!!!";
	/**
	 * Page 6 text. Pressing key 5 on page 7 overwrites these four fields, so page 6 shows
	 * different text afterwards.
	 */
	String keyHintLine1 = "\u4f60\u5df2\u7ecf\u62ff\u5230\u4e86\u94a5\u5319";
	String keyHintLine2 = "\u987a\u7740\u524d\u9762\u7684\u8def\u8d70";
	String keyHintLine3 = "\u5c31\u53ef\u4ee5 \u770b\u5230";
	String keyHintLine4 = "\u666e\u7f57\u7c73\u4fee\u65af";
	/**
	 * Never drawn directly; copied into `keyHintLine1` and `keyHintLine2` by `handleKey` on page
	 * 7.
	 */
	String templeHintLine1 = "\u73b0\u5728\u4f60\u8981\u5230\u795e\u6bbf\u627e";
	String bladeHintLine = "\u5230\u60e9\u6212\u4e4b\u5203!!";
	/**
	 * Page 7, step 0, drawn with `helperImage`.
	 */
	String heroLine1 = "\u4f60\u662f\u4e00\u4e2a\u52c7\u6562\u7684\u4eba";
	String heroLine2 = "\u662f\u6b63\u4e49\u548c\u529b\u91cf\u7684";
	String transformLine = "\u5316\u8eab";
	String ellipsisLine = "......";
	/**
	 * Page 7, step 1.
	 */
	String shopLine2 = "\u6211\u6ca1\u6709\u8f9c\u8d1f\u5927\u5bb6\u7684";
	String shopLine3 = "\u671f\u671b\u73b0\u5728 \u6211\u7ec8\u4e8e";
	String shopLine4 = "\u6210\u529f\u4e86";
	String shopLine5 = "!!!!!!";
	/**
	 * Page 7, step 2.
	 */
	String failLine1 = "\u4f60\u8fd8\u6ca1\u6709\u6210\u529f\u60f3\u6551";
	String failLine2 = "\u666e\u7f57\u7c73\u4fee\u65af\u6ca1\u90a3";
	String failLine3 = "\u4e48\u5bb9\u6613 \u9664\u975e";
	String failLine4 = "\u4f60\u6253\u8d25\u6211";
	/**
	 * Page 7, step 3; drawing it sets `helperEndFlag`.
	 */
	String retryLine = "\u6765\u6211\u7684\u795e\u6bbf\u627e\u6211\u5427";
	String retryPause = "......";
	/**
	 * Page 8, step 0.
	 */
	String guideLine1 = "\u963f\u5fb7\u65af \u4f60\u6240\u505a\u7684\u4e00 ";
	String guideLine2 = "\u5207\u548c\u52c7\u6562\u8ba9\u6211\u8ba4\u8bc6";
	String guideLine3 = "\u5230\u81ea\u5df1\u7684\u9519\u8bef";
	String guideLine4 = "\u4e3a\u4e86\u611f\u8c22\u4f60";
	/**
	 * Page 8, step 1; drawing it sets `guideEndFlag`.
	 */
	String finalLine1 = "\u56e0\u6b64\u6211\u5c06\u8d50\u4e88 \u4eba\u7c7b";
	String finalLine2 = "\u66f4\u591a\u7684\u77e5\u8bc6\uff0c\u667a\u6167";
	String finalLine3 = "\u548c\u751f\u6d3b\u9700\u8981\u7684";
	String finalLine4 = "\u7269\u54c1\uff01\uff01\uff01";
	/**
	 * Page 9 shows these four lines.
	 */
	String bladeLine1 = "\u4f60\u5fc5\u987b\u62ff\u5230\u60e9\u6212\u4e4b\u5203";
	String bladeLine2 = "\u624d\u53ef\u4ee5\u6253\u8d25\u5b99\u65af.\u795e";
	String bladeLine3 = "\u5668\u5c31\u5728\u8fd9\u91cc\u7684\u67d0";
	String bladeLine4 = "\u4e00\u4e2a\u89d2\u843d!";
	/**
	 * Page 10 shows these four lines.
	 */
	String bladeLine5 = "\u4f60\u5df2\u7ecf\u62ff\u5230\u60e9\u6212\u4e4b\u5203";
	String bladeLine6 = "\u6709\u80fd\u529b\u6253\u8d25\u5b99\u65af\u4e86";
	String bladeLine7 = "\u5b99\u65af\u5c31\u5728\u8fd9\u91cc\u7684\u67d0";
	String bladeLine8 = "\u4e00\u4e2a\u89d2\u843d!";
	/**页面ID*/
	public int screenId;
	/**帮助文字*/
	String[] loadingTips = {"\u666e\u7f57\u7c73\u4fee\u65af\u76d7\u53d6\u706b\u79cd\u7ed9\u4eba",
			"\u7c7b,\u53d7\u5230\u5b99\u65af\u7684\u5904\u7f5a\uff0c\u4eba",
			"\u7c7b\u6d3e\u51fa\u52c7\u6562\u7684\u963f\u5fb7\u65af\u53bb\u89e3",
			"\u6551\u666e\u7f57\u7c73\u4fee\u65af\u9014\u4e2d\u4f1a\u9047\u89c1",
			"\u5f88\u591a\u5371\u9669\uff0c\u963f\u5fb7\u65af\u8e0f\u4e0a\u4e86",
			"\u6b63\u4e49\u4e4b\u65c5\uff01\uff01", "1\u952e:\u5de6\u4e0a\u8dd1 2\u952e: \u4e0a\u8dd1",
			"3\u952e:\u53f3\u4e0a\u8dd1 4\u952e: \u5de6\u8dd1", "5\u952e:\u653b\u51fb    6\u952e: \u53f3\u8dd1",
			"7\u952e:\u5de6\u4e0b    8\u952e: \u4e0b\u8dd1",
			"9\u952e:\u53f3\u4e0b    0\u952e: \u9b54\u6cd5\u653b\u51fb",
			"\u661f\u952e:\u5c5e\u6027\u680f \u53f3\u8f6f\u952e:\u7269\u54c1\u680f",
			"\u5de6\u8f6f\u952e:\u8fd4\u56de\u83dc\u5355"};
	/**关于游戏的文字*/
	String[] creditLines;
	/**背景图片*/
	Image menuBgImage;
	/**
	 * Drawn at (6,35) behind the menu entries and at (6,40) on the music screen.
	 */
	Image menuCursorImage;
	/**
	 * Not drawn in this class; only its size is read, to centre `titleX` and `titleY`.
	 */
	Image winImage;
	/**
	 * Full-screen title picture, drawn once the splash has been up for more than 1800 ms.
	 */
	Image titleImage;
	/**
	 * Slides in from the right edge at y 190 once the splash has been up for more than 2500 ms.
	 */
	Image sunImage;
	/**
	 * Only its size is read here, to centre `logoX` and `logoY`.
	 */
	Image logoImage;
	/**各项目的左上角位置*/
	int titleX;
	/**
	 * Centring offsets worked out in the constructor: screen size minus image size, halved.
	 */
	int titleY;
	int logoX;
	int logoY;
	/**
	 * Left edge at which the sliding `sunImage` stops moving.
	 */
	int sunX;
	/**
	 * Becomes true 3500 ms into the intro, or on any key press. Until then the main menu is not
	 * drawn.
	 */
	boolean titleDone;
	/**标题是活跃的吗*/
	boolean titleActive = true;
	/**菜单索引*/
	int menuIndex = 0;
	/**游戏屏幕宽度*/
	int screenWidth;
	/**游戏屏幕高度*/
	int screenHeight;
	/**启动时间*/
	long splashStartTime; //开始显示标记的时间
	/**是否还需记录启动时间*/
	boolean splashStarted;
	/**是否显示启动标志*/
	boolean splashVisible;
	/**是否初始化完全*/
	boolean menuReady;
	/**引用游戏画布*/
	private GameCanvas gameCanvas;
	/**图片的位置X*/
	int sunDrawX;
	int helpIndex;
	/**媒体存储*/
	MediaStore soundPlayer;
	/**音乐的索引*/
	int musicIndex;
	String debugLabel;
	/**对话框边框*/
	AnimSprite menuCursor;
	/**退出标签*/
	String exitLabel;
	/**是标签*/
	String yesLabel;
	/**不标签*/
	String noLabel;
	/**图片加载器*/
	LevelLoader imageLoader;
	/**图片*/
	Image[] gameImages;
	/**音乐是否打开*/
	boolean musicOn;
	/**游戏是否已开始*/
	boolean gameStarted = false;
	/**游戏图片*/
	Image splashImage = null;
	/**
	 * Target chosen in the item screen: 0 for the player, 85 for `Chaser`. It is also the x shift
	 * of the white selection box drawn from x 21.
	 */
	int cursorOffset = 0;
	/**保存数据*/
	int[] saveData;
	
	/**构造方法*/
	public MainMenu(GameCanvas gameCanvas) {
		// The main menu starts on its first entry and the music screen starts on "on".
		this.helpIndex = 0;
		this.musicIndex = 0;
		// Assigned here but never read in this class.
		this.debugLabel = " DRAW CREOITE";
		this.exitLabel = "\u9000\u51fa"; //退出
		this.yesLabel = "\u662f"; //是
		this.noLabel = "\u5426"; //否
		this.gameImages = new Image[16];
		// A failed load only prints the stack trace and leaves `splashImage` null.
		try {
			splashImage = Image.createImage("/Game_Logo1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Fills `gameImages` with 16 images from the resource "Image.c", starting at index 0. The
		// assignments below then give each slot its role, and several fields share one image, such
		// as `menuBackground` and `menuBgImage`.
		imageLoader = new LevelLoader();
		imageLoader.loadImages(this.gameImages, "Image.c", 0, 16, this);
		this.spriteSheetImage = this.gameImages[0];
		this.menuBgImage = this.gameImages[1];
		this.menuCursorImage = this.gameImages[2];
		this.winImage = this.gameImages[6];
		this.titleImage = this.gameImages[4];
		this.sunImage = this.gameImages[5];
		this.logoImage = this.gameImages[3];
		this.menuBackground = this.gameImages[1];
		this.npcDialogImage = this.gameImages[7];
		this.dialogImage = this.gameImages[8];
		this.altDialogImage = this.gameImages[9];
		this.bossDialogImage = this.gameImages[10];
		this.helperImage = this.gameImages[11];
		this.bonusIcon = this.gameImages[12];
		this.barImage = this.gameImages[13];
		this.tileImage = this.gameImages[14];
		this.slotImage = this.gameImages[15];
		this.soundPlayer = new MediaStore();
		// Reads two ints first to learn the stored length from slot 1, then reads again at that
		// length. If no record exists, or slot 1 is 0, music stays off; otherwise slot 0 (1 or 0)
		// sets `musicOn`.
		int[] punishs = parseInts(readRecord("punish"), 2);	
		if(punishs[1] !=0){
			punishs = parseInts(readRecord("punish"),punishs[1]);
			if(punishs[0] ==0){
				musicOn = false;
			}else{
				musicOn = true;
			}
		}else{
			musicOn =false;
		}
		// Plays track 0 once for the title. Starting play from the music screen uses a loop count
		// of -1 instead.
		if(musicOn){
			soundPlayer.loopCount = 1;
			soundPlayer.playTrack(0);
		}
		this.menuReady = false;
		// Starts the sun at the right screen edge so it can slide left toward `sunX`.
		this.sunDrawX = gameCanvas.getWidth();
		// Both are true so that the first title frame records `splashStartTime` and shows the
		// splash.
		this.splashVisible = true;
		this.splashStarted = true;
		this.screenWidth = gameCanvas.getWidth();
		this.screenHeight = gameCanvas.getHeight();
		this.gameCanvas = gameCanvas;
		// Cuts `barImage` into 136×13 frames. Frame 0 is the top bar and frame 1 the bottom bar,
		// the same strips `drawBackground` clips by hand.
		this.statusCursor = new AnimSprite(this.barImage, 136, 13);
		this.titleX = (gameCanvas.getWidth() - this.winImage.getWidth()) / 2;
		this.titleY = (gameCanvas.getHeight() - this.winImage.getHeight()) / 2;
		this.logoX = (gameCanvas.getWidth() - this.logoImage.getWidth()) / 2;
		this.logoY = (gameCanvas.getHeight() - this.logoImage.getHeight()) / 2;
		this.sunX = (gameCanvas.getWidth() - this.sunImage.getWidth()) / 2;
		// Cuts `menuBgImage` into full-width 176×52 frames, used as the dialog and exit box frames
		// 0, 1 and 3.
		this.menuCursor = new AnimSprite(this.menuBgImage, 176, 52);
		this.gameState = gameCanvas.playScreen;
		int i;
		i = 0;
		// Fills slots 0–7 with the odd ids 1, 3, …, 15, one of each. Slot 8 keeps id 0 and count
		// 0, so the grid shows it as empty.
		while (i < 8) {
			itemIds[i] = (byte) (1 + i * 2);
			itemCounts[i] = 1;
			i++;
		}
		// Item icons are 36×27 frames; the item screen shows frame `id/2`, so id 9 uses frame 4.
		this.cursorSprite = new AnimSprite(this.spriteSheetImage, 36, 27);
		this.cursorIndex = 0;
		// Eleven lines for the credits screen, drawn 14 pixels apart from y 25. The last three are
		// empty.
		this.creditLines = new String[11];
		this.creditLines[0] = "\u6e38\u620f\u5f00\u53d1\u5546\uff1a"; //游戏开发商：
		this.creditLines[1] = "\u793a\u4f8b\u5f00\u53d1\u7ec4"; //示例开发组
		this.creditLines[2] = "\u7f51\u5740\uff1a"; //网址：
		this.creditLines[3] = "www.studio.example";
		this.creditLines[4] = "\u90ae\u7bb1\uff1a"; //邮箱：
		this.creditLines[5] = "support@studio.example";
		this.creditLines[6] = "\u7535\u8bdd: "; //电话
		this.creditLines[7] = "00-000-00000000";
		this.creditLines[8] = "";
		this.creditLines[9] = "";
		this.creditLines[10] = "";
		return;
	}

	/**重置物品栏*/
	public void resetItemState() {
		// Same start-up inventory as the constructor: ids 1 to 15 in slots 0–7, one of each, slot
		// 8 untouched, cursor back on slot 0.
		int i;
		i = 0;
		while (i < 8) {
			itemIds[i] = (byte) (1 + i * 2);
			itemCounts[i] = 1;
			i++;
		}
		this.cursorIndex = 0;
		return;
	}

	/**绘制裁剪后的图片*/
	void drawClippedImage(Graphics g, int pX, int pY, int cX, int cY, int cWidth, int cHeight, Image d) {
		// Draws the sub-rectangle (cX,cY,cWidth,cHeight) of `d` at (pX,pY). The clip shows only
		// that window and the image is shifted by −cX,−cY. For example, cY 13 shows the second
		// 13-pixel strip of `barImage`. The clip is then reset to a fixed 176×208 area.
		g.setClip(pX, pY, cWidth, cHeight);
		g.drawImage(d, pX - cX, pY - cY, 20);
		g.setClip(0, 0, 176, 208);
	}

	/**绘制背景*/
	void drawBackground(Graphics g) {
		// Paints the item screen frame: background, top bar strip at y 15, bottom strip at y 182,
		// and a 3×3 grid of tiles. Cell h sits at column h%3 and row h/3, 48 by 33 pixels apart,
		// so h 4 lands at (69,62).
		int h = 0;
		g.drawImage(this.menuBackground, 0, 0, 20);
		this.drawClippedImage(g, 20, 15, 0, 0, 136, 13, this.barImage);
		this.drawClippedImage(g, 20, 182, 0, 13, 136, 13, this.barImage);
		while (h < 9) {
			g.drawImage(this.tileImage, h % 3 * 48 + 21, h / 3 * 33 + 29, 20);
			h = h + 1;
		}
		g.drawImage(this.slotImage, 21, 130, 20);
		return;
	}

	/**
	 * Target chooser for item use: the player icon at x 21, the companion icon at x 106 when a
	 * living companion exists, and a 32×32 box at 21 + `cursorOffset`, so 106 when offset is 85.
	 */
	void drawCursorFrame(Graphics g) {
		g.drawImage(this.altDialogImage, 21, 130, 0);
		if ((this.gameCanvas.playScreen.companion != null) && (Chaser.health > 0)) {
			g.drawImage(this.bonusIcon, 106, 130, 0);
		}
		g.setColor(255, 255, 255);
		g.drawRect(21 + this.cursorOffset, 130, 32, 32);
		return;
	}

	/**
	 * Picks the description for the item id in slot p1 and draws it at (25,135), over the slot
	 * area under the grid.
	 */
	void drawItemLabel(int p1, Graphics g) {
		String text = null;

		switch (this.itemIds[p1]) {
		case 1:
			text = this.smallPotionText;
			break;
		case 3:
			text = this.mediumPotionText;
			break;
		case 5:
			text = this.largePotionText;
			break;
		case 9:
			text = this.attackOrbText;
			break;
		case 11:
			text = this.defenseOrbText;
			break;
		case 13:
			text = this.attackStoneText;
			break;
		case 15:
			text = this.defenseStoneText;
			break;
		case 7:
			text = this.magicStoneText;
			break;
		}

		g.drawString(text, 25, 135, 0);
		return;
	}

	/**
	 * Returns p1+p2 capped at max, with no lower bound. For example clampSum(50, 60, 80) gives
	 * 110, cut to 80.
	 */
	int clampSum(int p1, int p2, int max) {
		int v1 = p2 + p1;

		if (v1 > max) {
			v1 = max;
		}

		return v1;
	}

	/**
	 * Potion ids raise Chaser.health up to 80, and orb ids add 1 to attack or defense. Only a
	 * matched id uses up one unit.
	 */
	void applyStatBonus() {
		// Example: Chaser at 40 health using id 1 gives 40+50 = 90, clamped to 80. An unmatched id
		// leaves both the stats and the count unchanged.
		switch (this.itemIds[this.cursorIndex]) {
		case 1:
			Chaser.health = this.clampSum(50, Chaser.health, 80);
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 3:
			Chaser.health = this.clampSum(130, Chaser.health, 80);
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 5:
			Chaser.health = this.clampSum(200, Chaser.health, 80);
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 9:
			Chaser.attack++;
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 11:
			Chaser.defense++;
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		}

		return;
	}

	/**
	 * Potion ids raise health up to the level cap, 40 + 10*level/2. Orb ids add 1 to
	 * attack or defense. Only a matched id uses up one unit.
	 */
	public void applyPlayerBonus() {
		// The cap is worked left to right with integer division. At level 5: 10×5 = 50, 50/2 = 25,
		// 40+25 = 65, so a player at 30 health using id 1 ends at 65, not 80.
		switch (this.itemIds[this.cursorIndex]) {
		case 1:
			MapPlayer.health = this.clampSum(50, MapPlayer.health,
					40 + 10 * MapPlayer.level / 2);
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 3:
			MapPlayer.health = this.clampSum(130, MapPlayer.health,
					40 + 10 * MapPlayer.level / 2);
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 5:
			MapPlayer.health = this.clampSum(200, MapPlayer.health,
					40 + 10 * MapPlayer.level / 2);
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 9:
			MapPlayer.attack++;
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		case 11:
			MapPlayer.defense++;
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			break;
		}

		return;
	}

	/**
	 * Called by key 0 on the item screen. It gives permanent +2 bonuses: id 7 raises magic only,
	 * and ids 13 and 15 raise both player and `Chaser` attack or defense. The count drops by one
	 * before the id is checked, so any other id with a nonzero count also loses a unit with no
	 * effect.
	 */
	public void revertStatBonus() {
		if (this.itemCounts[this.cursorIndex] > 0) {
			itemCounts[this.cursorIndex] = (byte) (this.itemCounts[this.cursorIndex] - 1);
			switch (this.itemIds[this.cursorIndex]) {
			case 7:
				MapPlayer.magic += 2;
				break;
			case 13:
				MapPlayer.attack += 2;
				Chaser.attack += 2;
				break;
			case 15:
				MapPlayer.defense += 2;
				Chaser.defense += 2;
				break;
			}
		}

		return;
	}

	/**绘制界面*/
	public void drawScreen(Graphics g) {
		// `screenId` values: 0 title and menus, 1 music, 2 credits, 3 help, 4 exit confirmation, 5
		// dialogs, 6 status, 7 items.
		switch (this.screenId) {
		case 0:
			if (this.titleActive) {
				// The first title frame records the start time; every later step below is timed
				// from it.
				if (this.splashStarted) {
					this.splashStartTime = System.currentTimeMillis();
					this.splashStarted = false;
				}
				// Timeline from `splashStartTime`: until 800 ms the splash alone; after that a
				// white fill with the splash; after 1800 ms the title image on top; after 2500 ms
				// the sun slides in; after 3500 ms the intro counts as done.
				if (this.splashVisible) {
					g.drawImage(splashImage, 28, 71, 0);
					if (System.currentTimeMillis() - this.splashStartTime > 800) {
						this.splashVisible = false;
					}
				} else if (System.currentTimeMillis()
						- this.splashStartTime > 800) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, this.screenWidth, this.screenHeight);
					g.drawImage(splashImage, 28, 71, 0);
				}
				if (System.currentTimeMillis() - this.splashStartTime > 1800) {
					g.drawImage(this.titleImage, 0, 0, 0);
				}
				if (System.currentTimeMillis() - this.splashStartTime > 2500) {
					g.drawImage(this.sunImage, this.sunDrawX, 190, 0);
					// Moves 30 pixels per frame and stops before passing `sunX`, so it may rest up
					// to 30 pixels right of the centred position.
					if (this.sunDrawX - 30 > this.sunX) {
						this.sunDrawX -= 30;
					}
					if (System.currentTimeMillis() - this.splashStartTime > 3500) {
						this.titleDone = true;
					}
				}
			}
			// In-game menu. Its six entries map to the same indices as the title menu, but
			// `selectMenuItem` gives entries 0, 2 and 5 in-game meanings (resume, save, leave the
			// game).
			if (this.gameStarted) {
				g.drawImage(this.menuBgImage, 0, 0, 0);
				g.setColor(238, 238, 17);
				// MIDP font constants: face 64 is proportional, style 1 is bold, and size 16 is
				// large, 0 medium and 8 small. The highlighted entry is drawn medium at x 65 and
				// the others small at x 69.
				g.setFont(Font.getFont(64, 1, 16));
				g.drawString("\u60e9\u6212\u4e4b\u5203", 58, 20, 0);
				g.drawImage(this.menuCursorImage, 6, 35, 0);
				if (this.menuIndex == 0) {
					g.setColor(238, 238, 17);
					g.setFont(Font.getFont(0, 1, 0));
					g.drawString("\u8fd4\u56de\u6e38\u620f", 65, 65, 0);
					g.setColor(225, 162, 30);
				} else {
					g.setColor(225, 162, 30);
					g.setFont(Font.getFont(0, 1, 8));
					g.drawString("\u8fd4\u56de\u6e38\u620f", 69, 65, 0);
				}
				if (this.menuIndex == 1) {
					g.setColor(238, 238, 17);
					g.setFont(Font.getFont(0, 1, 0));
					g.drawString("\u8bfb\u53d6\u6e38\u620f", 65, 85, 0);
					g.setColor(225, 162, 30);
				} else {
					g.setColor(225, 162, 30);
					g.setFont(Font.getFont(0, 1, 8));
					g.drawString("\u8bfb\u53d6\u6e38\u620f", 69, 85, 0);
				}
				if (this.menuIndex == 2) {
					g.setColor(238, 238, 17);
					g.setFont(Font.getFont(0, 1, 0));
					g.drawString("\u4fdd\u5b58\u6e38\u620f", 65, 105, 0);
					g.setColor(225, 162, 30);
				} else {
					g.setColor(225, 162, 30);
					g.setFont(Font.getFont(0, 1, 8));
					g.drawString("\u4fdd\u5b58\u6e38\u620f", 69, 105, 0);
				}
				if (this.menuIndex == 3) {
					g.setColor(238, 238, 17);
					g.setFont(Font.getFont(0, 1, 0));
					g.drawString("\u97f3\u4e50\u9009\u9879", 65, 125, 0);
					g.setColor(225, 162, 30);
				} else {
					g.setColor(225, 162, 30);
					g.setFont(Font.getFont(0, 1, 8));
					g.drawString("\u97f3\u4e50\u9009\u9879", 69, 125, 0);
				}
				if (this.menuIndex == 4) {
					g.setColor(238, 238, 17);
					g.setFont(Font.getFont(0, 1, 0));
					g.drawString("\u5e2e      \u52a9", 65, 145, 0);
					g.setColor(225, 162, 30);
				} else {
					g.setColor(225, 162, 30);
					g.setFont(Font.getFont(0, 1, 8));
					g.drawString("\u5e2e      \u52a9", 69, 145, 0);
				}
				if (this.menuIndex == 5) {
					g.setColor(238, 238, 17);
					g.setFont(Font.getFont(0, 1, 0));
					g.drawString("\u8fd4\u56de\u83dc\u5355", 65, 165, 0);
					g.setColor(225, 162, 30);
				} else {
					g.setColor(225, 162, 30);
					g.setFont(Font.getFont(0, 2, 8));
					g.drawString("\u8fd4\u56de\u83dc\u5355", 69, 165, 0);
				}
				if (!this.gameStarted) {
					g.setFont(Font.getFont(0, 2, 8));
					g.drawString("Powered by Sample Games", 45, 178, 0);
				}
				// Key input on screen 0 is ignored until a menu has been drawn at least once.
				this.menuReady = true;
			}
			// While the intro is still running, or during play, the title menu below is not drawn.
			if ((!this.titleDone) || (this.gameStarted)) {
				return;
			}
			// Title menu: same layout and highlight rules as the in-game menu, with its own labels
			// for entries 0, 2 and 5.
			g.drawImage(this.menuBgImage, 0, 0, 0);
			g.setColor(238, 238, 17);
			g.setFont(Font.getFont(64, 1, 16));
			g.drawString("\u60e9\u6212\u4e4b\u5203", 58, 20, 0);
			g.drawImage(this.menuCursorImage, 6, 35, 0);
			if (this.menuIndex == 0) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u5f00\u59cb\u6e38\u620f", 65, 65, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u5f00\u59cb\u6e38\u620f", 69, 65, 0);
			}
			if (this.menuIndex == 1) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u8bfb\u53d6\u6e38\u620f", 65, 85, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u8bfb\u53d6\u6e38\u620f", 69, 85, 0);
			}
			if (this.menuIndex == 2) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u5173\u4e8e\u6e38\u620f", 65, 105, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u5173\u4e8e\u6e38\u620f", 69, 105, 0);
			}
			if (this.menuIndex == 3) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u97f3\u4e50\u9009\u9879", 65, 125, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u97f3\u4e50\u9009\u9879", 69, 125, 0);
			}
			if (this.menuIndex == 4) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u5e2e      \u52a9", 65, 145, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u5e2e      \u52a9", 69, 145, 0);
			}
			if (this.menuIndex == 5) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u9000\u51fa\u6e38\u620f", 65, 165, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("\u9000\u51fa\u6e38\u620f", 69, 165, 0);
			}
			this.menuReady = true;
			break;
		case 1:
			g.setColor(255, 0, 0);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			g.setColor(255, 255, 255);
			g.drawImage(this.menuBgImage, 0, 0, 0);
			g.setColor(238, 238, 17);
			g.setFont(Font.getFont(64, 1, 16));
			g.drawString("\u97f3\u4e50\u9009\u9879", 58, 20, 0);
			g.drawImage(this.menuCursorImage, 6, 40, 0);
			// `musicIndex` only sets the highlight. The filled square inside one of the two boxes
			// shows the actual `musicOn` state, which changes only when a selection key is
			// pressed.
			if (this.musicIndex == 0) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 16));
				g.drawString("\u6253\u5f00\u97f3\u4e50", 58, 90, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u6253\u5f00\u97f3\u4e50", 63, 90, 0);
			}
			if (this.musicIndex == 1) {
				g.setColor(238, 238, 17);
				g.setFont(Font.getFont(0, 1, 16));
				g.drawString("\u5173\u95ed\u97f3\u4e50", 58, 135, 0);
				g.setColor(225, 162, 30);
			} else {
				g.setColor(225, 162, 30);
				g.setFont(Font.getFont(0, 1, 0));
				g.drawString("\u5173\u95ed\u97f3\u4e50", 63, 135, 0);
			}
			g.setColor(238, 238, 17);
			g.drawRect(35, 100, 10, 10);
			g.drawRect(35, 145, 10, 10);
			if (this.musicOn) {
				g.fillRect(37, 102, 6, 6);
			} else {
				g.fillRect(37, 147, 6, 6);
			}
			break;
		case 2:
			g.drawImage(this.menuBgImage, 0, 0, 20);
			g.setColor(238, 238, 17);
			g.setFont(Font.getFont(0, 1, 8));
			// Each of the 11 credit lines is 14 pixels below the last, starting at y 25.
			for (int i = 0; i < 11; i++) {
				g.drawString(this.creditLines[i], 20, 25 + i * 14, 0);
			}
			break;
		case 3:
			g.drawImage(this.menuBgImage, 0, 0, 20);
			g.setColor(238, 238, 17);
			g.setFont(Font.getFont(0, 1, 8));
			// Help lines are 13 pixels apart from y 18; with 13 lines the last one sits at y 174.
			for (int i = 0; i < this.loadingTips.length; i++) {
				g.drawString(this.loadingTips[i], 20, 18 + i * 13, 0);
			}
			break;
		case 4:
			g.setFont(Font.getFont(0, 1, 0));
			// With no game loaded, the screen is blacked out first. Otherwise the confirmation box
			// is painted over the last game frame.
			if (!this.gameCanvas.loaded) {
				g.setClip(0, 0, this.screenWidth, this.screenHeight);
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			}
			// Two `menuCursor` frames make the box (frame 3 at y 156, frame 0 at y 140). The
			// prompt sits at its centre and the yes and no labels sit at the left and right.
			this.menuCursor.setFrame(3);
			this.menuCursor.setPosition(0, 156);
			this.menuCursor.paint(g);
			this.menuCursor.setFrame(0);
			this.menuCursor.setPosition(0, 140);
			this.menuCursor.paint(g);
			g.setColor(238, 238, 17);
			g.drawString(this.exitLabel, 75, 158, 0);
			g.drawString(this.yesLabel, 15, 179, 0);
			g.drawString(this.noLabel, 148, 179, 0);
			break;
		case 5:
			g.setColor(255, 255, 255);
			g.setFont(Font.getFont(0, 1, 8));
			// Dialog box made of three `menuCursor` frames stacked at y 156, 140 and 88. Page text
			// is drawn at x 14 from y 108 in rows 20 pixels apart, with a portrait at (130,160).
			this.menuCursor.setFrame(3);
			this.menuCursor.setPosition(0, 156);
			this.menuCursor.paint(g);
			this.menuCursor.setFrame(1);
			this.menuCursor.setPosition(0, 140);
			this.menuCursor.paint(g);
			this.menuCursor.setFrame(0);
			this.menuCursor.setPosition(0, 88);
			this.menuCursor.paint(g);
			// `pageId` picks the conversation. Multi-step pages (0, 2, 7, 8) show the step that
			// `updateAnimation` has reached.
			switch (this.pageId) {
			case 0:
				switch (this.storyStep) {
				case 0:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.introLine1, 14, 108, 0);
					g.drawString(this.introLine2, 14, 128, 0);
					g.drawString(this.introLine3, 14, 148, 0);
					g.drawString(this.introLine4, 14, 168, 0);
					break;
				case 1:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.introLine5, 14, 108, 0);
					g.drawString(this.introLine6, 14, 128, 0);
					g.drawString(this.introLine7, 14, 148, 0);
					g.drawString(this.introLine8, 14, 168, 0);
					break;
				case 2:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.plotLine1, 14, 108, 0);
					g.drawString(this.plotLine2, 14, 128, 0);
					g.drawString(this.plotLine3, 14, 148, 0);
					g.drawString(this.plotLine4, 14, 168, 0);
					break;
				case 3:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.plotLine5, 14, 108, 0);
					g.drawString(this.plotLine6, 14, 128, 0);
					g.drawString(this.plotLine7, 14, 148, 0);
					g.drawString(this.plotLine8, 14, 168, 0);
					break;
				case 4:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.beastLine1, 16, 108, 0);
					g.drawString(this.beastLine2, 17, 128, 0);
					g.drawString(this.beastLine3, 18, 148, 0);
					g.drawString(this.beastLine4, 19, 168, 0);
					break;
				case 5:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.battleLine, 16, 108, 0);
					break;
				case 6:
					g.drawImage(this.altDialogImage, 130, 160, 0);
					g.drawString(this.thanksLine1, 16, 108, 0);
					g.drawString(this.thanksLine2, 17, 128, 0);
					g.drawString(this.thanksLine3, 18, 148, 0);
					break;
				case 7:
					g.drawImage(this.dialogImage, 130, 160, 0);
					g.drawString(this.pathLine1, 16, 108, 0);
					g.drawString(this.pathLine2, 17, 128, 0);
					g.drawString(this.pathLine3, 18, 148, 0);
					this.storyEndFlag = true;
					break;
				}
				break;
			case 1:
				g.drawImage(this.dialogImage, 130, 160, 0);
				g.drawString(this.forestLine1, 14, 108, 0);
				g.drawString(this.forestLine2, 14, 128, 0);
				g.drawString(this.forestLine3, 14, 148, 0);
				g.drawString(this.forestLine4, 14, 168, 0);
				break;
			case 2:
				switch (this.itemStep) {
				case 0:
					g.drawImage(this.npcDialogImage, 130, 160, 0);
					g.drawString(this.encourageLine1, 14, 108, 0);
					g.drawString(this.encourageLine2, 14, 128, 0);
					g.drawString(this.encourageLine3, 14, 148, 0);
					g.drawString(this.encourageLine4, 14, 168, 0);
					break;
				case 1:
					g.drawImage(this.npcDialogImage, 130, 160, 0);
					g.drawString(this.villageLine1, 14, 108, 0);
					g.drawString(this.villageLine2, 14, 128, 0);
					g.drawString(this.villageLine3, 14, 148, 0);
					g.drawString(this.villageLine4, 14, 168, 0);
					break;
				case 2:
					g.drawImage(this.npcDialogImage, 130, 160, 0);
					g.drawString(this.trainLine1, 14, 108, 0);
					g.drawString(this.trainLine2, 14, 128, 0);
					break;
				case 3:
					g.drawImage(this.altDialogImage, 130, 160, 0);
					g.drawString(this.shopLine1, 14, 108, 0);
					this.shopEndFlag = true;
					break;
				}
				break;
			case 3:
				g.drawImage(this.dialogImage, 130, 160, 0);
				g.drawString(this.templeLine1, 14, 108, 0);
				g.drawString(this.templeLine2, 14, 128, 0);
				g.drawString(this.keyLine1, 14, 148, 0);
				g.drawString(this.keyLine2, 14, 168, 0);
				break;
			case 4:
				g.drawImage(this.dialogImage, 130, 160, 0);
				g.drawString(this.desLine1, 14, 108, 0);
				g.drawString(this.powerLine1, 14, 128, 0);
				g.drawString(this.powerLine2, 14, 148, 0);
				g.drawString(this.powerLine3, 14, 168, 0);
				break;
			case 5:
				g.drawString(this.keyObtainedLine, 14, 108, 0);
				break;
			case 6:
				g.drawImage(this.dialogImage, 130, 160, 0);
				g.drawString(this.keyHintLine1, 14, 108, 0);
				g.drawString(this.keyHintLine2, 14, 128, 0);
				g.drawString(this.keyHintLine3, 14, 148, 0);
				g.drawString(this.keyHintLine4, 14, 168, 0);
				break;
			case 7:
				switch (this.helperStep) {
				case 0:
					g.drawImage(this.helperImage, 130, 160, 0);
					g.drawString(this.heroLine1, 14, 108, 0);
					g.drawString(this.heroLine2, 14, 128, 0);
					g.drawString(this.transformLine, 14, 148, 0);
					g.drawString(this.ellipsisLine, 14, 168, 0);
					break;
				case 1:
					g.drawImage(this.altDialogImage, 130, 160, 0);
					g.drawString(this.shopLine2, 14, 108, 0);
					g.drawString(this.shopLine3, 14, 128, 0);
					g.drawString(this.shopLine4, 14, 148, 0);
					g.drawString(this.shopLine5, 14, 168, 0);
					break;
				case 2:
					g.drawImage(this.bossDialogImage, 130, 160, 0);
					g.drawString(this.failLine1, 14, 108, 0);
					g.drawString(this.failLine2, 14, 128, 0);
					g.drawString(this.failLine3, 14, 148, 0);
					g.drawString(this.failLine4, 14, 168, 0);
					break;
				case 3:
					g.drawImage(this.bossDialogImage, 130, 160, 0);
					g.drawString(this.retryLine, 14, 108, 0);
					g.drawString(this.retryPause, 14, 128, 0);
					this.helperEndFlag = true;
					break;
				}
				break;
			case 8:
				switch (this.guideStep) {
				case 0:
					g.drawImage(this.bossDialogImage, 130, 160, 0);
					g.drawString(this.guideLine1, 14, 108, 0);
					g.drawString(this.guideLine2, 14, 128, 0);
					g.drawString(this.guideLine3, 14, 148, 0);
					g.drawString(this.guideLine4, 14, 168, 0);
					break;
				case 1:
					g.drawImage(this.bossDialogImage, 130, 160, 0);
					g.drawString(this.finalLine1, 14, 108, 0);
					g.drawString(this.finalLine2, 14, 128, 0);
					g.drawString(this.finalLine3, 14, 148, 0);
					g.drawString(this.finalLine4, 14, 168, 0);
					this.guideEndFlag = true;
					break;
				}
				break;
			case 9:
				g.drawImage(this.dialogImage, 130, 160, 0);
				g.drawString(this.bladeLine1, 14, 108, 0);
				g.drawString(this.bladeLine2, 14, 128, 0);
				g.drawString(this.bladeLine3, 14, 148, 0);
				g.drawString(this.bladeLine4, 14, 168, 0);
				break;
			case 10:
				g.drawImage(this.dialogImage, 130, 160, 0);
				g.drawString(this.bladeLine5, 14, 108, 0);
				g.drawString(this.bladeLine6, 14, 128, 0);
				g.drawString(this.bladeLine7, 14, 148, 0);
				g.drawString(this.bladeLine8, 14, 168, 0);
				break;
			}
			break;
		case 6:
			// Status panel: a player icon with a frame at (15,62), two bar strips, labels at x 58
			// and values at x 113. The companion block is added only when `playScreen.companion`
			// is non-null, whether or not it is alive.
			g.drawImage(this.menuBackground, 0, 0, 0);
			g.setColor(238, 238, 17);
			g.setFont(Font.getFont(64, 1, 16));
			g.drawString("\u5c5e\u6027", 70, 20, 0);
			g.setFont(Font.getFont(0, 1, 8));
			g.drawImage(this.altDialogImage, 15, 62, 0);
			g.setColor(255, 197, 2);
			g.drawRect(15, 62, 36, 41);
			if (this.gameCanvas.playScreen.companion != null) {
				g.drawImage(this.bonusIcon, 16, 132, 0);
				g.drawRect(16, 132, 36, 41);
			}
			this.statusCursor.setFrame(0);
			this.statusCursor.setPosition(19, 40);
			this.statusCursor.paint(g);
			this.statusCursor.setFrame(1);
			this.statusCursor.setPosition(19, 180);
			this.statusCursor.paint(g);
			g.drawString(this.healthTitle, 58, 58, 0);
			g.drawString(this.expLabel, 58, 71, 0);
			g.drawString(this.attackLabel, 58, 84, 0);
			g.drawString(this.magicLabel, 58, 97, 0);
			g.drawString(this.defenseLabel, 58, 110, 0);
			if (this.gameCanvas.playScreen.companion != null) {
				g.drawString(this.healthStatLabel, 58, 136, 0);
				g.drawString(this.attackStatLabel, 58, 150, 0);
				g.drawString(this.defenseStatLabel, 58, 164, 0);
			}
			g.drawString(this.healthText, 113, 58, 0);
			g.drawString(this.experienceText, 113, 71, 0);
			g.drawString(this.attackText, 113, 84, 0);
			g.drawString(this.magicText, 113, 97, 0);
			g.drawString(this.defenseText, 113, 110, 0);
			// The level is prefixed with its own label and drawn under the player icon.
			g.drawString(new StringBuffer().append("\u7b49\u7ea7").append(
					this.levelText).toString(), 17, 111, 0);
			if (this.gameCanvas.playScreen.companion != null) {
				g.drawString(this.companionHealthText, 113, 136, 0);
				g.drawString(this.companionAttackText, 113, 150, 0);
				g.drawString(this.companionDefenseText, 113, 164, 0);
			}
			break;
		case 7:
			g.setFont(Font.getFont(0, 1, 8));
			this.drawBackground(g);
			g.setColor(255, 255, 255);
			// Empty slots (count 0) are skipped entirely. For filled slots the highlighted slot's
			// description is drawn, then the icon and a "+count" tag at the cell's top-left, e.g.
			// slot 5 at (71,63).
			for (int i = 0; i < 9; i++) {
				if (this.itemCounts[i] != 0) {
					if (this.cursorIndex == i) {
						this.drawItemLabel(i, g);
					}
					this.cursorSprite.setFrame(this.itemIds[i] / 2);
					this.cursorSprite.setPosition(i % 3 * 48 + 23, i / 3 * 33 + 30);
					this.cursorSprite.paint(g);
					g.drawString(new StringBuffer().append("+")
							.append(this.itemCounts[i]).toString(), i % 3 * 48 + 23, i / 3 * 33 + 30, 0);
				}
			}
			// The selection rectangle is drawn even over an empty slot, so the cursor can rest
			// anywhere in the grid.
			g.drawRect(this.cursorIndex % 3 * 48 + 21, this.cursorIndex / 3 * 33 + 29, 37, 30);
			// While choosing a slot no target chooser is shown; it appears only after a usable
			// item is picked.
			if (this.inMenuMode) {
				return;
			}
			this.drawCursorFrame(g);
			break;
		}

		return;
	}

	public void handleKey(int keyCode) {
		// Any key skips the rest of the timed intro and lets the title menu be drawn.
		this.titleActive = false;
		this.titleDone = true;
		switch (this.screenId) {
		case 0:
			// Codes 56, 50, 52, 54, 53, 48, 35 and 42 are the MIDP values for keys 8, 2, 4, 6, 5,
			// 0, # and *. The negative codes are handled next to the matching digits. The modulo
			// keeps a stray `menuIndex` within 0–5 before it is used.
			this.menuIndex %= 6;
			if (!this.menuReady) {
				return;
			}
			switch (keyCode) {
			case 56:
			case -2: {
				this.menuIndex = (this.menuIndex + 1);
				if (this.menuIndex > 5) {
					this.menuIndex = 0;
				}
				break;
			}
			case 50:
			case -1: {
				this.menuIndex = (this.menuIndex - 1);
				if (this.menuIndex < 0) {
					this.menuIndex = 5;
				}
				break;
			}
			// Opens the highlighted entry; `selectMenuItem` reads `menuIndex` itself.
			case -6: {
				selectMenuItem(this.menuIndex);
				break;
			}
			}
			break;
		case 1:
			this.musicIndex %= 2;
			switch (keyCode) {
			case 56:
			case -2: {
				this.musicIndex = (this.musicIndex + 1);
				if (this.musicIndex > 1) {
					this.musicIndex = 0;
				}
				break;
			}
			case 50:
			case -1: {
				this.musicIndex = (this.musicIndex - 1);
				if (this.musicIndex < 0) {
					this.musicIndex = 1;
				}
				break;
			}
			case 53:
			case -5:
			case -6: {
				// Turning music on starts the current level's track, looping, only when a game is
				// loaded. Otherwise only the flag is set and `playMusic` picks it up later.
				if (this.musicIndex == 0) {
					if(this.gameCanvas.loaded){
						soundPlayer.loopCount = -1;
						soundPlayer.playTrack(this.gameCanvas.levelScreen.phase);
					}
					this.musicOn = true;
				}
				if (this.musicIndex == 1) {
					this.soundPlayer.stopMusic();
					this.musicOn = false;
				}
				break;
			}
			// Goes back to the main menu. There is no break, but this is the last case, so nothing
			// else runs.
			case -7: {
				this.screenId = 0;
			}
			}
			break;
		case 2:
			if (-7 == keyCode) {
				this.screenId = 0;
			}
			break;
		case 3:
			if (-7 == keyCode) {
				this.screenId = 0;
			}
			break;
		case 4:
			switch (keyCode) {
			// Confirming exit saves only the music flag. An existing record keeps all its slots
			// and has slot 0 rewritten. With no record, a two-int record [music, 0] is written.
			// Then `gameCanvas.phase` is set to 3.
			case -6: {
				int[] currentRecords = new int[2];
				int[] punishs = parseInts(readRecord("punish"), 2);	
				if(punishs[1] !=0){
					punishs = parseInts(readRecord("punish"),punishs[1]);
					if (!musicOn) {
						punishs[0] = 0;
					} else {
						punishs[0] = 1;
					}
					writeRecord(toBytes(punishs), "punish");
				}else {
					if (musicOn) {
						currentRecords[0] = 1;
					} else {
						currentRecords[0] = 0;
					}
					writeRecord(toBytes(currentRecords), "punish");

				}
				this.gameCanvas.phase = 3;
				break;
			}
			case -7: {
				this.screenId = 0;
			}
			}
			break;
		case 5:
			switch (keyCode) {
			// # closes any dialog at once and resets the page-2 step counter.
			case 35: {
				this.itemStep = 0;
				this.gameCanvas.phase = 2;
				break;
			}
			case 53: {
				switch (this.pageId) {
				case 0:
					// Setting `frameTick` to 17 makes the next `updateAnimation` call reach 18 and
					// advance the step at once, so key 5 skips the wait. Once the last step has
					// been shown, the same key returns to play.
					this.frameTick = 17;
					if (this.storyEndFlag) {
						this.gameCanvas.phase = 2;
						this.frameTick = 0;
					}
					break;
				case 1:
					this.gameCanvas.phase = 2;
					break;
				case 5:
					this.gameCanvas.phase = 2;
					break;
				case 2:
					this.frameTick = 17;
					if (this.shopEndFlag) {
						this.gameCanvas.phase = 2;
						this.itemStep = 0;
						this.frameTick = 0;
						this.shopEndFlag = false;
					}
					break;
				case 7:
					this.frameTick = 17;
					if (this.helperEndFlag) {
						this.gameCanvas.phase = 2;
						this.frameTick = 0;
					}
					// The flag is set even before the last step, so a second press of key 5 on
					// page 7 always closes it. The page-6 hint fields are replaced here, changing
					// what page 6 shows from now on.
					this.helperEndFlag = true;
					this.keyHintLine1 = this.templeHintLine1;
					this.keyHintLine2 = this.bladeHintLine;
					this.keyHintLine4 = "";
					this.keyHintLine3 = "";
					break;
				case 8:
					this.frameTick = 17;
					if (this.guideEndFlag) {
						this.gameCanvas.phase = 2;
						this.frameTick = 0;
					}
					break;
				case 10:
					this.itemStep = 0;
					this.gameCanvas.phase = 2;
					break;
				case 6:
				case 9:
					this.gameCanvas.phase = 2;
					break;
				case 4:
				case 3: {
					this.gameCanvas.phase = 2;
				}
				}
			}
			}
			break;
		case 6:
			if (keyCode == 42) {
				this.gameCanvas.phase = 2;
			}
			break;
		case 7:
			if (this.inMenuMode) {
				switch (keyCode) {
				case 52:
				case -3: {
					// Left wraps within the row. From slot 3 the index becomes 2, and (2+3)%3 is
					// 2, so it jumps to 5. From 0 the byte goes to −1, and (−1+3)%3 is 2, so it
					// lands on 2.
					this.cursorIndex--;
					if ((this.cursorIndex + 3) % 3 == 2) {
						this.cursorIndex += 3;
					}
					break;
				}
				case 54:
				case -4: {
					// Right wraps within the row: from 2 the index becomes 3, 3%3 is 0, so it
					// returns to 0.
					this.cursorIndex++;
					if (this.cursorIndex % 3 == 0) {
						this.cursorIndex -= 3;
					}
					break;
				}
				case 56:
				case -2: {
					// Down and up wrap between top and bottom rows, e.g. 7+3 = 10 > 8 gives 1, and
					// 1−3 = −2 gives 7.
					this.cursorIndex += 3;
					if (this.cursorIndex > 8) {
						this.cursorIndex -= 9;
					}
					break;
				}
				case 50:
				case -1: {
					this.cursorIndex -= 3;
					if (this.cursorIndex < 0) {
						this.cursorIndex += 9;
					}
					break;
				}
				case 53:
				case -5: {
					// Only potions (ids 1, 3, 5) and orbs (ids 9, 11) with a count above zero open
					// the target chooser. Stones are used with key 0 instead.
					if ((this.itemCounts[this.cursorIndex] > 0) && ((this.itemIds[this.cursorIndex] == 1) || ((this.itemIds[this.cursorIndex] == 3) || ((this.itemIds[this.cursorIndex] == 5) || ((this.itemIds[this.cursorIndex] == 9) || (this.itemIds[this.cursorIndex] == 11)))))) {
						this.inMenuMode = false;
					}
					break;
				}
				case 48: {
					this.revertStatBonus();
					break;
				}
				case -7: {
					this.gameCanvas.phase = 2;
				}
				}
			} else {
				switch (keyCode) {
				case 53:
				case -5: {
					// Offset 0 applies the item to the player; 85 applies it to `Chaser`. Either
					// way the screen goes back to slot selection.
					if (this.cursorOffset == 0) {
						this.applyPlayerBonus();
					} else {
						this.applyStatBonus();
					}
					this.inMenuMode = true;
					break;
				}
				case -6: {
					this.gameCanvas.phase = 2;
					this.inMenuMode = true;
					break;
				}
				case 52:
				case 54:
				case -3:
				case -4: {
					// The second target (offset 85) can be chosen only while a companion exists and
					// Chaser.health is above 0. Otherwise the choice is forced back to the player.
					if ((this.gameCanvas.playScreen.companion == null) || (Chaser.health <= 0)) {
						this.cursorOffset = 0;
					} else if (this.cursorOffset == 0) {
						this.cursorOffset = 85;
					} else {
						this.cursorOffset = 0;
					}
				}
				}
			}
		}
		return;
	}

	public void updateAnimation() {
		// Dialog pacing: every 18 calls, only the counter of the current page advances, each
		// stopping at its last step.
		this.frameTick = this.frameTick + 1;
		if (this.frameTick == 18) {
			if ((this.storyStep < 7) && (this.pageId == 0)) {
				this.storyStep = (this.storyStep + 1);
			}
			if ((this.itemStep < 3) && (this.pageId == 2)) {
				this.itemStep = (this.itemStep + 1);
			}
			if ((this.helperStep < 3) && (this.pageId == 7)) {
				this.helperStep = (this.helperStep + 1);
			}
			if ((this.guideStep < 1) && (this.pageId == 8)) {
				this.guideStep = (this.guideStep + 1);
			}
			this.frameTick = 0;
		}
		// The experience target depends on the level band: 100 up to level 10, 200 for levels
		// 11–20, 300 for levels 21–36. Above 36 the text is left as it was.
		if (MapPlayer.level <= 10) {
			this.experienceText = new StringBuffer().append(MapPlayer.experience)
					.append("/").append(100).toString();
		} else if ((MapPlayer.level <= 20) && (MapPlayer.level > 10)) {
			this.experienceText = new StringBuffer().append(MapPlayer.experience)
					.append("/").append(200).toString();
		} else if ((MapPlayer.level <= 36) && (MapPlayer.level > 20)) {
			this.experienceText = new StringBuffer().append(MapPlayer.experience)
					.append("/").append(300).toString();
		}
		return;
	}

	void selectMenuItem(int p1) {
		// Works from `menuIndex`, so case n is the entry at index n−1; the p1 argument is not
		// read.
		switch ((this.menuIndex + 1)) {
		case 1:
			// In-game, entry 0 just resumes play.
			if (this.gameStarted) {
				this.gameCanvas.phase = 2;
				break;
			}

			// New game: reuses an existing `GameScreen` or makes one, then builds a fresh
			// `LevelScreen`. The two are linked both ways before `phase` is set to 1.
			if (this.gameCanvas.playScreen == null) {
				this.gameCanvas.playScreen = new GameScreen(this.gameCanvas);
			}

			this.gameCanvas.levelScreen = new LevelScreen(this.gameCanvas);
			this.gameCanvas.levelScreen.world = this.gameCanvas.playScreen;
			this.gameCanvas.playScreen.state = this.gameCanvas.levelScreen;
			this.gameCanvas.phase = 1;
			if (this.musicOn) {
				this.soundPlayer.stopMusic();
			}
			break;
		case 2:
			// Load: builds the same screen pair as a new game. If a saved record with a nonzero
			// length slot exists, the full array is handed to the level screen as `params` with
			// `configPending` set. Without a record the game simply starts fresh.
			if (this.gameCanvas.playScreen == null) {
				this.gameCanvas.playScreen = new GameScreen(this.gameCanvas);
			}

			this.gameCanvas.levelScreen = new LevelScreen(this.gameCanvas);
			this.gameCanvas.levelScreen.world = this.gameCanvas.playScreen;
			this.gameCanvas.playScreen.state = this.gameCanvas.levelScreen;
			this.gameCanvas.phase = 1;
			int[] punishs = parseInts(readRecord("punish"), 2);	
			if(punishs[1] !=0){
				punishs = parseInts(readRecord("punish"),punishs[1]);
				this.gameCanvas.levelScreen.params = punishs;
				this.gameCanvas.levelScreen.configPending = true; 
			}
			
			this.gameStarted = true;
			if (this.musicOn) {
				this.soundPlayer.stopMusic();
			}
			break;
		case 3:
			// In-game, entry 2 saves and resumes. On the title menu it opens the credits.
			if (this.gameStarted) {
				this.saveGame();
				this.gameCanvas.phase = 2;
				break;
			}

			this.screenId = 2;
			break;
		case 4:
			this.screenId = 1;
			break;
		case 5:
			this.screenId = 3;
			break;
		case 6:
			// In-game, the last entry drops the loaded game, level and sprites, returns to the
			// title menu and asks for garbage collection. On the title menu it opens the exit
			// confirmation instead.
			if (this.gameStarted) {
				if (this.musicOn) {
					this.gameCanvas.game.soundPlayer.stopMusic();
				}
				this.gameCanvas.loaded = false;
				LevelScreen.sprites = null;
				this.gameCanvas.levelScreen = null;
				this.gameCanvas.playScreen = null;
				System.gc();
				this.gameStarted = false;
				break;
			}

			this.screenId = 4;
			break;
		}

		return;
	}

	/**保存游戏*/
	void saveGame() {
		// Needs a running game: `playScreen`, `levelScreen`, `ws.player` and `ws.enemies` are all
		// read without null checks.
		GameScreen ws = this.gameCanvas.playScreen;
		LevelScreen state = this.gameCanvas.levelScreen;
		// The save is one flat int array. Slots 0–16 are a fixed header, then 9 counts, 9 ids, the
		// enemy count, one health per enemy, and a companion flag. The trailing +1+1+1 covers the
		// enemy-count slot, the companion flag and a spare. Example with 4 enemies and no companion:
		// 9+9+16+4+3 = 41 ints.
		int dn = itemCounts.length + itemIds.length+16 + ws.enemies.length + 1 + 1 + 1;
		if (ws.companion != null) {
			dn = dn + 3;
		}
		// Layout: slot 0 music, 1 length, 2 level phase, 3–6 level flags, 7–12 player stats, 13–14
		// position minus camera, 15–16 player flags, 17–25 counts, 26–34 ids, 35 enemy count, then
		// healths. With 4 enemies the healths fill 36–39 and the companion flag goes in 40.
		saveData = new int[dn];

		int i1;
		if(musicOn){
			saveData[0] = 1;
		}else {
			saveData[0] = 0;
		}
		// Readers first take two ints to get this length, then re-read the record with it.
		saveData[1] = dn;
		saveData[2] =state.phase;
		
		if(state.levelOneBossAlive){
			saveData[3] = 1;
		}else{
			saveData[3] =0;
		}
		if(state.levelThreeUnvisited){
			saveData[4] = 1;
		}else{
			saveData[4] =0;
		}
		if(state.levelThreeBossAlive){
			saveData[5] = 1;
		}else{
			saveData[5] =0;
		}
		if(state.resumeAllowed){
			saveData[6] = 1; 
		}else{
			saveData[6] =0;
		}
		
		saveData[7] =MapPlayer.level;
		saveData[8] =MapPlayer.health;
		saveData[9] =MapPlayer.attack;
		saveData[10] =MapPlayer.defense;
		saveData[11] =MapPlayer.magic;
		saveData[12] =MapPlayer.experience;
		
		// Stored relative to the camera offsets, not as raw sprite coordinates.
		saveData[13] =ws.player.getX()- ws.player.cameraX;
		saveData[14] =ws.player.getY()- ws.player.cameraY;
		if(ws.player.hasAction){
			saveData[15] =1;
		}else{
			saveData[15] =0;
		}
		
		if(ws.player.doneFlag){
			saveData[16] =1;
		}else{
			saveData[16] =0;
		}
		
		i1 = 17;
		int tempLen = i1 + itemCounts.length;
		while (i1 < tempLen) {
			saveData[i1] = this.itemCounts[i1-17];
			i1 = i1 + 1;
		}

		int start = tempLen;
		i1 = start;
		tempLen = i1 + itemIds.length;
		while (i1 < tempLen) {
			saveData[i1] = this.itemIds[i1-start];
			i1 = i1 + 1;
		}

		i1 = tempLen;
		saveData[i1] = ws.enemies.length;
		i1 = i1 + 1;
		start = i1;
		tempLen = i1 + ws.enemies.length;
		while (i1 < tempLen) {
			saveData[i1] = ws.enemies[i1- start].health;
			i1 = i1 + 1;
		}

		// The companion flag sits right after the last enemy health. When it is 1, the next three
		// slots hold the Chaser health, attack and defense, which the +3 added to dn
		// makes room for.
		if (ws.companion == null) {
			saveData[i1] = 0;
		} else {
			saveData[i1] = 1;
			saveData[i1+1] = Chaser.health;
			saveData[i1+2] = Chaser.attack;
			saveData[i1+3] = Chaser.defense;
		}
       // Each int becomes four bytes, so 41 ints give a 164-byte record. It replaces record 1 of
       // "punish", the same record that also holds the music setting.
       byte[] currentRecords = toBytes(saveData);
       writeRecord(currentRecords, "punish");

		return;
	}

	/**
	 * Returns record 1 of the named store, creating the store if needed. If the store is empty, or
	 * any record-store call fails, the result is null.
	 */
	byte[] readRecord(String recordStoreName) {
		byte[] data = null;
		RecordStore rs = null;
		try {
			// 开启数据库
			rs = RecordStore.openRecordStore(recordStoreName, true);
			if (rs.getNumRecords() == 0) {
				data = null;
			} else {
				data = rs.getRecord(1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		return data;
	}
	/**
	 * Reads n big-endian ints. A null buffer gives n zeros. If the buffer holds fewer than n ints,
	 * the read stops at the end, is caught, and the rest stay 0. Reading 2 ints from a 164-byte
	 * save gives the music flag and the length 41.
	 */
	public static  int[] parseInts(byte[] buffer, int n) {
		int[] params = new int[n];
		DataInputStream di;
		if (buffer != null) {
			di = new DataInputStream(new ByteArrayInputStream(
					buffer));
			try {
				if (buffer != null) {
					for (int i = 0; i < params.length; i++) {
						params[i] = di.readInt();
					}
				}
				di.close();

			} catch (IOException e) {
				// do nothing
			}
		}
		return params;
}
	/**
	 * Adds the record when the store is empty, otherwise overwrites record 1, so the store holds a
	 * single record. Failures are swallowed. If opening fails, the close in `finally` also fails
	 * and is caught.
	 */
	void writeRecord(byte[] recordStoreRecord, String recordStoreName) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(recordStoreName, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(recordStoreRecord, 0, recordStoreRecord.length);
			} else {
				rs.setRecord(1, recordStoreRecord, 0, recordStoreRecord.length);
			}
		} catch (Exception e) {
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Exception closing) {
			}
		}

		return;
	}
	/**
	 * Writes each int as four big-endian bytes, the format `parseInts` reads back. An empty array
	 * gives an empty byte array.
	 */
	byte[] toBytes(int[] params) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			for (int i = 0; i < params.length; i++) {
				dos.writeInt(params[i]);
			}
		} catch (IOException e) {
			// do nothing
		}

		byte[] result = bos.toByteArray();
		try {
			dos.close();
			bos.close();
		} catch (IOException e) {
			// do nothing
		}
		return result;
	}

	/**播放音乐*/
	public void playMusic() {
		// With music on, a loaded game plays the current level phase's track and the title plays
		// track 0. The loop count is whatever was last set on `soundPlayer`.
		if (this.musicOn) {
			if(this.gameCanvas.loaded){
				soundPlayer.playTrack(this.gameCanvas.levelScreen.phase);
				return;
			}else{
				this.soundPlayer.playTrack(0);
				return;
			}
		}
	}

	/**停止音乐*/
	public void stopMusic() {
		this.soundPlayer.stopMusic();
		return;
	}
}
