package rpc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream that can write all it still holds to an output stream in one call.
 */
public interface ByteTransferable {
    /**
     * Returns the number of bytes written.
     */
    int drainTo(OutputStream out) throws IOException;
}
