/*
 * Runs the in-game screen: paint dispatches on super.state to the pause menu (0), the level (1),
 * help (2), a dialog (8), the menu panel (16) or loading (19), and setState switches between these
 * states. enter(1) builds a level. It loads animations and the stage, then loadMap reads
 * /res/map<levelId>.map into Game.tileIds and Game.tileFlags, turns marker bytes into spawned
 * objects and entrance positions, and loads the background, the enemy images and the camera. On
 * each level frame, renderGame first handles fades, death and the opening flash. It then runs
 * input, drops, partner, player and enemies, prunes finished entities, scrolls the view and draws
 * the layers back to front. Nearly all shared state lives in static fields of Game, ItemTable and
 * PlayerState, and leave(0) clears the per-level part of it.
 */
import javax.microedition.lcdui.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 游戏主屏幕
 * 负责游戏内容的执行展示 场景(地图)、精灵(玩家/怪物/npc/道具等)管理
 */
public final class GameScreen2 extends Screen {
   /**
    * Highlighted row of the pause menu that renderMenu draws with four rows. setState(0) puts it
    * back on 0, and renderHelp sets it to 2 after that call, so the menu reopens on the help row.
    */
   public int menuRow = 0;
   /**
    * Front layer rows. loadLevelBackground assigns them only for levels 0, 5, 8, 48, 49, 9 and 41.
    * leave(0) sets the field back to null, so after a leave(0) a level that assigns none has no
    * front rows to draw.
    */
   public int[][] frontLayers = null;
   /**
    * Vertical parallax offset that updateAndDrawLayers computes for each background row and
    * drawLayerEntry adds to that row's y. renderGame also counts frames in it for levels 14 and
    * 34.
    */
   public int count = 0;
   /**
    * Images for the background layer rows, index for index with backLayers. Rows in mode 1 draw
    * the layer decorations from sprites instead, which is why slot 2 stays empty for levels 0, 5,
    * 8, 48, 49, 9 and 41. leave(0) replaces the array.
    */
   public Sprite[] backImages = new Sprite[20];
   /**
    * Reset to 0 at the start of every leave call, mode -1 included.
    */
   public int enemyCount = 0;
   /**
    * One-shot guard for the exit event that renderGame places in levels 76, 14 and 34. leave(0)
    * clears it, so the next visit to the level can place the exit again.
    */
   public boolean exitSpawned = false;
   /**
    * Focus y position in fixed point, captured at the start of renderGame and by centerCamera.
    * scrollCamera measures this frame's vertical movement against it, and updatePlayer compares
    * the player's lastPosY with it to grow comboCount.
    */
   public static int cameraY;
   /**
    * 当前加载图像
    */
   public Sprite stageTitleImage = null;
   /**
    * enter(1) loads this only when the level's world is 6. paintHud then draws it in place of the
    * stage number.
    */
   public Sprite stageInImage = null;
   /**
    * 当前场景图标
    */
   public int iconIndex = 0;
   /**
    * Image cache of 120 slots. Map tile ids, marker-specific decoration images and column 4 of the
    * decor tables all index it. loadMap fills a slot the first time it is needed, so repeated ids
    * share one image. leave(0) replaces the array, dropping every cached image.
    */
   public Sprite[] sprites = new Sprite[120];
   /**
    * enter(1) sets this to true. While it is true, updatePlayer passes the focus to updateActor.
    * While it is false, only updatePartner does, and only when a partner exists.
    */
   public static boolean autoMode = false;
   /**
    * Frame of the dialog slide-in in renderDialog. Values 0 to 3 animate the frame, and anything
    * above 3 draws the dialog box itself.
    */
   public int slideFrame = 0;

   /**
    * Each call advances Game.messageTimer, so the text alternates between red and white
    * every frame and the message clears itself after 16 calls (counter above 15).
    */
   private static void drawMessage(Graphics graphics) {
		Game.messageTimer++;
		if (Game.messageTimer % 2 == 0)
			graphics.setColor(250, 70, 70);
		else
			graphics.setColor(250, 255, 255);
		String s = null;
		// Only ids 50, 56 and 57 get text here. For id 50 with messageValue 30 the text reads 经验
		// +30. Every other id leaves s null.
		switch (Game.messageId) {
		case 50:
			s = "经验" + " +" + Game.messageValue;
			break;

		case 56:
			s = "能量不足";
			break;

		case 57:
			s = "技能正在冷却中";
			break;
		}
		// Ids 52 and 53 go through Game.drawText at 65, 48 on even counts only, so they blink. Id
		// 54 draws nothing. Every other id is drawn centred at x 120 with its bottom at 220 minus
		// the counter, so it rises one pixel per call: count 1 puts it at 219 and count 16 at 204.
		if (Game.messageId == 52 || Game.messageId == 53) {
			if (Game.messageTimer % 2 == 0)
				Game
						.drawText(graphics, s, 65, 48, 20,
								16777215, 144872);
		} else if (Game.messageId != 54)
			graphics.drawString(s, 120, 320 - Game.messageTimer - 100, 33);
		if (Game.messageTimer > 15) {
			Game.showMessage = false;
			Game.messageTimer = 0;
		}
	}

   
	/**
	 * Draws the characters array first, skipping empty slots and those in phase -2, then the
	 * actors listed in normalIndices. The second loop runs over normalCount entries and resolves
	 * each through actorSlots, so a slot that compactEntities has set to -1 is skipped rather than
	 * drawn.
	 */
	private void drawItems(Graphics graphics) {
		for (int i = 0; i < Game.characters.length; i++) {
			if (Game.characters[i] != null && Game.characters[i].phase != -2)
				Game.characters[i].draw(graphics);
		}
		for (int i = 0; i < Game.normalCount; i++) {
			if (Game.actorSlots[Game.normalIndices[i]] != -1)
				drawSprite(graphics, Game.actorSlots[Game.normalIndices[i]]);
		}

	}

	
	/**
	 * Draws the full-screen flash once the player, in phase 22, has a timer more than two ticks
	 * past column 2 of its current frame row. It then draws the actors listed in bigIndices,
	 * treating their actorSlots entries the way drawItems does.
	 */
	private void drawEffects(Graphics graphics) {
		if (Game.player.phase == 22
				&& Game.player.timer > Game.player.frameTable[Game.player.frameIndex][2] + 2)
			Game.flashOverlay.drawAt(graphics, 120, 160);
		for (int i = 0; i < Game.bigCount; i++)
			if (Game.actorSlots[Game.bigIndices[i]] != -1)
				drawSprite(graphics, Game.actorSlots[Game.bigIndices[i]]);

	}

   
	/**
	 * Draws actor i, an index into Game.actors. Every phase draws the body. Phases other than -1
	 * also draw the front part when the actor is visible, and for kind 38 even while Game.isHidden
	 * reports it hidden.
	 */
	private void drawSprite(Graphics graphics, int i) {
		if (Game.actors[i] == null)
			return;
		switch (Game.actors[i].phase) {
		case -1:
			Game.actors[i].draw(graphics);
			break;

		default:
			Game.actors[i].draw(graphics);
			if (Game.actors[i].visible && (!Game.isHidden(Game.actors[i]) || Game.actors[i].kind == 38))
				Game.actors[i].drawFront(graphics);
			break;
		}
	}

   
	/**
	 * Draws the enemies named by enemyIndices, then those named by effectIndices; both index
	 * Game.enemies. Each loop walks its index array until it has met as many live entries as
	 * enemyDrawCount or effectCount gives. Holes marked -1 are skipped, and the tail after the
	 * last live entry is not scanned.
	 */
	private static void drawSprites(Graphics graphics) {
		int drawn = 0;
		Enemy enemy = null;
		if (Game.enemyDrawCount > 0) {
			for (int i = 0; i < Game.enemyIndices.length; i++) {
				if (Game.enemyIndices[i] != -1)
					enemy = Game.enemies[Game.enemyIndices[i]];
				else
					enemy = null;
				if (enemy != null) {
					switch (enemy.kind) {
					case 11:
					case 12:
						// Kinds 11 and 12 are culled against this rectangle, with the view position
						// scaled by 128. For example, viewX 2 gives x 256. The width and height
						// are 30720 and 40960.
						int view[] = { Game.viewX * 128, Game.viewY * 128, 480 * 64,
								640 * 64 };
						int bounds[] = enemy.hitBox(0, true, true);
						if (Entity.overlaps(bounds, view))
							enemy.draw(graphics);
						break;

					default:
						enemy.draw(graphics);
						break;
					}
					// Counted whether or not the culling test drew it, so the early exit still
					// matches enemyDrawCount.
					drawn++;
				}
				if (drawn >= Game.enemyDrawCount)
					break;
			}

		}
		// The same early-exit scan over effectIndices, but with no culling, so every live entry
		// draws.
		if (Game.effectCount > 0) {
			drawn = 0;
			for (int k = 0; k < Game.effectIndices.length; k++) {
				if (Game.effectIndices[k] != -1)
					enemy = Game.enemies[Game.effectIndices[k]];
				else
					enemy = null;
				if (enemy != null) {
					enemy.draw(graphics);
					drawn++;
				}
				if (drawn >= Game.effectCount)
					break;
			}

		}
	}

   
	/**
	 * Handles this frame's keys and returns true when renderGame must stop the frame here. The
	 * checks run in priority order and the first match wins: key 18 opens the pause menu, key 17
	 * the menu panel, key 0 swaps the active slot and key 16 toggles the pet. After those, the
	 * confirm keys skip the intro, step a running script or take the pending exit. Branches that
	 * change state fall through to the final return of true.
	 */
	private boolean updateInput() {
		// With no key in the snapshot nothing can match, and the frame goes on.
		if (super.gameScreen.keyStateSnapshot == 0)
			return false;
		boolean handled = false;
		// setState(0) switches to the pause menu, and the chain then ends by returning true.
		if (isKeyHeld((byte) 18))
			setState((byte) 0);
		else if (Game.player.phase == Game.stateTable[Game.stageIndex][1] &&
				isKeyHeld((byte) 17)) {
			// Key 17 works only while the player's phase equals column 1 of stateTable for the
			// current stageIndex, which enter(1) sets to 1. The panel opens in mode 0.
			Game.menuPanel.setMode(0);
			setState((byte) 16);
		} else if ((Game.player.phase == Game.stateTable[Game.stageIndex][1]
				|| Game.player.phase == Game.stateTable[Game.stageIndex][0]) &&
				isKeyPressed((byte) 0)) {
			// Key 0 flips activeSlot between the two hands, 0 and 1, and paintHud then slides the
			// slot panels to match.
			if (Game.activeSlot == 0)
				Game.activeSlot = 1;
			else
				Game.activeSlot = 0;
			return true;
		} else if (isKeyPressed((byte) 16)
				&& (Game.player.phase == 1 || Game.player.phase == 26)
				&& Game.stageArg != -1) {
			// Toggling the pet returns false, so the rest of the frame still runs.
			Game.togglePet();
			return handled;
		} else if (!isKeyHeld(GameScreen.confirmKeys))
			return handled;
		else if (Game.skipIntro) {
			// While the intro can be skipped, confirm marks it done instead of taking an exit.
			Game.introDone = true;
			return true;
		} else if (Game.scriptActive) {
			// A running script first re-checks its quest. When countQuestsAbove(0) reports 0 for
			// the selected kind, the script drops its step, otherwise it adds the step, and
			// rollItem then runs with this screen.
			GameLogic.selectKind(Game.script.kind);
			if (GameLogic.countQuestsAbove(0) == 0)
				Game.script.removeStepIfPresent();
			else
				Game.script.addStepIfAbsent();
			Game.script.rollItem(this);
			return true;
		} else {
			// Confirm takes an exit only when pendingExit[0] is 1. pendingExit[1] is the exit
			// number compared below and passed to exitInfo.
			if (Game.pendingExit[0] != 1)
				return handled;
			// Achievement 21 needs an exit other than the entrance the player came in by. It also
			// requires being outside the tutorial with Game.busy false.
			if (!Game.achievements[21] && !Game.isTutorial()
					&& Game.pendingExit[1] != Game.entrance && !Game.busy)
				Game.unlockAchievement((byte) 21);
			// Exit 4 of levels 10, 13, 24, 48 and 53 each marks its own entry of collected (2, 3,
			// 0, 1 and 4 in that order). The whole array is re-checked on each such exit, and
			// achievement 22 unlocks once every entry is true.
			if (!Game.achievements[22] && !Game.isTutorial() && Game.pendingExit[1] == 4) {
				switch (Game.levelId) {
				case 10:
					Game.collected[2] = true;
					break;

				case 13:
					Game.collected[3] = true;
					break;

				case 24:
					Game.collected[0] = true;
					break;

				case 48:
					Game.collected[1] = true;
					break;

				case 53:
					Game.collected[4] = true;
					break;
				}
				boolean allCollected = true;
				for (int i = 0; i < Game.collected.length; i++)
					if (!Game.collected[i])
						allCollected = false;

				if(allCollected) {
					Game.unlockAchievement((byte) 22);
				}
			}
			int move[];
			// exitInfo gives {target map, entrance}. The target waits in exitTarget, and the
			// entrance is the value loadMap later matches against the entrance markers to place
			// the player. mapTransition then makes renderGame play the fade.
			Game.exitTarget = (byte) (move = Game.exitInfo(Game.levelId, Game.pendingExit[1]))[0];
			Game.entrance = move[1];
			Game.mapTransition = true;
			// Counts moves up to 25. The next move unlocks 15, restarts the count at 1 and
			// sets itemValues 147 and 148 to 1000.
			if (Game.exitCount < 25)
				Game.exitCount++;
			else {
				if (!Game.achievements[15])
					Game.unlockAchievement((byte) 15);
				Game.exitCount = 1;
				Game.menuPanel.itemValues.setValue(147, 1000);
				Game.menuPanel.itemValues.setValue(148, 1000);
			}
		}
		// Reached by the key 18, key 17 and exit branches, so each of them ends the frame.
		handled = true;
		return handled;
	}

  
   /**
    * Acts only when the in-game screen is current. It makes paint show the press-any-key screen
    * and stops the music, and paint resumes the music on the next key if musicOn is set.
    */
   public final void pause() {
      if(super.gameScreen.currentState == super.gameScreen.inGameScreen) {
         Game.waitingForKey = true;
         if(Game.music != null) {
            Game.music.stop();
         }
      }

   }

  
   /**
    * Mode 1 builds the level named by Game.levelId, and mode 19 moves to nextMap and saves. Mode 0
    * and every other value do nothing here.
    */
   public final void enter(byte mode) {
      switch(mode) {
      case 0:
         return;
      case 1:

         // Runs a collection before the caches are cleared and the new level's images load.
         System.gc();
         Game.clearCaches();
         // iconIndex takes the world number. Only world 6 needs the stageIn image that paintHud
         // shows in place of that number.
         if((this.iconIndex = Game.getWorld(Game.levelId)) == 6) {
            this.stageInImage = Game.loadSprite("stageIn.png");
         }

         // The title image is chosen by world, so all levels of one world share it.
         this.stageTitleImage = Game.loadSprite("stage" + Game.getWorld(Game.levelId) + ".png");
         Game.busy = false;
         Game.lastRoom = Game.room;
         // World 2 uses the playerblack animation and the other worlds use player. The unused one
         // is set to null each time, so only one player animation is held, and each is built only
         // when its field is null.
         if(Game.getWorld(Game.levelId) == 2) {
            Game.player.animation = null;
            Game.playerAnim = null;
            if(Game.blackAnim == null) {
               Game.blackAnim = new Animation("playerblack");
            }

            Game.player.setAnimation(Game.blackAnim);
         } else {
            Game.player.animation = null;
            Game.blackAnim = null;
            if(Game.playerAnim == null) {
               Game.playerAnim = new Animation("player");
            }

            Game.player.setAnimation(Game.playerAnim);
         }

		 // loadStage runs before the focus, the tutorial entities and the level objects are set up
		 // below.
		 Game.loadStage(Game.levelId);
		
         Game.focus = Game.player;
         // With autoMode true, updatePlayer, not updatePartner, passes the focus to updateActor.
         autoMode = true;

         // The tutorial adds arrow and button entities, each with a freshly built animation.
         if(Game.isTutorial()) {
            Game.arrowAnim = new Animation("arrow");
            Game.arrowSprite = new Entity();
            Game.arrowSprite.setAnimation(Game.arrowAnim);
            Game.buttonAnim = new Animation("button");
            Game.buttonSprite = new Entity();
            Game.buttonSprite.setAnimation(Game.buttonAnim);
         }

         Game.cursor = new Entity();
         Game.cursor.setAnimation(Game.cursorAnims[0]);
         Game.resetWorld();

         // The rob entity and its animation are rebuilt on every level load, before configure
         // receives stageArg.
         Game.robAnim = new Animation("rob");
         Game.robSprite = new Entity();
         Game.robSprite.setAnimation(Game.robAnim);
         Game.configure(Game.stageArg);
         // Every extra entity shares the single extraAnim animation.
         for(int i = 0; i < Game.extras.length; i++) {
            Game.extras[i] = new Entity();
            Game.extras[i].setAnimation(Game.extraAnim);
         }

         // stageIndex selects the stateTable row whose phases updateInput tests for keys 17 and 0.
         Game.stageIndex = 1;
         Game.player.direction = 0;
         // Direction 0 and state 1 are set before loadMap, whose entrance markers may then
         // overwrite the player's position and direction.
         Game.player.setState((byte)1);
         // Full load: event animations, map file, background, enemy images and camera, in the
         // order loadMap runs them.
         loadMap(false);
         // Levels 9, 14, 19, 34, 39, 40 and 41 get backboss.mid, and every other level gets
         // back.mid.
         switch(Game.levelId) {
         case 9:
         case 14:
         case 19:
         case 34:
         case 39:
         case 40:
         case 41:
        	 Game.music = new MusicPlayer("/res/backboss.mid");
        	 break;
         	default:
         		Game.music = new MusicPlayer("/res/back.mid");
         		break;
         }
		 Game.setBgm(-1);
         // The camera starts on the player, and centerCamera then clamps the view to the scroll
         // limits that loadMap has just set.
         Game.camera.posX = Game.player.posX;
         Game.camera.posY = Game.player.posY;
         centerCamera(Game.player);
         // renderGame sends phase 45 (0x2d) to renderPaused, which draws the level and runs
         // updatePlayer but skips updateInput, the enemies and scrolling.
         Game.player.setState((byte)45);
         // Rebuilt after loadMap, so the index lists include the enemies that the markers and
         // loadEnemySprites spawned.
         Game.rebuildEnemyIndices();
         // Water images load only for the levels hasWater lists, and renderBackground reads them
         // only on those levels.
         if(hasWater()) {
        	super.gameScreen.waterImages = new Sprite[3];
        	super.gameScreen.waterImages[0] = Game.loadSprite("water1.png");
        	super.gameScreen.waterImages[1] = Game.loadSprite("water2.png");
        	super.gameScreen.waterImages[2] = Game.loadSprite("water3.png");
         }

         System.gc();

         return;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      default:
         break;
      case 19:
         // Mode 19 switches the level to nextMap and starts backtown.mid with both bgm ids reset
         // to -1. It then resets the menu panel and saves.
         Game.levelId = Game.nextMap;
         Game.music = new MusicPlayer("/res/backtown.mid");
         Game.bgmId = -1;
         Game.bgmVariant = -1;
         Game.setBgm(-1);
         Game.menuPanel.reset();
         GameScreen.saveGame();
      }

   }

   /**
    * True for levels 14, 25, 29, 64, 68 and 69, the levels enter(1) loads water images for and
    * renderBackground animates.
    */
   private static boolean hasWater()
   {
	   boolean result = false;
	   switch(Game.levelId) {
	   case 14:
	   case 25:
	   case 29:
	   case 64:
	   case 68:
	   case 69:
		   result = true;
	   		break;
	   }
	   return result;
   }
  
   /**
    * Loads enemy<id> into enemyAnimations[id] unless that slot is already filled, so repeated
    * fighters of one kind share one animation.
    */
   private static void loadEnemyImage(byte id) {
      if(Game.enemyAnimations[id] != null) {
         return;
      }

         Game.enemyAnimations[id] = new Animation("enemy" + id);
   }

   public int position = 0;
   /**
    * backLayers holds the background layer rows described at loadLevelBackground. frontLayers uses the
    * first five of those columns and is drawn by the same code with front set.
    * Stays null until assigned elsewhere. Any use before then must allow for null.
    */
   public int[][] backLayers = null;
   public int frame = 0;

   // Returns the level of the fighters of the given kind in the current map, or 0 when the map has none of that kind.
   public final int fighterLevel(short kind) {
      // Each kind loads the same enemy image in every map that places it (20→2, 23→11, 24→3,
      // 25→6, 33→8, and so on), and kind 19 also loads 11. Keep that pairing when adding a map,
      // or one kind would show different images depending on the map it is placed in.
      switch(Game.levelId) {
      // Map 0 puts kinds 19, 20 and 23 at level 1.
      case 0:
         switch(kind) {
         case 19:
            // The image is loaded as a side effect before the level is returned, so even a call
            // made only to learn the level changes the loaded image. A kind that matches
            // nothing loads nothing.
            loadEnemyImage((byte)11);
            return 1;
         case 20:
            loadEnemyImage((byte)2);
            return 1;
         case 23:
            loadEnemyImage((byte)11);
            return 1;
         }
         break;
      // Maps 1, 10, 11, 26, 51, 52 and 53 to 56 all use kinds 25 and 33, at levels 2, 11, 12, 13,
      // 14, 15 and 21 to 24.
      case 1:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 2;
         case 33:
            loadEnemyImage((byte)8);
            return 2;
         }
         break;
      case 2:
         switch(kind) {
         // Kind 26 gets level 2 here, the map's own id. Map 4 does the
         // same with kinds 20 and 24.
         case 26:
            loadEnemyImage((byte)10);
            return 2;
         }
         break;
      // Maps 3, 30 to 33, 50 and 59 to 63 place kinds 22, 27 and 32, and each map gives all three
      // the same level (map 3 gives 5).
      case 3:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 5;
         case 27:
            loadEnemyImage((byte)18);
            return 5;
         case 32:
            loadEnemyImage((byte)17);
            return 5;
         }
         break;
      // Maps 4, 12, 13, 20 to 24, 35, 57 and 58 use kinds 20 and 24. Maps 20 to 24 give levels 1
      // to 5 in order.
      case 4:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 4;
         case 24:
            loadEnemyImage((byte)3);
            return 4;
         }
         break;
      // Maps 5, 8, 48 and 49 use kinds 20 and 23, at levels 6, 7, 8 and 9.
      case 5:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 6;
         case 23:
            loadEnemyImage((byte)11);
            return 6;
         }
         break;
      // Map 7 places only kind 28, at level 2.
      case 7:
         switch(kind) {
         case 28:
            loadEnemyImage((byte)4);
            return 2;
         }
         break;
      case 8:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 7;
         case 23:
            loadEnemyImage((byte)11);
            return 7;
         }
         break;
      case 10:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 11;
         case 33:
            loadEnemyImage((byte)8);
            return 11;
         }
         break;
      case 11:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 12;
         case 33:
            loadEnemyImage((byte)8);
            return 12;
         }
         break;
      case 12:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 16;
         case 24:
            loadEnemyImage((byte)3);
            return 16;
         }
         break;
      case 13:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 17;
         case 24:
            loadEnemyImage((byte)3);
            return 17;
         }
         break;
      // Maps 15 to 18, 66, 67, 73, 74 and 81 to 83 use kinds 21 and 30. Map 15 gives level 2.
      case 15:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 2;
         case 30:
            loadEnemyImage((byte)5);
            return 2;
         }
         break;
      case 16:
         switch(kind) {
         // Maps 16, 17 and 18 share their levels (36, 37, 38) with maps 81, 82 and 83. Maps
         // 66/73 and 67/74 are paired the same way.
         case 21:
            loadEnemyImage((byte)9);
            return 36;
         case 30:
            loadEnemyImage((byte)5);
            return 36;
         }
         break;
      case 17:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 37;
         case 30:
            loadEnemyImage((byte)5);
            return 37;
         }
         break;
      case 18:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 38;
         case 30:
            loadEnemyImage((byte)5);
            return 38;
         }
         break;
      case 20:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 1;
         case 24:
            loadEnemyImage((byte)3);
            return 1;
         }
         break;
      case 21:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 2;
         case 24:
            loadEnemyImage((byte)3);
            return 2;
         }
         break;
      case 22:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 3;
         case 24:
            loadEnemyImage((byte)3);
            return 3;
         }
         break;
      case 23:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 4;
         case 24:
            loadEnemyImage((byte)3);
            return 4;
         }
         break;
      case 24:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 5;
         case 24:
            loadEnemyImage((byte)3);
            return 5;
         }
         break;
      // Maps 25, 29, 68 and 69 use kinds 29 and 34 at levels 41 to 44. Maps 36, 37, 38 and 75 give
      // those same levels to kinds 26 and 30.
      case 25:
         switch(kind) {
         case 29:
            loadEnemyImage((byte)1);
            return 41;
         case 34:
            loadEnemyImage((byte)7);
            return 41;
         }
         break;
      case 26:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 13;
         case 33:
            loadEnemyImage((byte)8);
            return 13;
         }
         break;
      // Maps 27, 28 and 70 to 72 use kinds 28 and 34, at levels 31 to 35.
      case 27:
         switch(kind) {
         case 28:
            loadEnemyImage((byte)4);
            return 31;
         case 34:
            loadEnemyImage((byte)7);
            return 31;
         }
         break;
      case 28:
         switch(kind) {
         case 28:
            loadEnemyImage((byte)4);
            return 32;
         case 34:
            loadEnemyImage((byte)7);
            return 32;
         }
         break;
      case 29:
         switch(kind) {
         case 29:
            loadEnemyImage((byte)1);
            return 42;
         case 34:
            loadEnemyImage((byte)7);
            return 42;
         }
         break;
      case 30:
         switch(kind) {
         // Maps 30 and 59 give the same level, as do the pairs 31/60, 32/61, 33/62 and 50/63.
         // Changing one level without its partner makes the two maps diverge.
         case 22:
            loadEnemyImage((byte)0);
            return 26;
         case 27:
            loadEnemyImage((byte)18);
            return 26;
         case 32:
            loadEnemyImage((byte)17);
            return 26;
         }
         break;
      case 31:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 27;
         case 27:
            loadEnemyImage((byte)18);
            return 27;
         case 32:
            loadEnemyImage((byte)17);
            return 27;
         }
         break;
      case 32:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 28;
         case 27:
            loadEnemyImage((byte)18);
            return 28;
         case 32:
            loadEnemyImage((byte)17);
            return 28;
         }
         break;
      case 33:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 29;
         case 27:
            loadEnemyImage((byte)18);
            return 29;
         case 32:
            loadEnemyImage((byte)17);
            return 29;
         }
         break;
      case 35:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 18;
         case 24:
            loadEnemyImage((byte)3);
            return 18;
         }
         break;
      case 36:
         switch(kind) {
         case 26:
            loadEnemyImage((byte)10);
            return 41;
         case 30:
            loadEnemyImage((byte)5);
            return 41;
         }
         break;
      case 37:
         switch(kind) {
         case 26:
            loadEnemyImage((byte)10);
            return 42;
         case 30:
            loadEnemyImage((byte)5);
            return 42;
         }
         break;
      case 38:
         switch(kind) {
         case 26:
            loadEnemyImage((byte)10);
            return 43;
         case 30:
            loadEnemyImage((byte)5);
            return 43;
         }
         break;
      case 48:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 8;
         case 23:
            loadEnemyImage((byte)11);
            return 8;
         }
         break;
      case 49:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 9;
         case 23:
            loadEnemyImage((byte)11);
            return 9;
         }
         break;
      case 50:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 30;
         case 27:
            loadEnemyImage((byte)18);
            return 30;
         case 32:
            loadEnemyImage((byte)17);
            return 30;
         }
         break;
      case 51:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 14;
         case 33:
            loadEnemyImage((byte)8);
            return 14;
         }
         break;
      case 52:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 15;
         case 33:
            loadEnemyImage((byte)8);
            return 15;
         }
         break;
      case 53:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 21;
         case 33:
            loadEnemyImage((byte)8);
            return 21;
         }
         break;
      case 54:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 22;
         case 33:
            loadEnemyImage((byte)8);
            return 22;
         }
         break;
      case 55:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 23;
         case 33:
            loadEnemyImage((byte)8);
            return 23;
         }
         break;
      case 56:
         switch(kind) {
         case 25:
            loadEnemyImage((byte)6);
            return 24;
         case 33:
            loadEnemyImage((byte)8);
            return 24;
         }
         break;
      case 57:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 19;
         case 24:
            loadEnemyImage((byte)3);
            return 19;
         }
         break;
      case 58:
         switch(kind) {
         case 20:
            loadEnemyImage((byte)2);
            return 20;
         case 24:
            loadEnemyImage((byte)3);
            return 20;
         }
         break;
      case 59:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 26;
         case 27:
            loadEnemyImage((byte)18);
            return 26;
         case 32:
            loadEnemyImage((byte)17);
            return 26;
         }
         break;
      case 60:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 27;
         case 27:
            loadEnemyImage((byte)18);
            return 27;
         case 32:
            loadEnemyImage((byte)17);
            return 27;
         }
         break;
      case 61:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 28;
         case 27:
            loadEnemyImage((byte)18);
            return 28;
         case 32:
            loadEnemyImage((byte)17);
            return 28;
         }
         break;
      case 62:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 29;
         case 27:
            loadEnemyImage((byte)18);
            return 29;
         case 32:
            loadEnemyImage((byte)17);
            return 29;
         }
         break;
      case 63:
         switch(kind) {
         case 22:
            loadEnemyImage((byte)0);
            return 30;
         case 27:
            loadEnemyImage((byte)18);
            return 30;
         case 32:
            loadEnemyImage((byte)17);
            return 30;
         }
         break;
      case 66:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 39;
         case 30:
            loadEnemyImage((byte)5);
            return 39;
         }
         break;
      case 67:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 40;
         case 30:
            loadEnemyImage((byte)5);
            return 40;
         }
         break;
      case 68:
         switch(kind) {
         case 29:
            loadEnemyImage((byte)1);
            return 43;
         case 34:
            loadEnemyImage((byte)7);
            return 43;
         }
         break;
      case 69:
         switch(kind) {
         case 29:
            loadEnemyImage((byte)1);
            return 44;
         case 34:
            loadEnemyImage((byte)7);
            return 44;
         }
         break;
      case 70:
         switch(kind) {
         case 28:
            loadEnemyImage((byte)4);
            return 33;
         case 34:
            loadEnemyImage((byte)7);
            return 33;
         }
         break;
      case 71:
         switch(kind) {
         case 28:
            loadEnemyImage((byte)4);
            return 34;
         case 34:
            loadEnemyImage((byte)7);
            return 34;
         }
         break;
      case 72:
         switch(kind) {
         case 28:
            loadEnemyImage((byte)4);
            return 35;
         case 34:
            loadEnemyImage((byte)7);
            return 35;
         }
         break;
      case 73:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 39;
         case 30:
            loadEnemyImage((byte)5);
            return 39;
         }
         break;
      case 74:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 40;
         case 30:
            loadEnemyImage((byte)5);
            return 40;
         }
         break;
      case 75:
         switch(kind) {
         case 26:
            loadEnemyImage((byte)10);
            return 44;
         case 30:
            loadEnemyImage((byte)5);
            return 44;
         }
         break;
      case 76:
         // Map 76 is the only one whose level is computed, not fixed. If ItemTable.level
         // plus Game.offset comes to 0, callers cannot tell the result from "kind not in this map".
         // The sum is read once per call, before the kind is examined.
         int level = ItemTable.level + Game.offset;
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return level;
         case 26:
            loadEnemyImage((byte)10);
            return level;
         case 28:
            loadEnemyImage((byte)4);
            return level;
         case 30:
            loadEnemyImage((byte)5);
            return level;
         // Unlike every other map, 76 accepts any kind. Unlisted kinds still return level but
         // load no image, so this inner switch never falls out to the final return.
         default:
            return level;
         }
      case 81:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 36;
         case 30:
            loadEnemyImage((byte)5);
            return 36;
         }
         break;
      case 82:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 37;
         case 30:
            loadEnemyImage((byte)5);
            return 37;
         }
         break;
      case 83:
         switch(kind) {
         case 21:
            loadEnemyImage((byte)9);
            return 38;
         case 30:
            loadEnemyImage((byte)5);
            return 38;
         }
         break;
      default:
         break;
      }

      // Reached for every map not listed above and for kinds a listed map does not place. Here
      // 0 means "not in this map".
      return 0;
   }

   /**
    * Spawns a map-marker fighter with direction argument 2 and both boolean flags false.
    */
   private void spawnFighter(int x, int y, short kind) {
      // fighterLevel runs while the arguments are built, so the image is loaded and the level is fixed
      // from Game.levelId at this moment, before spawnEntity sees them.
      Game.spawnEntity(x, y, kind, (byte)2, false, false, this.fighterLevel(kind));
   }

   private void spawnFighterOffset(int x, int y, short kind) {
      // Same as spawnFighter, except x is shifted right by 15 and the direction argument is 0 instead of 2.
      // The level still comes from the kind and the current map.
      Game.spawnEntity(x + 15, y, kind, (byte)0, false, false, this.fighterLevel(kind));
   }
	/**
	 * Paint count since the combo counter appeared, from 0 to 2. renderOverlay uses it to slide
	 * the combo image in.
	 */
	public int bounceFrame = 0;
	/**
	 * x of the slot 1 panel. It starts at 183 and slot0PanelX at 215, the positions paintHud holds
	 * while activeSlot is 0.
	 */
	private int slot1PanelX = 183;

	/**
	 * Builds the level from /res/map<levelId>.map. The file holds a short width, a short height
	 * and one boolean, then width*height tile bytes row by row, then width*height flag bytes. With
	 * backgroundOnly true, only the background is rebuilt. After reading, the order matters: the
	 * scroll limits must be set before centerCamera, and markBlockedTiles runs after the actors
	 * exist and tileFlags is filled.
	 */
	private void loadMap( boolean backgroundOnly )
	{
		if ( backgroundOnly == true )
		{
			loadLevelBackground();
			return;
		}

		// Event animations for the world load before any marker byte is read.
		loadEventSprites();
		InputStream in = GameScreen2.class.getResourceAsStream( "/res/map" + String.valueOf( Game.levelId ) + ".map" );
		DataInputStream stream = new DataInputStream( in );

		try
		{
			// DataInputStream reads big-endian, so the first two bytes give the width in tiles and
			// the next two the height.
			Game.mapWidth = stream.readShort();
			Game.mapHeight = stream.readShort();
			// This boolean is read and discarded. Reading it keeps the tile bytes at the right
			// offset.
			stream.readBoolean();
			// Both grids are [row][column], height first, and new byte arrays start filled with 0.
			Game.tileFlags = new byte[Game.mapHeight][Game.mapWidth];
			Game.tileIds = new byte[Game.mapHeight][Game.mapWidth];

			// First layer: each byte is a tile image id or a marker that spawns an object
			for ( int row = 0; row < Game.mapHeight; ++row )
			{
				for ( int col = 0; col < Game.mapWidth; ++col )
				{
					byte tile = stream.readByte();
					// What a marker means depends on the world. After this switch, tile holds the
					// id to store: 0 is an empty cell that drawTileMap skips, and a byte that no
					// case claims is kept as an ordinary tile image.
					tileSwitch: switch ( Game.getWorld( Game.levelId ) )
					{
						case 1:
							switch ( tile )
							{
								case 40:
									// spawnSprite receives coordinates passed through
									// Game.toFixed, while spawnFighter and spawnEvent receive plain
									// pixel multiples of 24.
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 + 9 ), (byte)11, (byte)0, false );
									// Marker 40 stores tile 48 in its place, so the m1_48 image
									// draws under the spawned sprite.
									tile = 48;
									break tileSwitch;
								// Cases that end with a plain break land on the shared tile = 0
								// after this switch, which clears the cell.
								case 41:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 ), (byte)11, (byte)1, false );
									break;
								case 77:
									// Decoration marker. The marker id is both the image index
									// passed to addSprite and the sprites slot filled just below,
									// once per id however often the marker repeats.
									Game.addSprite( col * 24 - 10, row * 24 - 6, 43, 44, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 78:
									// Fighter kind 37 sits two rows below the marker row.
									spawnFighter( col * 24, ( row + 2 ) * 24, (short)37 );
									break;
								case 79:
									spawnFighter( col * 24 - 5, ( row + 1 ) * 24 + 8, (short)36 );
									break;
								case 80:
									// Event 42 is spawned with no argument array.
									Game.spawnEvent( col * 24, ( row + 1 ) * 24 + 12, (short)42, null );
									break;
								case 81:
									Game.addSprite( col * 24 - 24, row * 24 - 24, 76, 66, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 91:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									// Entrance marker. The int array passed with event 18 is the
									// entrance index, and the player is placed here only when
									// Game.entrance equals that index. The listed level ids place the
									// player without spawning the event, and use a y offset one
									// tile (24 px) lower than the default branch.
									switch ( Game.levelId )
									{
										case 12:
										case 20:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												// For a marker in row 5, y = 7*24 = 168. With a
												// spriteHeight of 30, posY is taken from 168 - 30 -
												// 25 = 113 before toFixed.
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								// Entrance 1 works like marker 91, except that level 4 is the one
								// that places the player without an event.
								case 92:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 4:
											if ( Game.entrance == 1 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
											if ( Game.entrance == 1 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								// Markers 93 and 94 put their event one column left of the marker,
								// since x comes from col - 1. They also turn the player to
								// direction 2, the one the left keys set. Level 24 places entrance
								// 2 without an event.
								case 93:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 24:
											if ( Game.entrance == 2 )
											{
												Game.player.direction = 2;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
											if ( Game.entrance == 2 )
											{
												Game.player.direction = 2;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								case 94:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.entrance == 3 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 95:
									Game.addSprite( col * 24 - 24, row * 24 - 24, 106, 58, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 97:
									Game.addSprite( col * 24 - 36, row * 24 + 15, 120, 24, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 98:
									// Markers 98 and 99 use addBackDecor instead of addSprite,
									// with the same large_m1 image naming and lazy load.
									Game.addBackDecor( col * 24 - 24, row * 24 - 84, 53, 174, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 99:
									Game.addBackDecor( col * 24, row * 24, 99, 114, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 100:
									// Markers 100 and 102 both spawn kind 20, and 101 and 103 both
									// spawn kind 24. Kind 24 sits 18 px higher than kind 20 for
									// the same marker row.
									spawnFighter( col * 24, ( row + 1 ) * 24 + 6, (short)20 );
									break;
								case 101:
									spawnFighter( col * 24, row * 24 + 12, (short)24 );
									break;
								case 102:
									spawnFighter( col * 24, ( row + 1 ) * 24 + 6, (short)20 );
									break;
								case 103:
									spawnFighter( col * 24, row * 24 + 12, (short)24 );
									break;
								case 104:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)52, null );
									break;
								case 105:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 2 ) * 24 + 6 ), (byte)12, (byte)2, false );
									break;
								case 106:
								{
									// Entrance 4 keeps the current direction and puts the player
									// at the marker cell itself, with y + 47 - spriteHeight. The
									// cell is cleared by the shared tile = 0.
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.entrance == 4 )
									{
										Game.player.posX = Game.toFixed( x );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 47 );
									}
									break;
								}
								case 107:
									Game.spawnEvent( col * 24, row * 24, (short)53, null );
									break;
								case 108:
									// Markers 108 to 119 spawn tiles. Each passes its own marker
									// id as the tile and its own two-value argument array.
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 2 } );
									break;
								case 109:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 5 } );
									break;
								case 110:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 3 } );
									break;
								case 111:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 4 } );
									break;
								case 112:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 4 } );
									break;
								case 113:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 4 } );
									break;
								case 114:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 7 } );
									break;
								case 115:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 11 } );
									break;
								case 116:
									// Markers 116 and 117 spawn event 51 with argument 1 and 0
									// respectively.
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 1 } );
									break;
								case 117:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 0 } );
									break;
								case 118:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 3 } );
									break;
								case 119:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 5 } );
									break;
								default:
									break tileSwitch;
							}

							tile = 0;
							break;
						// World 2 follows world 1's pattern: claimed markers are cleared by the
						// shared tile = 0, and unclaimed bytes stay as tiles through the labelled
						// default.
						case 2:
							switch ( tile )
							{
								case 11:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 + 1 ), (byte)11, (byte)0, false );
									break;
								case 36:
									spawnFighter( col * 24, row * 24, (short)22 );
									break;
								case 37:
									spawnFighter( col * 24, row * 24 + 6, (short)32 );
									break;
								case 38:
									spawnFighter( col * 24, row * 24 - 4, (short)27 );
									break;
								case 39:
									spawnFighter( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									break;
								case 40:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24 - 7, (short)42, null );
									break;
								case 42:
									spawnFighter( col * 24, ( row + 1 ) * 24 + 1, (short)37 );
									break;
								case 43:
								{
									// World 2 entrances place the player at x itself with y + 23 -
									// spriteHeight, where other worlds mostly use x + 27 and -25.
									// Markers 43 and 44 also put x one tile right of the marker
									// plus 10 px.
									int x = ( col + 1 ) * 24 + 10;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										// Levels 3, 34 and 59 place the player without spawning an
										// event. Both branches use the same player position.
										case 3:
										case 34:
										case 59:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								case 44:
								{
									int x = ( col + 1 ) * 24 + 10;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
									if ( Game.entrance == 1 )
									{
										Game.player.direction = 0;
										Game.player.posX = Game.toFixed( x );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 45:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.entrance == 2 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 46:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.entrance == 3 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
									}
									// Marker 46 ends with a plain break, which reaches the same
									// shared tile = 0 as the labelled breaks of the neighbouring
									// markers.
									break;
								}
								case 47:
									Game.spawnTile( col * 24, row * 24, tile, new int[]{ 2, 2 } );
									break;
								case 48:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 4 } );
									break;
								case 49:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 5 } );
									break;
								case 50:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 5 } );
									break;
								case 51:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 7 } );
									break;
								case 58:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 8 } );
									break;
								case 59:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 5 } );
									break;
								case 60:
									Game.spawnEvent( col * 24, row * 24, (short)51, new int[]{ 1 } );
									break;
								case 61:
									Game.spawnEvent( col * 24, row * 24, (short)51, new int[]{ 0 } );
									break;
								default:
									break tileSwitch;
							}

							tile = 0;
							break;
						// World 3 clears each marker inside its own case. Its inner default leaves
						// unclaimed bytes as tiles, since the outer break skips nothing else.
						case 3:
							switch ( tile )
							{
								case 14:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)0, false );
									tile = 0;
									break;
								case 15:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)2, false );
									tile = 0;
									break;
								case 26:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 ), (byte)11, (byte)1, false );
									tile = 0;
									break;
								case 27:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 ), (byte)11, (byte)3, false );
									tile = 0;
									break;
								case 40:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)42, null );
									tile = 0;
									break;
								case 42:
									spawnFighter( col * 24, ( row + 2 ) * 24 + 5, (short)37 );
									tile = 0;
									break;
								case 43:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)38 );
									tile = 0;
									break;
								case 44:
									spawnFighter( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									tile = 0;
									break;
								case 50:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										// Levels 16 and 81 place entrance 0 without an event, 1 px
										// above the base rather than 25.
										case 16:
										case 81:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break;
								}
								case 51:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
									if ( Game.entrance == 1 )
									{
										Game.player.direction = 0;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 52:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.entrance == 2 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 53:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.entrance == 3 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								// Kinds 30 and 21 here are the pair fighterLevel gives levels for
								// on maps 15 to 18, 66, 67, 73, 74 and 81 to 83.
								case 54:
									spawnFighter( col * 24, row * 24, (short)30 );
									tile = 0;
									break;
								case 55:
									spawnFighter( col * 24, row * 24, (short)21 );
									tile = 0;
									break;
								case 58:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 1 } );
									tile = 0;
									break;
								case 59:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 0 } );
									tile = 0;
									break;
								case 60:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)52, null );
									tile = 0;
									break;
								case 61:
									// Event 53 gets the argument array {8, 2} here, where worlds 1
									// and 4 pass null.
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)53, new int[]{ 8, 2 } );
									tile = 0;
									break;
								case 62:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 2, 5 } );
									tile = 0;
									break;
								case 63:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 2, 7 } );
									tile = 0;
									break;
								case 64:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 2, 5 } );
									tile = 0;
									break;
								case 65:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 2, 15 } );
									tile = 0;
									break;
								case 66:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 8, 4 } );
									tile = 0;
									break;
								case 67:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 8, 4 } );
									tile = 0;
									break;
								default:
									break;
							}
							break;
						// World 4 again relies on the shared tile = 0 after the switch, and the
						// labelled default keeps unclaimed bytes as tiles.
						case 4:
							switch ( tile )
							{
								case 39:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)0, false );
									break;
								case 49:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)2, false );
									break;
								case 59:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 ), (byte)11, (byte)1, false );
									break;
								case 64:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 1 } );
									break;
								case 65:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 0 } );
									break;
								case 69:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 1 ) * 24 ), (byte)11, (byte)3, false );
									break;
								case 70:
									Game.spawnEvent( col * 24, ( row + 2 ) * 24 - 3, (short)42, null );
									break;
								case 72:
									spawnFighter( col * 24, ( row + 2 ) * 24 + 5, (short)37 );
									break;
								case 73:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)38 );
									break;
								case 74:
									spawnFighter( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									break;
								case 79:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.entrance == 4 )
									{
										Game.player.posX = Game.toFixed( x );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 47 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 80:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										// Levels 1 and 10 place entrance 0 without an event.
										case 1:
										case 10:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								case 81:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
									if ( Game.entrance == 1 )
									{
										Game.player.direction = 0;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 82:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.entrance == 2 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 83:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.entrance == 3 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}
									break;
								}
								case 84:
									// Markers 84 and 86 both spawn kind 25, and 85 and 87 both
									// spawn kind 33, the pair fighterLevel handles for maps 1, 10,
									// 11, 26 and 51 to 56.
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)25 );
									break;
								case 85:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)33 );
									break;
								case 86:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)25 );
									break;
								case 87:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)33 );
									break;
								case 88:
									Game.spawnEvent( col * 24, row * 24, (short)52, null );
									break;
								case 89:
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 2 ) * 24 + 15 ), (byte)12, (byte)2, false );
									break;
								case 90:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 8 } );
									break;
								case 91:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 8 } );
									break;
								case 92:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 3 } );
									break;
								case 93:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 3 } );
									break;
								case 94:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 3 } );
									break;
								case 95:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 1 } );
									break;
								case 96:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 1, 12 } );
									break;
								case 97:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 3, 3 } );
									break;
								case 98:
									Game.spawnEvent( col * 24, row * 24, (short)53, null );
									break;
								case 99:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 3 } );
									break;
								case 100:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 3 } );
									break;
								case 101:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 4 } );
									break;
								case 108:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 5, 3 } );
									break;
								case 109:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 5, 2 } );
									break;
								default:
									break tileSwitch;
							}

							tile = 0;
							break;
						// In world 5 each case clears or replaces the tile itself, and the inner
						// default keeps the byte.
						case 5:
							switch ( tile )
							{
								case 31:
									// Marker 31 has no tile assignment, so its byte stays in the
									// cell as a tile and its m5 image is loaded below.
									Game.spawnSprite( Game.toFixed( col * 24 ), Game.toFixed( ( row + 2 ) * 24 ), (byte)11, (byte)0, false );
									break;
								case 48:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 1 } );
									tile = 0;
									break;
								case 49:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 0 } );
									tile = 0;
									break;
								case 70:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24 + 15, (short)42, null );
									tile = 0;
									break;
								case 71:
									spawnFighter( col * 24, ( row + 2 ) * 24, (short)37 );
									tile = 0;
									break;
								case 72:
									spawnFighter( col * 24, ( row + 2 ) * 24 + 7, (short)35 );
									tile = 0;
									break;
								case 73:
									Game.addSprite( col * 24, row * 24, 33, 30, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									// Decorations 73, 90 and 91 leave tile 2 in the cell instead
									// of 0, so that tile draws under them. Decorations 89 and 92
									// clear the cell.
									tile = 2;
									break;
								case 85:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										// Level 14 uses world 2's +23 offset, and levels 25, 27
										// and 64 use the -1 offset. Both groups skip the event,
										// and other levels spawn it.
										case 14:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
											}
											break;
										case 25:
										case 27:
										case 64:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break;
								}
								case 86:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
									if ( Game.entrance == 1 )
									{
										Game.player.direction = 0;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 87:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.entrance == 2 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 88:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.entrance == 3 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 89:
									Game.addSprite( col * 24, row * 24, 99, 57, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break;
								case 90:
									Game.addSprite( col * 24, row * 24, 12, 91, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 2;
									break;
								case 91:
									Game.addSprite( col * 24, row * 24, 135, 45, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 2;
									break;
								case 92:
									Game.addSprite( col * 24, row * 24, 54, 39, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break;
								case 94:
									spawnFighter( col * 24, row * 24, (short)26 );
									tile = 0;
									break;
								case 95:
									spawnFighter( col * 24, row * 24, (short)28 );
									tile = 0;
									break;
								case 96:
									// Kinds 34 and 29 are placed 34 px below the top of the marker
									// row.
									spawnFighter( col * 24, row * 24 + 34, (short)34 );
									tile = 0;
									break;
								case 97:
									spawnFighter( col * 24, row * 24 + 34, (short)29 );
									tile = 0;
									break;
								case 98:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)37 );
									tile = 0;
									break;
								case 99:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 6 } );
									tile = 0;
									break;
								case 100:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 6, 6 } );
									tile = 0;
									break;
								case 101:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 4 } );
									tile = 0;
									break;
								case 102:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 4 } );
									tile = 0;
									break;
								case 103:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 4 } );
									tile = 0;
									break;
								default:
									break;
							}
							break;
						// World 6 decorations use fixed sprites slots with files named by slot
						// (19.png and so on), not by marker id. Unclaimed bytes stay as tiles
						// through the labelled default.
						case 6:
							switch ( tile )
							{
								case 1:
									Game.addBackDecor( col * 24, row * 24 + 24, 143, 154, 19 );
									if ( this.sprites[19] == null )
									{
										this.sprites[19] = Game.loadSprite( "19.png" );
									}

									tile = 0;
									break tileSwitch;
								case 2:
									Game.addSprite( col * 24, row * 24 + 13, 57, 74, 20 );
									if ( this.sprites[20] == null )
									{
										this.sprites[20] = Game.loadSprite( "20.png" );
									}

									tile = 0;
									break tileSwitch;
								case 3:
									Game.addSprite( col * 24, row * 24 + 28, 38, 57, 21 );
									if ( this.sprites[21] == null )
									{
										this.sprites[21] = Game.loadSprite( "21.png" );
									}

									tile = 0;
									break tileSwitch;
								case 5:
									Game.addSprite( col * 24, row * 24 + 17, 69, 51, 23 );
									if ( this.sprites[23] == null )
									{
										this.sprites[23] = Game.loadSprite( "23.png" );
									}

									tile = 0;
									break tileSwitch;
								case 6:
									Game.addSprite( col * 24, row * 24, 100, 75, 24 );
									if ( this.sprites[24] == null )
									{
										this.sprites[24] = Game.loadSprite( "24.png" );
									}

									tile = 0;
									break tileSwitch;
								case 8:
									Game.addBackDecor( col * 24, row * 24, 82, 97, 26 );
									if ( this.sprites[26] == null )
									{
										this.sprites[26] = Game.loadSprite( "26.png" );
									}

									tile = 0;
									break tileSwitch;
								case 9:
									Game.addSprite( col * 24, row * 24, 34, 23, 27 );
									if ( this.sprites[27] == null )
									{
										this.sprites[27] = Game.loadSprite( "27.png" );
									}

									tile = 0;
									break tileSwitch;
								case 10:
								{
									// Large backdrop assembled from several pieces at fixed heights
									int x = col * 24 - 230;
									// The seven pieces share one x and sit at fixed map heights
									// from 24 to 353 rather than at the marker row. They use slots
									// 12 to 18, loaded from 1.png to 7.png.
									Game.addBackDecor( x, 24, 514, 109, 12 );
									if ( this.sprites[12] == null )
									{
										this.sprites[12] = Game.loadSprite( "1.png" );
									}

									Game.addBackDecor( x + 123, 108, 62, 47, 13 );
									if ( this.sprites[13] == null )
									{
										this.sprites[13] = Game.loadSprite( "2.png" );
									}

									Game.addBackDecor( x + 185, 109, 96, 244, 14 );
									if ( this.sprites[14] == null )
									{
										this.sprites[14] = Game.loadSprite( "3.png" );
									}

									Game.addBackDecor( x + 281, 108, 59, 83, 15 );
									if ( this.sprites[15] == null )
									{
										this.sprites[15] = Game.loadSprite( "4.png" );
									}

									Game.addBackDecor( x + 340, 108, 110, 31, 16 );
									if ( this.sprites[16] == null )
									{
										this.sprites[16] = Game.loadSprite( "5.png" );
									}

									Game.addBackDecor( x + 82, 172, 106, 114, 17 );
									if ( this.sprites[17] == null )
									{
										this.sprites[17] = Game.loadSprite( "6.png" );
									}

									Game.addBackDecor( x + 115, 353, 221, 109, 18 );
									if ( this.sprites[18] == null )
									{
										this.sprites[18] = Game.loadSprite( "7.png" );
									}

									tile = 0;
									break tileSwitch;
								}
								// Marker 11 ends with a plain break, so the shared tile = 0 clears
								// its cell like the other claimed markers.
								case 11:
									Game.addBackDecor( col * 24, row * 24 + 15, 234, 69, 11 );
									if ( this.sprites[11] == null )
									{
										this.sprites[11] = Game.loadSprite( "11.png" );
									}
									break;
								case 12:
									// Marker 12 only clears its cell.
									tile = 0;
									break tileSwitch;
								case 30:
									// Markers 30 and 32 spawn kind 23, and 31 and 33 spawn kind
									// 20. fighterLevel gives levels for this pair on maps 0, 5, 8,
									// 48 and 49.
									spawnFighter( col * 24, row * 24, (short)23 );
									break;
								case 31:
									spawnFighter( col * 24, row * 24, (short)20 );
									break;
								case 32:
									spawnFighter( col * 24, row * 24, (short)23 );
									break;
								case 33:
									spawnFighter( col * 24, row * 24, (short)20 );
									break;
								case 34:
								{
									// World 6 entrances 0 and 2 take y from row + 1, one tile
									// higher than the other worlds' row + 2. Levels 0, 5, 9 and 41
									// place entrance 0 without an event.
									int x = col * 24;
									int y = ( row + 1 ) * 24;
									switch ( Game.levelId )
									{
										case 0:
										case 5:
										case 9:
										case 41:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								case 36:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 1 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.entrance == 2 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 40:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.entrance == 4 )
									{
										Game.player.posX = Game.toFixed( x );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 47 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 41:
									Game.spawnEvent( col * 24, row * 24, (short)51, new int[]{ 1 } );
									break;
								case 42:
									Game.spawnEvent( col * 24, row * 24, (short)51, new int[]{ 0 } );
									break;
								case 98:
									// Markers 98 and 99 spawn a tile with a null argument array.
									Game.spawnTile( col * 24, row * 24, tile, null );
									break;
								case 99:
									Game.spawnTile( col * 24, row * 24, tile, null );
									break;
								default:
									break tileSwitch;
							}

							tile = 0;
							break;
						// World 7 clears every claimed marker in its own case, and unclaimed bytes
						// stay as tiles.
						case 7:
							switch ( tile )
							{
								case 39:
									tile = 0;
									break;
								case 60:
									// Event 42 is placed four tiles (96 px) left of its marker.
									Game.spawnEvent( col * 24 - 96, ( row + 1 ) * 24, (short)42, null );
									tile = 0;
									break;
								case 61:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)37 );
									tile = 0;
									break;
								case 62:
									spawnFighter( col * 24, ( row + 1 ) * 24, (short)38 );
									tile = 0;
									break;
								case 63:
									spawnFighter( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									tile = 0;
									break;
								case 64:
									spawnFighter( col * 24, row * 24, (short)25 );
									tile = 0;
									break;
								case 65:
									spawnFighter( col * 24, row * 24, (short)30 );
									tile = 0;
									break;
								case 66:
									spawnFighter( col * 24, row * 24, (short)33 );
									tile = 0;
									break;
								case 67:
									spawnFighter( col * 24, row * 24, (short)26 );
									tile = 0;
									break;
								case 68:
									// The front decoration is offset 20 px left and 43 px up from the
									// marker cell.
									Game.addFrontDecor( col * 24 - 20, row * 24 - 43, 63, 96, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadSprite( "large_m7_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break;
								case 69:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.entrance == 4 )
									{
										Game.player.posX = Game.toFixed( x );
										// Entrance 4 in world 7 uses +23 rather than the +47 of
										// worlds 1, 4 and 6.
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight + 23 );
									}

									tile = 0;
									break;
								}
								case 70:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										// Levels 2, 36, 39, 40, 53 and 76 place entrance 0 without
										// an event.
										case 2:
										case 36:
										case 39:
										case 40:
										case 53:
										case 76:
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.entrance == 0 )
											{
												Game.player.direction = 0;
												Game.player.posX = Game.toFixed( x + 27 );
												Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break;
								}
								case 71:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
									if ( Game.entrance == 1 )
									{
										Game.player.direction = 0;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 72:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.entrance == 2 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 73:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.entrance == 3 )
									{
										Game.player.direction = 2;
										Game.player.posX = Game.toFixed( x + 27 );
										Game.player.posY = Game.toFixed( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 74:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 3 } );
									tile = 0;
									break;
								case 75:
									Game.spawnEvent( col * 24, row * 24, (short)51, new int[]{ 1 } );
									tile = 0;
									break;
								case 76:
									Game.spawnEvent( col * 24, row * 24, (short)51, new int[]{ 0 } );
									tile = 0;
									break;
								case 77:
									// Markers 77 to 80 spawn event 41 with arguments 1 to 4, 4 px
									// above the base two rows down.
									Game.spawnEvent( col * 24, ( row + 2 ) * 24 - 4, (short)41, new int[]{ 1 } );
									tile = 0;
									break;
								case 78:
									Game.spawnEvent( col * 24, ( row + 2 ) * 24 - 4, (short)41, new int[]{ 2 } );
									tile = 0;
									break;
								case 79:
									Game.spawnEvent( col * 24, ( row + 2 ) * 24 - 4, (short)41, new int[]{ 3 } );
									tile = 0;
									break;
								case 80:
									Game.spawnEvent( col * 24, ( row + 2 ) * 24 - 4, (short)41, new int[]{ 4 } );
									tile = 0;
									break;
								case 81:
								{
									int x = col * 24;
									int y = row * 24;
									// The kind passed to spawnFighterOffset depends on which block of
									// five levelType values the level falls in. Types 11 to 15
									// also raise the object by 6 px. A levelType outside 1 to 25
									// places nothing, but the marker cell is still cleared.
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											spawnFighterOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											spawnFighterOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								// Marker 82, like 83 below, picks kinds exactly as marker 81 does.
								case 82:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											spawnFighterOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											spawnFighterOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 83:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											spawnFighterOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											spawnFighterOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								// Markers 84, 85, 90 and 91 differ from 81 in one way: types 16 to
								// 25 spawn kind 28 raised 6 px instead of kind 30.
								case 84:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 85:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								// Marker 86 places nothing for types 1 to 5, and types 6 to 25
								// behave as for marker 84. Marker 89 does the same.
								case 86:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								// Markers 87 and 88 place a fighter only for types 11 to 25, and
								// it is kind 28 raised 6 px for each of those types.
								case 87:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 88:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 89:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 90:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 91:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								// Markers 92 to 94 again match marker 81.
								case 92:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											spawnFighterOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											spawnFighterOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 93:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											spawnFighterOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											spawnFighterOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 94:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											spawnFighterOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											spawnFighterOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											spawnFighterOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											spawnFighterOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											spawnFighterOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								// Marker 99 sits one row lower than markers 95 to 98.
								case 95:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 16 } );
									tile = 0;
									break;
								case 96:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 16 } );
									tile = 0;
									break;
								case 97:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 16 } );
									tile = 0;
									break;
								case 98:
									Game.spawnTile( col * 24, ( row + 1 ) * 24, tile, new int[]{ 2, 2 } );
									tile = 0;
									break;
								case 99:
									Game.spawnTile( col * 24, ( row + 2 ) * 24, tile, new int[]{ 2, 16 } );
									tile = 0;
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}

					// The resolved id is stored even when it is 0. A positive id with no cached
					// image loads m<world>_<id>.png once, so drawTileMap finds an image for each
					// stored positive id.
					Game.tileIds[row][col] = tile;
					if ( Game.tileIds[row][col] > 0 && this.sprites[Game.tileIds[row][col]] == null )
					{
						this.sprites[Game.tileIds[row][col]] = Game.loadSprite( "m" + Game.getWorld( Game.levelId ) + "_" + Game.tileIds[row][col] + ".png" );
					}
				}
			}

			// Second layer: flags stored offset by 30, unless already set by a spawned object
			for ( int row = 0; row < Game.mapHeight; ++row )
			{
				for ( int col = 0; col < Game.mapWidth; ++col )
				{
					// Every flag byte is read, even for cells that keep their value, so the stream
					// stays aligned.
					byte flag = stream.readByte();
					// A file value of 8 becomes 38, one of the values scrollCamera treats as a
					// left wall. A file value of 9 becomes 39, the value markBlockedTiles writes.
					if ( Game.tileFlags[row][col] < 30 )
					{
						Game.tileFlags[row][col] = (byte)( flag + 30 );
					}
				}
			}
		}
		catch ( IOException e )
		{
		}
		finally
		{
			// The stream is closed on both paths. An IOException while reading leaves the unread
			// cells at 0, and loading continues with the steps below.
			try { stream.close(); } catch ( IOException e ) {}
		}

		System.gc();
		Game.setTimer( 20 );
		loadLevelBackground();
		// Each limit is the map size in pixels minus one tile, and minus 3 more px for the height:
		// a 50 by 20 map gives 1176 and 453. centerCamera below depends on these values.
		Game.scrollLimitX = Game.mapWidth * 24 - 24;
		Game.scrollLimitY = Game.mapHeight * 24 - 24 - 3;
		// Enemy images load after the markers, so for the levels loadEnemySprites lists, slots
		// that fighterLevel already filled get new animations.
		loadEnemySprites();
		centerCamera( Game.player );
		Game.startLevel();
		// Runs last because it reads the actor positions and overwrites tileFlags entries that the
		// flag layer has just set.
		markBlockedTiles();
	}

    /**
     * Images for the front layer rows, index for index with frontLayers. leave(0) replaces the
     * array.
     */
    public Sprite[] frontImages = new Sprite[20];
    
    /**
     * x of the slot 0 panel: 215 at rest while activeSlot is 0, and 183 while it is 1.
     */
    private int slot0PanelX = 215;
    
    
    // Marks the tiles covered by certain objects as blocked (value 39).
    private static void markBlockedTiles() {
		int row;
		int col;
		
		int i;
		// Kind 18 actors outside world 2 whose commands[0] is neither 4 nor 8 block two cells: the
		// one to their left in their row and the one below that.
		for(i = 0; i < Game.actors.length; ++i) {
			if(Game.actors[i] != null && Game.actors[i].kind == 18 && 
					Game.getWorld(Game.levelId) != 2 &&
					Game.actors[i].commands[0] != 4 && Game.actors[i].commands[0] != 8) {
				
				// Positions carry 7 fractional bits, so >> 7 gives pixels and / 24 the tile. For
				// example, posX 12288 is pixel 96, column 4.
				col = (Game.actors[i].posX >> 7) / 24;
				row = (Game.actors[i].posY >> 7) / 24;
				
				// tileFlags is indexed [row][column]. An object in column 0
				// makes col - 1 negative and the write throws ArrayIndexOutOfBoundsException.
				Game.tileFlags[row][col - 1] = 39;
				Game.tileFlags[row + 1][col - 1] = 39;
				
				
			}
		}
		
		for(i = 0; i < Game.actors.length; ++i) {
			if(Game.actors[i] != null) {
				switch(Game.actors[i].kind) {
				// Kind 35 blocks the three columns to its left, in its own row and the row above.
				case 35:
					col = (Game.actors[i].posX >> 7) / 24;
					row = (Game.actors[i].posY >> 7) / 24;
					
					Game.tileFlags[row][col - 1] = 39;
					Game.tileFlags[row - 1][col - 1] = 39;
					
					Game.tileFlags[row][col - 2] = 39;
					Game.tileFlags[row - 1][col - 2] = 39;
					
					Game.tileFlags[row][col - 3] = 39;
					Game.tileFlags[row - 1][col - 3] = 39;
					
					break;
				// Kind 36 blocks columns col - 2 to col + 1, in its own row and the row below.
				case 36:
					col = (Game.actors[i].posX >> 7) / 24;
					row = (Game.actors[i].posY >> 7) / 24;
					
					Game.tileFlags[row][col + 1] = 39;
					Game.tileFlags[row][col] = 39;
					
					Game.tileFlags[row + 1][col + 1] = 39;
					Game.tileFlags[row + 1][col] = 39;
					
					Game.tileFlags[row][col - 1] = 39;
					Game.tileFlags[row + 1][col - 1] = 39;
					
					Game.tileFlags[row][col - 2] = 39;
					Game.tileFlags[row + 1][col - 2] = 39;
					
					break;
				// Kind 37 blocks the three cells to its left in its own row.
				case 37:
					col = (Game.actors[i].posX >> 7) / 24;
					row = (Game.actors[i].posY >> 7) / 24;
					
					Game.tileFlags[row][col - 1] = 39;
					Game.tileFlags[row][col - 2] = 39;
					Game.tileFlags[row][col - 3] = 39;
					
					break;
				}
			}
		}
	}
    
    // Loads the event animations used by the current level's world.
    private static void loadEventSprites() {

        // bullet13 loads for every world, before the world-specific event animations.
        Game.bulletAnimations[13] = new Animation("bullet13");

        // Each world fills the eventAnimations slots it uses, and world 6 loads none. Slot 4 takes
        // a sting file that varies by world. Slots a world does not assign keep whatever they
        // already held.
        switch (Game.getWorld(Game.levelId)) {

        case 1:
            Game.eventAnimations[4] = new
                Animation("event_sting");
            Game.eventAnimations[3] = new
                Animation("event_ball2");
            Game.eventAnimations[5] = new
                Animation("event_iceTrap");
            Game.eventAnimations[2] = new
                Animation("event_wall");
            Game.eventAnimations[9] = new
                Animation("event_girlwall");
            Game.eventAnimations[1] = new
                Animation("event_press");
            break;
        case 2:
            Game.eventAnimations[7] = new
                Animation("event_ring");
            Game.eventAnimations[4] = new
                Animation("event_sting2");
            Game.eventAnimations[9] = new
                Animation("event_girlwall");
            Game.eventAnimations[1] = new
                Animation("event_press");
            break;
        case 3:
            Game.eventAnimations[3] = new
                Animation("event_ball");
            Game.eventAnimations[6] = new
                Animation("event_fan");
            Game.eventAnimations[4] = new
                Animation("event_sting4");
            Game.eventAnimations[7] = new
                Animation("event_ring");
            Game.eventAnimations[9] = new
                Animation("event_girlwall");
            Game.eventAnimations[1] = new
                Animation("event_press");
            break;
        case 4:
            Game.eventAnimations[6] = new
                Animation("event_fan");
            Game.eventAnimations[4] = new
                Animation("event_sting4");
            Game.eventAnimations[3] = new
                Animation("event_ball");
            Game.eventAnimations[5] = new
                Animation("event_fireTrap");

            Game.eventAnimations[7] = new
                Animation("event_ring");

            Game.eventAnimations[9] = new
                Animation("event_girlwall");
            Game.eventAnimations[1] = new
                Animation("event_press");
            break;

        case 5:
            Game.eventAnimations[4] = new
                Animation("event_sting3");
            Game.eventAnimations[0] = new
                Animation("event_stone");
            Game.eventAnimations[9] = new
                Animation("event_girlwall");
            Game.eventAnimations[1] = new
                Animation("event_press");
            break;
        case 6:

            break;
        case 7:
            Game.eventAnimations[6] = new
                Animation("event_fan");
            Game.eventAnimations[7] = new
                Animation("event_ring");
            Game.eventAnimations[9] = new
                Animation("event_girlwall");
            Game.eventAnimations[1] = new
                Animation("event_press");
            Game.eventAnimations[8] = new
                Animation("event_door");
            break;
        }
    }



    /**
     * Runs the level's start-up events, then loads the enemy, bullet and boss images for levels
     * with a fixed set. Boss levels also spawn their boss entity at a fixed position with level
     * 45.
     */
    private void loadEnemySprites() {

        // The level events are triggered before any image below is built.
        checkLevelEvents();

        switch (Game.levelId) {
        case 0:
            Game.enemyAnimations[2] = new Animation("enemy2");

            Game.enemyAnimations[11] = new Animation("enemy11");
            break;
        case 2:

            Game.enemyAnimations[10] = new Animation("enemy10");
            Game.enemyAnimations[5] = new Animation("enemy5");
            Game.enemyAnimations[9] = new Animation("enemy9");
            Game.enemyAnimations[4] = new Animation("enemy4");
            Game.enemyAnimations[7] = new Animation("enemy7");
            Game.enemyAnimations[1] = new Animation("enemy1");

            Game.enemyAnimations[15] = new Animation(
                "bossblack");
            Game.eventAnimations[0] = new
                Animation("event_stone");

            break;

        // Levels 9 and 41 also build two entities that share the xiaonvgua animation, then spawn
        // kind 90.
        case 9:
        case 41:
            Game.blastImages[1] = new Animation("blast1");

            Game.bulletAnimations[14] = new Animation("bullet14");

            Game.enemyAnimations[12] = new Animation("xiaonv");

            Game.enemyAnimations[13] = new Animation("xiaonvgua");

            Game.firstGirl = new Entity();
            Game.firstGirl.setAnimation(Game.enemyAnimations[13]);
            Game.secondGirl = new Entity();
            Game.secondGirl.setAnimation(Game.enemyAnimations[13]);

            Game.spawnEntity(212, 322, (short) 90, (byte) 2, false, false, 45);
            break;
        case 14:
            Game.bulletAnimations[3] = new Animation("bullet3");
            Game.enemyAnimations[14] = new Animation("bossblue");

            Game.spawnEntity(212, 328, (short) 91, (byte) 2, false, false, 45);
            break;
        case 15:
            Game.enemyAnimations[9] = new Animation("enemy9");

            Game.enemyAnimations[5] = new Animation("enemy5");
            break;

        case 19:
        case 34:
            Game.bulletAnimations[16] = new Animation("bullet16");
            Game.bulletAnimations[15] = new Animation("bullet15");

            Game.enemyAnimations[15] =
                new Animation("bossblack");

            Game.spawnEntity(156, 220, (short) 92, (byte) 0, false, false, 45);
            break;

       
        case 39:
        case 40:
            Game.bulletAnimations[3] = new Animation("bullet3");
            Game.enemyAnimations[16] =
                new Animation("bosswhite");

            Game.spawnEntity(217, 250, (short) 93, (byte) 2, false, false, 45);

            break;
        case 64:
         
            Game.bulletAnimations[3] = new Animation("bullet3");
            Game.enemyAnimations[14] = new Animation("bossblue");

            Game.spawnEntity(350, 304, (short) 91, (byte) 2, false, false, 45);
            break;
        }
    }
    
    /**
     * Triggers the start-up event of levels 14, 34 and 76. Events 23 and 25 fire when quests 4 and
     * 5 are activated, and event 99 fires when levelFlag is 1.
     */
    private static void checkLevelEvents() {
    	switch(Game.levelId) {
    	case 14:
    		if(GameLogic.quests[4].state == Quest.QS_ACTIVATED) {
    			Game.triggerEvent(23);
    		}
    		break;
    	case 34:
    		if(GameLogic.quests[5].state == Quest.QS_ACTIVATED) {
    			Game.triggerEvent(25);
    		}
    		break;
    	case 76:
    		if(Game.levelFlag == 1) {
    			Game.triggerEvent(99);
    		}
    		break;
    	}
    }

    // Each layer row: {x, y, speed, width, mode, parallax flag, parallax factor};
    // x and speed are converted to fixed point below.
    private void loadLevelBackground() {

        // offsetY is added to every drawn y, so it is reset to 0 for the new level.
        Game.offsetY = 0;

        // Levels that share a look share one case. A level not listed assigns nothing, leaving
        // whatever the fields held, which is null after leave(0).
        switch (Game.levelId) {
        case 0:
        case 5:
        case 8:
        case 48:
        case 49:
        	
        	// Rows 0 and 1 scroll in mode 5 at speeds 20 and 50, row 2 is the decoration row, and
        	// row 3 moves with the full scroll amount. Images fill slots 0, 1 and 3.
        	backLayers = new int[][]{
                    {24, 292, 20, 240, 5, 0, 0},
                    {24, 171, 50, 240, 5, 0, 0},
                    {0, 0, 0, 0, 1, 0, 0},
                    {24, 434, 100, 240, 0, 0, 0}
                };
            
            backImages[0] = Game.loadSprite("backmap_m6_0.png");
            backImages[1] = Game.loadSprite("backmap_m6_1.png"); 
            backImages[3] = Game.loadSprite("backmap_m6_2.png");

            // Three front rows in mode 4, all at y 464, with widths 240, 300 and 400.
            frontLayers = new int[][]{
                {24, 464, 0, 240, 4},
                {24, 464, 0, 300, 4},
                {24, 464, 0, 400, 4}
            };

            frontImages[0] = Game.loadSprite("frontmap_m6_0.png");
            frontImages[1] = Game.loadSprite("22.png");
            frontImages[2] = Game.loadSprite("25.png");

            break;
        case 1:
        case 10:
        case 11:
        case 26:
        case 51:
        case 52:
        	
        	
            // A single mode-6 row: the image is drawn at 0, 0 and does not scroll.
            backLayers = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m4_0.png");

            break;

        case 2:
        case 36:
        case 37:
        case 38:
        case 75:
        	backImages[0] = Game.loadSprite("backmap_m7_0.png");
        	
        	  backLayers = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            break;    
        case 3:
        case 30:
        case 31:
        case 32:
        case 33:
        case 50:
        case 59:
        case 60:
        case 61:
        case 62:
        case 63:
            backLayers = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m2_0.png");
            break;
        case 4:
        case 12:
        case 13:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 35:
        case 57:
        case 58:
            // A static image with the decoration row drawn over it.
            backLayers = new int[][]{
                {0, 0, 0, 0, 6, 0, 0},
                {0, 0, 0, 0, 1, 0, 0}
            };
            backImages[0] = Game.loadSprite("backmap_m1.png");
            break;
        case 6:
        case 14:
        case 25:
        case 29:
        case 64:
        case 68:
        case 69:
            backLayers = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m5_1.png");

            break;
        case 7:
        case 27:
        case 28:
        case 70:
        case 71:
        case 72:
            backLayers = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m5_0.png");
            break;
        case 9:
        case 41:
            // The same layers as levels 0, 5, 8, 48 and 49, each 74 px higher, with one front row.
            backLayers = new int[][]{
                {24, 218, 20, 240, 5, 0, 0},
                {24, 97, 50, 240, 5, 0, 0},
                {0, 0, 0, 0, 1, 0, 0},
                {24, 360, 100, 240, 0, 0, 0}
            };

            backImages[0] = Game.loadSprite("backmap_m6_0.png");
            backImages[1] = Game.loadSprite("backmap_m6_1.png");
            backImages[3] = Game.loadSprite("backmap_m6_2.png");

            frontLayers = new int[][] { {24, 390, 0, 240, 4} };

            frontImages[0] = Game.loadSprite("frontmap_m6_0.png");
            break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 66:
        case 67:
        case 73:
        case 74:
        case 81:
        case 82:
        case 83:
            // Row 0 uses mode 7 at speed 20 and ignores the vertical view. Row 1 is a static image
            // drawn over it.
            backLayers = new int[][]{
                {24, 120, 20, 240, 7, 0, 0},
                {0, 0, 0, 0, 6, 0, 0}
            };
            backImages[0] = Game.loadSprite("backmap_m3_1.png");
            backImages[1] = Game.loadSprite("backmap_m3_0.png");
            break;
        case 19:
        case 34:
            backLayers = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m2_0.png");
            break;
        case 39:
        case 40:
        case 53:
        case 54:
        case 55:
        case 56:
        case 76:
            // Two rows that move with the full scroll amount, one at the top and one at y 323.
            backLayers = new int[][]{
                {24, 24, 100, 240, 0, 0, 0},
                {24, 323, 100, 240, 0, 0, 0}
            };
            backImages[0] = Game.loadSprite("backmap_m7_0.png");
            backImages[1] = Game.loadSprite("backmap_m7_1.png");
            break;
        }

        // Only x and speed are converted. y and width stay in pixels, which is why the drawing
        // code shifts x by 7 but not y.
        if (backLayers != null) {
            for (int i = 0; i < backLayers.length; i += 1) {
                backLayers[i][0] = Game.toFixed(backLayers[i][0]);
                backLayers[i][2] = Game.toFixed(backLayers[i][2]);
            }
        }

        if (frontLayers != null) {
            for (int i = 0; i < frontLayers.length; i += 1) {
                frontLayers[i][0] = Game.toFixed(frontLayers[i][0]);
                frontLayers[i][2] = Game.toFixed(frontLayers[i][2]);
            }
        }
    }

    /**
     * Draws one layer row. Rows tile horizontally. With width 240 or more, two copies at x and x -
     * width cover the 240 px screen, and narrower rows use four copies from x - 2*width to x +
     * width. For width 200 and x 100, the copies start at -300, -100, 100 and 300.
     */
    private void drawLayerEntry(final Graphics g, int i,
    		boolean front) {

        int realX;
        int realY;
        int k;
        int x;
        int y;

        if (front) {
            realX = this.frontLayers[i][0] >> 7;
            // Front rows follow the vertical view and the shake offset, but not the parallax
            // count.
            realY = this.frontLayers[i][1] - Game.viewY + Game.fadeHeight +
            		Game.offsetY;
            // A front row in mode 1 is fixed to the map and moves against viewX instead of
            // wrapping.
            if (this.frontLayers[i][4] == 1) {
                x = realX - Game.viewX;
                frontImages[i].draw(g, x, realY, 20);
            } else {
                if (this.frontLayers[i][3] >= 240) {
                    frontImages[i].draw(g, realX, realY, 20);
                    frontImages[i].draw(g, realX - this.frontLayers[i][3],
                    		realY, 20);
                } else {
                    frontImages[i].draw(g, realX, realY, 20);
                    frontImages[i].draw(g, realX - this.frontLayers[i][3],
                    		realY, 20);
                    frontImages[i].draw(g, realX - (this.frontLayers[i][3] << 1),
                    		realY, 20);
                    frontImages[i].draw(g, realX + this.frontLayers[i][3],
                    		realY, 20);

                }
            }
        } else {
            realX = this.backLayers[i][0] >> 7;
            realY = this.backLayers[i][1] - Game.viewY + Game.fadeHeight +
            		Game.offsetY + count;

            // mode 7 layers do not follow the vertical view position
            if (this.backLayers[i][4] == 7) {
                realY = this.backLayers[i][1] + Game.fadeHeight + Game.offsetY;
            }
            // Mode 1 rows draw the layer decorations, each at its map position minus the view,
            // when isVisible reports it in view.
            if (this.backLayers[i][4] == 1) {

                if (Game.layerDecorCount > 0) {
                    for (k = 0; k < Game.layerDecorCount; k += 1) {
                        x = Game.layerDecors[k][0];
                        y = Game.layerDecors[k][1];

                        if (Game.isVisible(x, y,
                            Game.layerDecors[k][2], Game.layerDecors[k][3])) {
                            sprites[Game.layerDecors[k][4]].draw(g,
                                x - Game.viewX, y - Game.viewY + Game.fadeHeight +
                                Game.offsetY,
                                20);
                        }
                    }
                }

            } else {

                // Mode 6 passes x and y unconverted. Every mode-6 row shown has x 0 (still 0 after
                // toFixed) and y 0, so the image sits at the screen corner.
                if (this.backLayers[i][4] == 6) {
                    backImages[i].draw(g, this.backLayers[i][0],
                    		this.backLayers[i][1], 20);
                } else {
                    if (this.backLayers[i][3] < 240) {

                        backImages[i].draw(g, realX, realY, 20);
                        backImages[i].draw(g, realX - this.backLayers[i][3],
                        		realY, 20);
                        backImages[i].draw(g, realX - (this.backLayers[i][3] << 1),
                        		realY, 20);
                        backImages[i].draw(g, realX + this.backLayers[i][3],
                        		realY, 20);

                    } else {
                        backImages[i].draw(g, realX, realY,
                        		20);
                        backImages[i].draw(g, realX - this.backLayers[i][3],
                        		realY, 20);
                    }
                }

            }
        }
    }

    /**
     * Moves each layer row according to its mode, wraps its x into 0 to 240 pixels and draws it.
     * Mode -1 drifts by its own speed on every call, 0 follows the scroll, 2 follows half of it,
     * and 4 (front) or 5 and 7 (back) follow a scaled amount from computeScrollDelta. Mode 1 and 6
     * rows do not move. Scroll-driven modes move only while scrollActive or scrollForced is set.
     */
    private void updateAndDrawLayers(final Graphics g, boolean front) {
        byte i;
        int moveX;

        if (front) {
            if (frontLayers != null) {
                for (i = 0; i < frontLayers.length; i += 1) {

                    if (this.frontLayers[i][4] != 1) {
                        moveX = 0;

                        switch (this.frontLayers[i][4]) {
                        case -1:
                            moveX = -this.frontLayers[i][2];
                            break;
                        case 0:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX = -Game.scrollAmount;
                            }
                            break;
                        case 2:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX =
                                    -(Game.scrollAmount >> 1);
                            }
                            break;
                        case 4:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX =
                                    -computeScrollDelta((byte) -1,
                                        Game.scrollAmount);
                            }
                            break;
                        }

                        if (moveX != 0) {
                            this.frontLayers[i][0] += moveX;
                        }

                        // wrap the layer around its width
                        if (this.frontLayers[i][0] < 0) {
                            // With width 240, a row at pixel -3 moves to 237, and one past 240
                            // moves back by the width.
                            this.frontLayers[i][0] +=
                                Game.toFixed(this.frontLayers[i][3]);
                        }
                        if (this.frontLayers[i][0] >> 7 > 240) {
                            this.frontLayers[i][0] -= Game.toFixed(this.frontLayers[i][3]);
                        }
                    }

                    drawLayerEntry(g, i, front);
                }
            }
        } else {
            if (this.backLayers != null) {
                for (i = 0; i < this.backLayers.length; i += 1) {
                    if (this.backLayers[i][4] != 1) {
                        moveX = 0;

                        switch (this.backLayers[i][4]) {
                        case -1:
                            moveX = -this.backLayers[i][2];
                            break;
                        case 0:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX = -Game.scrollAmount;
                            }
                            break;
                        case 2:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX =
                                    -(Game.scrollAmount >> 1);
                            }
                            break;
                        case 5:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX =
                                    -computeScrollDelta(i,
                                    Game.scrollAmount);
                            }
                            break;
                        case 7:
                            if (Game.scrollActive || Game.scrollForced) {
                                moveX =
                                	-computeScrollDelta(i,
                                		Game.scrollAmount);
                            }
                            break;
                        }

                        // A row with flag [5] set gets a vertical parallax offset in count. With
                        // viewY 184 and factor 64, t is (160 << 7) / 160 = 128 and count is 64 *
                        // 128 >> 7 = 64. Every row shown has flag 0, so count is 0 for them.
                        if (this.backLayers[i][5] != 0) {
                        	int t = (Game.viewY - 24) << 7;
                            t = (t / 160);
                            this.count = this.backLayers[i][6] * t >> 7;
                        } else {
                            count = 0;
                        }
                        
                        if (moveX != 0) {
                            this.backLayers[i][0] += moveX;
                        }

                        // wrap the layer around its width
                        if (this.backLayers[i][0] < 0) {
                            this.backLayers[i][0] +=
                                Game.toFixed(this.backLayers[i][3]);
                        }
                        if (this.backLayers[i][0] >> 7 > 240) {
                            this.backLayers[i][0] -=
                                Game.toFixed(this.backLayers[i][3]);
                        }
                    }

                    drawLayerEntry(g, i, front);
                }
            }
        }
    }

    // layer -1 scrolls at a fixed factor of 150/128, other layers at their own speed
    private int computeScrollDelta(byte layer, int delta) {
        int moveX = 0;

        switch (layer) {
        case -1:
            // A delta of 256 gives 256 * 150 >> 7 = 300.
            moveX = delta * 150 >> 7;
            break;
        default:
            // Speed is stored in fixed point, so >> 7 restores it. Speed 50 with delta 256 gives
            // 256 * 50 >> 7 = 100, and speed 20 gives 40.
            moveX = delta * (this.backLayers[layer][2] >> 7) >> 7;
            break;
        }

        return moveX;
    }

	/**
	 * Draws the visible cells, then the tile decorations. The last column drawn is (viewX + 240) /
	 * 24 + 1, clamped to the map, so viewX 100 draws columns 4 to 15. Rows work the same way with
	 * 320. The first row and column come from viewY / 24 and viewX / 24 without clamping.
	 */
	private void drawTileMap(final Graphics g) {
		int maxTileIndexX = (Game.viewX + 240) / 24 + 1;

		if(maxTileIndexX >= Game.tileIds[0].length) {
			maxTileIndexX = Game.tileIds[0].length - 1;
		}

		int maxTileIndexY = (Game.viewY + 320) / 24 + 1;

		if(maxTileIndexY >= Game.tileIds.length) {
			maxTileIndexY = Game.tileIds.length - 1;
		}

		//tile map
		for(int m = Game.viewY / 24; m <= maxTileIndexY; ++m) {
			for(int k = Game.viewX / 24; k <= maxTileIndexX; ++k) {
				// Id 0 is an empty cell. Other ids draw from the image loadMap cached for them.
				switch(Game.tileIds[m][k]) {
					case 0:
						break;
					default:
						int x = k * 24 - Game.viewX;
						int y = m * 24 - Game.viewY + Game.fadeHeight +
								Game.offsetY;
						sprites[Game.tileIds[m][k]].draw(g, x, y, 20); 
				}
			} 
		} 

		
		// Tile decorations draw after all the tiles, so they cover them.
		if(Game.tileDecorCount > 0) {
			for(int k = 0; k < Game.tileDecorCount; ++k) {
				int mx = Game.tileDecors[k][0];
				int my = Game.tileDecors[k][1];
				if(Game.isVisible(mx, my, Game.tileDecors[k][2],
						Game.tileDecors[k][3])) {
					sprites[Game.tileDecors[k][4]].draw(g,
						mx - Game.viewX, my - Game.viewY + Game.fadeHeight +
						Game.offsetY, 20); 

				}
			}         
		}
		
	}


    /**
     * Focus x position in fixed point, captured at the start of renderGame and by centerCamera.
     * scrollCamera reads this frame's horizontal movement against it.
     */
    public static int cameraX;
    /**
     * slot0PanelX and slot1PanelX stay within 183..215 and are the two panels' x positions.
     */
    private int slideDirection = 1;
    /**
     * Pixels the panels move per paint. Going from 215 to 183 takes 11 paints, with the last one
     * clamped.
     */
    private int slideStep = 3;

    /**
     * Resets game state: mode 0 clears all level data, mode 15 resets the menu helper.
     */
    public final void leave(byte mode) {
        // enemyCount is cleared before the mode is examined.
        enemyCount = 0;
        switch (mode) {
            case -1:
                return;
            case 0:
                System.gc();
                try {
                    // Mode 0 drops the level's images, layers and entity arrays and resets
                    // counters and flags, so the next enter(1) starts from empty state. Arrays are
                    // replaced with new empty ones of fixed sizes: 50 characters, 200 enemies, 50
                    // actors and 100 effects.
                    super.gameScreen.waterImages = null;
                    exitSpawned = false;
                    Game.player.timers = 0;
                    Game.player.hitCount = 0;
                    stageInImage = null;
                    stageTitleImage = null;
                    Game.dialogText = null;
                    Game.messages = null;
                    Game.menuItems = null;
                    Game.labels = null;
                    Game.extraImages = null;
                    Game.secondaryMenu = null;

                    Game.nextState = -1;
                    PlayerState.savedState = null;
                    // timers[0] restarts from the value held in timers[1].
                    Game.timers[0] = Game.timers[1];
                    Game.timers[3] = 0;
                    Game.focus = Game.player;
                    Game.dirty = false;

                    Game.comboCount = 0;
                    Game.levelTicks = 0;
                    Game.subStep = 0;
                    Game.showMessage = false;
                    Game.messageTimer = 0;
                    Game.actionPending = false;
                    Game.flashTimer = 0;
                    // Every queued key is replaced with -1.
                    for (byte i = 0; i < Game.keyQueue.length; ++i) {
                        Game.keyQueue[i] = -1;
                    }
                    backLayers = null;
                    frontLayers = null;
                    Game.animations = null;
                    Game.animations = new Animation[15];
                    Game.partner = null;

                    backImages = null;
                    backImages = new Sprite[20];
                    frontImages = null;
                    frontImages = new Sprite[20];
                    Game.characters = null;
                    Game.characters = new Character[50];
                    Game.enemies = null;
                    Game.enemies = new Enemy[200];
                    Game.actors = null;
                    Game.actors = new Actor[50];
                    Game.effects = null;
                    Game.effects = new Effect[100];

                    Game.hitAnims = null;
                    Game.hitAnims = new Animation[20];
                    Game.dieAnims = null;
                    Game.dieAnims = new Animation[20];
                    Game.triggers[8] = null;

                    sprites = null;
                    sprites = new Sprite[120];
                    Game.levelScripts = null;
                    Game.levelScripts = new int[50][];

                    Game.itemIndex = 0;
                    Game.levelData = null;
                    Game.levelData = new int[30][];
                    Game.scriptIndex = 0;

                    Game.mapData = null;
                    Game.mapData = new int[50][];
                    Game.eventIndex = 0;
                    Game.spawnTimer = 0;
                    Game.bossTimer = 0;
                    Game.waveCount = 0;
                    Game.lastKey = 0;
                    Game.flashTimer = 0;
                    Game.frameCounter = 0;
                    Game.lastExp = 0;
                    Game.disarmCombo();

                    Game.drops = null;
                    Game.drops = new Drop[6];

                    Game.firstFrame = true;
                    // A fresh two-byte array of zeros.
                    Game.optionBytes = new byte[]{
                        0, 0
                    };
                    Game.pendingReward = null;
                    Game.player.cooldowns[0] = 0;

                    // objects is cleared slot by slot and keeps its array, unlike the entity
                    // arrays above.
                    for (int idx = 0; idx < Game.objects.length; ++idx) {
                        Game.objects[idx] = null;
                    }
                    Game.loadingLevel = false;
                    Game.levelDone = false;

                    Game.cooldown = 0;
                    ItemTable.calculatePlayerStats(Game.player);
                    // Set false again after calculatePlayerStats, so the reset ends with dirty false
                    // whatever that call does.
                    Game.dirty = false;
                    Game.bossDefeated = false;

                    Game.gameOver = false;
                    Game.comboHits = 0;
                    Game.bonus = 0;
                    Game.rank = 0;
                    Game.ammoCount = 0;
                    Game.keyCount = 0;
                    Game.chapter = 0;
                    Game.coinCount = 0;
                    Game.stageCount = 0;
                    Game.showHelp = false;

                    Game.itemUsed = false;
                    Game.rageMode = false;

                    System.gc();

                } catch (Exception e) {
                    // An exception stops the reset at that point and reports an error. Fields
                    // after the failing step keep their old values.
                    Game.showError("error");
                }
                break;
            // Mode 15 only resets the menu panel.
            case 15:
                System.gc();
                Game.menuPanel.reset();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the given state and resets the data that state starts from.
     */
    public final void setState(byte newState) {
        // resetInput and keyCount = 0 run on every change, before the per-state setup below.
        super.state = newState;
        resetInput();
        Game.keyCount = 0;

        switch (newState) {
            case 0:
                menuRow = 0;
                break;
            case 1:
                break;
            case 2:
                super.gameScreen.scrollOffset = 0;
                break;
            case 8:
                // Entering state 8 builds the dialog box from Game.pendingDialog, which
                // renderDialog then shows.
                loadScript();
                break;
            case 16:
                break;
            case 19:
                break;
            default:
                break;
        }
    }

    /**
     * Paints the HUD, the combo counter and, when shown, the message.
     */
    private void renderOverlay(javax.microedition.lcdui.Graphics graphics) {
        // The HUD is drawn first, so the combo counter and the message draw over it.
        paintHud(graphics);
        // The combo counter appears above 1 and bounces in over three paints at x 300, 280, 260.
        // Each achievement is unlocked once, at 500 and 1000.
        if (Game.comboHits > 1) {
            super.gameScreen.combo2Image.draw(graphics, 300 - 20 * bounceFrame, 114, 24);
            Game.drawNumber(graphics, super.gameScreen.numComboImages, Game.comboHits, 152, 89, false);
            super.gameScreen.comboImage.draw(graphics, 239, 84, 24);
            if (Game.comboHits >= 500) {
                if (!Game.achievements[17]) {
                    Game.unlockAchievement((byte) 17);
                }
                if (!Game.achievements[18] && Game.comboHits >= 1000) {
                    Game.unlockAchievement((byte) 18);
                }
            }
            if (bounceFrame < 2) {
                ++bounceFrame;
            }
        } else {
            // Resetting the frame makes the counter bounce in again the next time the combo
            // exceeds 1.
            bounceFrame = 0;
        }

        if (Game.showMessage) {
            drawMessage(graphics);
        }
    }

    /**
     * Draws the top HUD (stage title, bars, level number and slot panels) except in level 99, then
     * the bottom frame with the active-hand, pet and skill icons. It also moves the slot panels,
     * so their slide advances once per call.
     */
    public final void paintHud(javax.microedition.lcdui.Graphics graphics) {
        if (Game.levelId != 99) {
            // The title is hidden while a transition or popup is up.
            if (stageTitleImage != null && !Game.isTransitionOrPopup()) {
                stageTitleImage.draw(graphics, 108, 2, 24);
                // With iconIndex 6 the stageIn image replaces the number, except in sub-scene
                // 76. stageInImage must be non-null whenever that branch can run.
                if (iconIndex == 6 && Game.levelId != 76) {
                    stageInImage.draw(graphics, 110, 2, 20);
                } else {
                    Game.drawNumber(graphics, super.gameScreen.numNormalImages, iconIndex, 110, 2, true);
                }
            }
            super.gameScreen.frameTopImage.draw(graphics, 0, 0, 20);
            // Bar widths scale by multiplying first and then dividing: hp 50 of 100 gives 47 * 50
            // / 100 = 23 pixels. A zero maxHp, maxEnergy or levelUpExperience throws ArithmeticException.
            graphics.setClip(53, 22, 47 * Game.player.hp / Game.player.maxHp, 4);
            super.gameScreen.lifeBarImage.draw(graphics, 53, 22, 20);
            graphics.setClip(46, 34, 47 * Game.player.energy / Game.player.maxEnergy, 4);
            super.gameScreen.manaBarImage.draw(graphics, 46, 34, 20);
            graphics.setClip(19, 47, 62 * ItemTable.experience / ItemTable.levelUpExperience, 11);
            super.gameScreen.expBarImage.draw(graphics, 19, 47, 20);
            // The clip is restored to the full 240x320 screen so the drawing after the bars is not
            // cut.
            graphics.setClip(0, 0, 240, 320);
            // The level number starts at x 14. Below level 10 it moves to 11, and above 99 to 19.
            int numberX = 14;
            if (ItemTable.level < 10) {
                --numberX;
                --numberX;
                --numberX;
            }
            if (ItemTable.level > 99) {
                numberX += 5;
            }

            Game.drawNumber(graphics, super.gameScreen.levelNumImages, ItemTable.level, numberX, 44, false);
            // Slide the two slot panels towards their positions for the active slot
            if (Game.activeSlot == 0) {
                // Both panels move only while slot 1 has not reached 183, each by slideStep per
                // paint. Slot 0 reaching 215 sets slideDirection to 1.
                if (slot1PanelX > 183) {
                    slot1PanelX -= slideStep;
                    if (slot1PanelX <= 183) {
                        slot1PanelX = 183;
                    }
                    slot0PanelX += slideStep;
                    if (slot0PanelX >= 215) {
                        slot0PanelX = 215;
                        slideDirection = 1;
                    }
                }
            } else if (slot0PanelX > 183) {
                // Mirror slide for slot 1 active: slot 0 moves to 183 and sets slideDirection to 0
                // when it arrives.
                slot0PanelX -= slideStep;
                if (slot0PanelX <= 183) {
                    slot0PanelX = 183;
                    slideDirection = 0;
                }
                slot1PanelX += slideStep;
                if (slot1PanelX >= 215) {
                    slot1PanelX = 215;
                }
            }
            // slideDirection sets the draw order, so the panel drawn second overlaps the other
            // while they cross. Item 1 always sits on the slot1PanelX panel and item 0 on the slot0PanelX
            // panel.
            if (slideDirection == 0) {
                Game.drawPanel(graphics, slot1PanelX - 1, 13, 20, 19, 0);
                if (Game.hands.get(1) != null) {
                    Game.iconDrawer.setFrame(Game.hands.get(1).iconIndex);
                    Game.iconDrawer.drawAt(graphics, slot1PanelX + 9, 32);
                }
                super.gameScreen.hudIcon1.draw(graphics, slot1PanelX - 1, 10, 20);

                Game.drawPanel(graphics, slot0PanelX - 1, 13, 20, 19, 0);
                if (Game.hands.get(0) != null) {
                    Game.iconDrawer.setFrame(Game.hands.get(0).iconIndex);
                    Game.iconDrawer.drawAt(graphics, slot0PanelX + 9, 32);
                }
                super.gameScreen.hudIcon2.draw(graphics, slot0PanelX - 1, 10, 20);
            } else {
                Game.drawPanel(graphics, slot0PanelX - 1, 13, 20, 19, 0);
                if (Game.hands.get(0) != null) {
                    Game.iconDrawer.setFrame(Game.hands.get(0).iconIndex);
                    Game.iconDrawer.drawAt(graphics, slot0PanelX + 9, 32);
                }
                super.gameScreen.hudIcon1.draw(graphics, slot0PanelX - 1, 10, 20);
                Game.drawPanel(graphics, slot1PanelX - 1, 13, 20, 19, 0);
                if (Game.hands.get(1) != null) {
                    Game.iconDrawer.setFrame(Game.hands.get(1).iconIndex);
                    Game.iconDrawer.drawAt(graphics, slot1PanelX + 9, 32);
                }
                super.gameScreen.hudIcon2.draw(graphics, slot1PanelX - 1, 10, 20);
            }

            super.gameScreen.hudIcon3.draw(graphics, 199, 0, 20);
            super.gameScreen.hudIcon4.draw(graphics, 228, 39, 20);
            // The in-between icon is shown only while slot0PanelX is strictly between the two rest
            // positions, that is, during a slide.
            if (slot0PanelX != 215 && slot0PanelX != 183) {
                super.gameScreen.hudIcon6.draw(graphics, 207, 7, 20);
            } else {
                super.gameScreen.hudIcon5.draw(graphics, 208, 8, 20);
            }
        }
        // Bottom frame, anchored at its bottom-left corner on the screen's bottom edge.
        super.gameScreen.frameBottomImage.draw(graphics, 0, 320, 36);
        // The active-hand icon at 98, 308 uses frame 72 or 73 for slot 0, depending on melee
        // family 24, and frame 75 or 74 for slot 1, depending on gun family 27.
        if (Game.activeSlot == 0) {
            if (Game.hands.get(0) != null) {
                if (Game.isMeleeFamily24(Game.hands.get(0).itemId)) {
                    Game.iconDrawer.setFrame(72);
                } else {
                    Game.iconDrawer.setFrame(73);
                }
                Game.iconDrawer.drawAt(graphics, 98, 308);
            }
        } else if (Game.hands.get(1) != null) {
            if (Game.isGunFamily27(Game.hands.get(1).itemId)) {
                Game.iconDrawer.setFrame(75);
            } else {
                Game.iconDrawer.setFrame(74);
            }
            Game.iconDrawer.drawAt(graphics, 98, 308);
        }
        // The pet icon frame is 49 plus calledPet. An active skill draws frame 76 plus its index
        // at the same spot, covering the pet icon.
        if (Game.calledPet != -1) {
            Game.iconDrawer.setFrame(49 + Game.calledPet);
            Game.iconDrawer.drawAt(graphics, 78, 308);
        }
        if (Game.activeSkill >= 0) {
            Game.iconDrawer.setFrame(76 + Game.activeSkill);
            Game.iconDrawer.drawAt(graphics, 78, 308);
            if (Game.comboTimer > 0) {
                Game.drawNumber(graphics, super.gameScreen.numImages, Game.comboTimer, 87, 301, false);
            }
        }
    }

    /**
     * Updates the current target for one tick. Returns true when updating the
     * focused actor reported so.
     */
    private boolean updatePartner() {
        // Counterpart of updatePlayer. renderGame runs it first, so it sees cooldown before
        // updatePlayer decrements it.
        boolean result = false;
        if (Game.partner != null) {
            if (!autoMode && Game.cooldown == 0) {
                if (updateActor(Game.focus)) {
                    result = true;
                }
            }
            // The partner prepares, and moves unless inactive, whether or not input went to the
            // focus this tick.
            PlayerState.prepare(Game.partner);

            if (!Game.partner.inactive) {
                Game.partner.updatePhysics();
            }
            // stepActor runs unless calledPet is 0.
            if (Game.calledPet != 0) {
                stepActor(Game.partner);
            }
            if (Game.partner.pendingReset) {
                Game.partner.endAction();
                Game.partner.pendingReset = false;
            }
            if (Game.partner.hitStun > 0) {
                --Game.partner.hitStun;
            }
            // totalExp drops by one per tick while it is above phaseLimit.
            if (Game.partner.totalExp > Game.partner.phaseLimit) {
                --Game.partner.totalExp;
            }
            Game.partner.lastPhase = Game.partner.phase;

            // A partner in phase -2 is released here, which also stops renderLowLayer and
            // renderHighLayer from drawing it.
            if (Game.partner.phase == -2) {
                Game.partner = null;
            }
        }
        return result;
    }

    /**
     * Updates the player actor for one tick. Returns true when updating the
     * focused actor reported so.
     */
    private boolean updatePlayer() {
        // Cooldown drops before the check, so a cooldown of 3 blocks input for two ticks and the
        // third tick already reads 0.
        if (Game.cooldown > 0) {
            --Game.cooldown;
        }
        boolean result = false;
        // Level-up is checked once per tick, and at most one level is applied per check.
        checkLevelUp();
        if (autoMode && Game.cooldown == 0) {
            if (updateActor(Game.focus)) {
                result = true;
            }
        }
        PlayerState.beginTurn(Game.player);

        // Phases 22, 23, 29 and 45 skip physics.
        if (Game.player.phase != 29
                && Game.player.phase != 23 && Game.player.phase != 22
                && Game.player.phase != 45) {
            Game.player.updatePhysics();
        }
        stepActor(Game.player);
        if (Game.player.pendingReset) {
            Game.player.endAction();
            Game.player.pendingReset = false;
        }
        if (Game.player.hitStun > 0) {
            --Game.player.hitStun;
        }
        if (Game.player.cooldowns[0] > 0) {
            --Game.player.cooldowns[0];
        }

        if (Game.player.totalExp > Game.player.phaseLimit) {
            --Game.player.totalExp;
        }
        // timers[3] counts down only while collisions are resolved here. leave(0) sets it to 0.
        if (Game.itemUsed || Game.rageMode || Game.timers[3] > 0) {
            PlayerState.resolveCollisions(Game.tileFlags, Game.objects, Game.player);
            if (Game.timers[3] > 0) {
                --Game.timers[3];
            }
        }
        // Item effects apply unless calledPet is -1.
        if (Game.calledPet != -1) {
            PlayerState.applyItemEffects(Game.player);
        }
        if (Game.player.lastPhase == 3) {
            if (Game.player.lastPosY > cameraY) {
                // Minus binds tighter than the shift, so this adds (lastPosY - cameraY) / 128 for a
                // positive gap: a gap of 300 adds 2. The combo only grows while the previous
                // tick's phase was 3; any other phase clears it.
                Game.comboCount += Game.player.lastPosY - cameraY >> 7;
            }
        } else {
            Game.comboCount = 0;
        }
        // Recorded last, so the next tick's combo check sees this tick's phase.
        Game.player.lastPhase = Game.player.phase;
        return result;
    }

    /**
     * Paints the backdrop while the player runs phase 46, then returns to the
     * saved sub-scene once that animation is done.
     */
    private void paintScene(javax.microedition.lcdui.Graphics graphics) {
        // Runs every paint: it rebuilds the key map, clears the tick and waiting flag, then starts
        // phase 46 on the first pass. It waits for that animation before restoring nextMap.
        GameScreen.keyMaps[0] = GameScreen.createKeyMap();
        Game.timeKeeper.tick = 0;
        Game.waiting = false;
        renderBackdrop(graphics);
        if (Game.player.phase == 46) {
            if (Game.player.stepAnimation()) {
                Game.actionPending = false;
                // levelId takes nextMap. Map 99 hands over to gameScreen state 19, and any other
                // map requests state 1.
                Game.levelId = Game.nextMap;
                if (Game.levelId == 99) {
                    super.gameScreen.setState(this, (byte) 19, (byte) 0);
                } else {
                    requestState((byte) 1, (byte) 0);
                }
            }
        } else {
            Game.player.setState((byte) 46);
        }
    }

    /**
     * Advances an actor that is in phase 0 depending on whether its action is held.
     */
    private static void stepActor(Character actor) {
        switch (actor.phase) {
            case 0:
                // Kind 96 takes the same path for every calledPet. A held action is cleared,
                // otherwise state 1 is set. It returns before the shared actionReady reset.
                if (actor.kind == 96) {
                    switch (Game.calledPet) {
                        case 1:
                            if (actor.actionReady) {
                                actor.clearAction();
                                actor.actionReady = false;
                            } else {
                                actor.setState((byte) 1);
                                actor.actionReady = false;
                            }
                            return;
                        default:
                            if (actor.actionReady) {
                                actor.clearAction();
                                actor.actionReady = false;
                            } else {
                                actor.setState((byte) 1);
                                actor.actionReady = false;
                            }
                            return;
                    }
                }
                // While the action is held, counter climbs by one per tick, capped at 10. A value
                // above 7 makes isReadyToAttack true.
                if (actor.actionReady) {
                    if (actor.counter < 10) {
                        ++actor.counter;
                    }
                    actor.selectRange(idleCommand());
                } else if (actor.lastPhase == Game.phaseTable[Game.levelIndex][0] && isReadyToAttack(actor)) {
                    actor.setState((byte) 43);
                } else {
                    actor.setState((byte) 1);
                }
                break;
            default:
                break;
        }
        // actionReady is cleared on every path (kind 96 clears it itself), so setDirection has to
        // set it again each tick for the held path to continue.
        actor.actionReady = false;
    }

    /**
     * Range argument of selectRange used while an action is held (always 0).
     */
    private static byte idleCommand() {
        return 0;
    }

    /**
     * Returns true if the actor's last phase is the level's first phase entry
     * and its counter is above 7.
     */
    private static boolean isReadyToAttack(Character actor) {
        if (actor.lastPhase == Game.phaseTable[Game.levelIndex][0] && actor.counter > 7) {
            return true;
        }
        return false;
    }






    /**
     * Turns held and pressed keys into movement and state changes for the focus. Kind 96 has two
     * schemes chosen by Game.actionMode: 1 is four-way movement and 2 is jump and walk. Kind 99
     * has a phase-by-phase table, and other kinds do nothing. Each path returns false.
     */
    private boolean updateActor(Character unit) {
        actorSwitch:
        switch (unit.kind) {
            case 96:
                if (Game.actionMode == 1) {
                    switch (unit.phase) {
                        case 0:
                        case 1:
                            // Up and down move by verticalSpeed through the three-argument moveBy
                            // with false. Grounded left and right moves pass true.
                            if (isKeyHeld(GameScreen.upKeys)) {
                                if (unit.grounded) {
                                    PlayerState.moveBy(-unit.verticalSpeed, unit, false);
                                } else {
                                    // An airborne unit pressing up only sets grounded. It starts
                                    // moving on a later frame while the key is still held.
                                    unit.grounded = true;
                                }
                            } else if (isKeyHeld(GameScreen.downKeys)) {
                                if (unit.grounded) {
                                    PlayerState.moveBy(unit.verticalSpeed, unit, false);
                                }
                            }
                            if (isKeyHeld(GameScreen.leftKeys)) {
                                if (unit.grounded) {
                                    setDirection((byte) 2, unit);
                                    PlayerState.moveBy(-unit.moveSpeed, unit, true);
                                } else {
                                    setDirection((byte) 2, unit);
                                    // moveSpeed carries 7 fractional bits, so 640 >> 7 is a step of 5.
                                    // Grounded units pass the full moveSpeed to the three-argument
                                    // moveBy instead.
                                    PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                                }
                            } else if (isKeyHeld(GameScreen.rightKeys)) {
                                if (unit.grounded) {
                                    setDirection((byte) 0, unit);
                                    PlayerState.moveBy(unit.moveSpeed, unit, true);
                                } else {
                                    setDirection((byte) 0, unit);
                                    PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                                }
                            }

                            // Attack from phases 0 and 1 starts state 9.
                            if (isAttackHeld()) {
                                unit.setState((byte) 9);
                            }
                            break;
                    }
                } else if (Game.actionMode == 2) {
                    switch (unit.phase) {
                        case 0:
                        case 1:
                            if (isJumpPressed()) {
                                // The jump speed is a random value up to jumpSpeed, negated.
                                unit.verticalSpeed = -Game.randomUpTo(unit.jumpSpeed);
                                unit.setState((byte) 2);
                            }
                            // 左右で移動
                            if (isPressingLeft(unit)) {
                                setDirection((byte) 2, unit);
                                PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                            } else if (isPressingRight(unit)) {
                                setDirection((byte) 0, unit);
                                PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                            }
                            if (isAttackHeld()) {
                                unit.setState((byte) 9);
                            }
                            break actorSwitch;
                        case 2:
                            break;
                        case 3:
                            // Holding the up keys pins verticalSpeed to 0 and keeps timer at or above
                            // column 2. Otherwise timer loops inside columns 0 to 1: once it
                            // passes column 1 it restarts at column 0.
                            if (isKeyHeld(GameScreen.upKeys)) {
                                unit.verticalSpeed = 0;
                                unit.setBounds(unit.frameTable[unit.frameIndex][2], unit.frameTable[unit.frameIndex][3]);
                                if (unit.timer < unit.frameTable[unit.frameIndex][2]) {
                                    unit.timer = unit.frameTable[unit.frameIndex][2];
                                }
                            } else {
                                unit.setBounds(unit.frameTable[unit.frameIndex][0], unit.frameTable[unit.frameIndex][1]);
                                if (unit.timer > unit.frameTable[unit.frameIndex][1]) {
                                    unit.timer = unit.frameTable[unit.frameIndex][0];
                                }
                            }
                            break;
                        // In mode 2, attacks chain 9 to 11 to 12 while attack is held and timer is
                        // past 7.
                        case 9:
                            if (isAttackHeld() && unit.timer > 7) {
                                unit.setState((byte) 11);
                            }
                            break actorSwitch;
                        case 11:
                            if (isAttackHeld() && unit.timer > 7) {
                                unit.setState((byte) 12);
                            }
                            break actorSwitch;
                        default:
                            break actorSwitch;
                    }
                    // only phases 2 and 3 reach this point
                    // 左右で移動
                    if (isPressingLeft(unit)) {
                        setDirection((byte) 2, unit);
                        PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                    }
                    // Left and right are tested separately here, so holding both moves one way and
                    // then the other in the same tick.
                    if (isPressingRight(unit)) {
                        setDirection((byte) 0, unit);
                        PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                    }
                }
                break;
            case 99:
                // Kind 99 branches on phase. Jumps in this kind's code require grounded to be
                // false.
                switch (unit.phase) {
                    case 0:
                    case 1:
                        // stepX carries the value into state 18: moveSpeed, plus up to 3 when
                        // ready to attack, negated when facing direction 2.
                        if (isJumpPressed() && !unit.grounded) {
                            Game.stepX = unit.moveSpeed;
                            if (isReadyToAttack(unit)) {
                                Game.stepX += Game.randomUpTo(3);
                            }
                            // 1 and 3 jump left and right, 2 straight up (GameScreen.tipTexts).
                            if (isKeyPressed((byte) 1) || isKeyPressed((byte) 3)) {
                                unit.direction = (byte) (isKeyPressed((byte) 1) ? 2 : 0);
                            }
                            if (unit.direction == 2) {
                                Game.stepX = -Game.stepX;
                            }
                            if (isKeyPressed(GameScreen.upKeys)) {
                                Game.stepX = 0;
                            }
                            unit.setState((byte) 18);
                            return false;
                        } else if (isKeyPressed(GameScreen.downKeys) && unit.phase != 17) {
                            // Down starts state 17: recentX takes its second entry, and the
                            // player's dash speed comes from savedX.
                            Game.recentX[0] = Game.recentX[1];
                            PlayerState.setDashSpeed(Game.savedX, Game.player);
                            Game.pendingJump = true;
                            unit.setState((byte) 17);
                        }
                        // 左右で移動
                        if (isPressingLeft(unit)) {
                            setDirection((byte) 2, unit);
                            Game.stepX = unit.moveSpeed;
                            if (!isReadyToAttack(unit)) {
                                // The random cut shrinks as timer rises. With timer 4, up to 5 - 2
                                // = 3 comes off moveSpeed before the >> 7 makes it a step.
                                Game.stepX -= Game.randomUpTo(5 - (unit.timer >> 1));
                            }
                            PlayerState.moveBy(Game.stepX >> 7, unit);
                        } else if (isPressingRight(unit)) {
                            setDirection((byte) 0, unit);
                            Game.stepX = unit.moveSpeed;
                            if (!isReadyToAttack(unit)) {
                                Game.stepX -= Game.randomUpTo(5 - (unit.timer >> 1));
                            }
                            PlayerState.moveBy(Game.stepX >> 7, unit);
                        }
                        // After that, one action key is handled per tick, in this order. Key 7
                        // with weapon type 7 enters state 37, key 9 tries a skill, and held key 7
                        // plays the weapon's attack animation. Key 15 enters state 25, and attack
                        // starts state 9 or 14 for the active slot's equipped item.
                        if (Game.weaponType == 7 && isKeyPressed((byte) 7)) {
                            unit.setState((byte) 37);
                            return false;
                        } else if (isKeyPressed((byte) 9)) {
                            tryFire(unit);
                        } else if (isKeyHeld((byte) 7)) {
                            byte anim = getAttackAnimation();
                            if (unit.phase != anim) {
                                unit.setState(anim);
                            }
                        } else if (isKeyPressed((byte) 15)) {
                            unit.setState((byte) 25);
                        } else {
                            if (isAttackHeld()) {
                                if (Game.activeSlot == 0) {
                                    if (Game.inventory.getEquipped(0) != null) {
                                        if (Game.canInteract) {
                                            unit.setState((byte) 9);
                                        }
                                    }
                                } else {
                                    if (Game.inventory.getEquipped(1) != null) {
                                        if (Game.canInteract) {
                                            unit.setState((byte) 14);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 18:
                        // A second jump key while still rising is the double jump too.
                        if (isJumpPressed() && !unit.doubleJumped) {
                            unit.doubleJumped = true;
                            unit.nextMode = 2;
                            unit.refresh();
                        }
                        break;
                    case 2:
                    case 3:
                        // The double jump needs grounded false and doubleJumped false.
                        if (isJumpPressed() && !unit.grounded && !unit.doubleJumped) {
                            unit.doubleJumped = true;
                            unit.nextMode = 2;
                            unit.refresh();
                        }
                        // 左右で移動
                        if (isPressingLeft(unit)) {
                            setDirection((byte) 2, unit);
                            PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                        } else if (isPressingRight(unit)) {
                            setDirection((byte) 0, unit);
                            PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                        }
                        // An air attack with the active slot's item equipped enters state 10.
                        if ((Game.activeSlot == 0 && Game.inventory.getEquipped(0) != null
                                || Game.activeSlot == 1 && Game.inventory.getEquipped(1) != null) && Game.canInteract
                                && isAttackHeld()) {
                            unit.setState((byte) 10);
                        }
                        break;
                    case 9:
                        // The combo advances once timer passes the equipped item's anchor.x.
                        // Attack goes from 9 to 11, while up or key 7 with weaponType -1 gives
                        // state 24.
                        if (Game.inventory.getEquipped(0) != null && unit.timer > Game.inventory.getEquipped(0).anchor.x && Game.canInteract) {
                            if (isAttackHeld()) {
                                unit.setState((byte) 11);
                            } else if ((isKeyHeld(GameScreen.upKeys) || isKeyHeld((byte) 7)) && Game.weaponType == -1) {
                                unit.setState((byte) 24);
                            }
                        }
                        break;
                    case 10:
                        // Facing is left unchanged here: the left keys step the unit back (-step
                        // along its facing), the right keys forward (+step).
                        if (isPressingLeft(unit)) {
                            PlayerState.moveBy(-(unit.moveSpeed >> 7), unit);
                        } else if (isPressingRight(unit)) {
                            PlayerState.moveBy(unit.moveSpeed >> 7, unit);
                        }
                        break;
                    case 11:
                        if (Game.inventory.getEquipped(0) != null && unit.timer > Game.inventory.getEquipped(0).anchor.x && Game.canInteract) {
                            if (isAttackHeld()) {
                                unit.setState((byte) 12);
                            } else if ((isKeyHeld(GameScreen.upKeys) || isKeyHeld((byte) 7)) && Game.weaponType == -1) {
                                unit.setState((byte) 24);
                            }
                        }
                        break;
                    case 12:
                        // From state 12, down dashes into 17, attack with a slot 1 item goes to
                        // 13, and up or key 7 plays the attack animation.
                        if (unit.timer > Game.inventory.getEquipped(0).anchor.x && Game.canInteract) {
                            if (isKeyPressed(GameScreen.downKeys)) {
                                if (unit.phase != 17) {
                                    Game.recentX[0] = Game.recentX[1];
                                    PlayerState.setDashSpeed(Game.savedX, Game.player);
                                    Game.pendingJump = true;
                                    unit.setState((byte) 17);
                                }
                            } else if (Game.inventory.getEquipped(1) != null && isAttackHeld()) {
                                unit.setState((byte) 13);
                            } else if (isKeyHeld(GameScreen.upKeys) || isKeyHeld((byte) 7)) {
                                unit.setState(getAttackAnimation());
                            }
                        }
                        break;
                    case 13:
                    case 15:
                        // States 13 and 15 fire a skill on key 9 or down, or play the attack
                        // animation on up or key 7.
                        if (Game.inventory.getEquipped(1) != null && unit.timer > Game.inventory.getEquipped(1).anchor.x && Game.canInteract) {
                            if (isKeyPressed((byte) 9) || isDashPressed()) {
                                tryFire(unit);
                            } else if (isKeyHeld(GameScreen.upKeys) || isKeyHeld((byte) 7)) {
                                unit.setState(getAttackAnimation());
                            }
                        }
                        break;
                    case 14:
                        if (isAttackHeld()) {
                            // For example, with column 3 of the frame row at 4, a family 27 gun
                            // needs timer above anchor.x + 5 before attack moves on to state 15.
                            // Other items need only timer above anchor.x.
                            if (Game.inventory.getEquipped(1) != null) {
                                // a family 27 gun needs the extra reach of the current frame
                                if ((unit.timer - ((Game.isGunFamily27(Game.inventory.getEquipped(1).itemId) ? 1 : 0) * (unit.frameTable[unit.frameIndex][3] + 1))) > Game.inventory.getEquipped(1).anchor.x && Game.canInteract) {
                                    unit.setState((byte) 15);
                                }
                            }
                        }
                        break;
                    // State 17 can still jump into 18, with stepX built as in phases 0 and 1 but
                    // with no up-key override. Dash or attack with a slot 0 item goes to 44.
                    case 17:
                        if (isJumpPressed() && !unit.grounded) {
                            Game.stepX = unit.moveSpeed;
                            if (isReadyToAttack(unit)) {
                                Game.stepX += Game.randomUpTo(3);
                            }
                            if (unit.direction == 2) {
                                Game.stepX = -Game.stepX;
                            }
                            unit.setState((byte) 18);
                            return false;
                        }
                        if (Game.activeSlot == 0 && Game.inventory.getEquipped(0) != null && Game.canInteract && (isDashPressed() || isAttackHeld())) {
                            unit.setState((byte) 44);
                        }
                        break;
                    // State 28 turns only when the key opposes the current facing, and then steps
                    // by the clamped stepX.
                    case 28:
                        if (isJumpPressed()) {
                            if (!unit.grounded) {
                                unit.verticalSpeed = -Game.randomUpTo(unit.jumpSpeed);
                                unit.setMode((byte) 2);
                            }
                        } else if (isDashPressed()) {
                            unit.setState((byte) 3);
                        }
                        // 左右で移動
                        if (isPressingLeft(unit)) {
                            if (unit.direction == 0) {
                                setDirection((byte) 2, unit);
                                PlayerState.moveBy(Game.clampStep(Game.stepX) >> 7, unit);
                            }
                        } else if (isPressingRight(unit)) {
                            if (unit.direction == 2) {
                                setDirection((byte) 0, unit);
                                PlayerState.moveBy(Game.clampStep(Game.stepX) >> 7, unit);
                            }
                        }
                        break;
                    // State 29 jumps into 2 unless grounded is set, and dash enters 3.
                    case 29:
                        if (isJumpPressed()) {
                            if (unit.grounded) {
                                break;
                            }
                            unit.verticalSpeed = -Game.randomUpTo(unit.jumpSpeed);
                            unit.setState((byte) 2);
                            break;
                        }
                        if (isDashPressed() && !unit.grounded) {
                            unit.setState((byte) 3);
                        }
                        break;
                    case 37:
                        if (isKeyPressed((byte) 7)) {
                            unit.setState((byte) 1);
                        }
                        break;
                    case 42:
                        // State 42 accepts input only while the unit is not frozen and hitCount is
                        // below maxHits.
                        if (!unit.frozen && Game.hitCount < Game.maxHits) {
                            if (isJumpPressed() && !unit.grounded) {
                                Game.stepX = unit.moveSpeed;
                                if (isReadyToAttack(unit)) {
                                    Game.stepX += Game.randomUpTo(3);
                                }
                                if (unit.direction == 2) {
                                    Game.stepX = -Game.stepX;
                                }
                                unit.setState((byte) 18);
                                return false;
                            }

                            // 左右で移動
                            if (isPressingLeft(unit)) {
                                setDirection((byte) 2, unit);
                                Game.stepX = unit.moveSpeed;
                                if (!isReadyToAttack(unit)) {
                                    Game.stepX -= Game.randomUpTo(5 - (unit.timer >> 1));
                                }
                                PlayerState.moveBy(Game.stepX >> 7, unit);
                            } else if (isPressingRight(unit)) {
                                setDirection((byte) 0, unit);
                                Game.stepX = unit.moveSpeed;
                                if (!isReadyToAttack(unit)) {
                                    Game.stepX -= Game.randomUpTo(5 - (unit.timer >> 1));
                                }
                                PlayerState.moveBy(Game.stepX >> 7, unit);
                            }
                        }
                        break;
                    case 44:
                        // State 44 branches like 13 and 15, with key 9 needing a slot 0 item.
                        if (unit.timer > Game.inventory.getEquipped(0).anchor.x && Game.canInteract) {
                            if (Game.inventory.getEquipped(1) != null && (isDashPressed() || isAttackHeld())) {
                                unit.setState((byte) 15);
                            } else if (Game.inventory.getEquipped(0) != null && isKeyPressed((byte) 9)) {
                                tryFire(unit);
                            } else if (isKeyHeld(GameScreen.upKeys) || isKeyHeld((byte) 7)) {
                                unit.setState(getAttackAnimation());
                            }
                        }
                        break;

                }

                break;


        }
        return false;


    }
    /**
     * Weapon type -1 maps to state 24, and types 0 to 6 map to 30 plus the type. Types 8 to 11
     * likewise map to 38 to 41, and type 7 and unlisted types give 0.
     */
    private static byte getAttackAnimation() {
        int anim = 0;
        switch (Game.weaponType) {
            case -1:
                anim = 24;
                break;
            case 0:
                anim = 30;
                break;
            case 1:
                anim = 31;
                break;
            case 2:
                anim = 32;
                break;
            case 3:
                anim = 33;
                break;
            case 4:
                anim = 34;
                break;
            case 5:
                anim = 35;
                break;
            case 6:
                anim = 36;
                break;
            case 8:
                anim = 38;
                break;
            case 9:
                anim = 39;
                break;
            case 10:
                anim = 40;
                break;
            case 11:
                anim = 41;
                break;
        }
        return (byte) anim;
    }

    /**
     * Does nothing unless interaction is enabled and the actor for the current activeSlot exists.
     * Side 0 picks state 23 or 22 by whether its weapon is of family 24. The other side picks 20 or
     * 21 by whether its weapon is of family 27.
     */
    private static void tryFire(Character unit) {
        if (Game.canInteract) {
            if (Game.activeSlot == 0) {
                if (Game.inventory.getEquipped(0) != null) {
                    if (Game.isMeleeFamily24(Game.inventory.getEquipped(0).itemId)) {
                        // Only the family 24 skill of slot 0 costs 100 energy, and the others cost
                        // 300. The state changes only if trySpendSkillEnergy accepts the cost.
                        if (Game.trySpendSkillEnergy(100)) {
                            unit.setState((byte) 23);
                        }
                    } else {
                        if (Game.trySpendSkillEnergy(300)) {
                            unit.setState((byte) 22);
                        }
                    }
                }
            } else {
                if (Game.inventory.getEquipped(1) != null) {
                    if (Game.isGunFamily27(Game.inventory.getEquipped(1).itemId)) {
                        if (Game.trySpendSkillEnergy(300)) {
                            unit.setState((byte) 20);
                        }
                    } else {
                        if (Game.trySpendSkillEnergy(300)) {
                            unit.setState((byte) 21);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a left (2) or right (0) request according to phase. In phases 0 and 1, a new
     * direction turns the unit and restarts state 0, while the same direction marks the action
     * held. Kinds other than 96 that are ready to attack go to state 43 instead of turning. Phases
     * 2, 3 and 28 turn and restart their own state, and phase 42 goes to state 0 either way.
     */
    private static void setDirection(byte dir, Character unit) {
        switch (unit.phase) {
            case 0:
            case 1:
                if (unit.kind == 96) {
                    if (dir != unit.direction) {
                        unit.direction = dir;
                        unit.setState((byte) 0);
                    } else {
                        unit.actionReady = true;
                        // State 0 is re-entered unless the phase already equals
                        // transitions[difficulty][0].
                        if (unit.phase != Game.transitions[Game.difficulty][0]) {
                            unit.setState((byte) 0);
                        }
                    }
                } else {
                    if (dir != unit.direction) {
                        if (isReadyToAttack(unit)) {
                            unit.setState((byte) 43);
                        } else {
                            unit.direction = dir;
                            unit.setState((byte) 0);
                        }

                    } else {
                        unit.actionReady = true;
                        if (unit.phase != Game.transitions[Game.difficulty][0]) {
                            unit.setState((byte) 0);
                        }
                    }
                }
                break;
            case 2:
                if (dir != unit.direction) {
                    unit.direction = dir;
                    unit.setState((byte) 2);
                }
                break;
            case 3:
            case 28:
                if (dir != unit.direction) {
                    unit.direction = dir;
                    unit.setState((byte) 3);
                }
                break;
            case 42:
                if (dir != unit.direction) {
                    unit.direction = dir;
                    unit.setState((byte) 0);
                } else {
                    unit.actionReady = true;
                    unit.setState((byte) 0);
                }
                // After a phase-42 step, timer resets whenever the clamped stepX exceeds
                // moveSpeed.
                if (Game.clampStep(Game.stepX) > unit.moveSpeed) {
                    unit.timer = defaultTimer();
                }
                break;
        }
    }

    private boolean isAttackHeld() {
        // With difficulty 0 this returns false, whatever keys are held.
        if (Game.difficulty != 0) {
            if (isKeyHeld((byte) 5) || isKeyHeld((byte) 14)) {
                return true;
            }
        }
        return false;
    }

    private boolean isJumpPressed() {
        // Checks the up keys, key 1 or key 3 with isKeyPressed, while walking uses isKeyHeld.
        if (isKeyPressed(GameScreen.upKeys) || isKeyPressed((byte) 1) || isKeyPressed((byte) 3)) {
            return true;
        }
        return false;
    }

    private boolean isDashPressed() {
        if (isKeyPressed(GameScreen.downKeys)) {
            return true;
        }
        return false;
    }

    private boolean isPressingLeft(Character unit) {
        // The up keys count as left only while facing direction 2, so they keep the unit going
        // the way it already faces. isPressingRight mirrors this for direction 0.
        if (isKeyHeld(GameScreen.leftKeys) || isKeyHeld((byte) 1) || (isKeyHeld(GameScreen.upKeys) && unit.direction == 2)) {
            return true;
        }
        return false;
    }

    private boolean isPressingRight(Character unit) {
        if (isKeyHeld(GameScreen.rightKeys) || isKeyHeld((byte) 3) || (isKeyHeld(GameScreen.upKeys) && unit.direction == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Applies at most one level per call and carries the excess. For example, experience 130 with
     * levelUpExperience 100 leaves 30 and adds one to level.
     */
    private static void checkLevelUp() {
        // Each level adds 2 strength, 2 vitality, 1 agility and 1 luck. Stats are recalculated
        // before hp is refilled, so the new maxHp is used.
        if (ItemTable.experience >= ItemTable.levelUpExperience) {
            ItemTable.experience -= ItemTable.levelUpExperience;
            ItemTable.level++;
            ItemTable.baseStrength += 2;
            ItemTable.baseVitality += 2;
            ItemTable.baseAgility += 1;
            ItemTable.baseLuck += 1;
            ItemTable.calculatePlayerStats(Game.player);
            Game.player.hp = Game.player.maxHp;
            Game.spawnPopup((byte) 7, 0, 0, 0, null);
            // The unlocked check keeps unlockAchievement to one call per unlock, at 20 and 40 levels.
            if (!Game.achievements[0]) {
                if (ItemTable.level >= 20) {
                    Game.unlockAchievement((byte) 0);
                }
            }
            if (!Game.achievements[1]) {
                if (ItemTable.level >= 40) {
                    Game.unlockAchievement((byte) 1);
                }
            }
        }
    }

    /**
     * Steps each actor named in actorSlots. If stepAnimation returns false, an actor in phase -2
     * is removed and frees its flagTable entry, and any other actor counts as kept. If it returns
     * true, a removable actor is removed, and otherwise only the slot is released.
     */
    private static void compactEntities() {
        byte found = 0;
        byte i = 0;
        while (i < Game.actorSlots.length) {
            if (Game.actorSlots[i] != -1) {
                if (!Game.actors[Game.actorSlots[i]].stepAnimation()) {
                    if (Game.actors[Game.actorSlots[i]].phase == -2) {
                        if (Game.actors[Game.actorSlots[i]].slot >= 0) {
                            Game.flagTable[Game.actors[Game.actorSlots[i]].slot][1] = 0;
                        }
                        Game.actors[Game.actorSlots[i]] = null;
                        Game.actorCount--;
                        Game.slotCount--;
                        Game.actorSlots[i] = -1;
                    } else {
                        found++;
                    }
                } else if (Game.actors[Game.actorSlots[i]].removable) {
                    Game.actors[Game.actorSlots[i]] = null;
                    Game.actorCount--;
                    Game.slotCount--;
                    Game.actorSlots[i] = -1;
                } else {
                    Game.actorSlots[i] = -1;
                    Game.slotCount--;
                }
            }
            // found counts only kept slots, while slotCount shrinks with each release, so the loop
            // ends once all remaining live slots have been passed.
            if (found < Game.slotCount) {
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Updates each object in Game.objects and removes those in phase -2, releasing their spawn
     * flag first. The scan stops once objectCount live objects have been seen.
     */
    private static void compactEffects() {
        byte objectsFound = 0;
        byte i = 0;
        while (i < Game.objects.length) {
            if (Game.objects[i] != null) {
                Game.objects[i].update();
                if (Game.objects[i].phase == -2) {
                    // releaseSpawnFlag is given the index while the slot still holds the object.
                    Game.releaseSpawnFlag(i);
                    Game.objects[i] = null;
                    Game.objectCount--;
                } else {
                    objectsFound++;
                }
            }
            if (objectsFound < Game.objectCount) {
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * A reason of -1 is passed on as -2.
     */
    private void requestState(byte action, byte reason) {
        if (reason == -1) {
            reason = -2;
        }
        super.gameScreen.setState(this, action, reason);
    }

    /**
     * Moves the view by the focus's movement this frame once the focus is past a threshold,
     * clamping to 24 and the scroll limits. The movement is the position minus the snapshot taken
     * at the start of renderGame, in pixels. Returns true if either axis moved, and stores a
     * random step in stepX on horizontal moves.
     */
    private static boolean scrollCamera() {
        boolean scrolled = false;
        int dx = Game.focus.posX - cameraX >> 7;
        int dy = Game.focus.posY - cameraY >> 7;
        // With viewY 100 and tileRange 20, upward moves scroll while focusY is below 280, and
        // downward moves scroll while it is above 240.
        int topThreshold = Game.viewY + 160 + Game.focus.tileRange;
        int bottomThreshold = Game.viewY + 320 - 160 - Game.focus.tileRange;
        int focusX = Game.focus.posX >> 7;
        int focusY = Game.focus.posY >> 7;

        if (dy < 0) {
            if (focusY < topThreshold && Game.viewY > 24) {
                scrolled = true;
                Game.viewY += dy;
                if (Game.viewY < 24) {
                    Game.viewY = 24;
                }
            }
        } else if (dy > 0 && focusY > bottomThreshold && Game.viewY + 320 < Game.scrollLimitY) {
            scrolled = true;
            Game.viewY += dy;
            if (Game.viewY + 320 > Game.scrollLimitY) {
                Game.viewY = Game.scrollLimitY - 320;
            }
        }

        if (dx >= 0) {
            if (dx > 0) {
                // Rightward moves scroll once the focus is more than 120 - scrollPad px right of
                // viewX.
                if (focusX > Game.viewX + 240 - 120 - Game.focus.scrollPad && Game.viewX + 240 < Game.scrollLimitX) {
                    Game.viewX += dx;
                    // Each horizontal scroll stores a random value up to the scroll step in
                    // stepX.
                    Game.stepX = Game.randomUpTo(dx);
                    scrolled = true;
                    Game.scrolledRight = true;
                    if (Game.viewX + 240 > Game.scrollLimitX) {
                        Game.viewX = Game.scrollLimitX - 240;
                    }
                }
            }
        } else {
            int columnIndex;
            // For example, viewX 100 gives column 4. The index is clamped to the last tile column.
            // Rows 0 and mapHeight - 1 are not checked. An early return keeps any vertical scroll
            // already applied.
            if ((columnIndex = Game.viewX / 24) > Game.tileFlags[0].length - 1) {
                columnIndex = Game.tileFlags[0].length - 1;
            }
            // tiles 38 and 40 in the left column stop the scroll
            int row = 1;
            while (row < Game.mapHeight - 1) {
                if (Game.tileFlags[row][columnIndex] != 38 && Game.tileFlags[row][columnIndex] != 40) {
                    row++;
                } else {
                    return scrolled;
                }
            }
            // Leftward moves scroll while the focus is left of viewX + 120 + scrollPad and viewX
            // is above 24.
            if (focusX < Game.viewX + 120 + Game.focus.scrollPad && Game.viewX > 24) {
                Game.viewX += dx;
                Game.stepX = Game.randomUpTo(dx);
                Game.scrolledLeft = true;
                scrolled = true;
                if (Game.viewX < 24) {
                    Game.viewX = 24;
                }
            }
        }

        return scrolled;
    }

    /**
     * Centers the 240x320 view on the unit and clamps it. Setting cameraX and cameraY to the unit
     * means the next scrollCamera sees a zero gap. For example, unit.posX 12800 gives 100, so viewX
     * is -20 and is clamped to 24.
     */
    public static void centerCamera(Character unit) {
        Game.camera.posX = unit.posX;
        Game.camera.posY = unit.posY;
        Game.viewX = (unit.posX >> 7) - 120;
        Game.viewY = (unit.posY >> 7) - 160;

        if (Game.viewX < 24) {
            Game.viewX = 24;
        } else if (Game.viewX + 240 > Game.scrollLimitX) {
            Game.viewX = Game.scrollLimitX - 240;
        }

        if (Game.viewY < 24) {
            Game.viewY = 24;
        } else if (Game.viewY + 320 > Game.scrollLimitY) {
            Game.viewY = Game.scrollLimitY - 320;
        }

        cameraX = unit.posX;
        cameraY = unit.posY;
    }

    /**
     * Draws the level, or the idle stage while loading, under the dialog, slides the dialog frame
     * in over four paints, then shows the dialog box. Confirm or back closes it. Dialogs 24 and 26
     * move to the title screen, short numeric names run giveDialogItems, and the screen returns to
     * state 1, or to 19 while the stage is not ready.
     */
    private void renderDialog(Graphics g) {
        if (Game.stage.ready) {
            renderBackground(g);
            drawTileMap(g);
            renderActors(g);
            drawEffects(g);
            renderPlayer(g);
            drawItems(g);
            drawSprites(g);
            renderOverlay(g);
            paintHud(g);
        } else {
            Game.stage.drawIdle(g);
        }
        if (slideFrame > 3) {
            super.gameScreen.dialogBox.draw(g);
        } else {
            // menu slides in over four frames
            int frameHeight = MenuBuilder.dialogFrame.height;
            // Integer division drops any remainder. For example, menu height 80 gives step 20, and
            // at slideFrame 2 the clip is x 72, y 280, 96 wide and 40 high, with the menu drawn at y
            // 280.
            int step = frameHeight / 4;
            g.setClip(120 - (24 * slideFrame), 320 - (step * slideFrame), 48 * slideFrame, step * slideFrame);
            MenuBuilder.dialogFrame.draw(g, 0, 320 - (frameHeight) + (step * (4 - slideFrame)), 20);
            slideFrame++;
        }
        // Confirm (confirmKeys) pins slideFrame at 4 so the dialog keeps drawing, then waits until it is
        // done. Back (backKeys) goes straight on.
        if (isKeyPressed(GameScreen.confirmKeys)) {
            slideFrame = 4;
            if (super.gameScreen.dialogBox.isDone()) {
                slideFrame = 0;
                super.gameScreen.dialogBox = null;
                if ("24".equals(Game.pendingDialog)) {
                    super.gameScreen.setState(super.gameScreen.titleScreen, (byte) 7, (byte) 0);
                }
                if ("26".equals(Game.pendingDialog)) {
                    super.gameScreen.setState(super.gameScreen.titleScreen, (byte) 7, (byte) 0);
                }
                // A value shorter than six characters must be a decimal int, or parseInt throws
                // NumberFormatException. "24" and "26" also reach giveDialogItems after the title event.
                if (Game.pendingDialog.length() < 6) {
                    giveDialogItems(Integer.parseInt(Game.pendingDialog));
                }
                if (Game.stage.ready) {
                    setState((byte) 1);
                } else {
                    setState((byte) 19);
                }
            }
        } else {
            if (isKeyPressed(GameScreen.backKeys)) {
                slideFrame = 0;
                super.gameScreen.dialogBox = null;
                if ("24".equals(Game.pendingDialog)) {
                    super.gameScreen.setState(super.gameScreen.titleScreen, (byte) 7, (byte) 0);
                }
                if ("26".equals(Game.pendingDialog)) {
                    super.gameScreen.setState(super.gameScreen.titleScreen, (byte) 7, (byte) 0);
                }
                if (Game.pendingDialog.length() < 6) {
                    giveDialogItems(Integer.parseInt(Game.pendingDialog));
                }
                if (Game.stage.ready) {
                    setState((byte) 1);
                } else {
                    setState((byte) 19);
                }
            }
        }
    }

    /**
     * Only dialog 13 has setup here. Any other number changes nothing.
     */
    private static void giveDialogItems(int dialogId) {
        switch (dialogId) {
            case 13:
                // Dialog 13 empties the bag, equipment and pets, equips fixed items in slots 0 to
                // 4, fills the three pet slots and adds one bag item. Stats are recalculated
                // before hp and energy are refilled, so the new maxima apply.
                Game.inventory.bag.reset();
                Game.inventory.equipSlots.reset();
                Game.inventory.pets.reset();
                Game.inventory.equipSlots.slots[2].addItem(new Item(112));
                Game.inventory.equipSlots.slots[3].addItem(new Item(104));
                Game.inventory.equipSlots.slots[4].addItem(new Item(120));
                Game.inventory.equipSlots.slots[0].addItem(new Item(176));
                Game.inventory.equipSlots.slots[1].addItem(new Item(179));
                Game.inventory.pets.slots[1].addItem(new Item(150));
                Game.inventory.pets.slots[2].addItem(new Item(151));
                Game.inventory.pets.slots[0].addItem(new Item(149));
                Game.inventory.bag.addItem(new Item(152));
                ItemTable.calculatePlayerStats(Game.player);
                Game.player.hp = Game.player.maxHp;
                Game.player.energy = Game.player.maxEnergy;
                break;
        }
    }

    public int[][] rowTable = null;
    public int[][] columnTable = null;
    public int tableSize = 0;
    /**
     * Frame of the map fade, 0 to 25. renderTransition advances it.
     */
    public int transitionFrame = 0;
    /**
     * Paints since the burst effect started. stepShake clears Game.showBurst after 17 of them.
     */
    public byte shakeTimer = 0;
    /**
     * Frame of the level-start flash, 0 to 4.
     */
    public int flashFrame = 0;
    public Sprite mainImage = null;
    public Sprite altImage = null;
    public int tick = 0;
    public int auxIndex = 0;
    private int anchorX = 215;
    private int anchorY = 183;
    private int stepSize = 1;
    private int stepCount = 3;
    public static boolean pendingFlag = false;
    public int extraIndex = 0;

    public GameScreen2(GameScreen midlet) {
        super(midlet);
    }

    /**
     * 主渲染路由：按 {@code state} 分发到不同场景。
     */
    public final void paint(Graphics g) {
        // 全屏"按任意键继续"提示
        if (Game.waitingForKey) {
            // The waiting screen replaces the whole frame. Any key clears it, and the music
            // restarts only if musicOn is set.
            GameScreen.fillScreen(g, 0x6c2d03, null);
            g.setColor(0xffffff);
            Game.drawText(g, "按任意键继续", 120, 160, Graphics.TOP | Graphics.HCENTER, 0xffffff,
                    0x0235e8);
            if (super.gameScreen.keyState != 0) {
                Game.waitingForKey = false;
                if (Game.musicOn) {
                    Game.music.play(true);
                }
            }
            return;
        }

        // PlayerState.frozen is cleared at the start of every frame that gets past the waiting
        // screen.
        PlayerState.frozen = false;
        // The dialog opens before the state dispatch, and the frame ends without drawing.
        if (Game.dialogPending) {
            Game.dialogPending = false;
            setState((byte) 8);
            return;
        }

        // States 0, 1, 2, 8, 16 and 19 each have their own paint method, and any other state draws
        // nothing.
        switch (super.state) {
            case 0x00 -> renderMenu(g);
            case 0x01 -> renderGame(g);
            case 0x02 -> renderHelp(g);
            case 0x08 -> renderDialog(g);
            case 0x10 -> renderMenuPanel(g);
            case 0x13 -> {
                // 关卡读取中：就绪后切入游戏
                Game.stage.draw(g);
                pruneObjects();
                renderObjects(g);
                if (Game.stage.ready) {
                    // Loading ends by switching to state 1 with reason 0x0f once the stage is
                    // ready. Objects keep updating until then.
                    super.gameScreen.setState(this, (byte) 1, (byte) 0x0f);
                }
            }
            default -> {
            }
        }

        if (Game.flushPending) {
            Game.effectTimer.tick();
        }

        // The money and chip achievements are checked on every paint, whatever the state.
        if (!Game.achievements[19] && ItemTable.money >= 100000) {
            Game.unlockAchievement((byte) 19);
        }
        if (!Game.achievements[20] && ItemTable.chips >= 10000) {
            Game.unlockAchievement((byte) 20);
        }
    }

    /**
     * Draws the level beneath the menu panel and closes the panel when menuDone is set, going to
     * state 1, or to 19 while the stage is not ready.
     */
    private void renderMenuPanel(Graphics g) {
        if (Game.stage.ready) {
            renderBackground(g);
            drawTileMap(g);
            renderActors(g);
            drawEffects(g);
            renderPlayer(g);
            drawItems(g);
            drawSprites(g);
            paintOverlay(g);
            paintHud(g);
        } else {
            Game.stage.drawIdle(g);
        }
        Game.menuPanel.draw(g);
        if (Game.menuPanel.menuDone) {
            if (Game.stage.ready) {
                setState((byte) 1);
            } else {
                setState((byte) 19);
            }
        }
    }

    //<editor-fold desc="Menu: renderMenu">
    private void renderMenu(Graphics g) {
        // Draws the pause menu over the level: four rows 36 px apart from y 91, the selected one
        // framed in four nested boxes, and a volume slider. Confirm acts on the row and back
        // resumes. Up and down wrap, and left and right change the volume on row 1.
        if (Game.stage.ready) {
            renderLevel(g);
        } else {
            Game.stage.drawIdle(g);
            paintHud(g);
        }
        Game.menuPanel.drawBack(g);
        int i = 0;
        while (i < 4) {
            if (i == menuRow) {
                Game.drawBox(g, 47, 91 + 36 * i, 146, 31, 0x6d6d91);
                Game.drawBox(g, 48, 92 + 36 * i, 144, 29, 0xffffff);
                Game.drawBox(g, 49, 93 + 36 * i, 142, 27, 0x6d6d91);
                Game.drawBox(g, 50, 94 + 36 * i, 140, 25, 0xbec1da);
                // Labels come from one strip in sysWordImage. The region offset is 34 * i for the
                // selected row and 34 * i + 17 otherwise, so row 2 uses 68 or 85.
                super.gameScreen.sysWordImage.drawRegion(g, 59, 98 + 36 * i, 0, 34 * i, 122, 17, 0);
            } else {
                Game.drawBox(g, 49, 93 + 36 * i, 142, 27, 0x6d6d91);
                Game.drawBox(g, 50, 94 + 36 * i, 140, 25, 0x6d6d91);
                super.gameScreen.sysWordImage.drawRegion(g, 59, 98 + 36 * i, 0, 34 * i + 17, 122, 17, 0);
            }
            i++;
        }
        int sliderOuter = 0x5759a6;
        int sliderInner = 0;
        if (menuRow == 1) {
            sliderOuter = 0x72f3ff;
            sliderInner = 0xd4d4d4;
        }
        Game.drawSlider(g, Game.volume, 126, 135, sliderOuter, sliderInner);

        // Row 0 resumes (state 1, or 19 while loading), row 2 opens help, and row 3 returns to the
        // title screen with framesShown reset.
        if (isKeyPressed(GameScreen.confirmKeys)) {
            switch (menuRow) {
                case 0 -> {
                    if (Game.stage.ready) {
                        setState((byte) 1);
                    } else {
                        setState((byte) 19);
                    }
                }
                case 1 -> { /* 设置行：按确认键不动作，需左右调音量 */ }
                case 2 -> setState((byte) 2);
                case 3 -> {
                    super.gameScreen.setState(super.gameScreen.titleScreen, (byte) 1, (byte) 0);
                    super.gameScreen.titleScreen.framesShown = 0;
                }
                default -> { /* 未知行：忽略 */ }
            }
        } else if (isKeyPressed(GameScreen.backKeys)) {
            if (Game.stage.ready) {
                setState((byte) 1);
            } else {
                setState((byte) 19);
            }
        } else if (isKeyPressed(GameScreen.upKeys)) {
            // Wrapping uses the length of directionCodes, not the four rows drawn.
            if (--menuRow < 0) {
                menuRow = super.gameScreen.directionCodes.length - 1;
            }
        } else if (isKeyPressed(GameScreen.downKeys)) {
            if (++menuRow >= super.gameScreen.directionCodes.length) {
                menuRow = 0;
            }
        } else if (isKeyPressed(GameScreen.leftKeys)) {
            if (menuRow == 1) {
                // From volume 1, one press sets 0 and calls setVolume(0), and the next press stops
                // the music and clears musicOn. Each step sends volume * 10, so volume 5 gives 50.
                if (Game.volume > 0) {
                    Game.volume--;
                    Game.music.setVolume(Game.volume * 10);
                } else if (Game.volume == 0) {
                    Game.music.stop();
                    Game.musicOn = false;
                }
            }
        } else if (isKeyPressed(GameScreen.rightKeys)) {
            if (menuRow == 1) {
                if (Game.volume < Game.maxVolume) {
                    Game.volume++;
                    Game.music.setVolume(Game.volume * 10);
                }
                // Raising the volume from 0 restarts the music when it was off.
                if (Game.volume > 0 && !Game.musicOn) {
                    Game.music.play(true);
                    Game.musicOn = true;
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Help: renderHelp">
    private void renderHelp(Graphics g) {
        // Draws the help list over the level and returns to the pause menu on confirm or back.
        // setState(0) resets menuRow to 0, so the row is set to 2 after that call.
        if (Game.stage.ready) {
            renderLevel(g);
        } else {
            Game.stage.drawIdle(g);
        }
        paintHud(g);
        g.setClip(0, 0, 240, 320);
        Game.menuPanel.drawBack(g);
        super.gameScreen.drawItemList(g, super.gameScreen.helpEntries, 55, 70, 181, 0xffffff);
        g.setClip(0, 0, 240, 320);
        if (isKeyHeld(GameScreen.confirmKeys) || isKeyHeld(GameScreen.backKeys)) {
            setState((byte) 0);
            menuRow = 2;
        }
    }
    //</editor-fold>

    //<editor-fold desc="InGame: renderGame">

    /**
     * 游戏内主循环 (state 0x01)：先处理过场、死亡与开场，再更新并绘制整帧，最后处理地图特殊事件。
     */
    private void renderGame(Graphics g) {
        // The snapshot is taken before any update, so scrollCamera later measures only this
        // frame's movement.
        cameraX = Game.focus.posX;
        cameraY = Game.focus.posY;
        // Per-frame pending values and hit flags start each frame cleared.
        Game.pendingLife = 0;
        Game.pendingGold = 0;
        Game.pendingMana = 0;
        Game.pendingExp = 0;
        Game.hitA = false;
        Game.hitB = false;
        if (Game.stunTimer > 0) {
            Game.stunTimer--;
        }
        if (Game.blinkTimer > 0) {
            Game.blinkTimer--;
        }
        // The early branches run in this order, and each ends the frame: exit fade, phase 45,
        // forced fade, death, zero hp, and the opening flash.
        if (Game.mapTransition) {
            renderTransition(g);
            return;
        }
        if (Game.player.phase == 0x2d) {
            renderPaused(g);
            return;
        }
        // A forced map change plays the same fade as an exit.
        if (Game.transitioning) {
            renderTransition(g);
            return;
        }
        if (Game.dying) {
            // 死亡：扣除一成金钱后回到读取状态
            Game.nextMap = 99;
            Game.lastFrame = 0;
            Game.player.hp = Game.player.maxHp;
            // The player loses a tenth of money, using integer division. For example, 1234
            // becomes 1234 - 123 = 1111, and any amount below 10 loses nothing.
            ItemTable.money -= ItemTable.money / 10;
            Game.dying = false;
            Game.player.hurtTimer = 10;
            Game.player.hidden = false;
            Game.transitioning = false;
            // With nextMap 99 copied to levelId, the screen goes to state 0x13 with hp already
            // refilled.
            Game.levelId = Game.nextMap;
            super.gameScreen.setState(this, (byte) 0x13, (byte) 0);
            return;
        }
        // Zero hp sets dying, which the branch above handles on the next frame. A respawn refills
        // hp instead.
        if (Game.player.hp <= 0) {
            if (Game.canRespawn()) {
                Game.player.hp = Game.player.maxHp;
                return;
            }
            Game.dying = true;
            return;
        }
        if (Game.levelStarting) {
            renderLevelStart(g);
            return;
        }

        // Input can end the frame before any update, for example when a menu opens.
        if (updateInput()) {
            return;
        }

        updateDrops();

        if (updatePartner()) {
            return;
        }

        if (updatePlayer()) {
            return;
        }

        // Enemies and characters update before actors are compacted and pruned.
        updateEnemies();
        compactEntities();

        Game.bumped = false;
        Game.landed = false;
        // An actor tick that reports true ends the frame before scrolling and drawing.
        if (pruneActors()) {
            return;
        }
        pruneObjects();
        updateShakeOffset();
        updateCounters();
        GameLogic.update();
        // No scrolling happens while the target is in phase 0x16. The scroll flags update only
        // when scrollCamera reports true.
        if (Game.focus.phase != 0x16) {
            if (scrollCamera()) {
                Game.updateScrollFlags();
            }
        }

        // Drawing order, back to front: background layers, tiles, actors, effects, the partner and
        // player, items, enemies, front overlay, HUD and message, then the scene objects.
        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        drawEffects(g);
        // renderLowLayer and renderHighLayer test opposite entrance conditions. The partner is
        // therefore drawn once, either behind or in front of the player.
        renderLowLayer(g); // 队友在主角后面
        renderPlayer(g);
        renderHighLayer(g); // 队友在主角前面

        drawItems(g);
        drawSprites(g);
        paintOverlay(g);
        renderOverlay(g);
        renderObjects(g);
        if (Game.showBurst) {
            stepShake();
        }
        if (Game.popupIndex >= 0) {
            Game.drawPopup(g);
        }
        // 地图特殊事件
        if (Game.levelId == 39) {
            // Level 39 with quest 5 activated plays sound 6 each frame and applies effect 0x2f
            // when frameCounter >> 1 is even, which is frames 0, 1, 4, 5 and so on.
            if (Game.cooldown == 0 && GameLogic.quests[5].state == Quest.QS_ACTIVATED) {
                if ((Game.frameCounter >> 1) % 2 == 0) {
                    PlayerState.applyEffect((byte) 0x2f, Game.player, 0);
                }
                Game.playSound(6);
            }
        } else if (Game.levelId == 76) {
            if (Game.cooldown == 0) {
                // exitSpawned acts as a one-shot guard. The drop and the tile writes happen only on the
                // first frame where cooldown is 0.
                if (!exitSpawned) {
                    exitSpawned = true;
                    // For example, spawnX 480 and spawnY 360 put the exit at 400, 291, in tile row
                    // 12 and column 16, so cells [11][17] and [11][18] are blocked.
                    int dropX = Game.spawnX - 72 - 8;
                    int dropY = Game.spawnY - 72 + 3;
                    Game.spawnEvent(dropX, dropY, (short) 18, new int[] { 0 });
                    int tileRow = dropY / 24;
                    int tileCol = dropX / 24;
                    Game.tileFlags[tileRow - 1][tileCol + 1] = 39;
                    Game.tileFlags[tileRow - 1][tileCol + 2] = 39;
                }
            }
        } else if (Game.levelId == 14) {
            if (Game.cooldown == 0) {
                if (GameLogic.quests[4].state == Quest.QS_ACTIVATED) {
                    Game.playSound(6);
                    if ((Game.frameCounter >> 1) % 2 == 0) {
                        PlayerState.applyEffect((byte) 0x2f, Game.player, 0);
                    }
                    count++;
                    if (count > 200) {
                        count = 0;
                        Game.spawnWave(24);
                    }
                } else if (!exitSpawned) {
                    exitSpawned = true;
                    int dropX = Game.spawnX - 72 - 8;
                    // Level 14 places its exit 24 px lower than level 76 does, once the quest is
                    // no longer activated.
                    int dropY = Game.spawnY - 48 + 3;
                    Game.spawnEvent(dropX, dropY, (short) 18, new int[] { 0 });
                    int tileRow = dropY / 24;
                    int tileCol = dropX / 24;
                    Game.tileFlags[tileRow - 1][tileCol + 1] = 39;
                    Game.tileFlags[tileRow - 1][tileCol + 2] = 39;
                }
            }
        } else if (Game.levelId == 34) {
            if (Game.cooldown == 0) {
                if (GameLogic.quests[5].state == Quest.QS_ACTIVATED) {
                    Game.playSound(6);
                    count++;
                    if (count > 200) {
                        count = 0;
                        Game.spawnWave(26);
                    }
                } else if (!exitSpawned) {
                    exitSpawned = true;
                    // Level 34 places its exit without blocking any tile.
                    Game.spawnEvent(Game.spawnX - 24 - 8, Game.spawnY - 72, (short) 18, new int[] { 0 });
                }
            }
        }
        // The fade draws last, over everything else.
        Game.drawFade(g, super.gameScreen.blackImage);
    }
    //</editor-fold>

    /**
     * Runs the placed enemies and the fighters one tick (not while the level cooldown runs),
     * removes finished ones and rebuilds the enemy draw list.
     */
    private static void updateEnemies() {
        Game.enemyDrawCount = 0;
        for (int i = 0; i < Game.enemies.length; i++) {
            Enemy enemy = Game.enemies[i];
            if (enemy != null) {
                // Enemies update only when cooldown is 0. An enemy whose update reports true is
                // removed unless its phase is -1, and phase -2 is removed in either case.
                boolean gone = Game.cooldown == 0 && enemy.update();
                if (gone && enemy.phase != -1 || enemy.phase == -2) {
                    Game.enemies[i] = null;
                    Game.enemyCount--;
                } else {
                    // Kept enemies are listed from the front of enemyIndices, and the tail is
                    // filled with -1 for drawSprites.
                    Game.enemyIndices[Game.enemyDrawCount++] = i;
                }
            }
        }
        for (int i = Game.enemyDrawCount; i < Game.enemyIndices.length; i++) {
            Game.enemyIndices[i] = -1;
        }
        if (Game.cooldown == 0) {
            for (int i = 0; i < Game.characters.length; i++) {
                if (Game.characters[i] != null && Game.characters[i].update()) {
                    Game.characters[i] = null;
                }
            }
        }
    }

    /** Timer value a unit restarts its step with. */
    private static int defaultTimer() {
        return 0;
    }

    /** The level behind a scene animation (phase 46). */
    private void renderBackdrop(Graphics g) {
        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        renderPlayer(g);
        renderObjects(g);
    }

    //<editor-fold desc="renderPaused">
    /**
     * 完整绘制一帧，再更新玩家。
     */
    private void renderPaused(Graphics g) {
        // The frame is drawn before the player updates, so the picture shows the previous tick's
        // state.
        renderLevel(g);
        updatePlayer();
    }
    //</editor-fold>

    //<editor-fold desc="updateDrops">
    /**
     * 更新掉落物；状态为 2 的移除并重算玩家属性。
     */
    private static void updateDrops() {
        for (int i = 0; i < Game.drops.length; i++) {
            if (Game.drops[i] != null) {
                // A drop is removed on the tick after it reaches state 2, and stats are
                // recalculated then.
                if (Game.drops[i].state != 2) {
                    Game.drops[i].update();
                } else {
                    Game.drops[i] = null;
                    ItemTable.calculatePlayerStats(Game.player);
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="renderTransition">
    /**
     * 过场演出：26 帧黑色遮罩先加深后变淡，第 12 帧切换关卡。
     */
    private void renderTransition(Graphics g) {
        renderLevel(g);
        int alpha;
        // alpha rises from 0 to 12 and falls back: frame 13 gives 12 and frame 25 gives 0. The
        // black image is drawn alpha / 2 times over a grid covering the screen, so frame 12 layers
        // it 6 times.
        if ((alpha = this.transitionFrame) > 12) {
            alpha = 25 - alpha;
        }
        int tileW = super.gameScreen.blackImage.width;
        int tileH = super.gameScreen.blackImage.height;
        for (int i = 0; i < alpha >> 1; i++) {
            for (int tx = 0; tx < 240 / tileW + 1; tx++) {
                for (int ty = 0; ty < 320 / tileH + 1; ty++) {
                    super.gameScreen.blackImage.draw(g, tx * tileW, ty * tileH, 0x14);
                }
            }
        }
        if (this.transitionFrame == 12) {
            // When combo.keys[0] matches secretCode[codeIndex], codeIndex advances, and the map
            // switch happens once it reaches the array length. With no match, the current level's
            // music is loaded.
            if (Game.combo.keys[0] == Game.secretCode[Game.codeIndex]) {
                Game.codeIndex++;
                if (Game.codeIndex >= Game.secretCode.length) {
                    Game.transitioning = false;
                    byte nextMap = Game.takeExitTarget();
                    Game.lastFrame = 0;
                    Game.nextMap = nextMap;
                    Game.transitioning = false;
                    Game.levelId = Game.nextMap;
                    Game.effectTimer.reset();
                    this.transitionFrame++; // the lighter half plays over the new map
                    if (Game.levelId == 99) {
                        this.transitionFrame = 0; // the base plays no lighter half: the fade ends here
                        Game.mapTransition = false;
                        super.gameScreen.setState(this, (byte) 0x13, (byte) 0);
                        return;
                    }
                    // This return skips the increment below, and the increment just above takes
                    // its place, so the fade resumes at 13 on the new map.
                    requestState((byte) 1, (byte) 0);
                    return;
                }
            } else {
                Game.loadMusic(Game.levelId);
                if (Game.combo.keys[0] == Game.secretCode[Game.codeIndex]) {
                    Game.codeIndex++;
                }
            }
        }
        // The counter runs 0 to 25, which is 26 frames. Only after the last frame is mapTransition
        // cleared, and that ends the transition branch of renderGame.
        this.transitionFrame++;
        if (this.transitionFrame > 25) {
            this.transitionFrame = 0;
            Game.mapTransition = false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="renderLevel">
    /**
     * 完整的关卡绘制帧链。
     */
    private void renderLevel(Graphics g) {
        // The same draw chain renderGame uses, with no updates.
        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        drawEffects(g);
        renderLowLayer(g);
        renderPlayer(g);
        renderHighLayer(g);
        drawItems(g);
        drawSprites(g);
        paintOverlay(g);
        renderOverlay(g);
        renderObjects(g);
    }
    //</editor-fold>

    //<editor-fold desc="stepShake">
    /** 抖动效果逐步推进 */
    private void stepShake() {
        // Clears showBurst on the 17th call.
        shakeTimer++;
        if (shakeTimer > 16) {
            shakeTimer = 0;
            Game.showBurst = false;
        }
    }
    //</editor-fold>

    /**
     * 加载关卡剧情文本。
     */
    private void loadScript() {
        // The dialog text comes from <pendingDialog>.txt.
        super.gameScreen.dialogBox = new MenuBuilder(Game.pendingDialog + ".txt", 2, false, null, false, false);
    }

    //<editor-fold desc="renderLevelStart">
    /**
     * 关卡开场：在玩家位置播放 5 帧闪光。
     */
    private void renderLevelStart(Graphics g) {
        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        drawEffects(g);
        renderPlayer(g);
        drawItems(g);
        drawSprites(g);
        paintOverlay(g);
        renderOverlay(g);
        // The flash is centred 5 px right of and 12 px above the player's screen position. Image 0
        // shows for one paint, and images 1 and 2 for two paints each.
        int cx = Game.player.screenX() + 5;
        int cy = Game.player.screenY() - 12;
        switch (flashFrame) {
            case 0 -> super.gameScreen.flashImages[0].draw(g, cx, cy, 3);
            case 1, 2 -> super.gameScreen.flashImages[1].draw(g, cx, cy, 3);
            case 3, 4 -> super.gameScreen.flashImages[2].draw(g, cx, cy, 3);
            default -> {
            }
        }
        flashFrame++;
        if (flashFrame > 4) {
            flashFrame = 0;
            Game.levelStarting = false;
        }
    }

    //</editor-fold>
    /**
     * 连击与警报计数器的推进与超时清零。
     */
    private static void updateCounters() {
        // The limits are checked before the counters advance, so each check sees the previous
        // frame's value. While comboArmed is above 0, comboCount climbs by one per frame, and past
        // 45 both are cleared.
        if (Game.comboCount > 45) {
            Game.comboArmed = 0;
            Game.comboCount = 0;
        }
        if (Game.hitTimer > 100) {
            Game.alarmLevel = 0;
            Game.hitTimer = 0;
        }
        // An alarm above 8 resets the alarm, sets the player's status values, empties the life
        // bar, puts drop kind 5 in the last drop slot and recalculates stats.
        if (Game.alarmLevel > 8) {
            Game.alarmLevel = 0;
            Game.player.statusValues[0] = 20;
            Game.player.statusValues[1] = 52;
            Game.lifeBar.set(0);
            Game.drops[5] = new Drop((byte) 5);
            ItemTable.calculatePlayerStats(Game.player);
        }
        if (Game.comboArmed > 0) {
            Game.comboCount++;
        }
        if (Game.alarmLevel > 0) {
            Game.hitTimer++;
        }
    }

    /**
     * 按 fadeStep 的剩余步数设置垂直偏移，并递减。
     */
    private static void updateShakeOffset() {
        // Starting from fadeStep 8, the offsets over eight frames are 10, 0, 6, 0, 3, 0, 2, 0,
        // since odd steps fall to the default.
        if (Game.fadeStep > 0) {
            switch (Game.fadeStep) {
                case 8 -> Game.offsetY = 10;
                case 6 -> Game.offsetY = 6;
                case 4 -> {
                    Game.offsetY = 3;
                    Game.fadeOn = false;
                }
                case 2 -> Game.offsetY = 2;
                default -> Game.offsetY = 0;
            }
            Game.fadeStep--;
        }
    }

    /**
     * 前景层：顶部遮黑条、前景地图层、全屏闪光与命中框贴图。
     */
    private void paintOverlay(Graphics g) {
        // The black bar covers the top fadeHeight rows plus the shake offset.
        if (Game.fadeHeight > 0) {
            g.setColor(0);
            g.fillRect(0, 0, 240, Game.fadeHeight + Game.offsetY);
        }
        updateAndDrawLayers(g, true);
        // Phase 22 shows the flash while stats[7] is above 10 and more than 10 below stats[8].
        if (Game.player.phase == 0x16 && PlayerState.stats[7] > 10 && PlayerState.stats[7] < PlayerState.stats[8] - 10) {
            Game.flashOverlay.drawAt(g, 120, 160);
        }
        if (Game.frontDecorCount > 0) {
            for (int i = 0; i < Game.frontDecorCount; i++) {
                int hx = Game.frontDecors[i][0];
                int hy = Game.frontDecors[i][1];
                if (Game.isVisible(hx, hy, Game.frontDecors[i][2], Game.frontDecors[i][3])) {
                    sprites[Game.frontDecors[i][4]].draw(g, hx - Game.viewX, hy - Game.viewY + Game.offsetY + Game.fadeHeight, 0x14);
                }
            }
        }
    }

    /**
     * 绘制屏幕内的实体。
     */
    private static void renderActors(Graphics g) {
        // Draws each actor that Game.isOnScreen reports, and both phase branches draw it the same
        // way.
        for (int i = 0; i < Game.actors.length; i++) {
            if (Game.actors[i] != null) {
                if (Game.isOnScreen(Game.actors[i])) {
                    switch (Game.actors[i].phase) {
                        case -1:
                            Game.actors[i].draw(g);
                            break;
                        default:
                            Game.actors[i].draw(g);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 按种类绘制场景对象（数字、文字、图标等）。
     */
    private void renderObjects(Graphics g) {
        // Draws each object by kind. Kinds 0 to 2 are numbers in three image sets, and 3, 7, 12
        // and 14 are fixed images. Kinds 4 to 6, 8, 9, 11 and 13 are text with a main and a second
        // colour.
        for (int i = 0; i < Game.objects.length; i++) {
            if (Game.objects[i] != null) {
                switch (Game.objects[i].kind) {
                    case 0 -> {
                        Game.objects[i].draw(g, super.gameScreen.numNormalImages);
                    }
                    case 1 -> {
                        Game.objects[i].draw(g, super.gameScreen.numBigImages);
                    }
                    case 2 -> {
                        Game.objects[i].draw(g, super.gameScreen.numGreenImages);
                    }
                    case 3 -> {
                        super.gameScreen.missImage.draw(g, Game.objects[i].screenX(), Game.objects[i].screenY(), 0x03);
                    }
                    case 4 -> {
                        // Positions are fixed-point with 7 fractional bits, so x = 12800 gives
                        // pixel 100. Kinds 4, 5, 6 and 11 add the vertical shift themselves, while
                        // kinds 8, 9 and 13 use screenX/screenY.
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x14, 0xffffff, 0xff0000);
                    }
                    case 5 -> {
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x11, 0xffffff, 0x0235e8);
                    }
                    case 6 -> {
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x14, 0xffffff, 0x0235e8);
                    }
                    case 7 -> {
                        super.gameScreen.levelUpImage.draw(g, Game.objects[i].screenX(), Game.objects[i].screenY(), 0x03);
                    }
                    case 8 -> {
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].screenX(), Game.objects[i].screenY(), 0x11, 0xffffff, 0x0235e8);
                    }
                    case 9 -> {
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].screenX(), Game.objects[i].screenY(), 0x11, 0xffffff, 0x0235e8);
                    }
                    case 10 -> {
                        Game.objects[i].draw(g, null);
                    }
                    case 11 -> {
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x11, 0xffffff, 0x0235e8);
                    }
                    case 12 -> {
                        super.gameScreen.invincibleImage.draw(g, Game.objects[i].screenX(), Game.objects[i].screenY(), 0x03);
                    }
                    case 13 -> {
                        Game.drawText(g, Game.objects[i].text, Game.objects[i].screenX(), Game.objects[i].screenY(), 0x11, 0xffffff, 0x0235e8);
                    }
                    case 14 -> {
                        // Kind 14 uses the raw pixel position, without the shake offset or the bar
                        // height.
                        super.gameScreen.successImage.draw(g, Game.objects[i].x >> 7, Game.objects[i].y >> 7, 0x14);
                    }
                    default -> {
                    }
                }
            }
        }
    }

    //<editor-fold desc="pruning">
    /**
     * 更新实体状态并移除 phase 为 -2 的实体。返回是否有实体要求中断本帧。
     */
    private static boolean pruneActors() {
        boolean hasActive = false;
        byte count = 0;
        for (byte i = 0; i < Game.actors.length; i++) {
            if (Game.actors[i] != null) {
                // Actors keep ticking after one reports true, and the result is returned only at
                // the end.
                if (Game.actors[i].tick()) {
                    hasActive = true;
                }
                if (Game.actors[i].phase == -2) {
                    Game.actors[i] = null;
                    Game.actorCount--;
                } else {
                    count++;
                }
            }
            // The scan stops once count reaches actorCount, so actorCount must equal the number
            // of non-null slots or later entities are skipped.
            if (count >= Game.actorCount) {
                break;
            }
        }
        return hasActive;
    }

    /**
     * 更新场景对象并移除已结束的对象。
     */
    private static boolean pruneObjects() {
        // Returns false in every case.
        byte count = 0;
        for (byte i = 0; i < Game.objects.length; i++) {
            if (Game.objects[i] != null) {
                Game.objects[i].update();
                if (Game.objects[i].dead == 2) {
                    // Text objects of kinds 4 and 6 release their spawnFlags entry when they end.
                    if (Game.objects[i].kind == 6 || Game.objects[i].kind == 4) {
                        Game.spawnFlags[Game.objects[i].slot] = false;
                    }
                    Game.objects[i] = null;
                    Game.objectCount--;
                } else {
                    count++;
                }
            }
            if (count >= Game.objectCount) {
                break;
            }
        }
        return false;
    }

    //</editor-fold>

    /**
     * 背景层：底色、背景地图层与水波动画。
     */
    private void renderBackground(Graphics g) {
        // The base colour fills from the lower edge of the top bar. The layers draw over it, then
        // the water overlay.
        g.setColor(0x160e20);
        g.fillRect(0, Game.offsetY + Game.fadeHeight, 240, 320);
        updateAndDrawLayers(g, false);
        if (hasWater()) {
            // Each water image shows for four frames in a 16-frame cycle whose first quarter shows
            // none: frames 4 to 7 draw water1, 8 to 11 water2 and 12 to 15 water3.
            switch ((Game.frameCounter >> 2) % 4) {
                case 0 -> { }
                case 1 -> super.gameScreen.waterImages[0].draw(g, 240, 0, 0x18);
                case 2 -> super.gameScreen.waterImages[1].draw(g, 240, 0, 0x18);
                case 3 -> super.gameScreen.waterImages[2].draw(g, 240, 0, 0x18);
                default -> {
                }
            }
        }
    }

    /**
     * Draws the partner before the player when entrance is 0. renderHighLayer covers the other
     * entrances, and a partner in phase -1 is not drawn.
     */
    private static void renderLowLayer(Graphics g) {
        if (Game.partner != null && Game.entrance == 0) {
            if (Game.partner.phase != -1) {
                Game.partner.draw(g);
            }
        }
    }

    private static void renderHighLayer(Graphics g) {
        if (Game.partner != null && Game.entrance != 0) {
            if (Game.partner.phase != -1) {
                Game.partner.draw(g);
            }
        }
    }

    /** 玩家、状态条、子弹与出口标记的绘制 */
    private void renderPlayer(Graphics g) {
        // While statusValues[0] is above 0, the bars draw 30 px above the player's screen
        // position. Above 17, the life bar is also drawn and then reset.
        if (Game.player.statusValues[0] > 0) {
            if (Game.player.statusValues[0] > 17) {
                Game.lifeBar.draw(g, Game.player.screenX(), Game.player.screenY() - 30);
                Game.lifeBar.reset();
            }
            Game.manaBar.set(Game.player.statusValues[1]);
            Game.manaBar.draw(g, Game.player.screenX(), Game.player.screenY() - 30);
        }
        // Every bullet entry draws and steps only while help, a hint or timers[3] is active.
        if (Game.showHelp || Game.showHint || Game.timers[3] > 0) {
            for (int i = 0; i < Game.bullets.length; i++) {
                Game.bullets[i].drawAt(g, Game.bullets[i].screenX(), Game.bullets[i].screenY());
                Game.bullets[i].stepFrame();
            }
        }
        if (Game.player.phase != -1) {
            Game.player.draw(g);
        }
        if (Game.player.hidden) {
            Game.player.drawFlash(g);
        }
        // The exit marker shows when the focus is kind 99, entrance is not -1 and there is no
        // partner. It is hidden while the player is in phase 22 on its row's first frame.
        if ((Game.player.phase != 0x16 || Game.player.frame != Game.player.frameTable[Game.player.frameIndex][0]) && Game.focus.kind == 99
                && Game.entrance != -1 && Game.partner == null) {
            Game.exitMarker.drawAt(g, Game.exitMarker.screenX(), Game.exitMarker.screenY());
        }
    }
}
