/*
 * Tests PigeonMessageHandler, which takes a target object and an integer selector. The same class
 * serves as reply decoder, message handler, callback and completer holder, depending on the pair
 * it is given. The first test instead goes through HostApiSetup and ProxyApiRegistrar to reach the
 * instance-manager channels. Replies land in the shared got field, and each assertion reads the
 * reply just written.
 */
package flutter.pigeon.handlers

import android.graphics.Bitmap
import android.os.Looper.getMainLooper
import androidx.concurrent.futures.CallbackToFutureAdapter
import auth.MultiFactorApiImpl
import auth.PhoneCredentialArgs
import cameraimpl.CameraRegistry
import capture.ImageCaptureProcessor
import capturerequest.RequestInfo
import com.facebook.appevents.ml.ModelManager
import com.google.firebase.auth.MultiFactorResolver
import com.google.firebase.auth.PhoneAuthProvider
import cues.CueCollector
import extractor.AudioStreamInfo
import fetching.FetchOperation
import io.flutter.embedding.engine.dart.DartExecutor
import maps.RendererType
import mapsrenderer.RendererInitHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import results.ReplyResult
import subtitles.SubtitleSampleWriter
import subtitles.TimedCues
import surfaceprocessing.SettableSurfaceFuture
import surfaceprocessing.SurfaceOutputEntry
import webview.WebViewApiCallback
import webview.WebViewApiError
import webview.WebViewApiHost
import webview.WebViewApiImpl
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PigeonHandlersTest {
    private var got: Any? = null
    /**
     * Casts the last reply to a list, so it is only valid right after a reply that is a list.
     */
    private fun first() = (got as List<*>)[0]

    @Test
    fun storageReleasesOneIdOrClearsAll() {
        val dart = DartExecutor()
        val registrar = ProxyApiRegistrar(dart)
        HostApiSetup.setUp(registrar, WebViewCallback {})
        val reg = registrar.instanceRegistry
        reg.strongInstances.putAll(mapOf(1L to "a", 2L to "b"))
        val channel = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager."
        dart.deliver(channel + "removeStrongReference", listOf(1L)) { got = it }
        // A list with one null is the success reply of a call that returns nothing.
        assertEquals(listOf(null), got)
        assertEquals(setOf(2L), reg.strongInstances.keys)
        // A refused release keeps the id and replies the error's fields.
        reg.finalizationStopped = true
        dart.deliver(channel + "removeStrongReference", listOf(2L)) { got = it }
        assertEquals(listOf("finalization-stopped", "The finalization listener has stopped.", null), got)
        // An identifier entry is added so that the clear call is seen to empty both maps.
        reg.identifiers["x"] = 2L
        dart.deliver(channel + "clear", null) { got = it }
        assertEquals(listOf(null), got)
        assertTrue(reg.strongInstances.isEmpty() && reg.identifiers.isEmpty())
    }

    @Test
    fun repliesDecodeSuccessErrorAndChannelError() {
        val channels = "VideoRecordEventStart ZoomState removeStrongReference AndroidMessage Certificate " +
            "ClientCertRequest ConsoleMessage CookieManager CustomViewCallback FileChooserParams"
        // Each selector is matched to the channel name at the same index; for example, selector 21
        // must name removeStrongReference in its channel error.
        for ((i, kind) in listOf(0, 1, 21, 22, 23, 24, 25, 26, 27, 40).withIndex()) {
            val results = ArrayList<Result<Unit>>()
            val handler = PigeonMessageHandler({ r: Result<Unit> -> results.add(r); Unit }, kind)
            // The three reply shapes are: a one-element list for success, a three-element list for
            // an error, and null for a channel failure.
            handler.reply(listOf(null))
            handler.reply(listOf("c", "m", null))
            handler.reply(null)
            assertTrue(results[0].isSuccess)
            val error = results[1].exceptionOrNull()
            // Selectors 0 and 1 give CameraApiError; the others give WebViewApiError.
            assertEquals("c", if (kind < 2) (error as CameraApiError).code else (error as WebViewApiError).code)
            assertTrue(results[2].exceptionOrNull()!!.message!!.contains(".${channels.split(" ")[i]}"))
        }
    }

    @Test
    fun messagesResolveSignInStartRendererOnceAndRunWebViewApi() {
        val resolver = MultiFactorResolver()
        MultiFactorApiImpl.multiFactorResolvers["r"] = resolver
        val signIn = PigeonMessageHandler(Unit, 6)
        // The message holds a resolver id, a phone credential and an assertion id. With a
        // credential, resolver r is resolved with an assertion carrying verification id v.
        signIn.onMessage(arrayListOf<Any?>("r", PhoneCredentialArgs("v", "123"), null)) { got = it }
        assertEquals("v", (resolver.resolved[0].credential as PhoneAuthProvider.Credential).verificationId)
        MultiFactorApiImpl.multiFactorAssertions["a"] = resolver.resolved[0]
        // Without a credential, the assertion stored under "a" is used, and the reply carries the
        // same object.
        signIn.onMessage(arrayListOf<Any?>("r", null, "a")) { got = it }
        assertSame(resolver.resolved[0], first())
        signIn.onMessage(arrayListOf<Any?>("x", null, null)) { got = it }
        assertEquals(listOf("unknown", "Resolver not found", null), got)

        val maps = PigeonMessageHandler(RendererInitHandler(RuntimeEnvironment.getApplication()), 11)
        maps.onMessage(arrayListOf<Any?>(RendererType.LEGACY)) { got = it }
        assertEquals(listOf(RendererType.LEGACY), got)
        // Only the first renderer initialisation answers with the type; the second call answers
        // with a message instead.
        maps.onMessage(arrayListOf<Any?>(null)) { got = it }
        assertEquals("Renderer already initialized", first())

        val impl = WebViewApiImpl()
        PigeonMessageHandler(WebViewApiHost(impl), 3).onMessage(listOf(5L)) { got = it }
        assertEquals(listOf(null), got)
        assertEquals(listOf(5L), impl.executed)
        for (e in listOf(WebViewApiError("c", "m", "d"), IllegalStateException("boom"))) {
            val failing = object : WebViewApiImpl() {
                override fun execute(id: Long, callback: WebViewApiCallback) = throw e
            }
            PigeonMessageHandler(WebViewApiHost(failing), 3).onMessage(listOf(5L)) { got = it }
            // A WebViewApiError keeps its own code, message and details; any other throwable is
            // reported as its simple class name and toString.
            val expected = if (e is WebViewApiError) listOf("c", "m", "d") else listOf("IllegalStateException", "$e")
            assertEquals(expected, (got as List<*>).take(expected.size))
        }
    }

    @Test
    fun callbacksWriteCuesConvertTimeAndFailImages() {
        // With seekTimeUs at 1000, a cue spanning 0 + 500 ends before it while 800 + 200 reaches
        // it. Both become samples, but the test expects only the second to be written.
        val writer = SubtitleSampleWriter().apply { seekTimeUs = 1000 }
        PigeonMessageHandler(writer, 19).accept(TimedCues(0, 500, listOf("a")))
        PigeonMessageHandler(writer, 19).accept(TimedCues(800, 200, listOf("b")))
        assertEquals(2, writer.samples.size)
        assertEquals(listOf(writer.samples[1]), writer.written)
        val collector = CueCollector()
        PigeonMessageHandler(collector, 0).accept(TimedCues(0, 1, listOf("c")))
        assertEquals(1, collector.collected.size)

        val time = PigeonMessageHandler(AudioStreamInfo(44100, 30000), 0)
        // 500,000 µs × 44,100 / 1,000,000 = 22,050. 10 s would give 441,000, which is clamped to
        // 29,999, and a negative time gives 0.
        assertEquals(listOf(22050L, 29999L, 0L), listOf(500000L, 10_000_000L, -1L).map(time::toTargetTime))

        val processor = ImageCaptureProcessor().apply { pendingRequest = RequestInfo(4) }
        val images = PigeonMessageHandler(processor, 0)
        images.onImageAvailable { null }
        images.onImageAvailable { throw IllegalStateException() }
        images.onImageAvailable { "image" }
        // A null image and a thrown exception each record a failure with code 2 against pending
        // request 4; only the real image is kept.
        assertEquals(listOf(2, 2), processor.failures.map { it.exception.code })
        assertEquals(4, processor.failures[0].requestId)
        assertEquals(listOf("image"), processor.images)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun callbacksSnapshotCompletersAndModelFile() {
        val snapshot = PigeonMessageHandler(ReplyResult(ArrayList(), { got = it }, 7), 0)
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        snapshot.sendSnapshotPng(bitmap)
        // Bytes 1 to 3 of a PNG signature spell PNG, and the bitmap is recycled once it has been
        // encoded.
        assertEquals("PNG", String(first() as ByteArray, 1, 3))
        assertTrue(bitmap.isRecycled)
        snapshot.sendSnapshotPng(null)
        assertEquals(listOf("Snapshot failure", "Unable to take snapshot", null), got)

        val completer = CallbackToFutureAdapter.Completer<Any?>()
        val registry = CameraRegistry()
        assertEquals("CameraRepository-deinit", PigeonMessageHandler(registry, 7).attachCompleter(completer))
        assertSame(completer, registry.deinitCompleter)
        val fetch = FetchOperation()
        // The fetch completer is stored only after the main looper idles, unlike the registry,
        // future and output cases, which store it at once.
        assertTrue((PigeonMessageHandler(fetch, 8).attachCompleter(completer) as String).startsWith("$fetch [fetch@"))
        shadowOf(getMainLooper()).idle()
        assertSame(completer, fetch.completer)
        val future = SettableSurfaceFuture()
        assertEquals("SettableFuture hashCode: ${future.hashCode()}", PigeonMessageHandler(future, 12).attachCompleter(completer))
        assertSame(completer, future.futureCompleter)
        val output = SurfaceOutputEntry()
        assertEquals("SurfaceOutputImpl close future complete", PigeonMessageHandler(output, 1).attachCompleter(completer))
        assertSame(completer, output.closeFutureCompleter)

        val handlers = listOf(ModelManager.TaskHandler(), ModelManager.TaskHandler())
        // The test checks only that the last handler in the list received the model file.
        PigeonMessageHandler(handlers, 0).onComplete(File("model"))
        assertEquals(listOf(File("model")), handlers[1].files)
    }
}
