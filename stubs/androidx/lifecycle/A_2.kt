// Stand-ins for androidx.lifecycle's LiveData (A_2), a mediator's source entry (B_2) and MediatorLiveData (C_2), obfuscated.
package androidx.lifecycle

/** d reads the value, e sets it for the observers; f/j add/remove an observer; g/h: first came, last left. */
open class A_2 {
    private var data: Any? = null
    private val observers = ArrayList<(Any?) -> Unit>()

    open fun d(): Any? = data

    fun e(value: Any?) {
        data = value
        observers.toList().forEach { it(value) }
    }

    fun f(observer: (Any?) -> Unit) {
        observers += observer
        if (observers.size == 1) g()
    }

    fun j(observer: (Any?) -> Unit) {
        if (observers.remove(observer) && observers.isEmpty()) h()
    }

    /** Whether anyone observes, so the live data is active. */
    fun c() = observers.isNotEmpty()

    open fun g() {}

    open fun h() {}
}

/** The observer a mediator plugs into its source [a]: the source's new values go on to the mediator. */
class B_2(@JvmField val a: A_2, private val mediator: A_2) : (Any?) -> Unit {
    override fun invoke(value: Any?) = mediator.e(value)
}

open class C_2 : A_2()
