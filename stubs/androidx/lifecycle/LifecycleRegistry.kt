// Stands for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime, an AAR): one owner's state and its observers.
package androidx.lifecycle

class LifecycleRegistry(
    private val owner: LifecycleOwner,
) : Lifecycle() {
    private val observers = LinkedHashMap<LifecycleObserver, State>()

    override var currentState: State = State.INITIALIZED
        private set

    /** A new observer is walked through the events up to the current state. */
    override fun addObserver(observer: LifecycleObserver) {
        if (observer in observers) return
        observers[observer] = if (currentState == State.DESTROYED) State.DESTROYED else State.INITIALIZED
        sync(observer)
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: Event) {
        currentState = event.targetState
        observers.keys.toList().forEach(::sync)
    }

    // One event at a time, so an observer sees every step; it may remove itself on the way.
    private fun sync(observer: LifecycleObserver) {
        while (true) {
            val state = observers[observer] ?: return
            val event = when {
                state < currentState -> Event.upFrom(state)
                state > currentState -> Event.downFrom(state)
                else -> null
            } ?: return
            observers[observer] = event.targetState
            (observer as LifecycleEventObserver).onStateChanged(owner, event)
        }
    }
}
