/*
 * Keeps whichever default handler exists when it is constructed, and on a crash walks the
 * throwable and each nested cause for any frame in a class under com.google.android.gms., so a
 * wrapped Play services crash is also stopped; the log records the outer throwable, not the
 * matching cause.
 */
package eu.fenririo.memoryinfo;

import android.util.Log;

// Default handler for uncaught exceptions: a crash inside Google Play services code is logged and
// the app goes on; every other one goes to the handler that was in place before.
public class GMSExHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "GMSExHandler";
	private final Thread.UncaughtExceptionHandler _previous;

	public GMSExHandler(){
		_previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex){
		for(Throwable t = ex; t != null; t = t.getCause()){
			for(StackTraceElement frame : t.getStackTrace()){
				if(frame.getClassName().startsWith("com.google.android.gms.")){
					Log.e(TAG, "Google Play services exception in " + thread.getName(), ex);
					return;
				}
			}
		}
		// With no earlier handler, any other crash is dropped.
		if(_previous != null)
			_previous.uncaughtException(thread, ex);
	}
}
