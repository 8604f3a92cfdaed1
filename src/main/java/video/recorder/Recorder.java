package video.recorder;

import audio.AudioSource;

import camera.CameraInfo;
import camera.SurfaceRequest;

import encoder.Encoder;

import executor.SerialExecutor;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * The video recorder's state as its tasks read and change it. Fields are guarded by lock where the
 * tasks take it; the rest is touched only on the serial executor.
 */
public final class Recorder {

	public enum State { CONFIGURING, PENDING_RECORDING, PENDING_PAUSED, IDLE, RECORDING, PAUSED, RESETTING, ERROR }

	/** The states in which a recording waits for the encoders. */
	public static final Set<State> PENDING_STATES = EnumSet.of(State.PENDING_RECORDING, State.PENDING_PAUSED);

	public final Object lock = new Object();
	public final SerialExecutor serialExecutor;
	public State state = State.CONFIGURING;
	/** 1 active streaming, 2 active but not streaming, 3 inactive. */
	public int videoSourceState = 3;

	public Encoder videoEncoder;
	public Encoder audioEncoder;
	public AudioSource audioSource;
	public boolean audioEnabled;

	public Recording pendingRecording;
	public Recording activeRecording;
	public Recording inProgressRecording;
	public boolean needsReset;
	public boolean stopping;
	/** A pause asked for before the video encoder existed. */
	public boolean pendingPause;

	public SurfaceRequest surfaceRequest;
	public Object timebase;
	public Object activeSurface;
	public SetupVideoTask retrySetupTask;
	public Future<?> sourceTimeoutFuture;
	public CameraInfo cameraInfo;

	public long recordedBytes;

	public Recorder(SerialExecutor serialExecutor) {
		this.serialExecutor = serialExecutor;
	}

	public boolean isAudioEnabled() {
		return audioEnabled && audioEncoder != null;
	}

	public RecordingStats getRecordingStats() {
		return new RecordingStats(recordedBytes);
	}

	/** Leaves a pending state for IDLE, where the recorder waits between recordings. */
	public void updateNonPendingState() {
		if (PENDING_STATES.contains(state)) state = State.IDLE;
	}

	/** Moves the pending recording to active; a paused pending recording becomes paused. */
	public Recording makePendingRecordingActive(State from) {
		Recording recording = pendingRecording;
		pendingRecording = null;
		activeRecording = recording;
		state = from == State.PENDING_PAUSED ? State.PAUSED : State.RECORDING;
		return recording;
	}

	public void startRecording(Recording recording, boolean paused) {
		inProgressRecording = recording;
		videoEncoder.start();
		if (isAudioEnabled()) audioEncoder.start();
		if (paused || pendingPause) {
			pendingPause = false;
			videoEncoder.pause();
			if (isAudioEnabled()) audioEncoder.pause();
		}
	}

	public void finalizeRecording(Recording recording) {
		if (recording != inProgressRecording) return;
		recording.finalized = true;
		inProgressRecording = null;
		activeRecording = null;
		stopping = false;
		state = needsReset ? State.RESETTING : State.IDLE;
	}

	public void failPendingRecording(Recording recording, int error) {
		recording.error = error;
		recording.finalized = true;
	}

	/** Stops the recording with an error; it is finalized once the encoders have stopped. */
	public void onRecordingError(Recording recording, int error, Throwable cause) {
		recording.error = error;
		stopping = true;
		if (videoEncoder != null) videoEncoder.stop();
		if (isAudioEnabled()) audioEncoder.stop();
	}

	/** Makes a video encoder for the request's surface; the first attempt also keeps the request. */
	public void setupVideo(SurfaceRequest request, Object timebase, boolean firstAttempt) {
		if (firstAttempt) {
			surfaceRequest = request;
			this.timebase = timebase;
		}
		videoEncoder = new Encoder("VideoEncoder");
		activeSurface = request.surface;
	}

	/** Drops the encoders and the surface; an error reset ends in ERROR, any other in CONFIGURING. */
	public void reset(boolean error) {
		if (videoEncoder != null) videoEncoder.release();
		if (audioEncoder != null) audioEncoder.release();
		videoEncoder = null;
		audioEncoder = null;
		activeSurface = null;
		needsReset = false;
		state = error ? State.ERROR : State.CONFIGURING;
	}

	public static void notifyEncoderSourceStopped(Encoder encoder) {
		encoder.signalSourceStopped();
	}
}
