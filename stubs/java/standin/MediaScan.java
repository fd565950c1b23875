// Stand-in for Android's media scanner on the host side: Robolectric records a scan but never calls
// the listener back, as the phone's scanner does once the file is indexed. This shadow does.
package standin;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScan {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback == null) return;
        for (String p : paths) callback.onScanCompleted(p, Uri.fromFile(new File(p)));
    }
}
