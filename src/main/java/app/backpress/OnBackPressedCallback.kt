/*
 * Base class for back-press callbacks: subclasses implement handleOnBackPressed and may override
 * the gesture hooks. Each addCallback adds one handler and one closeable here, and setEnabled
 * passes the callback's enabled state on to every handler.
 */
package app.backpress

import java.util.concurrent.CopyOnWriteArrayList

abstract class OnBackPressedCallback(
    enabled: Boolean,
) {
    val handlers: ArrayList<OnBackPressedHandler> = ArrayList()
    /**
     * close() removes its own entry from this list; iterating a copy-on-write list walks a
     * snapshot, so closing while iterating raises no ConcurrentModificationException.
     */
    public val closeables: CopyOnWriteArrayList<AutoCloseable> = CopyOnWriteArrayList()

    @JvmField
    var enabled: Boolean = enabled

    /**
     * Called when an in-progress back event is cancelled.
     */
    public open fun onBackCancelled() {}

    public abstract fun handleOnBackPressed()

    public open fun onBackStarted(
        backEvent: BackEvent,
    ) {

    }

    public open fun onBackProgressed(
        backEvent: BackEvent,
    ) {

    }

    /**
     * A handler is enabled only if both its request and this flag are true, and a processor is
     * refreshed only when a handler's state flips.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        for (handler: OnBackPressedHandler in handlers) {
            val enabled: Boolean = handler.enabledRequested && enabled
            if (handler.enabled == enabled) {
                continue
            }
            handler.enabled = enabled
            handler.dispatcher?.processor?.refresh()
        }
    }
}
