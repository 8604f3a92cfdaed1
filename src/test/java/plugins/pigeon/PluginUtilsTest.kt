/*
 * Robolectric tests of PluginUtils' companion helpers: EXIF-aware bitmap decoding, parcel and
 * bundle reading, double comparison, the main handler, permission checks, keyset reading and
 * writing, style resolution, channel setup and error wrapping. The keyset test puts its parser and
 * serializer into the global registry, and later readKeysetHandle calls in the same process see
 * them. Channel tests deliver lists of arguments on a local DartExecutor and compare each reply
 * list.
 */
package plugins.pigeon

import android.graphics.Bitmap
import android.media.ExifInterface
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import bridge.BridgeException
import camerax.ProcessCameraProviderApi
import channels.ChannelException
import com.google.protobuf.ByteString
import common.*
import crypto.KeyParameters
import extractor.ParseFailure
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import parcel.SafeParcelData
import parcelables.ParcelableEntry
import proto.KeyTemplateProto
import text.TextStyle
import webview.HttpAuthHandlerApi
import java.io.File
import java.security.GeneralSecurityException
import plugins.pigeon.PluginUtils.Companion as U

@RunWith(RobolectricTestRunner::class)
class PluginUtilsTest {
    class Entry(val n: Int) : SafeParcelData, ParcelableEntry {
        override fun describeContents() = 0
        /**
         * Entry writes and reads only its int, so a trip through a Parcel gives back the same n.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(n)
        companion object CREATOR : android.os.Parcelable.Creator<Entry> {
            override fun createFromParcel(source: Parcel) = Entry(source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Entry>(size)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun decodeRotatedBitmapSamplesAndTurns() {
        val file = File.createTempFile("img", ".jpg")
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
        val plain = file.readBytes()
        // EXIF orientation 6 means a 90 degree turn, so the turned bytes should come out portrait.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val turned = file.readBytes()
        // 400 px over a 100 px limit: sample size 4, then 90 degrees.
        val small = U.decodeRotatedBitmap(turned.size, 100, turned)
        // 400 / 4 = 100 and 200 / 4 = 50, and the turn swaps them to 50 × 100.
        assertEquals(50 to 100, small.width to small.height)
        // A limit of -1 skips sampling, so the full 400 × 200 comes back turned to 200 × 400.
        val full = U.decodeRotatedBitmap(turned.size, -1, turned)
        assertEquals(200 to 400, full.width to full.height)
        val same = U.decodeRotatedBitmap(plain.size, 250, plain)
        // 400 is over 250 and 400 / 2 = 200 is not, so the unturned image is halved to 200 × 100.
        assertEquals(200 to 100, same.width to same.height)
        assertThrows(ParseFailure::class.java) { U.decodeRotatedBitmap(3, -1, byteArrayOf(1, 2, 3)) }
    }

    @Test
    fun parcelBundleDoublesHandlerPermission() {
        val p = Parcel.obtain().apply { Entry(42).writeToParcel(this, 0) }
        assertEquals(42, (U.parcelFromBytes(p.marshall(), Entry.CREATOR) as Entry).n)

        val b = Bundle().apply { putParcelable("e", Entry(1)); putParcelable("o", Bundle()) }
        assertEquals(1, (U.getParcelableCompat(b, "e") as Entry).n)
        // A Bundle stored under "o" comes back as null, as does the missing key "x".
        assertNull(U.getParcelableCompat(b, "o")); assertNull(U.getParcelableCompat(b, "x"))

        // 0.0 and -0.0 compare as equal. NaN sorts below any number, and two NaNs are equal.
        assertEquals(listOf(-1, 1, 0, -1, 1, 0), listOf(U.compareDoubles(1.0, 2.0), U.compareDoubles(2.0, 1.0), U.compareDoubles(0.0, -0.0),
            U.compareDoubles(Double.NaN, 1.0), U.compareDoubles(1.0, Double.NaN), U.compareDoubles(Double.NaN, Double.NaN)))

        val h = U.getMainHandler()!!
        // The same handler comes back on every call, and it runs on the main looper.
        assertSame(h, U.getMainHandler()); assertSame(Looper.getMainLooper(), h.looper)

        val app = RuntimeEnvironment.getApplication()
        // Only VIBRATE is expected to be granted to the test app, and a null context gives false.
        assertTrue(U.hasPermission(app, "android.permission.VIBRATE"))
        assertFalse(U.hasPermission(app, "android.permission.CAMERA"))
        assertFalse(U.hasPermission(null, "android.permission.VIBRATE"))
    }

    /**
     * Params keeps its template so that the serializer registered below can write the same bytes
     * back.
     */
    class Params(val template: KeyTemplateProto) : KeyParameters()

    @Test
    fun keysetRoundTrips() {
        val url = "type.googleapis.com/test.Key"
        val bytes = KeyTemplateProto(url, ByteString.copyFromUtf8("v"), 1).toByteArray()
        // No parser yet: legacy parameters that write back the same template.
        val legacy = U.readKeysetHandle(bytes)
        assertTrue(legacy is LegacyParameters)
        assertArrayEquals(bytes, U.serializeKeyset(legacy))

        val registry = GlobalRegistry.instance.registryRef.get()
        /**
         * The parser is keyed by serialization class and type URL, and the serializer by Params'
         * class; both must match before readKeysetHandle returns Params.
         */
        registry.parsers[ParserKey(ParametersSerialization::class.java, AsciiBytes.fromPrintable(url))] = { Params(it.keyTemplate) }
        registry.serializers[Params::class.java] = { ParametersSerialization((it as Params).template, AsciiBytes.fromPrintable(url)) }
        val parsed = U.readKeysetHandle(bytes)
        assertTrue(parsed is Params)
        assertArrayEquals(bytes, U.serializeKeyset(parsed))

        /**
         * Cutting 3 bytes off the template makes reading fail with GeneralSecurityException.
         */
        assertThrows(GeneralSecurityException::class.java) { U.readKeysetHandle(bytes.copyOf(bytes.size - 3)) }
    }

    @Test
    fun resolveStyleChains() {
        fun style(vararg kv: Pair<String, Any>) = TextStyle().apply { attributes.putAll(kv) }
        val styles = mapOf("a" to style("color" to 1), "b" to style("color" to 2, "size" to 3))
        assertNull(U.resolveStyle(null, null, styles))
        assertSame(styles["a"], U.resolveStyle(null, arrayOf("a"), styles))
        // An id missing from the map yields null rather than an empty style.
        assertNull(U.resolveStyle(null, arrayOf("x"), styles))
        // Earlier ids win.
        assertEquals(mapOf("color" to 1, "size" to 3), U.resolveStyle(null, arrayOf("a", "b"), styles)!!.attributes)
        val own = style("color" to 9)
        assertSame(own, U.resolveStyle(own, arrayOf("b"), styles))
        // The own style is filled in place and returned: its color 9 stays, and b adds only the
        // size 3 that own lacked.
        assertEquals(mapOf("color" to 9, "size" to 3), own.attributes)
        assertSame(own, U.resolveStyle(own, null, styles))
    }

    @Test
    fun channelsAnswerThroughTheirHandlers() {
        val calls = ArrayList<String>()
        val camera = object : ProcessCameraProviderApi({ camerax.DefaultCodec(9) }) {
            override fun getInstance() = "p"
            override fun getAvailableCameraInfos(provider: Any?) = "infos$provider"
            override fun bindToLifecycle(provider: Any?, cameraSelector: Any?, useCases: Any?) = "cam$provider$cameraSelector$useCases"
            override fun isBound(provider: Any?, useCase: Any?) = true
            override fun unbind(provider: Any?, useCases: Any?) { calls += "unbind$provider$useCases" }
            override fun unbindAll(provider: Any?) { calls += "unbindAll$provider" }
        }
        val auth = object : HttpAuthHandlerApi(null) {
            override fun useHttpAuthUsernamePassword(handler: Any?) = false
            override fun cancel(handler: Any?) { calls += "cancel$handler" }
            override fun proceed(handler: Any?, username: Any?, password: Any?) { calls += "proceed$handler$username$password" }
        }
        val dart = DartExecutor()
        U.setUpProcessCameraProviderApi(dart, camera)
        U.setUpHttpAuthHandlerApi(dart, auth)
        val replies = ArrayList<Any?>()
        // Each call sends its arguments as one list and appends whatever reply comes back.
        fun send(channel: String, vararg args: Any?) = dart.deliver(channel, args.toList()) { replies += it }
        val pc = "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider."
        val ha = "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler."
        send(pc + "getInstance"); send(pc + "getAvailableCameraInfos", 1); send(pc + "bindToLifecycle", 1, 2, 3)
        send(pc + "isBound", 1, 2); send(pc + "unbind", 1, 2); send(pc + "unbindAll", 1)
        send(ha + "useHttpAuthUsernamePassword", 1); send(ha + "cancel", 1); send(ha + "proceed", 1, 2, 3)
        assertEquals(listOf("unbind12", "unbindAll1", "cancel1", "proceed123"), calls)
        // Every reply is a one-element list, and methods that return nothing answer with null
        // inside it.
        assertEquals(listOf("p", "infos1", "cam123", true, null, null, false, null, null).map { listOf(it) }, replies)

        // Passing null removes the handlers, so later deliveries get a bare null reply.
        U.setUpProcessCameraProviderApi(dart, null)
        U.setUpHttpAuthHandlerApi(dart, null)
        replies.clear()
        send(pc + "getInstance"); send(ha + "cancel", 1)
        assertEquals(listOf(null, null), replies)
    }

    @Test
    fun errorsBecomeThreeSlots() {
        assertEquals(listOf("c", "m", "d"), U.wrapFlutterError(ChannelException("c", "m", "d")))
        assertEquals(listOf("c", "m", "d"), U.wrapGenericError(BridgeException("c", "m", "d")))
        // Each wrapper knows only its own exception; anything else gets text, class name and trace.
        val other = U.wrapGenericError(ChannelException("c", "m", "d"))
        // Outside its own type, a wrapper gives the exception's toString, its simple class name,
        // and a cause-and-trace string.
        assertEquals(listOf("channels.ChannelException: m", "ChannelException"), other.take(2))
        assertTrue((other[2] as String).startsWith("Cause: null, Stacktrace: channels.ChannelException: m"))
        assertEquals("IllegalStateException", U.wrapFlutterError(IllegalStateException())[1])
    }
}
