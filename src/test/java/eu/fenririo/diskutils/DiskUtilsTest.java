/*
 * Checks DiskUtils' megabyte figures against fake StatFs block counts, with false reading internal
 * storage and true the external card.
 */
package eu.fenririo.diskutils;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DiskUtilsTest {
    @Test
    public void spaceIsWholeMegabytesOfTheChosenDrive() {
        // Blocks of 4096 bytes: 1,000,000 of them is 3906.25 MB.
        // Internal storage is the data partition, not the full read-only system root.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 700000, 0, 0);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 200000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500000, 400000, 300000);

        assertEquals(3906, DiskUtils.totalSpace(false));
        // Busy space is total minus free blocks: (1,000,000 − 250,000) × 4096 bytes is 2929.69 MB,
        // expected as 2929, so results are truncated, not rounded.
        assertEquals(2929, DiskUtils.busySpace(false));
        // Free space uses the available count, 200,000 blocks, not the free count, giving 781.25
        // cut to 781.
        assertEquals(781, DiskUtils.freeSpace(false));

        assertEquals(1953, DiskUtils.totalSpace(true));
        assertEquals(390, DiskUtils.busySpace(true));
        // The card gives 1953.125, 390.625 and 1171.875, each cut down the same way.
        assertEquals(1171, DiskUtils.freeSpace(true));
    }
}
