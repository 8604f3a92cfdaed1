/*
 * Robolectric tests for the recorder's task objects. Each test builds them around a Recorder whose
 * encoders, executor and recordings the test inspects afterwards. EncodingFutureResolver picks the
 * video or audio encoder by index and wires a completer into that encoder's callback. FinalizeTask
 * pauses or finalizes only the recording in progress. PendingRecordingTask promotes, holds back or
 * fails the pending recording depending on the video source state. JUnit makes a new test-class
 * instance per test, so every test starts from a fresh recorder.
 */
package video.recorder

import androidx.concurrent.futures.CallbackToFutureAdapter
import audio.AudioSource
import audiocallback.AudioEncoderCallback
import camera.CameraInfo
import camera.SurfaceRequest
import encoder.Encoder
import executor.SerialExecutor
import listeners.AudioSourceListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import video.recorder.Recorder.State
import videocallback.VideoEncoderCallback

@RunWith(RobolectricTestRunner::class)
class RecorderTasksTest {
    /**
     * Every test starts with only a video encoder. Tests that need audio add the audio encoder and
     * source themselves.
     */
    private val recorder = Recorder(SerialExecutor()).apply { videoEncoder = Encoder("VideoEncoder") }
    private val rec = Recording(OutputOptions("clip.mp4"), false)

    @Test
    fun resolverWiresVideoOrAudioEncoder() {
        val completer = CallbackToFutureAdapter.Completer<Any>()
        // Index 0 picks the video path. The resolver returns that future's label and installs a
        // VideoEncoderCallback that holds this same completer.
        assertEquals("videoEncodingFuture", EncodingFutureResolver(recorder, rec, 0).attachCompleter(completer))
        val video = recorder.videoEncoder.callback as VideoEncoderCallback
        assertSame(completer, video.completer)
        // The encoder's callbacks are set to run on the recorder's own serial executor.
        assertSame(recorder.serialExecutor, recorder.videoEncoder.callbackExecutor)

        val queued = ArrayList<Runnable>()
        // This source's executor only queues what it is given, so the test decides when the posted
        // registration runs.
        recorder.audioSource = AudioSource { queued += it }
        recorder.audioEncoder = Encoder("AudioEncoder")
        // Index 1 picks the audio path, reusing the same completer object.
        assertEquals("audioEncodingFuture", EncodingFutureResolver(recorder, rec, 1).attachCompleter(completer))
        val audio = recorder.audioEncoder.callback as AudioEncoderCallback
        assertSame(recorder.serialExecutor, recorder.audioEncoder.callbackExecutor)
        // The listener is registered only when the source's own executor runs the registration.
        assertNull(recorder.audioSource.listener)
        // single() also proves that exactly one runnable was posted. Running it registers a
        // listener that shares the audio encoder callback's completion object.
        queued.single().run()
        assertSame(audio.completion, (recorder.audioSource.listener as AudioSourceListener).completion)
        assertSame(recorder.serialExecutor, recorder.audioSource.listenerExecutor)
    }

    /**
     * FinalizeTask with index 1 pauses and with index 0 finalizes, and it acts only on the
     * recording that is currently in progress.
     */
    @Test
    fun finalizeOrPauseInProgressOnly() {
        recorder.audioEncoder = Encoder("AudioEncoder")
        recorder.audioEnabled = true
        recorder.inProgressRecording = rec
        recorder.recordedBytes = 42
        // With audio enabled, index 1 pauses both encoders and emits one PauseEvent. The event
        // carries the output options and recordedBytes (42) as its stats.
        FinalizeTask(recorder, rec, 1).run()
        assertEquals(listOf("pause"), recorder.audioEncoder.calls)
        assertEquals(listOf("pause"), recorder.videoEncoder.calls)
        val event = rec.events.single() as PauseEvent
        assertSame(rec.outputOptions, event.outputOptions)
        assertEquals(42L, event.stats.bytes)

        // A recording that is not the in-progress one is ignored: it adds no encoder call and no
        // event.
        FinalizeTask(recorder, Recording(null, false), 1).run()
        recorder.stopping = true
        // While stopping is set, even the in-progress recording is not paused again, so the video
        // encoder keeps its single pause call.
        FinalizeTask(recorder, rec, 1).run()
        assertEquals(1, recorder.videoEncoder.calls.size)

        recorder.stopping = false
        // With no video encoder the pause is put off. pendingPause is set and no second PauseEvent
        // is added.
        recorder.videoEncoder = null
        FinalizeTask(recorder, rec, 1).run()
        assertTrue(recorder.pendingPause)
        assertEquals(1, rec.events.size)

        // Index 0 finalizes rec and clears inProgressRecording.
        FinalizeTask(recorder, rec, 0).run()
        assertTrue(rec.finalized)
        assertNull(recorder.inProgressRecording)
    }

    /**
     * With source state 1 and index 0, the pending recording becomes the in-progress one and the
     * video encoder starts. From PENDING_PAUSED the encoder is also paused right away.
     */
    @Test
    fun pendingStartsPausedByState() {
        for ((state, calls) in listOf(State.PENDING_RECORDING to listOf("start"), State.PENDING_PAUSED to listOf("start", "pause"))) {
            // A fresh recorder for each state keeps the two encoder call lists apart.
            val pendingRecorder = Recorder(SerialExecutor()).apply {
                videoEncoder = Encoder("VideoEncoder"); pendingRecording = rec; this.state = state; videoSourceState = 1
            }
            PendingRecordingTask(pendingRecorder, 0).run()
            assertSame(rec, pendingRecorder.inProgressRecording)
            assertEquals(calls, pendingRecorder.videoEncoder.calls)
        }
    }

    @Test
    fun pendingWaitsOrFailsOnInactiveSource() {
        recorder.pendingRecording = rec
        recorder.state = State.PENDING_RECORDING
        recorder.videoSourceState = 1
        // While another recording is active, the pending one stays pending and the encoder is not
        // started.
        recorder.activeRecording = Recording(null, false)
        PendingRecordingTask(recorder, 0).run()
        assertSame(rec, recorder.pendingRecording)
        assertTrue(recorder.videoEncoder.calls.isEmpty())

        // Source state 3 fails the pending recording with error 4, drops it and returns the
        // recorder to IDLE.
        recorder.videoSourceState = 3
        PendingRecordingTask(recorder, 0).run()
        assertEquals(4, rec.error)
        assertNull(recorder.pendingRecording)
        assertEquals(State.IDLE, recorder.state)
    }

    @Test
    fun retryNeedsTheSurfaceRequest() {
        // Index 1 requires a surface request. Without one it throws AssertionError; with one, the
        // request's surface becomes the active surface.
        assertThrows(AssertionError::class.java) { PendingRecordingTask(recorder, 1).run() }
        recorder.surfaceRequest = SurfaceRequest("surface")
        PendingRecordingTask(recorder, 1).run()
        assertEquals("surface", recorder.activeSurface)
    }

    @Test
    fun callbackKeepsTheLatestCameraInfo() {
        val callback = RecorderCallback(recorder)
        callback.onInfoUpdate(CameraInfo("0"))
        val latest = CameraInfo("1")
        // Each onInfoUpdate overwrites the recorder's camera info, so the last update wins.
        callback.onInfoUpdate(latest)
        assertSame(latest, recorder.cameraInfo)
    }
}
