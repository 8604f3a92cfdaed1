/*
 * Checks that SourceMediatorLiveData takes the value of the source added most recently and keeps
 * only that source in its sources map. Once an observer is attached, the Source active flag moves
 * from the old source to the new one.
 */
package plugins.pigeon

import androidx.lifecycle.C_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SourceMediatorLiveDataTest {
    /**
     * active records whether g or h ran last, which shows whether the mediator is still attached
     * to this source.
     */
    class Source(value: String) : C_2() {
        var active = false
        init { e(value) }
        override fun g() { active = true }
        override fun h() { active = false }
    }

    @Test
    fun reportsAndSwapsItsSource() {
        val mediator = SourceMediatorLiveData("initial")
        assertEquals("initial", mediator.d())
        val one = Source("one")
        mediator.addSource(one)
        assertEquals("one", mediator.d())

        val seen = ArrayList<Any?>()
        val observer: (Any?) -> Unit = { seen += it }
        mediator.f(observer)
        assertEquals(true, one.active)

        val two = Source("two")
        mediator.addSource(two)
        assertEquals("two", mediator.d())
        // Adding two turns one's flag off and two's on.
        assertEquals(listOf(false, true), listOf(one.active, two.active))
        assertEquals(setOf(two), mediator.sources.keys)
        two.e("three")
        assertEquals(listOf("three"), seen)

        mediator.j(observer)
        // Removing the observer leaves two inactive as well.
        assertEquals(false, two.active)
    }
}
