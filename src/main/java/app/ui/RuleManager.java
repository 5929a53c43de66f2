package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.PTTAccessibilityService;

import android.support.v4.app.AppUtils;

import app.rule.LedConfig;
import app.rule.MappingProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 规则 CRUD 管理器
 * 封装所有规则的读取、保存、查询操作
 */
public abstract class RuleManager {

    /**
     * Both rule lists use the key "rules_json", but in different preference files (PTT in
     * com.TALSATIA.ptt.prefs, HYT in com.TALSATIA.ptt.hyt.rules), so they never overwrite each other.
     */
    private static final String KEY_RULES_JSON     = "rules_json";
    private static final String KEY_DEFAULT_BEHAVIOR = "default_behavior";
    private static final String KEY_DEFAULT_RULE_ID  = "default_rule_id";
    /**
     * Once this flag is true, migrateLegacyRules returns at once, so migration runs at most once
     * per preference file.
     */
    private static final String KEY_MIGRATED         = "rules_migrated_v2";
    private static final String KEY_MULTI_PLATFORM   = "multi_platform_enabled";

    /**
     * Must equal the fallback literal in getDefaultBehavior, or a fresh install and a migrated
     * install would report different defaults.
     */
    public static final String BEHAVIOR_FORWARD_DEFAULT = "forward_default";

    public static int activeRuleIndex;
    public static final String[] knownPttPackagesBackup = {
            "com.nawensoft.nsptt", "com.voistech.weila", "com.kylindev.totalk",
            "com.android.sport.ptt", "com.hytera.ocean", "com.hytera.hytalk", "com.inrico.iptalk"
    };
    public static final String[] knownPttPackages = {
            "com.nawensoft.nsptt", "com.voistech.weila", "com.kylindev.totalk",
            "com.android.sport.ptt", "com.hytera.ocean", "com.hytera.hytalk", "com.inrico.iptalk"
    };

    public static long lastSyncMillis = 0;

    // ==================== 多平台开关 ====================

    /** 多平台透传是否开启 */
    public static boolean isMultiPlatformEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_MULTI_PLATFORM, false);
    }

    public abstract boolean isAccessibilityEnabled();

    public abstract void refreshRules();

    // ==================== 迁移 ====================

    /** 配置迁移：旧版 target_app_package -> 新模型 */
    public static synchronized void migrateLegacyRules(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_MIGRATED, false)) return;

        try {
            String existing = prefs.getString(KEY_RULES_JSON, null);

            // Only null, blank or exactly "[]" counts as empty. Any stored list with content is
            // kept as it is, and only the flag is set.
            boolean needMigrate = (existing == null || existing.trim().isEmpty() || existing.equals("[]"));

            if (needMigrate) {
                // --- 场景 A: 彻底空数据，从头创建默认规则 ---
                Shortcut rule = new Shortcut();

                // Legacy keys fall back to fixed defaults when absent, so a first install also
                // gets a usable rule.
                String targetPkg = prefs.getString("target_app_package", "com.boptt.main");
                String targetName = prefs.getString("target_app_name", null);
                rule.name = "默认规则";
                rule.targetPackage = targetPkg;
                rule.targetName = targetName != null ? targetName : "";

                // 迁移全局 PTT 键配置到新模型
                rule.pttKeycode = prefs.getInt("ptt_keycode", 228);
                String pttDown = prefs.getString("ptt_action_down", "android.intent.action.PTT_DOWN");
                String pttUp = prefs.getString("ptt_action_up", "android.intent.action.PTT_UP");
                rule.pttActionDown = pttDown;
                rule.pttActionUp = pttUp;

                ArrayList<Shortcut> list = new ArrayList<>();
                list.add(rule);
                // The rule list is written before the flag and the default id, and the default id
                // points at the rule just saved.
                savePttRules(context, list);

                prefs.edit()
                        .putBoolean(KEY_MIGRATED, true)
                        .putString(KEY_DEFAULT_BEHAVIOR, BEHAVIOR_FORWARD_DEFAULT)
                        .putString(KEY_DEFAULT_RULE_ID, rule.id)
                        .apply();
            } else {
                // --- 场景 B: 有旧数据，仅设置迁移标记 ---
                prefs.edit().putBoolean(KEY_MIGRATED, true).apply();
            }
        } catch (Exception e) {
            AppUtils.logError("MAX11PTT_RuleMgr", "配置迁移失败: " + e.getMessage());
        }
    }

    // ==================== PTT 规则 CRUD ====================

    /** 加载全部 PTT 规则列表 */
    public static ArrayList<Shortcut> loadPttRules(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE);
            String json = prefs.getString(KEY_RULES_JSON, "[]");
            JSONArray array = new JSONArray(json);
            ArrayList<Shortcut> rules = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    rules.add(Shortcut.fromJson(array.getJSONObject(i)));
                } catch (JSONException e) {
                    AppUtils.logWarn("MAX11PTT_RuleMgr", "解析规则失败 index=" + i + ": " + e.getMessage());
                }
            }
            return rules;
        } catch (JSONException e) {
            AppUtils.logError("MAX11PTT_RuleMgr", "读取规则列表失败: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 查找已启用的 PTT 规则
     */
    public static Shortcut findPttRuleByPackage(Context context, String pkg) {
        if (pkg == null || pkg.isEmpty()) return null;
        ArrayList<Shortcut> rules = loadPttRules(context);
        for (Shortcut rule : rules) {
            if (!rule.enabled) continue;
            if (pkg.equals(rule.targetPackage)) {
                    return rule; // 找到关联规则
            }
        }
        return null;
    }

    /**
     * Falls back to the first rule, enabled or not, when no id is set or the id matches nothing.
     * Returns null only when there are no rules.
     */
    public static Shortcut getDefaultPttRule(Context context) {
        String defaultId = getDefaultRuleId(context);
        if (defaultId == null || defaultId.isEmpty()) {
            // 返回第一个规则
            ArrayList<Shortcut> rules = loadPttRules(context);
            return rules.isEmpty() ? null : rules.get(0);
        }
        ArrayList<Shortcut> rules = loadPttRules(context);
        for (Shortcut r : rules) {
            if (r.id.equals(defaultId)) return r;
        }
        return rules.isEmpty() ? null : rules.get(0);
    }

    // ==================== HYT 规则 CRUD ====================

    /** 加载全部 HYT 规则列表 */
    public static ArrayList<MappingProfile> loadHytRules(Context context) {
        android.content.SharedPreferences prefs = 
            context.getSharedPreferences("com.TALSATIA.ptt.hyt.rules",
                android.content.Context.MODE_PRIVATE);
        String json = prefs.getString("rules_json", "[]");
        ArrayList<MappingProfile> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                try {
                    list.add(MappingProfile.fromJson(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    android.util.Log.w("HytRuleManager", "解析规则失败 index=" + i + ": " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            android.util.Log.e("HytRuleManager", "读取规则列表失败: " + e.getMessage());
        }
        // 自动迁移：灯效为 (4,0,2) 的规则重置为默认灯效并保存
        boolean needSave = false;
        for (MappingProfile r : list) {
            LedConfig l = r.idleLed;
            if (l != null && l.left == 4 && l.right == 0 && l.middle == 2) {
                r.idleLed = new LedConfig();
                needSave = true;
            }
        }
        if (needSave) {
            saveHytRules(context, list);
        }
        return list;
    }

    /** 查找包名对应的已启用规则 */
    public static MappingProfile findHytRuleByPackage(Context context, String pkg) {
        if (pkg == null || pkg.isEmpty()) return null;
        ArrayList<MappingProfile> rules = loadHytRules(context);
        for (MappingProfile r : rules) {
            if (r.enabled && pkg.equals(r.targetPackage)) return r;
        }
        return null;
    }

    /** 获取当前启用的规则 */
    public static MappingProfile getActiveHytRule(Context context) {
        ArrayList<MappingProfile> rules = loadHytRules(context);
        for (MappingProfile r : rules) {
            if (r.enabled) return r;
        }
        return null;
    }

    /** 激活指定 ID 的规则，停用其余所有规则 */
    public static void activateHytRule(Context context, String ruleId) {
        if (ruleId == null || ruleId.isEmpty()) return;
        ArrayList<MappingProfile> rules = loadHytRules(context);
        boolean changed = false;
        for (MappingProfile r : rules) {
            boolean shouldEnable = r.profileId.equals(ruleId);
            if (r.enabled != shouldEnable) {
                r.enabled = shouldEnable;
                changed = true;
            }
        }
        if (changed) {
            saveHytRules(context, rules);
        }
    }

    /** 保存 HYT 规则列表 */
    public static void saveHytRules(Context context, ArrayList<MappingProfile> rules) {
        try {
            JSONArray arr = new JSONArray();
            for (MappingProfile r : rules) {
                arr.put(r.toJson());
            }
            android.content.SharedPreferences prefs =
                context.getSharedPreferences("com.TALSATIA.ptt.hyt.rules",
                    android.content.Context.MODE_PRIVATE);
            prefs.edit().putString("rules_json", arr.toString()).apply();
            PTTAccessibilityService.resetTargets();
        } catch (JSONException e) {
            android.util.Log.e("HytRuleManager", "保存规则列表失败: " + e.getMessage());
        }
    }

    /** 保存规则列表 */
    public static void savePttRules(Context context, ArrayList<Shortcut> rules) {
        try {
            JSONArray array = new JSONArray();
            for (Shortcut rule : rules) {
                array.put(rule.toJson());
            }
            context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_RULES_JSON, array.toString())
                    .apply();
            PTTAccessibilityService.resetTargets();
        } catch (JSONException e) {
            AppUtils.logError("MAX11PTT_RuleMgr", "保存规则列表失败: " + e.getMessage());
        }
    }

    // ==================== 默认规则 ====================

    /** 获取默认规则 ID */
    public static String getDefaultRuleId(Context context) {
        return context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE)
                .getString(KEY_DEFAULT_RULE_ID, "");
    }

    /** 设置默认规则 ID */
    public static void setDefaultPttRuleId(AppCompatActivity host, String id) {
        host.getSharedPreferences("com.TALSATIA.ptt.prefs", AppCompatActivity.MODE_PRIVATE)
                .edit().putString(KEY_DEFAULT_RULE_ID, id != null ? id : "").apply();
    }

    /** 获取默认行为 */
    public static String getDefaultBehavior(Context context) {
        return context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE)
                .getString(KEY_DEFAULT_BEHAVIOR, "forward_default");
    }

    /**
     * Passing null removes the key in SharedPreferences, so getDefaultBehavior then returns
     * "forward_default".
     */
    public static void setDefaultBehavior(Context context, String behavior) {
        context.getSharedPreferences("com.TALSATIA.ptt.prefs", Context.MODE_PRIVATE)
                .edit().putString(KEY_DEFAULT_BEHAVIOR, behavior).apply();
    }

    /** 获取全局默认 HYT 规则（未设置或找不到时返回第一个规则） */
    public static MappingProfile getDefaultHytRule(Context context) {
        ArrayList<MappingProfile> allRules = loadHytRules(context);
        if (allRules.isEmpty()) return null;
        String id = context.getSharedPreferences("com.TALSATIA.ptt.hyt.rules", Context.MODE_PRIVATE)
                .getString(KEY_DEFAULT_RULE_ID, "");
        if (id == null || id.isEmpty()) {
            return allRules.get(0);
        }
        for (MappingProfile r : allRules) {
            if (r.profileId.equals(id)) return r;
        }
        return allRules.get(0);
    }

    /** 设置全局默认 HYT 规则 ID */
    public static void setDefaultHytRuleId(Context context, String ruleId) {
        android.content.SharedPreferences prefs =
            context.getSharedPreferences("com.TALSATIA.ptt.hyt.rules",
                android.content.Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_DEFAULT_RULE_ID, ruleId == null ? "" : ruleId).apply();
    }

    // ==================== 规则 CRUD（辅助方法） ====================

    /** 更新 PTT 规则（替换已有） */
    public static void updatePttRule(AppCompatActivity host, Shortcut rule) {
        ArrayList<Shortcut> rules = loadPttRules(host);
        for (int i = 0; i < rules.size(); i++) {
            if (rules.get(i).id.equals(rule.id)) {
                rules.set(i, rule);
                break;
            }
        }
        savePttRules(host, rules);
    }

    /** 更新 HYT 规则（替换已有） */
    public static void updateHytRule(AppCompatActivity host, MappingProfile rule) {
        ArrayList<MappingProfile> rules = loadHytRules(host);
        for (int i = 0; i < rules.size(); i++) {
            if (rules.get(i).profileId.equals(rule.profileId)) {
                rules.set(i, rule);
                break;
            }
        }
        saveHytRules(host, rules);
    }
}
