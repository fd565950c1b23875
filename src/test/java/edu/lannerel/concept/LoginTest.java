/*
 * Drives the login screen through the base class's login helper and checks what it leaves behind.
 * The helper returns the next screen started, or null when the screen stays, and the values are
 * read back through MySession. Student and teacher logins fill different session keys, and a
 * rejected login must leave the session empty.
 */
package edu.lannerel.concept;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void studentLoginFillsSessionAndOpensHome() {
        Intent next = login(true, "student1", "pass1");
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(MySession.getisStudent(app));
        assertEquals("1", MySession.getLoginData(app, "StudentId"));
        assertEquals("1", MySession.getLoginData(app, "StandardId"));
        assertEquals("student1", MySession.getUserName(app));
        // The whole "Session" preferences map is dumped to one string, so the password must not
        // appear under any key.
        assertFalse(app.getSharedPreferences("Session", 0).getAll().toString().contains("pass1"));
        assertTrue(MySession.getIsHomeWork(app) && MySession.getIsAnimation(app) && MySession.getIsExam(app));
        assertEquals("Green Valley School", MySession.getThemeData(app, "SchoolName"));
    }

    @Test
    public void teacherLoginFillsTeacherSession() {
        Intent next = login(false, "teacher1", "tpass1");
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertFalse(MySession.getisStudent(app));
        assertEquals("1", MySession.getLoginTeacherData(app, "TeacherId"));
        // A teacher has no standard, so the student-side StandardId key reads back as the empty
        // string.
        assertEquals("", MySession.getLoginData(app, "StandardId"));
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysWithMessage() {
        assertNull(login(true, "student1", ""));
        assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
        // The latest toast is read after each failure, which keeps the two messages apart within
        // one test.
        assertNull(login(true, "student1", "wrong"));
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", MySession.getLoginResult(app));
        assertEquals("", MySession.getUserName(app));
    }
}
