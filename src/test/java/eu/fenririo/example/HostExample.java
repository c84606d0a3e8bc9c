/*
 * Prepares fake storage, memory and clock state first, then delivers an install referrer and waits
 * for it to be stored, and only then calls the plug-in, so each printed value reflects that setup.
 * clearData runs last because it erases what getData has just shown.
 */
package eu.fenririo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import eu.fenririo.diskutils.DiskUtils;
import eu.fenririo.memoryinfo.Info;
import eu.fenririo.memoryinfo.installTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

// Plays the game: its activity calls each of the plug-in's static methods and prints the result.
// Robolectric stands in for the phone and the system. Run: mvn -B -q test -Dtest=HostExample
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The device: 1,000,000 blocks inside, 500,000 on the card (4096 bytes each).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 200000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500000, 400000, 300000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total, 1 GiB available and a 256 MiB threshold, written as byte shifts; lowMemory
        // false agrees with availMem being above the threshold.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        memory.threshold = 256L << 20;
        memory.lowMemory = false;
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // GetInfo reads memory through this same activity's ActivityManager, so it reports these
        // numbers.
        shadowOf(am).setMemoryInfo(memory);
        // Moves the fake clock forward so uptime and the boot-time figures have a real span to
        // report.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(90));

        // The store tells the app where it was installed from.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        referrer.putExtra("referrer", "utm_source=example&utm_medium=banner");
        // An extra besides referrer, so the printed data shows how more than one extra is handled.
        referrer.putExtra("campaign", "winter 2026");
        game.sendBroadcast(referrer);
        // Runs the queued broadcast on the main looper; stored data may still appear later, hence
        // the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 20 ms for up to 100 tries, about two seconds, then goes on regardless, so
        // getData may print empty.
        for (int i = 0; i < 100 && installTracker.getData(game).isEmpty(); i++)
            Thread.sleep(20);

        // false selects internal storage and true the card, matching the stats registered above.
        for (boolean sdcard : new boolean[] {false, true}) {
            String where = sdcard ? "external" : "internal";
            System.out.println("totalSpace(" + where + ") = " + DiskUtils.totalSpace(sdcard) + " MB");
            System.out.println("busySpace(" + where + ") = " + DiskUtils.busySpace(sdcard) + " MB");
            System.out.println("freeSpace(" + where + ") = " + DiskUtils.freeSpace(sdcard) + " MB");
        }
        ActivityManager.MemoryInfo info = Info.GetInfo(game);
        System.out.println("GetInfo = totalMem " + info.totalMem + ", availMem " + info.availMem
                + ", threshold " + info.threshold + ", lowMemory " + info.lowMemory);
        System.out.println("GetUptime = " + Info.GetUptime());
        System.out.println("GetCurrentTime = " + Info.GetCurrentTime());
        System.out.println("GetBootTime = " + Info.GetBootTime());
        System.out.println("GetDiffTime = " + Info.GetDiffTime());
        // Should print 0AFF10, two upper-case digits per byte, as InfoTest checks.
        System.out.println("bytesToHex = " + Info.bytesToHex(new byte[] {0x0A, (byte) 0xFF, 0x10}));
        // InfoTest shows CS is false for an empty or unmatched signature list, so this result
        // depends on the signatures Robolectric gives the test package.
        System.out.println("CS = " + Info.CS(game));
        // Must run before the next print, which names the class now installed as default.
        Info.InstallGoogleExceptionHandler();
        System.out.println("InstallGoogleExceptionHandler = "
                + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        System.out.println("installTracker.getData = " + installTracker.getData(game));
        // installTrackerTest shows getData then returns an empty string; the quotes make it
        // visible.
        installTracker.clearData(game);
        System.out.println("clearData, then getData = \"" + installTracker.getData(game) + "\"");
    }
}
