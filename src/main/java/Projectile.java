/**
 * Slot of the projectile pool Game.projectiles (100 slots, re-created by resetGame).
 */
public final class Projectile {
}
