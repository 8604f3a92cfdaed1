/*
 * Runs OnBackPressedDispatcher under Robolectric with the platform OnBackInvokedCallback path
 * turned on. Back events therefore enter through the top callback that the dispatcher registers on
 * the activity's window. Callbacks are tied to a LifecycleOwner: they receive back events only
 * while started, with the newest enabled one first. They are removed on destroy or when their
 * closeable is closed. When no callback takes an event, the fallback lambda counts it, and
 * registering with the window works whether it happens before or after callbacks are added.
 */
package app.backpress

import android.app.Activity
import android.window.OnBackAnimationCallback
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnBackPressedDispatcherTest {
    /**
     * The lifecycle moves only when move is called, so each test decides when the owner starts,
     * stops or is destroyed.
     */
    private class Owner : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
        fun move(event: Event) = lifecycle.handleLifecycleEvent(event)
    }

    /**
     * Created enabled, it records each dispatch so tests can check which callback got back or
     * cancel, and in what order.
     */
    private class Callback : OnBackPressedCallback(true) {
        val calls = ArrayList<String>()
        override fun handleOnBackPressed() { calls += "pressed" }
        override fun onBackCancelled() { calls += "cancelled" }
    }

    // The app opts in to OnBackInvokedCallback, as its manifest would on API 33+.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { applicationInfo.setEnableOnBackInvokedCallback(true) }
    /**
     * Counts back events that no enabled callback took.
     */
    private var fallbacks = 0
    private val dispatcher = OnBackPressedDispatcher { fallbacks++ }

    // What the platform calls on back: the top callback on the activity's window.
    private fun platform() =
        activity.window.decorView.viewRootImpl.onBackInvokedDispatcher.topCallback as OnBackAnimationCallback

    /**
     * Hooks the dispatcher into the activity's window, after which platform() returns the
     * dispatcher's callback.
     */
    private fun register() = dispatcher.registerOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)

    private fun started() = Owner().apply { move(Event.ON_START) }

    @Test
    fun backGoesToNewestEnabledCallbackElseFallback() {
        register()
        val owner = started()
        val older = Callback()
        val newer = Callback()
        dispatcher.addCallback(owner, older)
        dispatcher.addCallback(owner, newer)
        // The callback added last gets the event and the older one gets nothing.
        platform().onBackInvoked()
        assertEquals(listOf("pressed"), newer.calls)
        assertEquals(0, older.calls.size)
        newer.setEnabled(false)
        platform().onBackInvoked()
        assertEquals(listOf("pressed"), older.calls)
        older.setEnabled(false)
        // With both callbacks disabled, the third event reaches the fallback and neither call list
        // grows.
        platform().onBackInvoked()
        assertEquals(listOf("pressed"), newer.calls)
        assertEquals(1, fallbacks)
    }

    @Test
    fun callbackEnabledOnlyWhileStartedAndDroppedOnDestroy() {
        register()
        val owner = Owner()
        val callback = Callback()
        dispatcher.addCallback(owner, callback)
        // The owner has not started yet, so this event falls back. The event after ON_STOP falls
        // back too, which gives the count of 2.
        platform().onBackInvoked()
        owner.move(Event.ON_START)
        platform().onBackInvoked()
        owner.move(Event.ON_STOP)
        platform().onBackInvoked()
        assertEquals(listOf("pressed"), callback.calls)
        assertEquals(2, fallbacks)
        owner.move(Event.ON_DESTROY)
        // Destroy empties the dispatcher's handler list and the callback's own handler and
        // closeable lists.
        val handlers = dispatcher.getLazyImpl().dispatcher.handlers
        assertTrue(handlers.isEmpty())
        assertTrue(callback.handlers.isEmpty() && callback.closeables.isEmpty())
        // Adding to a destroyed owner registers nothing, so handlers stays empty.
        dispatcher.addCallback(owner, Callback())
        assertTrue(handlers.isEmpty())
    }

    @Test
    fun closingBeforeDestroyUnregistersTheHandler() {
        register()
        val callback = Callback()
        dispatcher.addCallback(started(), callback)
        // Closing the callback's closeable unregisters it at once, without waiting for a lifecycle
        // event.
        callback.closeables.first().close()
        platform().onBackInvoked()
        assertEquals(0, callback.calls.size)
        assertEquals(1, fallbacks)
        assertTrue(dispatcher.getLazyImpl().dispatcher.handlers.isEmpty() && callback.handlers.isEmpty())
    }

    @Test
    fun removingActiveHandlerMidGestureCancelsIt() {
        register()
        val owner = started()
        val callback = Callback()
        dispatcher.addCallback(owner, callback)
        platform().onBackStarted(android.window.BackEvent(1f, 2f, 0f, android.window.BackEvent.EDGE_LEFT))
        // Destroying the owner while a gesture is in progress sends onBackCancelled instead of a
        // press, and the later invoke falls back.
        owner.move(Event.ON_DESTROY)
        assertEquals(listOf("cancelled"), callback.calls)
        platform().onBackInvoked()
        assertEquals(1, fallbacks)
    }

    @Test
    fun platformInvocationReachesCallbackAddedBeforeRegistering() {
        val callback = Callback()
        dispatcher.addCallback(started(), callback)
        // Registering after the callback was added still routes the platform's invoke to it.
        register()
        platform().onBackInvoked()
        assertEquals(listOf("pressed"), callback.calls)
    }
}
