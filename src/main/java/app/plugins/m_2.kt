package app.plugins

import android.content.Context

/** A value [PluginHandler] computes lazily, picked by [kind]; 5 is the share file provider's authority. */
class m_2(private val owner: PluginHandler, private val kind: Int) : () -> String {
    override fun invoke(): String = when (kind) {
        5 -> (owner.primary as Context).packageName + ".flutter.share_provider"
        else -> throw IllegalArgumentException("No value of kind $kind")
    }
}
