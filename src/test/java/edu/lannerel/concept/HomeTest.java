/*
 * Tests the Home screen: which tiles show for a student (driven by the menu flags from
 * MySession.setMenu) and which for a teacher. It also checks the screen each tile and drawer entry
 * starts, the drawer opening and closing, log-out, and the rate and share intents. opened() clicks
 * a view and returns the class name of the activity it started, read from the shadow.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

import java.time.Duration;

import edu.lannerel.AppTestBase;
import edu.lannerel.FCM.Notification_List;
import edu.lannerel.utils.MySession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private boolean shown(Home home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String opened(Home home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void studentTilesFollowFlagsAndOpenScreens() {
        loginStudent();
        // The flags come in mixed forms ("TRUE", "true", "1") alongside "0" and "no". Together
        // they must show Homework, MCQ, Fees, MarkSheet and LMS while hiding Videos and Gallery.
        MySession.setMenu(app, "TRUE", "0", "1", "true", "no", "1", "1", "1", "1");
        Home home = open(Home.class);
        assertTrue(shown(home, R.id.txtHomework) && shown(home, R.id.txtMCQ) && shown(home, R.id.txtFees));
        assertFalse(shown(home, R.id.txtVideos) || shown(home, R.id.txtGallery) || shown(home, R.id.txtStandard));
        assertTrue(shown(home, R.id.txtMarkSheet) && shown(home, R.id.txtLMS));
        assertEquals(Student_Homework.class.getName(), opened(home, R.id.txtHomework));
        assertEquals(Student_Attendence.class.getName(), opened(home, R.id.txtAttendance));
        assertEquals(Addons_List.class.getName(), opened(home, R.id.txtLMS));
    }

    @Test
    public void teacherSeesStandardTileButNoStudentScreens() {
        loginTeacher();
        MySession.setTeacherStandardID(app, "2", "Std 9");
        Home home = open(Home.class);
        assertTrue(shown(home, R.id.txtStandard) && shown(home, R.id.txtHomework));
        // The tile text is "Standard: " followed by the name given to setTeacherStandardID.
        assertEquals("Standard: Std 9", ((android.widget.TextView) home.findViewById(R.id.txtStandard)).getText().toString());
        assertFalse(shown(home, R.id.txtAttendance) || shown(home, R.id.txtFees)
                || shown(home, R.id.txtProgressReport) || shown(home, R.id.txtMarkSheet));
        assertEquals(Board_Standard_Activity.class.getName(), opened(home, R.id.txtStandard));
    }

    /** Lets the drawer's slide run to its end, as frames drawn on a phone would. */
    private void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms, one second in all, each followed by computeScroll so the drawer's
        // slide moves forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensClosesAndBellOpensNotifications() {
        loginStudent();
        Home home = open(Home.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.imgLeft).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Back while the drawer is open closes the drawer and leaves Home running.
        home.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());
        assertEquals(Notification_List.class.getName(), opened(home, R.id.imgRight));
        assertEquals(EditProfile.class.getName(), opened(home, R.id.layProfile));
        assertEquals(ContactUs.class.getName(), opened(home, R.id.layContact_Us));
    }

    @Test
    public void logOutClearsSessionKeepsTokenAndClosesScreens() {
        loginStudent();
        // The token set after login must survive log-out, while the login result and the student
        // flag are cleared.
        MySession.setAccessToken(app, "token-1");
        Home home = open(Home.class);
        assertEquals(Login.class.getName(), opened(home, R.id.layLogOut));
        assertTrue(home.isFinishing());
        assertEquals("", MySession.getLoginResult(app));
        assertFalse(MySession.getisStudent(app));
        assertEquals("token-1", MySession.getAccessToken(app));
    }

    @Test
    public void rateUsAndShareStartTheirIntents() {
        loginStudent();
        Home home = open(Home.class);
        home.findViewById(R.id.layRate_Us).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        // The market link carries the package id edu.lannerel.aesd. Share goes through a chooser
        // whose inner intent's text carries the same id.
        assertEquals(Uri.parse("market://details?id=edu.lannerel.aesd"), rate.getData());
        home.findViewById(R.id.layShare_Us).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=edu.lannerel.aesd"));
    }
}
