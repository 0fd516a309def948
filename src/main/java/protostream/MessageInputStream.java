package protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rpc.ByteTransferable;
import rpc.MessageSource;

/**
 * An input stream that works in both ways. You can read from this stream like a normal
 * {@link InputStream} object or you can unwrap this stream (using {@link #requireMessage()})
 * and use the underlying proto message stored in this stream.
 */
final class MessageInputStream extends InputStream implements MessageSource, ByteTransferable {

    /**
     * The parser is kept only to be handed out by getParser, and this class never parses with it.
     */
    private final Parser<?> parser;

    private ByteArrayInputStream byteStream;

    private MessageLite message;

    MessageInputStream(MessageLite message, Parser<?> parser) {
        this.message = message;
        this.parser = parser;
    }

    @Override
    public int drainTo(OutputStream out) throws IOException {
        int written;
        if (message != null) {
            // Invariant: message != null implies byteStream == null
            written = message.getSerializedSize();
            message.writeTo(out);
            message = null;
        } else if (byteStream != null) {
            written = (int) ProtoStreamUtils.copy(byteStream, out);
            byteStream = null;
        } else {
            written = 0;
        }
        return written;
    }

    @Override
    public int available() {
        if (message != null) {
            // Before any read this is the full serialized size, for example 10 for a 10-byte
            // message.
            return message.getSerializedSize();
        } else if (byteStream != null) {
            return byteStream.available();
        } else {
            return 0;
        }
    }

    /**
     * Unwraps this stream returning the underlying message proto. Throws an
     * {@link IllegalStateException} once the message has been consumed by reading or draining.
     */
    MessageLite requireMessage() {
        MessageLite m = this.message;
        if (m == null) {
            throw new IllegalStateException("message not available");
        }
        return m;
    }

    @Override
    public int read() {
        if (message != null) {
            // A single-byte read serializes the whole message once, and after this requireMessage
            // throws.
            byteStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        if (byteStream != null) {
            return byteStream.read();
        }
        return -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (message != null) {
            int size = message.getSerializedSize();
            if (size == 0) {
                // even if len == 0
                message = null;
                byteStream = null;
                // EOF
                return -1;
            } else if (len >= size) {
                // This writes straight into the caller's buffer with no intermediate copy, and
                // checkNoSpaceLeft confirms exactly size bytes were written. With size 10 and len
                // 16, it returns 10 and the next call returns -1.
                CodedOutputStream output = CodedOutputStream.newInstance(b, off, size);
                message.writeTo(output);
                output.flush();
                output.checkNoSpaceLeft();
                message = null;
                byteStream = null;
                return size;
            } else {
                // even if len == 0
                // Allocate a ByteArrayInputStream only when the given buffer does not fit the
                // message as bytes
                byteStream = new ByteArrayInputStream(message.toByteArray());
                message = null;
            }
        }
        if (byteStream != null) {
            // With size 10 and len 4, this returns 4 and leaves 6 bytes for later reads.
            return byteStream.read(b, off, len);
        }
        // EOF
        return -1;
    }

    Parser<?> getParser() {
        return parser;
    }
}
