// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A creative inventory tab: a title and the items it lists. */
public class CreativeModeTab {
    private final Component title;
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> items = new ArrayList<>();

    private CreativeModeTab(Builder b) {
        title = b.title;
        generator = b.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    /** Host internal: the items listed, once built. */
    public List<ItemStack> getDisplayItems() {
        return items;
    }

    /** Host internal: lists the tab's own items again; the build event may add more after. */
    public void buildContents() {
        items.clear();
        // Duplicates are kept here; Minecraft throws when a tab lists the same stack twice.
        generator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
    }

    /** What a tab's item list may depend on. */
    public record ItemDisplayParameters() {
    }

    /** Where a tab's items are listed. */
    public interface Output {
        void accept(Item item);
    }

    /** Lists a tab's items. */
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    /** Builds a tab. */
    public static class Builder {
        private Component title = Component.literal("");
        private DisplayItemsGenerator generator = (params, output) -> { };

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        /** The icon only shows in the game's inventory screen, which the stand-in has not. */
        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
