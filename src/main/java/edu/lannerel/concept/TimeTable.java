/*
 * Shows a weekly timetable in a list. onCreate registers the activity in TempData.Activity_Array
 * and calls callData, which starts a DataAsync through MyAsync. That task requests the timetable
 * from a remote procedure through GetDataFromSVC: a student session sends StudentId, and any other
 * session sends SchoolId and TeacherId to a different procedure. Each entry of the reply's ECOUNT
 * array becomes one slot map in dataArray, and the text of each of its seven day fields gets a
 * palette color in colormap. onPostExecute passes both structures to Timetable_List_Adapter. The
 * running task is cancelled in onDestroy and before callData starts a new one.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.GetResources;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable extends AppCompatActivity {
    ListView listView;

    /**
     * Set in onCreate before any other use, so onDestroy and callData can call it without a null
     * check.
     */
    DataAsync dataAsync;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    /**
     * Maps each day cell text to a color int stored as a decimal string. It is never cleared, so a
     * second load keeps the colors already given to known texts. myColor holds the palette index
     * of the last color handed out.
     */
    HashMap<String, String> colormap = new HashMap<String, String>();
    int myColor = 0;
    /**
     * These names serve both as the JSON field names read from the reply and as the row map keys
     * read by Timetable_List_Adapter.
     */
    public static final String Key_SrNo = "SrNo";
    public static final String Key_SlotTime = "SlotTime";
    public static final String Key_Monday = "Monday";
    public static final String Key_Tuesday = "Tuesday";
    public static final String Key_Wednesday = "Wednesday";
    public static final String Key_Thursday = "Thursday";
    public static final String Key_Friday = "Friday";
    public static final String Key_Saturday = "Saturday";
    public static final String Key_Sunday = "Sunday";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_table);
        SetStatusBar.set(TimeTable.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(TimeTable.this);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Time Table");
        listView = (ListView) findViewById(R.id.listView);

        // Gives callData a task to cancel; this first instance is replaced there and never
        // started.
        dataAsync = new DataAsync();
        callData();
    }

    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), this);
    }

    public void onBackPressed() {
        // Back closes the activity only when DrawerAction.isBack() returns true; otherwise the
        // press does nothing here.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Passing true allows a doInBackground that is still running to be interrupted.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);

    }

    public void callData() {
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        dataAsync = new DataAsync();
        // The new task is started by MyAsync.callAsync rather than by calling execute here.
        MyAsync.callAsync(dataAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(TimeTable.this);
            pd.setMessage("Please Wait...");
            // The dialog can't be closed by the user; onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Each load starts from a new empty list created on the UI thread before the
            // background work begins.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                List<String> parms = new ArrayList<String>();
                if (MySession.getisStudent(TimeTable.this.getApplicationContext())) {
                    // The parameter list is sent as parms.toString(), the list's bracketed,
                    // comma-separated text form.
                    parms.add(OB.SetData("StudentId " , MySession.getLoginData(TimeTable.this.getApplicationContext(), "StudentId")));
                    Log.e("TimeTable Para", "-" + parms.toString());
                    // Prefixing "" turns a null reply into the text "null", which the JSONObject
                    // constructor rejects; the inner catch then logs the error and the table stays
                    // empty.
                    Result = "" + GetDataFromSVC.GetData("ED", parms.toString(), "storeA_GetTimeTableForS");
                    Log.e("TimeTable Result", "-" + Result);
                } else {
                    parms.add(OB.SetData("SchoolId" , MySession.getLoginTeacherData(TimeTable.this.getApplicationContext(), "SchoolId")));
                    parms.add(OB.SetData("TeacherId " , MySession.getLoginTeacherData(TimeTable.this.getApplicationContext(), "TeacherId")));
                    Log.e("TimeTable Para", "-" + parms.toString());
                    Result = "" + GetDataFromSVC.GetData("ED", parms.toString(), "storeGetTimeTable");
                    Log.e("TimeTable Result", "-" + Result);
                }

                try {
                    // A reply without ECOUNT gives an empty table. A row missing any of the nine
                    // fields makes getString throw, which ends the loop, and rows parsed before it
                    // stay in dataArray.
                    JSONObject jsonObject = new JSONObject(Result);
                    if (jsonObject.has("ECOUNT")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ECOUNT");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(Key_SrNo, obj.getString(Key_SrNo));
                            map.put(Key_SlotTime, obj.getString(Key_SlotTime));
                            map.put(Key_Monday, obj.getString(Key_Monday));
                            map.put(Key_Tuesday, obj.getString(Key_Tuesday));
                            map.put(Key_Wednesday, obj.getString(Key_Wednesday));
                            map.put(Key_Thursday, obj.getString(Key_Thursday));
                            map.put(Key_Friday, obj.getString(Key_Friday));
                            map.put(Key_Saturday, obj.getString(Key_Saturday));
                            map.put(Key_Sunday, obj.getString(Key_Sunday));
                            dataArray.add(map);
                            // Colors are handed out row by row from Monday to Sunday, so the first
                            // distinct text gets c_m_1. For example, a first row of Monday "Math",
                            // Tuesday "Math" and Wednesday "Art" gives Math c_m_1 and Art c_m_2.
                            assignColor(obj.getString(Key_Monday));
                            assignColor(obj.getString(Key_Tuesday));
                            assignColor(obj.getString(Key_Wednesday));
                            assignColor(obj.getString(Key_Thursday));
                            assignColor(obj.getString(Key_Friday));
                            assignColor(obj.getString(Key_Saturday));
                            assignColor(obj.getString(Key_Sunday));

                        }

                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The adapter gets the same colormap instance, so its lookups see every color assigned
            // during this load.
            Timetable_List_Adapter adapter = new Timetable_List_Adapter(TimeTable.this, dataArray, colormap);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }

    }


    /**
     * Cycles through c_m_1 to c_m_14 by myColor. Values outside 1..14 reset myColor
     * to 1, so after 14 the next key gets c_m_1 again. For example, myColor 15 becomes 1.
     */
    public int nextPaletteColor() {
        int color = 0;
        // The reset is written back to myColor, so the next increment in assignColor continues
        // from it: after a key gets c_m_14 the next one gets c_m_1, and the one after that c_m_2.
        if (myColor <= 0) {
            myColor = 1;
        }
        if (myColor >= 15) {
            myColor = 1;
        }
        if (myColor == 1) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_1);
        } else if (myColor == 2) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_2);
        } else if (myColor == 3) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_3);
        } else if (myColor == 4) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_4);
        } else if (myColor == 5) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_5);
        } else if (myColor == 6) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_6);
        } else if (myColor == 7) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_7);
        } else if (myColor == 8) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_8);
        } else if (myColor == 9) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_9);
        } else if (myColor == 10) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_10);
        } else if (myColor == 11) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_11);
        } else if (myColor == 12) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_12);
        } else if (myColor == 13) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_13);
        } else if (myColor == 14) {
            color = GetResources.getColor(getApplicationContext(), R.color.c_m_14);
        }
        return color;
    }

    // Assigns the next palette color to a key that has no color yet
    public void assignColor(String mKey) {

        // A linear scan over the keys that finds the same match containsKey would.
        Iterator it = colormap.keySet().iterator();
        boolean isKnown = false;
        while (it.hasNext()) {
            String key = (String) it.next();
            if (mKey.equals(key)) {
                isKnown = true;
                break;
            }
        }

        if (!isKnown) {
            // The increment comes before the lookup, so with myColor starting at 0 the first new
            // key gets index 1. The fifteenth distinct text wraps to c_m_1 and shares the first
            // text's color.
            myColor++;
            int mColor = nextPaletteColor();
            // Stored as a decimal string and parsed back by the adapter; negative ARGB values keep
            // their minus sign, so they round-trip through Integer.parseInt.
            colormap.put(mKey, mColor + "");
        }

    }

}
