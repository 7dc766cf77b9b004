package testsupport;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Gives every test a new default EventBus, as a new app process has one. Robolectric empties the
 * main looper's queue when a test ends: an event that a job thread posts to a main-thread
 * subscriber just then loses its delivery message, and the bus's main-thread poster, left marked
 * busy, would deliver no such event again in the JVM. Also drops subscribers of screens that
 * earlier tests left open. Loaded by Robolectric through META-INF/services.
 */
public final class FreshEventBus implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
