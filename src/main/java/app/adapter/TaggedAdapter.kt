/*
 * One class implements many callback, sink and resolver interfaces, and the integer kind fixed at
 * construction picks what each override does and what the delegate holds. Most methods cast the
 * delegate to the type their role needs, so calling a method that does not match the instance's
 * delegate fails with a ClassCastException. Overlay setters fill a GroundOverlaySettings or
 * TileOverlaySettings built by the int-only constructor. Task, future and login callbacks pass
 * outcomes on to a Flutter reply or MethodChannel result. The state methods read and swap an
 * AtomicStateFlow through a compare-and-set retry loop.
 */
package app.adapter

import android.content.res.Configuration
import android.os.Build
import android.os.Parcel
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk
import androidx.concurrent.futures.CallbackToFutureAdapter
import apiclient.ApiClientOptions
import binder.BinderCallback
import binder.BinderClient
import binder.BinderRequest
import binder.BinderServiceProxy
import callbacks.ResultListener
import camera.CloseableHandle
import camera.OperationCanceledException
import camera.SurfaceSession
import capture.CaptureSettings
import checks.StateChecks
import com.facebook.AccessToken
import com.facebook.LoginStatusCallback
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.l_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.x_2
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.FutureCallback
import crypto.CryptoEngineSource
import crypto.CryptoEngineWrapper
import datastore.Data
import datastore.Final
import datastore.ReadException
import datastore.State
import datastore.StateCollector
import datastore.UnInitialized
import delegates.LifecycleDelegate
import delegation.DelegateHelper
import delegation.DelegateListener
import dynamic.DynamicObject
import dynamic.PendingOperation
import fido.FidoCallback
import fido.FidoOptions
import flow.AtomicStateFlow
import flow.DataCollector
import flow.DataFlow
import flow.NullMarkers
import futures.FutureChain
import holders.SettingsHolder
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import localization.LocalizedResources
import logging.LoggingClient
import logging.LoggingServiceProxy
import login.LoginTokenData
import mapsink.GroundOverlaySink
import mapsink.TileOverlaySink
import overlay.GroundOverlaySettings
import overlay.OverlayImage
import overlay.TileOverlaySettings
import overlay.TileSource
import plugin.Replies
import quirks.DeviceQuirkRegistry
import runners.PendingTask
import tiles.TileHost
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.NoSuchPaddingException

/**
 * Multi-purpose adapter: [kind] selects which role the instance plays and
 * what type [delegate] holds.
 */
@Suppress("UNCHECKED_CAST")
class TaggedAdapter : FutureCallback<Any?>, RemoteCall<Any?, Any?>, ResultListener,
    TextureRegistry.SurfaceProducer.Callback, CryptoEngineSource, LoginStatusCallback,
    CallbackToFutureAdapter.Resolver<Any?>, GroundOverlaySink, TileOverlaySink, DelegateListener,
    DataFlow<Any?> {

    /**
     * Fixed at construction. The when-branches in setZIndex, accept, setTransparency, onFailure,
     * onSuccess and setVisible read it, while every other method relies only on the delegate's
     * runtime type.
     */
    @JvmField
    val kind: Int

    /**
     * The single object each role works on; it is public and mutable, so whatever is assigned
     * after construction is what the next cast sees.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * The api argument is not stored; only the options become the delegate.
     */
    constructor(api: l_2?, options: ApiClientOptions?, kind: Int) {
        this.kind = kind
        delegate = options
    }

    /**
     * The caller must pass a delegate whose type matches what the chosen kind's methods cast to.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Fixes kind at 28, and Preconditions rejects a null object with a NullPointerException before
     * it is stored.
     */
    constructor(dynamicObject: DynamicObject?) {
        kind = 28
        Preconditions.checkNotNull(dynamicObject)
        delegate = dynamicObject
    }

    /**
     * Builds a default delegate for kinds 13, 14 and 21 to 23; for any other kind the delegate
     * stays null until assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> delegate = AtomicInteger(0)
            // The flow starts as UnInitialized, which updateState always replaces on its first
            // successful swap.
            14 -> delegate = AtomicStateFlow(UnInitialized.instance)
            // The registry lookup can yield null, and getCorrectedJpegSize then returns the full
            // array length.
            21 -> delegate = DeviceQuirkRegistry.instance.get(LargeJpegImageQuirk::class.java)
            // Ground overlay defaults: visible, zero transparency, anchored at the image centre
            // and not clickable. Location and bounds both stay unset, so either setPosition or
            // setPositionFromBounds may be called first.
            22 -> {
                val settings = GroundOverlaySettings()
                settings.visible = true
                settings.transparency = 0.0f
                settings.anchorU = 0.5f
                settings.anchorV = 0.5f
                settings.clickable = false
                delegate = settings
            }
            23 -> delegate = TileOverlaySettings()
            else -> {}
        }
    }

    constructor(settings: CaptureSettings) {
        kind = 19
        delegate = SettingsHolder(settings)
    }

    private fun ignoreFailure(e: Throwable) {}

    /**
     * Kind 22 writes the ground overlay settings; any other kind casts to TileOverlaySettings.
     */
    override fun setZIndex(zIndex: Float) {
        when (kind) {
            22 -> (delegate as GroundOverlaySettings).zIndex = zIndex
            else -> (delegate as TileOverlaySettings).zIndex = zIndex
        }
    }

    /**
     * Kind 5 writes the delegate into a parcel and sends it with code 1, then completes the task
     * with null at once instead of waiting for a reply. Kind 15 hands the task to a
     * BinderCallback, so it is completed later through that callback.
     */
    override fun accept(client: Any?, source: TaskCompletionSource<Any?>) {
        when (kind) {
            5 -> {
                val service: LoggingServiceProxy = (client as LoggingClient).service
                val parcel = service.zaa()
                zac.zac(parcel, delegate as x_2)
                service.zad(1, parcel)
                source.setResult(null)
            }
            15 -> {
                val callback = BinderCallback(1, source)
                val service: BinderServiceProxy = (client as BinderClient).service
                val request = delegate as BinderRequest
                val parcel: Parcel = service.zaa()
                // Parcel values are read back in the order they were written, so the callback, the
                // request and the trailing null must keep this order.
                zac.zad(parcel, callback)
                zac.zac(parcel, request)
                zac.zad(parcel, null)
                service.zac(2, parcel)
            }
            else -> {
                // Covers every kind other than 5 and 15; the task is completed through the
                // FidoCallback.
                val callback = FidoCallback(source)
                (client as zzp).service.zzc(callback, delegate as FidoOptions)
            }
        }
    }

    override fun setTransparency(transparency: Float) {
        when (kind) {
            22 -> {
                val settings = delegate as GroundOverlaySettings
                // Example: 1.2 throws an IllegalArgumentException and leaves the stored value
                // unchanged, while 1.0 is accepted.
                Preconditions.checkArgument(transparency >= 0.0f && transparency <= 1.0f, "Transparency must be in the range [0..1]")
                settings.transparency = transparency
            }
            else -> {
                val settings = delegate as TileOverlaySettings
                Preconditions.checkArgument(transparency >= 0.0f && transparency <= 1.0f, "Transparency must be in the range [0..1]")
                settings.transparency = transparency
            }
        }
    }

    /**
     * Both values are stored as given; the kind-22 defaults are 0.5 and 0.5.
     */
    override fun setAnchor(u: Float, v: Float) {
        val settings = delegate as GroundOverlaySettings
        settings.anchorU = u
        settings.anchorV = v
    }

    /**
     * The downstream collector is wrapped in a StateCollector before the delegate flow is
     * collected.
     */
    override suspend fun collect(collector: DataCollector<Any?>) {
        (delegate as DataFlow<Any?>).collect(StateCollector(collector, 1))
    }

    /**
     * Kind 3 closes the handle and reports nothing, and kind 4 ignores the failure. Kind 7 and the
     * else branch turn an OperationCanceledException into a null success, so a cancellation
     * reaches the channel as an empty reply rather than an error.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            3 -> (delegate as CloseableHandle).close()
            4 -> {}
            6 -> Replies.error(e, delegate as BasicMessageChannel.Reply<Any?>)
            7 -> {
                val cancelled = e is OperationCanceledException
                val callback = delegate as BasicMessageChannel.Reply<Any?>
                if (cancelled) {
                    Replies.success(null, callback)
                } else {
                    Replies.error(e, callback)
                }
            }
            else -> {
                val cancelled = e is OperationCanceledException
                val callback = delegate as BasicMessageChannel.Reply<Any?>
                if (cancelled) {
                    Replies.success(null, callback)
                } else {
                    Replies.error(e, callback)
                }
            }
        }
    }

    override fun setFadeIn(fadeIn: Boolean) {
        (delegate as TileOverlaySettings).fadeIn = fadeIn
    }

    override fun setPositionFromBounds(bounds: LatLngBounds) {
        val settings = delegate as GroundOverlaySettings
        val position = settings.location
        // A bounds rectangle and a point location exclude each other: this throws
        // IllegalStateException once a location is set, and setPosition makes the reverse check.
        Preconditions.checkState(position == null, "Position has already been set using position: " + position.toString())
        settings.bounds = bounds
    }

    /**
     * Folds any angle into 0 up to 360, including negatives: -30 gives (-30 + 360) % 360 = 330,
     * and 725 gives (5 + 360) % 360 = 5.
     */
    override fun setBearing(bearing: Float) {
        (delegate as GroundOverlaySettings).bearing = (bearing % 360.0f + 360.0f) % 360.0f
    }

    override fun setImage(image: OverlayImage) {
        (delegate as GroundOverlaySettings).image = image
    }

    /**
     * The chain accepts one completer only, and a second attach throws through StateChecks. The
     * returned string becomes the future's description.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val chain = delegate as FutureChain<Any?>
        StateChecks.checkState(chain.completer == null, "The result can only set once!")
        chain.completer = completer
        return "FutureChain[$chain]"
    }

    override fun setClickable(clickable: Boolean) {
        (delegate as GroundOverlaySettings).clickable = clickable
    }

    /**
     * With a null height, the height is stored as -1 instead of null. For example, width 100 and
     * no height store 100 and -1.
     */
    override fun setPosition(location: LatLng, width: Float, height: Float?) {
        val settings = delegate as GroundOverlaySettings
        if (height != null) {
            Preconditions.checkState(settings.bounds == null, "Position has already been set using positionFromBounds")
            Preconditions.checkArgument(width >= 0.0f, "Width must be non-negative")
            Preconditions.checkArgument(height >= 0.0f, "Height must be non-negative")
            settings.location = location
            settings.width = width
            settings.height = height
            return
        }
        Preconditions.checkState(settings.bounds == null, "Position has already been set using positionFromBounds")
        Preconditions.checkArgument(width >= 0.0f, "Width must be non-negative")
        settings.location = location
        settings.width = width
        settings.height = -1.0f
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getEngine(algorithm: String): Any? {
        return (delegate as CryptoEngineWrapper<*>).getEngine(algorithm, null)
    }

    fun currentState(): State<*> {
        return (delegate as AtomicStateFlow<*>).current() as State<*>
    }

    override fun setTileProvider(provider: TileSource) {
        (delegate as TileHost).tileProvider = provider
    }

    /**
     * The access token is wrapped in LoginTokenData and sent back as the channel's success value.
     */
    override fun onCompleted(token: AccessToken) {
        val tokenData = LoginTokenData(token)
        (delegate as MethodChannel.Result).success(tokenData)
    }

    /**
     * Reports the failure under the code FAILED, with the exception message as detail.
     */
    override fun onError(e: Exception) {
        (delegate as MethodChannel.Result).error("FAILED", e.message, null)
    }

    /**
     * Reports a cancelled login under the code CANCELLED.
     */
    override fun onFailure() {
        (delegate as MethodChannel.Result).error("CANCELLED", "User has cancelled login with facebook", null)
    }

    /**
     * Kind 6 replies with null and drops the value, and kind 7 passes the value through. Every
     * other kind expects an Int and widens it to Long, so any other value type makes the cast
     * throw.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            3 -> {}
            4 -> (delegate as PendingTask).run()
            6 -> Replies.success(null, delegate as BasicMessageChannel.Reply<Any?>)
            7 -> Replies.success(value, delegate as BasicMessageChannel.Reply<Any?>)
            else -> Replies.success((value as Int).toLong(), delegate as BasicMessageChannel.Reply<Any?>)
        }
    }

    override fun onSurfaceAvailable() {}

    /**
     * The session is released before its completer is set, so anything waiting on that completer
     * resumes only after the release.
     */
    override fun onSurfaceCleanup() {
        val session = delegate as SurfaceSession
        session.release()
        session.completer.set(null)
    }

    /**
     * Looks a resource up by name, returning null when getIdentifier reports 0 (not found).
     */
    fun getString(key: String, localeTag: String?): String? {
        val resources = delegate as LocalizedResources
        var context = resources.context
        if (localeTag != null) {
            val locale = LocalizedResources.parseLocale(localeTag)
            // The configuration is copied, so setting the locale leaves the application's own
            // configuration untouched.
            val configuration = Configuration(resources.context.resources.configuration)
            configuration.setLocale(locale)
            context = resources.context.createConfigurationContext(configuration)
        }
        // The package name always comes from the base context, even when a localized context is
        // used for the lookup.
        val packageName = resources.context.packageName
        val identifier = context.resources.getIdentifier(key, "string", packageName)
        if (identifier != 0) {
            return context.resources.getString(identifier)
        }
        return null
    }

    /**
     * Returns the length of the JPEG data up to and including the end-of-image
     * marker when the quirk applies, otherwise the full array length.
     */
    fun getCorrectedJpegSize(bytes: ByteArray): Int {
        // The trim applies only when the quirk delegate is present and one of three tests passes:
        // a Samsung brand whose upper-cased model is in the quirk's list, the quirk's e() check,
        // or an array over 10,000,000 bytes.
        if ((delegate as LargeJpegImageQuirk?) != null && ("Samsung".equals(Build.BRAND, ignoreCase = true)
                    && LargeJpegImageQuirk.a.contains(Build.MODEL.uppercase(Locale.US)) || LargeJpegImageQuirk.e()
                    || bytes.size > 10000000)
        ) {
            // Starts at 2 to step over the two-byte start-of-image marker.
            var offset = 2
            var end = -1
            // Walk the marker segments until start-of-scan, then search for end-of-image.
            scan@ while (offset + 4 <= bytes.size) {
                val marker = bytes[offset]
                // Any byte other than 0xFF where a marker should start stops the walk, and the
                // full length is returned.
                if (marker != (-1).toByte()) {
                    break
                }
                var position = offset + 2
                // Big-endian segment length that counts its own two bytes. Example: at offset 2,
                // length bytes 0x00 0x10 give 16, so the next marker is read at 2 + 16 + 2 = 20.
                val segmentLength = ((bytes[position].toInt() and 0xff) shl 8) or (bytes[offset + 3].toInt() and 0xff)
                if (bytes[offset + 1] == (-38).toByte()) {
                    // After start-of-scan, the code searches byte by byte for the end-of-image
                    // marker. A marker found at 5000 returns 5002, so the marker's two bytes are
                    // kept.
                    while (position + 2 <= bytes.size) {
                        if (bytes[position] == (-1).toByte() && bytes[position + 1] == (-39).toByte()) {
                            end = position + 2
                            break@scan
                        }
                        position++
                    }
                    // A scan with no end-of-image marker leaves end at -1, and the full length is
                    // returned.
                    break
                }
                offset += segmentLength + 2
            }
            if (end != -1) {
                return end
            }
            return bytes.size
        }
        return bytes.size
    }

    /**
     * Once the lifecycle delegate exists, the queued operations run in insertion order. The queue
     * is then cleared and the saved state dropped, so nothing runs twice.
     */
    fun onDelegateCreated(lifecycleDelegate: LifecycleDelegate?) {
        val helper = delegate as DelegateHelper
        helper.lifecycleDelegate = lifecycleDelegate
        val iterator = helper.pendingOperations.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as PendingOperation).run()
        }
        helper.pendingOperations.clear()
        helper.savedState = null
    }

    override fun setVisible(visible: Boolean) {
        when (kind) {
            22 -> (delegate as GroundOverlaySettings).visible = visible
            else -> (delegate as TileOverlaySettings).visible = visible
        }
    }

    /**
     * Each retry reads the current value again, so an update made by another thread causes the
     * replacement to be decided again against the newer state.
     */
    fun updateState(newState: State<*>) {
        var flow: AtomicStateFlow<Any?>
        var expected: Any?
        var updated: Any?
        do {
            flow = delegate as AtomicStateFlow<Any?>
            expected = flow.current()
            val current = expected as State<*>?
            updated = current
            // ReadException and UnInitialized are always replaced. Data is replaced only by a
            // strictly higher version. Final is kept. Any other state type throws.
            if (if (updated is ReadException<*>) false else updated != UnInitialized.instance) {
                if (updated !is Data<*>) {
                    if (updated !is Final<*>) {
                        throw NoWhenBranchMatchedException()
                    }
                } else if (newState.version > (current as State<*>).version) {
                    updated = newState
                }
            } else {
                updated = newState
            }
            // Null is replaced with NullMarkers.NULL on both sides of the swap before
            // compareAndSet.
            val nullMarker = NullMarkers.NULL
            if (expected == null) {
                expected = nullMarker
            }
            if (updated == null) {
                updated = nullMarker
            }
        } while (!flow.compareAndSet(expected, updated))
    }
}
