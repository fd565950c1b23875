/*
 * Base for the Robolectric tests. Before each test it boots Host, empties TempData.Activity_Array
 * and sets the school code to AESD. It also offers helpers that log in through the real Login
 * screen and start activities. Each helper calls Host.settle() afterwards, so background replies
 * have arrived before the asserts run.
 */
package edu.lannerel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import edu.lannerel.concept.Login;
import edu.lannerel.concept.R;
import edu.lannerel.concept.TempData;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.URLString;
import standin.Host;
import standin.MediaScan;

import static org.robolectric.Shadows.shadowOf;

/** Boots the host side (school service stand-in, content providers) before each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScan.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void bootHost() {
        Host.boot();
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test in the same JVM, so they are reset here; otherwise
        // entries left by an earlier test would still be present.
        TempData.Activity_Array.clear();
        URLString.sSchoolCode = "AESD";
    }

    /** Logs in through the Login screen, as a user would; returns the screen it opened, or null. */
    protected Intent login(boolean isStudent, String user, String password) {
        // The role radio button is clicked before the fields are filled and Login is pressed.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(isStudent ? R.id.rbStudent : R.id.rbTeacher).performClick();
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Settling lets the login reply arrive before the next started activity is read; read too
        // early, it would still be null.
        Host.settle();
        return shadowOf(login).getNextStartedActivity();
    }

    protected void loginStudent() {
        login(true, "student1", "pass1");
    }

    protected void loginTeacher() {
        login(false, "teacher1", "tpass1");
    }

    /** Starts the screen the intent names, as Android would. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Starts the activity through create, start and resume, then settles Host so the screen's
        // own loads have finished.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        Host.settle();
        return a;
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    protected boolean isStudent() {
        return MySession.getisStudent(app);
    }
}
