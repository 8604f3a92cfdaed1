/*
 * Answers two instance-registry messages: kind 0 removes one strongly held instance by id, and any
 * other kind empties the whole registry. Both reply with `[null]` on success or a three-item error
 * list.
 */
@file:Suppress("UNCHECKED_CAST")

package flutter.pigeon.handlers

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel

class StorageMessageHandler(val registry: InstanceRegistry, val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val args = message as List<Any?>
                val id = args[0] as Long

                val wrapped = try {
                    // Runs before the removal, so an exception here leaves the strong entry in
                    // place.
                    registry.checkFinalizationState()
                    registry.strongInstances.remove(id)
                    listOf(null)
                } catch (exception: Throwable) {
                    if (exception is CameraApiError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                }

                reply.reply(wrapped)
            }
            else -> {
                val wrapped = try {
                    // All four maps are cleared together, so no identifier keeps pointing at a
                    // removed instance.
                    registry.identifiers.clear()
                    registry.weakInstances.clear()
                    registry.strongInstances.clear()
                    registry.weakReferenceIds.clear()
                    listOf(null)
                } catch (exception: Throwable) {
                    if (exception is CameraApiError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                }

                reply.reply(wrapped)
            }
        }
    }
}
