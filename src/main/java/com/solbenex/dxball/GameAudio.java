package com.solbenex.dxball;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.ToneGenerator;

/**
 * The game's sound effects, one short tone per event name, and its music, a short tune looped.
 * Both are silent while their setting is off or the game is in the background.
 */
final class GameAudio {
  // The placeholder tune: eight quarter-second notes, in Hz.
  private static final int[] NOTES = {330, 392, 494, 392, 440, 523, 440, 392};
  private static final int RATE = 22050;
  private ToneGenerator tones;
  AudioTrack track;
  private boolean sound, music, paused;

  void options(boolean sound, boolean music) {
    this.sound = sound;
    this.music = music;
    music();
  }

  void pause() {
    paused = true;
    music();
  }

  void resume() {
    paused = false;
    music();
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

  /** Loops the tune while music is on and the game is in the foreground, and stops it otherwise. */
  private void music() {
    try {
      if (music && !paused) {
        if (track == null) track = tune();
        track.play();
      } else if (track != null) track.pause();
    } catch (RuntimeException ignored) {
      // A device without a free audio track just stays quiet.
    }
  }

  /** The tune as 8-bit PCM in a static track that loops it for good. */
  private static AudioTrack tune() {
    int step = RATE / 4;
    byte[] pcm = new byte[step * NOTES.length];
    for (int i = 0; i < pcm.length; i++) {
      int at = i % step;
      // Each note fades out over its quarter second, so the notes stay apart.
      pcm[i] = (byte) (128 + 40 * (1 - at / (double) step)
          * Math.sin(2 * Math.PI * NOTES[i / step] * at / RATE));
    }
    AudioTrack track = new AudioTrack.Builder()
        .setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        .setAudioFormat(new AudioFormat.Builder().setSampleRate(RATE)
            .setEncoding(AudioFormat.ENCODING_PCM_8BIT)
            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
        .setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(pcm.length).build();
    track.write(pcm, 0, pcm.length);
    track.setLoopPoints(0, pcm.length, -1);
    return track;
  }

  void release() {
    if (tones != null) tones.release();
    tones = null;
    if (track != null) track.release();
    track = null;
  }
}
