// Stands for the back-event library's input that feeds a platform OnBackInvokedDispatcher into a processor.
package backevent

import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedDispatcher
import app.backpress.BackEvent

class OnBackInvokedInput(
    private val invoker: OnBackInvokedDispatcher,
    private val platformPriority: Int,
) {
    var processor: BackEventProcessor? = null
    private var registered = false

    private val callback = object : OnBackAnimationCallback {
        override fun onBackStarted(event: android.window.BackEvent) {
            processor?.onBackStarted(event.toBackEvent())
        }

        override fun onBackProgressed(event: android.window.BackEvent) {
            processor?.onBackProgressed(event.toBackEvent())
        }

        override fun onBackCancelled() {
            processor?.onBackCancelled()
        }

        override fun onBackInvoked() {
            processor?.onBackInvoked()
        }
    }

    private fun android.window.BackEvent.toBackEvent() = BackEvent(touchX, touchY, progress, swipeEdge)

    fun setRegistered(on: Boolean) {
        if (on == registered) return
        registered = on
        if (on) {
            invoker.registerOnBackInvokedCallback(platformPriority, callback)
        } else {
            invoker.unregisterOnBackInvokedCallback(callback)
        }
    }
}
