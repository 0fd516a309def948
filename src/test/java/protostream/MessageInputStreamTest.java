/*
 * Checks that MessageInputStream serves a protobuf message as its serialized bytes, once.
 * available() counts what is left, drainTo and read empty the stream, and requireMessage then
 * throws IllegalStateException.
 */
package protostream;

import com.google.protobuf.StringValue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

public class MessageInputStreamTest {
    private final StringValue message = StringValue.of("lotto 6/52");
    private final byte[] bytes = message.toByteArray();

    @Test
    public void drainsTheMessageOnce() throws Exception {
        MessageInputStream stream = new MessageInputStream(message, StringValue.parser());
        assertSame(StringValue.parser(), stream.getParser());
        assertEquals(bytes.length, stream.available());
        // Before draining, requireMessage gives back the very instance passed in.
        assertSame(message, stream.requireMessage());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(bytes.length, stream.drainTo(out));
        assertArrayEquals(bytes, out.toByteArray());
        assertEquals(0, stream.available());
        assertEquals(-1, stream.read());
        try {
            stream.requireMessage();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void readsInPartsOrWhole() throws Exception {
        MessageInputStream parts = new MessageInputStream(message, StringValue.parser());
        byte[] buffer = new byte[bytes.length];
        // The message serializes to 12 bytes (a tag byte, a length byte and ten characters), so a
        // read of 4 leaves 8, which the second read takes exactly.
        assertEquals(4, parts.read(buffer, 0, 4));
        assertEquals(bytes.length - 4, parts.available());
        assertEquals(bytes.length - 4, parts.read(buffer, 4, bytes.length - 4));
        assertArrayEquals(bytes, buffer);
        assertEquals(-1, parts.read(buffer, 0, 1));

        MessageInputStream whole = new MessageInputStream(message, StringValue.parser());
        byte[] big = new byte[bytes.length + 6];
        // Asking for 16 bytes at offset 2 of the 18-byte buffer returns only the 12 there are,
        // written from index 2 on.
        assertEquals(bytes.length, whole.read(big, 2, big.length - 2));
        assertArrayEquals(bytes, Arrays.copyOfRange(big, 2, 2 + bytes.length));
        assertEquals(-1, whole.read(big, 0, big.length));
    }
}
