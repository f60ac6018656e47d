/**
 * Slot of the visual effect pool Game.effects (100 slots, re-created on every level reset).
 */
public final class Effect {
}
