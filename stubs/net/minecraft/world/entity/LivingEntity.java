// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** An entity with health, a last attacker and a brain. */
public abstract class LivingEntity extends Entity {
    private float health;
    public int deathTime;
    private LivingEntity lastHurtByMob;
    private final Brain<?> brain;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = getMaxHealth();
        brain = makeBrain();
    }

    protected Brain<?> makeBrain() {
        return new Brain<>();
    }

    public Brain<?> getBrain() {
        return brain;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return getType().getMaxHealth();
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public boolean canBeSeenAsEnemy() {
        return isAlive() && !isSpectator();
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    /** NeoForge's hook: the damage event may cancel the hit; at no health the entity dies and is removed. */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()
                || NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        setHealth(health - amount);
        if (health <= 0) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            discard();
        }
        return true;
    }

    @Override
    public void tick() {
        // A mob left at no health lies dying for a second before it goes.
        if (health <= 0 && ++deathTime >= 20) discard();
        super.tick();
    }
}
