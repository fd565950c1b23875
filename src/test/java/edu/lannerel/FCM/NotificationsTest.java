/*
 * Checks the FCM message service end to end. push() builds a RemoteMessage from key/value pairs,
 * hands it to a freshly created MyFirebaseMessagingService and reads notification id 0 back from
 * the shadow NotificationManager. tapped() unwraps the content PendingIntent into the Intent it
 * would start. The tests cover the screen each type opens for students and teachers, the stored
 * notification list, the big picture, token handling and the Notification_List screen.
 */
package edu.lannerel.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import edu.lannerel.AppTestBase;
import edu.lannerel.concept.Addons_List;
import edu.lannerel.concept.Event_Gallery;
import edu.lannerel.concept.Fees_Activity;
import edu.lannerel.concept.MainActivity;
import edu.lannerel.concept.ProgressReport;
import edu.lannerel.concept.R;
import edu.lannerel.concept.Student_Attendence;
import edu.lannerel.concept.Student_Homework;
import edu.lannerel.utils.MySession;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Robolectric decode the pushed picture for real, so its 120x80 size
 * can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest extends AppTestBase {

    /** Hands the service a data message as FCM would; returns the notification shown (each push replaces it), or null. */
    private Notification push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com");
        // Arguments come as key, value pairs; for example, ("type", "3") becomes data type=3, so
        // the count must be even.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private Intent tapped(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void studentPushIsStoredAndOpensTheScreenOfItsType() {
        loginStudent();
        Class<?>[] screens = {Student_Homework.class, Student_Attendence.class, Event_Gallery.class, Fees_Activity.class,
                ProgressReport.class, Addons_List.class, Notification_List.class};
        // The type counts from 1, so screens[type - 1] is the expected target: type 1 opens
        // Student_Homework and type 7 opens Notification_List.
        for (int type = 1; type <= screens.length; type++) {
            Notification n = push("type", "" + type, "title", "Title " + type, "message", "Message " + type);
            assertEquals("Title " + type, n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(screens[type - 1].getName(), tapped(n).getComponent().getClassName());
        }
        // All seven pushes are stored newest first, so entry 0 holds the type 7 message.
        assertEquals(7, Notification_Data.readNotiArray(app).size());
        assertEquals("Message 7", Notification_Data.readNotiArray(app).get(0).get("Notification"));
    }

    @Test
    public void teacherPushOpensTheListAndNobodyLoggedInGetsNothing() {
        // With nobody logged in, the service shows and stores nothing. The later teacher push has
        // no title key, yet it is still shown and opens the list.
        assertNull(push("type", "1", "title", "Homework", "message", "Nobody is logged in"));
        assertEquals(0, Notification_Data.readNotiArray(app).size());
        loginTeacher();
        assertEquals(Notification_List.class.getName(), tapped(push("type", "1", "message", "Homework")).getComponent().getClassName());
    }

    @Test
    public void pushPictureIsFetchedOrLeftOut() {
        loginStudent();
        // The picture at 1.jpg is fetched and attached at 120x80. For none.jpg no picture is
        // attached, and the notification still carries the message as its text.
        Notification n = push("type", "3", "message", "Photos", "image", "http://apps.school.example/Uploads/Gallery/1.jpg");
        Bitmap picture = (Bitmap) n.extras.get(Notification.EXTRA_PICTURE);
        assertEquals(120, picture.getWidth());
        assertEquals(80, picture.getHeight());
        n = push("type", "3", "message", "Photos", "image", "http://apps.school.example/Uploads/Gallery/none.jpg");
        assertEquals("Photos", n.extras.getString(Notification.EXTRA_TEXT));
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newTokenSubscribesToAllAndIsKeptAfterLogOut() throws Exception {
        // Firebase runs in the context it started with (the first test's, as the library keeps it in statics);
        // it has finished starting (its token store is set up) before a token comes, as on a phone.
        FirebaseMessaging.getInstance();
        Context firebase = FirebaseApp.getInstance().getApplicationContext();
        // This no-backup file exists once Firebase has finished starting. The loop waits up to 50
        // rounds of 100 ms, about 5 s, and settles Host each round.
        File started = new File(firebase.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
        for (int i = 0; i < 50 && !started.exists(); i++, Thread.sleep(100)) Host.settle();

        // The new token arrives before anyone has logged in.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");
        String queue = "";
        // Polls for up to 5 s, because the topic operation shows up in the preferences only after
        // some delay.
        for (int i = 0; i < 50 && !queue.contains("S!All"); i++, Thread.sleep(100)) {
            Host.settle();
            // Firebase's own queue of topic operations, sent to FCM when Play services are there.
            queue = firebase.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
        }
        // The whole queue must equal this single entry with its trailing comma; merely containing
        // it is not enough.
        assertEquals("S!All,", queue);
        loginStudent();
        // Clearing the session after a login must leave the token stored by onNewToken in place.
        MySession.setClearAll(app);
        assertEquals("token-2", MySession.getAccessToken(app));
    }

    @Test
    public void listShowsServiceNoticesThenStoredPushesAndBackFromANotificationOpensMain() {
        loginStudent();
        push("type", "2", "title", "Attendance", "message", "Absent today");
        // Type 9 has no screen in the mapping above; its tap intent is used as it is to start
        // Notification_List.
        Notification n = push("type", "9", "title", "Holiday", "message", "School closed tomorrow");
        Notification_List list = open(Notification_List.class, tapped(n));
        ListView rows = list.findViewById(R.id.listView);
        // The two notices from the service come first, then the stored pushes newest first. Only
        // the stored rows (i >= 2) show a time beginning with "On: ".
        String[] expected = {"The school is closed on", "Std 8 unit test", "School closed tomorrow", "Absent today"};
        assertEquals(expected.length, rows.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertTrue(((TextView) row.findViewById(R.id.txtDetails)).getText().toString().startsWith(expected[i]));
            TextView time = row.findViewById(R.id.txtTime);
            assertEquals(i >= 2, time.getVisibility() == View.VISIBLE && time.getText().toString().startsWith("On: "));
        }
        // Pressing back on this list must start MainActivity.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
