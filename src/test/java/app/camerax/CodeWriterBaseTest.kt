/*
 * Tests the helpers on CodeWriterBase's companion together with its encode template. PairWriter
 * supplies a module pattern, and encode scales it into a square bit matrix with a margin. The
 * other tests call the helpers one at a time. They cover camera id filtering by lens facing on
 * Robolectric's shadow CameraManager, byte and integer arithmetic, temp file creation and
 * renaming, OpenGL matrix transforms, Pigeon channel setup on a DartExecutor, and turning flash
 * info, locations and exceptions into plain values.
 */
package app.camerax

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.opengl.Matrix
import android.os.Bundle
import app.camerax.CodeWriterBase.Companion as W
import barcode.EncodeHintType
import camera.*
import camera2.CameraFactory
import compat.*
import formats.MatrixFormat
import holders.ValueHolder
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import pigeon.LiveDataProxyApi
import webview.ClientCertRequestProxyApi
import java.io.File
import java.nio.BufferUnderflowException
import java.util.EnumMap

@RunWith(RobolectricTestRunner::class)
class CodeWriterBaseTest {
    // One dark and one light module per character.
    class PairWriter : CodeWriterBase() {
        /**
         * Each character writes one dark and then one light module at offset 2 * index, so n
         * characters fill 2n modules.
         */
        override fun encodeContents(contents: String): BooleanArray {
            val code = BooleanArray(contents.length * 2)
            contents.indices.forEach { W.appendPattern(code, it * 2, intArrayOf(1, 1), true) }
            return code
        }
        override fun decodeBytes(name: String, bytes: ByteArray, length: Int, format: Int) = 0
        override fun getSupportedFormat() = null
        override fun getMatrixFormat() = MatrixFormat.CODE_128
        override fun encodeBytes(width: Int, height: Int, bytes: ByteArray) = ""
    }

    private inline fun <reified T : Throwable> fails(noinline f: () -> Unit): T = assertThrows(T::class.java, f)

    private fun hints(margin: Any?) = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
        if (margin != null) put(EncodeHintType.MARGIN, margin)
    }

    @Test
    fun encodeScalesAndCentres() {
        val target = BooleanArray(4)
        // Starting at offset 1, appendPattern writes runs that alternate colour from the given
        // one, first width 1 dark and then width 2 light, and returns their total width 3.
        assertEquals(3, W.appendPattern(target, 1, intArrayOf(1, 2), true))
        assertArrayEquals(booleanArrayOf(false, true, false, false), target)

        // 20 modules + margin 10: multiple 6, left padding 40.
        val m = PairWriter().encode("abcdefghij", 0, hints(null))
        // With a requested width of 0 the output is still 200 wide. 200 / 30 = 6 by integer
        // division, and 6 * 20 = 120 code columns leave 80, split as 40 on each side. Module 0
        // therefore covers columns 40 to 45, and column 46 starts the light module.
        assertEquals(200, m.width); assertEquals(200, m.height)
        assertFalse(m.get(39, 0)); assertTrue(m.get(40, 199)); assertTrue(m.get(45, 0)); assertFalse(m.get(46, 0))
        // MARGIN "0" as a string: multiple 10, no padding.
        val n = PairWriter().encode("abcdefghij", 0, hints("0"))
        // The string margin is parsed, so 200 / 20 = 10, module 0 fills columns 0 to 9, and column
        // 10 is light.
        assertTrue(n.get(0, 0)); assertTrue(n.get(9, 0)); assertFalse(n.get(10, 0))
        // 300 modules: one column each, width 310, padding 5.
        val wide = PairWriter().encode("x".repeat(150), 0, hints(null))
        // 300 + 10 = 310 is wider than 200, so the output grows to 310, and (310 - 300) / 2 = 5
        // columns of padding come before the first module.
        assertEquals(310, wide.width); assertFalse(wide.get(4, 0)); assertTrue(wide.get(5, 0))
        // Empty contents give zero modules and are rejected.
        fails<IllegalArgumentException> { PairWriter().encode("", 0, hints(null)) }
    }

    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!

    /**
     * Registers one shadow camera per argument, with its index as the id and the argument as
     * LENS_FACING, then wraps the manager.
     */
    private fun cameras(vararg facings: Int): CameraManagerCompat {
        facings.forEachIndexed { id, facing ->
            val c = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(manager).addCamera("$id", c)
        }
        return CameraManagerCompat(manager)
    }

    @Test
    fun mapCameraIdsFiltersByLensFacing() {
        // 0 and 1 match CameraCharacteristics.LENS_FACING_FRONT and LENS_FACING_BACK.
        val (front, back) = 0 to 1
        val factory = CameraFactory(cameras(back, back, front))
        val ids = arrayListOf("0", "1", "2")
        // "0" is a back camera, so the second back camera "1" is left out.
        assertEquals(listOf("0"), W.mapCameraIds(factory, CameraSelector(back), ids))
        assertEquals(listOf("2"), W.mapCameraIds(factory, CameraSelector(front), ids))
        // A null selector returns the ids unchanged.
        assertEquals(ids, W.mapCameraIds(factory, null, ids))

        val failing = object : CameraManagerCompat(manager) {
            override fun getCameraCharacteristics(id: String) = throw CameraAccessExceptionCompat(Exception(id))
        }
        // An access failure while reading characteristics surfaces two causes deep inside
        // InitializationException.
        val e = fails<InitializationException> { W.mapCameraIds(CameraFactory(failing), CameraSelector(back), ids) }
        assertTrue(e.cause!!.cause is CameraAccessExceptionCompat)
    }

    @Test
    fun arithmeticHelpers() {
        val block = ByteArray(16).also { it[0] = 0x80.toByte(); it[15] = 0x01 }
        // The block shifts left one bit and the set top bit of byte 0 carries out. The last byte
        // ends as 0x85 and every other byte as 0.
        assertArrayEquals(ByteArray(16).also { it[15] = 0x85.toByte() }, W.gfDouble(block))
        // Blocks that are not 16 bytes long are rejected.
        fails<IllegalArgumentException> { W.gfDouble(ByteArray(15)) }

        // The quotient rounds toward positive infinity: 7 / 2 gives 4, -7 / 2 gives -3, an exact 6
        // / 3 stays 2, and a zero divisor raises ArithmeticException.
        assertEquals(4, W.divideRoundingCeiling(7, 2))
        assertEquals(-3, W.divideRoundingCeiling(-7, 2))
        assertEquals(2, W.divideRoundingCeiling(6, 3))
        fails<ArithmeticException> { W.divideRoundingCeiling(1, 0) }

        assertEquals(0, W.ceilingLog2(1)); assertEquals(10, W.ceilingLog2(1024))
        assertEquals("x (0) must be > 0", fails<IllegalArgumentException> { W.ceilingLog2(0) }.message)
        // 12 is not a power of two and raises ArithmeticException rather than rounding up to 4.
        fails<ArithmeticException> { W.ceilingLog2(12) }

        // Characters alternate starting with the first string. The first may be one longer than
        // the second, but "a" with "bc" is refused.
        assertEquals("abcde", W.interleave("ace", "bd"))
        fails<IllegalArgumentException> { W.interleave("a", "bc") }
    }

    @Test
    fun tempFileReplacesTarget() {
        val dir = createTempDir()
        val target = File(dir, "a.jpg").apply { writeText("old") }
        // The temp file sits in the target's directory and its name starts with CameraX and keeps
        // the target's extension. A target without an extension gives a name with no dot, and no
        // target file gives .tmp.
        val temp = W.createTempFileFor(OutputFileOptions(target))
        assertEquals(dir, temp.parentFile)
        assertTrue(temp.name.startsWith("CameraX") && temp.name.endsWith(".jpg"))
        assertFalse(W.createTempFileFor(OutputFileOptions(File(dir, "b"))).name.contains('.'))
        assertTrue(W.createTempFileFor(OutputFileOptions(null)).name.endsWith(".tmp"))

        temp.writeText("new")
        // writeToFile moves the temp file over the target, replacing its content and leaving no
        // temp file. Renaming the vanished temp file again raises ImageCaptureException.
        W.writeToFile(temp, OutputFileOptions(target))
        assertEquals("new", target.readText()); assertFalse(temp.exists())
        fails<ImageCaptureException> { W.renameOverwrite(temp, target) }
    }

    /**
     * Applies a 4x4 matrix to the point (x, y, 0, 1) and returns the transformed vector.
     */
    private fun map(m: FloatArray, x: Float, y: Float) = FloatArray(4).also { Matrix.multiplyMV(it, 0, m, 0, floatArrayOf(x, y, 0f, 1f), 0) }

    @Test
    fun rotationAndFlipAboutTheCentre() {
        val r = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
        // Rotation is about (0.5, 0.5): (1, 0.5) lies 0.5 right of the centre, and turning it 90
        // degrees puts it 0.5 above, at (0.5, 1).
        W.applyRotation(r, 90f)
        val p = map(r, 1f, 0.5f)
        assertEquals(0.5f, p[0], 1e-5f); assertEquals(1f, p[1], 1e-5f)
        val f = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
        // The flip maps y to 1 - y and keeps x, so (0.3, 0.2) becomes (0.3, 0.8).
        W.applyFlipMatrix(f)
        val q = map(f, 0.3f, 0.2f)
        assertEquals(0.3f, q[0], 1e-5f); assertEquals(0.8f, q[1], 1e-5f)
    }

    @Test
    fun channelsAnswerThroughTheirHandlers() {
        val calls = ArrayList<String>()
        // Each fake records its method letter followed by its arguments, so one list shows both
        // call order and argument routing.
        val live = object : LiveDataProxyApi(null) {
            override fun observe(liveData: Any?, observer: Any?) { calls += "o$liveData$observer" }
            override fun removeObservers(liveData: Any?) { calls += "r$liveData" }
            override fun getValue(liveData: Any?) = "v$liveData"
        }
        val cert = object : ClientCertRequestProxyApi(null) {
            override fun cancel(request: Any?) { calls += "c$request" }
            override fun ignore(request: Any?) { calls += "i$request" }
            override fun proceed(request: Any?, privateKey: Any?, chain: Any?) { calls += "p$request$privateKey$chain" }
        }
        val dart = DartExecutor()
        W.setUpLiveDataApi(dart, live)
        W.setUpClientCertRequestApi(dart, cert)
        val replies = ArrayList<Any?>()
        fun send(channel: String, vararg args: Any?) = dart.deliver(channel, args.toList()) { replies += it }
        val lv = "dev.flutter.pigeon.camera_android_camerax.LiveData."
        val cc = "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest."
        // Each message goes to a channel named by the prefix plus the method, with its arguments
        // as a list.
        send(lv + "observe", 1, 2); send(lv + "removeObservers", 1); send(lv + "getValue", 1)
        send(cc + "cancel", 1); send(cc + "ignore", 1); send(cc + "proceed", 1, 2, 3)
        assertEquals(listOf("o12", "r1", "c1", "i1", "p123"), calls)
        val none = listOf(null)
        // Methods without a result reply with a one-element list holding null, and getValue
        // replies with its result wrapped the same way.
        assertEquals(listOf(none, none, listOf("v1"), none, none, none), replies)

        // Passing null removes the handlers, so those channels then reply with a bare null instead
        // of a list.
        W.setUpLiveDataApi(dart, null)
        W.setUpClientCertRequestApi(dart, null)
        replies.clear()
        send(lv + "getValue", 1); send(cc + "cancel", 1)
        assertEquals(listOf(null, null), replies)
    }

    @Test
    fun flashLocationAndException() {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        // With FLASH_INFO_AVAILABLE unset the answer is false, and once it is set to true the
        // answer is true.
        assertFalse(W.hasFlashUnit(ValueHolder(CameraCharacteristicsCompat(c))))
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        assertTrue(W.hasFlashUnit(ValueHolder(CameraCharacteristicsCompat(c))))
        val underflow = object : CameraCharacteristicsCompat(c) {
            override fun <T> get(key: CameraCharacteristics.Key<T>): T? = throw BufferUnderflowException()
        }
        // A BufferUnderflowException while reading the key is turned into false rather than
        // thrown.
        assertFalse(W.hasFlashUnit(ValueHolder(underflow)))

        assertNull(W.locationToMap(null))
        val loc = Location("gps").apply { latitude = 1.5; longitude = 2.5; time = 7; altitude = 100.0; accuracy = 3f }
        val plain = W.locationToMap(loc)!!
        // Time comes back as the Long timestamp, the float accuracy 3f as the Double 3.0, and
        // is_mocked is false for a location that is not marked as mock.
        assertEquals(mapOf("latitude" to 1.5, "longitude" to 2.5, "timestamp" to 7L, "is_mocked" to false,
            "altitude" to 100.0, "accuracy" to 3.0), plain)
        // Extras, then an MSL altitude, override the altitude.
        loc.extras = Bundle().apply { putDouble("geolocator_mslAltitude", 90.0) }
        assertEquals(90.0, W.locationToMap(loc)!!["altitude"])
        loc.mslAltitudeMeters = 80.0
        assertEquals(80.0, W.locationToMap(loc)!!["altitude"])

        // The list holds the exception's toString, its simple class name, and a details string
        // that starts with the cause and then the stack trace.
        val (text, name, details) = W.exceptionToList(IllegalStateException("boom", RuntimeException("root")))
        assertEquals("java.lang.IllegalStateException: boom" to "IllegalStateException", text to name)
        assertTrue(details.startsWith("Cause: java.lang.RuntimeException: root, Stacktrace: java.lang.IllegalStateException: boom"))
    }
}
