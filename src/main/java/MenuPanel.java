import javax.microedition.lcdui.Graphics;

/**
 * The in-game menu panel (GameScreen2 state 16): page 0 is the player's main bag (use and drop
 * items), any other page lists the quests the chosen NPC offers. It also draws the framed
 * backdrop behind the pause menu and the text lists, and holds the yes/no words of the main
 * menu and the place-select art of the base.
 */
public final class MenuPanel {
    /** Backdrop rectangle shared by every menu drawn on top of it. */
    private static final int BACK_X = 28;
    private static final int BACK_Y = 52;
    private static final int BACK_W = 184;
    private static final int BACK_H = 222;
    /** Quest rows: first row y and row height. */
    private static final int ROW_Y = 84;
    private static final int ROW_H = 22;
    private static final int ROWS = 6;

    public Sprite wordShi = null;
    public Sprite wordFou = null;
    public Sprite pselect = null;
    public Sprite placeLabel = null;
    public Sprite placePhoto = null;
    public Sprite placeSelect = null;
    /**
     * The panel's own scratch bag: not saved and emptied whenever the base loads
     * (CharacterSelect.load), so it is not the player's bag.
     */
    public ItemBag itemBag = null;
    /** The bag page 0 shows: the player's main bag (Game.inventory.inventory). */
    private ItemBag bag = null;
    /** Values kept per item id (set on load and while walking the map). */
    public ItemTally levelTable = new ItemTally();
    /** Held item counts as quests see them. */
    public ItemTally stats = new ItemTally();
    /** Set when the player leaves the panel; GameScreen2 then resumes. */
    public boolean menuDone = false;
    /** Page shown: 0 item bag, other values the NPC quest list. */
    public int mode = 0;
    public int cursor = 0;
    private final GameScreen canvas;
    /** Quest indices listed on the quest page. */
    private int[] questList = new int[0];
    private int questTop = 0;

    public MenuPanel(GameScreen canvas) {
        this.canvas = canvas;
        itemBag = new ItemBag(canvas);
        itemBag.setCapacity(0);
    }

    /** Page 0 shows the inventory's main bag (looked up again as the inventory may renew it). */
    private void syncBag() {
        bag = Game.inventory != null ? Game.inventory.inventory : null;
    }

    /**
     * Opens the panel on the given page; the quest page gathers the quests offered now.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        cursor = 0;
        questTop = 0;
        menuDone = false;
        syncBag();
        if (bag != null) {
            bag.scrollRow = 0;
        }
        if (mode != 0) {
            collectQuests();
        }
    }

    public final void setPage(int page) {
        setMode(page);
    }

    public final void trigger(int page) {
        setMode(page);
    }

    public final void reset() {
        mode = 0;
        cursor = 0;
        questTop = 0;
        questList = new int[0];
        menuDone = false;
        syncBag();
        if (bag != null) {
            bag.scrollRow = 0;
        }
    }

    /** Framed backdrop drawn behind menus and lists. */
    public final void drawBack(Graphics g) {
        g.setClip(0, 0, 240, 320);
        Game.drawPanel(g, BACK_X, BACK_Y, BACK_W, BACK_H, 0);
    }

    public final void drawHud(Graphics g) {
        drawBack(g);
    }

    /** Draws the current page and handles its keys (runs once per frame in state 16). */
    public final void draw(Graphics g) {
        syncBag();
        drawBack(g);
        if (mode == 0) {
            drawBag(g);
        } else {
            drawQuests(g);
        }
        canvas.confirmImages[0].draw(g, 6, 318, 36);
        canvas.wordButtonImages[0].draw(g, 40, 309, 36);
        canvas.confirmImages[1].draw(g, 234, 318, 40);
        canvas.wordButtonImages[1].draw(g, 200, 309, 40);
        Screen input = canvas.inputHandler;
        if (input.isKeyPressed(GameScreen.unlockIds)) {
            menuDone = true;
        } else if (mode == 0) {
            handleBagKeys(input);
        } else {
            handleQuestKeys(input);
        }
    }

    // ---- page 0: item bag

    private void drawBag(Graphics g) {
        g.setColor(0xffffff);
        g.drawString("\u7269\u54c1", 120, BACK_Y + 8, 17);
        if (bag == null || bag.slots == null || bag.capacity <= 0) {
            g.drawString("\u7a7a", 120, 150, 17);
            return;
        }
        if (cursor >= bag.capacity) {
            cursor = 0;
        }
        int columns = canvas.gridColumns;
        // Cell centres are 21 px apart across and 22 px down; the grid is centred on the panel.
        bag.setOrigin(120 - (columns - 1) * 21 / 2, BACK_Y + 44);
        bag.draw(g, null, canvas.numImages);
        int row = cursor / columns - bag.scrollRow;
        int x = bag.gridX + cursor % columns * 21;
        int y = bag.gridY + row * 22;
        g.setColor(0xffff00);
        g.drawRect(x - 10, y - 10, 20, 20);
        Item item = bag.slots[cursor];
        if (item != null) {
            g.setColor(0xffffff);
            g.drawString(item.name + " x" + bag.counts[cursor], 120, BACK_Y + BACK_H - 44, 17);
            g.drawString(item.usable ? "5\u4f7f\u7528  *\u4e22\u5f03" : "*\u4e22\u5f03", 120, BACK_Y + BACK_H - 24, 17);
        }
    }

    private void handleBagKeys(Screen input) {
        if (bag == null || bag.slots == null || bag.capacity <= 0) {
            return;
        }
        int columns = canvas.gridColumns;
        int last = bag.capacity - 1;
        if (input.isKeyPressed(GameScreen.leftKeys)) {
            if (cursor >= columns) {
                cursor -= columns;
            }
        } else if (input.isKeyPressed(GameScreen.rightKeys)) {
            if (cursor + columns <= last) {
                cursor += columns;
            }
        } else if (input.isKeyPressed(GameScreen.fireKeys)) {
            if (cursor > 0) {
                --cursor;
            }
        } else if (input.isKeyPressed(GameScreen.jumpKeys)) {
            if (cursor < last) {
                ++cursor;
            }
        } else if (input.isKeyPressed(GameScreen.levelIds)) {
            useItem(cursor);
        } else if (input.isKeyPressed((byte) 15)) {
            if (bag.slots[cursor] != null) {
                bag.discardSlot(cursor);
            }
        }
        // Keep the cursor row inside the visible rows.
        int row = cursor / columns;
        if (row < bag.scrollRow) {
            bag.scrollRow = (short) row;
        } else if (row >= bag.scrollRow + canvas.visibleRows) {
            bag.scrollRow = (short) (row - canvas.visibleRows + 1);
        }
    }

    /**
     * Applies a usable item to the player (life or energy by its id) and takes one from the bag.
     */
    private void useItem(int slot) {
        Item item = bag.slots[slot];
        if (!Game.isUsable(item)) {
            return;
        }
        Character player = Game.player;
        if (player != null && item.effectValue > 0) {
            // 131..133 and 148 restore energy, the other usable items restore life.
            if (item.itemId >= 131 && item.itemId <= 133 || item.itemId == 148) {
                player.energy = Math.min(player.maxEnergy, player.energy + item.effectValue);
            } else {
                player.hp = Math.min(player.maxHp, player.hp + item.effectValue);
            }
        }
        bag.useItem(slot);
    }

    // ---- other pages: quests offered now

    private void collectQuests() {
        Quest[] quests = GameLogic.quests;
        int n = 0;
        int[] found = new int[quests == null ? 0 : quests.length];
        for (int i = 0; i < found.length; i++) {
            Quest q = quests[i];
            if (q == null) {
                continue;
            }
            q.updateState();
            if (q.state == Quest.QS_AVAILABLE || q.state == Quest.QS_ACTIVATED) {
                q.loadData();
                found[n++] = i;
            }
        }
        questList = new int[n];
        System.arraycopy(found, 0, questList, 0, n);
    }

    private void drawQuests(Graphics g) {
        g.setColor(0xffffff);
        g.drawString("\u4efb\u52a1", 120, BACK_Y + 8, 17);
        if (questList.length == 0) {
            g.drawString("\u6ca1\u6709\u4efb\u52a1", 120, 150, 17);
            return;
        }
        for (int r = 0; r < ROWS && questTop + r < questList.length; r++) {
            int i = questTop + r;
            Quest q = GameLogic.quests[questList[i]];
            int y = ROW_Y + r * ROW_H;
            if (i == cursor) {
                g.setColor(0x6d6d91);
                g.fillRect(BACK_X + 6, y - 2, BACK_W - 12, ROW_H - 2);
            }
            g.setColor(0xffffff);
            g.drawString(q.title == null ? "" : q.title, BACK_X + 10, y, 20);
            g.drawString(stateText(q), BACK_X + BACK_W - 10, y, 24);
        }
        Quest q = GameLogic.quests[questList[cursor]];
        if (q.state == Quest.QS_ACTIVATED) {
            String[] lines = q.describeProgress();
            for (int k = 0; k < lines.length && k < 3; k++) {
                g.drawString(lines[k], 120, ROW_Y + ROWS * ROW_H + 4 + k * 16, 17);
            }
        }
    }

    private static String stateText(Quest q) {
        if (q.state == Quest.QS_AVAILABLE) {
            return "\u53ef\u63a5";
        }
        switch (q.getCompletion()) {
            case 1:
                return "\u5b8c\u6210";
            case -1:
                return "\u5931\u8d25";
            default:
                return "\u8fdb\u884c\u4e2d";
        }
    }

    /** Confirm accepts an offered quest, hands in a finished one or drops a failed one. */
    private void handleQuestKeys(Screen input) {
        if (questList.length == 0) {
            if (input.isKeyPressed(GameScreen.levelIds)) {
                menuDone = true;
            }
            return;
        }
        if (input.isKeyPressed(GameScreen.leftKeys)) {
            if (cursor > 0) {
                --cursor;
            }
        } else if (input.isKeyPressed(GameScreen.rightKeys)) {
            if (cursor < questList.length - 1) {
                ++cursor;
            }
        } else if (input.isKeyPressed(GameScreen.levelIds)) {
            Quest q = GameLogic.quests[questList[cursor]];
            if (q.state == Quest.QS_AVAILABLE) {
                q.activate();
            } else if (q.state == Quest.QS_ACTIVATED) {
                int result = q.getCompletion();
                if (result == 1) {
                    q.advance();
                } else if (result == -1) {
                    q.reset();
                }
            }
        }
        if (cursor < questTop) {
            questTop = cursor;
        } else if (cursor >= questTop + ROWS) {
            questTop = cursor - ROWS + 1;
        }
    }
}
