package edu.lannerel.concept;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class Download_Display extends AppCompatActivity {

    /**
     * Drops the queue entry at position. Cancelling the head stops the Download service, which is
     * fetching it, and starts it again on the rest of the queue.
     */
    public void cancel(int position) {
        TempDownload.remove(this, position);
        if (position == 0) {
            stopService(new Intent(this, Download.class));
            if (TempDownload.getArray(this).size() != 0) {
                startService(new Intent(this, Download.class));
            }
        }
    }
}
