/*
 * Answers Flutter method calls for a group of small device services, with the constructor's kind
 * choosing the group: 0 forwards to activity.ensure, 1 decodes video frames, 2 drives vibration, 3
 * reports power and memory, 4 routes call audio, 5 hashes signing certificates, 6 launches
 * BallActivity, and any other value toggles screen-on window behaviour. Most branches answer the
 * result before returning. The frames call is answered later from a worker thread, and dxBall
 * stores its result on activity.pendingResult instead of answering it here. Unknown method names
 * get notImplemented.
 */
package app.channel

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.PowerManager
import android.os.VibrationEffect
import android.view.WindowManager
import com.solbenex.dxball.BallActivity
import com.solbenex.solbenex.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Small OS-chrome and utility channels grouped by `kind`.
 */
class SolbenexChannelHandler(private val activity: MainActivity, private val kind: Int) : MethodChannel.MethodCallHandler {
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // kind is fixed for the handler's lifetime, so a method name such as "set" can only ever reach
    // one branch.
    when (kind) {
      0 -> {
        when (call.method) {
          "ensure" -> {
            // Missing arguments fall back to defaults (empty id, name Solbenex, call false). Any
            // exception from activity.ensure is swallowed, so the caller always receives
            // success(null).
            try {
              val peerId = call.argument<String>("id") ?: ""
              val name   = call.argument<String>("name") ?: "Solbenex"
              val withCard = call.argument<Boolean>("call") ?: false
              activity.ensure(peerId, name, withCard)
            } catch (e: Exception) {}
            result.success(null)
          }
          else -> result.notImplemented()
        }
      }

      1 -> { // FRAMES -- decode N evenly-spaced scaled JPEG frames
        when (call.method) {
          "frames" -> {
            val path = call.argument<String>("path") ?: ""
            // count is clamped to 1..8, so 0 becomes 1 and 20 becomes 8; max is clamped to
            // 64..1280 on the next line.
            val n = (call.argument<Int>("count") ?: 4).coerceIn(1, 8)
            val maxEdge = (call.argument<Int>("max") ?: 480).coerceIn(64, 1280)
            // Decoding runs on a new thread, so this call returns at once; FrameExtractor takes
            // over result and is the only code that answers it.
            Thread(FrameExtractor(path, n, maxEdge, activity, result)).start()
          }
          else -> result.notImplemented()
        }
      }

      2 -> { // VIBRATE -- system haptic service
        // Any exception in this group, including a failed vibrator call, is answered with
        // success(null) rather than an error.
        try {
          when (call.method) {
            "pattern" -> {
              // A device in silent ringer mode must not vibrate.
              if (activity.ringerMode() == AudioManager.RINGER_MODE_SILENT) {
                result.success(null)
                return
              }
              // Timings alternate off and on durations, starting with a delay. The default
              // therefore waits 0 ms, vibrates 600 ms, then pauses 400 ms.
              val ms = call.argument<List<Int>>("pattern") ?: listOf(0, 600, 400)
              val repeat = call.argument<Boolean>("repeat") ?: false
              val timings = LongArray(ms.size) { ms[it].toLong() }
              // Repeat index 0 loops the whole waveform until "stop" cancels it; -1 plays it once.
              activity.vibrator().vibrate(VibrationEffect.createWaveform(timings, if (repeat) 0 else -1))
              result.success(null)
            }
            "stop" -> { activity.vibrator().cancel(); result.success(null) }
            // SILENT (0) / VIBRATE (1) / NORMAL (2).
            "ringerMode" -> result.success(activity.ringerMode())
            else -> result.notImplemented()
          }
        } catch (e: Exception) { result.success(null) }
      }

      3 -> { // POWER
        when (call.method) {
          "interactive" -> {
            // isInteractive is true when the device is awake and ready for user interaction.
            val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            result.success(pm.isInteractive)
          }
          // Coarse device profile: low-RAM flag, total memory in MB and SDK level.
          "info" -> {
            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
            // totalMem is in bytes and is divided by 1,048,576 with integer division, so
            // 4,000,000,000 bytes reports 3814.
            result.success(mapOf(
              "lowRam" to am.isLowRamDevice,
              "memMb" to (mi.totalMem / (1024L * 1024L)).toInt(),
              "sdk" to android.os.Build.VERSION.SDK_INT,
            ))
          }
          else -> result.notImplemented()
        }
      }

      4 -> { // AUDIO -- call audio routing
        when (call.method) {
          "speaker" -> {
            // Every failure while routing is answered with an empty string instead of a route
            // name.
            try {
              // on = true selects the loud speaker; false routes audio to the earpiece.
              val speaker = call.argument<Boolean>("on") ?: true
              val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
              // Any output of these types takes precedence over the on argument, which only
              // matters when none is connected.
              val headsetTypes = setOf(
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE,
                AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_BLE_SPEAKER,
              )
              val outs = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
              // For example, with a Bluetooth SCO device and a wired headset both present, this
              // branch runs and speaker is ignored.
              if (outs.any { it.type in headsetTypes }) {
                // A headset is connected: the call stays on it ("own" route).
                if (am.mode != AudioManager.MODE_IN_COMMUNICATION) am.mode = AudioManager.MODE_IN_COMMUNICATION
                // From SDK 31 the communication-device API is used; older levels fall back to the
                // speakerphone and SCO switches in the else branch.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                  // The highest-ranked available device wins; nothing changes
                  // if it is already the communication device.
                  val rank = listOf(
                    AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                    AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE,
                    AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                  )
                  val comm = am.availableCommunicationDevices
                  // Walks rank in order and stops at the first type found among the available
                  // devices, so a wired headset beats USB, BLE and SCO. If no ranked type is
                  // available, the route is left unchanged.
                  for (t in rank) {
                    val pick = comm.firstOrNull { it.type == t } ?: continue
                    if (am.communicationDevice?.id != pick.id) {
                      am.setCommunicationDevice(pick)
                    }
                    break
                  }
                } else {
                  @Suppress("DEPRECATION")
                  if (am.isSpeakerphoneOn) am.isSpeakerphoneOn = false
                  // Bluetooth SCO is started only when no wired or USB headset
                  // is connected alongside it.
                  if (outs.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }) {
                    val wired = outs.any {
                      it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                      it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                      it.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                      it.type == AudioDeviceInfo.TYPE_USB_DEVICE
                    }
                    if (!wired && !am.isBluetoothScoOn) {
                      am.startBluetoothSco(); am.isBluetoothScoOn = true
                    }
                  }
                }
                result.success("own")
              } else {
            // Before SDK 31, an SCO link left open by an earlier headset route is closed first, so
            // audio can move to the built-in device.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S && am.isBluetoothScoOn) {
              am.isBluetoothScoOn = false
              am.stopBluetoothSco()
            }
            if (am.mode != AudioManager.MODE_IN_COMMUNICATION) am.mode = AudioManager.MODE_IN_COMMUNICATION
            val target = if (speaker) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                         else AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
              val comm = am.availableCommunicationDevices
              // If the requested speaker or earpiece is not among the communication devices,
              // nothing is changed, but the reply still names the requested route.
              val dev = comm.firstOrNull { it.type == target }
              if (dev != null && am.communicationDevice?.type != target) {
                am.setCommunicationDevice(dev)
              }
            } else {
              @Suppress("DEPRECATION")
              if (am.isSpeakerphoneOn != speaker) am.isSpeakerphoneOn = speaker
            }
                result.success(if (speaker) "speaker" else "earpiece")
              }
            } catch (e: Exception) { result.success("") }
          }
          "release" -> {
            // End the call route: hand the comm route back to the system and
            // leave the audio mode.
            try {
              val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // Clearing the communication device undoes any setCommunicationDevice made by
                // either speaker branch.
                am.clearCommunicationDevice()
              } else {
                @Suppress("DEPRECATION")
                if (am.isSpeakerphoneOn) am.isSpeakerphoneOn = false
                if (am.isBluetoothScoOn) { am.isBluetoothScoOn = false; am.stopBluetoothSco() }
              }
              // The reply is true only when every step completed; any exception yields false.
              if (am.mode != AudioManager.MODE_NORMAL) am.mode = AudioManager.MODE_NORMAL
              result.success(true)
            } catch (e: Exception) { result.success(false) }
          }
          else -> result.notImplemented()
        }
      }

      5 -> { // SIGNING -- SHA-256 of this build's signing certs
        when (call.method) {
          "certs" -> {
            try {
              // A failure anywhere, such as a missing package entry, yields an empty list rather
              // than an error.
              val flags = android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES
              val info = activity.packageManager
                .getPackageInfo(activity.packageName, flags)
              val si = info.signingInfo
              // With several signers the current signer set is reported. With a single signer the
              // whole certificate history is reported, so a rotated key yields more than one hash.
              val certs: Array<android.content.pm.Signature> = when {
                si == null -> arrayOf()
                si.hasMultipleSigners() -> si.apkContentsSigners
                else -> si.signingCertificateHistory
              }
              val md = java.security.MessageDigest.getInstance("SHA-256")
              // digest resets the MessageDigest after each call, so one instance serves every
              // certificate; each entry is 64 lowercase hex characters.
              val out = certs.map { sig ->
                md.digest(sig.toByteArray())
                  .joinToString("") { "%02x".format(it) }
              }
              result.success(out)
            } catch (e: Exception) {
              result.success(emptyList<String>())
            }
          }
          else -> result.notImplemented()
        }
      }

      6 -> { // GAME -- opens BallActivity
        when (call.method) {
          "dxBall" -> {
            // Before a new round opens, a result still waiting from an earlier call is answered
            // with score 0 and again false, so it is never left unanswered.
            try {
              // If a previous round was left pending, settle it as dismissed.
              activity.pendingResult?.success(mapOf("score" to 0, "again" to false))
              // Absent arguments become empty strings, zero amounts, perPlay mode, free false and
              // an empty urls array, so BallActivity always receives every extra.
              val intent = Intent(activity, BallActivity::class.java).apply {
                putExtra("sessionId", call.argument<String>("sessionId") ?: "")
                putExtra("key", call.argument<String>("key") ?: "")
                putExtra("mode", call.argument<String>("mode") ?: "perPlay")
                putExtra("name", call.argument<String>("name") ?: "Dx Solbenex Ball")
                putExtra("cost", call.argument<Int>("cost") ?: 0)
                putExtra("lifeCost", call.argument<Int>("lifeCost") ?: 0)
                putExtra("unitMs", call.argument<Int>("unitMs") ?: 0)
                putExtra("balance", call.argument<Int>("balance") ?: 0)
                putExtra("free", call.argument<Boolean>("free") ?: false)
                putExtra("urls", (call.argument<List<String>>("urls") ?: emptyList()).toTypedArray())
              }
              // The result is stored before the launch so it can be answered once BallActivity
              // reports back; on success this method never answers it.
              activity.pendingResult = result
              @Suppress("DEPRECATION")
              activity.startActivityForResult(intent, 7301)
            } catch (e: Exception) {
              // On a failed launch the stored result is cleared and answered with an error, so it
              // cannot be settled a second time later.
              activity.pendingResult = null
              result.error("game", e.message ?: "The game could not open.", null)
            }
          }
          else -> result.notImplemented()
        }
      }

      else -> { // SCREEN -- keep the display on
        when (call.method) {
          "set" -> {
            val on = call.argument<Boolean>("on") ?: false
            // Window flags are changed on the UI thread, and the reply is sent immediately without
            // waiting for that block to run.
            activity.runOnUiThread {
              if (on) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
              else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            result.success(null)
          }
          "awake" -> {
            // Let the window show over the lock screen and turn the display on.
            val active = call.argument<Boolean>("on") ?: false
            // Both switches take the same value, so passing false removes lock-screen display and
            // screen turn-on together.
            activity.runOnUiThread {
              activity.setShowWhenLocked(active)
              activity.setTurnScreenOn(active)
            }
            result.success(null)
          }
          else -> result.notImplemented()
        }
      }
    }
  }
}
