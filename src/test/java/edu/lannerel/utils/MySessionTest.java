/*
 * Checks how MySession reads its stored flags. isStudent is true only for "1", so "true" reads as
 * false. Menu flags read true for "true" in any letter case or "1", so "yes" reads false, and
 * setClearAll resets them. getLoginData takes values from the last ECOUNT row of the stored login
 * JSON. It gives StandardId from setTeacherStandardID when the user is not a student, and empty
 * text when the stored login is not JSON.
 */
package edu.lannerel.utils;

import org.junit.Test;

import edu.lannerel.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session rules that login and routing rest on. */
public class MySessionTest extends AppTestBase {

    @Test
    public void onlyOneMeansStudent() {
        MySession.setisStudent(app, "true");
        assertFalse(MySession.getisStudent(app));
        MySession.setisStudent(app, "1");
        assertTrue(MySession.getisStudent(app));
    }

    @Test
    public void menuFlagsAreTrueInAnyCaseOrOne() {
        MySession.setMenu(app, "TrUe", "1", "yes", "0", "", "true", "false", "1", "TRUE");
        assertTrue(MySession.getIsHomeWork(app) && MySession.getIsAnimation(app) && MySession.getIsFees(app));
        assertFalse(MySession.getIsExam(app) || MySession.getIsAttendance(app) || MySession.getIsGallery(app)
                || MySession.getIsTimeTable(app));
        MySession.setClearAll(app);
        assertFalse(MySession.getIsHomeWork(app));
    }

    @Test
    public void loginDataReadsLastRowAndTeacherStandard() {
        // With two ECOUNT rows, the second one wins: StudentId "7" and StandardId "2".
        MySession.setLoginResult(app, "{\"ECOUNT\":[{\"StudentId\":\"4\",\"StandardId\":\"1\"},{\"StudentId\":\"7\",\"StandardId\":\"2\"}]}");
        MySession.setTeacherStandardID(app, "9", "Std 9");
        MySession.setisStudent(app, "1");
        assertEquals("7", MySession.getLoginData(app, "StudentId"));
        assertEquals("2", MySession.getLoginData(app, "StandardId"));
        MySession.setisStudent(app, "0");
        assertEquals("9", MySession.getLoginData(app, "StandardId"));
        MySession.setLoginResult(app, "not json");
        assertEquals("", MySession.getLoginData(app, "StudentId"));
    }
}
