/*
 * Tests the event gallery screens. Event_Gallery lists three events, and a row either starts its
 * YouTube link or opens Events_Gallery_Images with EID, T, C and M extras. A grid image opens
 * Events_Gallery_Image_Zoom, which steps through that event's images. NATIVE graphics lets bitmaps
 * decode for real, and awaitImage polls the main looper until Picasso has put the expected picture
 * into the view.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import edu.lannerel.AppTestBase;
import standin.Host;

import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventGalleryTest extends AppTestBase {

    /**
     * Opens the list, checks its three rows, clicks the given one and returns the intent that
     * click started.
     */
    Intent tapEvent(int position) {
        Event_Gallery list = open(Event_Gallery.class);
        assertEquals(3, list.ListEvents.getAdapter().getCount());
        list.ListEvents.performItemClick(null, position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    Intent images(String event) {
        // A minimal intent for opening an event's images directly, with EID and C both set to the
        // event id.
        return new Intent(app, Events_Gallery_Images.class).putExtra("EID", event).putExtra("C", event);
    }

    @Test
    public void youTubeRowStartsTheLinkAndOtherRowsOpenTheirImages() {
        loginStudent();
        // Row 2 is the YouTube event, so it starts a view intent for the link instead of the
        // images screen.
        Intent video = tapEvent(2);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=sportsday01", video.getDataString());

        Intent images = tapEvent(0);
        assertEquals(Events_Gallery_Images.class.getName(), images.getComponent().getClassName());
        assertEquals("1", images.getStringExtra("EID"));
        assertEquals("Annual Day", images.getStringExtra("T"));
        assertEquals("1", images.getStringExtra("C"));
        Events_Gallery_Images gallery = open(Events_Gallery_Images.class, images);
        assertEquals("Annual Day", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        // The month shown is taken from the M extra of the tap intent.
        assertEquals(images.getStringExtra("M"), gallery.txtMonth.getText().toString());
        assertEquals(3, gallery.GridGallery.getAdapter().getCount());
    }

    @Test
    public void loadsCutShortByLeavingStartAgainOnReturn() {
        loginStudent();
        // Stopping right after start cuts the load short. Starting and resuming again must load
        // the list anew, giving three rows; the same holds for the image grid below.
        ActivityController<Event_Gallery> list = Robolectric.buildActivity(Event_Gallery.class).create().start().stop();
        Host.settle();
        list.start().resume();
        Host.settle();
        assertEquals(3, list.get().ListEvents.getAdapter().getCount());
        ActivityController<Events_Gallery_Images> grid = Robolectric.buildActivity(Events_Gallery_Images.class, images("1")).create().start().stop();
        Host.settle();
        grid.start().resume();
        Host.settle();
        assertEquals(3, grid.get().GridGallery.getAdapter().getCount());
    }

    @Test
    public void wideScreenGetsColumnsOfAboutHundredDp() {
        // The qualifiers are set before the screen opens. A screen 1200dp wide must give the
        // adapter an mSize of 100dp, within half a dp.
        RuntimeEnvironment.setQualifiers("w1200dp-h800dp");
        loginStudent();
        Events_Gallery_Images gallery = open(Events_Gallery_Images.class, images("1"));
        assertEquals(100f, ((Events_Gallery_Images_Adapter) gallery.GridGallery.getAdapter()).mSize, 0.5f);
    }

    @Test
    public void eventWithoutImagesShowsAnEmptyGrid() {
        loginStudent();
        // Event 3 has no images, yet the grid still gets an adapter, one with zero items.
        assertEquals(0, open(Events_Gallery_Images.class, images("3")).GridGallery.getAdapter().getCount());
    }

    @Test
    public void zoomShowsTheTappedImageAndMovesThroughTheReply() throws Exception {
        loginStudent();
        Events_Gallery_Images gallery = open(Events_Gallery_Images.class, tapEvent(0));
        // Taps position 1, the second image, so the zoom starts at "2 of 3".
        gallery.GridGallery.performItemClick(null, 1, 1);
        Events_Gallery_Image_Zoom zoom = open(Events_Gallery_Image_Zoom.class, shadowOf(gallery).getNextStartedActivity());
        TextView count = zoom.findViewById(R.id.txtCount);
        assertEquals("Annual Day", ((TextView) zoom.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("2 of 3", count.getText().toString());
        awaitImage(zoom.img, "2.jpg");

        zoom.findViewById(R.id.txtNext).performClick();
        assertEquals("3 of 3", count.getText().toString());
        awaitImage(zoom.img, "3.jpg");
        // Next on the last image stays at 3 of 3 instead of wrapping round.
        zoom.findViewById(R.id.txtNext).performClick();
        assertEquals("3 of 3", count.getText().toString());

        zoom.findViewById(R.id.txtPrevious).performClick();
        assertEquals("2 of 3", count.getText().toString());
        awaitImage(zoom.img, "2.jpg");
    }

    /** Waits for Picasso to put the stand-in's gallery file into the view; compares the centre pixel. */
    static void awaitImage(ImageView img, String file) throws Exception {
        int expected = centre(BitmapFactory.decodeStream(new FileInputStream("stubs/files/apps.school.example/Uploads/Gallery/" + file)));
        int shown = 0;
        // Up to 200 rounds of 25 ms, about 5 s. Each round idles the main looper so Picasso's
        // result can be delivered, and only the centre pixel is compared rather than whole
        // bitmaps.
        for (int i = 0; i < 200 && shown != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Stays 0 while the view holds no BitmapDrawable.
            shown = img.getDrawable() instanceof BitmapDrawable ? centre(((BitmapDrawable) img.getDrawable()).getBitmap()) : 0;
            Thread.sleep(25);
        }
        assertEquals(expected, shown);
    }

    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
