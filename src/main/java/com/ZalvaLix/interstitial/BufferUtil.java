/*
 * Static helpers that pass limit, clear, flip and position calls to a java.nio.Buffer, each made
 * through the Buffer type and returning nothing to the caller.
 */
package com.ZalvaLix.interstitial;

import java.nio.Buffer;

@ElementDefaults
@com.app.annotations.PlatformDependent
public final class BufferUtil {
    public static void setLimit(Buffer buffer, int limit) {
        buffer.limit(limit);
    }

    public static void clearBuffer(Buffer buffer) {
        buffer.clear();
    }
    public static void flipBuffer(Buffer buffer) {
        buffer.flip();
    }
    public static void setPosition(Buffer buffer, int pos) {
        buffer.position(pos);
    }
}
