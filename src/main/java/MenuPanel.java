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
    /**
     * At most 4 quest rows are shown. questTop scrolls the list so the cursor row stays among
     * them.
     */
    private static final int ROWS = 4;

    public Sprite wordYes = null;
    public Sprite wordNo = null;
    public Sprite pselect = null;
    public Sprite placeLabel = null;
    public Sprite placePhoto = null;
    public Sprite placeSelect = null;
    /**
     * The panel's own bag: emptied whenever the base loads (CharacterSelect.load) and not saved,
     * so it is not the player's bag (page 0 shows Game.inventory.bag).
     */
    public ItemBag itemBag = null;
    /** Values kept per item id (set on load and while walking the map). */
    public ItemTally itemValues = new ItemTally();
    /** Held item counts as quests see them. */
    public ItemTally stats = new ItemTally();
    /** Set when the player leaves the panel; GameScreen2 then resumes. */
    public boolean menuDone = false;
    /** Page shown: 0 item bag, other values the NPC quest list. */
    public int mode = 0;
    /**
     * A bag slot index on page 0, a place index on the place page, or an index into questList on a
     * quest page.
     */
    public int cursor = 0;
    private final GameScreen canvas;
    /** Quest indices listed on the quest page. */
    private int[] questList = new int[0];
    private int questTop = 0;

    public MenuPanel(GameScreen canvas) {
        this.canvas = canvas;
        itemBag = new ItemBag(canvas);
    }

    /**
     * Opens the panel on the given page; the quest page gathers the quests offered now.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        cursor = 0;
        questTop = 0;
        menuDone = false;
        // The player's bag scroll is reset on every page, including quest pages.
        Game.inventory.bag.scrollRow = 0;
        if (mode != 0) {
            collectQuests();
        }
    }

    public final void reset() {
        setMode(0);
    }

    /** Framed backdrop drawn behind menus and lists. */
    public final void drawBack(Graphics g) {
        g.setClip(0, 0, 240, 320);
        Game.drawPanel(g, BACK_X, BACK_Y, BACK_W, BACK_H, 0);
    }

    /** Draws the current page and handles its keys (runs once per frame in state 16). */
    public final void draw(Graphics g) {
        drawBack(g);
        if (mode == 0) {
            drawBag(g);
        } else if (mode == PLACE_PAGE) {
            drawPlaces(g);
        } else {
            drawQuests(g);
            if (offersPlaces()) {
                g.setColor(0xffff00);
                g.drawString("6\u51fa\u53d1", BACK_X + BACK_W - 8, BACK_Y + 8, 24);
            }
        }
        canvas.confirmImages[0].draw(g, 6, 318, 36);
        canvas.wordButtonImages[0].draw(g, 40, 309, 36);
        canvas.confirmImages[1].draw(g, 234, 318, 40);
        canvas.wordButtonImages[1].draw(g, 200, 309, 40);
        Screen input = canvas.inGameScreen;
        // Back is tested first, so it leaves the panel from any page.
        if (input.isKeyPressed(GameScreen.backKeys)) {
            menuDone = true;
        } else if (mode == 0) {
            handleBagKeys(input);
        } else if (mode == PLACE_PAGE) {
            handlePlaceKeys(input);
        } else if (offersPlaces() && input.isKeyPressed(GameScreen.rightKeys)) {
            mode = PLACE_PAGE;
            cursor = 0;
        } else {
            handleQuestKeys(input);
        }
    }

    // ---- place page: the NPC whose options (Actor.commands) hold 5 sends the player out

    private static final int PLACE_PAGE = -1;
    /** Map ids of the places; the first is the stage a new game starts in. */
    private static final int[] PLACE_MAPS = {2, 39};

    private static boolean offersPlaces() {
        int[] options = Game.selectedActor.commands;
        for (int i = 0; i < options.length; i++) {
            if (options[i] == 5) {
                return true;
            }
        }
        return false;
    }

    /** The places as photos (two a row) with their stage picture; the select frame marks the cursor. */
    private void drawPlaces(Graphics g) {
        g.setColor(0xffffff);
        g.drawString("\u5730\u70b9", 120, BACK_Y + 8, 17);
        placeLabel.draw(g, 120, BACK_Y + 28, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < PLACE_MAPS.length; i++) {
            // Two places per row, 100 px across and 70 px down. Place 1 sits at x 130 on the first
            // row.
            int x = 30 + i % 2 * 100;
            int y = BACK_Y + 40 + i / 2 * 70;
            placePhoto.draw(g, x, y, 20);
            Game.stage.stageImages[Game.getWorld(PLACE_MAPS[i])].draw(g, x + 40, y + 30, 3);
            if (i == cursor) {
                placeSelect.draw(g, x - 2, y - 2, 20);
            }
        }
    }

    /** 4/6 move over the places, confirm goes there: the base starts that stage when the panel closes. */
    private void handlePlaceKeys(Screen input) {
        if (input.isKeyPressed(GameScreen.leftKeys) && cursor > 0) {
            --cursor;
        } else if (input.isKeyPressed(GameScreen.rightKeys) && cursor < PLACE_MAPS.length - 1) {
            ++cursor;
        } else if (input.isKeyPressed(GameScreen.confirmKeys)) {
            Game.stage.choosePlace(PLACE_MAPS[cursor]);
            menuDone = true;
        }
    }

    // ---- page 0: item bag

    /** The player's bag in ItemBag's grid, a frame on the cursor cell and the item's text. */
    private void drawBag(Graphics g) {
        ItemBag bag = Game.inventory.bag;
        g.setColor(0xffffff);
        g.drawString("\u7269\u54c1", 120, BACK_Y + 8, 17);
        // Cell centres are 21 px apart across and 22 px down; the grid is centred on the panel.
        bag.setOrigin(120 - (bag.columns - 1) * 21 / 2, BACK_Y + 40);
        bag.draw(g, null, canvas.numImages);
        g.setColor(0xffff00);
        // A 20x20 frame centred on the cursor cell, shifted up by the scrolled rows.
        g.drawRect(bag.gridX + cursor % bag.columns * 21 - 10, bag.gridY + (cursor / bag.columns - bag.scrollRow) * 22 - 10, 20, 20);
        if (bag.slots[cursor] != null) {
            g.setColor(0xffffff);
            String[] lines = Game.wrapText(bag.slots[cursor].info, BACK_W - 16, GameScreen.smallFont, true);
            // At most 4 lines of the item text fit under the grid.
            for (int i = 0; i < lines.length && i < 4; i++) {
                g.drawString(lines[i], BACK_X + 8, BACK_Y + 150 + i * GameScreen.fontHeight, 20);
            }
        }
    }

    /** Up/down/left/right move the cursor over the bag, confirm uses the item, * drops the slot. */
    private void handleBagKeys(Screen input) {
        ItemBag bag = Game.inventory.bag;
        if (input.isKeyPressed(GameScreen.upKeys) && cursor >= bag.columns) {
            cursor -= bag.columns;
        } else if (input.isKeyPressed(GameScreen.downKeys) && cursor + bag.columns < bag.capacity) {
            cursor += bag.columns;
        } else if (input.isKeyPressed(GameScreen.leftKeys) && cursor > 0) {
            --cursor;
        } else if (input.isKeyPressed(GameScreen.rightKeys) && cursor < bag.capacity - 1) {
            ++cursor;
        } else if (input.isKeyPressed(GameScreen.confirmKeys)) {
            useItem(bag, cursor);
        } else if (input.isKeyPressed((byte) 15) && bag.slots[cursor] != null) {
            bag.discardSlot(cursor);
        }
        // ItemBag.draw shows visibleRows rows from scrollRow: keep the cursor row among them.
        int row = cursor / bag.columns;
        // For example, with 3 visible rows, moving the cursor to row 5 sets scrollRow to 3.
        if (row < bag.scrollRow) {
            bag.scrollRow = (short) row;
        } else if (row >= bag.scrollRow + canvas.visibleRows) {
            bag.scrollRow = (short) (row - canvas.visibleRows + 1);
        }
    }

    /**
     * A usable item gives the player its effectValue, life or energy as its text says
     * (describeItem: "...\u70b9\u751f\u547d" / "...\u70b9\u80fd\u91cf"); ItemBag.useItem takes one.
     */
    private static void useItem(ItemBag bag, int slot) {
        Item item = bag.slots[slot];
        if (Game.isUsable(item)) {
            // Text naming energy restores energy; any other usable item restores life. Both are
            // capped at their maximum.
            if (item.detail.indexOf("\u80fd\u91cf") >= 0) {
                Game.player.energy = Math.min(Game.player.maxEnergy, Game.player.energy + item.effectValue);
            } else {
                Game.player.hp = Math.min(Game.player.maxHp, Game.player.hp + item.effectValue);
            }
        }
        bag.useItem(slot);
    }

    // ---- other pages: quests offered now

    private void collectQuests() {
        Quest[] quests = GameLogic.quests;
        int n = 0;
        // Sized for every quest, so n can never run past the end. It is trimmed to n below.
        int[] found = new int[quests.length];
        for (int i = 0; i < found.length; i++) {
            Quest q = quests[i];
            // States are refreshed first so the filter sees the current unlocks.
            q.updateState();
            if (q.npcKind == GameLogic.getSelectedId() && q.getStatus() > 0) {
                found[n++] = i;
            }
        }
        questList = new int[n];
        System.arraycopy(found, 0, questList, 0, n);
    }

    private void drawQuests(Graphics g) {
        g.setColor(0xffffff);
        g.drawString("\u4efb\u52a1", 120, BACK_Y + 8, 17);
        // An empty list shows a notice and skips the details, which would index questList[cursor].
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
            g.drawString(q.title, BACK_X + 10, y, 20);
            g.drawString(stateText(q), BACK_X + BACK_W - 10, y, 24);
        }
        // under the rows: the chosen quest's progress once accepted, then its rewards
        Quest q = GameLogic.quests[questList[cursor]];
        int y = ROW_Y + ROWS * ROW_H + 4;
        if (q.state == Quest.QS_ACTIVATED) {
            String[] lines = q.describeProgress();
            // Up to 3 progress lines, then up to 3 hint lines, 16 px apart.
            for (int k = 0; k < lines.length && k < 3; k++, y += 16) {
                g.drawString(lines[k], 120, y, 17);
            }
        }
        for (int k = 0; k < q.hints.length && k < 3; k++, y += 16) {
            g.drawString(q.hints[k], 120, y, 17);
        }
    }

    private static String stateText(Quest q) {
        if (q.state == Quest.QS_AVAILABLE) {
            return "\u53ef\u63a5";
        }
        // A completion of exactly 1 counts as finished.
        return q.getCompletion() == 1 ? "\u5b8c\u6210" : "\u8fdb\u884c\u4e2d";
    }

    /** Confirm accepts an offered quest or hands in a finished one (GameLogic resets failed ones). */
    private void handleQuestKeys(Screen input) {
        if (questList.length == 0) {
            if (input.isKeyPressed(GameScreen.confirmKeys)) {
                // With nothing offered, confirm simply closes the panel.
                menuDone = true;
            }
            return;
        }
        if (input.isKeyPressed(GameScreen.upKeys)) {
            if (cursor > 0) {
                --cursor;
            }
        } else if (input.isKeyPressed(GameScreen.downKeys)) {
            if (cursor < questList.length - 1) {
                ++cursor;
            }
        } else if (input.isKeyPressed(GameScreen.confirmKeys)) {
            Quest q = GameLogic.quests[questList[cursor]];
            if (q.state == Quest.QS_AVAILABLE) {
                q.activate();
            } else if (q.state == Quest.QS_ACTIVATED && q.getCompletion() == 1) {
                q.advance();
                // a handed-in quest leaves the list and the ones it unlocks join it
                collectQuests();
                // The list was rebuilt and may be shorter, so the cursor returns to the first row.
                cursor = 0;
            }
        }
        // For example, with cursor 5 and 4 rows, questTop becomes 2.
        if (cursor < questTop) {
            questTop = cursor;
        } else if (cursor >= questTop + ROWS) {
            questTop = cursor - ROWS + 1;
        }
    }
}
