/*
 * Checks the homework screen for both roles. A student sees homework for the shown date and steps
 * days with the arrows. A teacher picks a class from a spinner filled from the class list cached
 * in the session. shown reads each list row's homework text, and tap clicks a view and lets the
 * screen update.
 */
package edu.lannerel.concept;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Student_HomeworkTest extends AppTestBase {
    static List<String> shown(Student_Homework hw) {
        ListView list = hw.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        // The adapter is checked on each pass, so a list without one reads as empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtHomework)).getText().toString());
        return out;
    }

    static void tap(Student_Homework hw, int id) {
        hw.findViewById(id).performClick();
        Host.settle();
    }

    @Test
    public void studentSeesOwnClassForTheDateAndStepsDays() {
        loginStudent();
        Student_Homework hw = open(Student_Homework.class);
        assertEquals(Arrays.asList("Exercise 3.2: solve questions 1 to 10.", "Read chapter 4 and draw the water cycle."), shown(hw));
        tap(hw, R.id.imgPrev);
        assertEquals(Arrays.asList("Write a paragraph about your favourite book."), shown(hw));
        tap(hw, R.id.imgNext);
        // Two steps forward from the previous day land one day after the starting date.
        tap(hw, R.id.imgNext);
        assertEquals(Arrays.asList("Prepare for the unit test on chapters 1 to 3."), shown(hw));
    }

    @Test
    public void teacherPicksClassFromCachedList() {
        loginTeacher();
        MySession.setTeacherStandardID(app, "1", "Std 8");
        Student_Homework hw = open(Student_Homework.class);
        Spinner spn = hw.findViewById(R.id.spnClass);
        // The spinner holds "All" plus the cached classes, three in all, and the cached class list
        // stores names in quotes. With "All", three homework rows show; position 2 narrows the
        // list to one.
        assertEquals(3, spn.getAdapter().getCount());
        assertEquals("All", spn.getAdapter().getItem(0));
        assertTrue(MySession.getClassList(app).contains("\"B\""));
        assertEquals(3, shown(hw).size());
        spn.setSelection(2);
        Host.settle();
        assertEquals(Arrays.asList("Exercise 3.1: questions 1 to 5."), shown(hw));
    }
}
