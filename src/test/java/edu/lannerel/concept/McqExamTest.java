/*
 * Runs the multiple-choice exam flow. A student logs in, picks a subject in Home's dialog,
 * downloads that subject's exam database, sits the exam and reads the stored marks back. updateMcq
 * chains home and pickMathematics and is the starting point for most tests. Other tests cover
 * failed downloads, overlapping subject checks, the result list, ShowResult's back handling, a
 * failed database copy, and whether queries leave file handles open.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.URLString;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class McqExamTest extends AppTestBase {

    Home home() {
        loginStudent();
        open(Download_DB.class);
        return open(Home.class);
    }

    /** Opens the subject dialog from a tile of Home and picks Mathematics. */
    static void pickMathematics(Home home, int tile) {
        home.findViewById(tile).performClick();
        Host.settle();
        Spinner subjects = ShadowDialog.getLatestDialog().findViewById(R.id.spnSubject);
        subjects.getOnItemSelectedListener().onItemSelected(subjects, null, 1, 1);
        Host.settle();
    }

    Home updateMcq() {
        Home home = home();
        pickMathematics(home, R.id.layUpdate_MCQ);
        // Tapping download makes Home start Download_Exam with the file address in DBPATH. Opening
        // that intent runs the download, after which the screen must have finished and shown the
        // success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.layDownload).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.getStringExtra("DBPATH").startsWith("https://files.studyportal.example/"));
        Download_Exam download = open(Download_Exam.class, next);
        assertTrue(download.isFinishing());
        assertEquals("MCQ Data Update Successfully", ShadowToast.getTextOfLatestToast());
        return home;
    }

    @Test
    public void updateMcqStoresTheSubjectDatabase() {
        updateMcq();
        // Only the picked subject, id 101, gets a non-empty database file; 102 is never fetched.
        assertTrue(new File(URLString.getSubjectExamDBPath(app, "101")).length() > 0);
        assertFalse(new File(URLString.getSubjectExamDBPath(app, "102")).exists());
    }

    void downloadExamFails(String path, String sid) {
        open(Download_Exam.class, new Intent(app, Download_Exam.class)
                .putExtra("DBPATH", "https://files.studyportal.example/" + path).putExtra("SID", sid));
        assertEquals("!Oops Something Went Wrong Please Try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedMcqUpdateIsReportedAndKeepsTheDatabase() {
        updateMcq();
        File db = new File(URLString.getSubjectExamDBPath(app, "101"));
        long size = db.length();
        // The active network is saved so it can be put back; setting it to null makes the download
        // run as if offline.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        downloadExamFails("ExamDB/101.db", "101");
        shadowOf(cm).setActiveNetworkInfo(net);
        // The failed re-download must leave the earlier database at its old length.
        assertEquals(size, db.length());
        // A path that fails to download must show the same toast and create no file for subject
        // 102.
        downloadExamFails("ExamDB/missing.db", "102");
        assertFalse(new File(URLString.getSubjectExamDBPath(app, "102")).exists());
    }

    /** Picks two subjects before the check for the first has started. */
    static void pickTwo(Spinner subjects, int first, int second) {
        // SERIAL_EXECUTOR runs one task at a time. Parking this task on the latch therefore holds
        // back every task queued after it, so both selections queue their checks before the first
        // check starts.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        subjects.getOnItemSelectedListener().onItemSelected(subjects, null, first, first);
        subjects.getOnItemSelectedListener().onItemSelected(subjects, null, second, second);
        hold.countDown();
        Host.settle();
    }

    @Test
    public void eachSubjectCheckKeepsItsOwnSubject() {
        home().findViewById(R.id.layUpdate_MCQ).performClick();
        Host.settle();
        Exam_Subject_Dialog dialog = (Exam_Subject_Dialog) ShadowDialog.getLatestDialog();
        Spinner subjects = dialog.findViewById(R.id.spnSubject);
        pickTwo(subjects, 1, 2);
        // After two overlapping checks, each subject id must still map to its own exam path.
        assertEquals("ExamDB/101.db", dialog.getExamDB("101"));
        assertEquals("ExamDB/102.db", dialog.getExamDB("102"));
        // In the reverse order, subject 3 then 1, the last check must still show a size label and
        // no missing-database toast.
        pickTwo(subjects, 3, 1);
        assertFalse(ShadowToast.showedToast("No Database found please try again"));
        assertTrue(((TextView) dialog.findViewById(R.id.txtSize)).getText().toString().startsWith("Database Size: "));
    }

    @Test
    public void examStoresCountedMarksAndEveryAnswer() {
        Home home = updateMcq();
        // The Download_Exam intent from updateMcq is still queued, so it is taken first; otherwise
        // the next read would return it instead of the exam start.
        shadowOf(home).getNextStartedActivity();
        pickMathematics(home, R.id.txtMCQ);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals("101", start.getStringExtra("SID"));
        Exam_Question exam = open(Exam_Question.class, start);
        assertEquals(4, exam.Question_Array.size());
        RadioGroup answers = exam.findViewById(R.id.rgAnswer);
        for (int q = 0; q < 4; q++) {
            String right = exam.Question_Array.get(q).get("AnsRight");
            for (int i = 0; i < answers.getChildCount(); i++) {
                RadioButton rb = (RadioButton) answers.getChildAt(i);
                // The button is chosen by comparing its text with the right answer. On even q the
                // test clicks the match, and on q 1 a non-match. On q 3 the guard matches nothing,
                // so the question stays blank. Traced through: q0 right, q1 wrong, q2 right, q3
                // empty, which gives 2 correct, 1 incorrect and 1 empty below.
                if (rb.getText().toString().equals(right) == (q % 2 == 0) && q != 3) {
                    rb.performClick();
                    break;
                }
            }
            exam.findViewById(R.id.btnNext).performClick();
        }
        Intent result = shadowOf(exam).getNextStartedActivity();
        assertEquals(ShowResult.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("IsSubmit", false));

        MyDatabaseHelper_Result db = new MyDatabaseHelper_Result(app);
        Cursor c = db.getExam();
        assertTrue(c.moveToFirst());
        assertEquals("Mathematics", c.getString(c.getColumnIndex("ExamName")));
        assertEquals("2", c.getString(c.getColumnIndex("CorrectMarks")));
        assertEquals("1", c.getString(c.getColumnIndex("IncorrectMarks")));
        String uid = c.getString(c.getColumnIndex("UID"));
        // The stored UID must equal the one kept in TempData.Result_Map; it is also the key that
        // getExamResult uses to fetch the answer rows.
        assertEquals(uid, TempData.Result_Map.get("UID"));
        c = db.getExamResult(uid);
        assertEquals(4, c.getCount());
        int right = 0, empty = 0;
        while (c.moveToNext()) {
            String chosen = c.getString(c.getColumnIndex("AnsSelected"));
            right += chosen.equals(c.getString(c.getColumnIndex("AnsRight"))) ? 1 : 0;
            empty += chosen.isEmpty() ? 1 : 0;
        }
        assertEquals(2, right);
        assertEquals(1, empty);
    }

    @Test
    public void resultListOpensOneExamAndBackFollowsIsSubmit() throws Exception {
        MyDatabaseHelper_Result db = new MyDatabaseHelper_Result(app);
        db.createDataBase();
        // Exam 7 gets one right and one wrong answer row, plus a row under exam 8 that must not
        // appear with it.
        db.addExam("7", "Science", "1", "102", "Science", "English", "", "1", "1", "3");
        db.addExamResult("7", "5", "Which part controls the cell?", "1", "", "Cytoplasm", "Nucleus", "", "", "", "", "", "Nucleus", "Nucleus");
        db.addExamResult("7", "6", "Which cells have a cell wall?", "2", "", "Animal cells", "Plant cells", "", "", "", "", "", "Plant cells", "Animal cells");
        db.addExamResult("8", "7", "Another exam's question", "1", "", "A", "B", "", "", "", "", "", "A", "A");
        db.close();
        Exam_Result_List list = open(Exam_Result_List.class);
        ListView rows = list.findViewById(R.id.listViewResult);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent show = shadowOf(list).getNextStartedActivity();
        // The lookup defaults to true, so a missing extra also fails this check.
        assertFalse(show.getBooleanExtra("IsSubmit", true));

        ShowResult result = open(ShowResult.class, show);
        assertEquals("Correct: 1   Incorrect: 1", ((TextView) result.findViewById(R.id.txtMarks)).getText().toString());
        ListView questions = result.findViewById(R.id.listView);
        assertEquals(2, questions.getAdapter().getCount());
        assertEquals("Right answer: Plant cells\nYour answer: Animal cells",
                ((HashMap<?, ?>) questions.getAdapter().getItem(1)).get("Answer"));
        // With IsSubmit false, back only finishes and starts nothing. With IsSubmit true, as after
        // a submitted exam, back opens Home.
        result.onBackPressed();
        assertTrue(result.isFinishing());
        assertEquals(null, shadowOf(result).getNextStartedActivity());

        ShowResult submitted = open(ShowResult.class, new Intent(app, ShowResult.class).putExtra("IsSubmit", true));
        submitted.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(submitted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void examCopyWithoutSourceFailsAndLeavesNoFile() {
        File f = new File(URLString.getSubjectExamDBPath(app, "101"));
        // The folder exists but has no source to copy from. The copy must throw an Error with this
        // message and leave no file at the target.
        f.getParentFile().mkdirs();
        MyDatabaseHelper_External db = new MyDatabaseHelper_External(app, f.getParent(), f.getName());
        Error e = assertThrows(Error.class, db::createDataBase);
        assertEquals("Error copying database", e.getMessage());
        assertFalse(f.exists());
    }

    /**
     * Counts this process's open descriptors whose links under /proc/self/fd resolve to the file;
     * this needs a Linux host.
     */
    static int openFiles(File f) throws Exception {
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            n += fd.getCanonicalPath().equals(f.getCanonicalPath()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void examQueriesShareOneConnection() throws Exception {
        updateMcq();
        File f = new File(URLString.getSubjectExamDBPath(app, "101"));
        int before = openFiles(f);
        MyDatabaseHelper_External db = new MyDatabaseHelper_External(app, f.getParent(), f.getName());
        // Both cursors are closed, then closeDB. The count must return to its value from before
        // the helper was built, so no query may keep its own connection open.
        db.getSubjectLast().close();
        db.getChapterLast().close();
        db.closeDB();
        assertEquals(before, openFiles(f));
    }
}
