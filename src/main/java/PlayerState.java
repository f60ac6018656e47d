/**
 * Per-tick rules shared by the fighters that the in-game screen drives: the state tick before
 * physics, moves with tile collision, map hazards, item effects and spawned hit objects.
 */
public final class PlayerState {
    /** Global freeze flag, cleared at the top of every in-game frame. */
    public static boolean frozen;
    /** [7] ticks into the player's current action, [8] its length. */
    public static int[] stats = new int[9];
    /** Snapshot kept over a level, cleared on level reset. */
    public static Object savedState;

    private PlayerState() {
    }

    /** Per-tick hook of the player before physics: advances its state animation. */
    public static void beginTurn(Character c) {
        c.tick();
        // Copied after tick, so the values reflect this tick's timer. The length is loopEnd + 1
        // ticks.
        stats[7] = c.timer;
        stats[8] = c.loopEnd + 1;
    }

    /** The same hook for the second fighter (pet/partner). */
    public static void prepare(Character c) {
        c.tick();
    }

    /** Moves by a signed fixed delta on x (horizontal) or y, stopping at solid tiles. */
    public static void moveBy(int delta, Character c, boolean horizontal) {
        if (horizontal) {
            c.moveX(delta);
        } else {
            c.moveY(delta);
        }
        // Set after every move, even a move that was stopped by a tile.
        c.actionReady = true;
    }

    /** Steps px pixels along the facing (direction 2 = -x), stopping at solid tiles. */
    public static void moveBy(int px, Character c) {
        c.step(px);
        c.actionReady = true;
    }

    /** Before the dash (state 17): savedX is the remembered x speed, else twice the run speed along the facing. */
    public static void setDashSpeed(int savedX, Character c) {
        // A non-zero savedX wins even against the facing. Otherwise, for example, moveSpeed 3
        // facing direction 2 gives -6.
        c.dashSpeed = savedX != 0 ? savedX : c.direction == 2 ? -2 * c.moveSpeed : 2 * c.moveSpeed;
        c.verticalSpeed = 0;
    }

    /** A map hazard hurts the fighter a little (id 0x2f: one fiftieth of its life, at least 1). */
    public static void applyEffect(byte id, Character c, int value) {
        // A dead fighter, or one still hurt, takes nothing. hurtTimer 10 gives 10 ticks of
        // immunity after each hit.
        if (c.hp <= 0 || c.hurtTimer > 0) {
            return;
        }
        // A value of 0 or less uses maxHp / 50, at least 1. For example, maxHp 120 gives 2 and
        // maxHp 40 gives 1. The id plays no part.
        int damage = value > 0 ? value : Math.max(1, c.maxHp / 50);
        c.hp -= damage;
        if (c.hp < 0) {
            c.hp = 0;
        }
        c.statusValues[0] = 20;
        c.hurtTimer = 10;
        Game.spawnPopup((byte) 0, c.posX, c.posY, damage, null);
    }

    /** Active item effects: regeneration of life every 30 ticks. */
    public static void applyItemEffects(Character c) {
        // The shared frame counter makes every fighter heal on the same frame. A heal never
        // exceeds maxHp.
        if (c.regen > 0 && c.hp > 0 && c.hp < c.maxHp && Game.frameCounter % 30 == 0) {
            c.hp = Math.min(c.maxHp, c.hp + c.regen);
        }
    }

    /** While a power-up runs the fighter's aura (box 1) destroys the hostile hit objects it touches. */
    public static void resolveCollisions(byte[][] tiles, Object[] objects, Character c) {
        for (int i = 0; i < Game.enemies.length; i++) {
            Enemy e = Game.enemies[i];
            // Only live (phase >= 0), hostile, unplaced objects that touch the aura box are
            // destroyed.
            if (e != null && e.phase >= 0 && !e.hitsEnemies && !e.placed && e.touches(0, c, 1)) {
                e.setState((byte) -1);
            }
        }
    }

    /**
     * Spawns a hit object of the given kind at the fixed position {x, y}; hitsEnemies false
     * makes it hit the player and the pet. The owner's fighter gives its damage.
     */
    public static void spawn(byte kind, Sprite2 owner, boolean hitsEnemies, int[] pos) {
        // owner must be an Enemy or the cast throws. The new object takes its fighter from
        // owner.owner.
        Enemy e = new Enemy(pos[0], pos[1], kind, Game.toFixed(4), 90, owner.direction, 0, ((Enemy) owner).owner);
        e.hitsEnemies = hitsEnemies;
        add(e);
    }

    /** Puts a hit object into the first free Game.enemies slot. */
    public static void add(Enemy e) {
        // When every slot is taken the object is not stored and enemyCount stays unchanged.
        for (int i = 0; i < Game.enemies.length; i++) {
            if (Game.enemies[i] == null) {
                Game.enemies[i] = e;
                ++Game.enemyCount;
                return;
            }
        }
    }
}
