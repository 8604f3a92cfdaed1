package app.backpress

import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import backevent.BackEventProcessor
import backevent.OnBackInvokedInput

class OnBackPressedDispatcher(
    val fallbackOnBackPressed: Runnable?,
) {

    /**
     * Created on first use by addCallback or registerOnBackInvokedDispatcher.
     */
    private val lazyImpl: Lazy<BackEventDispatcherOwner> = lazy {
        BackEventDispatcherOwner(this::onBackInvoked)
    }

    private fun onBackInvoked() {
        fallbackOnBackPressed?.run()
    }

    /**
     * Adds [onBackPressedCallback] for back invocations while the lifecycle of [owner] is not
     * destroyed. The newest registered handler is placed first, and the handler is
     * unregistered once the lifecycle is destroyed.
     *
     * @param onBackPressedCallback The callback to add
     */
    fun addCallback(
        owner: LifecycleOwner,
        onBackPressedCallback: OnBackPressedCallback,
    ) {
        val lifecycle: Lifecycle = owner.lifecycle
        // The cast requires a LifecycleRegistry; any other Lifecycle throws ClassCastException. A
        // destroyed owner registers nothing.
        if ((lifecycle as LifecycleRegistry).currentState == Lifecycle.State.DESTROYED) {
            return
        }

        val info = OnBackPressedCallbackInfo(
            owner = owner,
            callback = onBackPressedCallback,
        )
        val handler = OnBackPressedHandler(
            callback = onBackPressedCallback,
            info = info,
        )
        onBackPressedCallback.handlers += handler
        // Starts disabled. addObserver below replays lifecycle events up to the current state, so
        // an already started owner gets ON_START and enables the handler at once.
        handler.setEnabledRequested(enabled = false)
        getLazyImpl()
            .dispatcher
            .also { dispatcher ->
                if (dispatcher.handlers.add(handler)) {
                    val processor: BackEventProcessor = dispatcher.processor
                    if (handler.dispatcher != null) {
                        throw IllegalArgumentException(
                            "Handler '$handler' is already registered with a dispatcher"
                        )
                    }
                    // Adding at the front makes the newest registration take precedence over older
                    // ones.
                    processor.defaultHandlers.addFirst(handler)
                    handler.dispatcher = dispatcher
                    processor.refresh()
                }
            }

        val closeable = LifecycleCallbackCloseable(
            handler = handler,
            onBackPressedDispatcher = this,
            lifecycle = lifecycle,
        )
        lifecycle.addObserver(closeable)
        // Kept on the callback so the observer can be closed later.
        onBackPressedCallback.closeables += closeable
    }

    fun getLazyImpl(): BackEventDispatcherOwner {
        return lazyImpl.value
    }

    /**
     * Registers [invoker] as a source of back invocations, once at the default priority
     * and once at the overlay priority.
     *
     * @param invoker An instance of [OnBackInvokedDispatcher] to register
     */
    fun registerOnBackInvokedDispatcher(
        invoker: OnBackInvokedDispatcher,
    ) {
        // The same invoker is added twice, with 1 passed for the default-priority input and 0 for
        // the overlay-priority input.
        getLazyImpl().dispatcher.apply {
            addInput(
                OnBackInvokedInput(
                    invoker,
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                ),
                1,
            )
            addInput(
                OnBackInvokedInput(
                    invoker,
                    OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                ),
                0,
            )
        }
    }
}
