package plugins.pigeon

import common.AsciiBytes
import common.GlobalRegistry
import common.LegacyParameters
import common.ParametersSerialization
import common.ParserKey
import common.ParserRegistry

import proto.KeyTemplateProto

import camerax.DefaultCodec
import camerax.ProcessCameraProviderApi
import camerax.ProcessCameraProviderHandler

import bridge.BridgeException

import extractor.ParseFailure

import webview.HttpAuthHandlerApi
import webview.HttpAuthHandlerMessageHandler

import compat.BundleApi34
import compat.PackageManagerApi33

import channels.ChannelException
import crypto.KeyParameters
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import parcel.SafeParcelData
import parcelables.ParcelableEntry
import text.TextStyle
import util.ImmutableBytes

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.android.gms.common.internal.Preconditions
import com.google.protobuf.ExtensionRegistryLite

import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Static helpers for the Pigeon channels, plus callbacks implemented by subclasses.
 */
abstract class PluginUtils {
    abstract fun onResults(result: ArrayList<Any?>)

    abstract fun setPermissionGranted(permissionGranted: Boolean)

    abstract fun setCameraEnabled(enableCamera: Boolean)

    companion object {
        /**
         * Decodes image bytes into a `Bitmap`, downsampling by powers of two when a
         * maximum side is given (`-1` means no limit), and rotates the result
         * according to the EXIF orientation.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decodeRotatedBitmap(
            colorspaceAwareBytesCount: Int,
            targetMaxBitmapsideInPixels: Int,
            colorspaceAwareBytes: ByteArray
        ): Bitmap {
            /** Degrees to rotate the decoded image by (0|90|180|270). */
            var rotationDegrees = 0

            /** Decoding options, only used when a maximum side is given. */
            var bitmapDecodeOptions: BitmapFactory.Options? = null

            // Configure an options object, if we have a configured maximum bitmap side
            if (targetMaxBitmapsideInPixels != -1) {
                // The first pass with inJustDecodeBounds only fills outWidth and outHeight, so the
                // sample size can be chosen before any pixel memory is allocated.
                bitmapDecodeOptions = BitmapFactory.Options()
                bitmapDecodeOptions.inJustDecodeBounds = true

                // Here we only read the bounds, without allocating bitmap memory.
                BitmapFactory.decodeByteArray(colorspaceAwareBytes, 0, colorspaceAwareBytesCount, bitmapDecodeOptions)

                var imageMaxSide = Math.max(bitmapDecodeOptions.outWidth, bitmapDecodeOptions.outHeight)

                // "re-enable" actually allocating bitmap memory
                bitmapDecodeOptions.inJustDecodeBounds = false
                // The sample size doubles while the longest side is above the limit. Example: a
                // 4000 px side with a 1000 px limit gives 2 (2000), then 4 (1000), and stops at
                // inSampleSize 4.
                bitmapDecodeOptions.inSampleSize = 1

                while (imageMaxSide > targetMaxBitmapsideInPixels) {
                    bitmapDecodeOptions.inSampleSize *= 2
                    imageMaxSide /= 2
                }
            }

            // With no limit the options stay null and the image decodes at full size.
            var bitmapRGB: Bitmap? = BitmapFactory.decodeByteArray(colorspaceAwareBytes, 0, colorspaceAwareBytesCount, bitmapDecodeOptions)
            bitmapDecodeOptions?.inSampleSize = 1

            // decodeByteArray returns null rather than throwing when the bytes are not a supported
            // image.
            if (bitmapRGB == null) {
                throw ParseFailure.malformed("Could not decode image data", IllegalStateException())
            }

            // Handle any rotation given by the EXIF orientation.
            val exifRotation = ByteArrayInputStream(colorspaceAwareBytes).use { ExifInterface(it) }.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // EXIF orientations 3, 6 and 8 are pure rotations. 4, 5 and 7 also carry a mirror,
            // which is not applied here; only their rotation part is used. Values 1 and 2, a
            // missing tag and any other value leave rotationDegrees at 0.
            when (exifRotation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> rotationDegrees = 180
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> rotationDegrees = 180
                ExifInterface.ORIENTATION_TRANSPOSE -> rotationDegrees = 270
                ExifInterface.ORIENTATION_ROTATE_90 -> rotationDegrees = 90
                ExifInterface.ORIENTATION_TRANSVERSE -> rotationDegrees = 90
                ExifInterface.ORIENTATION_ROTATE_270 -> rotationDegrees = 270
            }

            // An unrotated image is returned as decoded, with no extra copy.
            if (rotationDegrees == 0) {
                return bitmapRGB
            }
            else {
                val bitmapRotationMatrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }

                // For 90 and 270 degrees the result has its width and height swapped. Filtering is
                // off, and right-angle turns need no interpolation.
                bitmapRGB = Bitmap.createBitmap(bitmapRGB, 0, 0, bitmapRGB.width, bitmapRGB.height, bitmapRotationMatrix, false)

                return bitmapRGB
            }
        }

        /** Unmarshalls [data] into a parcel and creates the object from it with [creator]. */
        @JvmStatic
        fun parcelFromBytes(data: ByteArray, creator: Parcelable.Creator<*>): SafeParcelData {
            Preconditions.checkNotNull(creator)
            val parcel = Parcel.obtain()
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before the creator reads.
            parcel.unmarshall(data, 0, data.size)
            parcel.setDataPosition(0)

            try {
                return creator.createFromParcel(parcel) as SafeParcelData
            } finally {
                // The parcel goes back to the pool here, on success or failure, and must not be
                // touched afterwards.
                parcel.recycle()
            }
        }

        /** Compare two Doubles; NaN orders before any number and equal to NaN. */
        @JvmStatic
        fun compareDoubles(a: Double, b: Double) = if (a < b) -1
            else if (a > b) 1
            else if (a == b) 0
            // at least one is NaN: return 1, -1 or 0, depending on their NaN-ness
            else if (!b.isNaN()) -1 // a is NaN, b is not NaN
            else if (!a.isNaN()) 1 // a is not NaN, b is NaN
            else 0 // both are NaN

        /** Returns the [ParcelableEntry] stored under [key], or null if it is missing or of another type. */
        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String?): Any? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return BundleApi34.getParcelable(bundle, key)
            } else {
                // Before API 34 the value is read untyped, and anything that is not a
                // ParcelableEntry becomes null.
                @Suppress("DEPRECATION")
                val value = bundle.getParcelable<Parcelable>(key)
                return if (value is ParcelableEntry) value else null
            }
        }

        // Volatile lets a thread on the unlocked fast path see a fully constructed Handler.
        @Volatile
        @JvmField
        var mainHandler: Handler? = null

        /**
         * Returns a handler that will run on the main thread.
         */
        @JvmStatic
        fun getMainHandler(): Handler? {
            if (mainHandler != null) {
                return mainHandler
            }
            // The second check under the lock stops two racing threads from each creating a
            // handler. createAsync gives a handler whose messages are not held back by
            // synchronization barriers.
            synchronized(PluginUtils::class.java) {
                if (mainHandler == null) {
                    mainHandler = Handler.createAsync(Looper.getMainLooper())
                }
            }
            return mainHandler
        }

        /**
         * Checks whether the app's manifest requests a particular permission.
         */
        @JvmStatic
        fun hasPermission(context: Context?, permission: String?): Boolean {
            try {
                // A null context fails here. Like a package lookup failure, it ends in the catch
                // and gives false.
                val pm = context!!.packageManager

                // Before API 33, GET_PERMISSIONS is passed so that requestedPermissions is filled
                // in.
                @Suppress("DEPRECATION")
                val permissions = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) pm.getPackageInfo(context.packageName, PackageManagerApi33.permissionFlags())
                    else pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS))
                    .requestedPermissions

                // requestedPermissions is null when the manifest requests nothing. The match is
                // exact and case-sensitive, and a null permission never matches.
                for (p in permissions ?: emptyArray()) {
                    if (p == permission) return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Serializes key parameters into key template bytes.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun serializeKeyset(parameters: KeyParameters): ByteArray {
            // Legacy parameters already carry their serialization. Everything else is serialized
            // through the global registry.
            return if (parameters is LegacyParameters) {
                parameters.serialization.keyTemplate.toByteArray()
            } else (GlobalRegistry.instance.serializeParameters(parameters) as ParametersSerialization).keyTemplate.toByteArray()
        }


        /** Parses key parameters from serialized key template bytes. */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun readKeysetHandle(keysetBytes: ByteArray): KeyParameters {
            val keyTemplate: KeyTemplateProto
            try {
                // Parse errors surface as GeneralSecurityException, so callers handle a single
                // exception type.
                keyTemplate = KeyTemplateProto.parseFrom(keysetBytes, ExtensionRegistryLite.getEmptyRegistry())
            } catch (e: IOException) {
                throw GeneralSecurityException("Failed to parse proto", e)
            }
            // The type URL doubles as the object identifier that selects a parser.
            val objectIdentifier: ImmutableBytes = AsciiBytes.fromPrintable(keyTemplate.getTypeUrl())
            val serialization = ParametersSerialization(keyTemplate, objectIdentifier)

            val registry = GlobalRegistry.instance

            val parserRegistry: ParserRegistry = registry.registryRef.get()

            // Without a registered parser for this serialization, fall back to legacy parameters.
            val key = ParserKey(ParametersSerialization::class.java, objectIdentifier)
            // Type URLs with no registered parser still load, wrapped as LegacyParameters.
            // serializeKeyset then writes them back from the same template.
            if (!parserRegistry.parsers.containsKey(key)) {
                return LegacyParameters(serialization)
            }

            return registry.parseParameters(serialization)
        }

        /**
         * Chains the styles named by [styleIds] onto [style], or builds a new style from them
         * when [style] is null.
         */
        @JvmStatic
        fun resolveStyle(style: TextStyle?, styleIds: Array<String>?, styles: Map<String, TextStyle?>): TextStyle? {
            // A null style with null or empty styleIds gives null.
            if (style == null) {
                if (styleIds == null) {
                    return null
                }
                // The stored instance is returned, not a copy, so chaining onto the result later
                // changes the entry in styles. An unknown id gives null.
                if (styleIds.size == 1) {
                    return styles[styleIds[0]]
                }
                if (styleIds.size > 1) {
                    // Several ids are chained in array order into a fresh style.
                    val chainedStyle = TextStyle()
                    for (styleId in styleIds) {
                        chainedStyle.chain(styles[styleId])
                    }
                    return chainedStyle
                }
            } else {
                // An existing style is chained onto in place and returned. A null or empty
                // styleIds leaves it unchanged.
                if (styleIds != null && styleIds.size == 1) {
                    style.chain(styles[styleIds[0]])
                    return style
                }
                if (styleIds != null && styleIds.size > 1) {
                    for (styleId in styleIds) {
                        style.chain(styles[styleId])
                    }
                }
            }
            return style
        }

        /**
         * Sets up all ProcessCameraProvider handlers.
         *
         * If `api` is null, null all of the callbacks.
         */
        @JvmStatic
        fun setUpProcessCameraProviderApi(binaryMessenger: BinaryMessenger, api: ProcessCameraProviderApi?) {
            // Without an api the channels still get a codec; only their handlers are cleared.
            val codec: MessageCodec<Any?> =
                api?.let { it.codec.getChannelCodec() } ?: DefaultCodec(0)

            // Channel names must match the Dart side character for character. The handler index, 0
            // to 5, follows the order of these registrations.
            BasicMessageChannel(binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.getInstance",
                codec).run { api?.let {
                setMessageHandler(ProcessCameraProviderHandler(it, 0)) } ?: setMessageHandler(null)}

            BasicMessageChannel(binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.getAvailableCameraInfos",
                codec).run { api?.let {
                setMessageHandler(ProcessCameraProviderHandler(it, 1)) } ?: setMessageHandler(null)}

            BasicMessageChannel(binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.bindToLifecycle",
                codec).run { api?.let {
                setMessageHandler(ProcessCameraProviderHandler(it, 2)) } ?: setMessageHandler(null)}

            BasicMessageChannel(binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.isBound",
                codec).run { api?.let {
                setMessageHandler(ProcessCameraProviderHandler(it, 3)) }?:setMessageHandler(null)}

            BasicMessageChannel(binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.unbind",
                codec).run { api?.let {
                setMessageHandler(ProcessCameraProviderHandler(it, 4)) } ?: setMessageHandler(null)}

            BasicMessageChannel(binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.unbindAll",
                codec).run { api?.let {
                setMessageHandler(ProcessCameraProviderHandler(it, 5)) } ?:setMessageHandler(null)}
        }

        @JvmStatic
        fun setUpHttpAuthHandlerApi(binaryMessenger: BinaryMessenger, api: HttpAuthHandlerApi?) {
            // A null api falls back to a default codec and clears all three handlers below.
            val codec: MessageCodec<Any?> =
                api?.pluginHandler?.getChannelCodec() ?: DefaultCodec(4)

            /** If `api` is null, null the callbacks. */
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.useHttpAuthUsernamePassword",
                    codec
                )

                if (api != null) {
                    channel.setMessageHandler(HttpAuthHandlerMessageHandler(api, 0))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.cancel",
                    codec
                )

                if (api != null) {
                    channel.setMessageHandler(HttpAuthHandlerMessageHandler(api, 1))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.proceed",
                    codec
                )

                if (api != null) {
                    channel.setMessageHandler(HttpAuthHandlerMessageHandler(api, 2))
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }

        /**
         * Converts a throwable into the three-element error list sent back over a channel.
         */
        @JvmStatic
        public fun wrapFlutterError(throwable: Throwable): ArrayList<Any?> {
            // Slot order is code, message, details. For any other throwable, the toString text
            // takes the code slot, the class name the message slot, and the cause with the stack
            // trace the details slot.
            val errorList = ArrayList<Any?>(3)
            if (throwable is ChannelException) {
                errorList.apply {
                    add(throwable.code)
                    add(throwable.message)
                    add(throwable.details)
                }
            } else {
                errorList.apply {
                    add(throwable.toString())
                    add(throwable.javaClass.simpleName);
                    add("Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
            }

            return errorList
        }

        /**
         * Converts a throwable into the three-element error list sent back over a channel.
         */
        @JvmStatic
        public fun wrapGenericError(throwable:
                                    Throwable): ArrayList<Any?> {
            // Same three-slot layout as wrapFlutterError, keyed on BridgeException instead of
            // ChannelException.
            val errorList = ArrayList<Any?>(3)
            if (throwable is BridgeException) {
                errorList.apply {
                    add(throwable.code)
                    add(throwable.message)
                    add(throwable.details)
                }
            } else {
                errorList.add(throwable.toString())
                errorList.add(throwable.javaClass.simpleName)
                errorList.add("Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
            }

            return errorList;
        }
    }
}
