/*
 * Reacts to a switch being toggled by running the work of the screen that owns it, chosen by the
 * type code fixed at construction. Each case casts the host to that screen's activity class, so
 * the host and the code must match or the cast throws ClassCastException. Most cases store the new
 * state in preferences or on the screen's model. The multi-platform case also checks a feature,
 * asks for confirmation before turning on, and trims the enabled rules when turning off.
 */
package app.ui;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.feature.Feature;
import app.feature.FeatureGate;

import com.TALSATIA.ptt.AppPickerActivity;
import com.TALSATIA.ptt.PttPreferences;
import com.TALSATIA.ptt.RuleEditActivity;
import com.TALSATIA.ptt.RuleListActivity;
import com.TALSATIA.ptt.SystemSettingsActivity;
import com.TALSATIA.ptt.VolumeChannelSettingsActivity;
import com.TALSATIA.ptt.dream.HytSystemSettingsActivity;

/**
 * 开关状态改变监听器，按 switchType 分派到 AppPickerActivity, RuleEditActivity, RuleListActivity,
 * SystemSettingsActivity, VolumeChannelSettingsActivity, HytSystemSettingsActivity 的处理逻辑
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Selects the branch in onCheckedChanged: 0 to 4 each pick a screen, and any other value falls
	 * to the default case.
	 */
	public final int switchType;
	public final AppCompatActivity host;

	public CheckedChangeHandler(AppCompatActivity host, int type) {
		this.switchType = type;
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (switchType) {
			case 0: // AppPickerActivity: showSystemApp
				AppPickerActivity apActivity = (AppPickerActivity) host;
				apActivity.showSystemApps = isChecked;
				// The list is rebuilt before the adapter is notified, so the redraw includes or
				// drops system apps according to the new flag.
				apActivity.loadApps();
				apActivity.adapter.notifyDataSetChanged();
				break;
				
			case 1: // RuleEditActivity: key mapping switch
				// With no rule loaded the toggle is ignored instead of dereferencing null.
				if (((RuleEditActivity) host).rule != null) {
					((RuleEditActivity) host).rule.keyMappingEnabled = isChecked;
				}
				break;

			case 2: // RuleListActivity: multi-platform switch
				RuleListActivity rlActivity = (RuleListActivity) host;
				if (isChecked) {
					// 开启时弹窗警告用户，需要用户手动确认
					if (!FeatureGate.requireFeature(rlActivity, Feature.MULTI_RULE)) {
						// 功能不可用时开关回弹为关闭
						rlActivity.multiPlatformSwitch.setChecked(false);
						return;
					}
					// Turning on is not completed here; the confirm, negative and cancel actions
					// are each handed to their own listener bound to the activity.
					new AlertDialog.Builder(rlActivity)
						.setTitle("⚠️ 多平台守候")
						.setMessage("开启后可同时启用多条转发规则，按前台APP自动匹配。\n\n"
							+ "请注意：\n"
							+ "• 部分平台可能会抢占语音通道及PTT\n"
							+ "• 建议转发模式设为「前台转发」以自动匹配前台APP\n"
							+ "• 默认行为将自动切换为「转发默认APP」\n\n"
							+ "确认开启吗？")
						.setPositiveButton("确认开启", new MultiPlatformConfirmListener(rlActivity))
						.setNegativeButton("取消", new MultiPlatformUncheckListener(rlActivity))
						.setOnCancelListener(new MultiPlatformCancelListener(rlActivity))
						.show();
				} else {
					// 关闭时：只保留一个启用规则，全部禁用其余
					java.util.ArrayList<Shortcut> mRules = RuleManager.loadPttRules(rlActivity);
					String mDefaultId = RuleManager.getDefaultRuleId(rlActivity);
					// Picks the one rule to keep: the stored default if it is enabled, otherwise
					// the first enabled rule in load order. Example: A enabled, B enabled and
					// default, C disabled keeps B, disables A and leaves C untouched.
					Shortcut mKeep = null;
					// 优先保留默认规则
					for (Shortcut mr : mRules) {
						if (mr.enabled && mr.id.equals(mDefaultId)) {
							mKeep = mr;
							break;
						}
					}
					// 没有可启用的默认规则则保留第一条启用规则
					if (mKeep == null) {
						for (Shortcut mr : mRules) {
							if (mr.enabled) {
								mKeep = mr;
								break;
							}
						}
					}
					// Stays the no-rule message when nothing is enabled; in that case no rule is
					// written and only the flag below is cleared.
					String msg = "已关闭，当前没有启用规则";
					if (mKeep != null) {
						// 禁用其余规则
						for (Shortcut mr : mRules) {
							// Rules are matched by id. Only rules that change are written
							// back.
							if (mr.enabled && !mr.id.equals(mKeep.id)) {
								mr.enabled = false;
								RuleManager.updatePttRule(rlActivity, mr);
							}
						}
						msg = "已关闭，仅保留一条启用规则";
					}
					android.widget.Toast.makeText(rlActivity, msg, android.widget.Toast.LENGTH_SHORT).show();
					// The flag is cleared in both outcomes, and the list is refreshed afterwards
					// so it shows the rules just disabled.
					rlActivity.getSharedPreferences("com.TALSATIA.ptt.prefs",
						android.content.Context.MODE_PRIVATE).edit()
						.putBoolean("multi_platform_enabled", false).apply();
					rlActivity.refreshRules();
				}
				break;

			case 3: // SystemSettingsActivity: Boot Autostart switch
				SystemSettingsActivity ssActivity = (SystemSettingsActivity) host;
				// Only the preference is written here; unlike case 4, no toast is shown.
				PttPreferences.setBootAutostartEnabled(ssActivity, isChecked);
				break;

			case 4: // VolumeChannelSettingsActivity: Reuse Timer Beep switch
				VolumeChannelSettingsActivity vlActivity = (VolumeChannelSettingsActivity) host;
				PttPreferences.setReuseTimerBeepEnabled(vlActivity, isChecked);
				android.widget.Toast.makeText(vlActivity, isChecked ? "超时提示音已开启" : "超时提示音已关闭", android.widget.Toast.LENGTH_SHORT).show();
				break;

			default: // HytSystemSettingsActivity: Boot Autostart switch
				HytSystemSettingsActivity hsActivity = (HytSystemSettingsActivity) host;
				PttPreferences.setBootAutostartEnabled(hsActivity, isChecked);
				break;
		}
	}
}
