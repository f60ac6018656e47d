import javax.microedition.lcdui.Graphics;

/**
 * Loads the current level's backgrounds and animations, and draws the parallax layers and the tile
 * map.
 */
public final class GameScreen2 extends Screen
{
    public int currentLevel = 0;
    /**
     * grid holds the background layer rows described at loadLevelBackground. frontLayers uses the
     * first five of those columns and is drawn by the same code with front set.
     */
    public int[][] grid = null, frontLayers = null;
    /**
     * Vertical parallax offset for the background row being processed. It is 0 unless that row's
     * parallax flag is set.
     */
    public int count = 0;
    
    /**
     * Indexed by layer row, so backImages[i] and frontImages[i] must be loaded for every row that
     * draws an image.
     */
    public Sprite[] backImages = new Sprite[20];
    public Sprite[] frontImages = new Sprite[20];
    
    public static int cameraY;
    /**
     * Indexed by tile value and by column 4 of each decoration entry.
     */
    public Sprite[] sprites = new Sprite[120];
    
    public int bounceFrame = 0;
    private int homeX = 215;
    private int baseY = 183;
    
    public int index = 0;
    
    // Marks the tiles covered by certain objects as blocked (value 39).
    private static void markBlockedTiles() {
		int row;
		int col;
		
		int i;
		for(i = 0; i < Game.levelObjects.length; ++i) {
			// Only kind 18 objects outside world 2 whose first state is neither 4 nor 8 block
			// tiles. They block the column to their left in their own row and the row below.
			if(Game.levelObjects[i] != null && ((Sprite2)Game.levelObjects[i]).kind == 18 && 
					Game.getWorld(Game.currentLevel) != 2 &&
					Game.levelObjects[i].states[0] != 4 && Game.levelObjects[i].states[0] != 8) {
				
				// Positions are fixed point with 7 fractional bits, and tiles are 24 px. For
				// example, posX 12800 is 100 px, which is column 4.
				col = (Game.levelObjects[i].posX >> 7) / 24;
				row = (Game.levelObjects[i].posY >> 7) / 24;
				
				// blockMap is indexed [column][row], the reverse of tileMap. An object in column 0
				// makes col - 1 negative and the write throws ArrayIndexOutOfBoundsException.
				Game.blockMap[col - 1][row] = 39;
				Game.blockMap[col - 1][row + 1] = 39;
				
				
			}
		}
		
		for(i = 0; i < Game.actors.length; ++i) {
			if(Game.actors[i] != null) {
				switch(((Sprite2)Game.actors[i]).kind) {
				// Kind 35 blocks the three columns to its left in its own row and the row above.
				// It needs a column of at least 3 and a row of at least 1.
				case 35:
					col = (Game.actors[i].posX >> 7) / 24;
					row = (Game.actors[i].posY >> 7) / 24;
					
					Game.blockMap[col - 1][row] = 39;
					Game.blockMap[col - 1][row - 1] = 39;
					
					Game.blockMap[col - 2][row] = 39;
					Game.blockMap[col - 2][row - 1] = 39;
					
					Game.blockMap[col - 3][row] = 39;
					Game.blockMap[col - 3][row - 1] = 39;
					
					break;
				// Kind 36 blocks a 4 by 2 area, from two columns left to one column right, in its
				// own row and the row below.
				case 36:
					col = (Game.actors[i].posX >> 7) / 24;
					row = (Game.actors[i].posY >> 7) / 24;
					
					Game.blockMap[col + 1][row] = 39;
					Game.blockMap[col][row] = 39;
					
					Game.blockMap[col + 1][row + 1] = 39;
					Game.blockMap[col][row + 1] = 39;
					
					Game.blockMap[col - 1][row] = 39;
					Game.blockMap[col - 1][row + 1] = 39;
					
					Game.blockMap[col - 2][row] = 39;
					Game.blockMap[col - 2][row + 1] = 39;
					
					break;
				// Kind 37 blocks only the three columns to its left, in its own row.
				case 37:
					col = (Game.actors[i].posX >> 7) / 24;
					row = (Game.actors[i].posY >> 7) / 24;
					
					Game.blockMap[col - 1][row] = 39;
					Game.blockMap[col - 2][row] = 39;
					Game.blockMap[col - 3][row] = 39;
					
					break;
				}
			}
		}
	}
    
    // Loads the event animations used by the current level's world.
    private static void loadEventSprites() {

        // bullet13 is loaded for every world, before the per-world set.
        Game.bulletAnimations[13] = new Animation("bullet13");

        // Only the listed slots are assigned here. World 6, and any world outside 1 to 7, assigns
        // no event animations.
        switch (Game.getWorld(Game.currentLevel)) {

        case 1:
            // Slot 4 holds a different sting animation in each world, so code reading slot 4 gets
            // whichever variant this world loaded.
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



    private void loadEnemySprites() {

        checkLevelEvents();

        switch (Game.currentLevel) {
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
            // Level 2 also fills event slot 0 with event_stone, the same slot and animation that
            // world 5 uses.
            Game.eventAnimations[0] = new
                Animation("event_stone");

            break;

        // Levels 9 and 41 share one setup, as do 19 and 34, and 39 and 40. Levels 14 and 64 differ
        // only in spawn position.
        case 9:
        case 41:
            Game.blastAnimations[1] = new Animation("blast1");

            Game.bulletAnimations[14] = new Animation("bullet14");

            Game.enemyAnimations[12] = new Animation("xiaonv");

            Game.enemyAnimations[13] = new Animation("xiaonvgua");

            // Both girls share the one xiaonvgua animation, so it has to be loaded above before
            // setAnimation is called.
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
     * Fires the level's event only when the matching stage record's status is 3 (levels 14 and 34)
     * or levelFlag is 1 (level 76). Other levels trigger nothing.
     */
    private static void checkLevelEvents() {
    	switch(Game.currentLevel) {
    	case 14:
    		if(GameLogic.stageRecords[4].status == 3) {
    			Game.triggerEvent(23);
    		}
    		break;
    	case 34:
    		if(GameLogic.stageRecords[5].status == 3) {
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

        // screenOffsetY is added to every drawn y, so it is reset to 0 for the new level.
        Game.screenOffsetY = 0;

        switch (Game.currentLevel) {
        case 0:
        case 5:
        case 8:
        case 48:
        case 49:
        	
        	// Rows are drawn in order, so row 0 is furthest back. Row 2 (mode 1) draws the
        	// decorations between the scrolling backdrops and row 3, which is why backImages[2] is
        	// not loaded.
        	grid = new int[][]{
                    {24, 292, 20, 240, 5, 0, 0},
                    {24, 171, 50, 240, 5, 0, 0},
                    {0, 0, 0, 0, 1, 0, 0},
                    {24, 434, 100, 240, 0, 0, 0}
                };
            
            backImages[0] = Game.loadSprite("backmap_m6_0.png");
            backImages[1] = Game.loadSprite("backmap_m6_1.png"); 
            backImages[3] = Game.loadSprite("backmap_m6_2.png");

            // Three front layers of widths 240, 300 and 400 all use mode 4, so they move at
            // 150/128 of the scroll. The frontImages indices match these rows.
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
        	
        	
            grid = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m4_0.png");

            break;

        case 2:
        case 36:
        case 37:
        case 38:
        case 75:
        	backImages[0] = Game.loadSprite("backmap_m7_0.png");
        	
        	  grid = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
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
            grid = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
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
            grid = new int[][]{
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
            grid = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m5_1.png");

            break;
        case 7:
        case 27:
        case 28:
        case 70:
        case 71:
        case 72:
            grid = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m5_0.png");
            break;
        case 9:
        case 41:
            grid = new int[][]{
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
            grid = new int[][]{
                {24, 120, 20, 240, 7, 0, 0},
                {0, 0, 0, 0, 6, 0, 0}
            };
            backImages[0] = Game.loadSprite("backmap_m3_1.png");
            backImages[1] = Game.loadSprite("backmap_m3_0.png");
            break;
        case 19:
        case 34:
            grid = new int[][]{{0, 0, 0, 0, 6, 0, 0}};
            backImages[0] = Game.loadSprite("backmap_m2_0.png");
            break;
        case 39:
        case 40:
        case 53:
        case 54:
        case 55:
        case 56:
        case 76:
            grid = new int[][]{
                {24, 24, 100, 240, 0, 0, 0},
                {24, 323, 100, 240, 0, 0, 0}
            };
            backImages[0] = Game.loadSprite("backmap_m7_0.png");
            backImages[1] = Game.loadSprite("backmap_m7_1.png");
            break;
        }

        // Only x and speed are converted; y and width stay in pixels.
        if (grid != null) {
            for (int i = 0; i < grid.length; i += 1) {
                grid[i][0] = Game.toFixed(grid[i][0]);
                grid[i][2] = Game.toFixed(grid[i][2]);
            }
        }

        if (frontLayers != null) {
            for (int i = 0; i < frontLayers.length; i += 1) {
                frontLayers[i][0] = Game.toFixed(frontLayers[i][0]);
                frontLayers[i][2] = Game.toFixed(frontLayers[i][2]);
            }
        }
    }

    private void drawLayerEntry(final Graphics g, int i,
    		boolean front) {

        int realX;
        int realY;
        int k;
        int x;
        int y;

        if (front) {
            realX = this.frontLayers[i][0] >> 7;
            realY = this.frontLayers[i][1] - Game.viewY + Game.viewTop +
            		Game.screenOffsetY;
            // A front mode 1 layer is drawn once relative to the camera, without tiling.
            if (this.frontLayers[i][4] == 1) {
                x = realX - Game.viewX;
                frontImages[i].draw(g, x, realY, 20);
            } else {
                // x is kept between 0 and 240 px, so a layer at least as wide as the screen needs
                // only the copy at x and one copy a width to its left.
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
            realX = this.grid[i][0] >> 7;
            realY = this.grid[i][1] - Game.viewY + Game.viewTop +
            		Game.screenOffsetY + count;

            // mode 7 layers do not follow the vertical view position
            if (this.grid[i][4] == 7) {
                realY = this.grid[i][1] + Game.viewTop + Game.screenOffsetY;
            }
            // Mode 1 rows have no image of their own. They draw the level's layer decorations in
            // world space, so backImages at that index can stay unset.
            if (this.grid[i][4] == 1) {

                if (Game.layerDecorCount > 0) {
                    for (k = 0; k < Game.layerDecorCount; k += 1) {
                        x = Game.layerDecors[k][0];
                        y = Game.layerDecors[k][1];

                        if (Game.isVisible(x, y,
                            Game.layerDecors[k][2], Game.layerDecors[k][3])) {
                            sprites[Game.layerDecors[k][4]].draw(g,
                                x - Game.viewX, y - Game.viewY + Game.viewTop +
                                Game.screenOffsetY,
                                20);
                        }
                    }
                }

            } else {

                // Mode 6 draws at the stored values with no shift and no view offset. Every mode 6
                // row here has x and y 0, so the image sits at the top-left and never scrolls.
                if (this.grid[i][4] == 6) {
                    backImages[i].draw(g, this.grid[i][0],
                    		this.grid[i][1], 20);
                } else {
                    // Narrower layers draw four copies, from two widths left of x to one width
                    // right of it.
                    if (this.grid[i][3] < 240) {

                        backImages[i].draw(g, realX, realY, 20);
                        backImages[i].draw(g, realX - this.grid[i][3],
                        		realY, 20);
                        backImages[i].draw(g, realX - (this.grid[i][3] << 1),
                        		realY, 20);
                        backImages[i].draw(g, realX + this.grid[i][3],
                        		realY, 20);

                    } else {
                        backImages[i].draw(g, realX, realY,
                        		20);
                        backImages[i].draw(g, realX - this.grid[i][3],
                        		realY, 20);
                    }
                }

            }
        }
    }

    private void updateAndDrawLayers(final Graphics g, boolean front) {
        byte i;
        int moveX;

        if (front) {
            if (frontLayers != null) {
                for (i = 0; i < frontLayers.length; i += 1) {

                    // Mode 1 layers are neither moved nor wrapped.
                    if (this.frontLayers[i][4] != 1) {
                        moveX = 0;

                        // Mode -1 drifts by its own speed every frame. Mode 0 follows the scroll
                        // fully, mode 2 at half, and mode 4 at 150/128. Other modes stay put.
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
            if (this.grid != null) {
                for (i = 0; i < this.grid.length; i += 1) {
                    if (this.grid[i][4] != 1) {
                        moveX = 0;

                        // Modes 5 and 7 scale the scroll by the row's speed column. Unlisted modes
                        // such as 6 do not move.
                        switch (this.grid[i][4]) {
                        case -1:
                            moveX = -this.grid[i][2];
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

                        if (this.grid[i][5] != 0) {
                        	// t is 0 when viewY is 24 and 128 when viewY is 184, so count grows
                        	// linearly up to the row's factor over those 160 px. With viewY 104
                        	// and factor 20, t is 64 and count is 10.
                        	int t = (Game.viewY - 24) << 7;
                            t = (t / 160);
                            // count is a single shared field, so it must be set here for row i
                            // before drawLayerEntry reads it for that same row.
                            this.count = this.grid[i][6] * t >> 7;
                        } else {
                            count = 0;
                        }
                        
                        if (moveX != 0) {
                            this.grid[i][0] += moveX;
                        }

                        // wrap the layer around its width
                        if (this.grid[i][0] < 0) {
                            this.grid[i][0] +=
                                Game.toFixed(this.grid[i][3]);
                        }
                        if (this.grid[i][0] >> 7 > 240) {
                            this.grid[i][0] -=
                                Game.toFixed(this.grid[i][3]);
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
            // A delta of 1280 (10 px) gives 1280 * 150 >> 7 = 1500, about 11.7 px, so these layers
            // move faster than the tile map.
            moveX = delta * 150 >> 7;
            break;
        default:
            // The speed column is stored in fixed point, so >> 7 gives back the whole speed, which
            // then scales delta as speed/128. With speed 20 and a delta of 1280 (10 px), the layer
            // moves 1280 * 20 >> 7 = 200, about 1.56 px.
            moveX = delta * (this.grid[layer][2] >> 7) >> 7;
            break;
        }

        return moveX;
    }

	private void drawTileMap(final Graphics g) {
		// The view is 240 by 320 px. One extra tile covers a partly visible tile at the edge,
		// clamped to the last map index.
		int maxTileIndexX = (Game.viewX + 240) / 24 + 1;

		if(maxTileIndexX >= Game.tileMap[0].length) {
			maxTileIndexX = Game.tileMap[0].length - 1;
		}

		int maxTileIndexY = (Game.viewY + 320) / 24 + 1;

		if(maxTileIndexY >= Game.tileMap.length) {
			maxTileIndexY = Game.tileMap.length - 1;
		}

		//tile map
		for(int m = Game.viewY / 24; m <= maxTileIndexY; ++m) {
			for(int k = Game.viewX / 24; k <= maxTileIndexX; ++k) {
				// Tile 0 is empty. Any other value indexes sprites, so tile values must stay below
				// 120.
				switch(Game.tileMap[m][k]) {
					case 0:
						break;
					default:
						int x = k * 24 - Game.viewX;
						int y = m * 24 - Game.viewY + Game.viewTop +
								Game.screenOffsetY;
						sprites[Game.tileMap[m][k]].draw(g, x, y, 20); 
				}
			} 
		} 

		
		// Decorations are culled by isVisible and drawn after the tiles, so they appear on top.
		if(Game.tileDecorCount > 0) {
			for(int k = 0; k < Game.tileDecorCount; ++k) {
				int mx = Game.tileDecors[k][0];
				int my = Game.tileDecors[k][1];
				if(Game.isVisible(mx, my, Game.tileDecors[k][2],
						Game.tileDecors[k][3])) {
					sprites[Game.tileDecors[k][4]].draw(g,
						mx - Game.viewX, my - Game.viewY + Game.viewTop +
						Game.screenOffsetY, 20); 

				}
			}         
		}
		
	}

}
