// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/** A mob's memories: only the registered ones can hold a value. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public Brain(MemoryModuleType<?>... registered) {
        for (MemoryModuleType<?> type : registered) memories.put(type, Optional.empty());
    }

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> m = memories.get(type);
        return m != null && (status == MemoryStatus.REGISTERED || m.isPresent() == (status == MemoryStatus.VALUE_PRESENT));
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // An unregistered memory gives an empty Optional here, where Minecraft's Brain throws
        // IllegalStateException.
        return (Optional<U>) memories.getOrDefault(type, Optional.empty());
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        if (memories.containsKey(type)) memories.put(type, Optional.empty());
    }
}
