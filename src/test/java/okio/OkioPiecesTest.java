/*
 * Checks two okio helpers: Base64 encoding and decoding, and the exception SocketAsyncTimeout
 * builds when it times out.
 */
package okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class OkioPiecesTest {
    @Test
    public void base64RoundTrip() {
        byte[] data = "hello, world?>".getBytes(StandardCharsets.UTF_8);
        String encoded = Base64.encodeBase64(data, null, 1, null);
        // The 14 bytes make four full 3-byte groups plus 2 left over, so 16 + 4 = 20 characters,
        // with one '=' of padding.
        assertEquals("aGVsbG8sIHdvcmxkPz4=", encoded);
        assertArrayEquals(data, Base64.decodeBase64ToArray(encoded));
        // Input without its padding decodes to the same bytes.
        assertArrayEquals(data, Base64.decodeBase64ToArray("aGVsbG8sIHdvcmxkPz4"));
        // A character outside the alphabet makes decoding return null rather than throw.
        assertNull(Base64.decodeBase64ToArray("a#b"));
    }

    @Test
    public void socketTimeoutBuildsTimeoutException() {
        IOException cause = new IOException("cause");
        // An unconnected Socket is enough to build the exception.
        IOException timeout = new SocketAsyncTimeout(new Socket()).newTimeoutException(cause);
        assertEquals(SocketTimeoutException.class, timeout.getClass());
        assertEquals("timeout", timeout.getMessage());
        assertSame(cause, timeout.getCause());
    }
}
