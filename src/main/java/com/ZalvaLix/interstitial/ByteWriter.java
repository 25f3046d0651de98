/*
 * Declares a chainable byte sink whose write and put methods each return a ByteWriter, so calls
 * can be strung together; how bytes, chars, strings, buffers and primitives are encoded, and in
 * what byte order, is left to implementations.
 */
package com.ZalvaLix.interstitial;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

@ElementDefaults
@com.app.annotations.Unstable
@com.app.contracts.NotForMocking
public interface ByteWriter {
    ByteWriter writeByte(byte b);

    ByteWriter writeByteRange(byte[] b, int off, int len);

    ByteWriter writeBuffer(ByteBuffer buffer);

    ByteWriter writeBytes(byte[] buf);

    ByteWriter writeString(CharSequence s, Charset charset);

    ByteWriter writeChar(char v);

    ByteWriter writeCharSequence(CharSequence s);

    ByteWriter putBoolean(boolean v);

    ByteWriter putDouble(double v);

    ByteWriter putFloat(float v);

    ByteWriter putShort(short v);

    ByteWriter putInt(int v);

    ByteWriter putLong(long v);
}
