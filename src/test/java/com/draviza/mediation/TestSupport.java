package com.draviza.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits on the main looper, reads the SDK's log and forgets the SDK's singletons between tests. */
public class TestSupport {

    /**
     * Gives up after 15 s without failing, so the caller must assert afterwards.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idles the main looper each round so main-thread callbacks can run, then sleeps 10
            // ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The SDK's log lines that start with the given text. */
    public static List<String> logged(String start) {
        List<String> lines = new ArrayList<>();
        // Only lines tagged "DraviZa" are read, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraviZa")) {
            if (item.msg.startsWith(start)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /**
     * Sets a static field to null, private ones included; the null receiver only works for static
     * fields.
     */
    public static void forget(Class<?> singleton, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
