/*
 * Packs several unrelated small jobs into one Runnable. taskType picks the branch, target is cast
 * to the type that branch needs, and argument is its integer payload. Branches cover encoder
 * input-buffer arrival, audio decoding into SongLoader, recorder video-source state changes, audio
 * buffer resizing, a player analytics event, a state-tracker update, system UI visibility
 * forwarding, an int callback and camera-error surface cleanup. A target of the wrong type for its
 * taskType fails with ClassCastException when run.
 */
package video.recorder;

import analytics.AnalyticsCollector;
import analytics.ListenerEvent;

import android.os.Looper;
import android.view.View;

import audio.BufferedAudioStream;

import checks.Assertions;

import common.FlutterApiSender;
import common.StateTracker;
import common.UpdateTask;

import encoder.Encoder;
import encoder.EncoderCallback;
import encoder.EncoderStates;

import impl.DeferrableSurface;
import impl.IntCallback;

import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.plugin.platform.SystemUiVisibilityListener;

import logging.Logger;

import playback.BaseRenderer;
import playback.PlayerInternal;

import plugin.PlayerController;

import session.EnumUtil;
import session.PigeonWebViewClient;

import song.SongLoader;

import systemchannels.PlatformChannel;

import updates.ValueUpdate;

public final class RecordingTask implements Runnable {

	public final int taskType;
	public final Object target;
	public final int argument;

	/**
	 * Fixes taskType to 2, the renderer branch, with argument holding the renderer index.
	 */
	public RecordingTask(PlayerInternal target, int rendererIndex, boolean isAll) {
		this.taskType = 2;
		this.target = target;
		this.argument = rendererIndex;
	}

	public RecordingTask(Object target, int argument, int taskType) {
		this.taskType = taskType;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (taskType) {
			case 3: {
				EncoderCallback callback = (EncoderCallback) target;
				Encoder encoder = callback.encoder;
				// Once the callback is reset, arriving input buffer indices are only logged and
				// never queued.
				if (callback.reset) {
					Logger.warn(encoder.tag, "Receives input frame after codec is reset.");
				} else {
					// In encoder state ordinals 0, 7 and 8 the index is dropped; in 1 to 6 it is
					// queued and input processing runs; any other ordinal throws.
					switch (EnumUtil.ordinal(encoder.state)) {
						case 0:
						case 7:
						case 8:
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							encoder.freeInputBufferIndices.offer(argument);
							encoder.processInputBuffers();
							break;
						default:
							throw new IllegalStateException("Unknown state: "
								.concat(EncoderStates.name(encoder.state)));
					}
				}
				break;
			}

			case 5: {
				// Decodes the first audio track to mono PCM resampled to 24 kHz.
				String path = (String) target;
				int token = argument;
				android.media.MediaExtractor extractor = new android.media.MediaExtractor();
				android.media.MediaCodec codec = null;
				try {
					// Paths starting with http are opened with an empty header map; anything else
					// is opened as a local path.
					if (path.startsWith("http")) {
						extractor.setDataSource(path, new java.util.HashMap<>());
					} else {
						extractor.setDataSource(path);
					}

					// Only the first track whose MIME type starts with audio/ is decoded; with
					// none, the throw below lands in the catch and sets the error message.
					int audioTrack = -1;
					android.media.MediaFormat format = null;
					for (int i = 0; i < extractor.getTrackCount(); i++) {
						android.media.MediaFormat trackFormat = extractor.getTrackFormat(i);
						String mime = trackFormat.getString(android.media.MediaFormat.KEY_MIME);
						if (mime != null && mime.startsWith("audio/")) {
							audioTrack = i;
							format = trackFormat;
							break;
						}
					}
					if (audioTrack < 0) throw new IllegalStateException("This file has no sound.");
					extractor.selectTrack(audioTrack);

					if (format.containsKey(android.media.MediaFormat.KEY_DURATION)) {
						long durationUs = format.getLong(android.media.MediaFormat.KEY_DURATION);
						SongLoader.durationMs = durationUs / 1000L;
						// Sized to the duration in 24 kHz samples plus one second of headroom,
						// capped at MAX_SAMPLES: a 180 s track gives 4,320,000 + 24,000 =
						// 4,344,000. The array only grows, and only while this token is current.
						int sizeToAlloc = (int)Math.min(SongLoader.MAX_SAMPLES, (durationUs * 24000L / 1000000L) + 24000L);
						if (token == SongLoader.currentToken && sizeToAlloc > SongLoader.samples.length) {
							SongLoader.samples = new short[sizeToAlloc];
						}
					}

					codec = android.media.MediaCodec.createDecoderByType(format.getString(android.media.MediaFormat.KEY_MIME));
					codec.configure(format, null, null, 0);
					codec.start();

					int sampleRate = format.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE);
					// Channel count is clamped to at least 1 so the per-frame averaging below
					// never divides by zero.
					int channelCount = Math.max(1, format.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT));
					// decIndex is the source-frame position of the next output sample; it advances
					// by srcToTargetSR, the number of source frames per output sample.
					double decIndex = 0;
					double srcToTargetSR = sampleRate / 24000.0;
					long sourceIndex = 0;
					float lastPCMfloat = 0;
					boolean isFloat = false;
					android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
					boolean inputEOS = false;

					while (true) {
						// A newer load changes currentToken, which stops this decode on the next
						// loop turn.
						if (token != SongLoader.currentToken) break;
						if (!inputEOS) {
							// Both dequeue calls wait at most 10 ms, so the token and end checks
							// run regularly.
							int inputIndex = codec.dequeueInputBuffer(10000);
							if (inputIndex >= 0) {
								java.nio.ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
								int sampleSize = (inputBuffer == null) ? -1 : extractor.readSampleData(inputBuffer, 0);
								if (sampleSize >= 0) {
									codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
									extractor.advance();
								} else {
									codec.queueInputBuffer(inputIndex, 0, 0, 0, android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM);
									inputEOS = true;
								}
							}
						}

						int outputIndex = codec.dequeueOutputBuffer(info, 10000);
						// A format change can alter sample rate, channel count and float encoding,
						// so the resampling ratio is recomputed from the new rate.
						if (outputIndex == android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							android.media.MediaFormat outputFormat = codec.getOutputFormat();
							if (outputFormat.containsKey(android.media.MediaFormat.KEY_SAMPLE_RATE))
								sampleRate = outputFormat.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE);
							if (outputFormat.containsKey(android.media.MediaFormat.KEY_CHANNEL_COUNT))
								channelCount = Math.max(1, outputFormat.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT));
							isFloat = outputFormat.containsKey(android.media.MediaFormat.KEY_PCM_ENCODING) &&
								outputFormat.getInteger(android.media.MediaFormat.KEY_PCM_ENCODING) == android.media.AudioFormat.ENCODING_PCM_FLOAT;
							srcToTargetSR = sampleRate / 24000.0;
						} else if (outputIndex >= 0) {
							java.nio.ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
							if (outputBuffer != null && info.size > 0) {
								// Only the valid region of the output buffer is read, in native
								// byte order.
								outputBuffer.position(info.offset);
								outputBuffer.limit(info.offset + info.size);
								java.nio.ByteBuffer slice = outputBuffer.slice();
								slice.order(java.nio.ByteOrder.nativeOrder());
								if (isFloat) {
									java.nio.FloatBuffer fb = slice.asFloatBuffer();
									int count = fb.remaining();
									int totalFramesOut = count / channelCount;
									for (int i = 0; i < totalFramesOut; i++) {
										float sum = 0.0f;
										for (int c = 0; c < channelCount; c++) sum += fb.get((i * channelCount) + c);
										// Float samples are averaged to mono and scaled by 32767
										// into the 16-bit range the short path uses.
										float pcm = (sum / channelCount) * 32767.0f;
										// Linear interpolation between the previous and the current frame.
										while (decIndex <= sourceIndex) {
											// blend is how far decIndex lies past the previous
											// frame: at 44.1 kHz the second output has decIndex
											// 1.8375, emitted at source frame 2 with blend 0.8375.
											// Source frame 0 has no predecessor, so it is used as
											// is.
											double blend = (decIndex - (sourceIndex - 1));
											float sample = (sourceIndex == 0) ? pcm : (float) ((pcm - lastPCMfloat) * blend + lastPCMfloat);
											SongLoader.addSample(sample, token);
											decIndex += srcToTargetSR;
										}
										sourceIndex++;
										lastPCMfloat = pcm;
									}
								} else {
									java.nio.ShortBuffer sb = slice.asShortBuffer();
									int count = sb.remaining();
									int totalFramesOut = count / channelCount;
									for (int i = 0; i < totalFramesOut; i++) {
										float sum = 0.0f;
										for (int c = 0; c < channelCount; c++) sum += sb.get((i * channelCount) + c);
										// 16-bit samples are averaged to mono unscaled; the same
										// interpolation follows, giving several outputs per frame
										// below 24 kHz and skipping frames above it.
										float pcm = sum / channelCount;
										while (decIndex <= sourceIndex) {
											double blend = (decIndex - (sourceIndex - 1));
											float sample = (sourceIndex == 0) ? pcm : (float) ((pcm - lastPCMfloat) * blend + lastPCMfloat);
											SongLoader.addSample(sample, token);
											decIndex += srcToTargetSR;
										}
										sourceIndex++;
										lastPCMfloat = pcm;
									}
								}
							}
							// Each output buffer is released, including the one carrying
							// end-of-stream, before the loop may exit.
							codec.releaseOutputBuffer(outputIndex, false);
							if ((info.flags & android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
						}
						// Decoding also stops once MAX_SAMPLES samples are stored.
						if (SongLoader.sampleCount >= SongLoader.MAX_SAMPLES) break;
					}
				} catch (Throwable t) {
					// Errors from a load whose token is no longer current are ignored, so they
					// never overwrite the newer load's state.
					if (token == SongLoader.currentToken) {
						SongLoader.errorMessage = "This song could not be opened. Remove it and add it again from your phone.";
						SongLoader.loading = false;
					}
				} finally {
					// Codec stop, codec release and extractor release each sit in their own try,
					// so one failing does not skip the rest.
					if (codec != null) {
						try {
							codec.stop();
						} catch (Throwable ignored) {
						}
						try {
							codec.release();
						} catch (Throwable ignored) {
						}
					}
					try {
						extractor.release();
					} catch (Throwable ignored) {
					}
					// decodeDone is set after errors too, but only for the current token.
					if (token == SongLoader.currentToken) SongLoader.decodeDone = true;
				}
				break;
			}

			case 0: {
				Recorder recorder = (Recorder) target;
				int newState = argument;
				int currentState = recorder.videoSourceState;
				// The new state is stored before the comparison, so it is kept even when
				// unchanged.
				recorder.videoSourceState = newState;
				if (currentState != newState) {
					Logger.debug("Recorder", "Video source has transitioned to state: " + FlutterApiSender.nameOf(newState));
					if (newState == 3) {
						// With no active surface, any scheduled setup retry is marked cancelled
						// and its future cancelled without interrupting, then the recorder resets
						// at once.
						if (recorder.activeSurface == null) {
							SetupVideoTask retryTask = recorder.retrySetupTask;
							if (retryTask != null) {
								if (!retryTask.cancelled) {
									retryTask.cancelled = true;
									java.util.concurrent.Future<?> future = retryTask.future;
									if (future != null) {
										future.cancel(false);
										retryTask.future = null;
									}
								}
								recorder.retrySetupTask = null;
							}
							recorder.reset(false);
						} else {
							// With a surface still active the reset is deferred through
							// needsReset, and a non-persistent in-progress recording is failed
							// with code 4.
							recorder.needsReset = true;
							Recording activeRecording = recorder.inProgressRecording;
							if (activeRecording != null && !activeRecording.persistent) {
								recorder.onRecordingError(activeRecording, 4, null);
							}
						}
					} else if (newState == 2) {
						java.util.concurrent.Future<?> timeoutFuture = recorder.sourceTimeoutFuture;
						// cancel returns true only if the timeout had not yet completed, and only
						// then is the encoder told its source stopped; a null encoder just ends
						// the branch.
						if (timeoutFuture != null && timeoutFuture.cancel(false)) {
							Encoder encoder = recorder.videoEncoder;
							if (encoder == null) break;
							Recorder.notifyEncoderSourceStopped(encoder);
						}
					}
				} else {
					Logger.debug("Recorder", "Video source transitions to the same state: " + FlutterApiSender.nameOf(newState));
				}
				break;
			}

			case 1: {
				BufferedAudioStream stream = (BufferedAudioStream) target;
				int size = argument;
				int oldSize = stream.bufferSize;
				if (oldSize != size) {
					int align = stream.bytesPerFrame;
					// Size is rounded down to whole frames: with 4 bytes per frame, 1023 becomes
					// 1020, and any size below one frame becomes 0.
					stream.bufferSize = align * (size / align);
					Logger.debug("BufferedAudioStream", "Update buffer size from " + oldSize + " to " + stream.bufferSize);
				}
				break;
			}

			case 2: {
				PlayerInternal player = (PlayerInternal) target;
				int trackType = ((BaseRenderer) player.renderers[argument].renderer).trackType;
				AnalyticsCollector collector = player.analyticsCollector;
				// The event is stamped with the collector's current event time.
				collector.sendEvent(collector.generateEventTime(), 1033, new ListenerEvent(12));
				break;
			}

			case 4: {
				PlayerController controller = (PlayerController) target;
				int id = argument;
				StateTracker tracker = controller.player.internal.stateTracker;
				ValueUpdate update = new ValueUpdate(id, 3);
				// Must run on the tracker's handler looper; checkState throws otherwise.
				Assertions.checkState(Looper.myLooper() == tracker.handler.handler.getLooper());
				// pendingUpdates is counted before the update task is posted, then update runs for
				// the same id right away.
				tracker.pendingUpdates++;
				tracker.post(new UpdateTask(0, tracker, update));
				tracker.update(id);
				break;
			}

			case 6: {
				int sysUiFlags = argument;
				PlatformPlugin plugin = ((SystemUiVisibilityListener) target).plugin;
				// SYSTEM_UI_FLAG_FULLSCREEN is the fullscreen bit of the system UI visibility.
				if ((sysUiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					// With the fullscreen bit clear, true is sent; the else branch sends false.
					// Neither call passes a result callback.
					PlatformChannel platformChannel = plugin.platformChannel;
					platformChannel.getClass();
					java.util.List args = java.util.Arrays.asList(new Boolean[] {Boolean.TRUE});
					platformChannel.channel.invokeMethod("SystemChrome.systemUIChange", args, null);
				} else {
					PlatformChannel platformChannel = plugin.platformChannel;
					platformChannel.getClass();
					java.util.List args = java.util.Arrays.asList(new Boolean[] {Boolean.FALSE});
					platformChannel.channel.invokeMethod("SystemChrome.systemUIChange", args, null);
				}
				break;
			}

			// The argument is passed straight to the callback.
			case 7:
				((IntCallback) target).invoke(argument);
				break;

			default: {
				// target is the listener set, visited in insertion order; argument is an error
				// code.
				java.util.LinkedHashSet<?> listeners = (java.util.LinkedHashSet<?>) target;
				int error = argument;
				for (Object obj : listeners) {
					PigeonWebViewClient listener = (PigeonWebViewClient) obj;
					// Only error 5 closes surfaces, under each listener's lock and only if it is
					// open and holds a surface list; other codes leave the listeners unchanged.
					if (error == 5) {
						synchronized (listener.lock) {
							if (listener.isOpen() && listener.deferrableSurfaces != null) {
								listener.log("Close DeferrableSurfaces for CameraDevice error.");
								for (DeferrableSurface surface : listener.deferrableSurfaces) {
									surface.close();
								}
							}
						}
					} else {
						listener.getClass();
					}
				}
				break;
			}
		}
	}
}
