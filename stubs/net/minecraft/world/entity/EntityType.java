// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity, with the game's published size, max health and walking speed. */
public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", "Zombie", Zombie::new, 0.6F, 1.95F, 20, 0.23, false);
    public static final EntityType<WitherBoss> WITHER = register("wither", "Wither", WitherBoss::new, 0.9F, 3.5F, 300, 0.6, true);
    public static final EntityType<EnderDragon> ENDER_DRAGON =
            register("ender_dragon", "Ender Dragon", EnderDragon::new, 16F, 8F, 200, 0.7, true);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN =
            register("elder_guardian", "Elder Guardian", ElderGuardian::new, 1.9975F, 1.9975F, 80, 0.3, false);
    public static final EntityType<Warden> WARDEN = register("warden", "Warden", Warden::new, 0.9F, 2.9F, 500, 0.3, false);
    public static final EntityType<ArmorStand> ARMOR_STAND =
            register("armor_stand", "Armor Stand", ArmorStand::new, 0.5F, 1.975F, 20, 0, false);
    public static final EntityType<Wolf> WOLF = register("wolf", "Wolf", Wolf::new, 0.6F, 0.85F, 8, 0.3, false);
    public static final EntityType<Pig> PIG = register("pig", "Pig", Pig::new, 0.9F, 0.9F, 10, 0.25, false);
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY =
            register("item_display", "Item Display", Display.ItemDisplay::new, 0F, 0F, 0, 0, true);
    public static final EntityType<ItemEntity> ITEM = register("item", "Item", ItemEntity::new, 0.25F, 0.25F, 0, 0, false);
    public static final EntityType<Player> PLAYER = register("player", "Player", null, 0.6F, 1.8F, 20, 0.1, false);

    private final EntityFactory<T> factory;
    private final String name;
    private final float width;
    private final float height;
    /**
     * Minecraft's EntityType holds no max health, speed or flying flag; mobs get health and speed
     * from their attributes there.
     */
    private final float maxHealth;
    private final double speed;
    private final boolean flying;
    private Holder.Reference<EntityType<?>> holder;

    private EntityType(EntityFactory<T> factory, String name, float width, float height, float maxHealth, double speed,
                       boolean flying) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.speed = speed;
        this.flying = flying;
    }

    private static <T extends Entity> EntityType<T> register(String id, String name, EntityFactory<T> factory,
                                                             float width, float height, float maxHealth,
                                                             double speed, boolean flying) {
        EntityType<T> type = new EntityType<>(factory, name, width, height, maxHealth, speed, flying);
        ResourceLocation loc = ResourceLocation.parse(id);
        type.holder = new Holder.Reference<>(new ResourceKey<>(ResourceLocation.parse("entity_type"), loc));
        return BuiltInRegistries.ENTITY_TYPE.register(loc, type);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return tag.contains(holder.key().location());
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    /** Host internal: a new entity of this type, not yet in the level. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates the entity a saved tag names by its {@code id}, loads the tag into it and hands it on. */
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnReason reason,
                                             Function<Entity, Entity> onLoaded) {
        // The spawn reason is ignored by create, and unlike Minecraft, entities listed under
        // Passengers are not loaded or mounted.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(ResourceLocation.parse(tag.getString("id")));
        Entity e = type == null ? null : type.create(level, reason);
        if (e == null) return null;
        e.load(tag);
        return onLoaded.apply(e);
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return this == PLAYER ? 1.62F : height * 0.85F;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public double getSpeed() {
        return speed;
    }

    public boolean isFlying() {
        return flying;
    }

    /** Makes an entity of a type. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
