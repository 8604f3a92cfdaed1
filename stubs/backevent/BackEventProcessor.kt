// Stands for the back-event library's processor: the handler lists, the gesture in progress and the back path.
package backevent

import app.backpress.BackEvent
import app.backpress.OnBackPressedHandler

class BackEventProcessor(
    private val fallback: () -> Unit,
) {
    // Newest first in each list; overlay handlers go before default ones.
    val overlayHandlers: ArrayDeque<OnBackPressedHandler> = ArrayDeque()
    val defaultHandlers: ArrayDeque<OnBackPressedHandler> = ArrayDeque()
    val inputs: MutableList<Pair<OnBackInvokedInput, Int>> = ArrayList()

    // The handler of the gesture in progress; activeState is -1 while one is in progress, else 0.
    var activeHandler: OnBackPressedHandler? = null
    var activeState: Int = 0
    var activeEvent: BackEvent? = null

    private var enabledHandler: OnBackPressedHandler? = null

    /** Settles which handler a back press goes to, and which inputs the platform should call. */
    fun refresh() {
        val overlay = overlayHandlers.firstOrNull { it.enabled }
        enabledHandler = overlay ?: defaultHandlers.firstOrNull { it.enabled }
        // The overlay input sits above the default one only while an overlay handler is enabled;
        // the default input also carries the fallback, so it stays.
        for ((input, priority) in inputs) {
            input.setRegistered(priority != 0 || overlay != null)
        }
    }

    fun onBackStarted(event: BackEvent) {
        val handler = enabledHandler ?: return
        activeHandler = handler
        activeState = -1
        activeEvent = event
        handler.callback.onBackStarted(event)
    }

    fun onBackProgressed(event: BackEvent) {
        val handler = activeHandler ?: return
        activeEvent = event
        handler.callback.onBackProgressed(event)
    }

    fun onBackCancelled() {
        val handler = activeHandler ?: return
        clearActive()
        handler.callback.onBackCancelled()
    }

    fun onBackInvoked() {
        val handler = activeHandler ?: enabledHandler
        clearActive()
        if (handler != null) handler.callback.handleOnBackPressed() else fallback()
    }

    private fun clearActive() {
        activeHandler = null
        activeState = 0
        activeEvent = null
    }
}
