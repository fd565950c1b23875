/*
 * Loads the signed-in user's event list from a remote service on a background task, turns each
 * JSON entry into a map of strings, and shows those maps in a list through Events_Gallery_Adapter.
 * The loader fills the static EventsArray, and both the adapter and the row click handler read
 * that list by position, so a row index points to the same entry in both. Tapping a row opens the
 * entry's YouTube link in an outside viewer when it has one. Otherwise it starts
 * Events_Gallery_Images with the event's id, date parts, text, image path and colour index. onStop
 * cancels a load that is still running and onStart restarts a cancelled one.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event_Gallery extends AppCompatActivity {
    TextView txtTitle;
    ListView ListEvents;
    Events_Gallery_Adapter events_gallery_adapter;
    EventsAsync eventsAsync;
    /**
     * Indexed by month number minus one, so a month part of "03" becomes months[2], "March".
     */
    String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December",};
    /**
     * Rebuilt from scratch by each run of doInBackground, and every value in each map is a string.
     */
    public static ArrayList<HashMap<String, String>> EventsArray;

    /**
     * Map keys written by EventsAsync and read by the click handler and Events_Gallery_Adapter;
     * Key_theMonth holds a month name and Key_Color holds a colour index from "1" to "4".
     */
    public static final String Key_EventId = "EventId";
    public static final String Key_DisplayText = "DisplayText";
    public static final String Key_EventDate = "EventDate";
    public static final String Key_EventTime = "EventTime";
    public static final String Key_ImagePath = "ImagePath";
    public static final String Key_PostDate = "PostDate";
    public static final String Key_TotalImg = "TotalImg";
    public static final String Key_YouTubeLink = "YouTubeLink";
    public static final String Key_Color = "Color";
    public static final String Key_theDay = "theDay";
    public static final String Key_theMonth = "theMonth";
    public static final String Key_theYear = "theYear";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event__gallery);
        SetStatusBar.set(Event_Gallery.this, R.color.colorPrimaryDark);

        // Adds this screen to the shared activity list kept in TempData.
        TempData.Activity_Array.add(Event_Gallery.this);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        ListEvents = (ListView) findViewById(R.id.ListEvents);
        txtTitle.setText("Event Gallery");

        // Started once per creation; onStart replaces it only after a cancel.
        eventsAsync = new EventsAsync();
        eventsAsync.execute();

        ListEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Prefixing "" turns a missing value into the text "null", and org.json's
                // getString also gives "null" for a JSON null, so both cases fall to the image
                // gallery branch.
                String youtubeLink = "" + EventsArray.get(position).get(Key_YouTubeLink);
                if (!youtubeLink.equals("")
                        && !youtubeLink.equals("null")) {

                    Intent intentURL = new Intent(Intent.ACTION_VIEW);
                    intentURL.setData(Uri.parse(youtubeLink));
                    startActivity(intentURL);
                } else {
                    Intent intentE = new Intent(Event_Gallery.this, Events_Gallery_Images.class);

                    Bundle bundle = new Bundle();
                    // Short extra keys read by Events_Gallery_Images; "M" carries the month name
                    // rather than its number, and "C" carries the colour index.
                    bundle.putString("EID", EventsArray.get(position).get(Key_EventId));

                    bundle.putString("D", EventsArray.get(position).get(Key_theDay));
                    bundle.putString("M", EventsArray.get(position).get(Key_theMonth));
                    bundle.putString("Y", EventsArray.get(position).get(Key_theYear));

                    bundle.putString("T", EventsArray.get(position).get(Key_DisplayText));
                    bundle.putString("I", EventsArray.get(position).get(Key_ImagePath));
                    bundle.putString("C", EventsArray.get(position).get(Key_Color));


                    intentE.putExtras(bundle);
                    startActivity(intentE);

                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // DrawerAction is set up against the window's root view each time the screen becomes
        // visible.
        DrawerAction.Config(getWindow().getDecorView(), Event_Gallery.this);
        // A load cancelled in onStop starts again when the screen comes back.
        if (eventsAsync.isCancelled()) {
            eventsAsync = new EventsAsync();
            eventsAsync.execute();
        }
    }


    @Override
    public void onBackPressed() {

        // The screen is left only when DrawerAction.isBack() returns true; otherwise the press is
        // consumed here.
        if (DrawerAction.isBack())
            super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a load still running is cancelled; onStart starts it again.
        if (eventsAsync.getStatus() != AsyncTask.Status.FINISHED) {
            eventsAsync.cancel(true);
        }
    }

    private class EventsAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // A fresh list replaces the shared one before the request, so a failed or empty
            // response leaves an empty list rather than the previous events.
            EventsArray = new ArrayList<HashMap<String, String>>();
            List nameValuePairs = new ArrayList();

            // Students and teachers send the same two parameters, each read from a different
            // stored login record.
            if (MySession.getisStudent(getApplicationContext())) {
                nameValuePairs.add(OB.SetData("StudentId", MySession.getLoginData(getApplicationContext(), "StudentId")));
                nameValuePairs.add(OB.SetData("SchoolId", MySession.getLoginData(getApplicationContext(), "SchoolId")));
            } else {
                nameValuePairs.add(OB.SetData("StudentId", MySession.getLoginTeacherData(getApplicationContext(), "StudentId")));
                nameValuePairs.add(OB.SetData("SchoolId", MySession.getLoginTeacherData(getApplicationContext(), "SchoolId")));
            }

            Log.e("Para EventsGallery", " " + nameValuePairs.toString());

            // The parameter list is sent as its toString() text, together with "ED" and the
            // "storeApp_GetEvents" method name.
            Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeApp_GetEvents");

            Log.e("Result EventsGallery", " " + Result);

            try {
                JSONObject jObj = new JSONObject(Result);

                // A response without ECOUNT, or one that fails to parse, leaves EventsArray empty;
                // an exception partway through keeps the entries added before it.
                if (jObj.has("ECOUNT")) {

                    JSONArray jArr = jObj.getJSONArray("ECOUNT");
                    // Colour index cycles through 1..4
                    int pos = 0;
                    for (int i = 0; i < jArr.length(); i++) {
                        // The first entry gets 1, the fourth gets 4 and the fifth wraps back to 1.
                        if (pos == 4) {
                            pos = 1;
                        } else {
                            pos += 1;
                        }

                        JSONObject jobject = jArr.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(Key_DisplayText, jobject.getString("DisplayText"));

                        String stringDate = jobject.getString("EventDate");

                        String convertedDate = ConvertDate.DTToDD(stringDate);

                        // The raw EventDate is stored alongside the day, month and year parts
                        // split out below.
                        map.put(Key_EventDate, jobject.getString("EventDate"));
                        map.put(Key_EventId, jobject.getString("EventId"));
                        map.put(Key_EventTime, jobject.getString("EventTime"));
                        map.put(Key_ImagePath, jobject.getString("ImagePath"));
                        map.put(Key_PostDate, jobject.getString("PostDate"));
                        map.put(Key_TotalImg, jobject.getString("TotalImg"));
                        map.put(Key_YouTubeLink, jobject.getString("YouTubeLink"));
                        map.put(Key_Color, "" + pos);

                        // The converted date must contain at least two dashes: the text before the
                        // first dash is the day, the text between the dashes is the month number,
                        // and the text after the last dash is the year.
                        String theDay = convertedDate.substring(0, convertedDate.indexOf("-"));

                        String theMonth = convertedDate.substring(convertedDate.indexOf("-") + 1, convertedDate.lastIndexOf("-"));

                        String theYear = convertedDate.substring(convertedDate.lastIndexOf("-") + 1, convertedDate.length());

                        String partMonthName = "";
                        int month = 0;

                        // A month part that is not a number from 1 to 12 throws here, which ends
                        // the loop through the catch below.
                        month = Integer.parseInt(theMonth) - 1;

                        partMonthName = months[month];

                        map.put(Key_theDay, theDay);
                        map.put(Key_theMonth, partMonthName);
                        map.put(Key_theYear, theYear);

                        EventsArray.add(map);
                    }
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs only for a load that was not cancelled, and wraps the list that doInBackground
            // just filled in a new adapter.
            events_gallery_adapter = new Events_Gallery_Adapter(Event_Gallery.this, EventsArray);
            events_gallery_adapter.notifyDataSetChanged();
            ListEvents.setAdapter(events_gallery_adapter);

            ListEvents.setFastScrollEnabled(true);
        }
    }
}
