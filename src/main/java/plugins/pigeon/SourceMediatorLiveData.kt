/*
 * Holds one current source that can be swapped and reports that source's value, or the
 * constructor's initial value while no source is set. addSource removes the previous source's
 * entry from sources, calls j on that entry, then stores the new source and posts an
 * IndexedRunnable with it to the main thread. g and h walk every entry in sources, calling f or j
 * on each entry's a.
 */
package plugins.pigeon

import androidx.lifecycle.A_2
import androidx.lifecycle.B_2
import androidx.lifecycle.C_2

import collection.SafeMap
import collection.SafeMapIterator
import functions.MappingFunction
import tasks.IndexedRunnable
import threads.MainThreadRunner

/** Live data that reports the value of a source which can be swapped at runtime. */
class SourceMediatorLiveData(@JvmField val initialValue: Any?) : C_2() {
    @JvmField
    var sources: SafeMap<A_2?, B_2?> = SafeMap<A_2?, B_2?>()

    @JvmField
    val mapFunction: MappingFunction = MappingFunction(1)

    @JvmField
    var source: C_2? = null

    @JvmField
    val value: Any? = initialValue

    override fun d(): Any? {
        val source: A_2? = source
        return if (source == null) {
            // With no source set, this returns initialValue directly; the value field holds the
            // same constructor argument.
            initialValue
        } else {
            source.d()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun g() {
        val iterator: SafeMapIterator<MutableMap.MutableEntry<A_2?, B_2>> =
            sources.iterator() as SafeMapIterator<MutableMap.MutableEntry<A_2?, B_2>>

        while (iterator.hasNext()) {
            val (_, observer) =
                iterator.next()

            observer.a.f(observer)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun h() {
        val iterator: SafeMapIterator<MutableMap.MutableEntry<A_2?, B_2>> =
            sources.iterator() as SafeMapIterator<MutableMap.MutableEntry<A_2?, B_2>>
        while (iterator.hasNext()) {
            val (_, observer) = iterator.next()

            observer.a.j(observer)
        }
    }
    fun addSource(source: C_2) {
        val originalSource: C_2? = this.source
        originalSource?.let {
            // The previous source must be read and its entry removed before the field is
            // overwritten, or that entry would stay in sources.
            val existing: B_2? = sources.remove(it)
            existing?.let {
                existing.a.j(existing)
            }
        }

        this.source = source
        // Nothing is added to sources here; the new source is only handed to the runnable posted
        // on the main thread.
        MainThreadRunner.runOnMain(IndexedRunnable(6, this, source))

    }
}
