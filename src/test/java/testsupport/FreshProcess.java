/*
 * Resets static state before each test's application is set up: two private fields are cleared by
 * reflection and the AsyncTask executor is replaced through a Robolectric hook. The fields are
 * reached by name, so if EventBus or FileProvider no longer has a field of that name, every test
 * stops with an IllegalStateException instead of running on stale state. The new executor has a
 * core size of 0, at most 1 thread and an unbounded queue. ThreadPoolExecutor still starts one
 * thread for the first task and queues the rest, so tasks run strictly in order, and a new
 * executor per test means earlier tests' queued tasks cannot delay this one.
 */
package testsupport;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Gives every test what a new app process has: a new default EventBus, its own AsyncTask queue and
 * no FileProvider roots resolved yet.
 * Robolectric empties the main looper's queue when a test ends: an event that a job thread posts to
 * a main-thread subscriber just then loses its delivery message, and the bus's main-thread poster,
 * left marked busy, would deliver no such event again in the JVM; a new bus also drops subscribers
 * of screens that earlier tests left open. AsyncTasks run one at a time on a static queue, so an
 * earlier test's OTP countdown (ProgressTask, 5.5 s) would hold up a later test's download task.
 * Loaded by Robolectric through META-INF/services.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // With defaultInstance set to null, the next EventBus.getDefault() builds a new bus,
            // and the old bus, with its subscribers, is no longer reachable through getDefault.
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
            // FileProvider keeps the roots it resolved, here an earlier test's external storage folder
            Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
            fileProviderRoots.setAccessible(true);
            ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access stops the setup, so no test runs with state
            // carried over from an earlier one.
            throw new IllegalStateException(e);
        }
        // one thread at a time, as AsyncTask's serial executor; the thread ends when idle
        ShadowPausedAsyncTask.overrideExecutor(
                new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
    }
}
