/*
 * Receives a broadcast and saves all its extras in the private preferences file "ref" under
 * "data", as one URL-encoded key=value string joined by &. getData reads that string back and
 * returns empty when it is absent. clearData removes it. The receiver and both static methods
 * share only that stored value, and each new broadcast overwrites the previous one.
 */
package eu.fenririo.memoryinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class installTracker extends BroadcastReceiver {
    private static final String TAG = "installTracker";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "on Receive called");
        // The work runs on its own thread. shutdown still lets the queued task finish, then the
        // thread ends. goAsync keeps the broadcast, and so the process, alive until it finishes.
        final PendingResult pendingResult = goAsync();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // If the intent has no extras, getExtras returns null. The outer catch then skips
                // storing, but finish still runs.
                try {
                    // Store all intent extras as a URL-encoded query string
                    Set<String> keys = intent.getExtras().keySet();
                    String output = "";
                    for (String key : keys) {
                        try {
                            String value = String.valueOf(intent.getExtras().get(key));
                            // output is the same literal object only before the first append, so &
                            // goes before every pair but the first. For example, extras a=1 and
                            // b=2 give a=1&b=2.
                            if (output != "")
                                output += "&";
                            output += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
                            Log.i(TAG, key + " => " + value);
                        } catch (Exception ex) {
                            Log.e(TAG, "caught exception in on key retrieval ", ex);
                        }
                    }
                    SharedPreferences.Editor prefEditor = context.getSharedPreferences("ref", Context.MODE_PRIVATE).edit();
                    prefEditor.putString("data", output);
                    // commit writes synchronously on this worker thread, so the value is saved
                    // before finish is called.
                    prefEditor.commit();
                } catch (Exception ex) {
                    Log.e(TAG, "caught exception in key loop ", ex);
                }
                // Placed after the try so the broadcast is finished even when reading or storing
                // the extras fails.
                pendingResult.finish();
            }
        });
        executorService.shutdown();
    }

    /**
     * Removes only the "data" key. getData then returns empty until another broadcast stores new
     * data.
     */
    public static void clearData(Activity parent) {
        Log.i(TAG, "clearData called");
        SharedPreferences.Editor prefEditor = parent.getSharedPreferences("ref", Context.MODE_PRIVATE).edit();
        prefEditor.remove("data");
        prefEditor.commit();
    }

    public static String getData(Activity parent) {
        Log.i(TAG, "getData called");
        final SharedPreferences prefs = parent.getSharedPreferences("ref", Context.MODE_PRIVATE);
        String data = prefs.getString("data", "");
        Log.i(TAG, "returning " + data);
        return data;
    }
}
