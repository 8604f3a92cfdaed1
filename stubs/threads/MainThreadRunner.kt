// Stand-in for the arch task executor's main-thread runner: runs at once on the main thread, else posts there.
package threads

import android.os.Handler
import android.os.Looper

object MainThreadRunner {
    fun runOnMain(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }
}
