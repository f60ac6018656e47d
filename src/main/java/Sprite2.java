/**
 * Shared movement and kind state for sprites, plus a squared distance computed on coordinates
 * shifted right by three.
 */
public abstract class Sprite2 extends Entity {
    public int velocityX;
    public int velocityY;
    public short kind;
    public byte phase;
    public int counter = 0;

    public static int distanceSquared( int x, int y, Sprite2 sprite ) {
        int dx = x - sprite.posX >> 3;
        int dy = y - sprite.posY >> 3;
        return dx * dx + dy * dy;
    }
}
