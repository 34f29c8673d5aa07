// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.sounds;

/** Vanilla sounds. */
public final class SoundEvents {
    private SoundEvents() {
    }

    /**
     * These sounds are bare objects with no id, unlike Minecraft's, which each name a registered
     * sound.
     */
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent();
    public static final SoundEvent BEACON_POWER_SELECT = new SoundEvent();
    public static final SoundEvent CHAIN_BREAK = new SoundEvent();
    public static final SoundEvent CHAIN_PLACE = new SoundEvent();
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent();
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent();
    public static final SoundEvent LEASH_KNOT_BREAK = new SoundEvent();
    public static final SoundEvent LEASH_KNOT_PLACE = new SoundEvent();
    public static final SoundEvent TOTEM_USE = new SoundEvent();
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent();
    public static final SoundEvent ELYTRA_FLYING = new SoundEvent();
    public static final SoundEvent ITEM_PICKUP = new SoundEvent();
}
