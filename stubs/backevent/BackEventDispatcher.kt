// Stands for the back-event library's dispatcher: its registered handlers, its processor and its inputs.
package backevent

import app.backpress.OnBackPressedHandler

class BackEventDispatcher(
    fallback: () -> Unit,
) {
    val handlers: MutableSet<OnBackPressedHandler> = LinkedHashSet()
    val processor: BackEventProcessor = BackEventProcessor(fallback)

    /** [priority] is the dispatcher's own: 0 overlay, 1 default. */
    fun addInput(input: OnBackInvokedInput, priority: Int) {
        input.processor = processor
        processor.inputs += input to priority
        processor.refresh()
    }
}
