/*
 * Checks how the launch screen routes. With both permissions granted it finishes at once and
 * starts Login, or Home when a student or teacher session is stored. With the permissions denied
 * it stays open and requests them once, and only after the result arrives does it finish and start
 * Login.
 */
package edu.lannerel.concept;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Intent routeFromMain() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // setup() takes the activity through create, start and resume, so it must already have
        // routed and called finish by the time get() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutSessionOpensLogin() {
        assertEquals(Login.class.getName(), routeFromMain().getComponent().getClassName());
    }

    @Test
    public void storedStudentOrTeacherOpensHome() {
        loginStudent();
        assertEquals(Home.class.getName(), routeFromMain().getComponent().getClassName());
        // Clearing the session between the two logins keeps the teacher case from passing on the
        // student's leftover values.
        MySession.setClearAll(app);
        loginTeacher();
        assertEquals(Home.class.getName(), routeFromMain().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreAskedOnceThenLoginOpens() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(7, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with the
        // request-permissions action, so that intent is taken first. The null after it shows that
        // nothing else started before the answer.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        // An answer under the same request code 7, even with empty name and grant arrays, is
        // enough for the screen to finish and open Login.
        main.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertTrue(main.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
