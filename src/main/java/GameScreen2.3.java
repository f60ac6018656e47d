import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Game screen that builds a level from a map resource. It turns marker bytes into spawned objects,
 * entrances and large sprites.
 */
public final class GameScreen2 extends Screen
{
	public int currentLevel = 0;
	public int[][] frontLayers = (int[][])null;
	public boolean paused = false;
	/**
	 * Slots are indexed by tile id and by the fixed ids used in group 6. Every id used here must
	 * be below 120.
	 */
	public Sprite[] sprites = new Sprite[120];
	public int bounceFrame = 0;
	private int baseY = 183;
	public int index = 0;

	/**
	 * Reads the map for Game.levelId into Game.tileIds and Game.tileFlags, spawns objects for
	 * marker tiles, and then sets up scrolling, the camera and the level start.
	 */
	private void loadMap( boolean backgroundOnly )
	{
		// A background-only reload returns before the map file is opened, so the tile and flag
		// arrays are left as they were.
		if ( backgroundOnly == true )
		{
			loadLevelBackground();
			return;
		}

		// This runs only on a full load, before the grid is read.
		loadEventSprites();
		// The resource name comes from the level id. For example, levelId 12 opens
		// "/res/map12.map".
		InputStream in = (new Object()).getClass().getResourceAsStream( "/res/map" + String.valueOf( Game.levelId ) + ".map" );
		DataInputStream stream = new DataInputStream( in );

		try
		{
			// The header is two big-endian shorts for width and height, followed by one boolean
			// that is read and ignored. The file is then width*height bytes of tiles and
			// width*height bytes of flags. A 40 by 10 map is 5 + 400 + 400 = 805 bytes.
			Game.mapWidth = stream.readShort();
			Game.mapHeight = stream.readShort();
			// This byte must still be consumed, or both layers would be read one byte off.
			stream.readBoolean();
			// Both arrays are indexed [row][col], and they are replaced on every full load.
			Game.tileFlags = new byte[Game.mapHeight][Game.mapWidth];
			Game.tileIds = new byte[Game.mapHeight][Game.mapWidth];

			// First layer: each byte is a tile image id or a marker that spawns an object
			for ( int row = 0; row < Game.mapHeight; ++row )
			{
				// Bytes are stored row by row, left to right, so both layers must be written in
				// this order.
				for ( int col = 0; col < Game.mapWidth; ++col )
				{
					byte tile = stream.readByte();
					// The label lets a case leave both switches at once with "break tileSwitch".
					// That skips the shared "tile = 0" after the inner switch, so the cell keeps
					// whatever tile holds at that moment. In groups 1, 2, 4 and 6 a plain "break"
					// falls through to that shared clear. "break tileSwitch" keeps the value,
					// either one the case set itself or, from default, the raw byte.
					tileSwitch: switch ( Game.groupOf( Game.levelId ) )
					{
						case 1:
							switch ( tile )
							{
								case 40:
									// spawnSprite receives coordinates passed through
									// Game.toPixel, while placeObject and spawnEvent receive plain
									// pixel multiples of 24.
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 + 9 ), (byte)11, (byte)0, false );
									// The cell keeps tile image 48 under the spawned sprite. The
									// labeled break stops the shared clear from overwriting it.
									tile = 48;
									break tileSwitch;
								case 41:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 ), (byte)11, (byte)1, false );
									break;
								case 77:
									Game.addSprite( col * 24 - 10, row * 24 - 6, 43, 44, tile );
									// Each sprite slot is loaded at most once and kept. A slot
									// that is already filled, whatever loaded it, is not loaded
									// again.
									if ( this.sprites[tile] == null )
									{
										// For example, marker 77 loads "large_m1_77.png" into slot
										// 77.
										this.sprites[tile] = Game.loadImage( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 78:
									placeObject( col * 24, ( row + 2 ) * 24, (short)37 );
									break;
								case 79:
									placeObject( col * 24 - 5, ( row + 1 ) * 24 + 8, (short)36 );
									break;
								case 80:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24 + 12, (short)42, (int[])null );
									break;
								case 81:
									Game.addSprite( col * 24 - 24, row * 24 - 24, 76, 66, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 91:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									// Entrance marker. The int array passed with event 18 is the
									// entrance index, and the player is placed here only when
									// Game.mode equals that index. The listed level ids place the
									// player without spawning the event, and use a y offset one
									// tile (24 px) lower than the default branch.
									switch ( Game.levelId )
									{
										case 12:
										case 20:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												// For a marker in row 5, y = 7*24 = 168. With a
												// spriteHeight of 30, posY is taken from 168 - 30 -
												// 25 = 113 before toPixel.
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								case 92:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 4:
											if ( Game.mode == 1 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 1 } );
											if ( Game.mode == 1 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
											}
											break;
									}

									tile = 0;
									break tileSwitch;
								}
								case 93:
								{
									// Entrances 2 and 3 are anchored one tile left of the marker
									// column, and they set direction 2 where entrances 0 and 1 set
									// direction 0.
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 24:
											if ( Game.mode == 2 )
											{
												( (Sprite2)Game.player ).direction = 2;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
											if ( Game.mode == 2 )
											{
												( (Sprite2)Game.player ).direction = 2;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									if ( Game.mode == 3 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 95:
									Game.addSprite( col * 24 - 24, row * 24 - 24, 106, 58, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 97:
									Game.addSprite( col * 24 - 36, row * 24 + 15, 120, 24, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 98:
									Game.addLargeSprite( col * 24 - 24, row * 24 - 84, 53, 174, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 99:
									Game.addLargeSprite( col * 24, row * 24, 99, 114, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m1_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break tileSwitch;
								case 100:
									placeObject( col * 24, ( row + 1 ) * 24 + 6, (short)20 );
									break;
								case 101:
									placeObject( col * 24, row * 24 + 12, (short)24 );
									break;
								case 102:
									placeObject( col * 24, ( row + 1 ) * 24 + 6, (short)20 );
									break;
								case 103:
									placeObject( col * 24, row * 24 + 12, (short)24 );
									break;
								case 104:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)52, (int[])null );
									break;
								case 105:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 2 ) * 24 + 6 ), (byte)12, (byte)2, false );
									break;
								case 106:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.mode == 4 )
									{
										// Entrance 4 sets only the position, with no direction.
										// Its y uses the marker row itself with +47 rather than a
										// row below.
										Game.player.posX = Game.toPixel( x );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 47 );
									}
									break;
								}
								case 107:
									Game.spawnEvent( col * 24, row * 24, (short)53, (int[])null );
									break;
								case 108:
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

							// This is the shared clear for every handled case that ended with a
							// plain break.
							tile = 0;
							break;
						case 2:
							switch ( tile )
							{
								case 11:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 + 1 ), (byte)11, (byte)0, false );
									break;
								case 36:
									placeObject( col * 24, row * 24, (short)22 );
									break;
								case 37:
									placeObject( col * 24, row * 24 + 6, (short)32 );
									break;
								case 38:
									placeObject( col * 24, row * 24 - 4, (short)27 );
									break;
								case 39:
									placeObject( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									break;
								case 40:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24 - 7, (short)42, (int[])null );
									break;
								case 42:
									placeObject( col * 24, ( row + 1 ) * 24 + 1, (short)37 );
									break;
								case 43:
								{
									// In this group the entrance x is one tile right of the marker
									// plus 10 px, with no +27 shift, and the player sits 23 px
									// below y minus the sprite height.
									int x = ( col + 1 ) * 24 + 10;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 3:
										case 34:
										case 59:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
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
									if ( Game.mode == 1 )
									{
										( (Sprite2)Game.player ).direction = 0;
										Game.player.posX = Game.toPixel( x );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 45:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.mode == 2 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 46:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.mode == 3 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
									}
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
						case 3:
							switch ( tile )
							{
								// In this group each handled marker clears its own cell. The
								// default break leaves the byte unchanged, so unknown values stay
								// image ids.
								case 14:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)0, false );
									tile = 0;
									break;
								case 15:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)2, false );
									tile = 0;
									break;
								case 26:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 ), (byte)11, (byte)1, false );
									tile = 0;
									break;
								case 27:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 ), (byte)11, (byte)3, false );
									tile = 0;
									break;
								case 40:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)42, (int[])null );
									tile = 0;
									break;
								case 42:
									placeObject( col * 24, ( row + 2 ) * 24 + 5, (short)37 );
									tile = 0;
									break;
								case 43:
									placeObject( col * 24, ( row + 1 ) * 24, (short)38 );
									tile = 0;
									break;
								case 44:
									placeObject( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									tile = 0;
									break;
								case 50:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 16:
										case 81:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									if ( Game.mode == 1 )
									{
										( (Sprite2)Game.player ).direction = 0;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 52:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.mode == 2 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 53:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.mode == 3 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 54:
									placeObject( col * 24, row * 24, (short)30 );
									tile = 0;
									break;
								case 55:
									placeObject( col * 24, row * 24, (short)21 );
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
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)52, (int[])null );
									tile = 0;
									break;
								case 61:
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
						case 4:
							switch ( tile )
							{
								case 39:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)0, false );
									break;
								case 49:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 + 6 ), (byte)11, (byte)2, false );
									break;
								case 59:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 ), (byte)11, (byte)1, false );
									break;
								case 64:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 1 } );
									break;
								case 65:
									Game.spawnEvent( col * 24, ( row + 1 ) * 24, (short)51, new int[]{ 0 } );
									break;
								case 69:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 1 ) * 24 ), (byte)11, (byte)3, false );
									break;
								case 70:
									Game.spawnEvent( col * 24, ( row + 2 ) * 24 - 3, (short)42, (int[])null );
									break;
								case 72:
									placeObject( col * 24, ( row + 2 ) * 24 + 5, (short)37 );
									break;
								case 73:
									placeObject( col * 24, ( row + 1 ) * 24, (short)38 );
									break;
								case 74:
									placeObject( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									break;
								case 79:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.mode == 4 )
									{
										Game.player.posX = Game.toPixel( x );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 47 );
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
										case 1:
										case 10:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									if ( Game.mode == 1 )
									{
										( (Sprite2)Game.player ).direction = 0;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 82:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.mode == 2 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 83:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.mode == 3 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}
									break;
								}
								case 84:
									placeObject( col * 24, ( row + 1 ) * 24, (short)25 );
									break;
								case 85:
									placeObject( col * 24, ( row + 1 ) * 24, (short)33 );
									break;
								case 86:
									placeObject( col * 24, ( row + 1 ) * 24, (short)25 );
									break;
								case 87:
									placeObject( col * 24, ( row + 1 ) * 24, (short)33 );
									break;
								case 88:
									Game.spawnEvent( col * 24, row * 24, (short)52, (int[])null );
									break;
								case 89:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 2 ) * 24 + 15 ), (byte)12, (byte)2, false );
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
									Game.spawnEvent( col * 24, row * 24, (short)53, (int[])null );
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
						case 5:
							switch ( tile )
							{
								// As in group 3, handled markers clear the cell themselves, and
								// the default keeps the byte.
								case 31:
									Game.spawnSprite( Game.toPixel( col * 24 ), Game.toPixel( ( row + 2 ) * 24 ), (byte)11, (byte)0, false );
									// This marker does not clear tile, so the byte is also kept as
									// the cell's image id.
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
									Game.spawnEvent( col * 24, ( row + 1 ) * 24 + 15, (short)42, (int[])null );
									tile = 0;
									break;
								case 71:
									placeObject( col * 24, ( row + 2 ) * 24, (short)37 );
									tile = 0;
									break;
								case 72:
									placeObject( col * 24, ( row + 2 ) * 24 + 7, (short)35 );
									tile = 0;
									break;
								case 73:
									Game.addSprite( col * 24, row * 24, 33, 30, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									// The cell keeps image id 2 under the added sprite. Markers 90
									// and 91 do the same, while 89 and 92 clear to 0.
									tile = 2;
									break;
								case 85:
								{
									int x = col * 24;
									int y = ( row + 2 ) * 24;
									switch ( Game.levelId )
									{
										case 14:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
											}
											break;
										case 25:
										case 27:
										case 64:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									if ( Game.mode == 1 )
									{
										( (Sprite2)Game.player ).direction = 0;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 87:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.mode == 2 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 88:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.mode == 3 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 89:
									Game.addSprite( col * 24, row * 24, 99, 57, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break;
								case 90:
									Game.addSprite( col * 24, row * 24, 12, 91, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 2;
									break;
								case 91:
									Game.addSprite( col * 24, row * 24, 135, 45, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 2;
									break;
								case 92:
									Game.addSprite( col * 24, row * 24, 54, 39, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m5_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break;
								case 94:
									placeObject( col * 24, row * 24, (short)26 );
									tile = 0;
									break;
								case 95:
									placeObject( col * 24, row * 24, (short)28 );
									tile = 0;
									break;
								case 96:
									placeObject( col * 24, row * 24 + 34, (short)34 );
									tile = 0;
									break;
								case 97:
									placeObject( col * 24, row * 24 + 34, (short)29 );
									tile = 0;
									break;
								case 98:
									placeObject( col * 24, ( row + 1 ) * 24, (short)37 );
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
						case 6:
							switch ( tile )
							{
								case 1:
									// Group 6 keeps its large images in fixed slots 11 to 27 of
									// the same table used for tile ids, not in the slot of the
									// marker byte.
									Game.addLargeSprite( col * 24, row * 24 + 24, 143, 154, 19 );
									if ( this.sprites[19] == null )
									{
										this.sprites[19] = Game.loadImage( "19.png" );
									}

									tile = 0;
									break tileSwitch;
								case 2:
									Game.addSprite( col * 24, row * 24 + 13, 57, 74, 20 );
									if ( this.sprites[20] == null )
									{
										this.sprites[20] = Game.loadImage( "20.png" );
									}

									tile = 0;
									break tileSwitch;
								case 3:
									Game.addSprite( col * 24, row * 24 + 28, 38, 57, 21 );
									if ( this.sprites[21] == null )
									{
										this.sprites[21] = Game.loadImage( "21.png" );
									}

									tile = 0;
									break tileSwitch;
								case 5:
									Game.addSprite( col * 24, row * 24 + 17, 69, 51, 23 );
									if ( this.sprites[23] == null )
									{
										this.sprites[23] = Game.loadImage( "23.png" );
									}

									tile = 0;
									break tileSwitch;
								case 6:
									Game.addSprite( col * 24, row * 24, 100, 75, 24 );
									if ( this.sprites[24] == null )
									{
										this.sprites[24] = Game.loadImage( "24.png" );
									}

									tile = 0;
									break tileSwitch;
								case 8:
									Game.addLargeSprite( col * 24, row * 24, 82, 97, 26 );
									if ( this.sprites[26] == null )
									{
										this.sprites[26] = Game.loadImage( "26.png" );
									}

									tile = 0;
									break tileSwitch;
								case 9:
									Game.addSprite( col * 24, row * 24, 34, 23, 27 );
									if ( this.sprites[27] == null )
									{
										this.sprites[27] = Game.loadImage( "27.png" );
									}

									tile = 0;
									break tileSwitch;
								case 10:
								{
									// Large backdrop assembled from several pieces at fixed heights
									int x = col * 24 - 230;
									// The composite is anchored 230 px left of the marker column,
									// and each piece has a fixed y that ignores the marker row.
									// For a marker in column 20, x = 250, so the pieces start at
									// 250, 373, 435 and so on.
									Game.addLargeSprite( x, 24, 514, 109, 12 );
									if ( this.sprites[12] == null )
									{
										// The file numbers 1 to 7 are stored in sprite slots 12 to
										// 18, so the slot number differs from the file name here.
										this.sprites[12] = Game.loadImage( "1.png" );
									}

									Game.addLargeSprite( x + 123, 108, 62, 47, 13 );
									if ( this.sprites[13] == null )
									{
										this.sprites[13] = Game.loadImage( "2.png" );
									}

									Game.addLargeSprite( x + 185, 109, 96, 244, 14 );
									if ( this.sprites[14] == null )
									{
										this.sprites[14] = Game.loadImage( "3.png" );
									}

									Game.addLargeSprite( x + 281, 108, 59, 83, 15 );
									if ( this.sprites[15] == null )
									{
										this.sprites[15] = Game.loadImage( "4.png" );
									}

									Game.addLargeSprite( x + 340, 108, 110, 31, 16 );
									if ( this.sprites[16] == null )
									{
										this.sprites[16] = Game.loadImage( "5.png" );
									}

									Game.addLargeSprite( x + 82, 172, 106, 114, 17 );
									if ( this.sprites[17] == null )
									{
										this.sprites[17] = Game.loadImage( "6.png" );
									}

									Game.addLargeSprite( x + 115, 353, 221, 109, 18 );
									if ( this.sprites[18] == null )
									{
										this.sprites[18] = Game.loadImage( "7.png" );
									}

									tile = 0;
									break tileSwitch;
								}
								case 11:
									Game.addLargeSprite( col * 24, row * 24 + 15, 234, 69, 11 );
									if ( this.sprites[11] == null )
									{
										this.sprites[11] = Game.loadImage( "11.png" );
									}
									// The plain break falls through to the shared clear after this
									// switch, so this cell also ends up 0.
									break;
								case 12:
									// This marker is cleared without spawning anything.
									tile = 0;
									break tileSwitch;
								case 30:
									placeObject( col * 24, row * 24, (short)23 );
									break;
								case 31:
									placeObject( col * 24, row * 24, (short)20 );
									break;
								case 32:
									placeObject( col * 24, row * 24, (short)23 );
									break;
								case 33:
									placeObject( col * 24, row * 24, (short)20 );
									break;
								case 34:
								{
									// In this group entrances use the row directly below the
									// marker (row + 1), not two rows down as in the other groups.
									int x = col * 24;
									int y = ( row + 1 ) * 24;
									switch ( Game.levelId )
									{
										case 0:
										case 5:
										case 9:
										case 41:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									if ( Game.mode == 2 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break tileSwitch;
								}
								case 40:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.mode == 4 )
									{
										Game.player.posX = Game.toPixel( x );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 47 );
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
									Game.spawnTile( col * 24, row * 24, tile, (int[])null );
									break;
								case 99:
									Game.spawnTile( col * 24, row * 24, tile, (int[])null );
									break;
								default:
									break tileSwitch;
							}

							tile = 0;
							break;
						case 7:
							switch ( tile )
							{
								// In this group the marker is cleared without spawning anything.
								case 39:
									tile = 0;
									break;
								case 60:
									// The event is placed 96 px, four tiles, left of the marker
									// column.
									Game.spawnEvent( col * 24 - 96, ( row + 1 ) * 24, (short)42, (int[])null );
									tile = 0;
									break;
								case 61:
									placeObject( col * 24, ( row + 1 ) * 24, (short)37 );
									tile = 0;
									break;
								case 62:
									placeObject( col * 24, ( row + 1 ) * 24, (short)38 );
									tile = 0;
									break;
								case 63:
									placeObject( col * 24 + 12, ( row + 1 ) * 24 - 12, (short)40 );
									tile = 0;
									break;
								case 64:
									placeObject( col * 24, row * 24, (short)25 );
									tile = 0;
									break;
								case 65:
									placeObject( col * 24, row * 24, (short)30 );
									tile = 0;
									break;
								case 66:
									placeObject( col * 24, row * 24, (short)33 );
									tile = 0;
									break;
								case 67:
									placeObject( col * 24, row * 24, (short)26 );
									tile = 0;
									break;
								case 68:
									// The wide sprite is offset 20 px left and 43 px up from the
									// marker cell.
									Game.addWideSprite( col * 24 - 20, row * 24 - 43, 63, 96, tile );
									if ( this.sprites[tile] == null )
									{
										this.sprites[tile] = Game.loadImage( "large_m7_" + String.valueOf( tile ) + ".png" );
									}

									tile = 0;
									break;
								case 69:
								{
									int x = col * 24;
									int y = row * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 4 } );
									if ( Game.mode == 4 )
									{
										Game.player.posX = Game.toPixel( x );
										// Here entrance 4 uses +23, not the +47 used in groups 1,
										// 4 and 6.
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight + 23 );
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
										case 2:
										case 36:
										case 39:
										case 40:
										case 53:
										case 76:
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 1 );
											}
											break;
										default:
											Game.spawnEvent( x, y, (short)18, new int[]{ 0 } );
											if ( Game.mode == 0 )
											{
												( (Sprite2)Game.player ).direction = 0;
												Game.player.posX = Game.toPixel( x + 27 );
												Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									if ( Game.mode == 1 )
									{
										( (Sprite2)Game.player ).direction = 0;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 72:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 2 } );
									if ( Game.mode == 2 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
									}

									tile = 0;
									break;
								}
								case 73:
								{
									int x = ( col - 1 ) * 24;
									int y = ( row + 2 ) * 24;
									Game.spawnEvent( x, y, (short)18, new int[]{ 3 } );
									if ( Game.mode == 3 )
									{
										( (Sprite2)Game.player ).direction = 2;
										Game.player.posX = Game.toPixel( x + 27 );
										Game.player.posY = Game.toPixel( y - Game.player.spriteHeight - 25 );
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
									// The id passed to sendKeyOffset depends on which block of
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											sendKeyOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											sendKeyOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											sendKeyOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											sendKeyOffset( x, y, (short)30 );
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											sendKeyOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											sendKeyOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											// Unlike markers 81 to 83, this marker uses the raised
											// id-28 placement for types 16 to 25 as well.
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 86:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										// This marker has no placement for types 1 to 5, so in
										// those levels it only clears the cell.
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
								case 87:
								{
									int x = col * 24;
									int y = row * 24;
									switch ( Game.levelType )
									{
										// This marker places something only for types 11 to 25.
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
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
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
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
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											// For types 16 to 25 this marker uses id 30 without
											// the 6 px raise.
											sendKeyOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											sendKeyOffset( x, y, (short)30 );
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											sendKeyOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											sendKeyOffset( x, y, (short)30 );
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
											sendKeyOffset( x, y, (short)26 );
											break;
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											sendKeyOffset( x, y, (short)21 );
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
											y -= 6;
											sendKeyOffset( x, y, (short)28 );
											break;
										case 16:
										case 17:
										case 18:
										case 19:
										case 20:
											sendKeyOffset( x, y, (short)30 );
											break;
										case 21:
										case 22:
										case 23:
										case 24:
										case 25:
											sendKeyOffset( x, y, (short)30 );
											break;
										default:
											break;
									}

									tile = 0;
									break;
								}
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

					// After the group switch, tile holds one of three values: the raw byte for a
					// plain image tile, 0 for a cleared marker, or a substitute id such as 48 or
					// 2.
					Game.tileIds[row][col] = (byte)tile;
					Game.tileIds[row][col] = (byte)tile;
					// Only positive ids load an image. An id of 0 means an empty cell, and bytes
					// of 128 or more read as negative, so they never index the sprite table.
					// Positive ids must stay below 120, the length of sprites.
					if ( Game.tileIds[row][col] > 0 && this.sprites[Game.tileIds[row][col]] == null )
					{
						// The image name is built from the level group and the id. For example,
						// group 3 with id 5 gives "m3_5.png". A slot that is already filled is
						// reused, not reloaded.
						this.sprites[Game.tileIds[row][col]] = Game.loadImage( "m" + Game.groupOf( Game.levelId ) + "_" + Game.tileIds[row][col] + "" + ".png" );
					}
				}
			}

			// Second layer: flags stored offset by 30, unless already set by a spawned object
			for ( int row = 0; row < Game.mapHeight; ++row )
			{
				for ( int col = 0; col < Game.mapWidth; ++col )
				{
					// The flag byte is read for every cell, even when the cell keeps its earlier
					// value, so the stream stays in step with the file's width times height
					// layout.
					byte flag = stream.readByte();
					if ( Game.tileFlags[row][col] < 30 )
					{
						// The sum is cast back to byte, so the stored value wraps for large flags.
						// A flag of 2 is stored as 32, but a flag of 100 gives 130, which is
						// stored as -126. A wrapped negative value also reads as below 30 on any
						// later check.
						Game.tileFlags[row][col] = (byte)( flag + 30 );
					}
				}
			}
		}
		catch ( IOException e )
		{
		}

		// A read error ends parsing early, and the steps below still run with the arrays filled as
		// far as reading got.
		System.gc();
		Game.setTimer( 20 );
		loadLevelBackground();
		// The scroll limits must follow the header read, since they use the new map size. A
		// 40-wide map gives 40*24-24 = 936.
		Game.scrollLimitX = Game.mapWidth * 24 - 24;
		// A height of 10 tiles gives 10*24-24-3 = 213.
		Game.scrollLimitY = Game.mapHeight * 24 - 24 - 3;
		loadEnemySprites();
		// The camera is centred only after the grid loop, because entrance markers may have moved
		// the player during parsing.
		centerCamera( Game.player );
		Game.startLevel();
		// This runs last, after both layers are stored.
		markBlockedTiles();
	}

}
