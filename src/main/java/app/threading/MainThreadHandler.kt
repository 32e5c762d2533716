/*
 * Builds a main-thread coroutine dispatcher backed by an asynchronous Handler, whose messages are
 * not held back by sync barriers. createHandler picks the platform factory on API 28 and later. On
 * older releases it tries a reflective hidden constructor, and it falls back to a plain Handler.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {
    /**
     * This is null if building the handler throws, so callers must cope with a missing dispatcher.
     */
    @JvmField val mainHandler: HandlerDispatcher? = try {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    } catch (t: Throwable) {
        null
    }

    @Volatile private var choreographer: Choreographer? = null

    @Suppress("DEPRECATION")
    @JvmStatic
    fun createHandler(looper: Looper, useAsync: Boolean): Handler {
        return if (useAsync) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                // The factory is static, so it is invoked with a null receiver.
                method.invoke(null, looper) as Handler
            } else {
                // Only NoSuchMethodException falls back here; other reflection failures propagate
                // to the caller.
                try {
                    val ctor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                    )
                    ctor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }
}
