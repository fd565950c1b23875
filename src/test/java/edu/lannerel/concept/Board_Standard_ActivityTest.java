/*
 * Checks the teacher's standard picker. The Standard tile on Home opens Board_Standard_Activity,
 * whose expandable list nests a second expandable list of mediums under each board. Tapping a
 * standard stores its id and shows its name on Home.
 */
package edu.lannerel.concept;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Board_Standard_ActivityTest extends AppTestBase {
    static String text(View v) {
        return ((TextView) v.findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void teacherPicksStandardUnderBoardAndMedium() {
        loginTeacher();
        Home home = open(Home.class);
        home.findViewById(R.id.txtStandard).performClick();
        Board_Standard_Activity board = open(Board_Standard_Activity.class, shadowOf(home).getNextStartedActivity());
        ExpandableListView list = board.findViewById(R.id.expandableListView);
        ExpandableListAdapter boards = list.getExpandableListAdapter();
        assertEquals(2, boards.getGroupCount());
        assertEquals("Central Board", text(boards.getGroupView(1, false, null, list)));
        // A board group's child is itself an ExpandableListView whose groups are mediums and whose
        // children are standards.
        ExpandableListView mediums = (ExpandableListView) boards.getChildView(1, 0, true, null, list);
        ExpandableListAdapter sub = mediums.getExpandableListAdapter();
        assertEquals("Gujarati", text(sub.getGroupView(0, true, null, mediums)));
        View std = sub.getChildView(0, 0, true, null, mediums);
        assertEquals("Std 9", text(std));

        // Picking Std 9 finishes the picker and stores StandardId 2, and a freshly opened Home
        // shows that name on the tile.
        std.performClick();
        assertTrue(board.isFinishing());
        assertEquals("2", MySession.getLoginData(app, "StandardId"));
        TextView tile = open(Home.class).findViewById(R.id.txtStandard);
        assertEquals("Standard: Std 9", tile.getText().toString());
    }
}
