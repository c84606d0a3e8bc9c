/*
 * Gathers device runtime facts for an Activity: memory info from the activity manager, uptime,
 * wall-clock time and an estimated boot time, plus a hex encoder and a check of the app's signing
 * certificate digest. Time values are in seconds, because GetDiffTime subtracts the results of
 * GetBootTime and GetUptime from GetCurrentTime. Every GetInfo call shares one cached MemoryInfo
 * object.
 */
package eu.fenririo.memoryinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

public class Info {
	/**
	 * Created on first use and reused after that. Each GetInfo call refills this same instance and
	 * returns it, so a result held from an earlier call changes too.
	 */
	private static ActivityManager.MemoryInfo _info = null;

	public static ActivityManager.MemoryInfo GetInfo(Activity parent){
		if(_info == null)
			_info = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) parent.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(_info);
		return _info;
	}

	
	public static long GetUptime(){
		return SystemClock.elapsedRealtime() / 1000;
	}
	
	public static long GetCurrentTime(){
		return new Date().getTime() / 1000;		
	}
	
	/**
	 * Subtracts boot estimate and uptime from the current time. For example, now 1000, boot 400
	 * and uptime 500 give 100. Returns 0 if GetBootTime returns 0.
	 */
	public static long GetDiffTime(){
		long BootTime = GetBootTime();
		long CurrentTime = GetCurrentTime();
		long UpTime = GetUptime();
		if(BootTime == 0)
			return 0;
		else
			return CurrentTime - BootTime - UpTime;
	}

	// Estimates boot time as the oldest plausible modification time among /proc entries
	public static long GetBootTime() {
		Date date = new Date();
		// Starts at the current time, so the method returns now when no entry qualifies.
		long min = new Date().getTime() / 1000; 
		try {
		    File proc = new File("/proc");
		    File list[] = proc.listFiles();

		    // If listFiles returns null, the length access throws, and the catch keeps min
		    // unchanged.
		    for(int i = 0; i < list.length; i++) {
		        long mod = list[i].lastModified() / 1000;
		        // Entries with seconds below this threshold are skipped and cannot lower the
		        // minimum.
		        if(mod < 1500000000)
		        	continue;
		        date.setTime(list[i].lastModified());
		        Log.i("boot", list[i].getAbsolutePath() + " " + date.toString());
		        min = Math.min(min, mod);
		    }
		}
		catch(Exception ex) {
		    Log.i("boot", ex.toString());
		}
		return min;
	}
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking with 0xFF maps negative bytes to 0..255. Each byte then yields two uppercase
	        // hex digits, high nibble first, so 0x3F gives "3F".
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	// Checks the SHA-1 digest of the app's first signing certificate against the expected one
	public static boolean CS(Activity parent){
		// Hashes only the first signature. No signatures, a mismatch or any exception all give
		// false.
		try {
		Signature[] sigs = parent.getPackageManager().getPackageInfo(parent.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		if (sigs.length > 0){
			byte[] bt = sigs[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA-1");  		 
			md.update(bt);
			byte[] SRequiredSertificate = {90, -97, 102, 54, -64, 54, 97, 42, 4, 116, -49, 95, 95, -9, -38, 85, 79, 94, 86, -128 };			
  		 		byte [] digest = md.digest();
			if(Arrays.equals(SRequiredSertificate, digest)) 
	    			return true;
		}
		} catch(Exception ex){}
		return false;
	}
	/**
	 * Replaces the process-wide default uncaught-exception handler for all threads with a new
	 * GMSExHandler.
	 */
	public static void InstallGoogleExceptionHandler(){
		Thread.setDefaultUncaughtExceptionHandler(new GMSExHandler());		
	}
}
