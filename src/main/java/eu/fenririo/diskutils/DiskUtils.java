package eu.fenririo.diskutils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.math.BigInteger;

public class DiskUtils {

    /**
     * Results are whole MB, rounded down. Example: 1,000,000 blocks of 4096 bytes is 4,096,000,000
     * bytes, which gives 3906 MB.
     */
    private static final long MEGABYTE_SIZE = 1024 * 1024;

    /**
     * Gets total size of the drive with an option
     * of using external or internal storage directory
     *
     * @param sdcard - use external storage
     * @return - size the accessible part of the drive in MB
     */
    public static int totalSpace(boolean sdcard) {

        final StatFs stats = getStats(sdcard);

        // Check for err
        if (stats == null) {
            Log.e("DiskUtils", "totalSpace: ", new Exception("Could not get drive info"));
            // -1 means the drive stats could not be read. All three public methods use this value.
            return -1;
        }

        // Return total size
        return BigInteger.valueOf(stats.getBlockCount()).multiply(BigInteger.valueOf(stats.getBlockSize())).divide(BigInteger.valueOf(MEGABYTE_SIZE)).intValue();

    }


    /**
     * Gets occupied space of the drive with an option
     * of using external or internal storage directory
     *
     * @param sdcard - use external storage
     * @return - size of occupied part of the drive in MB
     */
    public static int busySpace(boolean sdcard) {

        final StatFs stats = getStats(sdcard);

        // Check for err
        if (stats == null) {
            Log.e("DiskUtils", "busySpace: ", new Exception("Could not get drive info"));
            return -1;
        }

        // Get used bytes
        BigInteger totalB = BigInteger.valueOf(stats.getBlockCount()).multiply(BigInteger.valueOf(stats.getBlockSize()));
        BigInteger freeB = BigInteger.valueOf(stats.getFreeBlocks()).multiply(BigInteger.valueOf(stats.getBlockSize()));
        // This uses free blocks, while freeSpace uses available blocks, so busySpace plus
        // freeSpace can come out less than totalSpace.
        BigInteger busyB = totalB.subtract(freeB);

        // Return busy space
        return busyB.divide(BigInteger.valueOf(MEGABYTE_SIZE)).intValue();

    }


    /**
     * Gets free space of the drive with an option
     * of using external or internal storage directory
     *
     * @param sdcard - use external storage
     * @return - size of available part of the drive in MB
     */
    public static int freeSpace(boolean sdcard){

        final StatFs stats = getStats(sdcard);

        // Check for err
        if (stats == null) {
            Log.e("DiskUtils", "freeSpace: ", new Exception("Could not get drive info"));
            return -1;
        }

        // Get free space
        BigInteger available = BigInteger.valueOf(stats.getAvailableBlocks()).multiply(BigInteger.valueOf(stats.getBlockSize()));

        // Return available space
        return available.divide(BigInteger.valueOf(MEGABYTE_SIZE)).intValue();

    }


    /**
     * Gets statistics on the external storage directory,
     * falling back to the internal data directory
     *
     * @param sd - use external storage
     * @return - file system statistics, or null on failure
     */
    private static StatFs getStats(boolean sd) {
        // Any exception, such as one from the StatFs constructor on an unusable path, is logged
        // and turned into null.
        try {

            String path = null;
            if(sd) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            // Falls back to the internal data directory when external storage was not requested or
            // gave no path.
            if(!sd || (path == null) || path.isEmpty()){
                path = Environment.getDataDirectory().getAbsolutePath();
            }

            if((path != null) && !path.isEmpty()){
                // Create new statFs
                return new StatFs(path);
            }else{
                Log.e("DiskUtils", "getStats: ", new Exception("Supplied path is null"));
                return null;
            }

        }catch (Exception ex){
            Log.e("DiskUtils", "getStats: ", ex);
            return null;
        }
    }
}
