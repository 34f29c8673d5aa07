// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A component that can be styled. A translated one resolves its key when read. */
public class MutableComponent implements Component {
    private final String text;
    private final boolean translate;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString() {
        return translate ? Language.getOrDefault(text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }
}
