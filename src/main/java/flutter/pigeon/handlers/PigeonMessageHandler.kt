/*
 * Adapts one object to many callback interfaces: the constructor pairs a `target` with a `kind`,
 * and each callback casts `target` to the type it needs and, where one interface serves several
 * uses, branches on `kind`. Incoming channel messages are decoded from argument lists, handed to
 * multi-factor sign-in, renderer setup or the WebView host, and answered through `reply`. Outgoing
 * replies come back through `reply(Any?)` and are turned into a `Result` for a stored lambda. The
 * other callbacks move cues, audio timestamps, captured images, snapshots, future completers and
 * downloaded files on to `target`.
 */
@file:Suppress("UNCHECKED_CAST")

package flutter.pigeon.handlers

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import async.AsyncResult
import auth.MultiFactorApiImpl
import auth.PhoneCredentialArgs
import auth.TaskCompletionListener
import auth.TaskReply
import cameracore.CaptureException
import cameracore.ExceptionMapper
import cameracore.ResultHelpers
import cameraimpl.CameraRegistry
import cameraimpl.DispatchRunnable
import cameraimpl.ImageAvailableListener
import cameraimpl.ImageSource
import capture.ImageCaptureProcessor
import capturerequest.CaptureFailure
import capturerequest.RequestInfo
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import com.google.firebase.auth.MultiFactorAssertion
import com.google.firebase.auth.MultiFactorResolver
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneMultiFactorGenerator
import common.FlutterApiSender
import common.NumberUtil
import common.ValueConsumer
import cues.CueCollector
import executors.CameraExecutors
import extractor.AudioStreamInfo
import extractor.TimestampConverter
import fetching.FetchOperation
import futures.AsyncTransform
import io.flutter.plugin.common.BasicMessageChannel
import maps.PluginError
import maps.RendererType
import mapsinit.RendererInitializer
import mapsrenderer.RendererInitHandler
import results.ReplyResult
import subtitles.EncodedSample
import subtitles.SubtitleSampleWriter
import subtitles.TimedCues
import surfaceprocessing.SettableSurfaceFuture
import surfaceprocessing.SurfaceOutputEntry
import text.CueSerializer
import webview.WebViewApiCallback
import webview.WebViewApiError
import webview.WebViewApiHost
import webview.WebViewApiImpl
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * `target` and `kind` must match the callback that will actually be invoked; a wrong pairing fails
 * with ClassCastException only when that callback runs, not at construction.
 */
class PigeonMessageHandler(val target: Any, val kind: Int) : BasicMessageChannel.Reply<Any?>,
    ImageAvailableListener, TimestampConverter, BasicMessageChannel.MessageHandler<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>, FileDownloadTask.Callback, AsyncTransform, ValueConsumer {

    /**
     * Unwraps two levels: `target` must itself be a PigeonMessageHandler whose own `target` is the
     * WebViewCallback passed to setup.
     */
    fun forwardToHelper(registrar: ProxyApiRegistrar) {
        HostApiSetup.setUp(registrar, (target as PigeonMessageHandler).target as WebViewCallback)
    }

    /**
     * Kind 19 encodes the cues into a sample for the writer; any other kind appends the raw
     * TimedCues to a CueCollector.
     */
    override fun accept(value: Any?) {
        val timedCues = value as TimedCues
        when (kind) {
            19 -> {
                val handler = target as SubtitleSampleWriter
                with(handler) {
                    val startTimeUs = timedCues.startTimeUs
                    val cueList = timedCues.cues
                    val encoded = CueSerializer.encode(timedCues.durationUs, cueList)
                    val frame = EncodedSample(startTimeUs, encoded)
                    // Every encoded frame is kept in `samples`, whether or not it is written
                    // below.
                    samples.add(frame)
                    // -9223372036854775807L marks an unset seek time
                    if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
                        // Frames whose cues end before the seek time stay stored but are not
                        // written now.
                        writeSample(frame)
                    }
                }
            }
            else -> {
                (target as CueCollector).add(timedCues)
            }
        }
    }

    /**
     * `target` must be a one-argument function whose result is an AsyncResult; the input passes
     * through untouched.
     */
    override fun apply(t: Any?): AsyncResult {
        return (target as (Any?) -> Any?).invoke(t) as AsyncResult
    }

    override fun toTargetTime(timeUs: Long): Long {
        val target = target as AudioStreamInfo
        // Multiplying before dividing keeps sub-second precision; for example 500000 µs at 44100
        // Hz gives 500000 × 44100 / 1000000 = 22050.
        val sampleIndex = (timeUs * target.sampleRate / 1000000L)
        // Keeps the index inside the stream; with 1000 total samples, 22050 becomes 999 and a
        // negative time becomes 0.
        return NumberUtil.clamp(sampleIndex, 0L, target.totalSamples - 1L)
    }

    /**
     * A null image and an IllegalStateException from the reader take the same path: the pending
     * request, if any, fails with the same error code; with no pending request nothing is
     * reported.
     */
    override fun onImageAvailable(reader: ImageSource) {
        val impl = target as ImageCaptureProcessor
        with(impl) {
            try {
                val image = reader.acquireLatestImage()
                if (image != null) {
                    onImage(image)
                } else {
                    (pendingRequest as RequestInfo?)?.let {
                        failRequest(CaptureFailure(it.requestId, CaptureException("Failed to acquire latest image", 2, null)))
                    }
                }
            } catch (e: IllegalStateException) {
                (pendingRequest as RequestInfo?)?.let {
                    failRequest(CaptureFailure(it.requestId, CaptureException("Failed to acquire latest image", 2, e)))
                }
            }
        }
    }

    /**
     * Answers a snapshot request on `target`: a null bitmap becomes a "Snapshot failure" error,
     * otherwise the PNG bytes are sent as success.
     */
    fun sendSnapshotPng(bitmap: Bitmap?) {
        val target = target as ReplyResult
        if (bitmap == null) {
            (target.error(PluginError("Snapshot failure", "Unable to take snapshot", null)))
            return
        }
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, /* quality= */ 100, stream)

        val bytes = stream.toByteArray()
        // Recycled only after the bytes are copied out; the bitmap must not be used by the caller
        // afterwards.
        bitmap.recycle()
        target.success(bytes)
    }

    /**
     * Kind 6 resolves a multi-factor sign-in, kind 11 starts map renderer setup, and any other
     * kind runs a WebView host call.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            6 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val resolverId = args[0] as String
                val signInOptions = args[1] as PhoneCredentialArgs?
                val assertionId = args[2] as String?
                val result = TaskReply(wrapped, reply, 29)
                // The resolver id refers to an entry stored earlier in the static map; an unknown
                // id is answered with an error and no sign-in is attempted.
                val resolver = MultiFactorApiImpl.multiFactorResolvers[resolverId] as MultiFactorResolver?

                if (resolver == null) {
                    result.error(
                        ExceptionMapper.toFlutterError(
                            Exception("Resolver not found"),
                        ),
                    )
                    return
                }
                // When phone verification details are sent, a fresh phone assertion is built from
                // them; otherwise a previously stored assertion is looked up by `assertionId`.
                val multiFactorAssertion = if (signInOptions != null) {
                    val phoneCredential = PhoneAuthProvider.getCredential(signInOptions.verificationId, signInOptions.verificationCode)
                    PhoneMultiFactorGenerator.getAssertion(phoneCredential)
                } else {
                    MultiFactorApiImpl.multiFactorAssertions[assertionId] as MultiFactorAssertion
                }
                // The reply is sent later, when the sign-in task completes, through the listener
                // wrapping `result`.
                resolver.resolveSignIn(multiFactorAssertion).addOnCompleteListener(TaskCompletionListener(result, 20))
            }
            11 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val preferredRenderer = args[0] as RendererType?
                val result = ReplyResult(wrapped, reply, 7)
                val impl = target as RendererInitHandler
                // Setup may run only once: a second call while initialized, or while an earlier
                // request is still pending, is rejected.
                if (impl.initialized || RendererInitHandler.pendingResult != null) {
                    (result.error(PluginError("Renderer already initialized", "Renderer initialization called multiple times", null)))
                    return
                }
                // Stored in a static field before initialization starts, so the completion
                // callback can answer the Dart side; its non-null value also blocks concurrent
                // calls.
                RendererInitHandler.pendingResult = result
                // no preference maps to 0, the two renderer choices to 1 and 2
                val renderer = when (preferredRenderer?.ordinal) {
                    0 -> 1
                    1 -> 2
                    else -> 0
                }
                // `impl` is both the source of the Context and the callback that receives the
                // initialization outcome.
                RendererInitializer.initialize(impl.context as Context, renderer, impl)
            }
            else -> {
                val api = target as WebViewApiHost
                val args = message as List<Any?>
                val resultListenerId = args[0] as Long
                // Success replies with a one-element list; errors reply with three elements,
                // WebViewApiError as code, message and details, anything else as class name, text
                // and cause with stack trace.
                val wrapped = try {
                    (api.registrar.implementation as WebViewApiImpl).execute(resultListenerId, WebViewApiCallback(api))
                    listOf(null)
                } catch (exception: Throwable) {
                    if (exception is WebViewApiError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                }

                // Always replies, so the Dart caller is never left waiting after an exception.
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Stores the completer on `target` so it can finish the future later, and returns a label that
     * only describes the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            7 -> {
                val impl = target as CameraRegistry
                with(impl) {
                    // The completer is set under the registry's lock, so threads holding that lock
                    // see either the old or the new completer.
                    synchronized(lock) {
                        deinitCompleter = completer
                        return "CameraRepository-deinit"
                    }
                }
            }
            8 -> {
                val operation = target as FetchOperation
                // The fetch is started on the main thread rather than the calling thread; the
                // returned label includes the current uptime in milliseconds.
                CameraExecutors.mainThreadExecutor().execute(DispatchRunnable(0, operation, completer))
                return "$operation [fetch@${SystemClock.uptimeMillis()}]"
            }
            12 -> {
                val impl = target as SettableSurfaceFuture
                with(impl) {
                    // The returned label uses this handler's hash code, not that of the surface
                    // future.
                    futureCompleter = completer
                    return "SettableFuture hashCode: ${hashCode()}"
                }
            }
            else -> {
                val impl = target as SurfaceOutputEntry
                with(impl) {
                    closeFutureCompleter = completer
                    return "SurfaceOutputImpl close future complete"
                }
            }
        }
    }

    /**
     * Decodes a Dart reply for the stored `(Result<Unit>) -> Unit` lambda: a list with more than
     * one element is an error built from its first three items, a shorter list is success, and any
     * non-list value, null included, is a connection failure naming the channel.
     */
    override fun reply(reply: Any?) {
        when (kind) {
            // Kinds 0 and 1 report errors as CameraApiError; the WebView kinds below use
            // WebViewApiError.
            0 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(CameraApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(ResultHelpers.connectionFailure("dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance'.", ""))
            })
            1 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(CameraApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(ResultHelpers.connectionFailure("dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance'.", ""))
            })
            // From here each kind differs only in the channel name reported when no list comes
            // back.
            21 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", ""))
            })
            22 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", ""))
            })
            23 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", ""))
            })
            24 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", ""))
            })
            25 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", ""))
            })
            26 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.", ""))
            })
            27 -> (if (reply is List<*>) {
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.", ""))
            })
            else -> (if (reply is List<*>) {
                // The fallback branch covers every kind not listed above and reports the
                // FileChooserParams channel.
                if (reply.size > 1) {
                    (target as (Result<Unit>) -> Unit).invoke(Result.failure(WebViewApiError(reply[0] as String, reply[1] as String, reply[2] as String?)))
                } else {
                    (target as (Result<Unit>) -> Unit).invoke(Result.success(Unit))
                }
            } else {
                (target as (Result<Unit>) -> Unit).invoke(FlutterApiSender.connectionFailure("dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance", "channelName", "channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.", ""))
            })
        }
    }

    /**
     * `target` must be a List of ModelManager.TaskHandler; the downloaded file and that list are
     * passed together to the companion's `b`.
     */
    override fun onComplete(file: File) {
        ModelManager.TaskHandler.Companion.b(target as List<ModelManager.TaskHandler>, file)
    }
}
