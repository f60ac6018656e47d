import javax.microedition.lcdui.Graphics;

/**
 * 游戏主屏幕
 * 负责游戏内容的执行展示 场景(地图)、精灵(玩家/怪物/npc/道具等)管理
 */
public final class GameScreen2 extends Screen {
   public int currentLevel = 0;
   public int[][] frontLayers = (int[][]) null;
   public int count = 0;
   public Sprite[] backImages = new Sprite[20];
   public int enemyCount = 0;
   public boolean paused = false;
   public static int cameraY;
   /**
    * 当前加载图像
    */
   public Sprite focusItem = null;
   public Sprite lastItem = null;
   /**
    * 当前场景图标
    */
   public int iconIndex = 0;
   public Sprite[] sprites = new Sprite[120];
   public static boolean autoMode = false;
   public int index = 0;

   /**
    * Each call advances the shared frame counter, so the text alternates between red and white
    * every frame and the message clears itself after 16 calls (counter above 15).
    */
   private static void drawMessage(Graphics graphics) {
		Game.frameCounter++;
		if (Game.frameCounter % 2 == 0)
			graphics.setColor(250, 70, 70);
		else
			graphics.setColor(250, 255, 255);
		String s = null;
		switch (Game.messageId) {
		case 50:
			s = "经验" + " +" + Game.messageValue + "";
			break;

		case 56:
			s = "能量不足";
			break;

		case 57:
			s = "技能正在冷却中";
			break;
		}
		if (Game.messageId == 52 || Game.messageId == 53) {
			// Messages 52 and 53 are drawn only on even frames, so they blink.
			if (Game.frameCounter % 2 == 0)
				Game
						.drawText(graphics, s, 65, 48, 20,
								16777215, 144872);
		} else if (Game.messageId != 54)
			graphics.drawString(s, 120, 320 - Game.frameCounter - 100, 33);
		if (Game.frameCounter > 15) {
			Game.showMessage = false;
			Game.frameCounter = 0;
		}
	}

   
	private void drawItems(Graphics graphics) {
		for (int i = 0; i < Game.normalCount; i++) {
			if (Game.spriteSlots[Game.normalIndices[i]] != -1)
				drawSprite(graphics, Game.spriteSlots[Game.normalIndices[i]]);
		}

	}

	
	private void drawEffects(Graphics graphics) {
		if (((Sprite2) Game.player).phase == 22
				&& Game.player.frameTime > Game.player.frameTable[Game.player.frameIndex][2] + 2)
			Game.overlay.draw(graphics, 120, 160);
		for (int i = 0; i < Game.bigCount; i++)
			if (Game.spriteSlots[Game.bigIndices[i]] != -1)
				drawSprite(graphics, Game.spriteSlots[Game.bigIndices[i]]);

	}

   
	private void drawSprite(Graphics graphics, int i) {
		if (Game.actors[i] == null)
			return;
		// Phase -1 draws the body only. Other phases also draw the front layer when the actor is
		// visible and not hidden. Kind 38 gets the front layer even when hidden.
		switch (((Sprite2) Game.actors[i]).phase) {
		case -1:
			Game.actors[i].draw(graphics);
			break;

		default:
			Game.actors[i].draw(graphics);
			if (Game.actors[i].visible && (!Game.isHidden(Game.actors[i]) || ((Sprite2) Game.actors[i]).kind == 38))
				Game.actors[i].drawFront(graphics);
			break;
		}
	}

   
	private static void drawSprites(Graphics graphics) {
		int j = 0;
		Enemy enemy = null;
		// The index arrays can contain -1 gaps. The loops stop as soon as the counted number of
		// live entries has been drawn, rather than scanning the whole array.
		if (Game.enemyDrawCount > 0) {
			for (int i = 0; i < Game.enemyIndices.length; i++) {
				if (Game.enemyIndices[i] != -1)
					enemy = Game.enemies[Game.enemyIndices[i]];
				else
					enemy = null;
				if (enemy != null) {
					switch (((Sprite2) enemy).kind) {
					case 11:
					case 12:
						// Kinds 11 and 12 are culled against this rectangle, with the grid cell
						// scaled by 128. For example, gridX 2 gives x 256. The width and height
						// are 30720 and 40960.
						int ai[] = { Game.gridX * 128, Game.gridY * 128, 480 * 64,
								640 * 64 };
						int ai1[] = enemy.boundsOf(0, true, true);
						if (Entity.intersects(ai1, ai))
							enemy.draw(graphics);
						break;

					default:
						enemy.draw(graphics);
						break;
					}
					j++;
				}
				if (j >= Game.enemyDrawCount)
					break;
			}

		}
		if (Game.effectCount > 0) {
			j = 0;
			for (int k = 0; k < Game.effectIndices.length; k++) {
				if (Game.effectIndices[k] != -1)
					enemy = Game.enemies[Game.effectIndices[k]];
				else
					enemy = null;
				if (enemy != null) {
					enemy.draw(graphics);
					j++;
				}
				if (j >= Game.effectCount)
					break;
			}

		}
	}

   
	/**
	 * Returns false only when no key is pending or the input is not consumed. The branches are
	 * checked in priority order, so key 18 always wins.
	 */
	private boolean updateInput() {
		if (super.canvas.pendingKeys == 0)
			return false;
		boolean flag = false;
		if (keyHeld((byte) 18))
			handleAction((byte) 0);
		else if (((Sprite2) Game.player).phase == Game.stateTable[Game.stageIndex][1] &&
				keyHeld((byte) 17)) {
			Game.hud.setPage(0);
			handleAction((byte) 16);
		} else if ((((Sprite2) Game.player).phase == Game.stateTable[Game.stageIndex][1]
				|| ((Sprite2) Game.player).phase == Game.stateTable[Game.stageIndex][0]) &&
				keyTapped((byte) 0)) {
			// Toggles between 0 and 1.
			if (Game.flipState == 0)
				Game.flipState = 1;
			else
				Game.flipState = 0;
			return true;
		} else if (keyTapped((byte) 16)
				&& (((Sprite2) Game.player).phase == 1 || ((Sprite2) Game.player).phase == 26)
				&& Game.stageArg != -1) {
			Game.openMenu();
			return flag;
		} else if (!keyHeldAny(GameScreen.levelIds))
			return flag;
		else if (Game.skipIntro) {
			Game.introDone = true;
			return true;
		} else if (Game.scriptActive) {
			GameLogic.selectKind(((Sprite2) Game.script).kind);
			if (GameLogic.pickOutcome(0) == 0)
				Game.script.rewind();
			else
				Game.script.advance();
			Game.script.attach(this);
			return true;
		} else {
			if (Game.inputs[0] != 1)
				return flag;
			if (!Game.unlocked[21] && !Game.isTutorial()
					&& Game.inputs[1] != Game.lastAction && !Game.busy)
				Game.unlock((byte) 21);
			// Each of levels 10, 13, 24, 48 and 53 sets its own collected slot. Unlock 22 fires
			// only once every slot is true.
			if (!Game.unlocked[22] && !Game.isTutorial() && Game.inputs[1] == 4) {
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
				boolean flag1 = true;
				for (int i = 0; i < Game.collected.length; i++)
					if (!Game.collected[i])
						flag1 = false;

				if(flag1) {
					Game.unlock((byte) 22);
				}
			}
			int ai[];
			Game.moveDir = (byte) (ai = Game.computeMove(Game.levelId, Game.inputs[1]))[0];
			Game.lastAction = ai[1];
			Game.moving = true;
			// Counts moves up to 25. The next move unlocks 15, restarts the count at 1 and
			// schedules timers 147 and 148 with 1000.
			if (Game.idleTimer < 25)
				Game.idleTimer++;
			else {
				if (!Game.unlocked[15])
					Game.unlock((byte) 15);
				Game.idleTimer = 1;
				Game.hud.timers.schedule(147, 1000);
				Game.hud.timers.schedule(148, 1000);
			}
		}
		flag = true;
		return flag;
	}

  
   public final void checkLoadComplete() {
      if(super.canvas.currentState == super.canvas.inputHandler) {
         Game.loadFinished = true;
         if(Game.music != null) {
            Game.music.stop();
         }
      }

   }

  
   /**
    * State 1 loads a full stage. State 19 switches to the town track and resets the game screen.
    * Every other state does nothing.
    */
   public final void changeState(byte b) {
      switch(b) {
      case 0:
         return;
      case 1:

         System.gc();
         Game.clearCaches();
         if((this.iconIndex = Game.stageIcon(Game.levelId)) == 6) {
            this.lastItem = Game.loadImage("stageIn.png");
         }

         this.focusItem = Game.loadImage("stage" + Game.stageNumber(Game.levelId) + ".png");
         Game.busy = false;
         Game.lastRoom = Game.room;
         // The old animation is dropped before the other set is created, so at most one of the two
         // player animations is held.
         if(Game.stageKind(Game.levelId) == 2) {
            ((Entity)Game.player).animation = null;
            Game.playerAnim = null;
            if(Game.blackAnim == null) {
               Game.blackAnim = new Animation("playerblack");
            }

            Game.player.setAnim(Game.blackAnim);
         } else {
            ((Entity)Game.player).animation = null;
            Game.blackAnim = null;
            if(Game.playerAnim == null) {
               Game.playerAnim = new Animation("player");
            }

            Game.player.setAnim(Game.playerAnim);
         }

		 Game.loadStage(Game.levelId);
		
         Game.focus = Game.player;
         autoMode = true;

         if(Game.isTutorial()) {
            Game.arrowAnim = new Animation("arrow");
            Game.arrowSprite = new Entity();
            Game.arrowSprite.setAnim(Game.arrowAnim);
            Game.buttonAnim = new Animation("button");
            Game.buttonSprite = new Entity();
            Game.buttonSprite.setAnim(Game.buttonAnim);
         }

         Game.cursor = new Entity();
         Game.cursor.setAnim(Game.cursorAnims[0]);
         Game.resetWorld();

		 Game.setBgm(-1);
         Game.robAnim = new Animation("rob");
         Game.robSprite = new Entity();
         Game.robSprite.setAnim(Game.robAnim);
         Game.configure(Game.stageArg);
         for(int b1 = 0; b1 < Game.extras.length; b1++) {
            Game.extras[b1] = new Entity();
            Game.extras[b1].setAnim(Game.extraAnim);
         }

         Game.stageIndex = 1;
         ((Sprite2)Game.player).direction = 0;
         Game.player.setState((byte)1);
         loadMap(false);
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
         // The camera is moved onto the player before centering.
         Game.camera.posX = Game.player.posX;
         Game.camera.posY = Game.player.posY;
         centerCamera(Game.player);
         // State 1 is set before loadMap, and state 45 only after the camera is placed.
         Game.player.setState((byte)45);
         Game.spawnAll();
         if(hasWater()) {
        	super.canvas.buttonImages = new Sprite[3];
        	super.canvas.buttonImages[0] = Game.loadImage("water1.png");
        	super.canvas.buttonImages[1] = Game.loadImage("water2.png");
        	super.canvas.buttonImages[2] = Game.loadImage("water3.png");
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
         Game.music = new MusicPlayer("/res/backtown.mid");
         Game.bgmId = -1;
         Game.bgmVariant = -1;
         Game.setBgm(-1);
         Game.gameScreen.reset();
      }

   }

   /**
    * Only these level ids load the three water images.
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
    * Loads each enemy animation once. Later calls for a filled index return early.
    */
   private static void loadEnemyImage(byte b) {
      if(Game.enemyAnims[b] != null) {
         return;
      }

         Game.enemyAnims[b] = new Animation("enemy" + b);
   }

}
