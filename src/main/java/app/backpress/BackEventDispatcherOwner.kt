package app.backpress

import backevent.BackEventDispatcher

/**
 * Owns the dispatcher that back invocations go through; [fallback] runs when no handler takes one.
 */
class BackEventDispatcherOwner(
    fallback: () -> Unit,
) {
    val dispatcher: BackEventDispatcher = BackEventDispatcher(fallback)
}
