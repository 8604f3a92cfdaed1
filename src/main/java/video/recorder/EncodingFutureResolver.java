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

/**
 * Type 0 attaches the video encoder callback; any other type wires the audio source and the audio
 * encoder. The returned string labels the future.
 */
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
				Recorder recorder = this.recorder;
				Encoder videoCodec = recorder.videoEncoder;
				VideoEncoderCallback task = new VideoEncoderCallback(22, recorder, completer, recording, false);
				SerialExecutor executor = recorder.serialExecutor;
				// The callback and its executor are set together under the encoder lock, so they
				// change as a pair.
				synchronized (videoCodec.lock) {
					videoCodec.callback = task;
					videoCodec.callbackExecutor = executor;
				}
				return "videoEncodingFuture";
			}

			default:
				Recorder recorder = this.recorder;
				CompletionHandler cb = new CompletionHandler(4, this.recorder, completer);
				AudioSource bufferProvider = recorder.audioSource;
				SerialExecutor executor = recorder.serialExecutor;
				AudioSourceListener add = new AudioSourceListener(15, this.recorder, cb);
				// Registration runs on the audio source's own executor. The listener's callbacks
				// go to the recorder's serial executor.
				bufferProvider.executor.execute(new CallbackRegistration(bufferProvider, executor, add, 23));

				Encoder audioCodec = recorder.audioEncoder;
				// The audio encoder callback shares the completer and the completion handler with
				// the source listener.
				AudioEncoderCallback task = new AudioEncoderCallback(10, this.recorder, completer, cb, this.recording);
				synchronized (audioCodec.lock) {
					audioCodec.callback = task;
					audioCodec.callbackExecutor = executor;
				}
				return "audioEncodingFuture";
		}
	}

}
