/*
 * Tests TaggedAdapter, one class whose integer tag decides how it behaves. The tags cover overlay
 * settings builders, future callbacks that answer a reply or release a resource, a login sink for
 * a MethodChannel, a state holder that feeds a collector, a delegate helper, a future completer, a
 * crypto engine factory and a surface cleanup hook. Each test builds adapters with a tag and a
 * wrapped object. It then checks the result through the wrapped object, the adapter's delegate or
 * the replies recorded by a fake.
 */
package app.adapter

import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CloseableHandle
import camera.OperationCanceledException
import camera.SurfaceSession
import com.facebook.AccessToken
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import crypto.CryptoEngineWrapper
import datastore.Data
import datastore.Final
import datastore.ReadException
import datastore.UnInitialized
import delegation.DelegateHelper
import dynamic.PendingOperation
import flow.DataCollector
import futures.FutureChain
import io.flutter.plugin.common.MethodChannel
import overlay.GroundOverlaySettings
import overlay.OverlayImage
import overlay.TileOverlaySettings
import overlay.TileSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

class TaggedAdapterTest {
    /**
     * Returns the exception's message so asserts can compare the exact text the adapter throws.
     */
    private fun msg(e: Throwable) = e.message

    @Test
    fun groundOverlaySettings() {
        // Under tag 22 the delegate is a GroundOverlaySettings whose defaults are visible, not
        // clickable, fully opaque and anchored at the centre.
        val a = TaggedAdapter(22)
        val s = a.delegate as GroundOverlaySettings
        assertTrue(s.visible && !s.clickable && s.transparency == 0f && s.anchorU == 0.5f && s.anchorV == 0.5f)
        a.setVisible(false); a.setTransparency(1f); a.setAnchor(0.1f, 0.9f); a.setClickable(true); a.setZIndex(3f)
        val image = OverlayImage(); a.setImage(image)
        // A value just above 1 is rejected, while the earlier 1f is kept, as the next assert
        // shows, so 1 is an inclusive upper bound.
        assertThrows(IllegalArgumentException::class.java) { a.setTransparency(1.01f) }
        assertTrue(!s.visible && s.clickable && s.transparency == 1f && s.anchorU == 0.1f && s.anchorV == 0.9f && s.zIndex == 3f)
        assertSame(image, s.image)
        // Bearing is folded into [0, 360): -30 becomes 330, and 725 becomes 725 - 720 = 5.
        a.setBearing(-30f); assertEquals(330f, s.bearing)
        a.setBearing(725f); assertEquals(5f, s.bearing)
        val here = LatLng(1.0, 2.0)
        a.setPosition(here, 10f, 20f); assertEquals(20f, s.height)
        // A null height is stored as -1 rather than keeping the earlier 20.
        a.setPosition(here, 10f, null)
        assertTrue(s.location === here && s.width == 10f && s.height == -1f)
        assertEquals("Width must be non-negative", msg(assertThrows(IllegalArgumentException::class.java) { a.setPosition(here, -1f, null) }))
        val bounds = LatLngBounds(LatLng(0.0, 0.0), here)
        // The two ways of placing the overlay exclude each other: after setPosition, bounds are
        // refused with a message naming the stored location, and the fresh adapter b checks the
        // reverse order.
        assertEquals("Position has already been set using position: $here",
            msg(assertThrows(IllegalStateException::class.java) { a.setPositionFromBounds(bounds) }))
        val b = TaggedAdapter(22)
        b.setPositionFromBounds(bounds)
        assertSame(bounds, (b.delegate as GroundOverlaySettings).bounds)
        assertEquals("Position has already been set using positionFromBounds",
            msg(assertThrows(IllegalStateException::class.java) { b.setPosition(here, 1f, 1f) }))
    }

    @Test
    fun tileOverlaySettings() {
        // Tag 23 applies the same kind of setters to a TileOverlaySettings, and here transparency
        // below 0 is what gets rejected.
        val a = TaggedAdapter(23)
        val s = a.delegate as TileOverlaySettings
        val tiles = object : TileSource {}
        a.setFadeIn(false); a.setTransparency(0.5f); a.setVisible(false); a.setZIndex(2f); a.setTileProvider(tiles)
        assertTrue(!s.fadeIn && s.transparency == 0.5f && !s.visible && s.zIndex == 2f)
        assertSame(tiles, s.tileProvider)
        assertThrows(IllegalArgumentException::class.java) { a.setTransparency(-0.1f) }
    }

    @Test
    fun futureCallbacksAnswerByKind() {
        val replies = mutableListOf<Any?>()
        val reply = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?> { replies += it }
        // On success, tag 6 replies null whatever the value, tag 7 passes the value through, and
        // tag 8 widens an Int to Long, so 5 arrives as 5L.
        TaggedAdapter(reply, 6).onSuccess("ignored")
        TaggedAdapter(reply, 7).onSuccess("v")
        TaggedAdapter(reply, 8).onSuccess(5)
        // A cancellation is answered as a plain null reply under tags 7, 8 and 6. Any other
        // failure under tag 7 becomes a list of simple class name, message and null details.
        TaggedAdapter(reply, 7).onFailure(OperationCanceledException("gone"))
        TaggedAdapter(reply, 8).onFailure(OperationCanceledException("gone"))
        TaggedAdapter(reply, 6).onFailure(OperationCanceledException("gone"))
        TaggedAdapter(reply, 7).onFailure(IllegalStateException("boom"))
        assertEquals(listOf(listOf(null), listOf("v"), listOf(5L), listOf(null), listOf(null),
            listOf("OperationCanceledException", "gone", null), listOf("IllegalStateException", "boom", null)), replies)

        val handle = CloseableHandle()
        // Tag 3 leaves the handle open on success and closes it only on failure.
        TaggedAdapter(handle, 3).onSuccess(null); assertFalse(handle.closed)
        TaggedAdapter(handle, 3).onFailure(RuntimeException()); assertTrue(handle.closed)
        var runs = 0
        // Tag 4 runs its task on failure and not on success, so the two adapters together give one
        // run.
        TaggedAdapter(runners.PendingTask { runs++ }, 4).onFailure(RuntimeException())
        TaggedAdapter(runners.PendingTask { runs++ }, 4).onSuccess(null)
        assertEquals(1, runs)
    }

    @Test
    fun loginStatusAnswersTheChannel() {
        val answers = mutableListOf<List<Any?>>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answers += listOf(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += listOf(errorCode, errorMessage) }
            override fun notImplemented() {}
        }
        // Tag 9 answers the channel for each login outcome: a token becomes a map of token and
        // userId, an error becomes FAILED with its message, and onFailure becomes CANCELLED with
        // fixed text.
        val a = TaggedAdapter(result, 9)
        a.onCompleted(AccessToken("tok", "u1"))
        a.onError(Exception("network down"))
        a.onFailure()
        assertEquals(listOf(listOf(mapOf("token" to "tok", "userId" to "u1")), listOf("FAILED", "network down"),
            listOf("CANCELLED", "User has cancelled login with facebook")), answers)
    }

    @Test
    fun stateReplacesByRuleAndFlowsToCollector() {
        val a = TaggedAdapter(14)
        // A new tag 14 adapter starts from the UnInitialized singleton.
        assertSame(UnInitialized.instance, a.currentState())
        val seen = mutableListOf<Any?>()
        val collector = object : DataCollector<Any?> { override suspend fun emit(value: Any?) { seen += value } }
        val collect: suspend () -> Unit = { a.collect(collector) }
        // With an empty context the coroutine runs on this thread until it first suspends, so the
        // collector has already recorded the initial state before any update.
        collect.startCoroutine(Continuation(EmptyCoroutineContext) {})
        val f = Final<Any?>(RuntimeException()); val d1 = Data("a", 1); val d2 = Data("c", 2)
        val r = ReadException<Any?>(RuntimeException(), 3); val d9 = Data("d", 9)
        // Data("b", 1) has the same version as d1 and is neither stored nor emitted, while d2 with
        // version 2 replaces d1.
        a.updateState(d1); a.updateState(Data("b", 1)); a.updateState(d2)
        // A read error gives way to the next state; a closed store takes nothing more.
        a.updateState(r); a.updateState(d9); a.updateState(f); a.updateState(Data("e", 10))
        // Data("e", 10) arrives after Final, so f stays current and the collector never sees the
        // later state.
        assertSame(f, a.currentState())
        assertEquals(listOf(UnInitialized.instance, d1, d2, r, d9, f), seen)
    }

    @Test
    fun delegatesCompletersEnginesAndSurfaces() {
        val helper = DelegateHelper()
        var runs = 0
        helper.pendingOperations += PendingOperation { runs++ }
        helper.pendingOperations += PendingOperation { runs++ }
        // Tag 10 runs the helper's pending operations when the delegate is created and stores that
        // delegate on the helper.
        val a = TaggedAdapter(helper, 10)
        val lifecycle = object : delegates.LifecycleDelegate {}
        // The second call adds no runs: runs is 2 for two operations, and the list is empty after
        // the first call.
        a.onDelegateCreated(lifecycle); a.onDelegateCreated(lifecycle)
        assertTrue(runs == 2 && helper.pendingOperations.isEmpty() && helper.lifecycleDelegate === lifecycle)
        assertNull(helper.savedState)

        val chain = FutureChain<Any?>()
        // Tag 11 hands the completer to the FutureChain. A second getFuture through the same
        // adapter fails with the message below and keeps the first completer.
        val c = TaggedAdapter(chain, 11)
        CallbackToFutureAdapter.getFuture(c)
        val first = chain.completer
        assertEquals("The result can only set once!", msg(assertThrows(IllegalStateException::class.java) { CallbackToFutureAdapter.getFuture(c) }))
        assertSame(first, chain.completer)

        // Tag 12 asks the wrapped CryptoEngineWrapper for an engine by algorithm name, and an
        // unknown name raises NoSuchAlgorithmException.
        val e = TaggedAdapter(CryptoEngineWrapper(MessageDigest::class.java), 12)
        assertEquals("SHA-256", (e.getEngine("SHA-256") as MessageDigest).algorithm)
        assertThrows(NoSuchAlgorithmException::class.java) { e.getEngine("NO-SUCH") }

        val session = SurfaceSession()
        // The session holds this future's completer, so the tag 13 cleanup releases the session
        // and completes done.
        val done = CallbackToFutureAdapter.getFuture<Any?> { session.completer = it; "session" }
        TaggedAdapter(session, 13).onSurfaceCleanup()
        assertTrue(session.released && done.isDone)
    }
}
