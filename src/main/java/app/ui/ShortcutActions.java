/*
 * Runs shortcut functions selected by number, and stores the shortcut list and the app-switch list
 * as JSON strings in the ptt_shortcut_prefs preferences file. performAction dispatches on the
 * function number. Several of its branches read and write counters and flags in that same file,
 * show toasts posted to the main looper and send broadcasts carrying the new state. All members
 * are static, so every caller shares the reuse-mode timer, the per-key map of delayed tasks on a
 * main-looper handler and the per-key map of input states. loadShortcuts and storeShortcuts
 * round-trip the list through the "shortcuts" key, and updateShortcut combines them.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.ShortcutListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//  快捷键动作执行 + 持久化
public abstract class ShortcutActions {



	  // 按键复用模式名称与图标
	  public static final String[] modeLabels = {"音量+/-", "频道+/-", "上/下", "左/右"};
	  /**
	   * Both arrays are indexed by reuse mode, which performAction cycles modulo 4, so each needs
	   * exactly four entries in matching order.
	   */
	  public static final String[] modeIcons = {"🔊", "📻", "⬆⬇", "⬅➡"};

	  // 复用模式超时用的Handler和任务
	  public static Handler reuseHandler = null;
	  /**
	   * Holds the one scheduled timeout so the next schedule or a switch to mode 0 can remove it
	   * before anything else is posted.
	   */
	  public static ReuseBeepTask reuseTimeoutTask = null;

	  // 保存static context引用
	  public static android.content.Context appContext = null;

	  // 按键码对应的延迟任务
	  public static final HashMap pendingTasks = new HashMap();
	  /**
	   * pendingTasks maps a boxed key code to the last task posted for that key on mainHandler,
	   * which runs tasks on the main looper.
	   */
	  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	  // 按键码对应的输入状态
	  public static final HashMap inputStates = new HashMap();

	/**
	 * Creates and caches a TouchState per key code on first use, so later calls for the same key
	 * return the same object.
	 */
	public static TouchState getInputState(int keyCode) {
		TouchState s = (TouchState) inputStates.get(keyCode);
		if (s == null) {
			s = new TouchState();
			inputStates.put(keyCode, s);
		}
		return s;
	}

	/**
	 * Only logs a warning; no key event is sent for this key code.
	 */
	public static void reportDpadKeyDisabled(int keyCode) {
		String keyName = KeyBinding.keyCodeName(keyCode);
		android.support.v4.app.AppUtils.logWarn(
				"PttShortcut", "DPAD keyevent " + keyCode + " (" + keyName + ") 注入已禁用（HYT 键码注入不可行）");
	}

	/**
	 * Cancels the earlier task for the same key before posting, so rapid presses leave only the
	 * newest scheduled. Example: task A is posted for key 10 with 500 ms, then B 200 ms later; A
	 * never runs and B runs 500 ms after its own post.
	 */
	public static void postDelayedTask(int keyCode, ChannelSwitchTask task, int delayMs) {
		Runnable prev = (Runnable) pendingTasks.get(keyCode);
		if (prev != null) mainHandler.removeCallbacks(prev);
		pendingTasks.put(keyCode, task);
		mainHandler.postDelayed(task, delayMs);
	}

	/**
	 * Rewrites the whole list under the same key that loadShortcuts reads. On a JSONException
	 * nothing is saved and the stored list stays as it was.
	 */
	public static void storeShortcuts(ShortcutListActivity activity, ArrayList list) {
		try {
			JSONArray arr = new JSONArray();
			for (KeyBinding t : (ArrayList<KeyBinding>) list) {
				arr.put(t.toJson());
			}
			activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
					.edit().putString("shortcuts", arr.toString()).apply();
		} catch (JSONException e) {
			android.support.v4.app.AppUtils.logError("PttShortcut", "保存快捷键失败: " + e.getMessage());
		}
	}

	// 重置复用定时器（30 秒后超时）
	public static void scheduleReuseTimeout(android.content.Context context) {
		// Keeps the application context rather than the caller's, so the static field does not
		// hold an activity.
		appContext = context.getApplicationContext();
		// Removing the old task first makes each call restart the 30 s window instead of stacking
		// timeouts.
		if (reuseHandler != null && reuseTimeoutTask != null) {
			reuseHandler.removeCallbacks(reuseTimeoutTask);
		}
		if (reuseHandler == null) reuseHandler = new Handler(Looper.getMainLooper());
		reuseTimeoutTask = new ReuseBeepTask(1);
		reuseHandler.postDelayed(reuseTimeoutTask, 30000);
	}

	public static int getReuseMode(android.content.Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("volume_key_reuse_mode", 0);
	}

	public static void setReuseMode(android.content.Context context, int mode) {
		android.support.v4.app.StringPrefsUtil.putInt(context, PREFS, android.content.Context.MODE_PRIVATE, "volume_key_reuse_mode", mode);
		// Mode 0 cancels a pending timeout; any other mode starts or restarts it.
		if (mode == 0) {
			if (reuseHandler != null && reuseTimeoutTask != null) {
				reuseHandler.removeCallbacks(reuseTimeoutTask);
			}
		} else {
			scheduleReuseTimeout(context);
			String label = modeLabels[mode];
		}
	}

		private static final String PREFS = "ptt_shortcut_prefs";
		private static final String KEY_SHORTCUTS = "shortcuts";
		private static final String KEY_APP_SWITCH_LIST = "app_switch_list";

		/**
		 * Function numbers that performAction dispatches on; any other number matches no case and
		 * does nothing.
		 */
		private static final int FUNC_FORWARD_MODE = 1;
		private static final int FUNC_APP_SWITCH = 2;
		private static final int FUNC_REUSE_MODE = 3;
		private static final int FUNC_FLASHLIGHT = 6;
		private static final int FUNC_LAUNCH_CAMERA = 7;
		private static final int FUNC_RECORD = 9;

		/**
		 * 执行快捷键动作 - 根据功能类型执行对应操作
		 */
		public static void performAction(android.content.Context context, int funcType) {
			switch (funcType) {
				case FUNC_FORWARD_MODE:
					// With multi-platform enabled the stored forward mode is left unchanged and
					// only a toast is shown.
					if (RuleManager.isMultiPlatformEnabled(context)) {
						showToast(context, "多平台守候已开启，固定为前台转发模式");
					} else {
						int current = PttPreferences.getForwardMode(context);
						// Cycles 0 → 1 → 2 → 0; the result indexes the three mode names and goes
						// out in the broadcast's mode extra.
						int next = (current + 1) % 3;
						PttPreferences.setForwardMode(context, next);
						String modeName = new String[]{"静默转发", "前台转发", "置顶转发"}[next];
						showToast(context, "🔄 " + modeName);
						android.content.Intent modeIntent = new android.content.Intent("com.TALSATIA.ptt.action.MODE_CHANGED");
						modeIntent.putExtra("mode", next);
						context.sendBroadcast(modeIntent);
					}
					break;

				case FUNC_APP_SWITCH:
					ArrayList appList = loadAppSwitchList(context);
					if (appList.isEmpty()) {
						showToast(context, "📱 请先在快捷键设置中配置APP切换列表");
					} else {
						// 尝试获取当前前台APP，从而切换到下一个
						String currentPkg = null;
						// The foreground package comes from the accessibility service's static
						// instance and stays null while that instance is null, which leaves only
						// the stored index to decide.
						com.TALSATIA.ptt.PTTAccessibilityService svc = com.TALSATIA.ptt.PTTAccessibilityService.instance;
						if (svc != null) {
							currentPkg = svc.currentPackage;
						}

						// 从偏好获取上次索引
						android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
						// The index of the app launched last; -1 before the first switch.
						int lastIndex = prefs.getInt("app_switch_index", -1);
						int nextIndex;
						if (currentPkg != null) {
							// 尝试找到当前APP在列表中的位置
							int currentIdx = -1;
							for (int i = 0; i < appList.size(); i++) {
								if (((StringPair) appList.get(i)).key.equals(currentPkg)) {
									currentIdx = i;
									break;
								}
							}
							// If the foreground app is in the list, go to the entry after it,
							// wrapping (size 3, at index 2 → 0). Otherwise go to the entry after
							// the stored index; % size keeps it in range if the list shrank
							// (stored 4, size 3 → 2).
							if (currentIdx >= 0) {
								nextIndex = (currentIdx + 1) % appList.size();
							} else {
								nextIndex = (lastIndex + 1) % appList.size();
							}
						} else {
							// With no stored index, (-1 + 1) % size = 0, so the first press
							// launches the first entry.
							nextIndex = (lastIndex + 1) % appList.size();
						}

						// 保存当前索引
						android.support.v4.app.StringPrefsUtil.putInt(context, PREFS, android.content.Context.MODE_PRIVATE, "app_switch_index", nextIndex);

						// 启动下一个APP
						StringPair target = (StringPair) appList.get(nextIndex);
						String pkg = target.key;
						String name = target.value;
						if (pkg != null && !pkg.isEmpty()) {
							// A true result leaves the switch to the passed callback and
							// switchToApp is not called here; only a false result switches
							// immediately.
							if (!ConflictAppHelper.checkConflictingApps(context, pkg,
									() -> switchToApp(context, pkg, name))) {
								switchToApp(context, pkg, name);
							}
						}
					}
					break;

				case FUNC_FLASHLIGHT:
					// 调用系统手电筒功能
					try {
						android.hardware.camera2.CameraManager cm = 
							(android.hardware.camera2.CameraManager) context.getSystemService(android.content.Context.CAMERA_SERVICE);
						if (cm != null) {
							String cameraId = null;
							boolean hasFlash = false;
							// Uses the first back-facing camera that reports a flash; if none
							// does, the device is reported as unsupported.
							for (String id : cm.getCameraIdList()) {
								android.hardware.camera2.CameraCharacteristics chars = 
									cm.getCameraCharacteristics(id);
								Boolean flash = chars.get(android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE);
								Integer facing = chars.get(android.hardware.camera2.CameraCharacteristics.LENS_FACING);
								if (flash != null && flash && 
									facing != null && facing == android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK) {
									hasFlash = true;
									cameraId = id;
									break;
								}
							}
							if (hasFlash && cameraId != null) {
								// 切换手电筒状态
								boolean newState = !(context.getSharedPreferences("ptt_shortcut_prefs", Context.MODE_PRIVATE)
									.getBoolean("flashlight_on", false));
								cm.setTorchMode(cameraId, newState);
								context.getSharedPreferences("ptt_shortcut_prefs", Context.MODE_PRIVATE)
									.edit().putBoolean("flashlight_on", newState).apply();
								showToast(context, "🔦 手电筒已" + (newState ? "开启" : "关闭"));
								// 广播手电筒状态
								android.content.Intent flashIntent = new android.content.Intent("com.TALSATIA.ptt.action.FLASHLIGHT");
								flashIntent.putExtra("enabled", newState);
								context.sendBroadcast(flashIntent);
							} else {
								showToast(context, "🔦 设备不支持手电筒");
							}
						} else {
							showToast(context, "🔦 手电筒不可用");
						}
					} catch (android.hardware.camera2.CameraAccessException e) {
						android.support.v4.app.AppUtils.logError("PttShortcut", "手电筒切换失败: " + e.getMessage());
						showToast(context, "🔦 手电筒操作失败");
					}
					break;

				case FUNC_LAUNCH_CAMERA:
					// 启动相机 - 尝试启动系统相机
					try {
						// Starts an explicit component; any exception, such as a missing activity,
						// falls back to a second component, and if that fails too the code shows a
						// toast and logs.
						android.content.Intent cameraIntent = new android.content.Intent("android.intent.action.MAIN");
						cameraIntent.setClassName("com.android.camera2", "com.android.camera2.CameraLauncher");
						cameraIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(cameraIntent);
						showToast(context, "📷 启动相机");
					} catch (Exception e) {
						// 尝试备用组件
						try {
							android.content.Intent galleryIntent = new android.content.Intent("android.intent.action.MAIN");
							galleryIntent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
							galleryIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(galleryIntent);
							showToast(context, "📷 启动相机");
						} catch (Exception e2) {
							showToast(context, "📷 相机不可用");
							android.support.v4.app.AppUtils.logError("PttShortcut", "启动相机失败");
						}
					}
					break;

				case FUNC_RECORD:
					// Function 9 shuts the device down through su, on its own thread, off the caller's.
					new Thread(new ShortcutActionRunnable(context, 0)).start();
					break;

				case FUNC_REUSE_MODE:
					// 切换按键复用模式
					int newMode = (getReuseMode(context) + 1) % 4;
					setReuseMode(context, newMode);
					String modeName = modeLabels[newMode];
					showToast(context, "⌨️ 按键复用: " + modeIcons[newMode] + " " + modeName);
					// 广播复用模式变化
					android.content.Intent modeIntent = new android.content.Intent("com.TALSATIA.ptt.action.REUSE_MODE_CHANGED");
					modeIntent.putExtra("mode", newMode);
					modeIntent.putExtra("modeName", modeName);
					context.sendBroadcast(modeIntent);
					break;
			}
		}

		/**
		 * 读取快捷键列表
		 */
		public static ArrayList<KeyBinding> loadShortcuts(android.content.Context context) {
			// Returns an empty list when nothing is stored. If parsing fails partway, the entries
			// read before the error are kept and returned.
			ArrayList<KeyBinding> list = new ArrayList<>();
			try {
				android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				String json = prefs.getString(KEY_SHORTCUTS, "[]");
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					list.add(KeyBinding.fromJson(arr.getJSONObject(i)));
				}
			} catch (JSONException e) {
				android.support.v4.app.AppUtils.logError("PttShortcut", "读取快捷键失败: " + e.getMessage());
			}
			return list;
		}

		// 切换到指定APP
		public static void switchToApp(Context context, String pkg, String name) {
			try {
				// getLaunchIntentForPackage returns null for a package that is not installed or
				// has no launcher activity. FLAG_ACTIVITY_NEW_TASK is required because the context
				// may not be an activity.
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
				if (launchIntent != null) {
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(launchIntent);
					showToast(context, "📱 切换到 " + (name != null && !name.isEmpty() ? name : pkg));
				} else {
					showToast(context, "📱 未找到应用: " + name);
					android.support.v4.app.AppUtils.logWarn("PttShortcut", "APP切换: 未找到启动Intent " + pkg);
				}
			} catch (Exception e) {
				android.support.v4.app.AppUtils.logError("PttShortcut", "APP切换失败: " + e.getMessage());
				showToast(context, "📱 切换失败");
			}
		}

		/**
		 * 显示Toast通知
		 */
		public static void showToast(Context context, String message) {
			// Posts to the main looper so callers on any thread, including background threads, can
			// show a toast.
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message, 0));
		}

		/**
		 * 读取APP切换列表
		 */
		public static ArrayList loadAppSwitchList(android.content.Context context) {
			ArrayList list = new ArrayList();
			try {
				android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				String json = prefs.getString(KEY_APP_SWITCH_LIST, "[]");
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// Missing fields become empty strings, and switching skips an entry whose
					// package is empty.
					list.add(new StringPair(obj.optString("pkg", ""), obj.optString("name", "")));
				}
			} catch (JSONException e) {
				android.support.v4.app.AppUtils.logError("PttShortcut", "读取APP切换列表失败: " + e.getMessage());
			}
			return list;
		}

		/**
		 * 保存APP切换列表
		 */
		public static void saveAppSwitchList(android.content.Context context, ArrayList list) {
			try {
				JSONArray arr = new JSONArray();
				// Writes the same pkg and name keys that loadAppSwitchList reads, replacing the
				// whole stored list.
				for (StringPair p : (ArrayList<StringPair>) list) {
					JSONObject obj = new JSONObject();
					obj.put("pkg", p.key);
					obj.put("name", p.value);
					arr.put(obj);
				}
				context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_APP_SWITCH_LIST, arr.toString()).apply();
			} catch (JSONException e) {
				android.support.v4.app.AppUtils.logError("PttShortcut", "保存APP切换列表失败: " + e.getMessage());
			}
		}

	/**
	 * 更新指定的快捷键设置
	 */
	public static void updateShortcut(ShortcutListActivity activity, KeyBinding updated) {
		// Replaces the first stored entry whose non-null id equals updated.id, then saves the
		// whole list. If no id matches, the list is saved unchanged and the update is not stored.
		ArrayList list = loadShortcuts(activity);
		for (int i = 0; i < list.size(); i++) {
			if (((KeyBinding) list.get(i)).id != null && ((KeyBinding) list.get(i)).id.equals(updated.id)) {
				list.set(i, updated);
				break;
			}
		}
		storeShortcuts(activity, list);
	}
	}
