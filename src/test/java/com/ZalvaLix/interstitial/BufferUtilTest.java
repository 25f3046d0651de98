/*
 * Checks that the BufferUtil helpers move a ByteBuffer's position and limit the way ByteBuffer's
 * own methods do.
 */
package com.ZalvaLix.interstitial;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

public class BufferUtilTest {
    @Test
    public void helpersMoveLimitAndPosition() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        BufferUtil.setPosition(buffer, 5);
        // Flipping sets the limit to the old position, 5, and the position to 0.
        BufferUtil.flipBuffer(buffer);
        assertEquals(0, buffer.position());
        assertEquals(5, buffer.limit());
        BufferUtil.setLimit(buffer, 3);
        BufferUtil.setPosition(buffer, 2);
        assertEquals(3, buffer.limit());
        assertEquals(2, buffer.position());
        // Clearing restores position 0 and sets the limit back to the capacity of 8.
        BufferUtil.clearBuffer(buffer);
        assertEquals(0, buffer.position());
        assertEquals(8, buffer.limit());
    }
}
