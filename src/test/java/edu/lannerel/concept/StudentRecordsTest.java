/*
 * Checks the student record screens after a login. These are the progress chart's labels, scale
 * and empty state, mark sheet totals and percentages, time table colours, the attendance calendar
 * for this month and the next, and fee rows. The helpers read a row's text, a view's requested
 * height and a card's background colour.
 */
package edu.lannerel.concept;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.GetResources;
import standin.Host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class StudentRecordsTest extends AppTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int barHeight(View bar) {
        // Reads the height requested in the layout params rather than a measured size, so no
        // layout pass is needed.
        return bar.getLayoutParams().height;
    }

    @Test
    public void progressReportChartsEachSubjectAndSaysWhenThereIsNoExam() {
        loginStudent();
        ProgressReport pr = open(ProgressReport.class);
        // Mathematics: 18/25, 21/25, 40/50; bars on one scale, the first one fixed.
        assertEquals("15 Sep", pr.t.getText().toString());
        assertEquals("18", pr.t2.getText().toString());
        ViewGroup row = (ViewGroup) pr.HV.getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals("40", text(row.getChildAt(1), R.id.t2));
        // The bar for 40 must be 40/18 times the height of the first bar, within 2 px; a 45 px
        // first bar puts it at about 100 px.
        assertEquals(barHeight(row.getChildAt(1).findViewById(R.id.v)), barHeight(pr.v) * 40f / 18, 2f);

        pr.spnSubject.setSelection(1);
        Host.settle();
        // Science: 48% red, 60% orange.
        assertEquals("1", pr.mBarColor);
        assertEquals("2", pr.BarArray.get(0).get(ProgressReport.Key_BarColor));

        pr.spnSubject.setSelection(2);
        Host.settle();
        // A subject with no exam shows the no-exam text and hides the whole chart layout.
        assertEquals(View.VISIBLE, pr.txtNoExam.getVisibility());
        assertEquals(View.GONE, pr.layMainLayout.getVisibility());
    }

    @Test
    public void chartScaleFollowsTheSubjectAndAnAbsentFirstMarkShowsNoChart() {
        login(true, "student2", "pass2");
        ProgressReport pr = open(ProgressReport.class);
        // TotalSlab changes with the subject: 50 for student2's first subject and 25 for the
        // second.
        assertEquals(50, pr.TotalSlab);
        pr.spnSubject.setSelection(1);
        Host.settle();
        assertEquals(25, pr.TotalSlab);
        pr.spnSubject.setSelection(2);
        Host.settle();
        assertEquals(View.VISIBLE, pr.txtNoExam.getVisibility());
    }

    @Test
    public void markSheetTotalsEachRowAndEachTest() {
        loginStudent();
        MarkSheet ms = open(MarkSheet.class);
        View row = ms.listView.getAdapter().getView(0, null, ms.listView);
        assertEquals("Mathematics", text(row, R.id.txtSubject));
        // The row total adds up Mathematics across its tests, 117 out of 160.
        assertEquals("117/160", text(row, R.id.txtTotal));
        assertEquals("69.33%", ms.txtFirstPer.getText().toString());
        assertEquals("71.46%", ms.txtTotalPer.getText().toString());
        login(true, "student2", "pass2");
        // student2's final percentage reads plain "0%".
        assertEquals("0%", open(MarkSheet.class).txtFinalPer.getText().toString());
    }

    @Test
    public void timeTableGivesEqualCellsOneColour() {
        loginStudent();
        TimeTable tt = open(TimeTable.class);
        ListAdapter a = tt.listView.getAdapter();
        View first = a.getView(0, null, tt.listView), second = a.getView(1, null, tt.listView);
        // Cells for the same subject share one card colour, also across rows, and a different
        // subject's cell gets another colour.
        int maths = card(first, R.id.c1);
        assertEquals("Mathematics", text(first, R.id.txt4));
        assertEquals(maths, card(first, R.id.c4));
        assertEquals(maths, card(second, R.id.c3));
        assertNotEquals(maths, card(first, R.id.c2));
    }

    static int card(View row, int id) {
        return ((CardView) row.findViewById(id)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void attendanceShowsTheMonthAndMovesToTheNext() {
        loginStudent();
        Student_Attendence sa = open(Student_Attendence.class);
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, which gives one blank cell per weekday before the 1st. For
        // example, a month starting on Wednesday (4) gets 3 blanks, and with 31 days it has 34
        // cells, putting the 15th at index 17.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - 1;
        ArrayList<HashMap<String, String>> cells = sa.dataArray;
        assertEquals(blanks + day.getActualMaximum(Calendar.DAY_OF_MONTH), cells.size());
        for (int i = 0; i < blanks; i++) assertEquals("0", cells.get(i).get("DayType"));
        assertEquals("15", cells.get(blanks + 14).get("Day"));
        assertEquals("-1", cells.get(blanks + 14).get("DayType"));
        HashMap<String, String> now = cells.get(blanks + today - 1);
        // Rows have seven cells starting on Sunday, so today is a Sunday when its index falls in
        // column 0. The expected type and attendance then depend on whether today is a Sunday, the
        // 15th or another day.
        boolean sunday = (blanks + today - 1) % 7 == 0;
        assertEquals(sunday ? "-2" : today == 15 ? "-1" : "1", now.get("DayType"));
        assertEquals(sunday || today == 15 ? "" : "1", now.get("Attandance"));
        View cell = sa.gridCalendar.getAdapter().getView(blanks + 14, null, sa.gridCalendar);
        assertEquals(GetResources.getColor(app, R.color.clr_Gray), ((TextView) cell.findViewById(R.id.txtDay)).getCurrentTextColor());

        sa.findViewById(R.id.txtNext).performClick();
        Host.settle();
        // The test's own calendar moves a month too, so the expected title and blank count follow
        // the real date the test runs on.
        day.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime()), sa.txtMonth.getText().toString());
        blanks = day.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + day.getActualMaximum(Calendar.DAY_OF_MONTH), sa.dataArray.size());
        for (int i = blanks; i < sa.dataArray.size(); i++) {
            // In the next month, every Sunday column holds "-2" and every other day holds "3".
            assertEquals(i % 7 == 0 ? "-2" : "3", sa.dataArray.get(i).get("DayType"));
        }
    }

    @Test
    public void feesTellPaidFromUnpaid() {
        loginStudent();
        Fees_Activity fa = open(Fees_Activity.class);
        ListAdapter a = fa.listView.getAdapter();
        assertEquals(3, a.getCount());
        // Row 1 is the paid bus fee, with its amount in green; row 2 is unpaid, with its status in
        // red.
        View paid = a.getView(1, null, fa.listView), unpaid = a.getView(2, null, fa.listView);
        assertEquals("Bus fee", text(paid, R.id.txtFeeName));
        assertEquals("Paid", text(paid, R.id.txtStatus));
        assertEquals(GetResources.getColor(app, R.color.clr_Paid_Green), ((TextView) paid.findViewById(R.id.txtAmount)).getCurrentTextColor());
        assertEquals("Unpaid", text(unpaid, R.id.txtStatus));
        assertEquals(GetResources.getColor(app, R.color.clr_UnPaid_Red), ((TextView) unpaid.findViewById(R.id.txtStatus)).getCurrentTextColor());
        assertEquals(View.GONE, fa.txtNoData.getVisibility());
    }
}
