/*
 * Drains an InputStream into a UTF-8 string through an in-memory buffer, logging any read error
 * and carrying on.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * Reads a whole stream into text.
 */
public class StreamUtils {
    /**
     * The stream's text as UTF-8, read to its end and closed; on a read error, what came before it.
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            // The loop stops at the end of the stream, when read returns -1. Bytes read before an
            // IOException are kept and decoded.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            Logger.error(e.toString());
        }
        // Invalid UTF-8 sequences become replacement characters instead of raising errors.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
