/*
 * Robolectric tests for RecordingTask, a Runnable whose constructor arguments pick one of several
 * unrelated jobs. The jobs are: reacting to a recorder's video source state, rounding an audio
 * buffer size, player analytics and state updates, freeing an encoder input buffer, sending system
 * UI visibility to Dart, delivering an int callback, closing camera surfaces, and decoding a
 * song's first audio track. Each test builds the target, runs the task on the test thread and
 * asserts on the target's state. Only the player test drains the main looper to let queued work
 * run.
 */
package video.recorder

import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import audio.BufferedAudioStream
import common.HandlerWrapper
import common.StateTracker
import encoder.Encoder
import encoder.EncoderCallback
import executor.SerialExecutor
import impl.DeferrableSurface
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugin.platform.SystemUiVisibilityListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import playback.BaseRenderer
import playback.PlayerInternal
import plugin.PlayerController
import session.PigeonWebViewClient
import song.SongLoader
import systemchannels.PlatformChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CompletableFuture
import java.util.concurrent.FutureTask

@RunWith(RobolectricTestRunner::class)
class RecordingTaskTest {
    private val recorder = Recorder(SerialExecutor()).apply { videoEncoder = Encoder("VideoEncoder") }

    @Test
    fun sourceInactiveResetsNowOrLater() {
        // The retry task holds an unfinished future. Source state 3 cancels both, clears
        // retrySetupTask and drops the video encoder at once, because no surface or recording is
        // active.
        val retry = SetupVideoTask().apply { future = CompletableFuture<Any>() }
        val pending = retry.future
        recorder.retrySetupTask = retry
        recorder.videoSourceState = 1
        RecordingTask(recorder, 3, 0).run()
        assertTrue(retry.cancelled && pending.isCancelled)
        assertNull(recorder.retrySetupTask)
        assertNull(recorder.videoEncoder)

        val rec = Recording(null, false)
        recorder.videoSourceState = 1
        recorder.activeSurface = "surface"
        recorder.inProgressRecording = rec
        // With an active surface and a recording in progress, the reset is only flagged
        // (needsReset), and the recording gets error 4.
        RecordingTask(recorder, 3, 0).run()
        assertTrue(recorder.needsReset)
        assertEquals(4, rec.error)
    }

    @Test
    fun sourceNonStreamingStopsEncoderOnce() {
        // A source timeout future is set before the runs. Across states 2, 1, 2 the encoder
        // records one sourceStopped call in all.
        recorder.sourceTimeoutFuture = FutureTask<Any> { null }
        RecordingTask(recorder, 2, 0).run()
        RecordingTask(recorder, 1, 0).run()
        RecordingTask(recorder, 2, 0).run()
        assertEquals(listOf("sourceStopped"), recorder.videoEncoder.calls)
    }

    @Test
    fun bufferSizeRoundsDownToWholeFrames() {
        val stream = BufferedAudioStream(4)
        // Kind 1 rounds the requested size down to whole frames of 4 bytes: 1003 / 4 is 250
        // frames, giving 1000.
        RecordingTask(stream, 1003, 1).run()
        assertEquals(1000, stream.bufferSize)
    }

    @Test
    fun playerAnalyticsAndUpdates() {
        val internal = PlayerInternal().apply {
            renderers = arrayOf(PlayerInternal.RendererHolder(BaseRenderer(1)))
            stateTracker = StateTracker(HandlerWrapper(Handler(Looper.getMainLooper())), 0)
        }
        // With the boolean kind, the player sends exactly one analytics event: 1033 with a
        // ListenerEvent of type 12.
        RecordingTask(internal, 0, true).run()
        val sent = internal.analyticsCollector.sent.single()
        assertEquals(1033, sent[1])
        assertEquals(12, (sent[2] as analytics.ListenerEvent).type)

        val tracker = internal.stateTracker
        val controller = PlayerController(PlayerController.Player(internal))
        // Kind 4 sets the tracker value to 9 at once but posts the update to the tracker's
        // handler, so one update stays pending.
        RecordingTask(controller, 9, 4).run()
        assertEquals(9, tracker.value)
        assertEquals(1, tracker.pendingUpdates)
        // Idling the main looper runs the posted update, which applies a ValueUpdate carrying 9.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, tracker.pendingUpdates)
        assertEquals(9, (tracker.applied.single() as updates.ValueUpdate).value)

        val other = HandlerThread("player").apply { start() }
        internal.stateTracker = StateTracker(HandlerWrapper(Handler(other.looper)), 0)
        // When the tracker's handler is on a different looper from the calling thread, kind 4
        // throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { RecordingTask(controller, 9, 4).run() }
        other.quit()
    }

    @Test
    fun freedInputIndexWhileRunning() {
        val encoder = recorder.videoEncoder
        val callback = EncoderCallback(encoder)
        // Kind 3 keeps an index only while the encoder is in state 2 and the callback is not
        // reset. Index 5 (earlier state) and index 8 (reset) are dropped; index 7 is queued and
        // triggers one processInputBuffers.
        RecordingTask(callback, 5, 3).run()
        encoder.state = 2
        RecordingTask(callback, 7, 3).run()
        callback.reset = true
        RecordingTask(callback, 8, 3).run()
        assertEquals(listOf(7), encoder.freeInputBufferIndices.toList())
        assertEquals(listOf("processInputBuffers"), encoder.calls)
        callback.reset = false
        encoder.state = 10
        // In state 10, freeing an index throws IllegalStateException instead of being ignored.
        assertThrows(IllegalStateException::class.java) { RecordingTask(callback, 9, 3).run() }
    }

    @Test
    fun systemUiChangeGoesToDart() {
        val dart = DartExecutor()
        val listener = SystemUiVisibilityListener(PlatformPlugin(PlatformChannel(dart)))
        // Kind 6 turns the flags into a SystemChrome.systemUIChange call: 0 sends [true] and 4
        // sends [false].
        RecordingTask(listener, 0, 6).run()
        RecordingTask(listener, 4, 6).run()
        val calls = dart.sent.map { (it[1] as MethodCall).method to (it[1] as MethodCall).arguments }
        assertEquals(listOf(true, false).map { "SystemChrome.systemUIChange" to listOf(it) }, calls)
    }

    @Test
    fun intCallbackAndCameraError() {
        var got = 0
        // Kind 7 hands the value straight to the IntCallback.
        RecordingTask(impl.IntCallback { got = it }, 6, 7).run()
        assertEquals(6, got)

        val open = PigeonWebViewClient().apply { this.open = true; deferrableSurfaces = listOf(DeferrableSurface()) }
        val closed = PigeonWebViewClient().apply { deferrableSurfaces = listOf(DeferrableSurface()) }
        // Kind 8 with value 4 closes nothing. With 5 it closes the deferrable surfaces of open
        // clients only, leaving closed clients' surfaces open.
        RecordingTask(linkedSetOf(open, closed), 4, 8).run()
        assertFalse(open.deferrableSurfaces[0].closed)
        RecordingTask(linkedSetOf(open, closed), 5, 8).run()
        assertTrue(open.deferrableSurfaces[0].closed)
        assertFalse(closed.deferrableSurfaces[0].closed)
    }

    @Test
    fun decodesFirstAudioTrack() {
        // A pass-through decoder for audio/test, so the decoded PCM equals the track's bytes.
        ShadowMediaCodec.addDecoder("audio/test", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        // Eight 48 kHz stereo frames; left and right of frame i average to 10 * i.
        val pcm = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder())
        for (i in 0 until 8) pcm.putShort((10 * i - 5).toShort()).putShort((10 * i + 5).toShort())
        val audio = MediaFormat.createAudioFormat("audio/test", 48000, 2).apply { setLong(MediaFormat.KEY_DURATION, 1_000_000) }
        val video = MediaFormat.createVideoFormat("video/avc", 16, 16)
        // song.m4a has a video track before its audio track, so the loader has to pick the first
        // audio track. clip.mp4 has video only.
        for ((path, format) in listOf("/song.m4a" to video, "/song.m4a" to audio, "/clip.mp4" to video)) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, if (format == audio) pcm.array() else ByteArray(0))
        }
        SongLoader.currentToken = 3
        RecordingTask("/song.m4a", 3, 5).run()
        // The buffer is sized from the 48 kHz rate and the 1,000,000 µs duration: 48000 × 1 s
        // gives 48,000 samples, of which sampleCount are filled.
        assertEquals(48000, SongLoader.samples.size)
        // The frame averages are 0, 10, …, 70. Only every second one is kept, giving these four
        // samples.
        assertEquals(listOf<Short>(0, 20, 40, 60), SongLoader.samples.take(SongLoader.sampleCount))
        assertTrue(SongLoader.decodeDone)
        assertNull(SongLoader.errorMessage)

        RecordingTask("/clip.mp4", 3, 5).run()
        // A file with no audio track sets a user-facing error message rather than samples.
        assertTrue(SongLoader.errorMessage.startsWith("This song could not be opened"))
    }
}
