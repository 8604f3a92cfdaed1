/*
 * Tests PluginHandler, whose constructors each take a different set of arguments and give a
 * different behaviour. The behaviours cover audio focus, storage migration callbacks, sharing text
 * and files through intents, building and releasing a capture pipeline, timed text cues, builders
 * that name missing fields, linking pipeline outputs, and main thread and logging helpers. Each
 * test builds a handler from Robolectric Android objects and fakes. It then reads the results back
 * through shadows, the handler's five public slots or the objects passed in.
 */
package app.plugins

import android.app.Activity
import android.content.Intent
import android.content.Intent.*
import android.graphics.Rect
import android.hardware.biometrics.BiometricPrompt.AuthenticationResult
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.ImageReader
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.util.Range
import android.util.Size
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PluginHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Runs the work queued on the main looper so that posted tasks take effect before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Writes the pairs with commit, so they are stored before any handler reads the preferences.
     */
    private fun prefs(name: String, vararg kv: Pair<String, String>) = ctx.getSharedPreferences(name, 0).apply { edit().apply { kv.forEach { putString(it.first, it.second) } }.commit() }
    private fun aes(ready: Boolean = true) = Cipher.getInstance("AES/ECB/PKCS5Padding")
        .apply { if (ready) init(Cipher.ENCRYPT_MODE, SecretKeySpec(ByteArray(16), "AES")) }
    /**
     * Fills the five slots in order on a tag 2 handler for the builder tests.
     */
    private fun slots(vararg v: Any?) = PluginHandler(2).apply { primary = v[0]; secondary = v[1]; tertiary = v[2]; auxiliary = v[3]; extra = v[4] }

    @Test
    fun audioFocusFollowsThePlayer() {
        val am = ctx.getSystemService(AudioManager::class.java)!!
        val seen = mutableListOf<String>()
        // The request carries the usage given as the second argument, 14.
        val h = PluginHandler(AudioFocusPlayer({ am }, B7.a_2(1, 14)), { seen += "gain" }, { seen += "loss $it" })
        val request = h.extra as AudioFocusRequest
        assertEquals(14, request.audioAttributes.usage)
        am.requestAudioFocus(request)
        val listener = shadowOf(am).lastAudioFocusRequest.listener
        // AUDIOFOCUS_GAIN gives gain, a permanent loss (-1) reports false, and a transient loss
        // (-2) reports true. The duckable loss (-3) reports nothing.
        listOf(1, -1, -2, -3).forEach(listener::onAudioFocusChange)
        assertEquals(listOf("gain", "loss false", "loss true"), seen)
        h.abandonAudioFocus()
        // Abandoning focus passes back the same request that was used to gain it.
        assertSame(request, shadowOf(am).lastAbandonedAudioFocusRequest)
        // With 0 in place of 1 no request is built, so extra stays null.
        assertNull(PluginHandler(AudioFocusPlayer({ am }, B7.a_2(0, 14)), {}, {}).extra)
    }

    @Test
    fun migrationsFallBackOrPassErrorsOn() {
        val log = mutableListOf<String?>()
        val callback = object : e1.A_2, A4.L_2 {
            override fun f(result: AuthenticationResult?) { log += "done" }
            override fun onError(e: Exception) { log += e.message }
        }
        val old = t5.b_2(prefs("old", "k" to "v"))
        val keys = prefs("keys", "master" to "x")
        val target = prefs("new")
        val storage = r5.e_2(ctx, old, aes(), null)
        // With a working cipher, the tag 11 handler moves "k" into the target, sets the storage's
        // c to the target, clears the keys preferences and reports done.
        PluginHandler(storage, old, target, q7.k(keys), callback, 11).f(null)
        assertSame(target, storage.c)
        assertTrue(target.contains("k") && keys.all.isEmpty())
        storage.d = aes(false)
        // An uninitialised cipher makes the move fail, so c falls back to the old preferences, yet
        // done is still logged.
        PluginHandler(storage, old, prefs("new2"), q7.k(keys), callback, 11).f(null)
        assertSame(old, storage.c)
        storage.c = target
        // onError under tag 11 also falls back to the old preferences, and logs done rather than
        // the error text.
        PluginHandler(storage, old, target, q7.k(keys), callback, 11).onError(Exception("no key"))
        assertSame(old, storage.c)
        // The other kind re-encrypts with the cipher made from the biometric one.
        val bio = aes()
        val made = aes()
        val bioStorage = r5.e_2(ctx, null, null) { _, c -> assertSame(bio, c); made }
        // Under tag 3 the factory is called with the biometric cipher, and its result becomes the
        // storage's d while the map entries land in the target.
        PluginHandler(bioStorage, bio, hashMapOf("b" to "v"), target, callback, 3).f(null)
        assertSame(made, bioStorage.d)
        assertTrue(target.contains("b"))
        val failing = r5.e_2(ctx, null, null) { _, _ -> throw IllegalStateException("invalidated") }
        // When making the cipher throws, d stays null and the exception's message goes to onError.
        PluginHandler(failing, bio, hashMapOf<String, String>(), target, callback, 3).f(null)
        assertNull(failing.d)
        // A tag 3 error logs a fixed cancellation text rather than the exception's own message.
        PluginHandler(bioStorage, bio, null, null, callback, 3).onError(Exception("cancelled"))
        assertEquals(listOf("done", "done", "done", "done", "invalidated", "Migration cancelled: Biometric authentication failed"), log)
    }

    @Test
    fun shareTextAsNewTaskAnswersOnce() {
        val answers = mutableListOf<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(r: Any?) { answers += r }
            override fun error(c: String, m: String?, d: Any?) {}
            override fun notImplemented() {}
        }
        val manager = J2.c_2().apply { b = result }
        val h = PluginHandler(ctx, manager)
        h.shareText("hello", "subject")
        val chooser = shadowOf(ctx).nextStartedActivity
        assertEquals(ACTION_CHOOSER, chooser.action)
        // The context is not an Activity, so starting the chooser needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(chooser.flags and FLAG_ACTIVITY_NEW_TASK != 0)
        val send = chooser.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals(listOf(ACTION_SEND, "text/plain", "hello", "subject"),
            listOf(send.action, send.type, send.getStringExtra(EXTRA_TEXT), send.getStringExtra(EXTRA_SUBJECT)))
        manager.b = result
        // Only this second share, made after b is set again, is answered, and with the unavailable
        // code, not a share result.
        h.shareText("again", null)
        assertEquals(listOf("dev.fluttercommunity.plus/share/unavailable"), answers)
    }

    @Test
    fun shareFilesCopiesAndRefusesOwnFiles() {
        val png = File(ctx.filesDir, "a.png").apply { writeText("A") }
        val jpg = File(ctx.filesDir, "b.jpg").apply { writeText("B") }
        val txt = File(ctx.filesDir, "c.txt").apply { writeText("C") }
        val h = PluginHandler(ctx, J2.c_2())
        fun sent() = shadowOf(ctx).nextStartedActivity.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        h.shareFiles(listOf(png.path, jpg.path), listOf("image/png", "image/jpeg"), "look", null)
        val send = sent()
        assertEquals(listOf(ACTION_SEND_MULTIPLE, "image/*", "look"), listOf(send.action, send.type, send.getStringExtra(EXTRA_TEXT)))
        // The read grant lets the receiving app open the content URIs.
        assertTrue(send.flags and FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The links open through the app's own provider.
        assertEquals(listOf("A", "B"), send.getParcelableArrayListExtra<Uri>(EXTRA_STREAM)!!
            .map { ctx.contentResolver.openInputStream(it)!!.reader().readText() })
        h.shareFiles(listOf(png.path, txt.path), listOf("image/png", "text/plain"), null, null)
        assertEquals("*/*", sent().type)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        h.secondary = activity
        // With an Activity in the secondary slot, the chooser is started for a result with request
        // code 22643 instead of as a new task.
        h.shareFiles(listOf(png.path), listOf("image/png"), null, null)
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(22643, forResult.requestCode)
        assertEquals("image/png", forResult.intent.getParcelableExtra<Intent>(EXTRA_INTENT)!!.type)
        // A path already inside the handler's share directory is refused with IOException.
        assertThrows(IOException::class.java) { h.shareFiles(listOf(File(h.shareDirectory, "a.png").path), null, null, null) }
    }

    @Test
    fun capturePipelineWiresAndReleases() {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        val size = Size(64, 48)
        // The unpacker puts t = 2 into the a map of its second argument, and that map is then read
        // from the secondary slot.
        val unpacker = v.G_2 { _, b -> b.a["t"] = 2 }
        fun config(vararg options: Pair<String, Any>) = I.k0_2(mapOf(I.e1_2.v to unpacker, *options))
        // Builds a handler with true as the last argument and returns the format list h of its
        // extra.
        fun formats(c: I.k0_2) = (PluginHandler(c, size, chars, true).extra as H.a_2).h
        val h = PluginHandler(config(I.l0_2.g to 1, I.k0_2.INPUT_FORMAT to 35), size, chars, false)
        val node = h.tertiary as v.x0_2
        val input = h.extra as H.a_2
        // With these options the formats list holds 32 and 256.
        assertEquals(listOf(32, 256), input.h)
        assertEquals(mapOf("t" to 2), h.secondary)
        assertTrue(input.a != null && input.b != null && input.c != null && input.d != null)
        assertNotNull((h.auxiliary as H.m_2).k)
        h.releaseSurfaces()
        // Closing is checked only after the main looper's queued work has run.
        idle()
        assertTrue(node.b!!.closed && node.c!!.closed)
        // With no options the list is just 256. A value under I.l0_2.f replaces it, and a value
        // under I.k0_2.P wins over I.l0_2.f.
        assertEquals(listOf(256), formats(config()))
        assertEquals(listOf(4101), formats(config(I.l0_2.f to 4101)))
        assertEquals(listOf(35), formats(config(I.k0_2.P to 35, I.l0_2.f to 32)))
        // A config without an unpacker fails with a message that names its id, cap.
        val e = assertThrows(IllegalStateException::class.java) { PluginHandler(I.k0_2(mapOf(N.m_2.I_3 to "cap")), size, chars, false) }
        assertEquals("Implementation is missing option unpacker for cap", e.message)
    }

    @Test
    fun timedTextTimesAndTidiedCues() {
        // The root's -1 times keep it out of the timeline. The children carry the start and end
        // times that the cues are built from.
        val root = f2.c_2(null, -1, -1).apply {
            j += f2.c_2(null, 5, 20).apply {
                h = "r"
                j += listOf(f2.c_2("  a   b \n  c ", 5, 20), f2.c_2("gone", 5, 20).apply { f = "del" }, f2.c_2(" d", 5, 20))
            }
            j += f2.c_2(null, 1, 5).apply { h = "img"; e = "i1" }
            j += f2.c_2(null, 5, 20).apply { h = "img"; e = "unknown" }
        }
        val region = f2.f_2("r", .5f, .8f, 0, 0, .9f, .1f, 1, .05f, 0)
        val sub = PluginHandler(root, hashMapOf("del" to f2.a_2()), hashMapOf("r" to region, "img" to region),
            hashMapOf("i1" to Base64.encodeToString(ByteArray(8), 0)))
        // Event times are the distinct child starts and ends in sorted order, so 1, 5, 20, and the
        // root's -1 is left out.
        assertEquals(listOf(1L, 5L, 20L), (0 until sub.i()).map(sub::d))
        // a returns the index of the first event time after the given time, or -1 when there is
        // none: 0 gives 0, 1 gives 1, 5 gives 2 and 20 gives -1.
        assertEquals(listOf(0, 1, 2, -1), listOf(0L, 1L, 5L, 20L).map(sub::a))
        // At time 3 only the image with a known id is active. At time 10 the image with the
        // unknown id adds no cue, so the text cue is the single one.
        val image = sub.g(3).single() as X0.b_2
        assertTrue(image.d != null && image.h == .5f)
        val text = sub.g(10).single() as X0.b_2
        // The child whose f is "del" is left out. Runs of spaces collapse to one and spaces around
        // line breaks and at the ends are trimmed, so "  a   b \n  c " with " d" becomes "a b\nc
        // d".
        assertEquals("a b\nc d", text.a.toString())
    }

    @Test
    fun buildersNameMissingFields() {
        fun message(build: () -> Any) = assertThrows(RuntimeException::class.java) { build() }.message
        assertEquals(1, slots(I.d0(), listOf<Any>(), 0, 1, C.I_2()).buildVideoConfig().d)
        // Every missing field is named in one message, in slot order.
        assertEquals("Missing required properties: surface sharedSurfaces mirrorMode surfaceGroupId dynamicRange",
            message { slots(null, null, null, null, null).buildVideoConfig() })
        assertEquals(48000, slots(1, 44100, 48000, 2, 2).buildAudioSettings().c)
        // -1 and 0 both count as missing or non-positive, so all five settings are named, and the
        // third slot, 48000 above, is the encode rate.
        assertEquals("Required settings missing or non-positive: audioSource captureSampleRate encodeSampleRate channelCount audioFormat",
            message { slots(-1, 0, 0, 0, -1).buildAudioSettings() })
        val rate = Range(8000, 48000)
        assertSame(rate, slots(rate, null, null, rate, null).buildBitrateConfig().d)
        // Only the first and fourth slots, bitrate and sampleRate, are required here.
        assertEquals("Missing required properties: bitrate sampleRate", message { slots(null, 1, 2, null, 3).buildBitrateConfig() })
    }

    @Test
    fun linkOutputsLinksAnEdgeOnce() {
        val node = T.d_2()
        val camera = object : I.G_2 {}
        val h = PluginHandler(camera, null, node)
        val surface = ImageReader.newInstance(4, 3, 256, 1).surface
        val input = S.m_2(Size(8, 6), true, null)
        val out = T.a_2.Out(Size(4, 3), Rect(0, 0, 4, 3), 90, false)
        val entry = mapOf(T.a_2(out, out) to S.m_2(Size(4, 3), true, C.J0_2(surface, Size(4, 3), 34))).entries.single()
        // Linking is checked after idle, and the linked edge carries the ImageReader's surface.
        h.linkOutputs(camera, null, input, input, entry)
        idle()
        val linked = node.a.single() as S.k
        assertSame(surface, linked.surface)
        // Linking the same entry a second time raises IllegalStateException.
        assertThrows(IllegalStateException::class.java) { h.linkOutputs(camera, null, input, input, entry) }
    }

    @Test
    fun handlerOnceMainThreadAndHelpers() {
        val h = PluginHandler(DartExecutor(), ctx, null)
        // getHandler returns the same instance on every call.
        assertSame(h.getHandler(), h.getHandler())
        var ranOn: Thread? = null
        // From another thread the task is only queued: ranOn stays null until idle runs it on the
        // main looper's thread.
        thread { h.runOnMainThread { ranOn = Thread.currentThread() } }.join()
        assertNull(ranOn)
        idle()
        assertSame(Looper.getMainLooper().thread, ranOn)
        // The main type is the part before the slash, and both null and a string without a slash
        // give "*".
        assertEquals(listOf("image", "*", "*"), listOf("image/png", null, "png").map { PluginHandler.mimeMainType(it) })
        // The exception is logged under the WebChromeClientImpl tag as simple name, message and
        // stack trace.
        PluginHandler.logException(IllegalStateException("boom"))
        assertTrue(ShadowLog.getLogsForTag("WebChromeClientImpl").single().msg
            .startsWith("IllegalStateException, Message: boom, Stacktrace: java.lang."))
    }
}
