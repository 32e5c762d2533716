package okio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;

final class b0_2 extends AsyncTimeout {
    private final Socket a;

    public b0_2(final Socket socket) {
        Intrinsics.checkNotNullParameter(socket, "socket");
        this.a = socket;
    }

    @Override
    protected IOException newTimeoutException(final IOException cause) {
        // Callers get a SocketTimeoutException, with the original cause chained when there is one.
        final SocketTimeoutException ste = new SocketTimeoutException("timeout");
        if (cause != null) {
            ste.initCause(cause);
        }
        return ste;
    }

    @Override
    protected void timedOut() {
        try {
            // Closing the socket makes reads and writes blocked on it fail, which ends the
            // timed-out operation.
            a.close();
        } catch (final Exception e) {
            Logger.getLogger("okio.Okio").log(Level.WARNING, "Failed to close timed out socket " + a, e);
        } catch (final AssertionError e) {
            // An AssertionError that passes the isAndroidGetsocknameError check is logged like an exception; any other
            // is rethrown.
            if (Okio.isAndroidGetsocknameError(e)) {
                Logger.getLogger("okio.Okio").log(Level.WARNING, "Failed to close timed out socket " + a, e);
            } else {
                throw e;
            }
        }
    }

}
