/*
 * Bundles several unrelated helpers in one class, where the integer kind fixed at construction
 * decides what the five untyped slots hold and which methods apply. Each secondary constructor
 * sets a kind and fills the slots, and later methods cast the slots back to the types that
 * constructor stored, so calling a method on an instance built for another kind fails with a cast
 * error. Kind 0 handles audio focus, kind 1 builds a capture pipeline, kind 9 turns a parsed
 * timed-text tree into cues, and kind 10 shares text and files through a chooser. Kind 11 and the
 * other kinds passed to the storage constructor finish a storage migration. The slots are public
 * mutable fields, so any holder of the instance can reassign them between calls.
 */
package app.plugins

import A4.L_2
import C.C0_2
import C.J0_2
import C.t0
import C.u0_2
import C.w_2
import F6.E1_2
import I.G_2
import I.H0_2
import I.U_2
import I.d0
import I.e1_2
import I.k0_2
import I.l0_2
import I.o0_2
import I.q_2
import W6.z_2
import Y0.I_2
import Z6.u_2
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.hardware.biometrics.BiometricPrompt
import android.hardware.camera2.CameraCharacteristics
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.util.Range
import android.util.Size
import androidx.core.content.FileProvider
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import e1.A_2
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Objects
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.Executor
import javax.crypto.Cipher
import v.x0_2

/**
 * The overrides f and onError serve the storage constructor, and g, a, d and i serve kind 9, so
 * each expects the slot layout of its own constructor.
 */
class PluginHandler(@JvmField val kind: Int) : Z1.d_2, r5.h_2 {

    // Shared slots; what each one holds depends on [kind].
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null
    @JvmField
    var auxiliary: Any? = null
    @JvmField
    var extra: Any? = null

    /**
     * The caller chooses the kind. For 11, f and onError expect first to be a t5.b_2, second a
     * SharedPreferences and third a q7.k. For any other kind they expect first to be a Cipher,
     * second a HashMap of entries and third a SharedPreferences.
     */
    constructor(
        storage: r5.e_2?,
        first: Any?,
        second: Any?,
        third: Any?,
        callback: r5.h_2?,
        kind: Int
    ) : this(kind) {
        extra = storage
        primary = first
        secondary = second
        tertiary = third
        auxiliary = callback
    }

    /**
     * Must run after auxiliary holds the player's B7.a_2 context, because both the zero check and
     * the builder read it.
     */
    fun initAudioFocusRequest() {
        // With e equal to 0 no request is built, so extra stays null and abandonAudioFocus does
        // nothing.
        extra = if ((auxiliary as B7.a_2).e == 0) {
            null
        } else {
            // The value e is passed as the focus gain of the request. The listener sends every
            // later change to onAudioFocusChange, which calls the callbacks kept in secondary and
            // tertiary.
            AudioFocusRequest.Builder((auxiliary as B7.a_2).e)
                .setAudioAttributes((auxiliary as B7.a_2).a())
                .setOnAudioFocusChangeListener(::onAudioFocusChange)
                .build()
        }
    }

    /**
     * Nothing is abandoned when extra is null. Otherwise primary must be the AudioFocusPlayer
     * stored by the kind 0 constructor.
     */
    fun abandonAudioFocus() {
        (extra as AudioFocusRequest?)?.let { (primary as AudioFocusPlayer).audioHost.audioManager().abandonAudioFocusRequest(it) }
    }

    /**
     * The codec is built on the first call and kept in tertiary, so later calls return the same
     * instance. The kind 7 constructor leaves tertiary null, which is why the first call builds
     * it.
     */
    fun getHandler(): MessageCodec<Any?> {
        if (tertiary as Z6.h_2? == null) {
            tertiary = Z6.h_2(this)
        }
        return tertiary as Z6.h_2
    }

    /**
     * Runs after authentication succeeds. Kind 11 moves data from the encrypted preferences into
     * the plain preferences behind custom cipher storage. Every other kind re-encrypts the entries
     * with the cipher the authentication unlocked.
     */
    override fun f(result: BiometricPrompt.AuthenticationResult?) {
        when (kind) {
            11 -> {
                val callback = auxiliary as A_2
                val prefs = secondary as SharedPreferences
                val encryptedPrefs = primary as t5.b_2
                val storage = extra as r5.e_2
                try {
                    // The field c is pointed at the plain preferences only after u returns. If u
                    // or anything after it throws, the catch points c at encryptedPrefs instead,
                    // so c ends up holding one of the two stores.
                    storage.u(encryptedPrefs, prefs, storage.d)
                    storage.c = prefs
                    Log.i(
                        "FlutterSecureStorage",
                        "Migration completed successfully. Now using custom cipher storage."
                    )
                    r5.e_2.A(tertiary as q7.k)
                    // The callback gets null on success and on fallback alike, so the caller
                    // cannot tell which store is active from the callback.
                    callback.f(null)
                } catch (err: Exception) {
                    Log.e(
                        "FlutterSecureStorage",
                        "Migration failed. Falling back to EncryptedSharedPreferences.",
                        err
                    )
                    storage.c = encryptedPrefs
                    callback.f(null)
                }
            }

            else -> {
                val callback = auxiliary as L_2
                val storage = extra as r5.e_2
                try {
                    Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...")
                    // The authenticated Cipher in primary builds the new cipher store. The field d
                    // takes it only after every entry in secondary has been written to tertiary,
                    // so if any step throws, d keeps its old store and the error goes to the
                    // callback.
                    val cipherStore = storage.e.h(storage.b, primary as Cipher)
                    Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...")
                    r5.e_2.f(
                        secondary as HashMap<*, *>,
                        tertiary as SharedPreferences,
                        cipherStore
                    )
                    // This assignment comes last, so d changes only when every earlier step has
                    // succeeded.
                    storage.d = cipherStore
                    Log.i(
                        "FlutterSecureStorage",
                        "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication."
                    )
                    callback.f(null)
                } catch (err: Exception) {
                    Log.e(
                        "FlutterSecureStorage",
                        "Failed to complete migration after authentication",
                        err
                    )
                    callback.onError(err)
                }
            }
        }
    }

    /**
     * Kind 11 treats a failure as a reason to fall back, not as an error. Other kinds report the
     * error to their callback.
     */
    override fun onError(e: Exception) {
        when (kind) {
            11 -> {
                Log.e(
                    "FlutterSecureStorage",
                    "Cipher initialization failed during migration. Using EncryptedSharedPreferences.",
                    e
                )
                // The fallback matches the catch in f: c takes encryptedPrefs and the callback
                // completes with null.
                val encryptedPrefs = primary as t5.b_2
                (extra as r5.e_2).c = encryptedPrefs
                (auxiliary as A_2).f(null)
            }

            else -> {
                Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e)
                // The original exception is kept as the cause, so the caller can still see why
                // authentication failed.
                val migrationException = Exception(
                    "Migration cancelled: Biometric authentication failed",
                    e
                )
                (auxiliary as L_2).onError(migrationException)
            }
        }
    }

    /**
     * Kind 0. The onGranted callback is called on focus gain, and onLoss is called with true for a
     * transient loss and false for a permanent one.
     */
    constructor(player: AudioFocusPlayer, onGranted: () -> Unit, onLoss: (Boolean) -> Unit) : this(0) {
        primary = player
        secondary = onGranted
        tertiary = onLoss
        auxiliary = player.audioContext
        // Must come after auxiliary is assigned, because it reads the audio context from
        // auxiliary.
        initAudioFocusRequest()
    }

    /**
     * Uses the Activity in secondary when there is one and the Context in primary otherwise,
     * giving cacheDir/share_plus. A new File is made on each read and the directory is not created
     * here.
     */
    val shareDirectory: File
        get() {
            val activity = secondary as Activity?
            val context: Context = activity ?: primary as Context
            return File(context.cacheDir, "share_plus")
        }

    /**
     * The context comes from auxiliary, where the kind 7 constructor stores it.
     */
    fun runOnMainThread(runnable: Runnable) {
        val context = auxiliary as Context?
        if (context is Activity) {
            context.runOnUiThread(runnable)
        } else {
            // When there is no Activity, including a null context, the runnable is posted to the
            // main looper and so runs later, not within this call.
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    /**
     * Kind 7. The finalization listener is built on an API wrapper of the same messenger, so both
     * use one channel.
     */
    constructor(binaryMessenger: BinaryMessenger, context: Context?, manager: u_2?) : this(7) {
        primary = binaryMessenger
        val messengerApi = Z6.f_2(binaryMessenger)
        val finalizationListener = z_2(messengerApi, 2)
        secondary = Z6.d_2(finalizationListener)
        auxiliary = context
        extra = manager
    }

    /**
     * Undoes the surfaces made by the kind 1 constructor, which kept the capture node in tertiary.
     * Each surface that was set gets a() and then a listener built with its reader and the tag 0,
     * 1 or 2.
     */
    fun releaseSurfaces() {
        z7.a_2.c()
        val captureNode = tertiary as x0_2
        z7.a_2.c()
        val inputEdge = captureNode.e as H.a_2
        val primaryReader = captureNode.b as C0_2
        val secondaryReader = captureNode.c as C0_2?
        inputEdge.c!!.a()
        M.k.f(inputEdge.c!!.e).addListener(H.i_2(primaryReader, 0), L.i_2.z())
        val extraSurface = inputEdge.e
        if (extraSurface != null) {
            extraSurface.a()
            M.k.f(inputEdge.e!!.e).addListener(H.i_2(null, 1), L.i_2.z())
        }
        // The secondary surface d is set only in the constructor branch with two output formats,
        // so here it is handled only when h holds more than one element.
        if (inputEdge.h.size > 1) {
            val secondarySurface = inputEdge.d
            if (secondarySurface != null) {
                secondarySurface.a()
                M.k.f(inputEdge.d!!.e).addListener(H.i_2(secondaryReader, 2), L.i_2.z())
            }
        }
        // The processing node must still be set.
        auxiliary as H.m_2
    }

    /**
     * Kind 1. It reads options from config to choose output formats, builds the capture node and
     * processing node, and joins them through input and output edges whose b consumers route
     * images back into the nodes.
     */
    constructor(config: k0_2, size: Size, characteristics: CameraCharacteristics, directReader: Boolean) : this(1) {
        z7.a_2.c()
        primary = config
        // A config without an unpacker cannot build the pipeline, so the constructor throws. The
        // message uses the I_3 option, or config's toString when that option is absent.
        val unpacker = config.d(e1_2.v, null) as v.G_2?
        if (unpacker == null) {
            throw IllegalStateException(
                "Implementation is missing option unpacker for " + (config.d(N.m_2.I_3, config.toString()) as String?)
            )
        }
        val unpackedConfig = U_2()
        unpacker.a(config, unpackedConfig)
        secondary = unpackedConfig.e()
        val captureNode = x0_2()
        captureNode.a_3 = null
        captureNode.f = null
        tertiary = captureNode
        val defaultExecutor = L.i_2.y()
        // The executor option falls back to L.i_2.y(). A null value stored under the option still
        // reaches requireNonNull and throws.
        val executor = config.d(N.g_2.H, defaultExecutor) as Executor?
        Objects.requireNonNull(executor)
        val processingNode = H.m_2(executor, characteristics)
        auxiliary = processingNode
        val formats = ArrayList<Int>()
        // A non-zero option here asks for two outputs, RAW_SENSOR and JPEG. Otherwise there is
        // exactly one: the buffer format if set, else JPEG_R or RAW_SENSOR if requested, else JPEG.
        // With no options set, formats is [JPEG].
        if ((config.d(l0_2.g, 0) as Int) != 0) {
            formats.add(ImageFormat.RAW_SENSOR)
            formats.add(ImageFormat.JPEG)
        } else {
            val bufferFormat = config.d(k0_2.P, null) as Int?
            val outputFormat: Int
            if (bufferFormat != null) {
                outputFormat = bufferFormat
            } else {
                val requestedFormat = config.d(l0_2.f, null) as Int?
                outputFormat = if (requestedFormat != null && requestedFormat == ImageFormat.JPEG_R) {
                    ImageFormat.JPEG_R
                } else {
                    if (requestedFormat != null && requestedFormat == ImageFormat.RAW_SENSOR) ImageFormat.RAW_SENSOR else ImageFormat.JPEG
                }
            }
            formats.add(outputFormat)
        }
        // The input format, not formats, sets the surface format and, in the single-format path,
        // the reader format.
        val inputFormat = config.getInputFormat()
        if (config.d(k0_2.R, null) != null) {
            throw ClassCastException()
        }
        val edge = L2.z_2()
        val secondEdge = L2.z_2()
        // The input edge is kept in extra and later filled with sinks and surfaces.
        val inputEdge = H.a_2(size, inputFormat, formats, directReader, edge, secondEdge)
        extra = inputEdge
        // A freshly built capture node passes this check, which requires its e and b to be unset.
        y0.d_2.g(
            captureNode.e as H.a_2? == null && captureNode.b as C0_2? == null,
            "CaptureNode does not support recreation yet."
        )
        captureNode.e = inputEdge
        // The tag 1 ties the sink to the capture node. Non-direct readers wrap it, and the direct
        // path uses it as it is.
        val captureSink = t0(captureNode, 1)
        // True only in the branch that added both RAW_SENSOR and JPEG.
        val multipleFormats = formats.size > 1
        val imageReader: o0_2
        val sink: q_2
        val consumer: H.h_2
        val secondaryReader: u0_2?
        val secondarySink: q_2?
        if (!directReader) {
            // Two readers of 4 images each, one for JPEG and one for RAW_SENSOR, each with
            // its own sink.
            if (multipleFormats) {
                val reader = u0_2(size.width, size.height, ImageFormat.JPEG, 4)
                imageReader = reader
                sink = L.i_2.e(captureSink, reader.b)
                val secondReader = u0_2(size.width, size.height, ImageFormat.RAW_SENSOR, 4)
                secondaryReader = secondReader
                secondarySink = L.i_2.e(captureSink, secondReader.b)
            } else {
                val reader = u0_2(size.width, size.height, inputFormat, 4)
                imageReader = reader
                sink = L.i_2.e(captureSink, reader.b)
                secondaryReader = null
                secondarySink = null
            }
            consumer = H.h_2(captureNode, 0)
        } else {
            // The direct path wraps a single reader of 4 images in the input format, keeps it in
            // captureNode.f and uses tag 1 for the consumer instead of tag 0.
            val reader = A1.f_2(X3.d_2.h(size.width, size.height, inputFormat, 4))
            imageReader = reader
            captureNode.f = reader
            consumer = H.h_2(captureNode, 1)
            secondarySink = null
            secondaryReader = null
            sink = captureSink
        }
        // The secondary sink is set only when two formats were requested and a RAW reader exists,
        // which happens only in the non-direct path.
        inputEdge.a = sink
        if (multipleFormats && secondarySink != null) {
            inputEdge.b = secondarySink
        }
        val surface = imageReader.getSurface()
        Objects.requireNonNull(surface)
        // The surface may be set only once per edge, which fits a single construction.
        y0.d_2.g(inputEdge.c == null, "The surface is already set.")
        inputEdge.c = J0_2(
            surface,
            size,
            inputFormat
        )
        // The primary reader is wrapped and stored in captureNode.b, the same field the check
        // above required to be null.
        captureNode.b = C0_2(imageReader)
        imageReader.m(E1_2(captureNode, 4), L.i_2.z())
        // The second reader's surface uses the input format and size, as the first does, and
        // reports to the capture node with the same tag 4.
        if (multipleFormats && secondaryReader != null) {
            val secondSurface = secondaryReader.getSurface()
            y0.d_2.g(inputEdge.d == null, "The secondary surface is already set.")
            inputEdge.d = J0_2(
                secondSurface,
                size,
                inputFormat
            )
            captureNode.c = C0_2(secondaryReader)
            secondaryReader.m(E1_2(captureNode, 4), L.i_2.z())
        }
        // Consumers on the input edges are tagged 0 or 1 for the main path and 2 for the second
        // edge.
        edge.b = consumer
        secondEdge.b = H.h_2(captureNode, 2)
        val outEdge = L2.z_2()
        val secondOutEdge = L2.z_2()
        // One output edge is shared by the capture node and the processing node, which link its
        // two edges to processing node consumers 0 and 1.
        val outputEdge = H.c_2(outEdge, secondOutEdge, inputFormat, formats)
        captureNode.d = outputEdge
        processingNode.d = outputEdge
        outEdge.b = H.k(processingNode, 0)
        secondOutEdge.b = H.k(processingNode, 1)
        processingNode.e = O2.i_2(17)
        val quirks: H0_2 = processingNode.m
        processingNode.f = w_2(quirks, 10)
        processingNode.i = O2.i_2(15)
        processingNode.g = O2.i_2(14)
        processingNode.h = l7.c_2(15)
        processingNode.j = l7.c_2(16)
        processingNode.l = l7.c_2(14)
        // k is set only for input format YUV_420_888 or when n is true. Otherwise it keeps
        // whatever value it already had.
        if (inputFormat == ImageFormat.YUV_420_888 || processingNode.n) {
            processingNode.k = O2.i_2(16)
        }
    }

    /**
     * Kind 3 starts with an empty insertion-ordered map and an empty list.
     */
    constructor() : this(3) {
        primary = LinkedHashMap<Any?, Any?>()
        secondary = ArrayList<Any?>()
    }

    /**
     * Collects the cues active at timeUs. Image cues are added first, in the order the tree
     * reports them. Text cues follow, ordered by region key because they sit in a TreeMap. Both
     * kinds take their position from the region map in auxiliary.
     */
    override fun g(timeUs: Long): List<Any?> {
        val root = primary as f2.c_2
        val imagePairs = ArrayList<Pair<String, String>>()
        root.g(timeUs, root.h, imagePairs)
        val textCues = TreeMap<String, X0.a_2>()
        root.i(timeUs, false, root.h, textCues)
        val regions = auxiliary as HashMap<*, *>
        root.h(timeUs, tertiary as Map<*, *>, regions, root.h, textCues)
        val cues = ArrayList<Any?>()
        // The pair's first value names a region and its second names an image.
        for (pair in imagePairs) {
            val imageId = pair.second
            // Images whose id has no encoded data in extra are skipped without a cue.
            val encoded = (extra as HashMap<*, *>)[imageId] as String? ?: continue
            val decodedBytes = Base64.decode(encoded, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            // The region must be present, because a missing key makes the cast to f2.f_2 fail.
            val region = regions[pair.first] as f2.f_2
            val imageCue = X0.b_2(
                null, null, null, bitmap, region.c, 0, region.e, region.b, 0, Int.MIN_VALUE,
                -Float.MAX_VALUE, region.f, region.g, false, Color.BLACK, region.j, 0.0f, 0
            )
            cues.add(imageCue)
        }
        // Each region key holds one cue builder, and its text is cleaned before the region layout
        // is applied.
        for (entry in textCues.entries) {
            val region = regions[entry.key] as f2.f_2
            val cueBuilder = entry.value
            val spannableStringBuilder = cueBuilder.a as SpannableStringBuilder
            // Text under f2.a_2 spans is removed from the builder.
            for (span in spannableStringBuilder.getSpans(0, spannableStringBuilder.length, f2.a_2::class.java)) {
                spannableStringBuilder.replace(spannableStringBuilder.getSpanStart(span), spannableStringBuilder.getSpanEnd(span), "")
            }
            // Collapse runs of spaces into a single space
            var position = 0
            while (position < spannableStringBuilder.length) {
                if (spannableStringBuilder[position] == ' ') {
                    var runEnd = position + 1
                    while (runEnd < spannableStringBuilder.length && spannableStringBuilder[runEnd] == ' ') {
                        runEnd++
                    }
                    // extraSpaces counts the spaces after the first one. Deleting them from
                    // position keeps one space, so "a   b" gives extraSpaces = 2 and becomes "a b".
                    val extraSpaces = runEnd - (position + 1)
                    if (extraSpaces > 0) {
                        spannableStringBuilder.delete(position, extraSpaces + position)
                    }
                }
                position++
            }
            // After runs of spaces are collapsed, the text is trimmed in four passes: a leading
            // space, a space after each newline, a trailing space, a space before each newline,
            // and finally a trailing newline. For example, " a \n b " becomes "a\nb".
            if (spannableStringBuilder.length > 0 && spannableStringBuilder[0] == ' ') {
                spannableStringBuilder.delete(0, 1)
            }
            position = 0
            // Stops one character before the end so that next stays in range.
            while (position < spannableStringBuilder.length - 1) {
                if (spannableStringBuilder[position] == '\n') {
                    val next = position + 1
                    if (spannableStringBuilder[next] == ' ') {
                        spannableStringBuilder.delete(next, position + 2)
                    }
                }
                position++
            }
            if (spannableStringBuilder.length > 0 && spannableStringBuilder[spannableStringBuilder.length - 1] == ' ') {
                spannableStringBuilder.delete(spannableStringBuilder.length - 1, spannableStringBuilder.length)
            }
            position = 0
            // Deleting from position to next removes the single space that sits before the
            // newline.
            while (position < spannableStringBuilder.length - 1) {
                if (spannableStringBuilder[position] == ' ') {
                    val next = position + 1
                    if (spannableStringBuilder[next] == '\n') {
                        spannableStringBuilder.delete(position, next)
                    }
                }
                position++
            }
            if (spannableStringBuilder.length > 0 && spannableStringBuilder[spannableStringBuilder.length - 1] == '\n') {
                spannableStringBuilder.delete(spannableStringBuilder.length - 1, spannableStringBuilder.length)
            }
            // The region's layout fields are copied onto the builder before it is built, so every
            // text cue in a region shares that layout.
            cueBuilder.e = region.c
            cueBuilder.f = region.d
            cueBuilder.g = region.e
            cueBuilder.h = region.b
            cueBuilder.l = region.f
            cueBuilder.k = region.i
            cueBuilder.j = region.h
            cueBuilder.p = region.j
            cues.add(cueBuilder.a())
        }
        return cues
    }

    /**
     * Returns the index from I_2.b when it falls inside the event-time array, and -1 otherwise.
     */
    override fun a(timeUs: Long): Int {
        val times = secondary as LongArray
        val idx = I_2.b(times, timeUs, false)
        return if (idx < times.size) idx else -1
    }

    /**
     * Every slot is required. For example, with primary and extra null the message reads "Missing
     * required properties: surface dynamicRange".
     */
    fun buildVideoConfig(): I.l_2 {
        var missing = if (primary == null) " surface" else ""
        if (secondary == null) missing += " sharedSurfaces"
        if (tertiary == null) missing += " mirrorMode"
        if (auxiliary == null) missing += " surfaceGroupId"
        if (extra == null) missing += " dynamicRange"
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return I.l_2(primary as d0, secondary as List<Any?>, tertiary as Int,
            auxiliary as Int, extra as C.I_2)
    }

    /**
     * The settings object is built before its values are checked, so the c0.i_2 constructor runs
     * even on values that are then rejected.
     */
    fun buildAudioSettings(): c0.i_2 {
        var missing = ""
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        val audioSource = primary as Int
        val captureSampleRate = secondary as Int
        val encodeSampleRate = tertiary as Int
        val channelCount = auxiliary as Int
        val audioFormat = extra as Int
        val settings = c0.i_2(audioSource, captureSampleRate, encodeSampleRate, channelCount, audioFormat)
        // The value -1 marks an unset source or format, and rates and channel count must be
        // positive. For example, audioSource -1 with channelCount 0 gives " audioSource
        // channelCount".
        if (audioSource == -1) missing = " audioSource"
        if (captureSampleRate <= 0) missing += " captureSampleRate"
        if (encodeSampleRate <= 0) missing += " encodeSampleRate"
        if (channelCount <= 0) missing += " channelCount"
        if (audioFormat == -1) missing += " audioFormat"
        if (missing.isNotEmpty()) {
            throw IllegalArgumentException("Required settings missing or non-positive:$missing")
        }
        return settings
    }

    /**
     * Links one output edge to the two inputs. Each half of the key, a and b, gives its own
     * transform, and a camera is passed only when that input's c flag is set.
     */
    fun linkOutputs(
        firstCamera: G_2?, secondCamera: G_2?,
        firstInput: S.m_2, secondInput: S.m_2,
        entry: Map.Entry<*, *>
    ) {
        val outputEdge = entry.value as S.m_2?
        a.a_2.d("DualSurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val firstSize = firstInput.g.a
        val firstTransform = C.j_2(
            firstSize,
            (entry.key as T.a_2).a.d,
            if (firstInput.c) firstCamera else null,
            (entry.key as T.a_2).a.f,
            (entry.key as T.a_2).a.g
        )
        val secondSize = secondInput.g.a
        val secondTransform = C.j_2(
            secondSize,
            (entry.key as T.a_2).b.d,
            if (secondInput.c) secondCamera else null,
            (entry.key as T.a_2).b.f,
            (entry.key as T.a_2).b.g
        )
        // The first half of the key also supplies the value c passed to the link task.
        val outputSpec = (entry.key as T.a_2).a
        outputEdge!!
        z7.a_2.c()
        outputEdge.b()
        // The flag j lets a consumer be linked only once, so a second call with the same output
        // edge throws.
        y0.d_2.g(!outputEdge.j, "Consumer can only be linked once.")
        outputEdge.j = true
        val surfaceOutput = outputEdge.l
        val linkTask = S.k(outputEdge, surfaceOutput, outputSpec.c, firstTransform, secondTransform)
        // The link task runs when surfaceOutput.c() completes, and the result goes to a callback
        // that holds this handler and the edge.
        val linkFuture = M.k.j(surfaceOutput.c(), linkTask, L.i_2.z())
        val linkCallback = O2.b_2(5, this, outputEdge)
        M.k.a(linkFuture, linkCallback, L.i_2.z())
    }

    /**
     * Returns the event time at index, and an index outside the array throws.
     */
    override fun d(index: Int): Long {
        return (secondary as LongArray)[index]
    }

    /**
     * Kind 9. The styles map is wrapped read-only, and the event times from the tree are stored
     * for a, d and i.
     */
    constructor(root: f2.c_2, styles: HashMap<*, *>, regions: HashMap<*, *>, images: HashMap<*, *>) : this(9) {
        primary = root
        auxiliary = regions
        extra = images
        tertiary = Collections.unmodifiableMap(styles)
        // A TreeSet removes duplicate times and iterates in ascending order, so the array is
        // sorted and unique.
        val eventTimes = TreeSet<Long>()
        var index = 0
        root.d(eventTimes, false)
        val timestamps = LongArray(eventTimes.size)
        for (time in eventTimes) {
            timestamps[index] = time
            index++
        }
        secondary = timestamps
    }

    /**
     * The number of distinct event times collected by the kind 9 constructor.
     */
    override fun i(): Int {
        return (secondary as LongArray).size
    }

    /**
     * Only bitrate and sampleRate must be set. The three Int slots may stay null.
     */
    fun buildBitrateConfig(): Z.a_2 {
        var missing = if (primary == null) " bitrate" else ""
        if (auxiliary == null) missing += " sampleRate"
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return Z.a_2(primary as Range<Int>, secondary as Int?, tertiary as Int?, auxiliary as Range<Int>, extra as Int?)
    }

    companion object {
        @JvmField
        var instanceSequence: Int = 0

        @JvmStatic
        fun mimeMainType(mimeType: String?): String {
            return if (mimeType != null && mimeType.contains("/")) mimeType.substring(
                0,
                mimeType.indexOf("/")
            ) else "*"
        }

        @JvmStatic
        fun logException(e: Throwable) {
            Log.e(
                "WebChromeClientImpl",
                e.javaClass.simpleName + ", Message: " + e.message + ", Stacktrace: " + Log.getStackTraceString(
                    e
                )
            )
        }
    }

    // Audio focus change: gain grants, losses report whether they are transient.
    fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> (tertiary as (Boolean) -> Unit)(true)
            AudioManager.AUDIOFOCUS_LOSS -> (tertiary as (Boolean) -> Unit)(false)
            AudioManager.AUDIOFOCUS_GAIN -> (secondary as () -> Unit)()
        }
    }

    /**
     * Sends plain text through a chooser, which reports the chosen target to
     * SharePlusPendingIntent via the pending intent.
     */
    fun shareText(text: String, subject: String?) {
        val intent = Intent()
        intent.setAction("android.intent.action.SEND")
        intent.setType("text/plain")
        intent.putExtra("android.intent.extra.TEXT", text)
        if (subject != null) {
            intent.putExtra("android.intent.extra.SUBJECT", subject)
        }
        val context: Context = primary as Context
        // FLAG_UPDATE_CURRENT is OR-ed onto the flags held in extra. Request code 0 is the same on
        // every call, so one pending intent is updated rather than a new one created.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, SharePlusPendingIntent::class.java), ((extra as Lazy<*>).value as Number).toInt() or PendingIntent.FLAG_UPDATE_CURRENT)
        // The chooser carries the pending intent's sender, so the choice is sent back as a
        // broadcast.
        val chooserIntent = Intent.createChooser(intent, null, pendingIntent.intentSender)
        startShareIntent(chooserIntent)
    }

    /**
     * Kind 10. Because secondary starts null, shares use the context path until an Activity is
     * stored there.
     */
    constructor(context: Context, manager: J2.c_2) : this(10) {
        primary = context
        secondary = null
        tertiary = manager
        // The FileProvider authority is the package name followed by ".flutter.share_provider",
        // computed on first use.
        auxiliary = lazy { (primary as Context).packageName + ".flutter.share_provider" }
        // FLAG_MUTABLE is added on Android 12 and later, and no extra flag before that.
        extra = lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0 }
    }

    constructor(firstCamera: G_2?, secondCamera: G_2?, node: T.d_2?) : this(4) {
        secondary = firstCamera
        tertiary = secondCamera
        primary = node
    }

    constructor(
        context: Context?,
        binaryMessenger: BinaryMessenger?,
        firstCallback: W6.D_2?,
        secondCallback: W6.D_2?,
        viewRegistry: io.flutter.view.q_2?
    ) : this(5) {
        primary = context
        secondary = binaryMessenger
        tertiary = firstCallback
        auxiliary = secondCallback
        extra = viewRegistry
    }

    /**
     * Copies each file into the share directory, turns the copies into FileProvider URIs and opens
     * a chooser. Copies from the previous call are removed first.
     */
    @Throws(IOException::class)
    fun shareFiles(paths: List<String>, mimeTypes: List<String?>?, text: String?, subject: String?) {
        val directory = shareDirectory
        val oldFiles = directory.listFiles()
        // Old copies are removed only when the directory exists and has entries. An empty
        // directory is left in place.
        if (directory.exists() && oldFiles != null && oldFiles.isNotEmpty()) {
            for (file in oldFiles) {
                file.deleteRecursively()
            }
            directory.delete()
        }
        val uris = ArrayList<Uri>(paths.size)
        val context: Context = primary as Context
        for (path in paths) {
            val file = File(path)
            // If canonical paths cannot be read, the IOException is caught and the file counts as
            // outside the directory.
            var insideShareDirectory = false
            try {
                val canonicalPath = file.canonicalPath
                val shareDirectoryPath = shareDirectory.canonicalPath
                insideShareDirectory = canonicalPath.startsWith(shareDirectoryPath)
            } catch (e: IOException) {
            }
            // Files must not already lie in the share directory
            if (insideShareDirectory) {
                throw IOException("Shared file can not be located in '${shareDirectory.canonicalPath}'")
            }
            val targetDirectory = shareDirectory
            if (!targetDirectory.exists()) {
                targetDirectory.mkdirs()
            }
            // Sharing two files both named a.png gives share_plus/a.png and then
            // share_plus/1/a.png, because uris.size is 1 at the second file. Kotlin's copyTo
            // creates the missing folder.
            var copy = File(targetDirectory, file.name)
            // copyTo does not overwrite, so a file name already used in this call goes into a
            // folder named after the file's index.
            if (copy.exists()) copy = File(File(targetDirectory, "${uris.size}"), file.name)
            file.copyTo(copy)
            // URIs are made against the Activity when there is one and the context otherwise.
            val uriContext: Context = secondary as Activity? ?: context
            uris.add(FileProvider.getUriForFile(uriContext, (auxiliary as Lazy<*>).value as String, copy))
        }
        val intent = Intent()
        // With no files but non-blank text, the call becomes a text-only share and stops here.
        if (uris.isEmpty() && text != null && !text.isBlank()) {
            shareText(text, subject)
            return
        }
        var mimeType: String? = "*/*"
        if (uris.size == 1) {
            val type = if (mimeTypes != null && !mimeTypes.isEmpty()) mimeTypes.first() else mimeType
            intent.setAction("android.intent.action.SEND")
            intent.setType(type)
            intent.putExtra("android.intent.extra.STREAM", uris.first())
        } else {
            intent.setAction("android.intent.action.SEND_MULTIPLE")
            run {
                if (mimeTypes != null && !mimeTypes.isEmpty()) {
                    if (mimeTypes.size == 1) {
                        mimeType = mimeTypes.first()
                    } else {
                        var common = mimeTypes.first()
                        for (index in 1..mimeTypes.lastIndex) {
                            if (common != mimeTypes[index]) {
                                // Different main types keep the "*/*" fallback
                                if (mimeMainType(common) != mimeMainType(mimeTypes[index])) {
                                    return@run
                                }
                                common = mimeMainType(mimeTypes[index]) + "/*"
                            }
                        }
                        mimeType = common
                    }
                }
            }
            intent.setType(mimeType)
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
        }
        // Text and subject are attached to file shares too, whenever they are not null.
        if (text != null) intent.putExtra("android.intent.extra.TEXT", text)
        if (subject != null) intent.putExtra("android.intent.extra.SUBJECT", subject)
        // The chooser and the apps it lists can read the shared URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, SharePlusPendingIntent::class.java), ((extra as Lazy<*>).value as Number).toInt() or PendingIntent.FLAG_UPDATE_CURRENT)
        val chooserIntent = Intent.createChooser(intent, null, pendingIntent.intentSender)
        // Every matching app gets read and write access to each shared URI.
        val resolveInfos: List<ResolveInfo> = (secondary as Activity? ?: context).packageManager.queryIntentActivities(
            chooserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // Grants go to the package of every activity resolved for the chooser intent.
        for (info in resolveInfos) {
            val packageName = info.activityInfo.packageName
            for (uri in uris) {
                (secondary as Activity? ?: context).grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
        startShareIntent(chooserIntent)
    }

    /**
     * Starts the chooser. With an Activity it uses startActivityForResult with request code 22643.
     * Without one it uses the context in primary.
     */
    fun startShareIntent(intent: Intent) {
        val activity = secondary as Activity?
        if (activity != null) {
            activity.startActivityForResult(intent, 22643)
            return
        }
        // A non-activity context needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The manager in tertiary holds a pending channel result, kept in b, and a flag, kept in
        // c.
        val manager = tertiary as J2.c_2
        // compareAndSet lets only the first non-activity share answer the result. Every later call
        // skips the reply.
        if (manager.c.compareAndSet(false, true)) {
            val result: MethodChannel.Result? = manager.b
            if (result != null) {
                result.success("dev.fluttercommunity.plus/share/unavailable")
                // The result is cleared so it cannot be answered twice.
                manager.b = null
            }
        }
        (primary as Context).startActivity(intent)
    }
}
