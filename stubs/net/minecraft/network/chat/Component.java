// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network.chat;

/** A chat text: literal or translated. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }
}
