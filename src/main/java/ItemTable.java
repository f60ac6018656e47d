/**
 * Holds the item catalogue, the equipment stat tables, the fighter setup tables and the player's
 * progression counters, all as static members. describeItem fills an Item's catalogue fields from
 * its id and then builds its text from the Equipment attached to it. initEquipment rolls an
 * Equipment's starting stats from its id. calculatePlayerStats combines the base stats and level
 * kept here with the active pet's gear, every equipped item and the active drops into a Character.
 * initFighter sets up enemies, NPCs, bosses, pets and the player by kind, growing ordinary enemies
 * through applyLevelScaling and handing kind 99 to calculatePlayerStats.
 */
public final class ItemTable
{

    /**
     * The numeric fields below are set in the static initializer at the bottom of the file, and by
     * GameScreen for a new game and from the save.
     * calculatePlayerStats reads baseStrength, baseVitality, baseAgility, baseLuck and level.
     */
    public static int chips;
    /**
     * Player money, 500 after the static initializer. It is public and static, so every reader
     * sees the one shared value and any code may change it.
     */
    public static int money;
    /**
     * Experience gathered toward the next level; it starts at 0. It is kept next to
     * levelUpExperience, which holds the threshold.
     */
    public static int experience;
    /**
     * Experience threshold for the next level, 100 after the static initializer.
     */
    public static int levelUpExperience;
    /**
     * Player level, starting at 1. calculatePlayerStats copies it into fighter.level on every
     * call. The player (kind 99) is not among the kinds that applyLevelScaling grows, so this
     * value reaches the player's stats only through whatever other code reads fighter.level.
     */
    public static int level;
    /**
     * Added to the strength summed from equipment. The total feeds attack at 3 per point,
     * secondary attack at 2 per point and critical at one per 3 points, with integer division.
     */
    public static int baseStrength;
    /**
     * Added to equipped vitality. The total gives one defense per 7 points (integer division) and
     * 76 maximum hp per point.
     */
    public static int baseVitality;
    /**
     * Added to equipped agility. Each point gives 1000/400 = 2.5 hit and 1000/260 ≈ 3.85 dodge.
     * The division comes after the sum is multiplied, so fractions are lost only once, on the
     * total.
     */
    public static int baseAgility;
    /**
     * Added to equipped luck. The total counts double toward hit (shift left by 1) and half toward
     * dodge (shift right by 1). fighter.luck is set to the total.
     */
    public static int baseLuck;
    /**
     * Length 184 from the static initializer, which is one more than 183, the largest id that
     * describeItem lists.
     */
    public static boolean usedFlags[];

    /**
     * Fills an Item in two passes. The first switch, keyed by item.itemId, writes the fixed
     * catalogue values: stat type, stack size, icon, price or value, description, and for gear a
     * new Equipment. The second switch, keyed by the statType just written, turns that Equipment's
     * current numbers into the info line. Finally the name is prefixed, and a marker is added for
     * items that cannot be sold. For statType 0–4 the second switch dereferences item.equipment,
     * so it must be non-null by then. Each gear case replaces item.equipment with a fresh object,
     * so calling this again drops any enhancement held on the old object.
     */
    public static void describeItem(Item item) {
        // Ids with no case (135, 155, 158, 162, 164 and 166–168 among them) reach default. Their
        // fields keep whatever they already held, and the second switch still runs on the existing
        // statType.
        switch(item.itemId) { 
        // Ids 100–107 form one statType 2 series. Each entry holds a single unit and is sellable,
        // its icon index is the id minus 100, and its price rises from 50 to 800. Each entry
        // builds its own Equipment, whose defense, hp and resistances later make up the info text.
        case 100: 
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 0;
            item.price = 50;
            // The Equipment is created with the same id, so initEquipment's table for that id
            // describes it. The second switch reads this object's defense, hp and resistances, so
            // it must be assigned before that switch runs.
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n   \u65b0\u5175\u4eec\u7684\u7edf\u4e00\u7740\u88c5";
            break; 
        case 101:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 1;
            item.name = "\u6821\u670d";
            item.price = 150;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n    \u7528\u949b\u5408\u91d1\u5236\u6210\u7684\u6218\u8863,\u575a\u786c\u65e0\u6bd4";
            break;
        case 102:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 2;
            item.price = 250;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n    \u88ab\u5236\u4f5c\u6210\u9e70\u578b\u7684\u94e0\u7532,\u5e05\u6c14\u4e86\u4e0d\u5c11";
            break;
        case 103:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 3;
            item.price = 350;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u5c06\u7eff\u8272\u8fdb\u884c\u5230\u5e95";
            break;
        case 104:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 4;
            item.price = 500;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u6807\u51c6\u6218\u672f\u7528\u88c5\u7532\uff0c\u53ef\u4ee5\u4e3a\u6218\u58eb\u63d0\u4f9b\u6700\u4f18\u8d28\u7684\u4fdd\u62a4\u3002";
            break;
        case 105:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 5;
            item.price = 600;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u80fd\u91cf\u5267\u53d8\u540e\uff0c\u4e3a\u4e86\u9632\u6b62\u518d\u6b21\u9047\u5230\u8fd9\u79cd\u60c5\u51b5\u800c\u5f00\u53d1\u7684\u5168\u65b0\u7cfb\u5217\u88c5\u7532\u3002";
            break;
        case 106:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 6;
            item.price = 750;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u6b66\u5668\u4e13\u5bb6\u7528\u6700\u5148\u8fdb\u7684\u6280\u672f\uff0c\u4e3a\u6e17\u900f\u578b\u4efb\u52a1\u5236\u9020\u7684\u5355\u5175\u4f5c\u6218\u88c5\u7532\uff0c\u7edd\u4f73\u7684\u9632\u5fa1\u548c\u8f7b\u4fbf\u7684\u6750\u8d28\uff0c\u4f7f\u8fd9\u5957\u88c5\u7532\u6210\u4e3a\u4e86\u6bcf\u4e2a\u6218\u58eb\u68a6\u5bd0\u4ee5\u6c42\u7684\u88c5\u5907\u3002";
            break;
        case 107:
            item.statType = 2;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 7;
            item.price = 800;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n   \u8fd9\u5957\u76d4\u7532\u662f\u7531\u8036\u548c\u534e\u4eb2\u81ea\u5236\u9020\u4e86\uff0c\u539f\u672c\u4e3a\u4e86\u4ed6\u6700\u5f97\u610f\u7684\u4f7f\u5f92\u5236\u9020\u7684\uff0c\u53ef\u662f\u5728\u4e00\u6b21\u6df7\u4e71\u4e2d\u8fd9\u5957\u76d4\u7532\u88ab\u5077\u4e86\u51fa\u6765\u3002\u7a7f\u4e0a\u8fd9\u5957\u76d4\u7532\uff0c\u4fbf\u6709\u4e86\u4e0e\u795e\u76f8\u6297\u8861\u7684\u529b\u91cf\u3002";
            break;
        case 108:
            // Ids 108–115 form the statType 1 series. Icons run 8–15 (the id minus 100) and prices
            // run 30–500. Their info line shows only defense and hit.
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 8;
            item.price = 30;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u65b0\u5175\u4eec\u7684\u7edf\u4e00\u7740\u88c5";
            break;
        case 109:
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 9;
            item.price = 70;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u7528\u949b\u5408\u91d1\u5236\u6210\u7684\u6218\u76d4,\u575a\u786c\u65e0\u6bd4";
            break;
        case 110:
            item.statType = 1;
            item.sellable = true;
            // Only this entry of the 108–115 series has a maxStack of 2 instead of 1.
            item.maxStack = 2;
            item.iconIndex = 10;
            item.price = 150;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u88ab\u5236\u4f5c\u6210\u9e70\u578b\u7684\u5934\u76d4,\u5e05\u6c14\u4e86\u4e0d\u5c11";
            break;
        case 111:
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 11;
            item.price = 200;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u5c06\u7eff\u8272\u8fdb\u884c\u5230\u5e95";
            break;
        case 112:
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 12;
            item.price = 300;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u6807\u51c6\u6218\u672f\u7528\u88c5\u7532\uff0c\u53ef\u4ee5\u4e3a\u6218\u58eb\u63d0\u4f9b\u6700\u4f18\u8d28\u7684\u4fdd\u62a4\u3002";
            break;
        case 113:
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 13;
            item.price = 350;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u80fd\u91cf\u5267\u53d8\u540e\uff0c\u4e3a\u4e86\u9632\u6b62\u518d\u6b21\u9047\u5230\u8fd9\u79cd\u60c5\u51b5\u800c\u5f00\u53d1\u7684\u5168\u65b0\u7cfb\u5217\u88c5\u7532\u3002";
            break;
        case 114:
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 14;
            item.price = 450;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u6b66\u5668\u4e13\u5bb6\u7528\u6700\u5148\u8fdb\u7684\u6280\u672f\uff0c\u4e3a\u6e17\u900f\u578b\u4efb\u52a1\u5236\u9020\u7684\u5355\u5175\u4f5c\u6218\u88c5\u7532\uff0c\u7edd\u4f73\u7684\u9632\u5fa1\u548c\u8f7b\u4fbf\u7684\u6750\u8d28\uff0c\u4f7f\u8fd9\u5957\u88c5\u7532\u6210\u4e3a\u4e86\u6bcf\u4e2a\u6218\u58eb\u68a6\u5bd0\u4ee5\u6c42\u7684\u88c5\u5907\u3002";
            break;
        case 115:
            item.statType = 1;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 15;
            item.price = 500;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u8fd9\u5957\u76d4\u7532\u662f\u7531\u8036\u548c\u534e\u4eb2\u81ea\u5236\u9020\u4e86\uff0c\u539f\u672c\u4e3a\u4e86\u4ed6\u6700\u5f97\u610f\u7684\u4f7f\u5f92\u5236\u9020\u7684\uff0c\u53ef\u662f\u5728\u4e00\u6b21\u6df7\u4e71\u4e2d\u8fd9\u5957\u76d4\u7532\u88ab\u5077\u4e86\u51fa\u6765\u3002\u7a7f\u4e0a\u8fd9\u5957\u76d4\u7532\uff0c\u4fbf\u6709\u4e86\u4e0e\u795e\u76f8\u6297\u8861\u7684\u529b\u91cf\u3002";
            break;
        case 116:
            // Ids 116–123 form the statType 3 series, with icons 16–23 and prices 20–330. Their
            // info line shows defense, dodge and a shifted speed value.
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 16;
            item.price = 20;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u65b0\u5175\u4eec\u7684\u7edf\u4e00\u7740\u88c5";
            break;
        case 117:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 17;
            item.price = 50;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u7528\u949b\u5408\u91d1\u5236\u6210\u7684\u6218\u76d4,\u575a\u786c\u65e0\u6bd4";
            break;
        case 118:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 18;
            item.price = 100;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u88ab\u5236\u4f5c\u6210\u9e70\u578b\u7684\u5934\u76d4,\u5e05\u6c14\u4e86\u4e0d\u5c11";
            break;
        case 119:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 19;
            item.price = 130;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u5c06\u7eff\u8272\u8fdb\u884c\u5230\u5e95";
            break;
        case 120:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 20;
            item.price = 200;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u6807\u51c6\u6218\u672f\u7528\u88c5\u7532\uff0c\u53ef\u4ee5\u4e3a\u6218\u58eb\u63d0\u4f9b\u6700\u4f18\u8d28\u7684\u4fdd\u62a4\u3002";
            break;
        case 121:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 21;
            item.price = 230;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u80fd\u91cf\u5267\u53d8\u540e\uff0c\u4e3a\u4e86\u9632\u6b62\u518d\u6b21\u9047\u5230\u8fd9\u79cd\u60c5\u51b5\u800c\u5f00\u53d1\u7684\u5168\u65b0\u7cfb\u5217\u88c5\u7532\u3002";
            break;
        case 122:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 22;
            item.price = 300;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u6b66\u5668\u4e13\u5bb6\u7528\u6700\u5148\u8fdb\u7684\u6280\u672f\uff0c\u4e3a\u6e17\u900f\u578b\u4efb\u52a1\u5236\u9020\u7684\u5355\u5175\u4f5c\u6218\u88c5\u7532\uff0c\u7edd\u4f73\u7684\u9632\u5fa1\u548c\u8f7b\u4fbf\u7684\u6750\u8d28\uff0c\u4f7f\u8fd9\u5957\u88c5\u7532\u6210\u4e3a\u4e86\u6bcf\u4e2a\u6218\u58eb\u68a6\u5bd0\u4ee5\u6c42\u7684\u88c5\u5907\u3002";
            break;
        case 123:
            item.statType = 3;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 23;
            item.price = 330;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u8fd9\u5957\u76d4\u7532\u662f\u7531\u8036\u548c\u534e\u4eb2\u81ea\u5236\u9020\u4e86\uff0c\u539f\u672c\u4e3a\u4e86\u4ed6\u6700\u5f97\u610f\u7684\u4f7f\u5f92\u5236\u9020\u7684\uff0c\u53ef\u662f\u5728\u4e00\u6b21\u6df7\u4e71\u4e2d\u8fd9\u5957\u76d4\u7532\u88ab\u5077\u4e86\u51fa\u6765\u3002\u7a7f\u4e0a\u8fd9\u5957\u76d4\u7532\uff0c\u4fbf\u6709\u4e86\u4e0e\u795e\u76f8\u6297\u8861\u7684\u529b\u91cf\u3002";
            break;
        case 124:
            // Ids 124 and 125 are the first ranged weapons, marked by ranged = true. Their icons
            // are 26 and 27, and the upgraded ranged ids 178–183 reuse the same two icons.
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 26;
            item.price = 200;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u5229\u7528\u6838\u78c1\u80fd\u8fdb\u884c\u653b\u51fb\u7684\u6fc0\u5149\u67aa";
            break;
        case 125:
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 27;
            item.price = 300;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u914d\u6709\u53cd\u91cd\u529b\u88c5\u7f6e\u7684\u6b66\u5668,\u4f24\u5bb3\u5f88\u53ef\u89c2";
            break;
        case 126:
            // Ids 126 and 127 are weapons without the ranged flag, on icons 24 and 25. Both are
            // statType 0, so their info line is built from attack, durability, critical, stun,
            // knockback, launch and extraAttribute.
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 24;
            item.price = 200;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n   \u4f9d\u9760\u7535\u78c1\u632f\u52a8\u8fdb\u884c\u653b\u51fb\u7684\u5149\u5251";
            break;
        case 127:
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 25;
            item.price = 100;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u79bb\u6563\u4e24\u6781\u4ea7\u751f\u6740\u4f24\u529b\u7684\u5149\u5251";
            break;
        case 128:
            // Ids 128–133 are stackable consumables. maxStack is 99 and usable is true, and
            // effectValue holds the amount restored (1000, 2000 or 3000). statType 5 has no branch
            // in the second switch, so the info text written here survives and only gets the name
            // prefixed.
            item.statType = 5;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 28;
            item.price = 100;
            item.info = "\u6062\u590d1000\u70b9\u751f\u547d";
            item.description = "\u7b80\u4ecb\uff1a\n        \u521d\u7ea7\u751f\u547d\u5242,\u6062\u590d1000\u70b9\u751f\u547d";
            // effectValue matches the number in the info text for these consumables: 1000 here,
            // and 2000 and 3000 for the next two.
            item.effectValue = 1000;
            item.usable = true;
            break;
        case 129:
            item.statType = 5;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 29;
            item.price = 300;
            item.info = "\u6062\u590d2000\u70b9\u751f\u547d";
            item.description = "\u7b80\u4ecb\uff1a\n        \u4e2d\u7ea7\u751f\u547d\u5242,\u6062\u590d2000\u70b9\u751f\u547d";
            item.effectValue = 2000;
            item.usable = true;
            break;
        case 130:
            item.statType = 5;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 30;
            item.price = 600;
            item.info = "\u6062\u590d3000\u70b9\u751f\u547d";
            item.description = "\u7b80\u4ecb\uff1a\n        \u9ad8\u7ea7\u751f\u547d\u5242,\u6062\u590d3000\u70b9\u751f\u547d";
            item.effectValue = 3000;
            item.usable = true;
            break;
        case 131:
            item.statType = 5;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 31;
            item.price = 80;
            item.info = "\u6062\u590d1000\u70b9\u80fd\u91cf";
            item.description = "\u7b80\u4ecb\uff1a\n        \u521d\u7ea7\u80fd\u91cf\u5242,\u6062\u590d1000\u70b9\u80fd\u91cf";
            item.effectValue = 1000;
            item.usable = true;
            break;
        case 132:
            item.statType = 5;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 32;
            item.price = 200;
            item.info = "\u6062\u590d2000\u70b9\u80fd\u91cf";
            item.description = "\u7b80\u4ecb\uff1a\n        \u4e2d\u7ea7\u80fd\u91cf\u5242,\u6062\u590d2000\u70b9\u80fd\u91cf";
            item.effectValue = 2000;
            item.usable = true;
            break;
        case 133:
            item.statType = 5;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 33;
            item.price = 400;
            item.info = "\u6062\u590d3000\u70b9\u80fd\u91cf";
            item.description = "\u7b80\u4ecb\uff1a\n       \u9ad8\u7ea7\u80fd\u91cf\u5242,\u6062\u590d3000\u70b9\u80fd\u91cf";
            item.effectValue = 3000;
            item.usable = true;
            break;
        case 134:
            // Id 134 is a sellable statType 9 item priced at 200, with an empty description.
            // statType 9 falls through the second switch, so its info text stays as written here.
            item.statType = 9;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 34;
            item.price = 200;
            item.info = "\u6d41\u901a\u4e8e\u8fd9\u4e2a\u4e16\u754c\u7684\u8d27\u5e01\u7684\u5b9e\u4f53\u5f62\u6001,\u53ef\u4ee5\u5151\u6362\u7ed9\u5546\u4eba\u3002";
            item.description = "";
            item.effectValue = 0;
            break;
        // Ids 136–144 are non-sellable materials stacking to 20. They set value rather than price.
        // Among them only 136 also gets an Equipment object, although its statType 9 means the
        // second switch never reads it.
        case 136:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 36;
            item.value = 100;
            item.info = "\u53ef\u4ee5\u505a\u4e3a\u5236\u9020\u78c1\u9707\u5251\u7684\u539f\u6750\u6599";
            item.description = " ";
            item.effectValue = 0;
            item.equipment = new Equipment(item.itemId);
            break;
        case 137:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 37;
            item.value = 150;
            item.info = "\u53ef\u4ee5\u505a\u4e3a\u5236\u9020\u6781\u5149\u5251\u7684\u539f\u6750\u6599";
            item.description = "  ";
            item.effectValue = 0;
            break;
        case 138:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 38;
            item.value = 100;
            item.info = "\u53ef\u4ee5\u505a\u4e3a\u5236\u9020\u6838\u78c1\u6fc0\u5149\u67aa\u7684\u539f\u6750\u6599";
            item.description = " ";
            item.effectValue = 0;
            break;
        case 139:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 39;
            item.value = 150;
            item.info = "\u53ef\u4ee5\u505a\u4e3a\u5236\u9020\u6838\u53cd\u91cd\u529b\u70ae\u7684\u539f\u6750\u6599";
            item.description = " ";
            item.effectValue = 0;
            break;
        case 140:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 40;
            item.value = 50;
            item.info = "1\u7ea7\u8f85\u52a9\u5f3a\u5316\u6750\u6599";
            item.description = "  ";
            item.effectValue = 0;
            break;
        case 141:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 41;
            item.value = 100;
            item.info = "2\u7ea7\u8f85\u52a9\u5f3a\u5316\u6750\u6599";
            item.description = "  ";
            item.effectValue = 0;
            break;
        case 142:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 42;
            item.value = 150;
            item.info = "3\u7ea7\u8f85\u52a9\u5f3a\u5316\u6750\u6599";
            item.description = "  ";
            item.effectValue = 0;
            break;
        case 143:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 43;
            item.value = 200;
            item.info = "4\u7ea7\u8f85\u52a9\u5f3a\u5316\u6750\u6599";
            item.description = "  ";
            item.effectValue = 0;
            break;
        case 144:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 44;
            item.value = 300;
            item.info = "5\u7ea7\u8f85\u52a9\u5f3a\u5316\u6750\u6599";
            item.description = "  ";
            item.effectValue = 0;
            break;
        case 145:
            // Ids 145 and 146 are single-unit, non-sellable statType 5 items with value 30 and 60.
            // Unlike the consumables above they do not set usable.
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 1;
            item.iconIndex = 45;
            item.value = 30;
            item.info = "\u53ea\u80fd\u88ab\u84dd\u8272\u94a5\u5319\u6253\u5f00";
            item.description = "\u7b80\u4ecb\uff1a\n    \u76f8\u4f20\u662f\u6076\u9b54\u7559\u4e0b\u6765\u7684\u50a8\u7269\u7bb1";
            item.effectValue = 0;
            break;
        case 146:
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 1;
            item.iconIndex = 46;
            item.value = 60;
            item.info = "\u53ea\u80fd\u88ab\u84dd\u8272\u5361\u7247\u6253\u5f00";
            item.description = "\u7b80\u4ecb\uff1a\n    \u76f8\u4f20\u662f\u5929\u4f7f\u9057\u843d\u4e0b\u6765\u7684\u50a8\u7269\u7bb1";
            item.effectValue = 0;
            break;
        case 147:
            // Ids 147 and 148 are non-sellable consumables with price 1, stacking to 99. They are
            // usable, and effectValue is 1500 for each.
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 99;
            item.iconIndex = 47;
            item.price = 1;
            item.info = "\u6062\u590d1500\u70b9\u751f\u547d";
            item.description = "\u7b80\u4ecb\uff1a\n        \u8ff7\u4e4b\u751f\u547d\u5242,\u6062\u590d1500\u70b9\u751f\u547d\uff0c\u53ef\u4ee5\u5728\u8ff7\u60d8\u56de\u5eca\u4e2d\u4f7f\u7528\u3002";
            item.effectValue = 1500;
            item.usable = true;
            break;
        case 148:
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 99;
            item.iconIndex = 48;
            item.price = 1;
            item.info = "\u6062\u590d1500\u70b9\u80fd\u91cf";
            item.description = "\u7b80\u4ecb\uff1a\n        \u8ff7\u4e4b\u80fd\u91cf\u5242,\u6062\u590d1500\u70b9\u80fd\u91cf\uff0c\u53ef\u4ee5\u5728\u8ff7\u60d8\u56de\u5eca\u4e2d\u4f7f\u7528\u3002";
            item.effectValue = 1500;
            item.usable = true;
            break;
        case 149:
            // Ids 149–151 are non-sellable statType 9 items with price 8888 and their own
            // Equipment. Each sets specialData to the three values 1, 0, 100. initEquipment gives
            // these ids fixed stats with no random roll.
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 1;
            item.iconIndex = 49;
            item.price = 8888;
            item.info = "\u5065\u58ee\u7684\u53cc\u81c2\u80fd\u591f\u5c06\u4f60\u629b\u5411\u6781\u9ad8\u7684\u7a7a\u4e2d";
            item.description = " ";
            item.effectValue = 0;
            item.equipment = new Equipment(item.itemId);
            item.specialData = new int[]{1, 0, 100};
            break;
        case 150:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 1;
            item.iconIndex = 50;
            item.price = 8888;
            item.info = "\u80fd\u591f\u7a7f\u68ad\u4e8e\u72ed\u5c0f\u7684\u7a7a\u95f4\uff0c\u627e\u5230\u673a\u5173\u4ee5\u6253\u5f00\u963b\u6321\u4f4f\u53bb\u8def\u7684\u5927\u95e8\u3002";
            item.description = " ";
            item.effectValue = 0;
            item.equipment = new Equipment(item.itemId);
            item.specialData = new int[]{1, 0, 100};
            break;
        case 151:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 1;
            item.iconIndex = 51;
            item.price = 8888;
            item.info = "\u53ea\u6709\u6211\u53ef\u4ee5\u8fdb\u5165\u901a\u5411\u91cc\u4e16\u754c\u7684\u5927\u95e8";
            item.description = " ";
            item.effectValue = 0;
            item.equipment = new Equipment(item.itemId);
            item.specialData = new int[]{1, 0, 100};
            break;
        case 152:
            // Id 152 is the first statType 6 item: one unit, not sellable, price 1. statType 6 has
            // no branch in the second switch, so the info text stays as written.
            item.statType = 6;
            item.sellable = false;
            item.maxStack = 1;
            item.iconIndex = 52;
            item.price = 1;
            item.info = "\u80fd\u7acb\u523b\u4f20\u9001\u56de\u63a7\u5236\u5ba4";
            item.description = "\u7b80\u4ecb\uff1a\n    \u8389\u5a1c\u9001\u7684\u5b88\u62a4\u6c34\u6676\uff0c\u4e0d\u4ec5\u80fd\u968f\u65f6\u56de\u5230\u63a7\u5236\u5ba4\uff0c\u8fd8\u53ef\u4ee5\u9632\u6b62\u88ab\u654c\u4eba\u8fde\u51fb";
            item.effectValue = 0;
            break;
        case 153:
            // Ids 153 and 154 are sellable statType 8 items stacking to 20, priced 20 and 50.
            item.statType = 8;
            item.sellable = true;
            item.maxStack = 20;
            item.iconIndex = 53;
            item.price = 20;
            item.info = "\u7528\u6765\u5f00\u542f\u6076\u9b54\u50a8\u7269\u7bb1\u3002";
            item.description = "\u7b80\u4ecb\uff1a\n    \u84dd\u8272\u7684\u5c0f\u94a5\u5319\u3002";
            item.effectValue = 0;
            break;
        case 154:
            item.statType = 8;
            item.sellable = true;
            item.maxStack = 20;
            item.iconIndex = 54;
            item.price = 50;
            item.info = "\u7528\u6765\u5f00\u542f\u5929\u4f7f\u7684\u50a8\u7269\u7bb1\u3002";
            item.description = "\u7b80\u4ecb\uff1a\n    \u53ea\u8981\u5237\u4e00\u4e0b\u5c31\u80fd\u6253\u5f00\u4e86\uff0c\u5f88\u65b9\u4fbf\u3002";
            item.effectValue = 0;
            break;
        case 156:
            // Id 156 is statType 6 like 152, but sellable and priced at 1000.
            item.statType = 6;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 56;
            item.price = 1000;
            item.info = "\u53ef\u4ee5\u5f00\u542f\u6240\u6709\u50a8\u7269\u7bb1\uff0c\u4e14\u65e0\u9650\u6b21\u4f7f\u7528";
            item.description = "\u7b80\u4ecb\uff1a\n    \u53ea\u9700\u4e00\u628a\uff0c\u5f00\u7bb1\u65e0\u5fe7\u3002\u554a\uff0c\u7b80\u76f4\u662f\u7701\u80cc\u5305\u4f4d\u7f6e\u7684\u795e\u5668";
            item.effectValue = 0;
            break;
        case 157:
            // Ids 157, 159, 169 and 171 share the same info text, maxStack 5, price 1 and an empty
            // description. Only their icon index differs, equal to the id minus 100.
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 5;
            item.iconIndex = 57;
            item.price = 1;
            item.info = "\u53ea\u5728\u4e66\u4e2d\u8bb0\u8f7d\u8fc7\u7684\u795e\u79d8\u7269\u54c1\uff0c\u4e0d\u77e5\u9053\u4e3a\u4ec0\u4e48\u4f1a\u5728\u8fd9\u91cc\u51fa\u73b0";
            item.description = "";
            item.effectValue = 0;
            break;
        case 159:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 5;
            item.iconIndex = 59;
            item.price = 1;
            item.info = "\u53ea\u5728\u4e66\u4e2d\u8bb0\u8f7d\u8fc7\u7684\u795e\u79d8\u7269\u54c1\uff0c\u4e0d\u77e5\u9053\u4e3a\u4ec0\u4e48\u4f1a\u5728\u8fd9\u91cc\u51fa\u73b0";
            item.description = "";
            item.effectValue = 0;
            break;
        case 160:
            // Ids 160, 161 and 165 are non-sellable statType 5 items with value 50 and effectValue
            // 5. They do not set usable.
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 60;
            item.value = 50;
            item.info = "\u53ef\u4ee5\u7a0d\u5fae\u589e\u52a0\u4e3b\u89d2\u7684\u683c\u6597\uff0c\u5c04\u51fb\u548c\u66b4\u51fb\u503c";
            item.description = "\u7b80\u4ecb\uff1a\n        \u4ee5\u87ba\u65cb\u7684\u9ad8\u901f\u8f6c\u52a8\u529b\u6765\u63d0\u9ad8\u6218\u6597\u529b";
            item.effectValue = 5;
            break;
        case 161:
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 61;
            item.value = 50;
            item.info = "\u53ef\u4ee5\u7a0d\u5fae\u589e\u52a0\u4e3b\u89d2\u7684\u751f\u547d\u548c\u9632\u5fa1\u529b";
            item.description = "\u7b80\u4ecb\uff1a\n        \u4ee5\u6c14\u52a8\u88c5\u7f6e\u63d0\u9ad8\u5b88\u5907\u529b";
            item.effectValue = 5;
            break;
        case 163:
            // Id 163 is a sellable statType 9 item priced 300 and stacking to 99, with an empty
            // description.
            item.statType = 9;
            item.sellable = true;
            item.maxStack = 99;
            item.iconIndex = 63;
            item.price = 300;
            item.info = "\u76f8\u4f20\u968f\u6c2a\u661f\u843d\u4e0b\u7684\u73cd\u8d35\u77f3\u5934,\u53ef\u4ee5\u51fa\u552e\u7ed9\u5546\u4eba\u6362\u53d6\u8d27\u5e01\u3002";
            item.description = "";
            item.effectValue = 0;
            break;
        case 165:
            item.statType = 5;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 65;
            item.value = 50;
            item.info = "\u53ef\u4ee5\u7a0d\u5fae\u589e\u52a0\u4e3b\u89d2\u7684\u547d\u4e2d\u548c\u56de\u907f";
            item.description = "\u7b80\u4ecb\uff1a\n        \u4ee5\u87ba\u65cb\u7684\u9ad8\u901f\u8f6c\u52a8\u529b\u4f7f\u4e3b\u89d2\u66f4\u52a0\u77eb\u5065";
            item.effectValue = 5;
            break;
        case 169:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 5;
            item.iconIndex = 69;
            item.price = 1;
            item.info = "\u53ea\u5728\u4e66\u4e2d\u8bb0\u8f7d\u8fc7\u7684\u795e\u79d8\u7269\u54c1\uff0c\u4e0d\u77e5\u9053\u4e3a\u4ec0\u4e48\u4f1a\u5728\u8fd9\u91cc\u51fa\u73b0";
            item.description = "";
            item.effectValue = 0;
            break;
        case 170:
            // Id 170 is like the other price-1 statType 9 items, but it stacks to 20 instead of 5.
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 20;
            item.iconIndex = 70;
            item.price = 1;
            item.info = "\u6700\u666e\u901a\u7684\u673a\u68b0\u7ef4\u4fee\u6750\u6599";
            item.description = "";
            item.effectValue = 0;
            break;
        case 171:
            item.statType = 9;
            item.sellable = false;
            item.maxStack = 5;
            item.iconIndex = 71;
            item.price = 1;
            item.info = "\u53ea\u5728\u4e66\u4e2d\u8bb0\u8f7d\u8fc7\u7684\u795e\u79d8\u7269\u54c1\uff0c\u4e0d\u77e5\u9053\u4e3a\u4ec0\u4e48\u4f1a\u5728\u8fd9\u91cc\u51fa\u73b0";
            item.description = "";
            item.effectValue = 0;
            break;
        case 172:
            // Ids 172–174 are upgraded weapons that reuse icon 25 and the description text of id
            // 127. Their prices are 500, 1000 and 1500, and only the stats that initEquipment
            // rolls for them set them apart.
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 25;
            item.price = 500;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u79bb\u6563\u4e24\u6781\u4ea7\u751f\u6740\u4f24\u529b\u7684\u5149\u5251";
            break;
        case 173:
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 25;
            item.price = 1000;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u79bb\u6563\u4e24\u6781\u4ea7\u751f\u6740\u4f24\u529b\u7684\u5149\u5251";
            break;
        case 174:
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 25;
            item.price = 1500;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u79bb\u6563\u4e24\u6781\u4ea7\u751f\u6740\u4f24\u529b\u7684\u5149\u5251";
            break;
        case 175:
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            // Ids 175–177 reuse icon 24 and the description text of id 126, at prices 600, 1100
            // and 1600.
            item.iconIndex = 24;
            item.price = 600;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n   \u4f9d\u9760\u7535\u78c1\u632f\u52a8\u8fdb\u884c\u653b\u51fb\u7684\u5149\u5251";
            break;
        case 176:
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 24;
            item.price = 1100;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n   \u4f9d\u9760\u7535\u78c1\u632f\u52a8\u8fdb\u884c\u653b\u51fb\u7684\u5149\u5251";
            break;
        case 177:
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 24;
            item.price = 1600;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n   \u4f9d\u9760\u7535\u78c1\u632f\u52a8\u8fdb\u884c\u653b\u51fb\u7684\u5149\u5251";
            break;
        case 178:
            // Ids 178–180 reuse icon 26 and the description of id 124, keep ranged = true, and
            // cost 600, 1100 and 1600.
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 26;
            item.price = 600;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u5229\u7528\u6838\u78c1\u80fd\u8fdb\u884c\u653b\u51fb\u7684\u6fc0\u5149\u67aa";
            break;
        case 179:
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 26;
            item.price = 1100;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u5229\u7528\u6838\u78c1\u80fd\u8fdb\u884c\u653b\u51fb\u7684\u6fc0\u5149\u67aa";
            break;
        case 180:
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 26;
            item.price = 1600;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n \u5229\u7528\u6838\u78c1\u80fd\u8fdb\u884c\u653b\u51fb\u7684\u6fc0\u5149\u67aa";
            break;
        case 181:
            // Ids 181–183 reuse icon 27 and the description of id 125, keep ranged = true, and
            // cost 700, 1200 and 1700.
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 27;
            item.price = 700;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u914d\u6709\u53cd\u91cd\u529b\u88c5\u7f6e\u7684\u6b66\u5668,\u4f24\u5bb3\u5f88\u53ef\u89c2";
            break;
        case 182:
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 27;
            item.price = 1200;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u914d\u6709\u53cd\u91cd\u529b\u88c5\u7f6e\u7684\u6b66\u5668,\u4f24\u5bb3\u5f88\u53ef\u89c2";
            break;
        case 183:
            item.ranged = true;
            item.statType = 0;
            item.sellable = true;
            item.maxStack = 1;
            item.iconIndex = 27;
            item.price = 1700;
            item.equipment = new Equipment(item.itemId);
            item.description = "\u7b80\u4ecb\uff1a\n  \u914d\u6709\u53cd\u91cd\u529b\u88c5\u7f6e\u7684\u6b66\u5668,\u4f24\u5bb3\u5f88\u53ef\u89c2";
            break;
        // An unlisted id changes nothing in this pass. The statType it already had decides what
        // the second switch does.
        default:
            break;
        }
        // Stat summary line by equipment slot type
        switch (item.statType) {
        // Gear text is built here from live Equipment fields, not from catalogue constants.
        // Rebuilding after an equipment change (for example enhancement) updates the numbers
        // shown. For statType 0 the line joins escaped label segments with attack, durability,
        // critical, stun, knockback, launch and extraAttribute, in that order.
        case 0:
            item.info = "\u653b\u51fb +" + item.equipment.attack + ",\u8010\u4e45\uff1a"
                    + item.equipment.durability + ",\u66b4\u51fb +" + item.equipment.critical
                    + ",\u653b\u51fb\u786c\u76f4 +" + item.equipment.stun + ",\u653b\u51fb\u51fb\u9000 +"
                    + item.equipment.knockback + ",\u653b\u51fb\u6d6e\u7a7a +" + item.equipment.launch
                    + ",\u9644\u52a0\u5c5e\u6027\uff1a" + item.equipment.extraAttribute;
            break;
        case 1:
            // The statType 1 series shows only defense and hit. For id 108 with a defense roll of
            // 7 the numbers shown are 7 and 334.
            item.info = "\u9632\u5fa1 +" + item.equipment.defense + ",\u547d\u4e2d +"
                    + item.equipment.hit;
            break;
        case 2:
            // The statType 2 series shows defense, hp and the three resistances. For id 100 these
            // are the rolled defense, 0, 1, 1 and 3.
            item.info = "\u9632\u5fa1 +" + item.equipment.defense + ",\u751f\u547d +"
                    + item.equipment.hp + ",\u786c\u76f4\u6297\u6027 +" + item.equipment.stunResist
                    + ",\u51fb\u9000\u6297\u6027 +" + item.equipment.knockbackResist + ",\u6d6e\u7a7a\u6297\u6027 +"
                    + item.equipment.launchResist;
            break;
        case 3:
            // Speed is shifted right by 7 before display, so only the integer part above the low 7
            // bits is printed. Defense and dodge are printed as stored.
            item.info = "\u9632\u5fa1 +" + item.equipment.defense + ",\u95ea\u907f +"
                    + item.equipment.dodge + ",\u901f\u5ea6 +" + (item.equipment.speed >> 7);
            break;
        case 4:
            // Only luck is printed for statType 4. None of the catalogue cases above assign
            // statType 4, so this branch is reached only with a statType set by other code.
            item.info = "\u8fd0\u6c14 +" + item.equipment.luck;
            break;
        default:
            break;
        }
        // The name is looked up by id through Game.getItemName, with two spaces appended to
        // separate it from the text that follows in info.
        item.name = Game.getItemName(item.itemId) + "  ";
        // detail keeps the stats or catalogue text without the name prefix. Assigning it before
        // the prefix is added below is what keeps it prefix-free.
        item.detail = item.info;
        // Sellable items get the name joined straight onto the info text and return early, so the
        // marker below is added only for items whose sellable flag is false.
        if (item.sellable) {
            item.info = item.name + item.info;
            return;
        }
        // Non-sellable items get the name, a colon, a fixed escaped marker in brackets and then
        // the info text.
        item.info = item.name + ":" + "[\u6b64\u7269\u54c1\u65e0\u6cd5\u51fa\u552e]" + item.info;
    }

    /**
     * Sets an Equipment's starting numbers from its id. The enhancement counters are cleared
     * first, and the stats come from fixed values plus Game.randomRange rolls. Two calls on the
     * same id can give different defense or attack values. baseDurability is copied last from
     * whatever durability ends up as, including for ids with no case.
     */
    public static void initEquipment(Equipment equipment) {
        // The enhancement state is reset before the id switch, so even an id with no case leaves
        // with level, experience and bonus at zero.
        equipment.enhanceLevel = 0;
        equipment.enhanceExp = 0;
        equipment.enhanceBonus = 0;
        // For ids without a case the stat fields keep the values they had. Only the enhancement
        // reset above and the baseDurability copy below touch them.
        switch (equipment.id) {
        // Ids 100–107 mirror describeItem's statType 2 series. They roll defense in a range that
        // widens with the id (6–18 up to 89–164) and set durability from 250 up to 2506. Their
        // resistances are the only nonzero stun, knockback and launch resistances in this table.
        case 100:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 1;
            equipment.knockbackResist = 1;
            equipment.launchResist = 3;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            // Defense is the only rolled value for this series. It is rolled through
            // Game.randomRange(6, 18) on every call, so the same armor id can carry different
            // defense values.
            equipment.defense = Game.randomRange(6, 18);
            // The durability set here is also copied into baseDurability after the switch.
            // calculatePlayerStats sums durability into maximum energy, so wearing this armor adds
            // 250 to it.
            equipment.durability = 250;
            // tier runs 0–3 in pairs across each series (two ids per tier). In most cases grade is
            // 1 for tiers 0 and 2 and 10 for tiers 1 and 3.
            equipment.tier = 0;
            break;
        case 101:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 1;
            equipment.knockbackResist = 1;
            // From id 101 on, launchResist steps up 4, 4, 4, 5, 6, 7, 7 across the series.
            // stunResist and knockbackResist move from 1 to 2 and 3 at id 104.
            equipment.launchResist = 4;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(9, 25);
            equipment.durability = 348;
            equipment.tier = 0;
            break;
        case 102:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 1;
            equipment.knockbackResist = 1;
            equipment.launchResist = 4;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(13, 34);
            equipment.durability = 483;
            equipment.tier = 1;
            break;
        case 103:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 1;
            equipment.knockbackResist = 1;
            equipment.launchResist = 4;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(20, 46);
            equipment.durability = 671;
            equipment.tier = 1;
            break;
        case 104:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 2;
            equipment.knockbackResist = 3;
            equipment.launchResist = 5;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(29, 63);
            equipment.durability = 933;
            equipment.tier = 2;
            break;
        case 105:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 2;
            equipment.knockbackResist = 3;
            equipment.launchResist = 6;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(42, 87);
            equipment.durability = 1297;
            equipment.tier = 2;
            break;
        case 106:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 2;
            equipment.knockbackResist = 3;
            equipment.launchResist = 7;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(61, 119);
            equipment.durability = 1803;
            equipment.tier = 3;
            break;
        case 107:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 2;
            equipment.knockbackResist = 3;
            equipment.launchResist = 7;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(89, 164);
            equipment.durability = 2506;
            equipment.tier = 3;
            break;
        case 108:
            // Ids 108–115 set a fixed hit value that rises from 334 to 502, roll defense from 4–12
            // up to 59–109, and set durability to 0. That adds nothing to maximum energy in
            // calculatePlayerStats.
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            // Hit goes into the equipped sum in calculatePlayerStats as a flat add. For id 108 the
            // player's hit rises by exactly 334.
            equipment.hit = 334;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(4, 12);
            // Zero durability also makes baseDurability zero for this series.
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 109:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 354;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(6, 16);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 110:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 375;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(9, 22);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 111:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 398;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(13, 31);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 112:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 422;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(19, 42);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 113:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 447;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(28, 58);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 114:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 474;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(41, 80);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        case 115:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 0;
            equipment.hit = 502;
            equipment.dodge = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(59, 109);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        case 116:
            // Ids 116–123 set dodge (108 up to 254) and speed, roll a small defense, and set
            // durability to 0.
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            // Speed is stored as a Game.toFixed value. describeItem prints it after shifting right
            // by 7. It is Game.toFixed(4) for ids 116–119 and Game.toFixed(5) for 120–123.
            equipment.speed = Game.toFixed(4);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 108;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(1, 7);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 117:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(4);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 122;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(2, 9);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 118:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(4);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 138;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(4, 12);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 119:
            // Id 119 is the one entry in this table with grade 15. Every other id here uses 1 or
            // 10.
            equipment.grade = 15;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(4);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 133;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(6, 16);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 120:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(5);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 176;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(9, 22);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 121:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(5);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 199;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(14, 29);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 122:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(5);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 225;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(21, 39);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        case 123:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = Game.toFixed(5);
            equipment.critical = 0;
            equipment.hit = 0;
            equipment.dodge = 254;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = Game.randomRange(31, 53);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        // Ids 124–127 are the tier 0 weapons. They set critical, a reach box in rangeX and rangeY,
        // and hit effects (stun, knockback, launch). Defense is set to 0 explicitly, and attack is
        // rolled from a range.
        case 124:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 67;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            // rangeX and rangeY stay the same along each weapon line: 12×8 for 124 and 178–180,
            // 18×12 for 125 and 181–183, 13×5 for 126 and 175–177, and 10×4 for 127 and 172–174.
            equipment.rangeX = 12;
            equipment.rangeY = 8;
            equipment.stun = 6;
            equipment.knockback = 3;
            equipment.launch = 30;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            // minAttack and maxAttack must be assigned before the roll below, because
            // Game.randomRange reads them. Swapping the order would roll from whatever the fields
            // held before this call.
            equipment.minAttack = 70;
            equipment.maxAttack = 170;
            // The rolled attack is what calculatePlayerStats uses as the main or secondary attack
            // when this weapon sits in equip slot 0 or 1. It is also the number describeItem
            // prints.
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 125:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 78;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 18;
            equipment.rangeY = 12;
            equipment.stun = 10;
            equipment.knockback = 5;
            equipment.launch = 32;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 100;
            equipment.maxAttack = 233;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 126:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 98;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 13;
            equipment.rangeY = 5;
            equipment.stun = 20;
            equipment.knockback = 7;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 140;
            equipment.maxAttack = 277;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        case 127:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 84;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 10;
            equipment.rangeY = 4;
            equipment.stun = 15;
            equipment.knockback = 5;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 100;
            equipment.maxAttack = 200;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 0;
            break;
        // Ids 149–151 get fixed values with no roll. They are the only entries here that set hp,
        // and they set it together with critical, hit, dodge, defense and durability. All three
        // are tier 3 and grade 1.
        case 149:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 138;
            equipment.hit = 80;
            equipment.dodge = 51;
            // This hp is added to maximum hp through the equipped sum in calculatePlayerStats.
            // With hp 467, a player with total vitality 16 gets 16 × 76 + 1 + 467 = 1684.
            equipment.hp = 467;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = 61;
            // Durability 701 adds 701 to maximum energy when worn. It is also copied into
            // baseDurability.
            equipment.durability = 701;
            equipment.tier = 3;
            break;
        case 150:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 69;
            equipment.hit = 215;
            equipment.dodge = 42;
            equipment.hp = 1378;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = 31;
            equipment.durability = 467;
            equipment.tier = 3;
            break;
        case 151:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 38;
            equipment.hit = 108;
            equipment.dodge = 78;
            equipment.hp = 701;
            equipment.energy = 0;
            equipment.rangeX = 0;
            equipment.rangeY = 0;
            equipment.stun = 0;
            equipment.knockback = 0;
            equipment.launch = 0;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 0;
            equipment.maxAttack = 0;
            equipment.defense = 28;
            equipment.durability = 1378;
            equipment.tier = 3;
            break;
        // Ids 172–174 upgrade id 127's line. They keep its reach and hit effects, raise critical
        // to 115, 157 and 215, and raise the attack ranges to 196–384, 384–736 and 751–1412 for
        // tiers 1–3.
        case 172:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 115;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 10;
            equipment.rangeY = 4;
            equipment.stun = 15;
            equipment.knockback = 5;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 196;
            equipment.maxAttack = 384;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 173:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 157;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 10;
            equipment.rangeY = 4;
            equipment.stun = 15;
            equipment.knockback = 5;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 384;
            equipment.maxAttack = 736;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 174:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 215;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 10;
            equipment.rangeY = 4;
            equipment.stun = 15;
            equipment.knockback = 5;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 751;
            equipment.maxAttack = 1412;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        // Ids 175–177 upgrade id 126's line with the same reach and effects. Critical is 135, 184
        // and 252, and attack is 274–531, 537–1020 and 1051–1957.
        case 175:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 135;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 13;
            equipment.rangeY = 5;
            equipment.stun = 20;
            equipment.knockback = 7;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 274;
            equipment.maxAttack = 531;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 176:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 184;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 13;
            equipment.rangeY = 5;
            equipment.stun = 20;
            equipment.knockback = 7;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 537;
            equipment.maxAttack = 1020;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 177:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 252;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 13;
            equipment.rangeY = 5;
            equipment.stun = 20;
            equipment.knockback = 7;
            equipment.launch = 49;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 1051;
            equipment.maxAttack = 1957;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        // Ids 178–180 upgrade id 124's line. Critical is 92, 126 and 172, and attack is 143–320,
        // 292–604 and 589–1142.
        case 178:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 92;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 12;
            equipment.rangeY = 8;
            equipment.stun = 6;
            equipment.knockback = 3;
            equipment.launch = 30;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 143;
            equipment.maxAttack = 320;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 179:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 126;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 12;
            equipment.rangeY = 8;
            equipment.stun = 6;
            equipment.knockback = 3;
            equipment.launch = 30;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 292;
            equipment.maxAttack = 604;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 180:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 172;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 12;
            equipment.rangeY = 8;
            equipment.stun = 6;
            equipment.knockback = 3;
            equipment.launch = 30;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 589;
            equipment.maxAttack = 1142;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        // Ids 181–183 upgrade id 125's line. Critical is 107, 147 and 201, and attack is 205–440,
        // 415–831 and 835–1571.
        case 181:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 107;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 18;
            equipment.rangeY = 12;
            equipment.stun = 10;
            equipment.knockback = 5;
            equipment.launch = 32;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 205;
            equipment.maxAttack = 440;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 1;
            break;
        case 182:
            equipment.grade = 1;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 147;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 18;
            equipment.rangeY = 12;
            equipment.stun = 10;
            equipment.knockback = 5;
            equipment.launch = 32;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 415;
            equipment.maxAttack = 831;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 2;
            break;
        case 183:
            equipment.grade = 10;
            equipment.strength = 0;
            equipment.vitality = 0;
            equipment.agility = 0;
            equipment.luck = 0;
            equipment.speed = 0;
            equipment.critical = 201;
            equipment.hit = 0;
            equipment.dodge = 0;
            equipment.defense = 0;
            equipment.hp = 0;
            equipment.energy = 0;
            equipment.rangeX = 18;
            equipment.rangeY = 12;
            equipment.stun = 10;
            equipment.knockback = 5;
            equipment.launch = 32;
            equipment.stunResist = 0;
            equipment.knockbackResist = 0;
            equipment.launchResist = 0;
            equipment.minAttack = 835;
            equipment.maxAttack = 1571;
            equipment.attack = Game.randomRange(equipment.minAttack, equipment.maxAttack);
            equipment.durability = 0;
            equipment.tier = 3;
            break;
        // An unlisted id leaves every stat field as it was. Only the enhancement reset above and
        // the baseDurability copy below apply to it.
        default:
            break;
        }
        // baseDurability records the starting durability after the switch for every id. For id 100
        // both fields end at 250, and for the zero-durability series both end at 0.
        equipment.baseDurability = equipment.durability;
    }

    /**
     * Rebuilds the player's combat stats from scratch on each call. Every stat except hp is
     * recomputed, so calling again after an equipment or drop change gives consistent numbers.
     * Accumulators start at 1, are replaced by 1 plus the pet's gear stats when a pet is active,
     * then gain every equipped item's stats. Base stats are added, derived formulas and drop
     * effects are applied, hp is clamped, and the achievement thresholds are checked. With base
     * stats 39/15/9/1000, no pet, no gear and no drops, the result is attack 121, secondary attack
     * 81, critical 14, defense 3, hit 2028, dodge 539 and max hp 1217.
     */
    public static void calculatePlayerStats(Character fighter) {
        // level is copied so the fighter carries the shared player level.
        fighter.level = level;
        // Starting every accumulator at 1 means an empty loadout still gives a nonzero base for
        // each sum. For example, maxEnergy becomes 1 with no pet and no gear.
        int strength = 1;
        int vitality = 1;
        int agility = 1;
        int mainAttack = 1;
        int subAttack = 1;
        int critical = 1;
        int defense = 1;
        int hit = 1;
        int dodge = 1;
        int stunResist = 1;
        int knockbackResist = 1;
        int launchResist = 1;
        int luck = 1;
        int hp = 1;
        int durability = 1;
        // petIndex -1 means no pet, and the block is skipped. Otherwise slot 0 of that pet is
        // dereferenced with no null check, so it must hold an item with Equipment. Its hp,
        // durability, defense, critical, hit and dodge replace the starting 1 with 1 plus the pet
        // value.
        if (Game.petIndex != -1) {
            hp = 1 + Game.inventory.pets.slots[Game.petIndex].slots[0].equipment.hp;
            durability = 1 + Game.inventory.pets.slots[Game.petIndex].slots[0].equipment.durability;
            defense = 1 + Game.inventory.pets.slots[Game.petIndex].slots[0].equipment.defense;
            critical = 1 + Game.inventory.pets.slots[Game.petIndex].slots[0].equipment.critical;
            hit = 1 + Game.inventory.pets.slots[Game.petIndex].slots[0].equipment.hit;
            dodge = 1 + Game.inventory.pets.slots[Game.petIndex].slots[0].equipment.dodge;
        }
        // Every equip slot from 0 to count() − 1 is visited, and empty slots return null and are
        // skipped. Weapons in slots 0 and 1 also add their critical, hit and other fields here.
        // Only attack is handled separately, below.
        for (int slot = 0; slot < Game.inventory.equipSlots.count(); slot++) {
            if (Game.inventory.getEquipped(slot) != null) {
                strength += Game.inventory.getEquipped(slot).equipment.strength;
                vitality += Game.inventory.getEquipped(slot).equipment.vitality;
                agility += Game.inventory.getEquipped(slot).equipment.agility;
                critical += Game.inventory.getEquipped(slot).equipment.critical;
                defense += Game.inventory.getEquipped(slot).equipment.defense;
                hit += Game.inventory.getEquipped(slot).equipment.hit;
                dodge += Game.inventory.getEquipped(slot).equipment.dodge;
                stunResist += Game.inventory.getEquipped(slot).equipment.stunResist;
                knockbackResist += Game.inventory.getEquipped(slot).equipment.knockbackResist;
                launchResist += Game.inventory.getEquipped(slot).equipment.launchResist;
                luck += Game.inventory.getEquipped(slot).equipment.luck;
                hp += Game.inventory.getEquipped(slot).equipment.hp;
                durability += Game.inventory.getEquipped(slot).equipment.durability;
            }
        }
        // Attack is not summed in the loop. Slot 0's attack replaces mainAttack outright, so an
        // empty slot 0 leaves mainAttack at 1.
        if (Game.inventory.getEquipped(0) != null) {
            mainAttack = Game.inventory.getEquipped(0).equipment.attack;
        }
        // Slot 1's attack becomes subAttack, which feeds secondaryAttack the same way slot 0 feeds
        // attack.
        if (Game.inventory.getEquipped(1) != null) {
            subAttack = Game.inventory.getEquipped(1).equipment.attack;
        }
        // The totals add the static base stats to the equipped sums. With no gear, total strength
        // is 39 + 1 = 40, vitality 16, agility 10 and luck 1001.
        int totalStrength = baseStrength + strength;
        int totalVitality = baseVitality + vitality;
        int totalAgility = baseAgility + agility;
        int totalLuck = baseLuck + luck;
        // With total strength 40 and no weapon, attack is 40 × 3 + 1 = 121 and secondary attack is
        // 40 × 2 + 1 = 81.
        fighter.attack = totalStrength * 3 + mainAttack;
        fighter.secondaryAttack = totalStrength * 2 + subAttack;
        // Integer division: total strength 40 gives 40 / 3 = 13, plus the critical sum, so 14 with
        // no gear.
        fighter.critical = totalStrength / 3 + critical;
        // Total vitality 16 gives 16 / 7 = 2 plus the defense sum. Wearing id 100 with a defense
        // roll of 10 gives 2 + 11 = 13.
        fighter.defense = totalVitality / 7 + defense;
        // When Game.hasAccuracyBonus() is true, hit gets a flat 5000 on top, so the no-gear
        // example goes from 2028 to 7028.
        if (Game.hasAccuracyBonus()) {
            fighter.hit = (totalLuck << 1) + totalAgility * 1000 / 400 + hit + 5000;
        } else {
            // No-gear example: (1001 << 1) = 2002, plus 10 × 1000 / 400 = 25, plus the hit sum 1,
            // gives 2028.
            fighter.hit = (totalLuck << 1) + totalAgility * 1000 / 400 + hit;
        }
        // No-gear example: (1001 >> 1) = 500, plus 10 × 1000 / 260 = 38, plus the dodge sum 1,
        // gives 539.
        fighter.dodge = (totalLuck >> 1) + totalAgility * 1000 / 260 + dodge;
        // This is the same value as totalLuck: the base plus the equipped luck sum, including its
        // starting 1.
        fighter.luck = baseLuck + luck;
        // The resistances are the equipped sums only, with no base-stat term. Wearing id 100 gives
        // stun 2, knockback 2 and launch 4.
        fighter.stunResist = stunResist;
        fighter.knockbackResist = knockbackResist;
        fighter.launchResist = launchResist;
        // Move speed is reset to Game.toFixed(12) on every call. A type 3 drop's reduction below
        // is therefore applied to a fresh value and does not pile up across calls.
        fighter.moveSpeed = Game.toFixed(12);
        // Total vitality 16 gives 16 × 76 = 1216 plus the hp sum 1, so 1217.
        fighter.maxHp = totalVitality * 76 + hp;
        // Maximum energy is the durability sum. It is 1 with nothing worn, and 1 + 250 = 251 with
        // id 100 as the only item.
        fighter.maxEnergy = durability;
        // Each non-null drop applies its effect in array order, so repeated types stack. Two type
        // 1 drops double attack twice, taking 121 to 484.
        for (int index = 0; index < Game.drops.length; index++) {
            if (Game.drops[index] != null) {
                switch (Game.drops[index].type) {
                case 1:
                    // Type 1 doubles attack, quarters defense and halves dodge by shifting. On the
                    // no-gear numbers that gives 242, 0 (3 >> 2) and 269.
                    fighter.attack <<= 1;
                    fighter.defense >>= 2;
                    fighter.dodge >>= 1;
                    break;
                case 2:
                case 4:
                case 5:
                    // Types 2, 4 and 5 set stunResist to 127 outright and ignore the equipped sum.
                    // 127 is also the value the bosses in initFighter use for all three
                    // resistances.
                    fighter.stunResist = 127;
                    break;
                case 3:
                    {
                        // Type 3 slows the fighter by Game.toFixed(5), adds 100 defense and raises
                        // max hp by half. 1217 >> 1 = 608 gives 1825.
                        fighter.moveSpeed -= Game.toFixed(5);
                        fighter.defense += 100;
                        int bonus = fighter.maxHp >> 1;
                        fighter.maxHp += bonus;
                        // hp is not recomputed by this method, so each call while this drop is
                        // active adds the bonus to the current hp before the clamp below.
                        fighter.hp += bonus;
                        break;
                    }
                default:
                    break;
                }
            }
        }
        // The clamp runs after the drop effects so that a type 3 bonus to hp is limited by the
        // raised max hp. It also trims hp when removing gear has lowered max hp.
        if (fighter.hp > fighter.maxHp) {
            fighter.hp = fighter.maxHp;
        }
        // Each achievement is unlocked at most once per flag. The flag check skips
        // unlockAchievement when the flag is already set. The thresholds are 3000 for max hp, 5000
        // for energy, 3000 for attack and secondary attack, and 1000 for critical, defense, hit
        // and dodge.
        if (!Game.achievements[2] && fighter.maxHp >= 3000) {
            Game.unlockAchievement((byte) 2);
        }
        if (!Game.achievements[3] && fighter.maxEnergy >= 5000) {
            Game.unlockAchievement((byte) 3);
        }
        if (!Game.achievements[4] && fighter.attack >= 3000) {
            Game.unlockAchievement((byte) 4);
        }
        if (!Game.achievements[5] && fighter.secondaryAttack >= 3000) {
            Game.unlockAchievement((byte) 5);
        }
        if (!Game.achievements[6] && fighter.critical >= 1000) {
            Game.unlockAchievement((byte) 6);
        }
        if (!Game.achievements[7] && fighter.defense >= 1000) {
            Game.unlockAchievement((byte) 7);
        }
        if (!Game.achievements[8] && fighter.hit >= 1000) {
            Game.unlockAchievement((byte) 8);
        }
        if (!Game.achievements[9] && fighter.dodge >= 1000) {
            Game.unlockAchievement((byte) 9);
        }
    }

    // Stats are scaled in 7-bit fixed point while applying the per-level growth.
    private static void applyLevelScaling(Character fighter) {
        // The stats are shifted up by 7 bits before growth so that fractional gains survive the
        // integer divisions between levels. bonusPower 20 at level 11 ends at 24 this way (2560
        // grows to 3116, and 3116 >> 7 = 24). Without the shift, 20 × 102 / 100 gives 20 on every
        // round and never grows.
        fighter.maxHp <<= 7;
        fighter.attack <<= 7;
        fighter.critical <<= 7;
        fighter.defense <<= 7;
        fighter.hit <<= 7;
        fighter.dodge <<= 7;
        fighter.stunResist <<= 7;
        fighter.knockbackResist <<= 7;
        fighter.launchResist <<= 7;
        fighter.bonusPower <<= 7;
        fighter.bonusAccuracy <<= 7;
        fighter.bonusEvasion <<= 7;
        fighter.cooldown <<= 7;
        fighter.regen <<= 7;
        // Only kinds 19–30 and 32–34 grow per level. For any other kind the shifts up and down
        // leave each value as it was, provided the shifted value fits in an int.
        switch (fighter.kind) {
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 32:
        case 33:
        case 34:
            // The loop runs level − 1 times, so level 1 applies no growth and level 3 applies two
            // rounds. levelIndex is a byte, and fighter.level must be set before initFighter calls
            // this method.
            for (byte levelIndex = 1; levelIndex < fighter.level; levelIndex++) {
                // maxHp is multiplied as a long because the product can pass the int range. Kind
                // 19's 999999 becomes 127999872 after the shift, and times 105 that is about 13.4
                // billion. Two rounds take a shifted 300 (38400) to 40320 and then 42336, which
                // shifts back to 330.
                fighter.maxHp = (int) ((long) fighter.maxHp * 105 / 100);
                // Attack grows 6% per level. Kind 20's 46 at level 2 becomes 5888 × 1060 / 1000 =
                // 6241, which shifts back to 48.
                fighter.attack = fighter.attack * 1060 / 1000;
                fighter.critical = fighter.critical * 103 / 100;
                // Defense also uses long math, since a shifted 99999 (kind 19) times 107 is close
                // to the int limit and grows past it after more rounds.
                fighter.defense = (int) ((long) fighter.defense * 107 / 100);
                fighter.dodge = fighter.dodge * 1069 / 1000;
                fighter.stunResist = fighter.stunResist * 105 / 100;
                fighter.knockbackResist = fighter.knockbackResist * 1035 / 1000;
                fighter.launchResist = fighter.launchResist * 1033 / 1000;
                // moveSpeed grows 1% per level but is not shifted here. It is grown directly in
                // its Game.toFixed units, and hit and regen are shifted but never grown.
                fighter.moveSpeed = fighter.moveSpeed * 101 / 100;
                fighter.bonusPower = fighter.bonusPower * 102 / 100;
                fighter.bonusAccuracy = fighter.bonusAccuracy * 102 / 100;
                fighter.bonusEvasion = fighter.bonusEvasion * 1015 / 1000;
                // cooldown is the one value that shrinks, by 1.5% per round. A shifted 15 (1920)
                // becomes 1891 after one round, which shifts back to 14.
                fighter.cooldown = fighter.cooldown * 985 / 1000;
            }
            break;
        default:
            break;
        }
        // Shifting back down drops the fractional bits the growth built up, giving whole-number
        // stats again.
        fighter.maxHp >>= 7;
        fighter.attack >>= 7;
        fighter.critical >>= 7;
        fighter.defense >>= 7;
        fighter.hit >>= 7;
        fighter.dodge >>= 7;
        fighter.stunResist >>= 7;
        fighter.knockbackResist >>= 7;
        fighter.launchResist >>= 7;
        fighter.bonusPower >>= 7;
        fighter.bonusAccuracy >>= 7;
        fighter.bonusEvasion >>= 7;
        fighter.cooldown >>= 7;
        fighter.regen >>= 7;
    }

    /**
     * Sets up a Character according to its kind. Kinds 19–30 and 32–34 get raw stats, then
     * applyLevelScaling, then hp set to the scaled max hp, so fighter.level must be set first.
     * Kinds 35–40 are mostly visual setups. Kinds 90–93 set boss stats and reset the shared BossAi
     * timers. Kind 96 is shaped by Game.petIndex, and kind 99 builds the player from
     * calculatePlayerStats. Kinds not listed leave the fighter unchanged.
     */
    public static void initFighter(Character fighter) {
        switch (fighter.kind) {
        // Kind 19 keeps most fields from the other enemy kinds (attack 46, hit 1000, regen 4), but
        // with max hp 999999 and defense 99999, flying, and animation 11, the same as kind 23.
        case 19:
            {
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = Game.toFixed(3);
                // With max hp this large, applyLevelScaling's long multiplication is what keeps
                // growth from overflowing.
                fighter.maxHp = 999999;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 99999;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 20;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 0;
                // Scaling must come after the raw stats are written and before hp is copied.
                // Otherwise hp would match the unscaled max hp.
                applyLevelScaling(fighter);
                fighter.flying = true;
                // hp is filled from the scaled max hp, so a new enemy always starts at full
                // health.
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                // territory holds two single-value rows, an x extent and a y extent in
                // Game.toFixed units. Here both are Game.toFixed(50).
                fighter.territory = new int[][]{{Game.toFixed(50)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[11]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 15;
                fighter.renderLayer = 4;
                return;
            }
        case 20:
            {
                // Kind 20 is a ground enemy with 30000 max hp, a raw attackDistance of 45 and
                // animation 4, the same as kind 28.
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 45;
                fighter.maxHp = 30000;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 2;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                // Kind 20 scales from the raw values above exactly as the other ordinary enemies
                // do. At level 2 its max hp becomes 31500.
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(80)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[4]);
                fighter.boxWidth = 10;
                fighter.spriteHeight = 30;
                fighter.renderLayer = 4;
                return;
            }
        case 21:
            {
                // Kind 21 has bonusPower 15, bonusAccuracy 15 and bonusEvasion 20, higher than
                // most ordinary enemies.
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 35;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 15;
                fighter.bonusAccuracy = 15;
                fighter.bonusEvasion = 20;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                // On level 5, regen is zeroed after scaling, so the override is not undone by
                // applyLevelScaling.
                if (Game.levelId == 5) {
                    fighter.regen = 0;
                }
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(80)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[9]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 22;
                fighter.renderLayer = 4;
                return;
            }
        case 22:
            {
                // Kind 22 is a flying enemy with cooldown 5 and a small Game.toFixed(20) territory
                // in both directions.
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = Game.toFixed(3);
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 2;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 5;
                applyLevelScaling(fighter);
                fighter.flying = true;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(20)}, {Game.toFixed(20)}};
                fighter.setAnimation(Game.enemyAnimations[0]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 15;
                fighter.renderLayer = 4;
                return;
            }
        case 23:
            {
                // Kind 23 matches kind 19's shape but with 300 max hp and 50 defense.
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = Game.toFixed(3);
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 20;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 0;
                applyLevelScaling(fighter);
                fighter.flying = true;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(50)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[11]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 15;
                fighter.renderLayer = 4;
                return;
            }
        case 24:
            {
                // Kind 24 moves at Game.toFixed(3) rather than 5 and covers a territory of 150 by
                // 100.
                fighter.moveSpeed = Game.toFixed(3);
                fighter.attackDistance = 35;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 5;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(150)}, {Game.toFixed(100)}};
                fighter.setAnimation(Game.enemyAnimations[3]);
                fighter.boxWidth = 20;
                fighter.spriteHeight = 35;
                fighter.renderLayer = 4;
                return;
            }
        case 25:
            {
                // Kind 25 has 10000 max hp and is the first kind here with a nonzero skill chance
                // (20). Kind 26 repeats its setup with 300 max hp.
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 45;
                fighter.maxHp = 10000;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 20;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                // skillChances is one-element here, holding 20, and skillFlags beside it starts
                // false.
                fighter.skillChances = new byte[]{20};
                fighter.territory = new int[][]{{Game.toFixed(60)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[10]);
                fighter.boxWidth = 10;
                fighter.spriteHeight = 22;
                fighter.renderLayer = 4;
                return;
            }
        case 26:
            {
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 45;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 20;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{20};
                fighter.territory = new int[][]{{Game.toFixed(60)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[10]);
                fighter.boxWidth = 10;
                fighter.spriteHeight = 22;
                fighter.renderLayer = 4;
                return;
            }
        case 27:
            {
                // Kind 27 pairs slow movement with bonusPower and bonusAccuracy of 10 and uses
                // animation 18.
                fighter.moveSpeed = Game.toFixed(3);
                fighter.attackDistance = 35;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 10;
                fighter.bonusAccuracy = 10;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(150)}, {Game.toFixed(100)}};
                fighter.setAnimation(Game.enemyAnimations[18]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 28;
                fighter.renderLayer = 4;
                return;
            }
        case 28:
            {
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 45;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 2;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(80)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[4]);
                fighter.boxWidth = 10;
                fighter.spriteHeight = 30;
                fighter.renderLayer = 4;
                return;
            }
        case 29:
            {
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 45;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 2;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                // Kind 29 has a skill chance of 5, a territory 41 wide by 60 high, and a wide,
                // flat box of 24 by 12.
                fighter.skillChances = new byte[]{5};
                fighter.territory = new int[][]{{Game.toFixed(41)}, {Game.toFixed(60)}};
                fighter.setAnimation(Game.enemyAnimations[1]);
                fighter.boxWidth = 24;
                fighter.spriteHeight = 12;
                fighter.renderLayer = 4;
                return;
            }
        case 30:
            {
                fighter.moveSpeed = Game.toFixed(5);
                // Kind 30 uses an attack distance of Game.toFixed(7) and a territory only
                // Game.toFixed(1) wide but 70 high.
                fighter.attackDistance = Game.toFixed(7);
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 2;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 5;
                applyLevelScaling(fighter);
                fighter.flying = true;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(1)}, {Game.toFixed(70)}};
                fighter.setAnimation(Game.enemyAnimations[5]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 15;
                fighter.renderLayer = 4;
                return;
            }
        case 32:
            {
                // Kind 32 has the highest bonuses of the ordinary enemies (20, 20, 40) and a
                // longer stunDuration of 25.
                fighter.moveSpeed = Game.toFixed(5);
                fighter.attackDistance = 45;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 20;
                fighter.bonusAccuracy = 20;
                fighter.bonusEvasion = 40;
                fighter.cooldown = 10;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.renderLayer = 0;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 25;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(50)}, {Game.toFixed(50)}};
                fighter.setAnimation(Game.enemyAnimations[17]);
                fighter.boxWidth = 12;
                fighter.spriteHeight = 17;
                // renderLayer ends at 4 for this kind too. This assignment replaces the 0 set
                // after scaling.
                fighter.renderLayer = 4;
                return;
            }
        case 33:
            {
                // Kind 33 moves at Game.toFixed(3), with bonusPower and bonusAccuracy of 8 and
                // animation 8.
                fighter.moveSpeed = Game.toFixed(3);
                fighter.attackDistance = 35;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 8;
                fighter.bonusAccuracy = 8;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(150)}, {Game.toFixed(100)}};
                fighter.setAnimation(Game.enemyAnimations[8]);
                fighter.boxWidth = 15;
                fighter.spriteHeight = 23;
                fighter.renderLayer = 4;
                return;
            }
        case 34:
            {
                // Kind 34 moves at Game.toFixed(4) and has the largest square territory, 150 by
                // 150.
                fighter.moveSpeed = Game.toFixed(4);
                fighter.attackDistance = 45;
                fighter.maxHp = 300;
                fighter.attack = 46;
                fighter.critical = 0;
                fighter.defense = 50;
                fighter.hit = 1000;
                fighter.dodge = 0;
                fighter.regen = 4;
                fighter.stunResist = 1;
                fighter.knockbackResist = 1;
                fighter.launchResist = 3;
                fighter.bonusPower = 2;
                fighter.bonusAccuracy = 1;
                fighter.bonusEvasion = 3;
                fighter.cooldown = 15;
                applyLevelScaling(fighter);
                fighter.flying = false;
                fighter.hp = fighter.maxHp;
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.stunDuration = 15;
                fighter.skillFlags = new boolean[]{false};
                fighter.skillChances = new byte[]{0};
                fighter.territory = new int[][]{{Game.toFixed(150)}, {Game.toFixed(150)}};
                fighter.setAnimation(Game.enemyAnimations[7]);
                fighter.boxWidth = 22;
                fighter.spriteHeight = 12;
                fighter.renderLayer = 4;
                return;
            }
        // Kinds 35–37 and 40 set no combat stats, only flight, a sprite, box size and layer. Kind
        // 38 also sets max hp to 100.
        case 35:
            fighter.flying = true;
            fighter.setAnimation(Game.npcSprites[0]);
            fighter.boxWidth = 12;
            fighter.spriteHeight = 17;
            fighter.renderLayer = 4;
            return;
        case 36:
            fighter.flying = true;
            fighter.setAnimation(Game.npcSprites[2]);
            fighter.boxWidth = 12;
            fighter.spriteHeight = 17;
            fighter.renderLayer = 4;
            return;
        case 37:
            fighter.flying = true;
            fighter.setAnimation(Game.npcSprites[9]);
            fighter.boxWidth = 12;
            fighter.spriteHeight = 17;
            fighter.renderLayer = 4;
            return;
        case 38:
            fighter.flying = true;
            fighter.setAnimation(Game.npcSprites[6]);
            // Kind 38 gets 100 max hp and full hp. It is the only one of these sprite-only kinds
            // with a health value.
            fighter.maxHp = 100;
            fighter.hp = fighter.maxHp;
            fighter.boxWidth = 12;
            fighter.spriteHeight = 17;
            fighter.renderLayer = 4;
            return;
        // Kind 39 is a grounded figure that takes its facing from Game.focus. Its sprite height
        // depends on which world the current level belongs to.
        case 39:
            fighter.flying = false;
            fighter.gravity = Game.gravity;
            fighter.setAnimation(Game.npcSprites[3]);
            fighter.boxWidth = 10;
            // World 1 uses a shorter sprite height, 19, and every other world uses 32.
            if (Game.getWorld(Game.levelId) == 1) {
                fighter.spriteHeight = 19;
            } else {
                fighter.spriteHeight = 32;
            }
            fighter.renderLayer = 4;
            fighter.moveSpeed = 0;
            fighter.baseAttackDistance = 25;
            fighter.bonusPower = 20;
            fighter.moveSpeed = Game.toFixed(0);
            // The direction is copied from Game.focus once, at setup, and is not linked to it
            // afterwards.
            fighter.direction = Game.focus.direction;
            // attackDistance is taken from baseAttackDistance, which was set to 25 just above, so
            // the two start equal.
            fighter.attackDistance = fighter.baseAttackDistance;
            fighter.attack = 50;
            // bossMoves here is four single-value rows: 50, 200, 50 and 15.
            fighter.bossMoves = new short[][]{{50}, {200}, {50}, {15}};
            return;
        // Kind 40 stays in place: speed Game.toFixed(0), cooldown 0, and a territory pinned to its
        // current position.
        case 40:
            fighter.flying = true;
            fighter.setAnimation(Game.npcSprites[7]);
            fighter.boxWidth = 12;
            fighter.spriteHeight = 17;
            fighter.renderLayer = 4;
            fighter.cooldown = 0;
            fighter.moveSpeed = Game.toFixed(0);
            // The territory copies posX and posY as they are now, so the fighter must be placed
            // before this call.
            fighter.territory = new int[][]{{fighter.posX}, {fighter.posY}};
            return;
        // Kind 90 is a boss with hand-set stats and no level scaling. It also resets the shared
        // BossAi fields so that each new encounter starts its pattern from the beginning.
        case 90:
            fighter.attack = 382;
            fighter.critical = 158;
            fighter.defense = 92;
            fighter.hit = 2000;
            fighter.dodge = 158;
            fighter.regen = 100;
            fighter.bonusPower = 15;
            fighter.bonusAccuracy = 11;
            fighter.bonusEvasion = 3;
            // These BossAi fields are static, so without this reset a second encounter would
            // continue from the previous one's counters.
            BossAi.attackCount = 5;
            BossAi.enraged = false;
            BossAi.patternStep = 0;
            // The origin is the player's position shifted right by 7 bits, taken when the boss is
            // set up.
            BossAi.originX = Game.player.posX >> 7;
            BossAi.originY = Game.player.posY >> 7;
            BossAi.timer = 0;
            fighter.flying = true;
            fighter.setAnimation(Game.enemyAnimations[12]);
            fighter.maxHp = 2327;
            // On level 41 max hp becomes 999999 and defense 10000. This happens before hp is
            // filled, so hp matches the override.
            if (Game.levelId == 41) {
                fighter.maxHp = 999999;
                fighter.defense = 10000;
            }
            fighter.hp = fighter.maxHp;
            fighter.moveSpeed = Game.toFixed(7);
            fighter.verticalSpeed = Game.toFixed(7);
            fighter.boxWidth = 2;
            fighter.spriteHeight = 2;
            // All three resistances are set to 127, the same value a type 2, 4 or 5 drop gives the
            // player's stun resistance.
            fighter.stunResist = 127;
            fighter.knockbackResist = 127;
            fighter.launchResist = 127;
            // Seven rows of four shorts.
            fighter.bossMoves = new short[][]{{50, 50, 20, 20}, {0, 0, 0, 0}, {0, 0, 40, 40}, {0, 0, 50, 50}, {100, 0, 0, 0},
                    {100, 0, 20, 20}, {200, 0, 0, 0}};
            fighter.skillFlags = new boolean[]{false};
            fighter.renderLayer = 4;
            return;
        // Kind 91 is a heavier boss (attack 1588, max hp 14191) that stands still. Its move table
        // is built from edge coordinates that change on level 64.
        case 91:
            {
                fighter.attack = 1588;
                fighter.critical = 1005;
                fighter.defense = 1376;
                fighter.hit = 2000;
                fighter.dodge = 158;
                fighter.regen = 100;
                fighter.bonusPower = 20;
                fighter.bonusAccuracy = 11;
                fighter.bonusEvasion = 3;
                BossAi.stepIndex = 0;
                BossAi.moveCounter = 0;
                // + binds tighter than >>, so this is (screenWidth + 24) / 2. A 240-wide screen
                // gives 132.
                BossAi.centerX = Game.screenWidth + 24 >> 1;
                fighter.flying = true;
                fighter.setAnimation(Game.enemyAnimations[14]);
                fighter.maxHp = 14191;
                // On level 64 this boss gets the same 999999 max hp and 10000 defense override as
                // kind 90 gets on level 41.
                if (Game.levelId == 64) {
                    fighter.maxHp = 999999;
                    fighter.defense = 10000;
                }
                fighter.hp = fighter.maxHp;
                fighter.moveSpeed = 0;
                fighter.verticalSpeed = 0;
                fighter.attackDistance = 30;
                fighter.boxWidth = 2;
                fighter.spriteHeight = 2;
                fighter.stunResist = 127;
                fighter.knockbackResist = 127;
                fighter.launchResist = 127;
                // The default edges are x 240 and y 328. Level 64 changes them to 384 and 304
                // before the move table below is built from them.
                int edgeY = 328;
                int edgeX = 240;
                if (Game.levelId == 64) {
                    edgeY = 304;
                    edgeX = 384;
                }
                // Thirteen rows of four shorts. Rows three through eight and row eleven use edgeX
                // and edgeY, so the level 64 choice above changes those rows. Both edge values fit
                // in a short.
                fighter.bossMoves = new short[][]{{0, 0, 50, 50}, {0, 0, 12, 0}, {0, 0, 30, 30},
                        {(short) edgeX, (short) edgeY, 48, (short) edgeY}, {(short) edgeX, 46, 48, 46},
                        {48, 46, (short) edgeX, 46}, {48, (short) edgeY, (short) edgeX, (short) edgeY},
                        {(short) edgeX, (short) edgeY, 48, (short) edgeY}, {(short) edgeX, 46, 48, 46}, {0, 46, 0, 46},
                        {0, 0, 30, 30}, {0, (short) edgeY, 0, 0}, {0, 0, 150, 150}};
                fighter.skillFlags = new boolean[]{false};
                fighter.renderLayer = 4;
                return;
            }
        // Kind 92 shares kind 91's combat numbers but moves at Game.toFixed(7). Unlike kinds 90,
        // 91 and 93, it has no level-specific override.
        case 92:
            fighter.attack = 1588;
            fighter.critical = 1005;
            fighter.defense = 1376;
            fighter.hit = 2000;
            fighter.dodge = 158;
            fighter.regen = 100;
            fighter.bonusPower = 20;
            fighter.bonusAccuracy = 11;
            fighter.bonusEvasion = 3;
            // The same centre formula as kind 91. The charge timer is reset because it is shared
            // static state.
            BossAi.centerX = Game.screenWidth + 24 >> 1;
            BossAi.chargeTimer = 0;
            fighter.flying = true;
            fighter.setAnimation(Game.enemyAnimations[15]);
            fighter.maxHp = 14191;
            fighter.hp = fighter.maxHp;
            fighter.moveSpeed = Game.toFixed(7);
            fighter.verticalSpeed = Game.toFixed(7);
            fighter.boxWidth = 2;
            fighter.spriteHeight = 2;
            fighter.stunResist = 127;
            fighter.knockbackResist = 127;
            fighter.launchResist = 127;
            // Four rows of four shorts.
            fighter.bossMoves = new short[][]{{0, 0, 40, 40}, {48, 300, 0, 0}, {0, 0, 50, 50}, {30, 30, 100, 100}};
            fighter.skillFlags = new boolean[]{false};
            fighter.renderLayer = 4;
            return;
        // Kind 93 has hit 5000, the highest in this method, and resets the two beam counters in
        // BossAi.
        case 93:
            fighter.attack = 700;
            fighter.critical = 411;
            fighter.defense = 254;
            fighter.hit = 5000;
            fighter.dodge = 158;
            fighter.regen = 100;
            fighter.bonusPower = 20;
            fighter.bonusAccuracy = 11;
            fighter.bonusEvasion = 3;
            BossAi.beamTimer = 0;
            BossAi.beamStep = 0;
            fighter.flying = true;
            fighter.setAnimation(Game.enemyAnimations[16]);
            fighter.maxHp = 4838;
            // On level 40 this boss gets the 999999 max hp and 10000 defense override, before hp
            // is filled.
            if (Game.levelId == 40) {
                fighter.maxHp = 999999;
                fighter.defense = 10000;
            }
            fighter.hp = fighter.maxHp;
            fighter.moveSpeed = Game.toFixed(7);
            fighter.verticalSpeed = Game.toFixed(7);
            fighter.boxWidth = 2;
            fighter.spriteHeight = 2;
            fighter.stunResist = 127;
            fighter.knockbackResist = 127;
            fighter.launchResist = 127;
            fighter.bossMoves = new short[][]{{0, 0, 40, 40}, {0, 0, 0, 0}, {0, 0, 40, 40}, {0, 0, 0, 0}, {0, 0, 40, 40}};
            fighter.skillFlags = new boolean[]{false};
            fighter.renderLayer = 4;
            // This case ends with break rather than return. Nothing follows the switch, so the
            // effect is the same.
            break;
        // Kind 96 is the pet. Its look and movement depend on Game.petIndex, while its hp is
        // filled from whatever max hp the fighter already holds, except for pet 2.
        case 96:
            fighter.skillFlags = new boolean[]{false};
            switch (Game.petIndex) {
            case 0:
                fighter.setAnimation(Game.petImages[0]);
                // Pet 0 is placed Game.toFixed(30) to one side of the player according to the
                // player's direction, and Game.toFixed(10) above.
                if (Game.player.direction == 0) {
                    fighter.direction = 0;
                    fighter.posX -= Game.toFixed(30);
                } else {
                    fighter.direction = 2;
                    fighter.posX += Game.toFixed(30);
                }
                fighter.posY -= Game.toFixed(10);
                fighter.flying = true;
                fighter.setMode((byte) 0);
                fighter.moveSpeed = Game.toFixed(8);
                fighter.gravity = Game.gravity;
                fighter.verticalSpeed = 0;
                fighter.attackDistance = 65;
                fighter.hp = fighter.maxHp;
                fighter.boxWidth = 10;
                fighter.spriteHeight = 20;
                fighter.stunDuration = 15;
                return;
            // Pet 1 uses the ghost image, flies with zero gravity, and takes the player's
            // direction directly.
            case 1:
                fighter.setAnimation(Game.ghostImage);
                fighter.setMode((byte) 1);
                fighter.direction = Game.player.direction;
                fighter.flying = true;
                fighter.posY -= Game.toFixed(10);
                fighter.moveSpeed = Game.toFixed(5);
                fighter.verticalSpeed = Game.toFixed(5);
                // With gravity at 0, only moveSpeed and verticalSpeed move this pet, and both are
                // Game.toFixed(5).
                fighter.gravity = 0;
                fighter.attackDistance = 34;
                fighter.hp = fighter.maxHp;
                fighter.boxWidth = 11;
                fighter.spriteHeight = 11;
                fighter.stunDuration = 15;
                return;
            // Pet 2 walks, has its own max hp of 500 and hit of 4000, and has a single combo frame
            // row.
            case 2:
                fighter.direction = Game.player.direction;
                fighter.setAnimation(Game.petImages[1]);
                fighter.setMode((byte) 1);
                fighter.flying = false;
                fighter.moveSpeed = Game.toFixed(8);
                // This pet's gravity is Game.toFixed(2) less than Game.gravity.
                fighter.gravity = Game.gravity - Game.toFixed(2);
                fighter.verticalSpeed = 0;
                fighter.attackDistance = 30;
                fighter.posY -= Game.toFixed(3);
                fighter.reach = 12;
                fighter.hit = 4000;
                fighter.maxHp = 500;
                fighter.hp = fighter.maxHp;
                fighter.boxWidth = 10;
                fighter.spriteHeight = 23;
                // One combo row of four frame indices: 0, 3, 4 and 7.
                fighter.comboFrames = new byte[][]{{0, 3, 4, 7}};
                fighter.comboIndex = 0;
                fighter.stunDuration = 15;
                break;
            // Any other petIndex, including -1, sets nothing beyond the skillFlags assigned above.
            default:
                break;
            }
            return;
        // Kind 99 is the player. It faces direction 2, walks, and has its stats built from gear
        // and base stats by calculatePlayerStats.
        case 99:
            fighter.direction = 2;
            fighter.flying = false;
            fighter.setAnimation(Game.playerAnim);
            fighter.setMode((byte) 1);
            fighter.moveSpeed = Game.toFixed(8);
            fighter.gravity = Game.gravity;
            fighter.verticalSpeed = 0;
            fighter.attackDistance = 30;
            // calculatePlayerStats must run before the next two lines, because they copy its max
            // hp and max energy into the current values.
            calculatePlayerStats(fighter);
            // A freshly set up player starts at full hp and full energy. With no gear that is 1217
            // hp and 1 energy.
            fighter.hp = fighter.maxHp;
            fighter.energy = fighter.maxEnergy;
            fighter.boxWidth = 10;
            fighter.spriteHeight = 22;
            // Thirteen combo rows, the same count as the thirteen animation indices 0–12 assigned
            // below.
            fighter.comboFrames = new byte[][]{{0, 5, 6, 11}, {4, 15}, {3, 7}, {2, 6}, {3, 7}, {6, 15, 17, 20, 25, 34, 35},
                    {5, 11, 12, 15, 21, 29, 30}, {3, 7, 13, 14, 17, 23, 33, 34}, {3, 8, 11, 18, 23},
                    {4, 5, 23, 11, 17}, {25, 4, 18}, {8, 16, 23}, {6, 16, 5, 6}};
            // Animation slots are numbered 0–12 in a fixed order, from standing through to death.
            fighter.standAnim = 0;
            fighter.walkAnim = 1;
            fighter.jumpAnim = 2;
            fighter.fallAnim = 3;
            fighter.landAnim = 4;
            fighter.combo1Anim = 5;
            fighter.combo2Anim = 6;
            fighter.combo3Anim = 7;
            fighter.combo4Anim = 8;
            fighter.skillAnim = 9;
            fighter.hurtAnim = 10;
            fighter.dashAnim = 11;
            fighter.deathAnim = 12;
            fighter.stunDuration = 15;
            return;
        // Kinds with no case, such as 31 or 41–89, leave the fighter exactly as it was passed in.
        default:
            break;
        }
    }

    /**
     * Runs once when the class is loaded and sets the starting progression values that
     * calculatePlayerStats and other code read.
     */
    static 
    {
        // Starts chips at 10000 and money at 500.
        chips = 10000;
        money = 500;
        experience = 0;
        levelUpExperience = 100;
        level = 1;
        // With these bases and no gear, calculatePlayerStats gives total strength 40, vitality 16,
        // agility 10 and luck 1001.
        baseStrength = 39;
        baseVitality = 15;
        baseAgility = 9;
        // baseLuck is far larger than the other base stats. At 1000 it contributes 2000 to hit and
        // 500 to dodge before any gear.
        baseLuck = 1000;

        // A new array of 184 flags, all false.
        usedFlags = new boolean[184];
    } 
}
