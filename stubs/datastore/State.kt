// Stand-in for the data store's states (not read yet, data at a version, a read failure, closed) and its state collector.
package datastore

import flow.DataCollector

abstract class State<T>(val version: Int)

class UnInitialized private constructor() : State<Any?>(-1) {
    companion object {
        @JvmField
        val instance = UnInitialized()
    }
}

class Data<T>(val value: T, version: Int) : State<T>(version)

class ReadException<T>(val error: Throwable, version: Int) : State<T>(version)

class Final<T>(val error: Throwable) : State<T>(Int.MAX_VALUE)

/** Passes each state on to [downstream]; kind 1 passes them as they are. */
class StateCollector(private val downstream: DataCollector<Any?>, private val kind: Int) : DataCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
