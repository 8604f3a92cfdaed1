/*
 * Decodes n evenly spaced frames from a media file on a background thread, scales each down so its
 * longer edge is at most maxEdge, and encodes it as JPEG. The reply is always sent exactly once,
 * on the UI thread. It maps frames to the JPEG byte arrays and durationMs to the clip length, and
 * keeps whatever was decoded before any failure.
 */
package app.channel

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.solbenex.solbenex.MainActivity
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap

/**
 * Decodes evenly-spaced frames from a clip as scaled JPEGs off the main
 * thread and replies with them and the clip's duration on the UI thread.
 */
class FrameExtractor(
  private val path: String, private val n: Int, private val maxEdge: Int,
  private val activity: MainActivity, private val result: MethodChannel.Result,
) : Runnable {
  override fun run() {
    val frames = ArrayList<ByteArray>()
    val mmr = MediaMetadataRetriever()
    var durationMs = 0L
    try {
      mmr.setDataSource(path)
      durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        ?.toLongOrNull() ?: 0L
      // Sample at the midpoint of each of n equal segments.
      for (i in 0 until n) {
        // For example, 10,000 ms with n 4 gives 1250, 3750, 6250 and 8750 ms, while an unknown
        // duration samples 0 every time. getFrameAtTime takes microseconds and returns the nearest
        // sync frame.
        val timeMs = if (durationMs > 0) durationMs * (2 * i + 1) / (2 * n) else 0L
        val bmp = mmr.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
          ?: continue
        // A 1920x1080 frame with maxEdge 480 gives scale 0.25 and 480x270. Smaller images are
        // never upscaled, and a missing frame is skipped, so fewer than n frames may return.
        val scale = maxEdge.toFloat() / maxOf(bmp.width, bmp.height)
        val scaled = if (scale < 1f)
          Bitmap.createScaledBitmap(
            bmp, maxOf(1, (bmp.width * scale).toInt()),
            maxOf(1, (bmp.height * scale).toInt()), true)
        else bmp
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 82, out)
        frames.add(out.toByteArray())
      }
    } catch (e: Exception) {
    } finally {
      try { mmr.release() } catch (e: Exception) {}
    }
    val payload = HashMap<String, Any?>()
    payload["frames"] = frames
    payload["durationMs"] = durationMs
    activity.runOnUiThread { result.success(payload) }
  }
}
