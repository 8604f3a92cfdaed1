package flutter.pigeon.handlers

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The instances shared with Dart, by id: those held weakly, and those Dart keeps alive until it
 * releases them.
 */
class InstanceRegistry {
    val identifiers = WeakHashMap<Any, Long>()
    val weakInstances = HashMap<Long, WeakReference<Any>>()
    val strongInstances = HashMap<Long, Any>()
    val weakReferenceIds = HashMap<WeakReference<Any>, Long>()

    /** Set once the listener that tells Dart of collected instances has stopped. */
    var finalizationStopped = false

    /** Releasing ids is unsafe once finalization is no longer reported, so it is refused. */
    fun checkFinalizationState() {
        if (finalizationStopped) {
            throw CameraApiError("finalization-stopped", "The finalization listener has stopped.", null)
        }
    }
}
