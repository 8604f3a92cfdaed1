/*
 * Links one callback to a dispatcher and keeps its enabled flag as enabledRequested combined with
 * the callback's own flag. Lifecycle events and OnBackPressedCallback.setEnabled both recompute
 * that flag and refresh the processor only on a change. unregister detaches the handler from the
 * dispatcher, cancelling an active gesture first.
 */
package app.backpress

import backevent.BackEventDispatcher
import backevent.BackEventProcessor

class OnBackPressedHandler(
    val callback: OnBackPressedCallback,
    val info: OnBackPressedCallbackInfo,
) {

    val listeners: List<Any?> = emptyList()
    val children: List<Any?> = emptyList()

    /**
     * Stays null until addCallback registers the handler, and is cleared again by unregister.
     */
    var dispatcher: BackEventDispatcher? = null

    @JvmField
    var enabledRequested: Boolean = true
    @JvmField
    var enabled: Boolean = callback.enabled

    fun setEnabledRequested(enabled: Boolean) {
        enabledRequested = enabled
        // Example: with the callback disabled, requesting true still gives false, so no refresh
        // happens.
        val enabled: Boolean = enabled && callback.enabled
        if (this.enabled == enabled) {
            return
        }
        this.enabled = enabled
        this.dispatcher?.processor?.refresh()
    }

    fun unregister() {
        dispatcher?.let { dispatcher ->
            if (!dispatcher.handlers.remove(this)) {
                // If the dispatcher no longer holds this handler, nothing else is reset.
                return
            }
            val processor: BackEventProcessor = dispatcher.processor
            // Reset the processor's state when the active handler is removed
            if (this == processor.activeHandler) {
                // onBackCancelled runs only when activeState is -1.
                if (processor.activeState == -1) {
                    callback.onBackCancelled()
                }
                processor.activeHandler = null
                processor.activeState = 0
                processor.activeEvent = null
            }
            processor.overlayHandlers.remove(this)
            processor.defaultHandlers.remove(this)
            this.dispatcher = null
            processor.refresh()
        }
    }
}
