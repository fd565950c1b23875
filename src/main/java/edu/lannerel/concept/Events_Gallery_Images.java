/*
 * Shows one event's header (date, title, banner image and colour theme, all taken from the
 * launching intent's extras) above a grid of that event's gallery images. onCreate reads the
 * extras and starts EventsAsync, which fetches the image list from the service on a background
 * thread into the static EventsArray and the raw Result string, then binds the grid in
 * onPostExecute. Scrolling drives myScrool, which moves, fades and scales the header views against
 * the scroll offset. A tapped cell opens Events_Gallery_Image_Zoom with Result and the tapped
 * position. onStop cancels an unfinished load and onStart restarts a cancelled one.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyGridview;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Events_Gallery_Images extends AppCompatActivity implements ObservableScrollViewCallbacks {

    /**
     * Filled from the intent extras in onCreate; EventId is the only one sent to the service, and
     * each stays empty when no extras arrive.
     */
    String EventId="",theDay="",theYear="",theMonth="";
    String DisplayText="",ImagePath="";
    /**
     * Raw JSON text returned by the service; written on the background thread and passed unparsed
     * to the zoom screen on a grid tap.
     */
    String Result="";

    TextView txtTitle;
    TextView txtDay,txtMonth,txtYear;

    EventsAsync eventsAsync;

    /**
     * Rebuilt at the start of each load, with one map per image under Key_GalleryImage and
     * Key_ImageId; being static and public, it outlives this instance and is reachable from other
     * classes.
     */
    public static ArrayList<HashMap<String, String>> EventsArray;

    Events_Gallery_Images_Adapter events_gallery_images_adapter;

    /**
     * Map keys used both here and by Events_Gallery_Images_Adapter to read each image's entry.
     */
    public static final String Key_GalleryImage = "GalleryImage";
    public static final String Key_ImageId = "ImageId";

    MyGridview GridGallery;

    /**
     * Pixel sizes from dimension resources; their difference is the scroll distance over which the
     * header collapses.
     */
    private int mActionBarSize;
    private int mFlexibleSpaceImageHeight;

    private View mImageView;
    private View mOverlayView;
    private TextView mTitleView;
    View layColor;
    View layActionColor;
    private ObservableScrollView mScrollView;

    ImageView img;

    /**
     * Upper bound on the extra title scale, so the title is drawn at most 1.3 times its size when
     * the header is fully open.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;

    boolean isScroll=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events__gallery__images);

        SetStatusBar.set(Events_Gallery_Images.this,R.color.colorPrimaryDark);

        TempData.Activity_Array.add(Events_Gallery_Images.this);
        txtTitle=(TextView)findViewById(R.id.txtTitle);

        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mActionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbaar_size);

        mImageView = findViewById(R.id.img);
        mOverlayView = findViewById(R.id.overlay);
        layActionColor = (View) findViewById(R.id.layActionColor);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mTitleView = (TextView) findViewById(R.id.title);
        txtDay=(TextView)findViewById(R.id.txtDay);
        txtMonth=(TextView)findViewById(R.id.txtMonth);
        txtYear=(TextView)findViewById(R.id.txtYear);
        layColor=(View)findViewById(R.id.layColor);

        // Runs after layout and scrolls by flexible height minus action bar height, the offset at
        // which myScrool gives the overlay full opacity and the title scale 1, so the screen opens
        // with the header collapsed.
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, mFlexibleSpaceImageHeight - mActionBarSize);
            }
        });


        GridGallery=(MyGridview)findViewById(R.id.GridGallery);
        img=(ImageView)findViewById(R.id.img);

        txtTitle.setText("Event Gallery");

        // Without extras the header keeps its layout defaults and the load runs with an empty
        // EventId.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            EventId = extras.getString("EID");
            theDay = extras.getString("D");
            theMonth = extras.getString("M");
            theYear = extras.getString("Y");
            DisplayText = extras.getString("T");
            ImagePath = extras.getString("I");
            String colorCode = extras.getString("C");

            txtDay.setText(theDay);
            txtYear.setText(theYear);
            txtMonth.setText(theMonth);
            mTitleView.setText(DisplayText);

            // The extra holds a path relative to the host; after the prefix, spaces are escaped so
            // a path like /img/a b.jpg becomes /img/a%20b.jpg.
            ImagePath  = "http://apps.school.example" + ImagePath;
            ImagePath = ImagePath.replaceAll(" ","%20");
            Picasso.get().load(ImagePath).into(img);

            // Codes 1 to 4 pick matching strip, overlay and action bar colours; any other code
            // leaves the layout's own colours.
            if (colorCode.equals("1")) {
                layColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_1));
                mOverlayView.setBackgroundColor(getResources().getColor(R.color.clr_Events_1_BG));
                layActionColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_1_BG));
            }else if(colorCode.equals("2")){
                layColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_2));
                mOverlayView.setBackgroundColor(getResources().getColor(R.color.clr_Events_2_BG));
                layActionColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_2_BG));
            }else if(colorCode.equals("3")){
                layColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_3));
                mOverlayView.setBackgroundColor(getResources().getColor(R.color.clr_Events_3_BG));
                layActionColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_3_BG));
            }else if(colorCode.equals("4")){
                layColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_4));
                mOverlayView.setBackgroundColor(getResources().getColor(R.color.clr_Events_4_BG));
                layActionColor.setBackgroundColor(getResources().getColor(R.color.clr_Events_4_BG));
            }
        }

        eventsAsync = new EventsAsync();
        eventsAsync.execute();

        GridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The zoom screen gets the whole response text in R and the tapped index as a
                // string in CI, so it can parse the list itself and start at that image; T is
                // fixed at 1 here.
                Intent intent = new Intent(Events_Gallery_Images.this, Events_Gallery_Image_Zoom.class);
                // sending data to new activity

                Bundle b=new Bundle();
                b.putString("T","1");
                b.putString("R", Result);
                b.putString("CI", position + "");
                b.putString("ET", DisplayText);

                intent.putExtras(b);

                startActivity(intent);
            }
        });

        // myScrool reads mTitleView.getHeight(), which is 0 before layout, so the header is placed
        // once after the title is measured; the listener removes itself so this runs on the first
        // layout only.
        mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                myScrool(0);
                ViewTreeObserver vto2 = mTitleView.getViewTreeObserver();
                vto2.removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(),this );
        // A load cancelled in onStop starts again when the screen comes back.
        if(eventsAsync.isCancelled()) {
            // An AsyncTask instance can execute only once, so restarting needs a fresh one.
            eventsAsync = new EventsAsync();
            eventsAsync.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when DrawerAction.isBack() returns true.
        if(DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) interrupts a load still running; onStart starts it again.
        if(eventsAsync.getStatus() != AsyncTask.Status.FINISHED)
            eventsAsync.cancel(true);
    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // Forwards only the offset; firstScroll and dragging are not used.
        myScrool(scrollY);
    }
    /**
     * Places every header view for one scroll offset; ScrollUtils.getFloat clamps its first
     * argument between the other two, which keeps each movement, fade and scale within fixed
     * limits.
     */
    public void myScrool(int scrollY){

        // With, say, a 240 px header and a 56 px action bar, flexibleRange is 184; the other two
        // ranges use other action bar dimensions, one for the title stop test and one for the
        // action bar fade.
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        float flexibleRange2 = mFlexibleSpaceImageHeight - getResources().getDimensionPixelSize(R.dimen.actionbaar_size2);
        float flexibleRange3 = mFlexibleSpaceImageHeight - getResources().getDimensionPixelSize(R.dimen.actionbaar_sizeTemp);

        final int titleStopY = mFlexibleSpaceImageHeight - mTitleView.getHeight();

        // Negative value: how far the overlay may move up before its bottom meets the action bar.
        int maxOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, maxOverlayTransitionY, 0));
        // Image and date texts move at half the scroll speed within the same limit; -scrollY / 2
        // is integer division, so odd offsets round toward zero.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, maxOverlayTransitionY, 0));
        ViewHelper.setTranslationY(txtDay, ScrollUtils.getFloat(-scrollY / 2, maxOverlayTransitionY, 0));

        ViewHelper.setTranslationY(txtMonth, ScrollUtils.getFloat(-scrollY / 2, maxOverlayTransitionY, 0));
        ViewHelper.setTranslationY(txtYear, ScrollUtils.getFloat(-scrollY / 2, maxOverlayTransitionY, 0));

        // Overlay fades in linearly: with range 184, scrollY 92 gives alpha 0.5, and from 184 on
        // it stays 1.
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        ViewHelper.setAlpha(layActionColor, ScrollUtils.getFloat((float) scrollY / flexibleRange3, 0, 1));


        // At scrollY 0 the ratio is 1, clamped to 0.3, giving scale 1.3; with range 184 it stays
        // 1.3 until past 128.8 px and reaches 1 at 184.
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);

        float scale2 = 1 + ScrollUtils.getFloat((flexibleRange2 - scrollY) / flexibleRange2, 0, MAX_TEXT_SCALE_DELTA);

        // titleStopY is the same expression with scale 1, so the test below holds only while
        // scale2 exceeds 1, that is while scrollY is below flexibleRange2 (up to int truncation);
        // with a title height of 0 both are equal and the else branch runs.
        final int scaledTitleY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale2 );

        Log.e("scrollY", " " + scrollY);
        Log.e("StopSize", " " +titleStopY);
        Log.e("Y", " " +scaledTitleY);

        // Title follows the scroll until it reaches its stop position, then stays pinned
        if(titleStopY>scaledTitleY){
            ViewHelper.setPivotX(mTitleView, 0);
            ViewHelper.setPivotY(mTitleView, 0);
            ViewHelper.setScaleX(mTitleView, scale);
            ViewHelper.setScaleY(mTitleView, scale);

            // Keeps the scaled title's bottom at the bottom of the flexible space, then lifts it
            // by the scroll offset.
            final int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
            int titleTranslationY = maxTitleTranslationY - scrollY;
            Log.e("titleTranslationY True", " " + titleTranslationY);
            ViewHelper.setTranslationY(mTitleView, titleTranslationY);
            isScroll=true;


        }
        else
        {
            // The pinned branch still rescales the title but fixes its translation at 2 px.
            ViewHelper.setPivotX(mTitleView, 0);
            ViewHelper.setPivotY(mTitleView, 0);
            ViewHelper.setScaleX(mTitleView, scale);
            ViewHelper.setScaleY(mTitleView, scale);

            int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
            int titleTranslationY = maxTitleTranslationY - scrollY;
            Log.e("titleTranslationY Else", " " + titleTranslationY);
            ViewHelper.setTranslationY(mTitleView, 2);

        }


    }

    /**
     * Required by ObservableScrollViewCallbacks; touch events need no handling here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    private class EventsAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            // Relaxes StrictMode's thread policy for the thread that called execute, here the main
            // thread, on every SDK above Gingerbread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A new list per load, so a restarted load does not append to old entries; the adapter
            // built in onPostExecute receives this instance.
            EventsArray = new ArrayList<HashMap<String, String>>();

            List<Object> list = new ArrayList<Object>();
            // The event id is the only request parameter; the list's toString text is what the
            // service call receives.
            list.add(OB.SetData("EventId", EventId));
            Log.e("EventId EventsImages", "-" + EventId);

            String Function = "storeApp_GetEventGalleryImg";
            Result = GetDataFromSVC.GetData("ED", list.toString(), Function);
            Log.e("Result EventsImages", " " + Result);

            try {
                JSONObject jsonObject = new JSONObject(Result);
                // Without an ECOUNT array the list stays empty and the grid shows nothing; each
                // element must carry GalleryImage and ImageId strings.
                if (jsonObject.has("ECOUNT")) {
                    JSONArray array = jsonObject.getJSONArray("ECOUNT");
                    Log.e("Size EventsImages", " " + array.length());
                    for (int m = 0; m < array.length(); m++) {
                        JSONObject imageObject = array.getJSONObject(m);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(Key_GalleryImage, imageObject.getString("GalleryImage"));
                        map.put(Key_ImageId, imageObject.getString("ImageId"));

                        EventsArray.add(map);
                    }
                }

            } catch (Exception er) {
                // A parse failure is only logged; images read before the failing element stay in
                // the list.
                Log.e("Error", er.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread after the load; a new adapter is made each time, so a
            // restarted load rebinds the grid.
            events_gallery_images_adapter = new Events_Gallery_Images_Adapter(Events_Gallery_Images.this, EventsArray);
            events_gallery_images_adapter.notifyDataSetChanged();
            GridGallery.setAdapter(events_gallery_images_adapter);
            GridGallery.setExpanded(true);

        }
    }


}
