/*
 * Turns a row of on/off cells from a subclass into a bar image in a BitMatrix, and groups static
 * helpers for camera ids, capture files, matrices, arithmetic and message channels. encode asks
 * encodeContents for the cells, then scales and centres them across a fixed-height matrix. Only a
 * few helpers depend on each other: mapCameraIds uses resolveCameraId, and writeToFile uses
 * renameOverwrite to move the temp file made by createTempFileFor onto the target. The channel
 * setup functions bind handlers to named Flutter channels when an api is given and clear them when
 * it is null. The other helpers keep no shared state.
 */
package app.camerax

import android.hardware.camera2.CameraCharacteristics
import android.location.Location
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk
import androidx.datastore.preferences.protobuf.D_2
import barcode.BarcodeWriter
import barcode.EncodeHintType
import camera.CameraSelector
import camera.CameraUnavailableException
import camera.ImageCaptureException
import camera.InitializationException
import camera.OutputFileOptions
import camera.Preconditions
import camera.StringFormatter
import camera2.CameraFactory
import compat.CameraAccessExceptionCompat
import compat.CameraCharacteristicsCompat
import compat.CameraManagerCompat
import formats.MatrixFormat
import holders.ValueHolder
import impl.CameraInfoInternal
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import logging.Logger
import matrix.BitMatrix
import pigeon.LiveDataMessageHandler
import pigeon.LiveDataProxyApi
import pigeon.PigeonCodec
import quirks.DeviceQuirks
import webview.ClientCertRequestMessageHandler
import webview.ClientCertRequestProxyApi
import java.io.File
import java.io.IOException
import java.math.RoundingMode
import java.nio.BufferUnderflowException
import java.util.EnumMap
import java.util.UUID
import kotlin.experimental.or
import kotlin.experimental.xor

abstract class CodeWriterBase : BarcodeWriter {
    /**
     * Must return one entry per module, true for a bar. encode draws each true entry as a
     * full-height column, so the array length sets the drawn width.
     */
    abstract fun encodeContents(contents: String): BooleanArray

    abstract fun decodeBytes(name: String, bytes: ByteArray, length: Int, format: Int): Int

    abstract fun getSupportedFormat(): Int?

    abstract fun getMatrixFormat(): MatrixFormat

    @Throws(D_2::class)
    abstract fun encodeBytes(width: Int, height: Int, bytes: ByteArray): String

    /**
     * Number of margin cells added to the code width in encode's scaling when hints carry no
     * MARGIN.
     */
    open fun getDefaultMargin() = 10

    override fun encode(contents: String, width: Int, hints: EnumMap<EncodeHintType, *>): BitMatrix {
        // Empty text is rejected before any hint is read.
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        val defaultMargin = getDefaultMargin()
        // The MARGIN hint is read through toString(), so any value whose text is an integer works;
        // other text makes toInt() throw NumberFormatException.
        val margin = if (hints.containsKey(EncodeHintType.MARGIN)) {
            (hints[EncodeHintType.MARGIN]!!.toString()).toInt()
        } else defaultMargin

        val code = encodeContents(contents)
        val inputWidth = code.size
        // Width is at least 200 and grows only when code plus margin is wider; height is always
        // 200.
        val outputWidth = Math.max(200, inputWidth + margin)
        val outputHeight = Math.max(1, 200)

        // Largest whole scale that fits code plus margin. Example: 40 cells with margin 10 give
        // outputWidth max(200, 50) = 200 and multiple 200 / 50 = 4.
        val multiple = outputWidth / (inputWidth + margin)

        // Leftover width is split evenly between the sides. For 40 cells, (200 - 160) / 2 = 20, so
        // cell 0 covers columns 20 to 23. For 95 cells with margin 10, multiple is 1 and padding
        // is 52.
        val leftPadding = (outputWidth - (inputWidth * multiple)) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var inputX = 0
        var outputX = leftPadding
        while (inputX < inputWidth) {
            if (code[inputX]) {
                // Each true cell fills a multiple-wide column at full height; false cells leave
                // the matrix clear.
                output.setRegion(outputX, 0, multiple, outputHeight)
            }
            inputX += 1
            outputX += multiple
        }
        return output
    }

    // -------------------------------------------------------------------------------- //

    companion object {
        // Writes alternating runs of startColor and its inverse, with run lengths taken
        // from pattern, starting at pos; returns the number of cells written.
        fun appendPattern(target: BooleanArray, pos: Int, pattern: IntArray, startColor: Boolean): Int {
            var position = pos
            var color = startColor
            var numAdded = 0
            // Example: pattern [2, 1] with startColor true at pos 0 writes true, true, false and
            // returns 3. target needs room for the pattern's sum from pos, or the write throws
            // ArrayIndexOutOfBoundsException.
            for (len in pattern) {
                for (j in 0 until len) {
                    target[position] = color
                    position += 1
                }
                numAdded += len
                color = !color
            }
            return numAdded
        }

        /**
         * Returns an id to leave out, or null. It acts only when ids "0" and "1" both exist. For
         * lensFacing LENS_FACING_BACK, "1" is dropped if camera "0" reports LENS_FACING_BACK. For
         * LENS_FACING_FRONT, "0" is dropped if "1" reports LENS_FACING_FRONT. A missing LENS_FACING
         * value makes the cast throw.
         */
        fun resolveCameraId(
            provider: CameraManagerCompat,
            lensFacing: Int?,
            cameraIds: ArrayList<String>
        ): String? {
            // If lensFacing = null, no camera id is filtered out
            val shouldFilter = lensFacing != null && cameraIds.contains("0") && cameraIds.contains("1")
            if (shouldFilter) {
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    val testAndFilterId = "0"
                    // Exceptions from reading characteristics leave this method; mapCameraIds
                    // wraps CameraAccessExceptionCompat and CameraUnavailableException in
                    // InitializationException.
                    val testAndFilter = provider.getCameraCharacteristics(testAndFilterId).get(CameraCharacteristics.LENS_FACING) as Int
                    if (testAndFilter == CameraCharacteristics.LENS_FACING_BACK) {
                        // Example: lensFacing BACK with ids ["0", "1", "2"] and camera "0"
                        // reporting BACK returns "1", which mapCameraIds then skips.
                        return "1"
                    }
                } else if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    val testAndFilterId = "1"
                    val testAndFilter = provider.getCameraCharacteristics(testAndFilterId).get(CameraCharacteristics.LENS_FACING) as Int
                    if (testAndFilter == CameraCharacteristics.LENS_FACING_FRONT) {
                        return "0"
                    }
                }
            }
            return null
        }

        /**
         * Returns the ids the selector keeps, in the order cameraSelector.filter yields them. A
         * null selector copies cameraIds unchanged, and access failures come back as
         * InitializationException.
         */
        fun mapCameraIds(
            provider: CameraFactory,
            cameraSelector: CameraSelector?,
            cameraIds: ArrayList<String>
        ): ArrayList<String> {
            try {
                val filteredCameraIds = ArrayList<String>()
                if (cameraSelector == null) {
                    for (id in cameraIds) {
                        filteredCameraIds.add(id)
                    }
                } else {
                    // An IllegalStateException from getLensFacing or resolveCameraId leaves
                    // idToFilter null, so every id goes to the selector.
                    val idToFilter = try {
                        val lensFacing = cameraSelector.getLensFacing()
                        resolveCameraId(provider.cameraManager, lensFacing, cameraIds)
                    } catch (e: IllegalStateException) {
                        null
                    }
                    val cameraInfosInternal = ArrayList<CameraInfoInternal>()
                    for (id in cameraIds) {
                        if (id == idToFilter) {
                            continue
                        }
                        // One camera info is built per remaining id, so a single failing id stops
                        // the whole mapping through the catches below.
                        cameraInfosInternal.add(provider.getCameraInfo(id))
                    }
                    for (camera in cameraSelector.filter(cameraInfosInternal)) {
                        filteredCameraIds.add(camera.getCameraId())
                    }
                }
                return filteredCameraIds
            } catch (e: CameraAccessExceptionCompat) {
                throw InitializationException(CameraUnavailableException(e))
            } catch (e: CameraUnavailableException) {
                throw InitializationException(e)
            }
        }

        /**
         * Shifts the 16-byte block left by one bit as a big-endian number: each byte takes its own
         * bits moved up plus the top bit of the next byte as its low bit. Example: value[1] = 0x80
         * sets bit 0 of doubledValue[0]. Any other length fails require with
         * IllegalArgumentException.
         */
        fun gfDouble(value: ByteArray): ByteArray {
            require(value.size == 16) { "value must be a block." }

            val doubledValue = ByteArray(16)
            for (i in 0..15) {
                // The mask keeps the result inside one byte after negative bytes are sign-extended
                // by toInt(), and leaves bit 0 clear for the carry.
                doubledValue[i] = value[i].toInt().shl(1).and(0xfe).toByte()
                // The last byte has no following byte, so its low bit is changed only by the
                // reduction step below.
                if (i < 15) {
                    doubledValue[i] =
                        doubledValue[i].or(value[i + 1].toInt().shr(7).and(1).toByte())
                }
            }

            // Reduce by 0x87 when the top bit of value[0] was set
            // 0x87 = 0b10000111
            doubledValue[15] =
                doubledValue[15].xor(value[0].toInt().shr(7).and(0x87).toByte())
            return doubledValue
        }

        /**
         * An existing target is deleted first because File.renameTo may fail when the destination
         * exists on some platforms. The delete result is not checked, so a failed delete shows up
         * as a failed rename.
         */
        fun renameOverwrite(file: File, outFile: File): Uri {
            if (outFile.exists()) {
                outFile.delete()
            }
            // On success the Uri points at outFile; on failure the source stays in place and
            // ImageCaptureException is thrown.
            if (file.renameTo(outFile)) {
                return Uri.fromFile(outFile)
            }

            throw ImageCaptureException("Failed to overwrite the file: " + outFile.absolutePath, 1, null)
        }

        /**
         * With a target file, the temp file goes in the target's directory and keeps its
         * extension, so renameOverwrite moves it within that directory. Example: photo.jpg gives
         * CameraX followed by a random UUID and .jpg, and a name without a dot gets no extension.
         */
        fun createTempFileFor(outputFileOptions: OutputFileOptions): File {
            try {
                val outFile = outputFileOptions.file
                if (outFile != null) {
                    val outFileName = outFile.name
                    val index = outFileName.lastIndexOf('.')
                    val ext = if (index >= 0) outFileName.substring(index) else ""
                    val tempFileName = "CameraX" + UUID.randomUUID().toString() + ext
                    return File(outFile.parent, tempFileName)
                } else {
                    // Without a target file, the system temp directory is used with suffix .tmp.
                    return File.createTempFile("CameraX", ".tmp")
                }
            } catch (e: IOException) {
                // The IOException is kept as the cause of the ImageCaptureException.
                throw ImageCaptureException("Failed to create temp file.", 1, e)
            }
        }

        /**
         * Moves the temp file onto the target when one is set. The finally block always deletes
         * file; after a successful rename that path is gone, and with no target the captured data
         * is discarded.
         */
        fun writeToFile(file: File, outputFileOptions: OutputFileOptions) {
            try {
                val outFile = outputFileOptions.file
                if (outFile != null) {
                    renameOverwrite(file, outFile)
                }
            } catch (e: IOException) {
                throw ImageCaptureException("Failed to write to OutputStream.", 1, null)
            } finally {
                // Always remove the temporary file.
                file.delete()
            }
        }

        // Rotates inputMatrix in place about the centre point (0.5, 0.5).
        fun applyRotation(inputMatrix: FloatArray, rotationDegrees: Float) {
            // android.opengl.Matrix post-multiplies, so a point is shifted by -0.5, rotated about
            // z, then shifted back; without the two translations the pivot would be the origin
            // corner. Example: 90 degrees maps (1, 0.5) to (0.5, 1).
            Matrix.translateM(inputMatrix, 0, 0.5f, 0.5f, 0f)
            Matrix.rotateM(inputMatrix, 0, rotationDegrees, 0f, 0f, 1f)
            Matrix.translateM(inputMatrix, 0, -0.5f, -0.5f, 0f)
        }

        /**
         * Uses the same translate, transform, translate-back order to mirror y about 0.5: y
         * becomes 1 - y, so (0.3, 0.2) maps to (0.3, 0.8) and x is unchanged.
         */
        fun applyFlipMatrix(matrix: FloatArray) {
            Matrix.translateM(matrix, 0, 0f, 0.5f, 0f)
            Matrix.scaleM(matrix, 0, 1f, -1f, 1f)
            Matrix.translateM(matrix, 0, -0f, -0.5f, 0f)
        }

        /** Divides a number and rounds up to the closest int. */
        fun divideRoundingCeiling(dividend: Int, divisor: Int): Int {
            val mode = RoundingMode.CEILING
            if (divisor == 0) {
                throw ArithmeticException("/ by zero")
            }
            val div = dividend / divisor
            val rem = dividend - divisor * div // equal to dividend % divisor
            // Exact quotients return at once whatever the mode, e.g. 8 / 2 gives 4.
            if (rem == 0) {
                return div
            }

            /*
             * Normal Java division rounds towards 0, consistent with RoundingMode.DOWN. We just
             * have to deal with the cases where rounding towards 0 is wrong, which typically
             * depends on the sign of (dividend / divisor).
             *
             * signum is 1 if (dividend ^ divisor) is non-negative, otherwise -1.
             */
            val signum = 1 or ((dividend xor divisor) shr (Int.SIZE_BITS - 1))
            // Example: 7 / 2 gives div 3, rem 1 and signum 1, so CEILING steps up to 4. -7 / 2
            // gives div -3, rem -1 and signum -1, so CEILING keeps -3, the ceiling of -3.5.
            val increment =
                when (mode) {
                    RoundingMode.UNNECESSARY -> {
                        Preconditions.check(rem == 0)
                        false
                    }

                    RoundingMode.DOWN -> {
                        false
                    }

                    RoundingMode.FLOOR -> {
                        signum < 0
                    }

                    RoundingMode.UP -> {
                        true
                    }

                    RoundingMode.CEILING -> {
                        signum > 0
                    }

                    RoundingMode.HALF_DOWN,
                    RoundingMode.HALF_UP,
                    RoundingMode.HALF_EVEN,
                    -> {
                        val absRem: Int = Math.abs(rem)
                        val cmpRemToHalfDivisor =
                            absRem - (Math.abs(divisor) - absRem)
                        // cmpRemToHalfDivisor has the same sign as compare(abs(rem), abs(divisor) / 2).
                        if (cmpRemToHalfDivisor == 0) {
                            // exactly on the half mark
                            false
                        } else {
                            cmpRemToHalfDivisor > 0 // closer to the UP value
                        }
                    }
                }
            // Adding signum moves the truncated quotient one unit away from zero in the quotient's
            // direction.
            return if (increment) {
                div + signum
            } else {
                div
            }
        }

        /**
         * Returns `log2(x)` for a power of two `x`.
         *
         * @throws IllegalArgumentException if `x <= 0`
         */
        fun ceilingLog2(x: Int): Int {
            // With mode UNNECESSARY, the when runs only the power-of-two check and then continues
            // to the floor formula at the end.
            val mode = RoundingMode.UNNECESSARY
            if (x <= 0) {
                throw IllegalArgumentException(StringFormatter.surround(x, "x (", ") must be > 0"))
            }
            when (mode) {
                RoundingMode.UNNECESSARY -> {
                    // x and (x - 1) is zero only when x has one set bit, e.g. 8 and 7 is 0 while 6
                    // and 5 is 4.
                    Preconditions.check((x > 0) and ((x and (x - 1)) == 0))
                    // continues to the floor result below
                }

                RoundingMode.DOWN,
                RoundingMode.FLOOR,
                -> return Int.SIZE_BITS - 1 - Integer.numberOfLeadingZeros(x)

                // Counting the bits of x - 1 gives the ceiling, so x = 5 gives 32 - 29 = 3.
                RoundingMode.UP,
                RoundingMode.CEILING,
                -> return Int.SIZE_BITS - Integer.numberOfLeadingZeros(x - 1)

                RoundingMode.HALF_DOWN,
                RoundingMode.HALF_UP,
                RoundingMode.HALF_EVEN,
                -> {
                    val leadingZeros = Integer.numberOfLeadingZeros(x)
                    val cmp: Int = (MAX_POWER_OF_SQRT2_UNSIGNED ushr leadingZeros) - x
                    val logFloor = Int.SIZE_BITS - 1 - leadingZeros
                    return logFloor + (cmp ushr (Int.SIZE_BITS - 1))
                }
            }
            // For a power of two the floor is exact: x = 8 has 28 leading zeros, so the result is
            // 32 - 1 - 28 = 3.
            return Int.SIZE_BITS - 1 - Integer.numberOfLeadingZeros(x)
        }

        /**
         * left must have the same length as right or be one longer. Characters alternate starting
         * with left, so "ace" and "bd" give "abcde"; any other length difference fails require
         * with IllegalArgumentException.
         */
        fun interleave(left: String, right: String): String {
            require(left.length - right.length in 0..1) { "Invalid input received" }
            val result = StringBuilder(left.length + right.length)
            for (i in left.indices) {
                result.append(left[i])
                if (right.length > i) {
                    result.append(right[i])
                }
            }
            return result.toString()
        }

        private val MAX_POWER_OF_SQRT2_UNSIGNED = 0xB504F333L.toInt()

        var messageCodec: MessageCodec<Any?>? = null

        /**
         * Binds three LiveData channels on binaryMessenger, passing 0, 1 or 2 to
         * LiveDataMessageHandler to pick the operation. With a null api each handler is cleared
         * instead, so a call with null detaches all three.
         */
        fun setUpLiveDataApi(
            binaryMessenger: BinaryMessenger,
            api: LiveDataProxyApi?,
        ) {
            // All three channels share this codec. PigeonCodec(0) is used when api, its registrar
            // or the registrar's codec is null.
            val codec: MessageCodec<Any?> = api?.registrar?.getCodec() ?: PigeonCodec(0)

            // Flutter routes messages by exact channel name on a messenger, so these strings must
            // match the sending side.
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.LiveData.observe",
                codec
            ).run {
                if (api != null) {
                    this.setMessageHandler(LiveDataMessageHandler(api, 0))
                } else {
                    this.setMessageHandler(null)
                }
            }

            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.LiveData.removeObservers",
                codec
            ).run {
                if (api != null) {
                    this.setMessageHandler(LiveDataMessageHandler(api, 1))
                } else {
                    this.setMessageHandler(null)
                }
            }

            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.LiveData.getValue",
                codec
            ).run {
                if (api != null) {
                    this.setMessageHandler(LiveDataMessageHandler(api, 2))
                } else {
                    this.setMessageHandler(null)
                }
            }
        }

        /**
         * Reads FLASH_INFO_AVAILABLE from the CameraCharacteristicsCompat in characteristics; any
         * other holder value makes the cast throw ClassCastException. Returns the key's value, or
         * false when the read underflows or the key is missing.
         */
        fun hasFlashUnit(characteristics: ValueHolder): Boolean {
            var available: Boolean? = null
            try {
                available = (characteristics.value as CameraCharacteristicsCompat)
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
            } catch (e: BufferUnderflowException) {
                // Reading the key failed; flash is reported as unavailable.
                if (DeviceQuirks.quirks.get(FlashAvailabilityBufferUnderflowQuirk::class.java) != null) {
                    // Devices listed with FlashAvailabilityBufferUnderflowQuirk log at info level;
                    // any other device logs an error with the exception. Both paths then report
                    // false.
                    Logger.info(
                        "FlashAvailability",
                        String.format(
                            "Device is known to throw an " +
                                "exception while checking flash availability. Flash is not available. " +
                                "[Manufacturer: %s, Model: %s, API Level: %d].",
                            Build.MANUFACTURER,
                            Build.MODEL,
                            Build.VERSION.SDK_INT,
                        ),
                    )
                } else {
                    Logger.error(
                        "FlashAvailability",
                        String.format(
                            "Exception thrown while checking for flash availability on device not known " +
                                "to throw exceptions during this check. Please file an issue at " +
                                "https://issuetracker.google.com/issues/new?component=618491&template=1257717 " +
                                "with this error message [Manufacturer: %s, Model: %s, API Level: %d].\n" +
                                "Flash is not available.",
                            Build.MANUFACTURER,
                            Build.MODEL,
                            Build.VERSION.SDK_INT,
                        ),
                        e,
                    )
                }
                available = false
            }
            if (available == null) {
                // Characteristics did not contain key FLASH_INFO_AVAILABLE.
                Logger.warn("FlashAvailability", "Characteristics did not contain key FLASH_INFO_AVAILABLE." + " Flash is not available.")
            }
            return if (available != null) available else false
        }

        @Suppress("MemberExtensionConflict")
        fun setUpClientCertRequestApi(
            binaryMessenger: BinaryMessenger,
            api: ClientCertRequestProxyApi?
        ) {
            // Follows setUpLiveDataApi: one shared codec, fallback PigeonCodec(4), and handler
            // indices 0, 1 and 2 for cancel, ignore and proceed.
            val codec: MessageCodec<Any?> = api?.registrar?.getCodec() ?: PigeonCodec(4)

            // Action taken in response to a client certificate request.
            BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.cancel",
                codec
            ).run {
                if (api != null) {
                    // Cancel the client certificate request.
                    this.setMessageHandler(ClientCertRequestMessageHandler(api, 0))
                } else {
                    this.setMessageHandler(null)
                }
            }

            BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.ignore",
                codec
            ).run {
                if (api != null) {
                    // Ignore the client certificate request.
                    this.setMessageHandler(ClientCertRequestMessageHandler(api, 1))
                } else {
                    this.setMessageHandler(null)
                }
            }

            BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.proceed",
                codec
            ).run {
                if (api != null) {
                    // Proceed with the client certificate.
                    this.setMessageHandler(ClientCertRequestMessageHandler(api, 2))
                } else {
                    this.setMessageHandler(null)
                }
            }
        }

        /**
         * Turns a Location into a map of plain values, or null for null input. Optional fields are
         * added only when the Location reports them present.
         */
        @Suppress("RedundantExplicitType")
        fun locationToMap(location: Location?): HashMap<String, Any?>? {
            if (location == null) {
                return null
            }

            val positionMap: HashMap<String, Any?> = HashMap()
            positionMap["latitude"] = location.latitude
            positionMap["longitude"] = location.longitude
            positionMap["timestamp"] = location.time
            positionMap["is_mocked"] =
                when {
                    // isMock is used from API 31; older releases use the deprecated
                    // isFromMockProvider.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                        location.isMock
                    else -> @Suppress("DEPRECATION") location.isFromMockProvider
                }

            if (location.hasAltitude()) {
                positionMap["altitude"] = location.altitude
            }

            if (location.hasVerticalAccuracy()) {
                // verticalAccuracyMeters, bearingAccuracyDegrees and mslAltitudeAccuracyMeters are
                // stored as Float, while accuracy, bearing, speed and speed accuracy are converted
                // to Double.
                positionMap["altitude_accuracy"] = location.verticalAccuracyMeters
            }

            if (location.hasAccuracy()) {
                positionMap["accuracy"] = location.accuracy.toDouble()
            }

            if (location.hasBearing()) {
                positionMap["heading"] = location.bearing.toDouble()
            }

            if (location.hasBearingAccuracy()) {
                positionMap["heading_accuracy"] = location.bearingAccuracyDegrees
            }

            if (location.hasSpeed()) {
                positionMap["speed"] = location.speed.toDouble()
            }

            if (location.hasSpeedAccuracy()) {
                positionMap["speed_accuracy"] = location.speedAccuracyMetersPerSecond.toDouble()
            }

            // For altitude the last write wins: the fix altitude, then the geolocator_mslAltitude
            // extra, then the platform MSL altitude on API 34 and above. The platform check sits
            // inside this block, so it runs only when extras is non-null.
            val bundle = location.extras
            if (bundle != null) {
                if (bundle.containsKey("geolocator_mslAltitude")) {
                    positionMap["altitude"] = bundle.getDouble("geolocator_mslAltitude")
                }
                if (bundle.containsKey("geolocator_mslSatelliteCount")) {
                    // Satellite counts are read with getDouble, so they reach the map as Double
                    // values.
                    positionMap["gnss_satellite_count"] = bundle.getDouble("geolocator_mslSatelliteCount")
                }
                if (bundle.containsKey("geolocator_mslSatellitesUsedInFix")) {
                    positionMap["gnss_satellites_used_in_fix"] =
                        bundle.getDouble("geolocator_mslSatellitesUsedInFix")
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (location.hasMslAltitude()) {
                        positionMap["altitude"] = location.mslAltitudeMeters
                        if (location.hasMslAltitudeAccuracy()) {
                            positionMap["altitude_accuracy"] = location.mslAltitudeAccuracyMeters
                        }
                    }
                }
            }

            return positionMap
        }

        /**
         * Packs the exception into three strings at fixed indices: toString(), the simple class
         * name, then the cause with the full stack trace.
         */
        @Suppress("RedundantExplicitType")
        fun exceptionToList(exception: Throwable): ArrayList<String> {
            return java.util.ArrayList<String>(3).apply {
                add(0, exception.toString())
                add(1, exception.javaClass.simpleName)
                add(
                    2,
                    "Cause: ${exception.cause}, Stacktrace: ${android.util.Log.getStackTraceString(exception)}"
                )
            }
        }
    }
}
