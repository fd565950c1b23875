/*
 * Robolectric tests that follow the concept-video flow end to end. Each test first logs in and
 * downloads the videos database through Download_DB. It then walks Subject, Chapter_Activity and
 * the topic rows. Tapped topics land in the TempDownload queue, and the Download service fetches
 * them. Back presses in Video_Player store VideoLog entries, and these are uploaded later. Most
 * checks run after Host.settle, and they compare what the app wrote against the files under
 * stubs/files/apps.learnhub.example, byte for byte.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.URLString;
import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoLessonsTest extends AppTestBase {
    /**
     * Maps an app video path to its file on the host tree by appending it, e.g.
     * /Videos/1/101/10004.mp4 becomes stubs/files/apps.learnhub.example/Videos/1/101/10004.mp4;
     * this gives the bytes a finished download must match.
     */
    static byte[] onHost(String videoPath) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/files/apps.learnhub.example" + videoPath));
    }

    /**
     * Download_DB does its work as it opens and must already be finishing; the activity it
     * launched next is returned so callers can check that it is Home.
     */
    Intent updateVideos() {
        Download_DB screen = open(Download_DB.class);
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Subject > Mathematics > the chapter at position. */
    Chapter_Activity chapter(int position) {
        // Clicking row 0 of the subject list picks the first subject. The intent that click
        // started opens Chapter_Activity, and tapRow then opens the chapter at the given position
        // inside that same activity, so its ListView shows topic rows afterwards.
        Subject subject = open(Subject.class);
        ListView subjects = subject.findViewById(R.id.listView);
        subjects.performItemClick(null, 0, 0);
        Chapter_Activity chapters = open(Chapter_Activity.class, shadowOf(subject).getNextStartedActivity());
        tapRow(chapters, position);
        return chapters;
    }

    /**
     * The row id passed is the position itself; Host.settle runs before returning so the checks
     * that follow see what the tap started.
     */
    static void tapRow(Activity a, int position) {
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, position, position);
        Host.settle();
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it works without the list
     * being laid out, then reads the text of the child with the given id.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Counts the subject rows for id "1" and closes the cursor; this is 3 after a successful video
     * update and 0 on a fresh install.
     */
    int subjects() {
        Cursor c = new MyDatabaseHelper(app).getSubject("1");
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void videosDatabaseIsDownloadedAndCopiedIn() {
        // A student login has a videos database on the host, so the file appears at
        // URLString.getDBPath and three subjects can be read from it.
        loginStudent();
        assertEquals(Home.class.getName(), updateVideos().getComponent().getClassName());
        assertEquals("Videos Data Update Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(URLString.getDBPath(app)).exists());
        assertEquals(3, subjects());
    }

    @Test
    public void standardWithoutDatabaseIsReported() {
        // The teacher's standard has no database to fetch: Home still opens, but with the failure
        // toast, and no database file is left behind.
        loginTeacher();
        assertEquals(Home.class.getName(), updateVideos().getComponent().getClassName());
        assertEquals("!Oops Something Went Wrong Please Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(URLString.getDBPath(app)).exists());
    }

    @Test
    public void chaptersThenTopicsAndLockedTopicRefused() {
        loginStudent();
        updateVideos();
        // Chapter 1 has two topics; the second shows "Locked" in its detail text.
        Chapter_Activity chapters = chapter(1);
        ListView list = chapters.findViewById(R.id.listView);
        assertEquals("Linear Equations", ((TextView) chapters.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Solving linear equations", rowText(list, 0, R.id.txt));
        assertEquals("Locked", rowText(list, 1, R.id.txtDetail));
        // Tapping the locked topic must only toast: no service, no activity and nothing queued.
        tapRow(chapters, 1);
        assertEquals("This topic is locked.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(chapters).getNextStartedActivity());
        assertEquals(0, TempDownload.getArray(app).size());
        // Back from the topic list stays in the same activity and refills the same ListView with
        // chapters, whose first row is "Rational Numbers".
        chapters.onBackPressed();
        Host.settle();
        assertEquals("Rational Numbers", rowText(list, 0, R.id.txt));
    }

    @Test
    public void twoTopicsDownloadOneAfterTheOtherWithResume() throws Exception {
        loginStudent();
        updateVideos();
        Chapter_Activity chapters = chapter(0);
        // Topic 0 and topic 1 are queued; the second tap on topic 1 is a duplicate and is refused,
        // so the queue holds 2, not 3.
        tapRow(chapters, 0);
        tapRow(chapters, 1);
        tapRow(chapters, 1);
        List<HashMap<String, String>> queue = TempDownload.getArray(app);
        assertEquals(2, queue.size());
        assertEquals(Download_Display.class.getName(), shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
        Download_Display display = open(Download_Display.class);
        String first = queue.get(0).get("VideoPath"), second = queue.get(1).get("VideoPath");
        // A 700-byte partial of the first video, all 'x', is placed under the root path. The
        // expected result below is the host file with its first 700 bytes replaced by 'x'. This
        // shows the service continued after the kept bytes rather than fetching the whole file
        // again.
        File part = new File(URLString.getRootPath(app) + first);
        part.getParentFile().mkdirs();
        byte[] kept = new byte[700];
        Arrays.fill(kept, (byte) 'x');
        Files.write(part.toPath(), kept);

        // Only create is called, with the intent the chapter screen started. After settling, both
        // videos are on disk, the queue is empty, the service has stopped itself and both rows of
        // the open Download_Display read Completed.
        ServiceController<Download> service = Robolectric.buildService(Download.class, shadowOf(app).getNextStartedService()).create();
        Host.settle();
        byte[] resumed = onHost(first);
        System.arraycopy(kept, 0, resumed, 0, kept.length);
        assertArrayEquals(resumed, Files.readAllBytes(Paths.get(Chapter_Activity.getVideoFile(app, first))));
        assertArrayEquals(onHost(second), Files.readAllBytes(Paths.get(Chapter_Activity.getVideoFile(app, second))));
        assertEquals(0, TempDownload.getArray(app).size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        ListView rows = display.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Completed", rowText(rows, 0, R.id.txtPer));
        assertEquals("Completed", rowText(rows, 1, R.id.txtPer));
    }

    /**
     * Builds Download without an intent, creates it and settles, so callers can see whether it
     * stopped itself.
     */
    ShadowService runDownload() {
        Download service = Robolectric.buildService(Download.class).create().get();
        Host.settle();
        return shadowOf(service);
    }

    @Test
    public void failedVideoStaysQueuedAndServiceStops() throws Exception {
        // The first path exists on the host. The second has no file there, so it cannot be
        // fetched.
        String real = "/Videos/1/101/10004.mp4", gone = "/Videos/1/101/10009.mp4";
        TempDownload.add(app, "10004", "D", real, "English");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network means no connection; the service must stop at once. The saved
        // NetworkInfo is put back after the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(runDownload().isStoppedBySelf());
        shadowOf(cm).setActiveNetworkInfo(net);
        // A folder where the video goes: the copy fails
        File video = new File(Chapter_Activity.getVideoFile(app, real));
        // A directory at the final video path makes writing the finished file fail; the entry must
        // stay at the head of the queue.
        video.mkdirs();
        assertTrue(runDownload().isStoppedBySelf());
        assertEquals(real, TempDownload.getArray(app).get(0).get("VideoPath"));
        // The directory made above is empty, so delete removes it; removeVideo then drops the head
        // so the missing video is the only entry.
        video.delete();
        TempDownload.removeVideo(app);
        TempDownload.add(app, "10009", "Gone", gone, "English");
        assertTrue(runDownload().isStoppedBySelf());
        assertFalse(new File(Chapter_Activity.getVideoFile(app, gone)).exists());
        assertEquals(1, TempDownload.getArray(app).size());
    }

    @Test
    public void videoWithoutContentLengthIsCopiedWhenItEnds() throws Exception {
        String path = "/Videos/1/101/10004.mp4";
        TempDownload.add(app, "10004", "D", path, "English");
        // The property is set only around this one run and cleared in finally, so later tests do
        // not see it.
        System.setProperty("standin.chunked", "true");
        try {
            assertTrue(runDownload().isStoppedBySelf());
        } finally {
            System.clearProperty("standin.chunked");
        }
        assertArrayEquals(onHost(path), Files.readAllBytes(Paths.get(Chapter_Activity.getVideoFile(app, path))));
        assertEquals(0, TempDownload.getArray(app).size());
    }

    @Test
    public void cancelTakesEntryOutAndRestartsOnlyForHead() {
        TempDownload.add(app, "10001", "A", "/Videos/1/101/10001.mp4", "English");
        TempDownload.add(app, "10002", "B", "/Videos/1/101/10002.mp4", "English");
        TempDownload.add(app, "10003", "C", "/Videos/1/101/10003.mp4", "English");
        Download_Display display = open(Download_Display.class);
        ListView rows = display.findViewById(R.id.listView);
        // Cancelling row 1, which is not the head, must not stop the service.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.imgCancel).performClick();
        assertNull(shadowOf(app).getNextStoppedService());
        // Cancelling the head stops Download and starts it again. With A and B gone, C is the only
        // entry left, both in the queue and in the list.
        display.cancel(0);
        assertEquals(Download.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Download.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("10003", TempDownload.getArray(app).get(0).get("TopicId"));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> serviceLogs() throws Exception {
        // The object held in the system properties under "standin.data" is asked, through
        // reflection, for its "VideoLog" rows. setAccessible allows the call even if rows is not
        // public. Tests take the count first because rows from earlier tests remain.
        Object data = System.getProperties().get("standin.data");
        Method rows = data.getClass().getDeclaredMethod("rows", String.class);
        rows.setAccessible(true);
        return (List<Map<String, String>>) rows.invoke(data, "VideoLog");
    }

    Video_Player play(int duration, int position) throws Exception {
        // The video is written to its local path first, so tapping topic 0 opens Video_Player on
        // that file, as the path check confirms. Seeking to position and pressing back then stores
        // one VideoLog entry with the duration and the position.
        File video = new File(Chapter_Activity.getVideoFile(app, "/Videos/1/101/10001.mp4"));
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), onHost("/Videos/1/101/10001.mp4"));
        updateVideos();
        Chapter_Activity chapters = chapter(0);
        tapRow(chapters, 0);
        Video_Player player = open(Video_Player.class, shadowOf(chapters).getNextStartedActivity());
        VideoView view = player.videoView;
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        shadowOf(view).setDuration(duration);
        view.seekTo(position);
        player.onBackPressed();
        Host.settle();
        return player;
    }

    @Test
    public void watchLogKeptWhenRefusedThenUploadedJoinedAndCleared() throws Exception {
        int before = serviceLogs().size();
        loginTeacher();
        MySession.setTeacherStandardID(app, "1", "Std 8");
        // While logged in as a teacher, the 60000/15000 entry stays stored locally and the upload
        // row count does not change.
        assertTrue(play(60000, 15000).isFinishing());
        List<HashMap<String, String>> kept = VideoLog.getVideoLogArray(app);
        assertEquals(1, kept.size());
        assertEquals("10001", kept.get(0).get(VideoLog.Key_TopicId));
        assertEquals("60000", kept.get(0).get(VideoLog.Key_TotalDuration));
        assertEquals("15000", kept.get(0).get(VideoLog.Key_WatchedTill));
        assertEquals(before, serviceLogs().size());

        // Adding a second entry and settling sends both, oldest first. The local list is then
        // empty, and the two new upload rows follow the count taken at the start.
        VideoLog.add(app, "1", "10002", "2000", "1000");
        Host.settle();
        assertEquals(0, VideoLog.getVideoLogArray(app).size());
        List<Map<String, String>> logs = serviceLogs();
        assertEquals(before + 2, logs.size());
        assertEquals("10001", logs.get(before).get("TopicId"));
        assertEquals("15000", logs.get(before).get("WatchedTill"));
        assertEquals("1", logs.get(before + 1).get("StudentId"));
        assertEquals("10002", logs.get(before + 1).get("TopicId"));
    }

    @Test
    public void watchLogAddedDuringUploadIsUploadedNext() throws Exception {
        int before = serviceLogs().size();
        PrintStream old = ShadowLog.stream;
        // Adds an entry right after the upload task has read the queue
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("VideoLog Para")) {
                    // The old stream is restored before adding, so the add and anything it logs
                    // cannot trigger this hook a second time.
                    ShadowLog.stream = old;
                    VideoLog.add(app, "1", "10002", "2000", "1000");
                }
            }
        };
        VideoLog.add(app, "1", "10001", "6000", "3000");
        Host.settle();
        // This restores the stream also for the case where the hooked line never appeared.
        ShadowLog.stream = old;
        assertEquals(0, VideoLog.getVideoLogArray(app).size());
        List<Map<String, String>> logs = serviceLogs();
        assertEquals(before + 2, logs.size());
        assertEquals("10002", logs.get(before + 1).get("TopicId"));
    }

    @Test
    public void freshInstallGivesEmptySubjectsUntilVideosAreUpdated() {
        assertEquals(0, subjects());
    }

    @Test
    public void missingLocalCopyIsCopiedInOnFirstQuery() {
        loginStudent();
        updateVideos();
        // Deleting the app's local Concept.db after an update must not lose data: the next query
        // copies it in again and finds three subjects.
        assertTrue(app.getDatabasePath("Concept.db").delete());
        assertEquals(3, subjects());
    }

    @Test
    public void droppedTablesAreRecreated() {
        loginStudent();
        updateVideos();
        MyDatabaseHelper db = new MyDatabaseHelper(app);
        // After deleteSubject, a new subject can still be added and read, and after deleteAll a
        // chapter query gives zero rows rather than failing.
        db.deleteSubject();
        db.addSubject("104", "History", "", "", "", "", "1", "0", "", "", "", "");
        Cursor c = db.getSubject("1");
        assertEquals(1, c.getCount());
        c.close();
        db.deleteAll();
        c = db.getChapter("101");
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }
}
