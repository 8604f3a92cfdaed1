/*
 * Pairs a callback with the lifecycle owner it was added for. equals and hashCode compare both, so
 * one callback added for two owners gives two distinct values; a null owner hashes as 0.
 */
package app.backpress

import androidx.lifecycle.LifecycleOwner

class OnBackPressedCallbackInfo(
    val owner: LifecycleOwner?,
    val callback: OnBackPressedCallback,
) {

    override fun equals(
        other: Any?,
    ): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OnBackPressedCallbackInfo) {
            return false
        }
        if (this.callback != other.callback) {
            return false
        }
        if (this.owner != other.owner) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result: Int = callback.hashCode()
        // Example: callback hash 5 and a null owner give 31 * 5 + 0 = 155.
        result = 31 * result + (owner?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OnBackPressedCallbackInfo(callback=$callback, owner=$owner)"
    }
}
