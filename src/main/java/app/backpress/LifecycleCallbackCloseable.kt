package app.backpress

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps the handler enabled only between ON_START and ON_STOP, and unregisters it on ON_DESTROY.
 */
class LifecycleCallbackCloseable(
    val handler: OnBackPressedHandler,
    onBackPressedDispatcher: OnBackPressedDispatcher,
    val lifecycle: Lifecycle,
) : LifecycleEventObserver,
    AutoCloseable {

    // Unregisters the handler and drops it and this closeable from the callback, so nothing
    // holds the owner afterwards.
    override fun close() {
        lifecycle.removeObserver(this)
        handler.unregister()
        handler.callback.handlers.remove(handler)
        handler.callback.closeables.remove(this)
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        if (event == Lifecycle.Event.ON_START) {
            handler.setEnabledRequested(enabled = true)
        } else if (event == Lifecycle.Event.ON_STOP) {
            handler.setEnabledRequested(enabled = false)
        }
        // The observer closes itself here, so close() is not needed once the lifecycle is
        // destroyed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            close()
        }
    }
}
