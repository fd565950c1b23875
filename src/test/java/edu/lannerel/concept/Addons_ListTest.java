/*
 * Tests the add-ons list for students and teachers. The static helpers, also used by AddAdonsTest,
 * read the list and its rows and switch the subject spinner, settling Host so the new subject's
 * rows load. addOnsOf fetches a subject's stored add-ons straight from the service through
 * GetDataFromSVC, as TeacherId 1.
 */
package edu.lannerel.concept;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.ImageZoom_Dialog;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.TouchImageView;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Addons_ListTest extends AppTestBase {
    static ListView list(Addons_List lms) {
        return lms.findViewById(R.id.listView);
    }

    static View row(Addons_List lms, int i) {
        // Builds row i fresh from the adapter with no recycled view, so each call reflects the
        // adapter's current data.
        return list(lms).getAdapter().getView(i, null, list(lms));
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    static void subject(Addons_List lms, int position) {
        ((Spinner) lms.findViewById(R.id.spnSubject)).setSelection(position);
        Host.settle();
    }

    static String addOnsOf(String subjectId) {
        // The request is a bracketed pair of OB.SetData values, and the reply is returned as raw
        // text for comparison.
        return GetDataFromSVC.GetData("ED", "[" + OB.SetData("TeacherId", "1") + "," + OB.SetData("SubjectId", subjectId) + "]", "storeA_GetAddOn");
    }

    @Test
    public void studentBrowsesSubjectsWithoutEditOrDelete() {
        loginStudent();
        Addons_List lms = open(Addons_List.class);
        // The student sees the first subject's two rows: an image add-on, then a downloadable one.
        assertEquals(2, list(lms).getAdapter().getCount());
        View image = row(lms, 0);
        assertEquals("Graph of a straight line", title(image));
        assertEquals(View.GONE, image.findViewById(R.id.imgEdit).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.imgDelete).getVisibility());
        // Tapping the image opens ImageZoom_Dialog holding a TouchImageView. It is dismissed so
        // that the next latest dialog is the download one.
        image.findViewById(R.id.img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageZoom_Dialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img_fullscreen) instanceof TouchImageView);
        ShadowDialog.getLatestDialog().dismiss();
        row(lms, 1).findViewById(R.id.layDownload).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Downloading_Dialog);
        Host.settle();

        // Subject 1 has a YouTube row whose link opens as a view intent. Subject 2 has no add-ons,
        // so the list is empty and the info text shows.
        subject(lms, 1);
        row(lms, 0).findViewById(R.id.txtYoutube).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=watercycle1"), shadowOf(lms).getNextStartedActivity().getData());
        subject(lms, 2);
        assertEquals(0, list(lms).getAdapter().getCount());
        assertEquals(View.VISIBLE, lms.findViewById(R.id.txtAddonsInfo).getVisibility());
    }

    @Test
    public void rowsInflateInTheirOwnScreen() {
        loginStudent();
        Addons_List first = open(Addons_List.class);
        open(Addons_List.class);
        // Opening a second list must not move where the first screen's rows inflate; their context
        // stays the first activity.
        assertSame(first, row(first, 0).getContext());
    }

    @Test
    public void teacherDeletesAfterConfirming() {
        loginTeacher();
        MySession.setTeacherStandardID(app, "2", "Std 9");
        Addons_List lms = open(Addons_List.class);
        subject(lms, 1);
        View video = row(lms, 0);
        assertEquals("Plant cells video", title(video));
        video.findViewById(R.id.imgDelete).performClick();
        // Confirming the alert deletes the add-on on the server too, so the stored add-ons of
        // subject 202 no longer name the video.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(lms).getAdapter().getCount());
        assertEquals(View.VISIBLE, lms.findViewById(R.id.txtAddonsInfo).getVisibility());
        assertFalse(addOnsOf("202").contains("Plant cells video"));
    }
}
