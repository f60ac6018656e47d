/*
 * Runs the short-lived objects of a stage: hazards, projectiles, one kind that hands ammo to the
 * player, and one kind that acts on kind-42 actors, each chosen by a kind number. A constructor
 * copies damage, zone and side from the owner, and initState then sets the home position,
 * animation, flags and starting velocity for that kind. On each update, a destroyed object only
 * steps its blast frames. Any other object is checked against the clear tests and terrain, moved
 * if unplaced, and then runs its kind's behaviour. That behaviour calls one of four target
 * routines, which differ in whether they deal damage and whether the object dies on contact. The
 * phase field carries the life cycle: -1 while the blast plays, -2 once it ends or when the object
 * leaves without one, and update returns true when the caller should drop the object at once.
 */
import javax.microedition.lcdui.Graphics;

/**
 * An enemy, trap or projectile on the field. Its behaviour is selected by its kind.
 */
public final class Enemy extends Sprite2 {
	// When set, the enemy damages other enemies instead of the player and the sidekick.
	public boolean hitsEnemies;
	// Damage dealt on hit
	public int attackPower;
	// Added to the vertical speed each step while falling
	public int acceleration;
	// Hit box used for collision tests
	public int[] hitBox;
	// Set by the constructors that place the enemy directly
	public boolean placed = false;
	// Speed along the heading
	public int travel;
	// Heading in degrees
	public int heading;
	// Speed restored after a pause, also used as a step counter by some kinds
	public int maxTravel;
	// Set for the first update after the enemy has been spawned
	public boolean justSpawned;
	/**
	 * When set, setState(-1) enlarges the hit box and strikes everything it overlaps, so kinds 18
	 * and 24, which only touch targets in update, do their damage through this blast.
	 */
	public boolean armored = false;
	/**
	 * Makes update and initState treat the object as mounted: the unplaced check uses
	 * Game.isClearMounted instead of Game.isClear.
	 */
	public boolean mounted = false;
	// When set, the enemy is not stopped by solid terrain tiles
	public boolean flying = false;
	public boolean ranged = false;
	public boolean blocking = false;
	/**
	 * Set per kind in initState; kinds 17, 19 and 21 switch it on during update once their delay
	 * ends, and kinds 19 and 21 also move their home at the same point.
	 */
	public boolean turnsAtEdge;
	public boolean followsPlayer;
	public boolean canAttack;
	// Index of the frames used once the enemy is destroyed
	public int imageIndex;
	/**
	 * Passed to animate on every update; kinds 7 and 17 use 2, kinds 40 and 41 use 4, and every
	 * other kind keeps 0.
	 */
	public int animSpeed = 0;
	/**
	 * homeX, homeY and homeZ come from the owner's spawn point, from a position in Game.hands, or
	 * from constants in initState; kinds 19 and 21 change homeY and homeZ later in update.
	 */
	public int homeX;
	public int homeY;
	public int homeZ;
	public boolean active = false;
	/**
	 * Source of damage, zone and side in the second and third constructors; initState and kind 41
	 * read it, and the first constructor leaves it null.
	 */
	public Character owner = null;
	/**
	 * Copied from the owner by the second and third constructors; the first constructor leaves
	 * both at 0.
	 */
	public int zoneWidth = 0;
	public int zoneHeight = 0;
	public byte variant = 0;
	/**
	 * When set, update calls animate after the kind's behaviour, except for kinds 12, 16 and 19,
	 * which step their own animation.
	 */
	public boolean animated = false;

	/**
	 * Creates an enemy placed at position x,y.
	 */
	public Enemy(int x, int y, byte kind, byte direction, boolean hitsEnemies) {
		// Unlike the other two constructors, this one leaves owner null and attackPower at 0
		// unless initState sets it, as kinds 11 and 12 do. Setting placed keeps update from moving
		// the object and from testing it against terrain.
		this.kind = kind;
		this.hitsEnemies = hitsEnemies;
		this.posX = x;
		this.posY = y;
		placed = true;
		this.direction = direction;
		initState();
	}
	
	/**
	 * Creates an enemy with the given hit box, taking its damage and zone from its owner.
	 */
	public Enemy(byte kind, int[] hitBox, Character owner, byte direction) {
		this.kind = kind;
		this.owner = owner;
		// Kinds in the first group take the owner's high damage and others its low damage. For
		// kind 6, Game.activeSlot picks between them: slot 0 gets low damage, any other slot gets
		// high. initState may still overwrite the value, as kinds 11, 12 and 17 do.
		switch (this.kind) {
			case 5:
			case 7:
			case 16:
			case 17:
			case 18:
			case 19:
			case 21:
			case 23:
			case 24:
			case 25:
			case 27:
			case 76:
				attackPower = this.owner.damageHigh;
				break;
			case 6:
				if (Game.activeSlot == 0) {
					attackPower = this.owner.damageLow;
					break;
				}
				attackPower = this.owner.damageHigh;
				break;
			default:
				attackPower = this.owner.damageLow;
		}
		// The zone size is copied once here, so later changes to the owner's zone do not reach
		// this object.
		zoneWidth = this.owner.zoneWidth;
		zoneHeight = this.owner.zoneHeight;
		// Owner kinds 99 and 96 make the enemy hit other enemies. With kind 96 at difficulty 2, it
		// uses the player's low damage.
		if (this.owner.kind == 99) {
			this.hitsEnemies = true;
		}
		else if (this.owner.kind == 96) {
			if (Game.difficulty == 2) {
				this.attackPower = Game.player.damageLow;
			}
			this.hitsEnemies = true;
		}
		else this.hitsEnemies = false;
		// The given hit box array is stored as is, and strikeTargets and lightSwitches test
		// against this field.
		this.hitBox = hitBox;
		placed = true;
		this.direction = direction;
		initState();
	}
	
	/**
	 * Creates an enemy at position x,y moving with the given speed and heading.
	 */
	public Enemy(int x, int y, byte kind,
				int travel, int heading, byte direction, int acceleration, Character owner) {
		// Makes the first update skip accelerate and applyVelocity, so the object is drawn at its
		// spawn point for one step before it moves.
		this.justSpawned = true;
		this.kind = kind;
		this.owner = owner;
		switch (this.kind) {
			case 5:
			case 7:
			case 16:
			case 17:
			case 18:
			case 19:
			case 21:
			case 23:
			case 24:
			case 25:
			case 27:
			case 76:
				attackPower = this.owner.damageHigh;
				break;
			case 6:
				if (Game.activeSlot == 0) {
					attackPower = this.owner.damageLow;
					break;
				}
				attackPower = this.owner.damageHigh;
				break;
			default:
				attackPower = this.owner.damageLow;
		}
		zoneWidth = this.owner.zoneWidth;
		zoneHeight = this.owner.zoneHeight;
		this.acceleration = acceleration;
		// Same side rule as the second constructor: owner kinds 99 and 96 make the object hit
		// enemies. Here there is no difficulty-2 damage override for kind 96.
		if (this.owner.kind != 99 && this.owner.kind != 96) {
			this.hitsEnemies = false;
		} else this.hitsEnemies = true;
		this.direction = direction;
		this.travel = travel;
		this.heading = heading;
		// The velocity is set before the position because it depends only on travel and heading.
		// initState recomputes it for kinds that change travel or heading, such as 17, which sets
		// travel to 0 first.
		this.setVelocityFromHeading(this.travel, this.heading);
		this.posX = x;
		this.posY = y;
		this.initState();
	}
	
	/**
	 * Sets up flags, home position and animation according to the kind.
	 */
	private void initState() {
		// Runs once from every constructor, after kind, direction and, for moving objects, travel
		// and heading are set, so kinds that call setVelocityFromHeading or setFacing here see
		// those values. Kinds without a case keep all flags false and home at 0.
		switch (this.kind) {
			case 1:
				// For kind 1, the owner's kind picks the setup. Owner kinds 19, 23 and 39 make it
				// active and able to attack, owner kind 26 makes it active only, and owner kind 99
				// places it at the first hand's position.
				switch (this.owner.kind) {
					case 19:
					case 23:
						this.active = true;
						this.homeX = this.owner.spawnX;
						this.homeY = 10;
						this.homeZ = 50;
						this.followsPlayer = false;
						this.turnsAtEdge = true;
						this.canAttack = true;
						break;
					case 26:
						this.active = true;
						this.homeX = this.owner.spawnX;
						this.homeY = -2;
						this.homeZ = this.owner.spawnZ;
						this.followsPlayer = false;
						this.turnsAtEdge = false;
						this.canAttack = false;
						break;
					case 39:
						this.active = true;
						this.ranged = true;
						this.homeX = this.owner.spawnX;
						this.homeY = 0;
						this.homeZ = 25;
						this.followsPlayer = false;
						this.turnsAtEdge = true;
						this.canAttack = true;
						break;
					case 99:
						// When Game.hands.get(0) is null, home stays at its previous values, which
						// are 0 for a new object.
						if (Game.hands.get(0) != null) {
							this.homeX = Game.hands.get(0).position.x;
							this.homeY = Game.hands.get(0).position.y;
							this.homeZ = Game.hands.get(0).position.z;
						}
						this.followsPlayer = false;
						this.turnsAtEdge = false;
						this.canAttack = false;
						break;
					default:
						this.homeX = this.owner.spawnX;
						this.homeY = this.owner.spawnY;
						this.homeZ = this.owner.spawnZ;
						this.followsPlayer = false;
						this.turnsAtEdge = false;
						this.canAttack = false;
				}
				break;
			case 2:
				if (this.owner.kind == 26) {
					this.active = true;
					this.homeX = this.owner.spawnX;
					this.homeY = this.owner.spawnY;
					this.homeZ = this.owner.spawnZ;
					this.followsPlayer = true;
					this.turnsAtEdge = false;
					this.canAttack = false;
				}
				else {
					if (Game.hands.get(0) != null) {
						this.homeX = Game.hands.get(0).position.x;
						this.homeY = Game.hands.get(0).position.y;
						this.homeZ = Game.hands.get(0).position.z;
					}
					this.followsPlayer = false;
					this.turnsAtEdge = false;
					this.canAttack = false;
				}
				break;
			case 3:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				// homeZ grows with Game.time in steps of 128. For example, a time of 1280 gives
				// 1280 >> 7 = 10, so homeZ is 40 for kind 3 and 35 for kind 4.
				this.homeZ = (Game.time >> 7) + 30;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 4:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = (Game.time >> 7) + 25;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 5:
				this.ranged = true;
				this.active = true;
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 16;
				this.homeZ = 0;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 6:
				int playerIndex = 0;
				// The mode selects which player the enemy is placed at
				if (Game.activeSlot == 0) {
					playerIndex = 0;
				}
				else playerIndex = 1;
				if (Game.hands.get(playerIndex) != null) {
					this.homeX = Game.hands.get(playerIndex).position.x;
					this.homeY = Game.hands.get(playerIndex).position.y;
					this.homeZ = Game.hands.get(playerIndex).position.z;
				}
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 7:
				this.active = true;
				this.animated = true;
				// Projectile kinds from here on take their frames from Game.bulletAnimations or
				// Game.altAnimations. imageIndex picks the blast frames in Game.blastImages that
				// setState(-1) switches to.
				this.setAnimation(Game.bulletAnimations[0]);
				this.imageIndex = 6;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 5;
				this.homeZ = 30;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				this.setFacing(this.direction);
				this.animSpeed = 2;
				this.mounted = true;
				break;
			case 8:
				this.active = true;
				this.ranged = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				// For kind 8, homeZ is four times the scaled time, so a time of 1280 gives 10 * 4
				// = 40.
				this.homeZ = (Game.time >> 7) * 4;
				this.homeY = 1;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 9:
				this.active = true;
				this.ranged = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 40;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 10:
				this.animated = true;
				this.homeX = this.owner.spawnX;
				this.homeY = this.owner.spawnY;
				this.homeZ = this.owner.spawnZ;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				// The owner's kind picks the frames: owner kind 24 uses bullet set 8, while owner
				// kinds 27 and 33 use bullet set 6. Any other owner keeps whatever animation the
				// object already had, and imageIndex stays 0.
				switch (this.owner.kind) {
					case 24:
						this.setAnimation(Game.bulletAnimations[8]);
						this.imageIndex = 8;
						break;
					case 27:
						this.setAnimation(Game.bulletAnimations[6]);
						this.imageIndex = 4;
						break;
					case 33:
						this.setAnimation(Game.bulletAnimations[6]);
						this.imageIndex = 4;
						break;
					default:
						break;
				}
				this.setVelocityFromHeading(this.travel, this.heading);
				this.setFacing(this.direction);
				break;
			case 11:
				this.attackPower = 5;
				this.blocking = true;
				this.ranged = true;
				this.active = true;
				this.animated = true;
				this.homeX = 0;
				this.homeY = 0;
				this.homeZ = 50;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				this.setAnimation(Game.eventAnimations[4]);
				// Kind 11 is placed directly, so its hit box is taken once here from hitBox(0,
				// true, true). Its frame follows the direction it was created with.
				this.hitBox = hitBox(0, true, true);
				this.setFrame(this.direction);
				break;
			case 12:
				this.attackPower = 50;
				this.ranged = true;
				this.blocking = true;
				this.active = true;
				this.animated = true;
				this.homeX = 0;
				this.homeY = 0;
				this.homeZ = 50;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				this.setAnimation(Game.eventAnimations[5]);
				break;
			case 13:
				this.ranged = true;
				break;
			case 14:
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
					this.homeY = Game.hands.get(0).position.y;
					this.homeZ = Game.hands.get(0).position.z;
				}
				else {
					this.homeX = 0;
					this.homeY = 0;
					this.homeZ = 0;
				}
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 15:
				this.active = true;
				this.ranged = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 30;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 16:
				this.active = true;
				this.flying = true;
				this.ranged = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[4]);
				this.imageIndex = 0;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 0;
				this.homeZ = 30;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				this.setFacing((byte) 6);
				break;
			case 17:
				// Starts still and gets its speed back after a random delay
				this.maxTravel = this.travel;
				this.travel = 0;
				this.counter = Game.randomRange(101, 150);
				// Overrides the owner-based damage, so every kind 17 object hits with the player's
				// high damage whoever spawned it.
				this.attackPower = Game.player.damageHigh;
				this.active = true;
				this.flying = true;
				this.ranged = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[2]);
				this.imageIndex = 5;
				// travel was just set to 0, so this gives zero velocity. update restores maxTravel
				// when the counter counts down to 100.
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 0;
				this.homeZ = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = true;
				this.setFacing((byte) 4);
				this.animSpeed = 2;
				break;
			case 18:
				this.armored = true;
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[1]);
				this.imageIndex = 7;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 1;
				this.homeZ = 25;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				this.setFacing(this.direction);
				break;
			case 19:
				this.flying = true;
				this.active = true;
				this.ranged = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[4]);
				this.imageIndex = 7;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 0;
				this.homeZ = 30;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = true;
				this.setFacing(this.direction);
				break;
			case 20:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 20;
				this.homeY = -5;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 21:
				this.maxTravel = this.travel;
				this.active = true;
				this.flying = true;
				this.animated = true;
				this.setAnimation(Game.altAnimations[0]);
				this.setFrame(1);
				this.imageIndex = 4;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 3;
				this.homeZ = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = true;
				this.setFacing(this.direction);
				break;
			case 22:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 20;
				this.homeY = 0;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 23:
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[8]);
				this.imageIndex = 8;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 5;
				this.homeZ = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				this.setFacing(this.direction);
				break;
			case 24:
				this.active = true;
				this.armored = true;
				this.ranged = true;
				this.animated = true;
				this.setAnimation(Game.altAnimations[11]);
				this.imageIndex = 4;
				this.setFrame(13);
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = -3;
				this.homeZ = 30;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				this.setFacing(this.direction);
				break;
			case 25:
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[13]);
				this.imageIndex = 4;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 0;
				this.homeZ = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				this.setFacing(this.direction);
				break;
			case 26:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 20;
				// homeY is drawn from Game.randomRange(-2, 2), so objects of kind 26 may differ in
				// their vertical home.
				this.homeY = Game.randomRange(-2, 2);
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 27:
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[6]);
				this.imageIndex = 4;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 5;
				this.homeZ = 25;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				this.setFacing(this.direction);
				break;
			case 28:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 20;
				this.homeY = 2;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 29:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 35;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 30:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 40;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 31:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = 20;
				this.homeY = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 32:
				// Kinds 32, 37, 38 and 39 play sound 8 on creation, and kind 46 plays sound 6.
				Game.playSound(8);
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
				}
				this.homeZ = (Game.time >> 7) + 40;
				this.homeY = 10;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 33:
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[14]);
				this.imageIndex = 1;
				this.setVelocityFromHeading(this.travel, this.heading);
				// Picks the starting frame from the heading in the same way update does later for
				// this kind.
				this.snapHeading();
				this.homeX = this.owner.spawnX;
				this.homeY = this.owner.spawnY;
				this.homeZ = this.owner.spawnZ;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 34:
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[14]);
				this.imageIndex = 1;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = this.owner.spawnX;
				this.homeY = this.owner.spawnY;
				this.homeZ = this.owner.spawnZ;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 35:
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[14]);
				this.imageIndex = 1;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = this.owner.spawnX;
				this.homeY = this.owner.spawnY;
				this.homeZ = this.owner.spawnZ;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 36:
				this.active = true;
				this.homeX = this.owner.spawnX;
				this.homeZ = 18;
				this.homeY = 0;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 37:
				Game.playSound(8);
				this.active = true;
				this.homeX = this.owner.spawnX;
				this.homeZ = 30;
				this.homeY = 10;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 38:
				Game.playSound(8);
				this.active = true;
				this.homeX = this.owner.spawnX;
				this.homeZ = 40;
				this.homeY = 0;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 39:
				this.active = true;
				this.homeX = this.owner.spawnX;
				Game.playSound(8);
				this.homeZ = 40;
				this.homeY = 0;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				break;
			case 40:
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[15]);
				this.imageIndex = 4;
				// Kind 40 is aimed straight at the player at creation with speed travel; its
				// heading field is not updated, and later updates do not steer it.
				this.aimAt(this.travel, Game.player);
				this.homeX = this.owner.spawnX;
				this.homeY = 5;
				this.homeZ = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = true;
				// Faces left (2) when spawned to the right of the player, otherwise right (0).
				if (this.posX > Game.player.posX) {
					this.direction = 2;
				} else this.direction = 0;
				this.setFacing(this.direction);
				this.animSpeed = 4;
				break;
			case 41:
				this.maxTravel = this.travel;
				this.active = true;
				this.flying = true;
				this.animated = true;
				// Kind 41 chooses its heading from where the player is. If it spawns to the right
				// of the player, heading 180 gives a negative velocityX toward the player;
				// otherwise heading 0 gives a positive one. maxTravel keeps the starting speed for
				// the turn test in update.
				if (this.posX > Game.player.posX) {
					this.direction = 2;
					this.heading = 180;
				}
				else {
					this.direction = 0;
					this.heading = 0;
				}
				this.setAnimation(Game.bulletAnimations[16]);
				this.imageIndex = 4;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = this.owner.spawnX;
				this.homeY = 0;
				this.homeZ = 30;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = true;
				this.setFacing(this.direction);
				this.animSpeed = 4;
				break;
			case 42:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
					this.homeY = -3;
					this.homeZ = 25;
				}
				else {
					this.homeX = 0;
					this.homeY = 0;
					this.homeZ = 0;
				}
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 43:
				this.active = true;
				if (Game.hands.get(0) != null) {
					this.homeX = Game.hands.get(0).position.x;
					this.homeY = 15;
					this.homeZ = 20;
				}
				else {
					this.homeX = 0;
					this.homeY = 0;
					this.homeZ = 0;
				}
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 44:
				this.active = true;
				this.homeX = this.owner.spawnX;
				this.homeZ = 40;
				this.homeY = 5;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 45:
				this.active = true;
				this.homeX = this.owner.spawnX;
				this.homeZ = 40;
				this.homeY = 10;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				break;
			case 46:
				Game.playSound(6);
				this.active = true;
				this.homeX = this.owner.spawnX;
				this.homeZ = 20;
				this.homeY = 10;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				break;
			case 47:
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[3]);
				this.imageIndex = 4;
				this.homeX = this.owner.spawnX;
				this.homeY = 0;
				this.homeZ = 20;
				this.followsPlayer = false;
				this.turnsAtEdge = true;
				this.canAttack = false;
				// Kind 47 starts on frame 0 or 1 and one of eight facings, each drawn from
				// Game.randomRange.
				this.setFrame(Game.randomRange(0, 1));
				this.setFacing((byte) Game.randomRange(0, 7));
				break;
			case 76:
				this.active = true;
				this.animated = true;
				this.setAnimation(Game.bulletAnimations[2]);
				this.imageIndex = 5;
				this.setVelocityFromHeading(this.travel, this.heading);
				this.homeX = Game.hands.get(1).position.x;
				this.homeY = 5;
				this.homeZ = 18;
				this.followsPlayer = false;
				this.turnsAtEdge = false;
				this.canAttack = false;
				this.setFacing(this.direction);
				// Kinds 7 and 76 are the only mounted kinds, so their unplaced check in update
				// uses Game.isClearMounted.
				this.mounted = true;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sets the velocity from a speed and a heading in degrees.
	 */
	private void setVelocityFromHeading(int speed, int heading) {
		// Fixed-point projection: the table trig values are treated as scaled by 2^14, so the
		// shift brings the product back to position units. For example, a speed of 256 with a
		// cosine of 16384 gives a velocityX of 256.
		velocityX = (speed * Game.cos(heading)) >> 14;
		velocityY = (speed * Game.sin(heading)) >> 14;
	}
	
	/**
	 * Draws the enemy on screen; kind 17 stays hidden while its counter is at 100 or more.
	 */
	public final void draw(Graphics g) {
		// The counter of kind 17 starts above 100 and counts down in update, so the object stays
		// invisible until its speed is restored.
		switch (this.kind) {
			case 17:
				if (this.counter >= 100) {
					return;
				}
				break;
		}
		// screenX and screenY turn the field position into screen coordinates for drawAt.
		this.drawAt(g, screenX(), screenY());
	}
	
	/**
	 * Updates the enemy: moves it, checks collisions and applies damage.
	 * Returns true when the enemy should be removed right away.
	 */
	public final boolean update() {
		// Phase -1 means the object was destroyed and is showing its blast frames. Nothing else
		// runs, and once stepAnimation reports the end the phase becomes -2.
		if (this.phase == -1) {
			if (this.stepAnimation()) {
				this.setState((byte) -2);
			}
			return false;
		}
		// Unplaced objects are dropped at once when the clear test fails. The mounted kinds use
		// Game.isClearMounted and the others use Game.isClear. setState(-1) still runs first, so
		// an armored object strikes its surroundings before it goes.
		if (!this.placed) {
			if (this.mounted) {
				if (!Game.isClearMounted(this)) {
					this.setState((byte) -1);
					return true;
				}
			}
			else if (!Game.isClear(this)) {
				this.setState((byte) -1);
				return true;
			}
			// Destroyed when it runs into terrain, except kind 25 which only stops
			if (this.phase != -1 && this.isBlockedByTerrain()) {
				if (this.kind != 25) {
					this.setState((byte) -1);
					return false;
				}
				// Kind 25 only loses its horizontal speed, which starts its removal countdown in
				// the kind 25 case below.
				this.velocityX = 0;
			}
		}
		else if (this.placed) {
			// Of the placed kinds, only 11 and 12 are dropped when Game.isClearMounted fails, and
			// they go without a blast because setState is not called.
			switch (this.kind) {
				case 11:
				case 12:
					if (!Game.isClearMounted(this)) {
						return true;
					}
					break;
				default:
					break;
			}
		}
		// Placed objects never move. Moving objects accelerate before they move, so acceleration
		// already shows in the step it is added.
		if (!this.placed && !this.justSpawned) {
			this.accelerate();
			this.applyVelocity();
		}

		// The kind picks one of four target routines. attackTargets damages the first target and
		// dies, attackIfInRange dies without damage, interactWithTargets damages every touched
		// target and stays, and strikeTargets damages every overlap by hit box.
		switch (this.kind) {
			case 7:
			case 47:
				this.attackTargets();
				break;
			case 10:
			case 27:
				this.attackTargets();
				break;
			case 11:
				this.interactWithTargets();
				break;
			case 12:
				// Kind 12 waits in a cycle: the counter rises by 1 per update while hitFlag is not
				// 1, and past 40 it resets and shows frame 1. While hitFlag is 1, it refreshes its
				// hit box, damages what it touches and plays the animation back to frame 0.
				if (this.counter > 40) {
					this.counter = 0;
					this.setFrame(1);
				}
				if (this.hitFlag == 1) {
					this.hitBox = hitBox(0, true, true);
					this.interactWithTargets();
					if (this.stepAnimation()) {
						this.setFrame(0);
					}
				}
				else this.counter++;
				break;
			case 13:
				this.lightSwitches();
				this.setState((byte) -2);
				break;
			case 16:
				this.interactWithTargets();
				if (this.stepAnimation()) {
					// Spawns a row of 40 projectiles above the visible area
					int startX = (Game.viewX + 10 - 20) << 7;
					int startY = (Game.viewY - 20) << 7;
					// The row spans 30720 plus Game.random(20), divided by 40 to get the spacing.
					// For example, with viewX 100, an added value of 0 gives startX = 90 << 7 =
					// 11520 and a step of 768, so the last projectile is at 11520 + 768 * 39 =
					// 41472.
					int step = (30720 + Game.random(20)) / 40;
					for (int i = 0; i < 40; i++) {
						PlayerState.spawn((byte) 17, this, false, new int[] { startX + step * i, startY });
					}
					this.setState((byte) -2);
				}
				break;
			case 17:
				// Countdown from the start value down to 100 keeps kind 17 still and hidden. At
				// exactly 100 it restores maxTravel and resets the counter to 0. Below 100 it
				// damages what it touches, and after a hit has slowed it, it gets its full speed
				// back once the counter passes 10.
				if (this.counter > 100) {
					this.counter--;
				}
				else if (this.counter == 100) {
					this.counter = 0;
					this.travel = maxTravel;
					this.setVelocityFromHeading(this.travel, this.heading);
				}
				else {
					this.interactWithTargets();
					// travel only drops below maxTravel when interactWithTargets slowed the object
					// on hitting an enemy. The counter then keeps rising from where it was.
					if (this.travel < this.maxTravel) {
						if (this.counter > 10) {
							this.travel = this.maxTravel;
							this.setVelocityFromHeading(this.travel, this.heading);
							this.turnsAtEdge = true;
						}
						this.counter++;
					}
				}
				break;
			case 18:
				this.attackIfInRange();
				break;
			case 19:
				// At frame tick 7, kind 19 raises its home and turns at edges. It deals damage
				// only for ticks below 17, and it is removed when its animation ends.
				if (this.frameTick == 7) {
					this.homeY = 15;
					this.homeZ = 20;
					this.turnsAtEdge = true;
				}
				if (this.frameTick < 17) {
					this.interactWithTargets();
				}
				// While the player is in phase 20 or 21, the object is moved to the player's hit
				// box, with Game.random(5) subtracted from its vertical position.
				if (Game.player.phase == 20 || Game.player.phase == 21) {
					int[] playerHitBox = Game.player.hitBox(1, true, true);
					this.posX = playerHitBox[0];
					this.posY = playerHitBox[1] - Game.random(5);
				}
				if (this.stepAnimation()) {
					this.setState((byte) -2);
				}
				break;
			case 21:
				this.interactWithTargets();
				// Same slow-down recovery as kind 17. After an enemy hit has cut travel, more than
				// 10 further updates restore maxTravel and raise homeY to 10.
				if (this.travel < this.maxTravel) {
					if (this.counter > 10) {
						this.travel = this.maxTravel;
						this.setVelocityFromHeading(this.travel, this.heading);
						this.turnsAtEdge = true;
						this.homeY = 10;
					}
					this.counter++;
				}
				break;
			case 23:
				this.attackTargets();
				break;
			case 24:
				this.attackIfInRange();
				break;
			case 25:
				this.interactWithTargets();
				// Once stopped it is removed after a delay
				if (this.velocityX == 0) {
					if (this.counter > 50) {
						this.setState((byte) -1);
					}
					this.counter++;
				}
				break;
			case 33:
				// Kind 33 uses maxTravel as its age, which rises by 1 per update from 0. After 35
				// updates it stops and turns 18 degrees per update, and after 150 it is destroyed.
				if (this.maxTravel > 35) {
					this.travel = 0;
					this.setVelocityFromHeading(0, 0);
					this.heading += 18;
					if (this.maxTravel > 150) {
						this.setState((byte) -1);
						return false;
					}
				}
				else {
					// While young, kind 33 moves in a cycle of about 20 updates. It stands still
					// while the counter is below 5. At 5 it aims at the player with speed
					// Game.random(5), then swings 45 degrees one way or the other.
					if (this.counter < 5) {
						this.travel = 0;
						this.setVelocityFromHeading(0, 0);
					}
					if (this.counter == 5) {
						this.travel = Game.random(5);
						this.aimAt(this.travel, Game.player);
						// Game.headingTo converts the velocity that aimAt just set back into a
						// heading, so the 45 degree offset can be added in degrees.
						this.heading = Game.headingTo(this.travel, true, this.velocityY, this.velocityX);
						switch (Game.randomRange(0, 1)) {
							case 0:
								this.heading += 45;
								break;
							case 1:
								this.heading -= 45;
								break;
							default:
								break;
						}
						this.setVelocityFromHeading(this.travel, this.heading);
					}
					// Reset to 0 here and then raised by the increment below, so later cycles run
					// from 1 to 20.
					if (this.counter >= 20) {
						this.counter = 0;
					}
				}
				this.snapHeading();
				this.attackTargets();
				this.maxTravel += 1;
				this.counter += 1;
				break;
			case 34:
				// Frame follows the heading
				switch (this.heading) {
					case 0:
						this.setFrame(29);
						break;
					case 18:
						this.setFrame(30);
						break;
					case 36:
						this.setFrame(31);
						break;
					case 54:
						this.setFrame(32);
						break;
					case 72:
						this.setFrame(32);
						break;
					case 108:
						this.setFrame(32);
						break;
					case 126:
						this.setFrame(32);
						break;
					case 144:
						this.setFrame(31);
						break;
					case 162:
						this.setFrame(30);
						break;
					case 180:
						this.setFrame(29);
						break;
					case 202:
						this.setFrame(28);
						break;
					case 225:
						this.setFrame(27);
						break;
					case 315:
						this.setFrame(27);
						break;
					case 338:
						this.setFrame(28);
						break;
					default:
						break;
				}
				// For headings from 108 to 225 degrees inclusive the object faces left (2);
				// otherwise it keeps its facing.
				if (this.heading <= 225 && this.heading >= 108) {
					this.setFacing((byte) 2);
				}
				this.pickUpAmmo();
				break;
			case 35:
				// Frame follows the heading
				switch (this.heading) {
					case 0:
					case 180: setFrame(22); break;
					case 22:
					case 158:
						this.setFrame(23); break;
					case 45:
					case 135:
						this.setFrame(24); break;
					case 67:
					case 113:
						this.setFrame(25); break;
					case 90: this.setFrame(26); break;
					case 203:
					case 337:
						this.setFrame(21); break;
					case 225:
					case 315:
						this.setFrame(20); break;
					default:
						break;
				}
				// Same rule as kind 34, but the left-facing range starts at 113 degrees.
				if (this.heading <= 225 && this.heading >= 113) {
					this.setFacing((byte) 2);
				}
				this.attackTargets();
				break;
			case 40:
				this.attackTargets();
				break;
			case 41:
				// Turns around when it leaves its owner's horizontal bounds
				if (this.travel == this.maxTravel
					&& ((this.posX >> 7) > this.owner.bounds[1][1]
					|| (this.posX >> 7) < this.owner.bounds[1][0])) {
					this.travel += Game.random(5);
					// 180 minus the heading mirrors the movement horizontally, so 0 becomes 180
					// and 180 becomes 0. travel also grows by Game.random(5), and any growth makes
					// the travel == maxTravel test fail, so the object turns around at most once.
					this.heading = 180 - this.heading;
					this.setVelocityFromHeading(this.travel, this.heading);
					if (this.direction == 2) {
						this.direction = 0;
					} else this.direction = 2;
					this.setFacing(this.direction);
				}
				this.attackTargets();
				break;
			case 76:
				this.interactWithTargets();
				break;
			default:
				// Any kind without its own case strikes every overlapping target once by hit box,
				// then leaves at once with phase -2 and no blast.
				strikeTargets();
				this.setState((byte) -2);
				break;
		}
		// An object destroyed during this update is skipped here, because the top of update will
		// step its blast frames from the next update on.
		if (this.animated && this.phase != -1) {
			switch (this.kind) {
				case 12:
				case 16:
				case 19:
					break;
				default:
					this.animate(this.animSpeed);
					break;
			}
		}
		// Cleared only at the end, so the movement skip above applies to exactly one update.
		this.justSpawned = false;
		return false;
	}
	
	/**
	 * Picks the frame for the heading in steps of 18 degrees.
	 */
	private void snapHeading() {
		// Adding 6 before dividing by 18 rounds headings up to the next step, and the result is
		// wrapped into 0 to 359 degrees. For example, a heading of 350 gives 356 and frame 19, and
		// a heading of -10 gives -4, then 356 and frame 19.
		int newHeading = this.heading;
		newHeading += 6;
		if (newHeading >= 360) {
			newHeading = newHeading % 360;
		}
		else if (newHeading < 0) {
			// For a negative value the remainder of its magnitude is taken from 360. For example,
			// -400 gives 360 - 40 = 320.
			newHeading = 360 - (-(newHeading) % 360);
		}
		this.setFrame(newHeading / 18);
	}
	
	/**
	 * Damages every target whose hit box overlaps this enemy's hit box.
	 */
	private void strikeTargets() {
		// strikeTargets tests the stored hitBox field, not a fresh box, so callers set it first,
		// as setState(-1) does for armored objects.
		if (this.hitsEnemies) {
			// The fighters of the stage (Game.characters) are struck too.
			for (int i = 0; i < Game.characters.length; i++) {
				if (Game.characters[i] != null && Game.characters[i].phase >= 0 && Entity.overlaps(hitBox, Game.characters[i].hitBox(0, true, true))) {
					Game.hit(Game.characters[i], this.attackPower, this);
				}
			}
			// The scan can end early, but only after the enemy that brings the count up to
			// Game.enemyCount has been tested.
			byte enemiesFound = 0;
			for (byte i = 0; i < Game.enemies.length; i++) {
				if (Game.enemies[i] != null) {
					if (Game.enemies[i].phase != -1) {
						int[] enemyHitBox = Game.enemies[i].hitBox(0, true, true);
						if (Entity.overlaps(hitBox, enemyHitBox)) {
							Game.hit(Game.enemies[i], this.attackPower, this);
						}
					}
					enemiesFound++;
				}
				// The scan stops once as many non-null slots as there are live enemies
				// (Game.enemyCount) have been seen, so any slots after that are not checked.
				if (enemiesFound >= Game.enemyCount) {
					return;
				}
			}
			return;
		}
		// Without hitsEnemies, the player and then the partner are tested, and both can be hit in
		// the same call.
		if (Game.player != null && Game.player.phase != -1) {
			int[] playerHitBox = Game.player.hitBox(0, true, true);
			if (Entity.overlaps(hitBox, playerHitBox)) {
				Game.hit(Game.player, this.attackPower, this);
			}
		}
		// The partner is hit only while one is out.
		if (Game.partner != null && Game.partner.phase != -1) {
			int[] partnerHitBox = Game.partner.hitBox(0, true, true);
			if (Entity.overlaps(hitBox, partnerHitBox)) {
				Game.hit(Game.partner, this.attackPower, this);
			}
		}
	}
	
	/**
	 * Switches on an idle kind 42 pickup touched by this enemy and removes every kind 37 enemy.
	 */
	private void lightSwitches() {
		// Kind 13 runs this once and is then removed by update. Each idle kind-42 actor it
		// overlaps is set to frame 1, and on each such overlap every live kind-37 enemy is
		// destroyed.
		byte actorsFound = 0;
		for (byte i = 0; i < Game.actors.length; i++) {
			if (Game.actors[i] != null) {
				if (Game.actors[i].phase != -1 && Game.actors[i].kind == 42 && Game.actors[i].hitFlag == 0) {
					int[] actorHitBox = Game.actors[i].hitBox(0, true, true);
					if (Entity.overlaps(this.hitBox, actorHitBox)) {
						// This routine does not change hitFlag, so the idle test above does not
						// stop a later kind 13 object from acting on the same actor again.
						Game.actors[i].setFrame(1);
						byte enemiesFound = 0;
						for (byte k = 0; k < Game.enemies.length; k++) {
							if (Game.enemies[k] != null) {
								if (Game.enemies[k].phase != -1 &&
										Game.enemies[k].kind == 37) {
									Game.enemies[k].setState((byte) -1);
									Game.playSound(8);
								}
								enemiesFound++;
							}
							if (enemiesFound >= Game.enemyCount) {
								break;
							}
						}
					}
				}
				actorsFound++;
			}
			// The actor scan also stops once Game.actorCount non-null slots have been seen.
			if (actorsFound >= Game.actorCount) {
				return;
			}
		}
	}
	
	/**
	 * Accelerate
	 */
	private void accelerate() {
		// Game.random(23) is called separately for the test and for the cap. velocityY gains
		// acceleration only while it is below the first value, and it is then cut down to the
		// second value if it went past it.
		if (this.velocityY < Game.random(23)) {
			this.velocityY += this.acceleration;
			if (this.velocityY > Game.random(23)) {
				this.velocityY = Game.random(23);
			}
		}
	}
	
	/**
	 * Damages the first target touched and destroys this enemy.
	 */
	private void attackTargets() {
		// The first target touched takes the damage and the object dies at once with setState(-1),
		// so a single projectile never hits two targets.
		if (this.hitsEnemies) {
			byte enemiesFound = 0;
			for (byte i = 0; i < Game.enemies.length; i++) {
				if (Game.enemies[i] != null) {
					// Enemies in phase -1 or 7 are skipped. Enemies for which Game.isClear is true
					// are also skipped, except when this object is kind 27, which hits them
					// anyway.
					if (Game.enemies[i].phase != -1 && Game.enemies[i].phase != 7
							&& (!Game.isClear(Game.enemies[i]) || this.kind == 27)
							&& this.touches(0, Game.enemies[i], 0)) {
						Game.hit(Game.enemies[i], this.attackPower, this);
						this.setState((byte) -1);
						return;
					}
					enemiesFound++;
				}
				if (enemiesFound >= Game.enemyCount) {
					return;
				}
			}
			return;
		}
		// The player is tested before the partner, so when both are touched only the player is
		// hit.
		if (Game.player != null) {
			if (Game.player.phase != -1) {
				if (this.touches(0, Game.player, 0)) {
					Game.hit(Game.player, this.attackPower, this);
					this.setState((byte) -1);
					return;
				}
			}
		}
		if (Game.partner != null) {
			if (Game.partner.phase != -1) {
				if (this.touches(0, Game.partner, 0)) {
					Game.hit(Game.partner, this.attackPower, this);
					this.setState((byte) -1);
					return;
				}
			}
		}
	}
	
	/**
	 * Gives the player ammo (at least 1) when touched, then removes this object.
	 */
	private void pickUpAmmo() {
		if (Game.player != null) {
			if (Game.player.phase != -1) {
				if (this.touches(0, Game.player, 0)) {
					// attackPower is used as the ammo amount, and 0 is raised to 1, so a pickup
					// always gives at least one.
					int dropAmount = this.attackPower;
					if (dropAmount == 0) {
						dropAmount = 1;
					}
					Game.player.ammo += dropAmount;
					// The popup shows the full amount before the total is capped at maxAmmo. For
					// example, 8 of 10 ammo plus a drop of 5 shows 5 but leaves ammo at 10.
					Game.spawnPopup((byte) 2, Game.player.posX, Game.player.posY, dropAmount, null);
					if (Game.player.ammo > Game.player.maxAmmo) {
						Game.player.ammo = Game.player.maxAmmo;
					}
					this.setState((byte) -2);
					return;
				}
			}
		}
	}
	
	/**
	 * Destroys this enemy when it touches a target, without dealing damage.
	 */
	private void attackIfInRange() {
		// The filters match attackTargets, without the kind 27 exception. The object dies on
		// contact but deals no damage here; for the armored kinds 18 and 24, setState(-1) does the
		// damage.
		if (this.hitsEnemies) {
			byte enemiesFound = 0;
			for (byte i = 0; i < Game.enemies.length; i++) {
				if (Game.enemies[i] != null) {
					if (Game.enemies[i].phase != -1 && Game.enemies[i].phase != 7 && !Game.isClear(Game.enemies[i])
							&& this.touches(0, Game.enemies[i], 0)) {
						this.setState((byte) -1);
						return;
					}
					enemiesFound++;
				}
				if (enemiesFound >= Game.enemyCount) {
					return;
				}
			}
			return;
		}
		if (Game.player != null) {
			if (Game.player.phase != -1) {
				if (this.touches(0, Game.player, 0)) {
					this.setState((byte) -1);
					return;
				}
			}
		}
		if (Game.partner != null) {
			if (Game.partner.phase != -1) {
				if (this.touches(0, Game.partner, 0)) {
					this.setState((byte) -1);
					return;
				}
			}
		}
	}
	
	/**
	 * Damages every target it touches and stays alive.
	 */
	private void interactWithTargets() {
		// Every touched target is hit on every update while the contact lasts, so damage repeats
		// until the object leaves or is destroyed.
		if (this.hitsEnemies) {
			byte enemiesFound = 0;
			for (byte i = 0; i < Game.enemies.length; i++) {
				if (Game.enemies[i] != null) {
					if (Game.enemies[i].phase != -1) {
						if (this.touches(0, Game.enemies[i], 0)) {
							// Before damage is dealt, a hit on an enemy changes the object's
							// motion. Kinds 17 and 21 drop to speed Game.random(3) while their
							// counter is below 10, and kind 25 stops, which starts its removal
							// countdown in update.
							switch (this.kind) {
								case 17:
								case 21:
									if (this.counter < 10) {
										this.travel = Game.random(3);
										this.setVelocityFromHeading(this.travel, this.heading);
									}
									break;
								case 25:
									this.velocityX = 0;
									break;
								default:
									break;
							}
							Game.hit(Game.enemies[i], this.attackPower, this);
						}
					}
					enemiesFound++;
				}
				if (enemiesFound >= Game.enemyCount) {
					return;
				}
			}
			return;
		}
		if (Game.player != null) {
			if (Game.player.phase != -1) {
				if (this.touches(0, Game.player, 0)) {
					Game.hit(Game.player, this.attackPower, this);
				}
			}
		}
		if (Game.partner != null) {
			if (Game.partner.phase != -1) {
				if (this.touches(0, Game.partner, 0)) {
					Game.hit(Game.partner, this.attackPower, this);
				}
			}
		}
	}
	
	/**
	 * Moves the enemy by its velocity.
	 */
	private void applyVelocity() {
		// Velocity is added once per update, in the same units as the position.
		this.posX += this.velocityX;
		this.posY += this.velocityY;
	}
	
	/**
	 * Sets the phase; on destruction an armored enemy strikes the targets around it.
	 */
	public final void setState(byte state) {
		// The phase is set first, so the strike below skips this object in the enemy scan, which
		// ignores phase -1.
		this.phase = state;
		switch (state) {
		case -1:
			if (this.armored) {
				// Switching to hitBox(1, ...) before striking gives the blast its own box in place
				// of the stored one.
				this.hitBox = this.hitBox(1, true, true);
				this.strikeTargets();
				if (this.kind == 24) {
					Game.playSound(8);
				}
			}
			this.setFrame(0);
			// From here on the object shows the blast frames chosen by imageIndex, and update
			// steps them until it sets phase -2. Only kinds 18 and 7 reapply their facing to the
			// blast.
			this.setAnimation(Game.blastImages[this.imageIndex]);
			if (this.kind != 18 && this.kind != 7) {
				break;
			}
			this.setFacing(this.direction);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Points the velocity at the target with the given speed.
	 */
	private void aimAt(int speed, Entity target) {
		// The distance is computed on deltas divided by 8, and the velocity is built from the same
		// reduced deltas, so the ratio and the direction stay the same.
		int deltaX = (target.posX - this.posX) >> 3;
		int deltaY = (target.posY - this.posY) >> 3;
		// The deltas are shifted by 3 so that squaring them keeps the sum within int range for
		// positions in 128ths of a pixel.
		int distance = Game.sqrt((deltaX * deltaX) + (deltaY * deltaY));
		if (distance == 0) {
			this.velocityX = 0;
			this.velocityY = 0;
			return;
		}
		// The result is the speed scaled along the unit direction. For example, with a speed of 5
		// and deltas of 3 and 4 (distance 5), velocityX is 3 and velocityY is 4.
		this.velocityX = (short) (speed * deltaX / distance);
		this.velocityY = (short) (speed * deltaY / distance);
	}
	
	/**
	 * Check if the object has left the map or hit a solid terrain tile.
	 */
	private boolean isBlockedByTerrain() {
		// Positions are shifted down by 7 and divided into tiles 24 units wide. For example, posX
		// 6144 gives 48 and tile column 2.
		int terrainAreaY = (this.posY >> 7) / 24;
		int terrainAreaX = (this.posX >> 7) / 24;
		if (terrainAreaX > Game.tileFlags[0].length - 1) {
			return true;
		}
		if (terrainAreaX < 0) {
			return true;
		}
		if (terrainAreaY > Game.tileFlags.length - 1) {
			return true;
		}
		// Above the top of the map, an object with positive acceleration is tested against row 0
		// instead of being blocked. One with zero or negative acceleration counts as having left
		// the map.
		if (terrainAreaY < 0) {
			terrainAreaY = 0;
			if (this.acceleration <= 0) {
				return true;
			}
		}
		// Tiles above 32 are solid, except 38 and 40
		if (!this.flying && Game.tileFlags[terrainAreaY][terrainAreaX] > 32
				&& Game.tileFlags[terrainAreaY][terrainAreaX] != 38
				&& Game.tileFlags[terrainAreaY][terrainAreaX] != 40) {
			return true;
		}
		return false;
	}
}
