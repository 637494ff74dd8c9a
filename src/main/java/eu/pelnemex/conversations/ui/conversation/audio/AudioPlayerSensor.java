/*
 * Switches audio routing during playback according to whether a headset is connected and whether
 * the proximity sensor reports the device held close. attach registers the proximity listener and
 * a headset/Bluetooth broadcast receiver on a shared background handler and posts an initial
 * routing pass; detach unregisters both and posts a reset. Sensor events and broadcasts both lead
 * into refresh, which sets mode and speakerphone, takes or drops a proximity screen-off wake lock
 * on near/far transitions, and posts onProximityPause to the main thread when the device leaves
 * the ear with no headset. closeToEar and wakeLock carry state between these calls.
 */
package eu.pelnemex.conversations.ui.conversation.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Proximity-sensor, headset and proximity-screen-off wake-lock handling for audio playback.
 * Routes audio to the earpiece while the device is held close to the ear and pauses playback
 * once it is taken away again.
 */
public final class AudioPlayerSensor implements SensorEventListener {

  /** Type ids the headset filter accepts. Mirrors AudioDeviceInfo.TYPE_*. */
  public static final Set<Integer> HEADSET_DEVICE_TYPES = new HashSet<>();
  static {
    // isHeadsetOn treats any output device whose type id is in this set as a headset.
    HEADSET_DEVICE_TYPES.add(7);  // TYPE_BLUETOOTH_SCO
    HEADSET_DEVICE_TYPES.add(8);  // TYPE_BLUETOOTH_A2DP
    HEADSET_DEVICE_TYPES.add(4);  // TYPE_WIRED_HEADPHONES
    HEADSET_DEVICE_TYPES.add(3);  // TYPE_WIRED_HEADSET
  }

  public final Context context;
  public final SensorManager sensorManager;
  public final Sensor proximity;
  public final AudioManager audioManager;
  public final Handler mainHandler;
  public final Handler backgroundHandler;
  public final Function0<kotlin.Unit> onProximityPause;

  /**
   * Volatile because attach and detach flip it on the caller's thread while callbacks read it on
   * the background thread.
   */
  public volatile boolean attached;
  public boolean closeToEar;
  public PowerManager.WakeLock wakeLock;

  public final BroadcastReceiver headsetReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
          // Broadcasts arriving after detach are ignored; otherwise routing is recomputed with the
          // last known proximity state, so plugging or unplugging re-routes without waiting for a
          // sensor event.
          if (!attached) return;
          refresh(closeToEar);
        }
      };

  public AudioPlayerSensor(
      @NonNull final Context context, @NonNull final Function0<kotlin.Unit> onProximityPause) {
    this.context = context;
    this.onProximityPause = onProximityPause;
    final Object sensorService = context.getSystemService(Context.SENSOR_SERVICE);
    this.sensorManager = sensorService instanceof SensorManager sm ? sm : null;
    this.proximity =
        sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
    final Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
    this.audioManager = audioService instanceof AudioManager am ? am : null;
    // All instances share one background looper, created on the first construction and kept for
    // the life of the process.
    this.backgroundHandler = new Handler(backgroundLooper$delegate.getValue());
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  public static void setSpeakerphoneOnSafely(
      @NonNull final AudioManager audioManager, final boolean on) {
    try {
      audioManager.setSpeakerphoneOn(on);
    } catch (final RuntimeException e) {
      // A rejected speakerphone change is only logged, so routing continues with the remaining
      // steps.
      Log.w("moya", "Failed to set speakerphone state: " + e.getMessage());
    }
  }

  public void attach() {
    if (attached) return;
    attached = true;
    if (sensorManager != null) {
      // Passing backgroundHandler delivers onSensorChanged on the background thread, the same
      // thread as the receiver and posted tasks.
      sensorManager.registerListener(
          this,
          proximity,
          SensorManager.SENSOR_DELAY_NORMAL,
          backgroundHandler);
    }
    final IntentFilter headsetFilter = new IntentFilter();
    headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
    headsetFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
    headsetFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
    // From API 34 the receiver is registered with an explicit exported flag; older platforms use
    // the overload without flags.
    if (Build.VERSION.SDK_INT >= 34) {
      context.registerReceiver(headsetReceiver, headsetFilter, null, backgroundHandler,
          Context.RECEIVER_EXPORTED);
    } else {
      //noinspection UnspecifiedRegisterReceiverFlag
      context.registerReceiver(headsetReceiver, headsetFilter, null, backgroundHandler);
    }
    backgroundHandler.post(
        () -> {
          // Skips the initial routing if detach already ran before this task was dequeued.
          if (!attached) return;
          final boolean headsetOn = isHeadsetOn();
          final AudioManager am = audioManager;
          if (am != null) {
            if (headsetOn) {
              am.setMode(AudioManager.MODE_NORMAL);
              setSpeakerphoneOnSafely(am, false);
            } else {
              am.setMode(AudioManager.MODE_IN_COMMUNICATION);
              setSpeakerphoneOnSafely(am, true);
            }
          }
        });
  }

  public void detach() {
    if (!attached) return;
    attached = false;
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
    try {
      context.unregisterReceiver(headsetReceiver);
    } catch (final Throwable ignored) {
    }
    // Reset is posted to the same background thread, so it runs after any pending sensor or
    // broadcast work and leaves wakeLock and closeToEar cleared for the next attach.
    backgroundHandler.post(
        () -> {
          final AudioManager am = audioManager;
          if (am != null) {
            am.setMode(AudioManager.MODE_NORMAL);
          }
          final PowerManager.WakeLock wl = wakeLock;
          if (wl != null && wl.isHeld()) {
            // This release flag keeps the screen off until the sensor no longer reports an object
            // nearby.
            wl.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
          }
          wakeLock = null;
          closeToEar = false;
        });
  }

  /**
   * Returns false when no AudioManager is available; otherwise it returns true as soon as one
   * output device matches.
   */
  public boolean isHeadsetOn() {
    final AudioManager am = audioManager;
    if (am == null) return false;
    final android.media.AudioDeviceInfo[] devices =
        am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    for (final android.media.AudioDeviceInfo device : devices) {
      if (HEADSET_DEVICE_TYPES.contains(device.getType())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onAccuracyChanged(final @Nullable Sensor sensor, final int accuracy) {
    // Not consumed.
  }

  @Override
  public void onSensorChanged(@NonNull final SensorEvent event) {
    final Sensor sensor = proximity;
    if (!attached || sensor == null) {
      return;
    }
    // Boxing lets an empty values array produce null and end the event without a reading.
    final Float distance = event.values.length > 0 ? event.values[0] : null;
    if (distance == null) return;
    // Many proximity sensors report only near or far, with far equal to the maximum range; for a
    // range of 5.0, a reading of 0.0 gives true and 5.0 gives false.
    final boolean closeToEar = distance < sensor.getMaximumRange();
    refresh(closeToEar);
  }

  public void refresh(final boolean closeToEar) {
    final boolean headsetOn = isHeadsetOn();
    final AudioManager am = audioManager;
    if (am != null) {
      if (headsetOn) {
        am.setMode(AudioManager.MODE_NORMAL);
        setSpeakerphoneOnSafely(am, false);
      } else {
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setSpeakerphoneOnSafely(am, true);
      }
    }
    // State changes only on a transition, so repeated near readings do not reacquire the lock, and
    // repeated far readings do not pause again.
    if (closeToEar && !this.closeToEar) {
      this.closeToEar = true;
      if (!headsetOn) {
        final PowerManager pm =
            context.getSystemService(Context.POWER_SERVICE) instanceof PowerManager p ? p : null;
        if (pm != null) {
          PowerManager.WakeLock wl = wakeLock;
          if (wl == null) {
            wl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "moya:audio-player-proximity");
            // Non-counted, so one release frees the lock no matter how many times it was acquired.
            wl.setReferenceCounted(false);
            wakeLock = wl;
          }
          if (!wl.isHeld()) {
            wl.acquire();
          }
        }
      }
    } else if (!closeToEar && this.closeToEar) {
      this.closeToEar = false;
      final PowerManager.WakeLock wl = wakeLock;
      if (wl != null && wl.isHeld()) {
        wl.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
      }
      wakeLock = null;
      if (!headsetOn) {
        // Pause is posted to the main thread because this path runs on the background thread.
        mainHandler.post(() -> onProximityPause.invoke());
      }
    }
    if (!headsetOn && am != null) {
      // Overrides the speaker setting made above: with no headset, for example when the device is
      // near, mode stays IN_COMMUNICATION but the speaker goes off, so sound plays through the
      // earpiece; when the device is far, the speaker is on.
      setSpeakerphoneOnSafely(am, !this.closeToEar);
    }
  }

  public static final Lazy<Looper> backgroundLooper$delegate =
      LazyKt.lazy(
          eu.pelnemex.conversations.ui.conversation.audio.AudioPlayerSensor.Companion
              ::createBackgroundLooper);

  public static final class Companion {
    /**
     * The thread is started before getLooper is called, so the looper exists when it is returned.
     */
    private static Looper createBackgroundLooper() {
      final HandlerThread handlerThread =
          new HandlerThread("moya-audio-player-sensor");
      handlerThread.start();
      return handlerThread.getLooper();
    }
  }
}
