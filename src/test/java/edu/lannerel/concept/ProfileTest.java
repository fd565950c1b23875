/*
 * Checks the profile and contact screens reached from Home's drawer. A teacher's picked photo is
 * uploaded, its new path is saved in the session, and it is drawn on the screen and in the drawer.
 * A student's failed upload shows a message and keeps the old path. Native graphics mode makes
 * bitmaps hold real pixels, so shown colours can be read back.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import edu.lannerel.AppTestBase;
import edu.lannerel.utils.MySession;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    /** Answers the screen's image pick with a solid red JPEG, as a gallery app would. */
    private void pickRedPhoto(Activity screen) throws Exception {
        screen.findViewById(R.id.btnChangePhoto).performClick();
        // The tap must start an ACTION_GET_CONTENT pick for a result; that intent is answered
        // below as if a file had been chosen.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "red.jpg");
        Bitmap red = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 80×80 bitmap filled with red is saved as a quality-100 JPEG, and its file Uri
            // comes back with RESULT_OK.
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Host.settle();
    }

    /** The centre colour Picasso puts into the view once its download has arrived. */
    private int shownColour(ImageView view) throws Exception {
        // The loop runs at most 50 rounds until the drawable's string names a PicassoDrawable.
        // Each round moves the main looper 100 ms ahead and sleeps 50 ms of real time so
        // background loading can progress, about 2.5 s of real waiting at worst.
        for (int i = 0; i < 50 && !String.valueOf(view.getDrawable()).contains("PicassoDrawable"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Taps a drawer row on Home and opens the screen it starts, which must be the given one. */
    private <T extends Activity> T fromDrawer(int row, Class<T> screen) {
        Home home = open(Home.class);
        home.findViewById(row).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    @Test
    public void teacherPhotoIsUploadedSavedAndShownInTheDrawer() throws Exception {
        loginTeacher();
        EditProfile_Teacher screen = fromDrawer(R.id.layProfile, EditProfile_Teacher.class);
        assertEquals("Meera Joshi", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        assertEquals("School: Green Valley School", ((TextView) screen.findViewById(R.id.txtDetails)).getText().toString());

        pickRedPhoto(screen);
        String path = MySession.getLoginTeacherData(app, "ImagePath");
        // The path is the failure message, so a mismatch shows it; the new name must be digits
        // under Uploads/Profile.
        assertTrue(path, path.matches("Uploads/Profile/\\d+\\.jpg"));
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.imgProfile, R.id.imgMUserName}) {
            int c = shownColour((ImageView) screen.findViewById(id));
            // JPEG is lossy, so red is checked by ranges: red above 200, green and blue below 60.
            // The hex colour is shown if the check fails.
            assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
        }
    }

    @Test
    public void failedUploadGivesMessageAndKeepsThePhoto() throws Exception {
        loginStudent();
        EditProfile screen = open(EditProfile.class);
        assertEquals("School: Green Valley School\nStandard: Std 8\nClass: A\nRoll no: 12",
                ((TextView) screen.findViewById(R.id.txtDetails)).getText().toString());

        String port = System.getProperty("https.proxyPort");
        // A free port is bound and released at once, so nothing listens on the port that
        // https.proxyPort now names.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
        try {
            pickRedPhoto(screen);
        } finally {
            // The old value is restored in finally, even if the pick throws.
            System.setProperty("https.proxyPort", port);
        }
        assertEquals("Photo not saved, please try again", ShadowToast.getTextOfLatestToast());
        // The student's earlier image path stays in the session.
        assertEquals("Uploads/Students/1.jpg", MySession.getLoginData(app, "ImagePath"));
    }

    @Test
    public void contactUsShowsTheSchoolFromTheStoredTheme() {
        loginStudent();
        ContactUs screen = fromDrawer(R.id.layContact_Us, ContactUs.class);
        int[] ids = {R.id.txtSchoolName, R.id.txtAddress, R.id.txtPhone, R.id.txtEmail};
        String[] seeded = {"Green Valley School", "12 Station Road, Example City", "+1 555 0100", "office@school.example"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(seeded[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
    }
}
