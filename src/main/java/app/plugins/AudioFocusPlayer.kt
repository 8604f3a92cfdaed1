package app.plugins

import android.media.AudioManager

/** A player as its audio focus sees it: [audioHost] reaches the audio manager, [audioContext] is its audio context. */
class AudioFocusPlayer(@JvmField val audioHost: AudioHost, @JvmField val audioContext: B7.a_2)

/** Gives the audio manager that focus requests go to. */
fun interface AudioHost {
    fun audioManager(): AudioManager
}
