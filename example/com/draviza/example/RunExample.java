package com.draviza.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draviza.server.StandInAdServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.time.Duration;

/**
 * Runs {@link ExampleActivity} in Robolectric, the Android host here (JUnit only starts Robolectric's sandbox:
 * nothing is asserted), against the ad-server stand-in on 127.0.0.1, printing the SDK's log lines, until it finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RunExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer("secret");
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.contains("/DraviZa: ")) {
                    super.println(line);
                }
            }
        };
        Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_AD_SERVER, server.getBaseUrl());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // an answer still on its way (the app's config has no callback) is printed before the end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(activity.isFinishing() ? "Example finished." : "Example timed out.");
        server.stop();
    }
}
