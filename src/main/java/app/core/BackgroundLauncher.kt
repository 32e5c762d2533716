/*
 * Runs suspend work on the Default or IO dispatcher and returns its Job.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object BackgroundLauncher {
    fun launchDefault(work: suspend () -> Unit): Job {
        // No scope is kept, so the returned Job is the only handle for cancelling this work.
        return CoroutineScope(Dispatchers.Default).launch { work() }
    }

    fun launchIo(work: suspend () -> Unit): Job {
        return CoroutineScope(Dispatchers.IO).launch { work() }
    }
}
