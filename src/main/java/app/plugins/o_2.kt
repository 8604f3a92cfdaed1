package app.plugins

import android.media.AudioManager

/** A player as its audio focus sees it: [a] reaches the audio manager, [c] is its audio context. */
class o_2(@JvmField val a: AudioHost, @JvmField val c: B7.a_2)

/** Gives the audio manager that focus requests go to. */
fun interface AudioHost {
    fun a(): AudioManager
}
