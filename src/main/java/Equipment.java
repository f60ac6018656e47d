/**
 * Stats of an equippable item (weapons, armour, pets). ItemTable.initEquipment fills them from the id.
 */
public final class Equipment {
    public int id;
    public int enhanceLevel;
    public int enhanceExp;
    public int enhanceBonus;
    public int grade;
    public int strength;
    public int vitality;
    public int agility;
    public int luck;
    public int energy;
    /** fixed point (>> 7 for display) */
    public int speed;
    public int critical;
    public int hit;
    public int dodge;
    public int hp;
    public int defense;
    public int durability;
    public int baseDurability;
    public int rangeX;
    public int rangeY;
    public int stun;
    public int knockback;
    public int launch;
    public int stunResist;
    public int knockbackResist;
    public int launchResist;
    public int minAttack;
    public int maxAttack;
    public int attack;
    public int tier;
    /** extra attribute shown in a weapon's text; none of the items has one */
    public int extraAttribute;

    public Equipment(int id) {
        this.id = id;
        // initEquipment reads id, so id is assigned before the call; every stat field comes from
        // that call.
        ItemTable.initEquipment(this);
    }
}
