/*
 * A single Runnable that runs one of nine jobs, picked by kind, against target. target must be the
 * type its kind expects, or the cast throws ClassCastException. Kinds 0–2 forward a menu refresh
 * or back press. Kind 3 asks for missing runtime permissions, kind 4 applies volume gain, kind 5
 * posts a poll task, and kind 6 scrolls a log view. Kind 7 posts the app version to the update
 * server. Any other kind downloads an APK. Both network jobs block on execute(), so they must run
 * off the main thread. They pass each result or error back with runOnUiThread, through
 * UpgradeStatusUpdater, MessageRunnable or WorkResultRunnable.
 */
package androidx.activity

import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.api.LicenseManager
import app.api.PollTask
import app.permissions.PermissionGroups
import app.ptt.MessageRunnable
import app.ptt.UpgradeStatusUpdater
import app.ptt.VolumeGainHelper
import com.TALSATIA.ptt.MainActivity
import com.TALSATIA.ptt.PTTAccessibilityService
import com.TALSATIA.ptt.PttPreferences
import com.TALSATIA.ptt.R
import com.TALSATIA.ptt.dream.DreamSdkSettingsActivity
import com.TALSATIA.ptt.dream.HytAppUpgradeActivity
import com.TALSATIA.ptt.dream.HytTtsSettingsActivity
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Runs one of several small tasks, selected by [kind], on the object [target].
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as ComponentActivity).invalidateMenu()
                return
            }
            1 -> {
                (target as ComponentDialog).onBackPressed()
                return
            }
            2 -> {
                (target as OnBackPressedDispatcher).onBackPressed()
                return
            }
            3 -> {
                val activity = target as MainActivity
                // The flag is set before any check, so the guide counts as shown even when nothing
                // is missing or the user denies.
                PttPreferences.setBoolean(activity, "permission_guided_v2", true)
                val missing = ArrayList<String>()
                for (permission in PermissionGroups.basePermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission)
                    }
                }
                // The API 31 permission group is checked only on Android 12 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    for (permission in PermissionGroups.api31Permissions) {
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission)
                        }
                    }
                }
                if (missing.isNotEmpty()) {
                    // Request code 1001 is what MainActivity's permission result handling
                    // receives. When nothing is missing, no dialog is shown.
                    ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 1001)
                }
                return
            }
            4 -> {
                val service = target as PTTAccessibilityService
                try {
                    // Catching Throwable also swallows Errors, so a gain failure can never reach
                    // the accessibility service.
                    VolumeGainHelper.applyVolumeGain(service)
                } catch (ignored: Throwable) {
                    // Failures here are deliberately ignored.
                }
                return
            }
            5 -> {
                val manager = target as LicenseManager
                val task = PollTask(
                    manager,
                    1
                )

                // The task runs on the manager's pollHandler thread, not on the caller's.
                manager.pollHandler.post(task)
                return
            }
            6 -> {
                val activity = target as DreamSdkSettingsActivity
                // FOCUS_DOWN scrolls to the bottom so the newest log lines are visible.
                activity.logScroll.fullScroll(View.FOCUS_DOWN)
                return
            }
            7 -> {
                val activity = target as HytAppUpgradeActivity
                try {
                    val jsonObj = JSONObject().apply {
                        put("pkg", activity.getPackageName())
                        put("version_code", activity.versionCode)
                        val resId = R.id.tv_version
                        val tvVersion = activity.findViewById<TextView>(
                            resId
                        )

                        // A missing tv_version view throws a NullPointerException here. The catch
                        // below reports it like any other failure.
                        put("version_name", tvVersion!!.getText().toString())
                    }
                    val builder = Request.Builder()
                    // The server base comes from preferences, with a built-in default, and the
                    // endpoint path is appended.
                    val url: String = activity.getSharedPreferences("com.TALSATIA.ptt.prefs", 0)
                        .getString("update_server_url", "https://updates.example") + "/api/app_update.php"
                    builder.url(url)
                    val body = RequestBody.create(
                        HytAppUpgradeActivity.JSON_MEDIA_TYPE,
                        jsonObj.toString()
                    )

                    val userAgent = "SampleApp/Upgrade"
                    builder.method("POST", body)
                    builder.header("User-Agent", userAgent)
                    val request = builder.build()

                    val call = activity.httpClient.newCall(request)
                    // execute() blocks until the reply arrives; use closes the response even when
                    // an exception is thrown.
                    val response = call.execute()
                    response.use { resp ->
                        val body2 = resp.body
                        // The body is read in full before the status check, so an error reply is
                        // still consumed before the response closes.
                        val text = if (body2 != null) body2.string() else ""

                        if (!resp.isSuccessful) {
                            val intRes = resp.code
                            throw Exception("HTTP " + intRes)
                        }
                        val respJson = JSONObject(text)
                        val respCode = respJson.optInt("code", -1)
                        // The reply envelope counts code 0 as success. A missing code reads as -1
                        // and fails with the server's msg.
                        if (respCode != 0) {
                            val strMsg = respJson.optString("msg", "server error")
                            throw Exception(strMsg)
                        }
                        var dataJson = respJson.optJSONObject("data")
                        if (dataJson == null) {
                            throw Exception("no data")
                        }
                        val intLatestVer = dataJson.optInt("latest_version_code", 0)
                        val strLatestVer = dataJson.optString("latest_version", "")
                        val strApkUrl = dataJson.optString("apk_url", "")
                        val strNote = dataJson.optString("note", "")
                        val intForce = dataJson.optInt("force", 0)
                        // If the server leaves out need_update, versions are compared: latest 25
                        // against current 24 gives true, while equal codes give false.
                        val boolNeedsUpdate = dataJson.optBoolean(
                            "need_update",
                            intLatestVer > activity.versionCode
                        )
                        val updater = UpgradeStatusUpdater(
                            activity,
                            boolNeedsUpdate,
                            strApkUrl,
                            strLatestVer,
                            intForce,
                            strNote
                        )
                        activity.runOnUiThread(updater)
                    }
                } catch (ex: Exception) {
                    // ex.message may be null; MessageRunnable receives it as is.
                    val errorTask = MessageRunnable(
                        activity,
                        ex.message,
                        1
                    )
                    activity.runOnUiThread(errorTask)
                }
                return
            }
            else -> {
                val activity = target as HytTtsSettingsActivity
                try {
                    val req = Request.Builder()
                    // The file is fetched from a fixed path on the same configurable server as the
                    // update check.
                    req.url(activity.getSharedPreferences("com.TALSATIA.ptt.prefs", 0)
                        .getString("update_server_url", "https://updates.example") + "/uploads/apk/sw_2_10024.apk")
                    val request = req.build()

                    val response = activity.httpClient.newCall(request).execute()
                    response.use { resp ->
                        val respBody = resp.body
                        // A missing body is reported the same way as a failed status, so the text
                        // can read "HTTP 200".
                        if (!resp.isSuccessful || respBody == null) {
                            val code = resp.code
                            throw Exception("HTTP " + code)
                        }

                        // getExternalFilesDir returns null when external storage is unavailable;
                        // the app's internal files directory is used instead.
                        val dir = activity.getExternalFilesDir(
                            Environment.DIRECTORY_DOWNLOADS
                        ) ?: activity.getFilesDir()

                        // Creates the directory if needed; if it already exists, the call just
                        // returns false.
                        dir.mkdirs()

                        // The file name is fixed, so each download overwrites the previous file.
                        val apkFile = File(
                            dir,
                            "iflytek-speechcloud.apk"
                        )
                        val input = respBody.byteStream()
                        input.use { stream ->
                            FileOutputStream(apkFile).use { output ->
                                val buf = ByteArray(8192)
                                while (true) {
                                    val read = stream.read(buf)
                                    // read returns -1 at end of stream, which ends the copy.
                                    if (read <= 0) break
                                    output.write(buf, 0, read)
                                }
                            }
                        }

                        // Kind 6 passes the saved file to the system installer; kind 7 below shows
                        // the error text.
                        val updater = androidx.core.content.res.WorkResultRunnable(
                            6,
                            activity,
                            apkFile
                        )
                        activity.runOnUiThread(updater)
                    }
                } catch (ex: Exception) {
                    val strExc = androidx.core.content.res.WorkResultRunnable(
                        7,
                        activity,
                        ex.message
                    )
                    activity.runOnUiThread(strExc)
                }
            }
        }
    }
}
