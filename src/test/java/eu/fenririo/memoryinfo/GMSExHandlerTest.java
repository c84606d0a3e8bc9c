/*
 * Checks that the handler installed by Info.InstallGoogleExceptionHandler stops throwables with a
 * Play services frame, directly or in a cause, and forwards every other one to the earlier
 * default.
 */
package eu.fenririo.memoryinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GMSExHandlerTest {
    /**
     * Captured at construction so restore can reset the process-wide default this test replaces.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static RuntimeException thrownIn(String className) {
        RuntimeException ex = new RuntimeException("from " + className);
        ex.setStackTrace(new StackTraceElement[] {new StackTraceElement(className, "run", "X.java", 1)});
        return ex;
    }

    @Test
    public void googleServicesCrashesStopHereOthersGoOn() {
        final List<Object> seen = new ArrayList<>();
        // Set before installing, since the new handler records the current default as its target.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { seen.add(t); seen.add(e); });
        Info.InstallGoogleExceptionHandler();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread thread = new Thread();

        handler.uncaughtException(thread, thrownIn("com.google.android.gms.ads.Loader"));
        // Only the cause carries the Play services frame, proving the cause chain is searched.
        handler.uncaughtException(thread, new IllegalStateException(thrownIn("com.google.android.gms.ads.Loader")));
        assertEquals(0, seen.size());

        RuntimeException other = thrownIn("com.example.game.Level");
        handler.uncaughtException(thread, other);
        assertEquals(2, seen.size());
        assertSame(thread, seen.get(0));
        // assertSame shows the very same thread and throwable objects are forwarded.
        assertSame(other, seen.get(1));
    }
}
