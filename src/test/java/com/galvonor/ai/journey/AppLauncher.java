package com.galvonor.ai.journey;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app under Robolectric from its launcher intent (the API server
 * is named by the journey.api.url setting) and prints each screen it reaches. Lines on stdin drive
 * it: tap ID|TEXT, type ID TEXT, back, wait MS, launch (start the app again). The screen is a
 * common phone's, and text is measured and wrapped as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        System.out.print(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap": app.tap(words[1]); break;
                    case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": app.back(); break;
                    case "wait": app.waitFor(Long.parseLong(words[1])); break;
                    case "launch": app.launch(); break;
                    case "": continue;
                    default:
                        System.out.println("commands: tap ID|TEXT, type ID TEXT, back, wait MS, launch");
                        continue;
                }
            } catch (AssertionError | RuntimeException e) {
                System.out.println(e.getMessage());
            }
            System.out.print(app.screen());
        }
    }
}
