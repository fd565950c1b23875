/*
 * Plays the video file named by the Path extra with standard controls, and records how far it was
 * watched when back is pressed.
 */
package edu.lannerel.concept;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MySession;

/**
 * Plays a downloaded topic (extras Path, TopicId); closing it logs the watch through VideoLog.
 */
public class Video_Player extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        TempData.Activity_Array.add(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("Path"));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // The entry holds the logged-in StudentId, the TopicId extra, and the video's length and
        // the position reached, both in milliseconds as text. For example, a 600000 ms video left
        // at 120000 ms logs those two numbers.
        VideoLog.add(getApplicationContext(), MySession.getLoginData(this, "StudentId"), getIntent().getStringExtra("TopicId"),
                "" + videoView.getDuration(), "" + videoView.getCurrentPosition());
        super.onBackPressed();
    }
}
