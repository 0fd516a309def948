/*
 * available declares a checked IOException, so every caller must handle a failure to read the
 * count.
 */
package rpc;

import java.io.IOException;

/**
 * A stream that knows how many bytes it still holds.
 */
public interface MessageSource {
    int available() throws IOException;
}
