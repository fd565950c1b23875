/*
 * Tests downloading attachments through Student_Homework. A file is fetched into the temp folder
 * from URLString.getRootPath, ends up in the public Downloads folder and is opened with a view
 * intent. onHost reads the expected bytes from the files Host serves, and saved names the copy in
 * Downloads. The cases are a normal download, a leftover partial file, an unreachable host, an
 * error reply and a reply without a length.
 */
package edu.lannerel.concept;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.URLString;
import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class Downloading_DialogTest extends AppTestBase {
    static byte[] onHost(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/files/downloads.example/Uploads/HomeWork", name));
    }

    static File saved(String name) {
        return new File(URLString.getDownloadVisiblePath(), name);
    }

    Student_Homework homework() {
        loginStudent();
        return open(Student_Homework.class);
    }

    @Test
    public void rowAttachmentIsDownloadedCopiedAndOpened() throws Exception {
        Student_Homework hw = homework();
        ListView rows = hw.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtAttachment1).performClick();
        Host.settle();
        assertArrayEquals(onHost("worksheet.pdf"), Files.readAllBytes(saved("worksheet.pdf").toPath()));
        // Once the copy is made, no part of the file is left in the temp folder.
        assertFalse(new File(URLString.getRootPath(hw), "worksheet.pdf").exists());
        Intent view = shadowOf(hw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(saved("worksheet.pdf")), view.getData());

        // Asking again for a file that is already saved shows the dialog with Open visible and no
        // progress bar.
        hw.callDownload("/Uploads/HomeWork/worksheet.pdf");
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.crdOpen).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.layProgress).getVisibility());
    }

    @Test
    public void leftoverPartIsResumed() throws Exception {
        Student_Homework hw = homework();
        byte[] whole = onHost("answers.pdf");
        File part = new File(URLString.getRootPath(hw), "answers.pdf");
        part.getParentFile().mkdirs();
        // Leaves the first 300 bytes in the temp folder as an unfinished download. The saved
        // result must equal the whole file, not the part with a full copy added.
        Files.write(part.toPath(), Arrays.copyOf(whole, 300));
        hw.callDownload("/Uploads/HomeWork/answers.pdf");
        Host.settle();
        assertArrayEquals(whole, Files.readAllBytes(saved("answers.pdf").toPath()));
    }

    @Test
    public void unreachableHostGivesOops() throws Exception {
        Student_Homework hw = homework();
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, which closes again when the try ends, so proxy
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        try {
            hw.callDownload("/Uploads/HomeWork/notes.txt");
            Host.settle();
        } finally {
            // Restored in finally, so the proxy port is put back even if the download throws.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("!Oops something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("notes.txt").exists());
        assertNull(shadowOf(hw).getNextStartedActivity());
    }

    @Test
    public void errorPageIsRefusedAndFileWithoutLengthIsKept() throws Exception {
        Student_Homework hw = homework();
        // missing.pdf gets an error reply, so nothing is saved and nothing is opened.
        hw.callDownload("/Uploads/HomeWork/missing.pdf");
        Host.settle();
        assertEquals("!Oops something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("missing.pdf").exists());
        assertNull(shadowOf(hw).getNextStartedActivity());

        // The standin.chunked property makes the reply come without a length, yet the file must
        // still be saved whole.
        System.setProperty("standin.chunked", "true");
        try {
            // A full URL is passed here instead of a path under /Uploads.
            hw.callDownload("http://files.studyportal.example/ExamDB/101.db");
            Host.settle();
        } finally {
            System.clearProperty("standin.chunked");
        }
        assertArrayEquals(Files.readAllBytes(Paths.get("target/standin-files/files.studyportal.example/ExamDB/101.db")),
                Files.readAllBytes(saved("101.db").toPath()));
    }
}
