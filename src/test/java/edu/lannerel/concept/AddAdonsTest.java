/*
 * Tests editing an add-on as a teacher. editFirstGanitAddOn logs in, picks standard 2 and opens
 * Addons_List, then taps the first row's edit icon; this finishes the list and starts AddAdons
 * with that row loaded. save() sets the title, clicks Save and settles Host. Each test then checks
 * the shown list, the add-ons the server holds (through Addons_ListTest.addOnsOf) or the uploaded
 * file.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;
import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddAdonsTest extends AppTestBase {
    AddAdons editFirstGanitAddOn() {
        loginTeacher();
        MySession.setTeacherStandardID(app, "2", "Std 9");
        Addons_List lms = open(Addons_List.class);
        // Row 0 of the first subject is the Sankhya chart add-on under Ganit.
        Addons_ListTest.row(lms, 0).findViewById(R.id.imgEdit).performClick();
        assertTrue(lms.isFinishing());
        return open(AddAdons.class, shadowOf(lms).getNextStartedActivity());
    }

    /**
     * Returns the text of the first attachment row, such as "Image Attachment 1", whose wording
     * follows the kind of file attached.
     */
    static String attachment(AddAdons edit) {
        ListView files = edit.findViewById(R.id.listView);
        return ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.txt)).getText().toString();
    }

    static void save(AddAdons edit, String title) {
        ((EditText) edit.findViewById(R.id.edtTitle)).setText(title);
        edit.findViewById(R.id.btnSave).performClick();
        Host.settle();
    }

    @Test
    public void editIsSavedAndShownInTheList() {
        AddAdons edit = editFirstGanitAddOn();
        assertEquals("Sankhya chart", ((EditText) edit.findViewById(R.id.edtTitle)).getText().toString());
        assertEquals("Ganit", ((Spinner) edit.findViewById(R.id.spnSubject)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.edtLink)).setText("https://www.youtube.com/watch?v=numbers1");
        save(edit, "Number chart");
        assertTrue(edit.isFinishing());
        // Saving starts Addons_List again; opening it from that intent shows the edited row first.
        Addons_List lms = open(Addons_List.class, shadowOf(edit).getNextStartedActivity());
        android.view.View row = Addons_ListTest.row(lms, 0);
        assertEquals("Number chart", Addons_ListTest.title(row));
        assertEquals("https://www.youtube.com/watch?v=numbers1", ((TextView) row.findViewById(R.id.txtYoutube)).getText().toString());
    }

    @Test
    public void emptyTitleIsRefusedAndNothingSent() {
        AddAdons edit = editFirstGanitAddOn();
        // The server's copy of subject 201's add-ons, taken before saving so that any change would
        // show.
        String before = Addons_ListTest.addOnsOf("201");
        // A title made only of spaces counts as empty: the toast shows, the screen stays open and
        // nothing reaches the server.
        save(edit, "  ");
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(before, Addons_ListTest.addOnsOf("201"));
    }

    @Test
    public void pickedAttachmentIsUploadedAndSaved() throws Exception {
        AddAdons edit = editFirstGanitAddOn();
        assertEquals("Image Attachment 1", attachment(edit));
        // A .pdf file with known bytes, so the upload can later be compared byte for byte.
        byte[] bytes = "%PDF-1.4 number chart".getBytes(StandardCharsets.US_ASCII);
        File picked = File.createTempFile("chart", ".pdf");
        Files.write(picked.toPath(), bytes);
        edit.findViewById(R.id.txtAttach).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        shadowOf(edit).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.settle();
        assertEquals("File Attachment 1", attachment(edit));
        // Saves with the title unchanged, so only the attachment differs from before.
        save(edit, ((EditText) edit.findViewById(R.id.edtTitle)).getText().toString());

        // The stored path must look like /Uploads/AddOns/<digits>.pdf. It is then fetched from the
        // downloads host to prove the uploaded bytes arrived unchanged.
        String path = new JSONObject(Addons_ListTest.addOnsOf("201")).getJSONArray("ECOUNT").getJSONObject(0).getString("Attachment");
        assertTrue(path, path.matches("/Uploads/AddOns/\\d+\\.pdf"));
        try (InputStream in = new URL("http://downloads.example" + path).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
