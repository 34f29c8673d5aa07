// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.entity;

import net.minecraft.world.entity.Entity;

/** One piece of a multipart entity. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    protected PartEntity(T parent) {
        super(parent.getType(), parent.level());
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }
}
