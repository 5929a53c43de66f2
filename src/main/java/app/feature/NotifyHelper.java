/*
 * Static one-line wrappers over Android and java.nio calls for notification channels, vibration,
 * receiver registration and file paths; each forwards its arguments to one platform call with
 * fixed extra values and keeps no state. UpdateNotifier calls beforeCreateUpdateChannel,
 * createUpdateChannel and setChannelDescription in that order when the update channel is missing.
 */
package app.feature;

import android.app.NotificationChannel;
import android.content.IntentFilter;
import android.os.VibrationEffect;

import com.TALSATIA.ptt.dream.HytMainActivity;

import app.ui.AppEventReceiver;

import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

public abstract class NotifyHelper {
    public static Path parentPath(String[] parts) {
        // Builds a path whose first element is the parent directory, e.g. parts {"a","b"} gives
        // ../a/b.
        return Paths.get("..", parts);
    }

    public static void noOp() {}

    public static NotificationChannel createUpdateChannel(int importance) {
        return new NotificationChannel("ums_update_notify", "APP 更新", importance);
    }

    public static VibrationEffect oneShotVibration(long durationMs) {
        // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the device picks the strength.
        return VibrationEffect.createOneShot(durationMs, -1);
    }

    public static VibrationEffect waveformVibration(long[] timings) {
        // A repeat index of -1 plays the waveform once without looping.
        return VibrationEffect.createWaveform(timings, -1);
    }

    public static FileSystemException fileSystemException(String file) {
        return new FileSystemException(file);
    }

    public static Path relativePath(String[] parts) {
        // The empty first element adds nothing, so {"a","b"} gives the relative path a/b.
        return Paths.get("", parts);
    }

    public static void beforeCreateUpdateChannel() {}

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("新版本可用时提醒升级");
    }

    public static void registerReceiverCompat(HytMainActivity activity, AppEventReceiver receiver, IntentFilter filter) {
        // 2 = Context.RECEIVER_EXPORTED
        activity.registerReceiver(receiver, filter, 2);
    }

    public static void walkFileTreeOneLevel(Path start, Set options, FileVisitor visitor) throws IOException {
        // Depth 1 visits start and its direct entries only, without descending into
        // subdirectories.
        Files.walkFileTree(start, options, 1, visitor);
    }
}
