/*
 * Polls a condition while moving the paused main looper's clock forward 20 ms per round, and fails
 * the test if the condition is still false after 10 s of real time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, for work that finishes on other threads; lets a
 * frame's worth of time pass on each round, so that layout passes run as on a device.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idleFor advances Robolectric's clock and runs the messages that fall due, so delayed
            // posts fire; the 5 ms sleep below gives real threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is in real time, not looper time, so how many rounds fit into 10 s
            // depends on how long each idle and each check take.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt while sleeping becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
