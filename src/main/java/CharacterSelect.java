import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/*
 * 游戏玩家选择画面
 */

public final class CharacterSelect {

	/**
	 * Both position tables are indexed by selected (0..3), like npcs and selectImages.
	 */
	private final int[][] selectImagePositions = {{7,196}, {118,183}, {162,189}, {193,196}};
	private static short[][] namePositions = {{18,160}, {110,145}, {160,155}, {186,155}};

	/** 背景和窗口 */
	private Sprite background = null;
	private Sprite[] selectImages = null;

	/** 文字 */
	public Sprite wordSelect = null;

	/** 风景图 */
	public Sprite[] stageImages = null;

	public Sprite placeLabel = null;
	public Sprite placeLabel2 = null;

	public Sprite[] npcWords = null;

	/** 选择人 */
	private Sprite[] npcNames = null;
	private Entity playerView = null;

	/** 窗口和输入 */
	private GameScreen canvas = null;
	private GameScreen2 input = null;

	public boolean needsLoad = true;

	/** 当前选择 */
	private int selected = 0;

	private Actor[] npcs = new Actor[4];

	private int introStep = 0;
	private boolean introActive = false;
	private boolean[] slotEnabled = {true, true, true, true};
	private String[] dialogIds = {"18", "16", "15", "17"};
	/**
	 * Order in which the intro reveals the slots, one per rendered frame.
	 */
	private byte[] slotOrder = {2, 1, 3, 0};
	

	/** 构造方法 */
	public CharacterSelect(GameScreen screen)
	{
		canvas = screen;
		input = canvas.inGameScreen;
	}

	/** 画 */
	public final void render(Graphics g)
	{
		if (introActive)
		{
			// Each frame of the intro reveals one slot. The fourth step ends the intro, and that
			// same frame already takes input.
			selected = slotOrder[introStep];
			slotEnabled[selected] = true;
			Game.dialogPending = true;
			Game.pendingDialog = dialogIds[selected];
			introStep++;
			if (introStep > 3)
				introActive = false;
		}
		// npcs is only filled by load, so render must not run before load.
		Game.selectedActor = npcs[selected];

		drawBackground(g);
		// 每个角色的名字由两张图组成
		int[] nameIndices = null;
		// Types 10..13 come from createNpc. Any other type would leave nameIndices null.
		switch(Game.selectedActor.kind)
		{
			case 10: nameIndices = new int[]{0, 1}; break;
			case 11: nameIndices = new int[]{2, 3}; break;
			case 12: nameIndices = new int[]{4, 5}; break;
			case 13: nameIndices = new int[]{6, 7}; break;
		}
		// Slot 3's name is drawn further left, by 15 and 10 pixels.
		if (selected == 3)
		{
			npcNames[nameIndices[0]].draw(g, namePositions[selected][0]-15, namePositions[selected][1], 0x11);
			npcNames[nameIndices[1]].draw(g, namePositions[selected][0]-10, namePositions[selected][1]+20, 0x11);
		}
		else
		{
			npcNames[nameIndices[0]].draw(g, namePositions[selected][0], namePositions[selected][1], 0x11);
			npcNames[nameIndices[1]].draw(g, namePositions[selected][0], namePositions[selected][1]+20, 0x11);
		}
		if (introActive)
			return;
		// Left steps the selection back and right steps it forward, wrapping within 0..3.
		if (input.isKeyPressed(GameScreen.leftKeys))
		{
			if (--selected < 0)
			{
				selected = 3;
			}
		}
		else if (input.isKeyPressed(GameScreen.rightKeys))
		{
			if (++selected > 3)
			{
				selected = 0;
			}
		}
		else if ( input.isKeyPressed((byte)17) )
		{
			Game.menuPanel.setMode(0);
			input.setState((byte)16);
		}	
		else if ( input.isKeyPressed((byte)18) )
		{
			input.setState((byte)0);
		}
		else if ( input.isKeyPressed((byte)5) || input.isKeyPressed((byte)14) )
		{
			GameLogic.selectKind(Game.selectedActor.kind);
			// 修改用户信息
			if (GameLogic.countQuestsAbove(0)==0)
				Game.selectedActor.removeStepIfPresent();
			else
				Game.selectedActor.addStepIfAbsent();
			
			Game.selectedActor.rollItem(input);
		}
	}

	/** A place was chosen: the in-game screen starts that stage (Game.levelId). */
	public boolean ready = false;
	private boolean placeChosen = false;

	/** The base's frame while it is shown (in-game state 19); a chosen place makes it ready. */
	public final void draw(Graphics g)
	{
		if (needsLoad)
			load();
		ready = false;
		if (placeChosen)
		{
			placeChosen = false;
			Game.levelId = Game.nextMap;
			ready = true;
			drawBackground(g);
			return;
		}
		render(g);
	}

	/** The base without input, under menus and dialogs opened while no stage is in play. */
	public final void drawIdle(Graphics g)
	{
		if (needsLoad)
			load();
		drawBackground(g);
	}

	/** Picks the stage to go to, at its start; the base hands over on its next frame. */
	public final void choosePlace(int levelId)
	{
		Game.nextMap = levelId;
		Game.entrance = 0;
		placeChosen = true;
	}

	public final void drawBackground(Graphics g)
	{
		background.draw(g, 0,0, Graphics.LEFT | Graphics.TOP);
		selectImages[selected].draw(g, selectImagePositions[selected][0], selectImagePositions[selected][1], Graphics.LEFT | Graphics.TOP);

		// Screen coordinates follow the fixed draw point 69,203 plus the current offsets.
		playerView.screenX = Game.clampToScreen(69 + Game.offsetX);
		playerView.screenY = Game.clampToScreen(203 + Game.offsetY);
		playerView.drawAt(g, 69,203);
		playerView.update();

		input.paintHud(g);
	}

	public final void load()
	{
		updateSlots();
		needsLoad = false;

		// Slot index maps to type 10, 13, 11, 12, so slot 1 is type 13.
		npcs[0] = createNpc((short)10);
		npcs[1] = createNpc((short)13);
		npcs[2] = createNpc((short)11);
		npcs[3] = createNpc((short)12);

		// 载入资源
		Game.freeStageAssets();

		// 加载场景图片
		stageImages = new Sprite[12];
		for (int i=0; i<stageImages.length; ++i)
		{
			stageImages[i] = Game.loadSprite("stage" + i + ".png");
		}

		// 背景、选择框和选择项标题
		background = Game.loadSprite("tbackgroup.png");
		selectImages = new Sprite[4];
		for (int i=0; i<selectImages.length; ++i)
		{
			selectImages[i] = Game.loadSprite("tselect" + i + ".png");
		}

		wordSelect = Game.loadSprite("twordselect.png");

		placeLabel = Game.loadSprite("tplacelable.png");
		placeLabel2 = Game.loadSprite("tplacelable2.png");

		// NPC
		npcWords = new Sprite[9];
		for (int i=0; i<npcWords.length; ++i)
		{
			// Slot 8 shares the sprite of slot 6 instead of loading its own file.
			if (i==8)
				npcWords[i] = npcWords[6];
			else
				npcWords[i] = Game.loadSprite("tnpcword" + i + ".png");
		}
		npcNames = new Sprite[8];
		for (int i=0; i<npcNames.length; ++i)
		{
			npcNames[i] = Game.loadSprite("tnpcname" + i + ".png");
		}

		if (Game.playerAnim == null)
			Game.playerAnim = new Animation("player");
		playerView = new Entity();
		playerView.setAnimation(Game.playerAnim);
		playerView.setFrame(1);
		
		Game.menuPanel.placeLabel = Game.loadSprite("pplacerect.png");
		Game.menuPanel.placePhoto = Game.loadSprite("pplacephoto.png");
		Game.menuPanel.placeSelect = Game.loadSprite("pplaceselect.png");

		Game.menuPanel.itemBag.reset();
	}


	public final void unload()
	{
		npcs[0] = null;
		npcs[1] = null;
		npcs[2] = null;
		npcs[3] = null;
		stageImages = null;
		background = null;
		selectImages = null;
		wordSelect = null;
		placeLabel = null;
		placeLabel2 = null;
		npcWords = null;
		npcNames = null;
		playerView = null;
		Game.menuPanel.placeLabel = null;
		Game.menuPanel.placePhoto = null;
		Game.menuPanel.placeSelect = null;
	}

	private static Actor createNpc(short type)
	{
		return new Actor(0,0, type, null);
	}

	private void updateSlots()
	{
		// During the intro all slots start disabled, and render re-enables them one at a time.
		if (introActive)
		{
			introStep = 0;
			for (int i=0; i<slotEnabled.length; i++)
				slotEnabled[i] = false;
			return;
		}
		for (int i=0; i<slotEnabled.length; i++)
			slotEnabled[i] = true;
	}

	public final void startIntro()
	{
		// Forces a reload so updateSlots resets the slots for the intro.
		needsLoad = true;
		introActive = true;
	}

	/**
	 * Only the intro flag is saved. The selection is not kept.
	 */
	public final void save(DataOutputStream outStream) throws java.lang.Exception
	{
		outStream.writeBoolean(introActive);
	}

	public final void restore(DataInputStream inputStream) throws java.lang.Exception
	{
		introActive = inputStream.readBoolean();
		// like startIntro: the reload resets the slots (and the intro's step) for the restored flag
		needsLoad = true;
	}

}
