/*
 * Static stream helpers: copy moves an input stream's remaining bytes to an output stream through
 * an 8 KB buffer and leaves both streams open.
 */
package protostream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ProtoStreamUtils {
    private ProtoStreamUtils() {
    }

    /**
     * Copies the rest of in to out; returns the number of bytes copied.
     */
    static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            // The total is a long, so a copy of more than 2,147,483,647 bytes is still counted
            // correctly.
            total += n;
        }
        return total;
    }
}
