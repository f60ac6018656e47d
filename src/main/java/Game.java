import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Graphics;

/**
 * Shared game state and rules (all static).
 */
public final class Game {

    /** Clears, saves and loads the flags achievements[]. */
    public static Achievements achievementManager;

    /** Unlocked flag per achievement id; set through unlockAchievement. */
    public static boolean[] achievements = new boolean[32];

    /** Equipment, pets and bags of the player. */
    public static Inventory inventory;

    public static SpriteBank spriteBank;

    /** Background music now loaded (menu, stage, boss or base track). */
    public static MusicPlayer music;

    /** Music wanted: cleared at volume 0, set again when the volume is raised. */
    public static boolean musicOn = true;

    /** Volume step 0..maxVolume; the player volume is volume * 10. */
    public static int volume = 10;

    public static int maxVolume = 10;

    /** After the app was hidden: show "press any key" until a key is down. */
    public static boolean waitingForKey;

    /** Global frame count (one per game loop), wraps to 0. */
    public static int frameCounter;

    /** The highlighted slot actor of the base screen. */
    public static Actor selectedActor;

    /** Screen shake offset added to drawn positions. */
    public static int offsetX;

    public static int offsetY;

    /** The player fighter. */
    public static Character player;

    /** The pet or partner fighter, null when none is out. */
    public static Character partner;

    public static Animation shadowPlayerImage;

    public static Animation shadowImage;

    public static Entity shadowSprite;

    /** Item icons, one frame per Item.iconIndex. */
    public static Animation itemIconImage;


    /** "player" frame set (null while the stage uses "playerblack"). */
    public static Animation playerAnim;

    public static Animation ghostImage;

    public static Entity ghostSprite;

    public static Animation xboxImage;

    /** Hit effects: hurteff, effsword, effgunsmall, effgunbig. */
    public static Animation[] hurtImages = new Animation[4];

    public static Entity[] hurtSprites = new Entity[3];

    /** Destruction frames by Enemy.imageIndex (blast0..blast8). */
    public static Animation[] blastImages = new Animation[10];

    public static Entity blastSprite;

    /** Black hole: also the graphic of exits to the inner world. */
    public static Animation heidongImage;

    public static Entity heidongSprite;

    /** Door: the graphic of ordinary exits (Actor kind 18). */
    public static Animation doorImage;

    public static Animation liekouImage;

    public static Entity liekouSprite;

    public static Animation[] swordImages = new Animation[2];

    public static Entity swordSprite;

    public static Animation[] gunImages = new Animation[2];

    public static Entity gunSprite;

    /** Projectile frame sets by Enemy kind (bullet0..bullet16). */
    public static Animation[] bulletAnimations = new Animation[20];

    /** Pet frame sets: [0] pet 0, [1] pet 2. */
    public static Animation[] petImages = new Animation[3];

    /** Traps, switches and doors of the current world. */
    public static Animation[] eventAnimations = new Animation[10];

    /** Enemy and boss frame sets by image id. */
    public static Animation[] enemyAnimations = new Animation[20];

    public static Animation[] altAnimations = new Animation[14];

    public static Animation[] npcSprites = new Animation[10];

    public static Animation kind50Graphic;

    public static Animation kind51Graphic;

    /** Hit objects: projectiles, traps and pickups. */
    public static Enemy[] enemies = new Enemy[200];

    /** Live entries in enemies. */
    public static int enemyCount;

    /** Level actors (exits, switches, triggers). */
    public static Actor[] actors = new Actor[50];

    /** Live entries in actors. */
    public static int actorCount;

    public static Character[] characters = new Character[50];

    public static Projectile[] projectiles = new Projectile[100];

    /** Active pet 0..2, -1 none. */
    public static int petIndex = -1;

    /** Fall acceleration of fighters, fixed point per tick. */
    public static int gravity = 384;

    public static int entrance;

    public static int difficulty = 1;

    /** Extra lifetime of thrown objects, fixed point (homeZ = (time >> 7) + n). */
    public static int time;

    public static int screenWidth = 240;

    /** {1, exit index} while the player stands on an exit, else {0, 0}. */
    public static int[] pendingExit = new int[2];

    public static int hpMax = 50;

    public static int mpMax = 50;

    public static int playerLevel;

    public static int experience;

    /** Per level: cleared (saved). */
    public static boolean[] clearedFlags = new boolean[100];

    /** Per level: visited (saved). */
    public static boolean[] seenFlags = new boolean[100];

    public static int gold;

    /** Story progress (saved). */
    public static int stageNumber = 1;

    public static int saveSlot;

    public static byte[] pendingFlags = new byte[2];

    public static int lastTarget = -1;

    public static int selectedIndex = -1;

    public static int hoverIndex = -1;

    public static int stepCount;

    public static int gameFlagA;

    public static int jumpCount;

    public static int cooldown;

    public static int cooldown2;

    public static int turnCount;

    public static int hitCount;

    public static int killCount;

    public static int bonusPoints;

    public static int pickupCount;

    public static int bonusStage;

    public static int waveIndex;

    public static int tickCount;

    public static int eventTimer;

    public static int dropCount;

    public static int shakeTimer;

    public static int fadeTimer;

    public static int bossTimer;

    public static int spawnCount;

    public static int effectCount;

    public static int maxEnergy = 99;

    public static boolean paused;

    public static boolean dead;

    public static boolean cue;

    public static boolean eventFlag;

    public static boolean dialogFlag;

    public static boolean battleFlag;

    public static boolean bossFlag;

    public static boolean shakeFlag;

    public static boolean fadeFlag;

    public static boolean endFlag;

    public static String lastMessage = "";

    public static int[][] bufferA = new int[50][];

    public static int bufferACount;

    public static int[][] bufferB = new int[30][];

    public static int bufferBCount;

    public static int[][] bufferC = new int[50][];

    public static int bufferCCount;

    /** Quick slots, -1 = empty. */
    public static byte[] inventorySlots = {-1, -1, -1, -1, -1, -1, -1, -1};

    private static String[] labelTable;

    private static String[] itemNames;

    private static final Random rng = new Random();

    /** sin of 0..90 degrees scaled by 2^14. */
    private static final int[] SIN = new int[91];
    static {
        for (int i = 0; i <= 90; i++) {
            // Quarter-wave table: SIN[30] = 8192 and SIN[90] = 16384. sin() folds every other
            // angle onto it.
            SIN[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 16384);
        }
    }

    /** Slot of a key code in the 127-entry key tables: negative codes fold to positive. */
    public static int keyIndex(int keyCode) {
        // Negative codes share slots with positive ones, so -5 and 5 both use slot 5.
        return keyCode < 0 ? -keyCode : keyCode;
    }

    /**
     * Record store helper. read: returns the stored bytes of store name, or null when there
     * are none. Otherwise stores data as its single record (returns data).
     */
    public static byte[] record(boolean read, byte[] data, String name) {
        RecordStore rs = null;
        try {
            // The store is created only when writing. Opening a missing store for reading throws
            // and ends in the catch, which returns null.
            rs = RecordStore.openRecordStore(name, !read);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            // Only the first record is used; if a store has several records, that one is the one
            // read or overwritten.
            int id = e.hasNextElement() ? e.nextRecordId() : -1;
            // The enumeration is released before the record is read or written.
            e.destroy();
            if (read) {
                return id < 0 ? null : rs.getRecord(id);
            }
            // The first save adds the record and later saves overwrite it, so the store keeps one
            // record.
            if (id < 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(id, data, 0, data.length);
            }
            // Returning data rather than null tells the caller the write went through.
            return data;
        } catch (Exception ex) {
            // a missing store on read means no save
            if (!read) {
                log("record " + name + ": " + ex);
            }
            return null;
        } finally {
            // The store is closed on every path; a failing close is ignored.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                }
            }
        }
    }

    /** Loads the projectile and blast sets no stage loads (the stages load their own). */
    public static void initWorld() {
        int[] bullets = {0, 1, 4, 6, 8};
        for (int i = 0; i < bullets.length; i++) {
            // Sets that are already loaded are kept, so repeated calls load nothing twice.
            if (bulletAnimations[bullets[i]] == null) {
                bulletAnimations[bullets[i]] = new Animation("bullet" + bullets[i]);
            }
        }
        if (blastImages[8] == null) {
            blastImages[8] = new Animation("blast8");
        }
    }

    /** New game: forgets the progress of the last game. */
    public static void clearWorld() {
        // Only the level flags and experience are reset; gold, stageNumber and the inventory keep
        // their values.
        for (int i = 0; i < clearedFlags.length; i++) {
            clearedFlags[i] = false;
        }
        for (int i = 0; i < seenFlags.length; i++) {
            seenFlags[i] = false;
        }
        experience = 0;
    }

    /** Sets the active pet (-1 = none; the partner then leaves). */
    public static void setPet(int pet) {
        petIndex = pet;
        // A pet index of 0 or more leaves partner as it is; togglePet builds the new partner.
        if (pet < 0) {
            partner = null;
        }
    }

    public static void showError(String message) {
        log("error: " + message);
    }

    public static void log(String message) {
        System.out.println(message);
    }

    /** Loads /res/name as a Sprite; null when the file is missing. */
    public static Sprite loadSprite(String name) {
        try {
            return new Sprite(Image.createImage("/res/" + name));
        } catch (Exception e) {
            log("image " + name + " load fail");
            // Callers get null for a missing or unreadable image and must check for it.
            return null;
        }
    }

    /** The int is a cache hint only; the image is loaded as by loadSprite(name). */
    public static Sprite loadSprite(String name, int hint) {
        return loadSprite(name);
    }

    /** Draws s in color with a one pixel outline in outline. */
    public static void drawText(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
        // The outline is drawn first at the four neighbouring pixels, so the fill colour drawn
        // last stays on top.
        g.setColor(outline);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Dialog box behind text. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0);
    }

    /** Framed box; style 0 dark blue, other styles dark grey. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
        g.setColor(style == 0 ? 0x0A1E5A : 0x303030);
        g.fillRect(x, y, w, h);
        g.setColor(0x0235E8);
        // drawRect covers w + 1 pixels, so w - 1 keeps the border inside the filled area.
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0xFFFFFF);
        // A second, white border one pixel inside the blue one.
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** Volume widget: maxVolume bars growing to the right, the first level ones in outer. */
    public static void drawSlider(Graphics g, int level, int x, int y, int outer, int inner) {
        for (int i = 0; i < maxVolume; i++) {
            // Bars grow by 1.5 px each (integer division): i = 0 gives 3, i = 1 gives 4, i = 9
            // gives 16.
            int h = 3 + i * 3 / 2;
            g.setColor(i < level ? outer : inner);
            // Bars share the bottom edge y + 17 and sit 6 px apart: 5 px wide with a 1 px gap.
            g.fillRect(x + i * 6, y + 17 - h, 5, h);
        }
    }

    /** UI text n of /res/labels.txt. */
    public static String getLabel(int id) {
        // Read once and kept. An id outside the file's line count throws
        // ArrayIndexOutOfBoundsException.
        if (labelTable == null) {
            labelTable = readLines("/res/labels.txt");
        }
        return labelTable[id];
    }

    /** Display name of an item id (/res/items.txt). */
    public static String getItemName(int itemId) {
        // Cached the same way; itemId is the zero-based line number in items.txt.
        if (itemNames == null) {
            itemNames = readLines("/res/items.txt");
        }
        return itemNames[itemId];
    }

    /** Lines of a UTF-8 text resource; a literal \n becomes a line break. */
    static String[] readLines(String path) {
        Vector lines = new Vector();
        try {
            InputStream in = Game.class.getResourceAsStream(path);
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                // read returns -1 at the end of the stream; the > 0 test also stops on a 0-byte
                // read.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
                // All bytes are collected first, so a multi-byte UTF-8 character split across two
                // reads still decodes whole.
                String text = new String(buf.toByteArray(), "UTF-8");
                int start = 0;
                // Using <= lets a final empty line through: "a\nb\n" gives "a", "b", "" and an
                // empty file gives one "".
                while (start <= text.length()) {
                    int end = text.indexOf('\n', start);
                    if (end < 0) {
                        end = text.length();
                    }
                    String line = text.substring(start, end);
                    // For CRLF files, the \r before each \n is dropped.
                    if (line.endsWith("\r")) {
                        line = line.substring(0, line.length() - 1);
                    }
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < line.length(); i++) {
                        char c = line.charAt(i);
                        // A backslash followed by n becomes one newline; a backslash before any
                        // other character is kept.
                        if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                            sb.append('\n');
                            i++;
                        } else {
                            sb.append(c);
                        }
                    }
                    lines.addElement(sb.toString());
                    // Moves past the \n. When end was text.length(), this passes the end and stops
                    // the loop.
                    start = end + 1;
                }
            }
        } catch (Exception e) {
            // Any failure logs and returns the lines collected so far, possibly none.
            log("text " + path + " load fail");
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Splits text into lines no wider than width in font; newlines break when honourNewlines. */
    public static String[] wrapText(String text, int width, Font font, boolean honourNewlines) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int lastSpace = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                if (honourNewlines) {
                    // A CRLF pair ends only one line.
                    if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    lines.addElement(line.toString());
                    line.setLength(0);
                    lastSpace = -1;
                    continue;
                }
                // Without honourNewlines, a line break counts as a space and can become a break
                // point.
                c = ' ';
            }
            line.append(c);
            if (c == ' ') {
                // Index of the last space in the current line, or -1 when there is none.
                lastSpace = line.length() - 1;
            }
            // A one-character line is never split, even when it is wider than width.
            if (line.length() > 1 && font.stringWidth(line.toString()) > width) {
                // break at the last space of a word-spaced line, else before this character
                String s = line.toString();
                // "ab cd" fits but "ab cde" does not: "ab" is emitted and "cde" carries over.
                // Without an inner space, "abcdef" emits "abcde" and carries "f".
                int cut = lastSpace > 0 ? lastSpace : s.length() - 1;
                lines.addElement(s.substring(0, cut));
                line.setLength(0);
                // The space at the cut is dropped. A space at index 0 is never used as a break
                // point.
                line.append(s.substring(lastSpace > 0 ? cut + 1 : cut));
                lastSpace = -1;
            }
        }
        // Trailing text is kept; a text that is empty or ends in a newline adds no empty last
        // line.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Keeps a screen coordinate inside 0..320. */
    public static int clampToScreen(int v) {
        // The range 0..320 is inclusive; 320 is also the view height used elsewhere.
        return v < 0 ? 0 : (v > 320 ? 320 : v);
    }

    /** Entering the base screen: frees the frame sets of the last stage (stages load their own). */
    public static void freeStageAssets() {
        for (int i = 0; i < eventAnimations.length; i++) {
            eventAnimations[i] = null;
        }
        for (int i = 0; i < enemyAnimations.length; i++) {
            enemyAnimations[i] = null;
        }
        // Asks the VM to reclaim the dropped frame sets before the next stage loads its own.
        System.gc();
    }

    /**
     * Where exit exitIndex of map mapId leads: {target map, entrance index there}; 99 = base.
     * Exit 0 goes back, 1 forward, 2 and 3 to the base, 4 to the inner world (world 2 starts at map 3).
     */
    public static int[] exitInfo(int mapId, int exitIndex) {
        switch (exitIndex) {
            case 0:
                // Exit 0 of map 0 leads to the base; otherwise it leads to the previous map's
                // entrance 1, so map 10 gives {9, 1}.
                return new int[] {mapId <= 0 ? 99 : mapId - 1, 1};
            case 1:
                // Map 83 is the last map: exit 1 there leads to the base.
                return new int[] {mapId >= 83 ? 99 : mapId + 1, 0};
            case 4:
                // Exit 4 always leads to map 3, entrance 0, whatever mapId is.
                return new int[] {3, 0};
            default:
                return new int[] {99, 0};
        }
    }

    /** Actors run their logic only near the view (one screen around it). */
    public static boolean shouldUpdate(Actor a) {
        // Margins are one view width (240) and one view height (320) on each side.
        return isNearView(a, 240, 320);
    }

    private static boolean isNearView(Entity e, int marginX, int marginY) {
        int x = e.posX >> 7;
        int y = e.posY >> 7;
        // Pixel comparisons are strict; the view is 240 x 320 px starting at (viewX, viewY).
        return x > viewX - marginX && x < viewX + 240 + marginX && y > viewY - marginY && y < viewY + 320 + marginY;
    }

    /** True while a free object is inside the view plus a small border; false = remove it. */
    public static boolean isClear(Sprite2 e) {
        return isNearView(e, 48, 48);
    }

    /** As isClear with a one-screen border, for mounted objects and placed traps. */
    public static boolean isClearMounted(Sprite2 e) {
        return isNearView(e, 240, 320);
    }

    /** Uniform in lo..hi, both inclusive. */
    public static int randomRange(int lo, int hi) {
        // Masking the sign bit keeps the modulo non-negative. lo == hi returns lo; hi = lo - 1
        // divides by zero.
        return lo + (rng.nextInt() & 0x7FFFFFFF) % (hi - lo + 1);
    }

    /** Uniform in 0..n inclusive (0 when n <= 0). */
    public static int random(int n) {
        // Inclusive: random(9999) has 10000 outcomes and random(1) gives 0 or 1.
        return n <= 0 ? 0 : randomRange(0, n);
    }

    /** Pixels to 7-bit fixed point. */
    public static int toFixed(int px) {
        return px << 7;
    }

    /** +5000 hit once every stat achievement (2..9) is unlocked. */
    public static boolean hasAccuracyBonus() {
        // All eight ids 2..9 must be set; one missing id denies the bonus.
        for (int i = 2; i <= 9; i++) {
            if (!achievements[i]) {
                return false;
            }
        }
        return true;
    }

    public static void unlockAchievement(byte id) {
        // Ids outside 0..31 throw ArrayIndexOutOfBoundsException.
        if (!achievements[id]) {
            achievements[id] = true;
        }
    }

    /** Short sound effect (a tone; silent while music is off). */
    public static void playSound(int id) {
        // Volume 0 alone silences sounds, even with musicOn set.
        if (!musicOn || volume <= 0) {
            return;
        }
        try {
            // Plays MIDI note 72 + id for 80 ms at volume * 10, so volume 10 gives the full 100.
            // Ids above 55 pass note 127 and throw, and the catch swallows it.
            Manager.playTone(72 + id, 80, volume * 10);
        } catch (Throwable t) {
        }
    }

    /** cos of deg degrees scaled by 2^14. */
    public static int cos(int deg) {
        // cos(0) = sin(90) = 16384.
        return sin(deg + 90);
    }

    /** sin of deg degrees scaled by 2^14. */
    public static int sin(int deg) {
        // Java's % keeps the sign: -30 stays -30 and then becomes 330, so sin(-30) = -SIN[30] =
        // -8192.
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        // Quadrants fold onto the table: 120 reads SIN[60], 200 gives -SIN[20], 300 gives
        // -SIN[60].
        if (deg <= 90) {
            return SIN[deg];
        }
        if (deg <= 180) {
            return SIN[180 - deg];
        }
        if (deg <= 270) {
            return -SIN[deg - 180];
        }
        return -SIN[360 - deg];
    }

    /**
     * Heading in degrees 0..359 of the velocity (dx, dy), as cos/sin use it (screen y down).
     * screenY false measures it with y up.
     */
    public static int headingTo(int speed, boolean screenY, int dy, int dx) {
        // A zero vector has no direction, so 0 is returned.
        if (dx == 0 && dy == 0) {
            return 0;
        }
        // screenY false flips dy so y grows upward: dx 0, dy 1 gives 90 with screenY and 270
        // without.
        int deg = (int) Math.round(Math.toDegrees(Math.atan2(screenY ? dy : -dy, dx)));
        // atan2 yields -180..180; adding 360 and taking % 360 maps it to 0..359, so -90 becomes
        // 270.
        return (deg + 360) % 360;
    }

    /** Integer square root (0 for n <= 0). */
    public static int sqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        // Newton's iteration moves down from n and stops at floor(sqrt(n)): sqrt(10) goes 10, 5, 3
        // and returns 3.
        int x = n;
        int y = (x + 1) >> 1;
        while (y < x) {
            x = y;
            y = (x + n / x) >> 1;
        }
        return x;
    }

    /**
     * Damage from a hit object. A fighter loses damage - defense hp (at least 1) unless it
     * is still stunned or blinking; a hit object is destroyed.
     */
    public static void hit(Sprite2 target, int damage, Enemy source) {
        // Targets in phase -1 ignore every hit.
        if (target.phase == -1) {
            return;
        }
        if (target instanceof Character) {
            Character c = (Character) target;
            // While hitStun or hurtTimer runs, or hp is 0, further hits change nothing.
            if (c.hitStun > 0 || c.hurtTimer > 0 || c.hp <= 0) {
                return;
            }
            // source must not be null. A hit object without an owner skips the dodge roll and
            // never counts as the player's hit.
            Character by = source.owner;
            // The attacker's hit against the target's dodge: a miss shows "miss".
            if (by != null && random(by.hit + c.dodge) < c.dodge) {
                spawnPopup((byte) 3, c.posX, c.posY, 0, null);
                return;
            }
            // At least 1 damage: damage 10 against defense 15 still takes 1 hp.
            int dealt = damage - c.defense;
            if (dealt < 1) {
                dealt = 1;
            }
            c.hp -= dealt;
            // Clamped at 0 so the kill test below can compare hp == 0.
            if (c.hp < 0) {
                c.hp = 0;
            }
            // Uses the target's own stun length, or 15 ticks when it has none.
            c.hitStun = c.stunDuration > 0 ? c.stunDuration : 15;
            spawnPopup((byte) 0, c.posX, c.posY, dealt, null);
            if (by != null && by.kind == 99) {
                // The player's hits count up the combo; the seize attack (phase 24) takes the weapon.
                comboHits++;
                // Scans sets 0..11 only during phase 24; the last set equal to the target's
                // becomes weaponType.
                for (int i = 0; by.phase == 24 && i < 12; i++) {
                    if (enemyAnimations[i] != null && enemyAnimations[i] == c.animation) {
                        weaponType = i;
                    }
                }
            }
            // A kill gives experience (message 50; checkLevelUp levels up) and, by the player's
            // luck (per 10000), a drop: a timed buff of type 1..4 in drops[type].
            if (c.hp == 0 && c.kind != 99 && c.kind != 96) {
                // Experience is ten per target level, so a level 3 kill gives 30.
                messageValue = c.level * 10;
                ItemTable.experience += messageValue;
                showNotice(50);
                // random(9999) has 10000 outcomes, so luck 500 drops on 5% of kills.
                if (random(9999) < player.luck) {
                    int type = randomRange(1, 4);
                    // Only types 1..4 drop here; a new drop replaces a running buff of the same
                    // type.
                    drops[type] = new Drop((byte) type);
                    ItemTable.calculatePlayerStats(player);
                }
            }
        } else if (target instanceof Enemy) {
            ((Enemy) target).setState((byte) -1);
        }
    }

    /** One bag cell centred on (x, y): the item icon and, above 1, its count in digits. */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, int count, Sprite[] digits) {
        if (item == null) {
            return;
        }
        if (itemIconImage != null) {
            int f = item.iconIndex;
            // Centres the frame on (x, y) using its size and the frame's anchor offsets.
            itemIconImage.drawFrame(g, f, x - itemIconImage.frameWidth(f) / 2 - itemIconImage.offsetX(f),
                    y - itemIconImage.frameHeight(f) / 2 - itemIconImage.offsetY(f), 0);
        }
        if (count > 1) {
            // The count ends at x + 10 with its bottom at y + 11, using the height of digit 0 for
            // every digit.
            drawNumber(g, digits, count, x + 10, y + 11 - digits[0].height, false);
        }
    }

    public static boolean isUsable(Item item) {
        return item != null && item.usable;
    }

    /** Current level/map id (0..83; 99 = the base). Picks /res/map<id>.map, music and specials. */
    public static int levelId;
    /** Map to enter at the next transition (99 = base). */
    public static int nextMap = 99;
    /** -1 = no pending state change (reset by the screen). */
    public static int nextState = -1;
    /** Variant 1..25 of level 76 (which enemies its markers spawn). */
    public static int levelType = 1;
    /** Level 76: 1 fires event 99 when its sprites load. */
    public static int levelFlag;
    /** Row of phaseTable. */
    public static int levelIndex;
    public static int room;
    public static int lastRoom;
    /** Level 76 enemies: level = ItemTable.level + offset. */
    public static int offset;
    /** Id of the dialog "<id>.txt" (state 8) and, after it, the screen it asks for ("24"/"26" = interludes, short numbers = giveDialogItems). */
    public static String pendingDialog = "";

    /** Map size in tiles, and the pixel bounds of the view (one border tile hidden). */
    public static int mapWidth;
    public static int mapHeight;
    public static int scrollLimitX;
    public static int scrollLimitY;
    /** Tile image layer [row][col] (0 empty, >0 GameScreen2.sprites index). */
    public static byte[][] tileIds = new byte[1][1];
    /** Collision layer [row][col]: file flag + 30; 39 = blocked; 38/40 stop the left scroll. */
    public static byte[][] tileFlags = new byte[1][1];
    /** Decoration rows {x, y, w, h, spriteIdx} in px: background rows, after the tiles, foreground. */
    public static int[][] layerDecors = new int[40][5];
    public static int layerDecorCount;
    public static int[][] tileDecors = new int[80][5];
    public static int tileDecorCount;
    public static int[][] frontDecors = new int[20][5];
    public static int frontDecorCount;
    public static int maxHits = 10;

    /** View top-left in world px; top black bar height; parallax scrolling of this frame. */
    public static int viewX = 24;
    public static int viewY = 24;
    public static int fadeHeight;
    public static boolean scrollActive;
    public static boolean scrollForced;
    public static int scrollAmount;
    public static boolean scrolledRight;
    public static boolean scrolledLeft;
    /** Scratch horizontal step (fixed point) of the running jump / dash. */
    public static int stepX;
    /** Camera point (copy of the focused unit's position). */
    public static Entity camera = new Entity();
    /** The unit the camera follows (the player). */
    public static Character focus;

    /** Spawn point of the level (px; a checkpoint moves it). */
    public static int spawnX = 120;
    public static int spawnY = 160;
    public static boolean[] spawnFlags = new boolean[16];
    public static int[][] flagTable = new int[16][2];
    /** One-shot animated actors: actorSlots hold actor indices (-1 empty); normal/big lists index actorSlots. */
    public static int[] actorSlots = filled(50);
    public static int slotCount;
    public static int[] normalIndices = filled(50);
    public static int normalCount;
    public static int[] bigIndices = filled(50);
    public static int bigCount;
    /** Indices into enemies[] (-1 gaps) of the enemies and of the effects to draw. */
    public static int[] enemyIndices = filled(200);
    public static int enemyDrawCount;
    public static int[] effectIndices = filled(200);
    public static Effect[] effects = new Effect[100];
    public static Drop[] drops = new Drop[6];
    public static Object[] triggers = new Object[10];

    /** Frame sets and pictures of the stage. */
    public static Animation[] animations = new Animation[15];
    public static Animation[] hitAnims = new Animation[20];
    public static Animation[] dieAnims = new Animation[20];
    public static Animation blackAnim;
    public static Animation arrowAnim;
    public static Animation buttonAnim;
    public static Animation robAnim;
    public static Animation extraAnim;
    public static Animation[] cursorAnims = new Animation[1];
    public static Entity arrowSprite;
    public static Entity buttonSprite;
    public static Entity robSprite;
    public static Entity cursor;
    public static Entity[] extras = new Entity[0];
    public static Entity firstGirl;
    public static Entity secondGirl;
    /** The base screen (places, NPCs); also draws while a level loads. */
    public static CharacterSelect stage;

    /** HUD message (50 exp, 52/53 blink, 56 energy, 57 cooldown) and its own 16-frame timer. */
    public static int messageId = 54;
    public static int messageValue;
    public static boolean showMessage;
    public static int messageTimer;
    public static int comboHits;
    public static int comboTimer;
    public static int calledPet = -1;
    public static int activeSkill = -1;
    /** Weapon priority (0 melee, 1 gun), toggled with key 0. */
    public static int activeSlot;
    public static int popupIndex = -1;

    /** Target map of the exit taken (exitInfo). */
    public static byte exitTarget;
    public static int exitCount;
    public static boolean busy;
    public static int stageArg = -1;
    /** Phase ids: stateTable[stageIndex] = {walking, standing}; phaseTable[levelIndex][0] = walking; transitions[difficulty][0]. */
    public static int[][] stateTable = { {0, 1}, {0, 1} };
    public static int stageIndex = 1;
    public static int[][] phaseTable = { {0} };
    public static int[][] transitions = { {0}, {0}, {0} };
    /** Control scheme of kind-96 units (1 or 2). */
    public static int actionMode = 1;
    public static boolean canInteract = true;
    /** -1 none, else attack animation 30 + weaponType. */
    public static int weaponType = -1;
    public static boolean scriptActive;
    public static boolean skipIntro;
    public static boolean introDone;
    public static int[] recentX = new int[2];
    public static int savedX;
    public static boolean pendingJump;
    public static byte[] keyQueue = new byte[16];
    public static int keyCount;
    public static int lastKey;

    public static int bgmId = -1;
    public static int bgmVariant = -1;

    /** Per-level collectibles of levels 24, 48, 10, 13, 53. */
    public static boolean[] collected = new boolean[5];

    /** Per-frame state of the in-game loop. */
    public static int pendingLife;
    public static int pendingGold;
    public static int pendingMana;
    public static int pendingExp;
    public static boolean hitA;
    public static boolean hitB;
    public static boolean bumped;
    public static boolean landed;
    public static int stunTimer;
    public static int blinkTimer;
    /** The 26-frame map transition runs. */
    public static boolean mapTransition;
    public static boolean transitioning;
    public static boolean dying;
    public static boolean levelStarting;
    public static int lastFrame;
    public static boolean showBurst;
    public static int comboArmed;
    public static int comboCount;
    public static int alarmLevel;
    public static int hitTimer;
    public static int fadeStep;
    public static boolean fadeOn;
    /** A dialog is due: the in-game screen opens state 8 (dialog pendingDialog) on its next frame. */
    public static boolean dialogPending;
    public static boolean flushPending;
    /** Key sequence that the transition waits for (Combo.keys[0] is 0 when nothing recorded one). */
    public static int[] secretCode = { 0 };
    public static int codeIndex;
    public static boolean showHelp;
    public static boolean showHint;
    public static int[] timers = new int[8];
    public static boolean waiting;

    /** Fields reset by GameScreen2.leave(0). */
    public static String dialogText;
    public static String[] messages;
    public static String[] menuItems;
    public static String[] labels;
    public static Sprite[] extraImages;
    public static String[] secondaryMenu;
    public static Object pendingReward;
    public static int[][] levelScripts = new int[50][];
    public static int[][] levelData = new int[30][];
    public static int[][] mapData = new int[50][];
    public static int itemIndex;
    public static int scriptIndex;
    public static int eventIndex;
    public static int spawnTimer;
    public static int waveCount;
    public static int flashTimer;
    public static int lastExp;
    public static int levelTicks;
    public static int subStep;
    public static boolean firstFrame = true;
    public static byte[] optionBytes = new byte[2];
    public static boolean loadingLevel;
    public static boolean levelDone;
    public static boolean dirty;
    public static boolean bossDefeated;
    public static boolean gameOver;
    public static boolean actionPending;
    public static boolean itemUsed;
    public static boolean rageMode;
    public static int bonus;
    public static int rank;
    public static int ammoCount;
    public static int chapter;
    public static int coinCount;
    public static int stageCount;

    private static int[] filled(int n) {
        int[] a = new int[n];
        fillAll(a);
        return a;
    }

    /** World 1..7 of a level (tile set "m<world>_", backgrounds, special rules of world 2). */
    public static int getWorld(int level) {
        switch (level) {
            case 4: case 6: case 7: case 8: case 12: case 20: case 24: case 28:
                return 1;
            case 3: case 11: case 15: case 34: case 59: case 60: case 61:
                return 2;
            case 16: case 17: case 18: case 22: case 23: case 81: case 82: case 83:
                return 3;
            case 1: case 10: case 21: case 26: case 30: case 31: case 32:
                return 4;
            case 14: case 25: case 27: case 29: case 33: case 64: case 68: case 69:
                return 5;
            case 0: case 5: case 9: case 13: case 19: case 41: case 42: case 48:
                return 6;
            case 2: case 35: case 36: case 37: case 38: case 39: case 40: case 53: case 76:
                return 7;
            default:
                // Levels not listed cycle through the worlds: 43 gives 1 + 43 % 7 = 2, and
                // negative levels give world 1.
                return level < 0 ? 1 : 1 + level % 7;
        }
    }

    /** Per-level state before the map and actors are built. */
    public static void loadStage(int level) {
        // The base (99) has no stage argument.
        stageArg = level == 99 ? -1 : level;
        dying = false;
        fadeStep = 0;
        codeIndex = 0;
    }

    /** Clears the level population before a stage is built. */
    public static void resetWorld() {
        for (int i = 0; i < actors.length; i++) {
            actors[i] = null;
        }
        actorCount = 0;
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = null;
        }
        enemyCount = 0;
        for (int i = 0; i < characters.length; i++) {
            characters[i] = null;
        }
        layerDecorCount = tileDecorCount = frontDecorCount = 0;
        // Popups are cleared along with the population; projectiles, effects and drops are left as
        // they are.
        for (int i = 0; i < objects.length; i++) {
            objects[i] = null;
        }
        objectCount = 0;
        hitCount = 0;
        // Clears only the flag; the exit index in pendingExit[1] is left.
        pendingExit[0] = 0;
        scrollActive = false;
    }

    private static void fillAll(int[] a) {
        for (int i = 0; i < a.length; i++) {
            // -1 marks an empty index slot.
            a[i] = -1;
        }
    }

    /** Frames before the player acts (cooldown), set after the map is read. */
    public static void setTimer(int frames) {
        cooldown = frames;
    }

    /** The map is built and the camera placed: the level runs from here. */
    public static void startLevel() {
        // Stored in pixels: posX 15360 gives spawnX 120.
        spawnX = player.posX >> 7;
        spawnY = player.posY >> 7;
    }

    /** Level events fired while the enemy sets load: 23 (level 14), 25 (34), 99 (76). */
    public static void triggerEvent(int id) {
        switch (id) {
            case 23:
            case 25:
                showBurst = true;
                fadeStep = 8;
                fadeOn = true;
                break;
            case 99:
                levelFlag = 0;
                // 1 + random(24) gives 1..25, the full range of levelType.
                levelType = 1 + random(24);
                break;
            default:
                break;
        }
        // Every event, including unlisted ids, shows a kind 4 popup with its id at (120, 100) px
        // converted to fixed point.
        spawnPopup((byte) 4, toFixed(120), toFixed(100), id, null);
    }

    /** Stage setup for the menu argument (-1 = menu not allowed). */
    public static void configure(int arg) {
        showHelp = false;
        showHint = false;
        calledPet = -1;
        activeSkill = -1;
    }

    /** Frees cached stage resources: none, as nothing fills hitAnims, dieAnims or extraImages (leave(0) renews them). */
    public static void clearCaches() {
    }

    /** Starts the track the screen has just chosen (id -1 = the level's default). */
    public static void setBgm(int id) {
        // Nothing plays while music is off or the volume is 0.
        if (musicOn && volume > 0) {
            music.setVolume(volume * 10);
            music.play(true);
        }
    }

    /** Reloads the music of a map (boss maps use the boss track, 99 the town). */
    public static void loadMusic(int mapId) {
        if (music != null) {
            // The old player is stopped before it is replaced.
            music.stop();
        }
        switch (mapId) {
            case 9: case 14: case 19: case 34: case 39: case 40: case 41:
                music = new MusicPlayer("/res/backboss.mid");
                break;
            case 99:
                music = new MusicPlayer("/res/backtown.mid");
                break;
            default:
                music = new MusicPlayer("/res/back.mid");
                break;
        }
        setBgm(-1);
    }

    /** Next map once the transition code is complete: where the exit the player used leads. */
    public static byte takeExitTarget() {
        // Resets the code position so the next transition starts from its first key.
        codeIndex = 0;
        return exitTarget;
    }

    /** The tutorial cannot be lost: there the player is refilled instead of dying. */
    public static boolean canRespawn() {
        return isTutorial();
    }

    /** The view moved: the parallax layers scroll when it moved left or right (scrollCamera's flags). */
    public static void updateScrollFlags() {
        // The move flags act as a one-frame latch: scrolling sets them, this reads and clears
        // them.
        scrollActive = scrolledRight || scrolledLeft;
        scrolledRight = false;
        scrolledLeft = false;
    }

    /** The first stage of a new game (MainMenuScreen sets nextMap = 2) teaches the keys. */
    public static boolean isTutorial() {
        return levelId == 2;
    }

    public static boolean isTransitionOrPopup() {
        return mapTransition || popupIndex >= 0;
    }

    /**
     * Key '#' in a stage: calls the first pet the player owns (pet slots 0..2 = petIndex, the HUD
     * shows icon 49 + calledPet) as the partner at the player, or sends the called one away.
     */
    public static void togglePet() {
        int pet = -1;
        // Runs only while no partner is out. Counting down from 2 means the lowest owned slot
        // wins.
        for (int i = 2; i >= 0 && partner == null; i--) {
            if (inventory.pets.slots[i].slots[0] != null) {
                pet = i;
            }
        }
        // With a partner out the loop is skipped, pet stays -1 and setPet removes the partner.
        setPet(pet);
        calledPet = pet;
        if (pet >= 0) {
            // Placed at the player's position in pixels.
            partner = new Character(player.posX >> 7, player.posY >> 7);
            partner.kind = 96;
            ItemTable.initFighter(partner);
            partner.setState((byte) 1);
        }
        // Stats are rebuilt both when a pet is called and when it is sent away.
        ItemTable.calculatePlayerStats(player);
    }

    /** GameScreen2.leave(0) resets the level tables itself; this ends a running combo countdown. */
    public static void disarmCombo() {
        comboArmed = 0;
    }

    /** Step of a scratch move (fixed point), kept within the tile width. */
    public static int clampStep(int step) {
        // 24 px is 3072 in fixed point.
        int limit = toFixed(24);
        if (step > limit) {
            return limit;
        }
        if (step < -limit) {
            return -limit;
        }
        return step;
    }

    /** Random 0..n. */
    public static int randomUpTo(int n) {
        if (n < 0) {
            // Negative n mirrors the range: randomUpTo(-3) gives -3..0.
            return -random(-n);
        }
        return random(n);
    }

    /**
     * The special skill (key 9) costs `cost` energy: while it cools down message 57 shows, without
     * enough energy message 56; otherwise the energy is spent, the cooldown starts and true is returned.
     */
    public static boolean trySpendSkillEnergy(int cost) {
        // The cooldown is checked first, so message 57 wins when both checks fail.
        if (player.cooldowns[0] > 0) {
            showNotice(57);
            return false;
        }
        if (player.energy < cost) {
            showNotice(56);
            return false;
        }
        player.energy -= cost;
        // 60 ticks pass before the skill can be used again.
        player.cooldowns[0] = 60;
        return true;
    }

    /** Shows HUD message id (GameScreen2.drawMessage) from its first frame. */
    public static void showNotice(int id) {
        messageId = id;
        // Showing the same id again restarts it from its first frame.
        messageTimer = 0;
        showMessage = true;
    }

    /** True if the world-pixel rect meets the 240x320 view. */
    public static boolean isVisible(int x, int y, int w, int h) {
        // Strict comparisons: a rect that only touches the view edge is not visible.
        return x + w > viewX && x < viewX + 240 && y + h > viewY && y < viewY + 320;
    }

    public static boolean isOnScreen(Entity e) {
        // Adds a 48 px margin on every side, so the box widens by 96 in each axis.
        return isVisible((e.posX >> 7) - 48, (e.posY >> 7) - 48, 96 + e.boxWidth, 96 + e.spriteHeight);
    }

    /** Hidden actors (kind 0 and 53 triggers, or ones off the view) skip their front layer. */
    public static boolean isHidden(Actor a) {
        return a.kind == 0 || a.kind == 53 || !isOnScreen(a);
    }

    private static int addDecor(int[][] rows, int count, int x, int y, int w, int h, int spriteIdx) {
        if (count >= rows.length) {
            // A full table drops the piece and the count stays the same.
            return count;
        }
        rows[count][0] = x;
        rows[count][1] = y;
        rows[count][2] = w;
        rows[count][3] = h;
        rows[count][4] = spriteIdx;
        return count + 1;
    }

    /** Decoration drawn after the tile map. */
    public static void addSprite(int x, int y, int w, int h, int spriteIdx) {
        tileDecorCount = addDecor(tileDecors, tileDecorCount, x, y, w, h, spriteIdx);
    }

    /** Large backdrop piece drawn in the background rows. */
    public static void addBackDecor(int x, int y, int w, int h, int spriteIdx) {
        layerDecorCount = addDecor(layerDecors, layerDecorCount, x, y, w, h, spriteIdx);
    }

    /** Foreground piece drawn over the actors. */
    public static void addFrontDecor(int x, int y, int w, int h, int spriteIdx) {
        frontDecorCount = addDecor(frontDecors, frontDecorCount, x, y, w, h, spriteIdx);
    }

    /** Event actor at pixel (x, y): 18 exit/entrance {idx}, 41 door, 42 switch, 51, 52, 53 checkpoint. */
    public static void spawnEvent(int x, int y, short kind, int[] args) {
        for (int i = 0; i < actors.length; i++) {
            // Uses the first free slot; with all 50 in use nothing spawns.
            if (actors[i] == null) {
                actors[i] = new Actor(toFixed(x), toFixed(y), kind, args);
                // actorCount counts actors, not the highest slot used.
                actorCount++;
                return;
            }
        }
    }

    /** Object of a marker tile (pixel x, y): an invisible trigger actor holding {tile, a, b}. */
    public static void spawnTile(int x, int y, byte tile, int[] args) {
        int[] commands = new int[3];
        commands[0] = tile;
        if (args != null) {
            // Only the first two args are kept; missing ones stay 0.
            for (int i = 0; i < args.length && i < 2; i++) {
                commands[1 + i] = args[i];
            }
        }
        // Kind 0 actors count as hidden in isHidden.
        spawnEvent(x, y, (short) 0, commands);
    }

    /** Placed trap/enemy object at fixed point (fx, fy). */
    public static void spawnSprite(int fx, int fy, byte kind, byte direction, boolean hitsEnemies) {
        // fx and fy are already fixed point, unlike the pixel spawners.
        PlayerState.add(new Enemy(fx, fy, kind, direction, hitsEnemies));
    }

    /** Fighter (enemy, NPC, boss) of a kind at pixel (x, y) and a level; level 0 = not in this map. */
    public static void spawnEntity(int x, int y, short kind, byte dir, boolean hidden, boolean boss, int level) {
        if (level <= 0) {
            return;
        }
        for (int i = 0; i < characters.length; i++) {
            if (characters[i] == null) {
                Character c = new Character(x, y);
                c.kind = kind;
                c.direction = dir;
                c.level = level;
                ItemTable.initFighter(c);
                c.setState((byte) 1);
                characters[i] = c;
                return;
            }
        }
    }

    /** A wave of fighters of a kind near the spawn point (maps 14 and 34). */
    public static void spawnWave(int kind) {
        // The wave is two levels above ItemTable.level.
        int level = ItemTable.level + 2;
        // Two fighters 96 px either side of and 48 px above the spawn point, each facing it (0 =
        // +x, 2 = -x).
        spawnEntity(spawnX - 96, spawnY - 48, (short) kind, (byte) 0, false, false, level);
        spawnEntity(spawnX + 96, spawnY - 48, (short) kind, (byte) 2, false, false, level);
    }

    /** After the player and camera are placed: rebuilds the draw lists of the enemies. */
    public static void rebuildEnemyIndices() {
        enemyDrawCount = 0;
        fillAll(enemyIndices);
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
                // Live indices are packed at the front; the rest stay -1.
                enemyIndices[enemyDrawCount++] = i;
            }
        }
        levelStarting = true;
    }

    /** Releases the flags an object held before it is removed. */
    public static void releaseSpawnFlag(byte i) {
        Popup p = objects[i];
        // objects[i] must be set; kinds 4 and 6 give their spawn flag back.
        if (p.kind == 4 || p.kind == 6) {
            spawnFlags[p.slot] = false;
        }
    }

    /**
     * Floating popup at fixed point (x, y): 0-2 digits of value, 7 level up (the player), text kinds with extra as text.
     */
    public static void spawnPopup(byte kind, int x, int y, int value, Object extra) {
        // A kind 7 popup at (0, 0) is moved 12 px above the player.
        if (kind == 7 && x == 0 && y == 0) {
            x = player.posX;
            y = player.posY - toFixed(12);
        }
        // With all 30 slots used the popup is dropped.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                objects[i] = new Popup(kind, x, y, value, extra == null ? null : extra.toString());
                objectCount++;
                return;
            }
        }
    }

    /** ItemTable.describeItem's iconIndex per item id, read on first use: a weapon's family. */
    private static int[] families = new int[184];

    private static int family(int itemId) {
        // 0 means not yet read, so a family of 0 is looked up again on every call. itemId must be
        // 0..183.
        if (families[itemId] == 0) {
            families[itemId] = new Item(itemId).iconIndex;
        }
        return families[itemId];
    }

    /** Slot 0 weapon of family 24, not 25 (the HUD asks every frame). */
    public static boolean isMeleeFamily24(int itemId) {
        return family(itemId) == 24;
    }

    /** Slot 1 weapon of family 27, not 26. */
    public static boolean isGunFamily27(int itemId) {
        return family(itemId) == 27;
    }

    /** Draws value with digit pictures; left = start at x, else the last digit ends at x. */
    public static void drawNumber(Graphics g, Sprite[] digits, int value, int x, int y, boolean left) {
        // The sign is dropped, so -42 draws "42".
        String s = String.valueOf(value < 0 ? -value : value);
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            // Each character selects the digit picture of its value.
            w += digits[s.charAt(i) - '0'].width;
        }
        // Right-aligned: three 8 px digits with x = 100 start at 76.
        int dx = left ? x : x - w;
        for (int i = 0; i < s.length(); i++) {
            Sprite d = digits[s.charAt(i) - '0'];
            // Anchor 20 is TOP | LEFT.
            d.draw(g, dx, y, 20);
            dx += d.width;
        }
    }

    /** Filled box. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    /** Darkens the screen with the black tile while a fade runs (fadeStep) or the player dies. */
    public static void drawFade(Graphics g, Sprite tile) {
        // Dying draws the tile three times for a darker screen; a fade draws it once.
        int passes = dying ? 3 : (fadeOn ? 1 : 0);
        for (int p = 0; p < passes; p++) {
            // Tiles cover the 240 x 320 screen from the top-left corner.
            for (int tx = 0; tx < 240; tx += tile.width) {
                for (int ty = 0; ty < 320; ty += tile.height) {
                    tile.draw(g, tx, ty, 20);
                }
            }
        }
    }

    /** Popup popupIndex: nothing sets popupIndex (it stays -1), so there is none to draw. */
    public static void drawPopup(Graphics g) {
    }

    // ---- objects held by the game

    /** The in-game menu panel (item bag, quest page, menu backdrop); built by the canvas. */
    public static MenuPanel menuPanel;
    /** The items in the player's two hand slots (0 melee, 1 gun). */
    public static Hands hands = new Hands();
    /** Icon drawer on the "itemicon" frames (item icons, slot states 72-75, skills 76+). */
    public static Entity iconDrawer;
    /** Bars over the player's head. */
    public static Bar lifeBar = new Bar(100, 0xff0000);
    public static Bar manaBar = new Bar(52, 0x0235e8);
    public static Ticker effectTimer = new Ticker();
    public static Ticker timeKeeper = new Ticker();
    public static Combo combo = new Combo();
    /** Drawn at the screen centre while the player is in phase 22. */
    public static Entity flashOverlay = new Entity();
    public static Entity exitMarker = new Entity();
    public static Entity[] bullets = new Entity[0];
    /** The script actor the confirm key drives while scriptActive. */
    public static Actor script;
    /** Floating popups (digits, texts, pictures) and how many slots are used. */
    public static Popup[] objects = new Popup[30];
    public static int objectCount;

}
