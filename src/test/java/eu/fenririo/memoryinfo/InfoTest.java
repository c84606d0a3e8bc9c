/*
 * Exercises Info's static helpers against Robolectric fakes: memory set on the activity's
 * ActivityManager shadow, an advanced clock, a byte array, and package signatures edited in place.
 */
package eu.fenririo.memoryinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    private final Activity parent = Robolectric.buildActivity(Activity.class).setup().get();

    private void setMemory(long avail) {
        ActivityManager.MemoryInfo given = new ActivityManager.MemoryInfo();
        given.totalMem = 4096;
        given.availMem = avail;
        shadowOf((ActivityManager) parent.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(given);
    }

    @Test
    public void getInfoRefillsOneSharedObject() {
        setMemory(1000);
        ActivityManager.MemoryInfo first = Info.GetInfo(parent);
        assertEquals(1000, first.availMem);

        setMemory(200);
        // GetInfo refills and returns one shared MemoryInfo, so a reference kept from an earlier
        // call changes too.
        assertSame(first, Info.GetInfo(parent));
        assertEquals(4096, first.totalMem);
        assertEquals(200, first.availMem);
    }

    @Test
    public void timesAddUp() {
        // A 90-second advance yields 90, so GetUptime counts whole seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        assertEquals(90, Info.GetUptime());

        long boot = Info.GetBootTime();
        long now = Info.GetCurrentTime();
        // Boot time must lie between a fixed floor and the current time.
        assertTrue(boot >= 1500000000 && boot <= now);
        long diff = Info.GetDiffTime();
        // GetDiffTime equals now minus boot minus uptime, e.g. now 1000, boot 400, uptime 90 gives
        // 510; one unit of slack allows for a second passing between calls.
        assertTrue(Math.abs(diff - (now - boot - 90)) <= 1);
    }

    @Test
    public void bytesToHexGivesTwoUppercaseDigitsPerByte() {
        // 0x80 is negative as a Java byte yet prints as 80, so sign extension is masked off; 0x00
        // keeps its leading zero.
        assertEquals("0AFF0080", Info.bytesToHex(new byte[] {0x0A, (byte) 0xFF, 0x00, (byte) 0x80}));
    }

    @Test
    public void certificateCheckRefusesMissingAndWrongSignatures() {
        // Writes straight into the shadow's package info, so CS sees an empty signature array on
        // its next lookup.
        shadowOf(parent.getPackageManager()).getInternalMutablePackageInfo(parent.getPackageName()).signatures = new Signature[0];
        assertFalse(Info.CS(parent));

        // A present but non-matching certificate must also be refused.
        shadowOf(parent.getPackageManager()).getInternalMutablePackageInfo(parent.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
        assertFalse(Info.CS(parent));
    }
}
