/*
 * A named thread that starts itself from the constructor and runs its own Looper. run prepares the
 * looper on the new thread, creates a Handler bound to it, and then loops. Each message given to
 * that handler calls onMessageReceived, and the message contents are not read.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {

    /**
     * volatile because run writes it on the new thread while other threads read it through
     * getHandler. It is null until run has created it.
     */
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String name) {
        setName(name);
        // start is called from the constructor, so run may begin before a subclass constructor has
        // finished.
        start();
    }

    public Handler getHandler() {
        return handler;
    }

    // Called for every message the handler receives; subclasses override it.
    public void onMessageReceived() {

    }

    @Override
    public void run() {
        Looper.prepare();
        // The no-argument Handler binds to the looper just prepared on this thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onMessageReceived();
            }
        };
        // Released once the handler exists.
        readyLatch.countDown();
        Looper.loop();
    }
}
