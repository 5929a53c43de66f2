/*
 * Holds process-wide audio and torch state and applies it from preferences. applyVolumeGain
 * attaches a loudness enhancer and an equalizer to the stored audio session, reuses them while the
 * session is unchanged, and then raises stream volumes. applyMicSettings sets automatic gain
 * control, and it sets microphone gain through reflection on a system service. Both apply methods
 * are synchronized on the class and write status strings that the UI can read back.
 */
package app.ptt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.support.v4.app.AppUtils;

import androidx.vectordrawable.graphics.drawable.PermissionHelper;

import app.license.LicenseVerifier;
import app.rule.MappingProfile;
import app.ui.RuleManager;

import com.TALSATIA.ptt.PTTAccessibilityService;
import com.TALSATIA.ptt.PttPreferences;

import java.lang.reflect.Method;
import java.util.Locale;

public abstract class VolumeGainHelper
{
  /**
   * Session the current effects are attached to; Integer.MIN_VALUE marks that none is attached.
   */
  public static int audioSession = Integer.MIN_VALUE;
  public static AutomaticGainControl agc;
  public static LoudnessEnhancer loudnessEnhancer;
  public static Equalizer equalizer;
  public static String cameraId;
  public static boolean torchOn;
  public static final int[] streamTypes = {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM};
  public static String gainStatus = "未启用";
  public static String micStatus = "未设置";
  public static final LicenseVerifier closedEmptyState = new LicenseVerifier("CLOSED_EMPTY");

  public static synchronized void applyVolumeGain(Context context) {
    if (context == null) return;
    try {
      boolean enabled = PttPreferences.isVolumeGainEnabled(context);
      int percent = clampValue(PttPreferences.getVolumeGainPercent(context), 0, 500);
      String ruleHint = "";
      try {
        // A matching rule for the foreground package forces the effect on even when the preference
        // is off. A failure during the lookup is only logged, and the preference values are kept.
        MappingProfile rule = RuleManager.findHytRuleByPackage(context, PTTAccessibilityService.foregroundPackage);
        if (rule != null && rule.audioGainEnabled) {
          // Rule audio-gain values are percent-based with 100 = 0dB.
          percent = clampValue(rule.audioGainPercent, 100, 500);
          enabled = true;
          ruleHint = " · 规则「" + rule.name + "」";
        }
      } catch (Throwable ignored) {
        android.util.Log.w("HytVolumeGain", "apply rule gain failed: " + ignored.getMessage());
      }
      int session = PttPreferences.getVolumeGainSession(context);
      // Every percent above 100 adds 10 mB, clamped to 0..4000, so 250% gives 1500 mB, 80% gives
      // 0, and 500% gives 4000.
      int mb = clampValue((percent - 100) * 10, 0, 4000);

      if (loudnessEnhancer != null && (audioSession != session)) {
        if (loudnessEnhancer != null) {
          try {
            loudnessEnhancer.release();
          } catch (Throwable at) {
            android.util.Log.e("HytVolumeGain", "release failed", at);
          }
          loudnessEnhancer = null;
        }
      }
      if (equalizer != null && (audioSession != session)) {
        if (equalizer != null) {
          try {
            equalizer.release();
          } catch (Throwable t) {
            android.util.Log.e("HytVolumeGain", "release EQ failed", t);
          }
          equalizer = null;
        }
        audioSession = Integer.MIN_VALUE;
      }
      if (loudnessEnhancer == null) {
        loudnessEnhancer = new LoudnessEnhancer(session);
        audioSession = session;
      }
      loudnessEnhancer.setTargetGain(mb);
      loudnessEnhancer.setEnabled(enabled);
      applyEqualizer(context, session, enabled);
      // The status is set before applyStreamGains runs, because that method appends its stream
      // changes to it.
      gainStatus = (enabled ? "已挂载" : "已挂载（未启用）") + ruleHint + " · " +
              (session == 0 ? "全局混音 (Session 0)" : "Session " + session) + " · " + mb + "mB";
      applyStreamGains(context, enabled);
    } catch (Throwable t) {
      // Any failure, such as an effect that cannot attach to the session, leaves only this message
      // with the exception's class name.
      gainStatus = "挂载失败：" + t.getClass().getSimpleName();
      android.util.Log.e("HytVolumeGain", "apply failed", t);
    }
  }

  public static void applyEqualizer(Context context, int session, boolean enabled) {
      try {
        if (equalizer == null) {
          // Only created when none exists, because applyVolumeGain releases it first when the
          // session changes.
          equalizer = new Equalizer(0, session);
          audioSession = session;
        }
        int bandCount = equalizer.getNumberOfBands();
        if (bandCount <= 0) {
          equalizer.setEnabled(enabled);
          return;
        }
        int bass = clampValue(PttPreferences.getVolumeGainBass(context), -1500, 1500);
        int mid = clampValue(PttPreferences.getVolumeGainMid(context), -1500, 1500);
        int treble = clampValue(PttPreferences.getVolumeGainTreble(context), -1500, 1500);
        // Bass goes to the first band, mid to the middle band and treble to the last band, so five
        // bands use 0, 2 and 4. With one or two bands the indexes overlap, and the treble write
        // comes last and wins.
        equalizer.setBandLevel((short) 0, (short) bass);
        equalizer.setBandLevel((short) (bandCount / 2), (short) mid);
        equalizer.setBandLevel((short) (bandCount - 1), (short) treble);
        equalizer.setEnabled(enabled);
      } catch (Throwable t) {
        android.util.Log.e("HytVolumeGain", "applyEqualizer failed", t);
    }
  }

  public static void setMicGain(Context context, float gain) {
    Object dsp = context.getSystemService("dsp_service");
    if (dsp == null) throw new RuntimeException("dsp_service unavailable");
    try {
      Object manager = dsp.getClass().getMethod("getCommonManager").invoke(dsp);
      if (manager == null) throw new RuntimeException("commonManager null");
      // Names are tried in order, and the first one with a single float parameter is invoked. Only
      // a missing method moves on to the next name; an exception from the invoked method goes
      // straight to the catch and is rethrown unchanged.
      String[] candidates = {"setMicGain", "setMicrophoneGain", "setAudioGain", "setPttMicGain"};
      Exception last = null;
      for (String name : candidates) {
        try {
          Method m = manager.getClass().getMethod(name, float.class);
          m.invoke(manager, gain);
          return;
        } catch (NoSuchMethodException nsme) {
          last = nsme;
        }
      }
      throw last != null ? last : new RuntimeException("no mic gain method in dsp");
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public static synchronized void applyMicSettings(Context context) {
    if (context == null) return;
    try {
      boolean agcOn = PttPreferences.isAgcEnabled(context);
      boolean micOn = PttPreferences.isMicGainEnabled(context);
      float micGain = PttPreferences.getMicGainValue(context);
      StringBuilder sb = new StringBuilder();
      try {
        // Created once on session 0 and reused; when create yields null, creation is tried again
        // on the next call.
        if (agc == null) agc = AutomaticGainControl.create(0);
        if (agc != null) {
          agc.setEnabled(agcOn);
          sb.append(agcOn ? "AGC 开" : "AGC 关");
        } else {
          sb.append("AGC 不支持");
        }
      } catch (Throwable t) {
        sb.append("AGC 不可用");
        android.util.Log.w("HytVolumeGain", "AGC apply failed: " + t.getMessage());
      }
      // With mic gain off, 1.0 is still sent, which replaces any gain applied earlier.
      float appliedMic = micOn ? micGain : 1.0f;
      try {
        setMicGain(context, appliedMic);
        // Locale.US keeps the dot as the decimal point, so the status reads MIC×1.5 in any device
        // locale.
        sb.append(" · MIC×").append(micOn ? String.format(Locale.US, "%.1f", micGain) : "1.0");
      } catch (Throwable t) {
        sb.append(" · MIC 不支持");
        android.util.Log.w("HytVolumeGain", "mic gain apply failed: " + t.getMessage());
      }
      micStatus = sb.toString();
    } catch (Throwable t) {
      micStatus = "MIC 设置失败";
      android.util.Log.e("HytVolumeGain", "applyMicSettings failed", t);
    }
  }

  public static void applyStreamGains(Context context, boolean enabled) {
    if (!enabled) return;
    try {
      Context appCtx = context.getApplicationContext();
      android.media.AudioManager am = (android.media.AudioManager)
              appCtx.getSystemService(Context.AUDIO_SERVICE);
      if (am == null) return;
      StringBuilder sb = new StringBuilder();
      for (int stream : streamTypes) {
        int p = PttPreferences.getVolumeGainStreamPercent(context, stream);
        // Only raises streams: a percent of 100 or below, or a muted stream, is left alone.
        if (p <= 100) continue;
        int max = am.getStreamMaxVolume(stream);
        int cur = am.getStreamVolume(stream);
        if (max <= 0 || cur <= 0) continue;
        // Scales the current level, not the maximum: level 6 at 150% gives 9, capped to 7 if 7 is
        // the maximum. Each call scales again from the new level.
        int target = (int) Math.round((double) cur * p / 100.0);
        if (target > max) target = max;
        if (target != cur) {
          am.setStreamVolume(stream, target, 0);
          sb.append(getStreamName(stream)).append("→").append(p).append("% ");
        }
      }
      if (sb.length() > 0) {
        gainStatus = gainStatus + " · " + sb.toString().trim();
      }
    } catch (Throwable t) {
      android.util.Log.e("HytVolumeGain", "stream gains failed", t);
    }
  }

  public static int clampValue(int v, int lo, int hi) {
    if (v < lo) return lo;
    if (v > hi) return hi;
    return v;
  }

  /**
   * Shares the class lock with applyMicSettings, so a read waits for a running apply to finish.
   */
  public static synchronized String getMicStatus() {
    return micStatus;
  }

  public static String getStreamName(int stream) {
    switch (stream) {
      case AudioManager.STREAM_VOICE_CALL: return "通话流";
      case AudioManager.STREAM_RING: return "铃声流";
      case AudioManager.STREAM_MUSIC: return "媒体流";
      case AudioManager.STREAM_SYSTEM: return "系统流";
      case AudioManager.STREAM_ALARM: return "闹钟流";
      case AudioManager.STREAM_NOTIFICATION: return "通知流";
      default: return android.support.v4.app.StringPrefsUtil.withNumber("流 ", stream);
    }
  }

  public static boolean toggleTorch(Context context) {
    boolean hasPerm = context != null
            && PermissionHelper.checkTorchCamera(context) == PackageManager.PERMISSION_GRANTED;
    if (!hasPerm) {
      AppUtils.logWarn("HytTorch", "无 CAMERA 权限，无法开关手电");
      return false;
    }
    if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      AppUtils.logWarn("HytTorch", "环境不支持 setTorchMode");
      return false;
    }
    try {
      CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
      if (manager == null) return false;
      // The first listed camera id is cached and used on later calls.
      if (cameraId == null) {
        String[] ids = manager.getCameraIdList();
        if (ids == null || ids.length == 0) return false;
        cameraId = ids[0];
      }
      // The state is flipped before the call; if setTorchMode throws, torchOn is reset to false
      // and the method returns false.
      torchOn = !torchOn;
      manager.setTorchMode(cameraId, torchOn);
      return true;
    } catch (Throwable t) {
      torchOn = false;
      AppUtils.logError("HytTorch", "torch toggle failed: " + t);
    }
    return false;
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The RuntimeException return type lets callers write throw rethrow(e). The cast is unchecked,
    // so the original throwable leaves here and no value is ever returned.
    throw (T) thrown;
  }
}
