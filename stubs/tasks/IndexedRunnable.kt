// Stand-in for an obfuscated lambda class whose index picks its body; 6 plugs a new source into a SourceMediatorLiveData.
package tasks

import androidx.lifecycle.B_2
import androidx.lifecycle.C_2
import plugins.pigeon.SourceMediatorLiveData

class IndexedRunnable(private val index: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        check(index == 6) { "No body for index $index" }
        val mediator = a as SourceMediatorLiveData
        val source = b as C_2
        val entry = B_2(source, mediator)
        mediator.sources[source] = entry
        // An active mediator observes the new source now; an inactive one does so in g.
        if (mediator.c()) source.f(entry)
    }
}
