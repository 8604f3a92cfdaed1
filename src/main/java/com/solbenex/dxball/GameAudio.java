package com.solbenex.dxball;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The game's sound effects, one short tone per event name. Effects are silent while sound is off
 * or the game is in the background.
 */
final class GameAudio {
  private ToneGenerator tones;
  private boolean sound, paused;

  /** The game ships no music track, so only the effects follow the settings. */
  void options(boolean sound, boolean music) {
    this.sound = sound;
  }

  void pause() {
    paused = true;
  }

  void resume() {
    paused = false;
  }

  void sound(String name) {
    if (!sound || paused) return;
    int tone;
    switch (name) {
      case "break": tone = ToneGenerator.TONE_PROP_BEEP; break;
      case "clear":
      case "power": tone = ToneGenerator.TONE_PROP_ACK; break;
      case "lost": tone = ToneGenerator.TONE_PROP_NACK; break;
      default: tone = ToneGenerator.TONE_PROP_BEEP2;
    }
    try {
      if (tones == null) tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
      tones.startTone(tone, 60);
    } catch (RuntimeException ignored) {
      // A device without a free audio track just stays quiet.
    }
  }

  void release() {
    if (tones != null) tones.release();
    tones = null;
  }
}
