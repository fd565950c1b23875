// Stand-in for what the phone does at process start, for the start command and the tests: the school
// service stand-in is up, and the content providers the manifest declares are created (Robolectric
// does not create them as Android does). settle() lets the main looper and the app's background
// tasks run until they are quiet, as time passing on a phone would.
package standin;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public static void boot() {
        SchoolServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "edu.lannerel.aesd.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "edu.lannerel.aesd.firebaseinitprovider");
    }

    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 60);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
