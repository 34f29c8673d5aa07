// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** The warden: anger per entity, and it goes after the one it is angriest at once that reaches 80. */
public class Warden extends Mob implements Enemy {
    private static final int ANGRY = 80;
    private final Map<Entity, Integer> anger = new HashMap<>();

    public Warden(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected Brain<?> makeBrain() {
        return new Brain<>(MemoryModuleType.ATTACK_TARGET);
    }

    public void increaseAngerAt(Entity e, int amount, boolean playSound) {
        anger.merge(e, amount, Integer::sum);
    }

    public void clearAnger(Entity e) {
        anger.remove(e);
    }

    @Override
    public void tick() {
        anger.keySet().removeIf(e -> !e.isAlive());
        anger.entrySet().stream()
                .filter(en -> en.getValue() >= ANGRY && en.getKey() instanceof LivingEntity)
                .max(Map.Entry.comparingByValue())
                .ifPresent(en -> {
                    if (getTarget() != en.getKey()) setTarget((LivingEntity) en.getKey());
                });
        super.tick();
    }
}
