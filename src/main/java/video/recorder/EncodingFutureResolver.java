/*
 * Hooks a recording's encoder completion into a CallbackToFutureAdapter future. The adapter calls
 * attachCompleter once, and the callbacks built here keep the completer so they can finish the
 * future later. With taskType 0 only the video encoder gets a callback. Any other value wires the
 * audio path, where one CompletionHandler around the completer is shared by an audio source
 * listener and the audio encoder callback.
 */
package video.recorder;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import audio.AudioSource;

import audiocallback.AudioEncoderCallback;

import completion.CompletionHandler;

import encoder.Encoder;

import executor.SerialExecutor;

import listeners.AudioSourceListener;

import registration.CallbackRegistration;

import videocallback.VideoEncoderCallback;

public final class EncodingFutureResolver implements CallbackToFutureAdapter.Resolver {

	public final int taskType;
	public final Recorder recorder;
	public final Recording recording;

	public EncodingFutureResolver(Recorder recorder, Recording recording, int taskType) {
		this.taskType = taskType;
		this.recorder = recorder;
		this.recording = recording;
	}

	@Override
	public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
		switch (taskType) {
			case 0: {
				Encoder videoCodec = recorder.videoEncoder;
				VideoEncoderCallback callback = new VideoEncoderCallback(22, recorder, completer, recording, false);
				SerialExecutor executor = recorder.serialExecutor;
				// Callback and executor are written together under the encoder's lock, so a reader
				// holding the same lock sees a matching pair.
				synchronized (videoCodec.lock) {
					videoCodec.callback = callback;
					videoCodec.callbackExecutor = executor;
				}
				// The returned string is the adapter's debug label for the future.
				return "videoEncodingFuture";
			}

			default:
				CompletionHandler completionHandler = new CompletionHandler(4, this.recorder, completer);
				AudioSource audioSource = recorder.audioSource;
				SerialExecutor executor = recorder.serialExecutor;
				AudioSourceListener listener = new AudioSourceListener(15, this.recorder, completionHandler);
				// The listener is registered by a task run on the audio source's own executor, not
				// inline on this thread.
				audioSource.executor.execute(new CallbackRegistration(audioSource, executor, listener, 23));

				Encoder audioCodec = recorder.audioEncoder;
				AudioEncoderCallback callback = new AudioEncoderCallback(10, this.recorder, completer, completionHandler, this.recording);
				synchronized (audioCodec.lock) {
					audioCodec.callback = callback;
					audioCodec.callbackExecutor = executor;
				}
				return "audioEncodingFuture";
		}
	}

}
