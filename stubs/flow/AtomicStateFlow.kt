// Stand-in for a state flow: it holds one state, swaps it by compare-and-set, and passes each new state to its collectors.
package flow

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface DataCollector<T> {
    suspend fun emit(value: T)
}

interface DataFlow<T> {
    suspend fun collect(collector: DataCollector<T>)
}

/** Stands for null in the flow, so a null state can be swapped like any other. */
object NullMarkers {
    @JvmField
    val NULL = Any()
}

class AtomicStateFlow<T>(initial: T) : DataFlow<T> {
    private val state = AtomicReference<Any?>(initial ?: NullMarkers.NULL)
    private val waiting = mutableListOf<Continuation<Unit>>()

    @Suppress("UNCHECKED_CAST")
    fun current(): T = state.get().let { if (it === NullMarkers.NULL) null else it } as T

    fun compareAndSet(expected: Any?, updated: Any?): Boolean {
        if (!state.compareAndSet(expected, updated)) return false
        val resumed = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
        resumed.forEach { it.resume(Unit) }
        return true
    }

    /** Emits the current state, then each new one; it never returns, as a state flow does. */
    override suspend fun collect(collector: DataCollector<T>) {
        var last: Any? = null
        while (true) {
            val now = state.get()
            if (now !== last) {
                last = now
                collector.emit(current())
            }
            suspendCoroutine { c ->
                synchronized(waiting) { if (state.get() !== last) c.resume(Unit) else waiting.add(c) }
            }
        }
    }
}
