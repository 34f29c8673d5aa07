// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A byte buffer written and read in order: var-ints, UTF-8 strings, big-endian doubles and floats. */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writeAt;
    private int readAt;

    private void put(int b) {
        if (writeAt == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeAt++] = (byte) b;
    }

    private int get() {
        if (readAt >= writeAt) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readAt++] & 0xFF;
    }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            put((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    /**
     * Reads continuation bytes with no limit on how many, unlike Minecraft's reader, which rejects
     * a var-int longer than five bytes.
     */
    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            int b = get();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /**
     * Writes a string of any length, unlike Minecraft's writeUtf, which throws when the string is
     * over its default maximum length.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) get();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeLong(long v) {
        for (int i = 56; i >= 0; i -= 8) put((int) (v >>> i));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = (v << 8) | get();
        return v;
    }

    public FriendlyByteBuf writeDouble(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public FriendlyByteBuf writeFloat(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    private FriendlyByteBuf writeInt(int v) {
        for (int i = 24; i >= 0; i -= 8) put(v >>> i);
        return this;
    }

    private int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | get();
        return v;
    }
}
