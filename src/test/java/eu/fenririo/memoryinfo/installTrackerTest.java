/*
 * Sends install referrer broadcasts and checks what installTracker keeps in its preferences:
 * extras become URL-encoded key=value text read by getData and erased by clearData, while a
 * broadcast without extras logs an error and leaves earlier data alone.
 */
package eu.fenririo.memoryinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class installTrackerTest {
    private final Activity parent = Robolectric.buildActivity(Activity.class).setup().get();

    private void sendReferrer(Intent intent) {
        parent.sendBroadcast(intent);
        // Delivers the broadcast; stored results may land later, so callers poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts error-level entries under the installTracker tag, the only trace a bad broadcast
     * leaves.
     */
    private static int errors() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("installTracker"))
            if (item.type == Log.ERROR)
                count++;
        return count;
    }

    @Test
    public void referrerIsStoredReadAndCleared() throws Exception {
        sendReferrer(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a b&x=1"));
        // Up to 250 tries of 20 ms, about five seconds.
        for (int i = 0; i < 250 && installTracker.getData(parent).isEmpty(); i++)
            Thread.sleep(20);
        // The value is form-encoded: '=' becomes %3D, '&' %26 and the space '+'.
        assertEquals("referrer=utm_source%3Da+b%26x%3D1", installTracker.getData(parent));

        installTracker.clearData(parent);
        assertEquals("", installTracker.getData(parent));
    }

    @Test
    public void referrerWithoutExtrasKeepsStoredData() throws Exception {
        // commit writes synchronously, so the value is stored before the broadcast arrives.
        parent.getSharedPreferences("ref", 0).edit().putString("data", "kept=1").commit();
        sendReferrer(new Intent("com.android.vending.INSTALL_REFERRER"));
        // Waits for the error log instead of data, since nothing new is stored here.
        for (int i = 0; i < 250 && errors() == 0; i++)
            Thread.sleep(20);
        assertEquals(1, errors());
        assertEquals("kept=1", installTracker.getData(parent));
    }
}
