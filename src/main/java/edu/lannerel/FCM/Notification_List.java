/*
 * Fills a list screen with notifications. onCreate wires the views and calls setData, which starts
 * ReadAsync through MyAsync. ReadAsync empties Noti_Array on the UI thread and queries
 * storeA_GetSchoolNotification with ids from MySession, turning each ECOUNT entry into a row. It
 * then appends the pushes that MyFirebaseMessagingService saved through Notification_Data and
 * passes the list to Notification_List_Adapter.
 */
package edu.lannerel.FCM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.aesd.R;
import edu.lannerel.concept.MainActivity;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications fetched from the school service, then the ones stored from pushes. When
 * opened from a notification, going back opens MainActivity.
 */
public class Notification_List extends AppCompatActivity {
    ImageView imgLeft, imgRight;

    TextView txtTitle, txtNoti;
    ListView listView;

    /**
     * Replaced in onPreExecute on every load, so a reload never keeps rows from the previous one;
     * the adapter is given this same list.
     */
    ArrayList<HashMap<String, String>> Noti_Array = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (ImageView) findViewById(R.id.imgRight);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtNoti = (TextView) findViewById(R.id.txtNoti);


        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        // The clear button starts hidden, while its click listener below stays attached.
        imgRight.setVisibility(View.GONE);
        // A first instance exists so seReadData and onDestroy can call isCancelled without a null
        // check; seReadData cancels this unstarted task and runs a fresh one.
        readAsync = new ReadAsync();
        setData();
        // Any extras, such as the bundle sendNotificationNoti attaches, mark the screen as opened
        // from outside, so back() also starts MainActivity.
        if (getIntent().getExtras() != null) {
            isBack = true;
        }
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored pushes are wiped; the reload fetches the server notifications
                // again, so those rows come back.
                Notification_Data.clearNoti(getApplicationContext());
                setData();
                ToastMsg.mToastMsg(getApplicationContext(), "Cleared all notifications", 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops the background step where possible and skips
        // onPostExecute, which would otherwise touch the views of a destroyed activity.
        if (!readAsync.isCancelled()) {
            readAsync.cancel(true);
        }
    }

    ReadAsync readAsync;

    /**
     * A running load is cancelled before a new one starts, so an older load does not reach
     * onPostExecute and replace the adapter.
     */
    public void seReadData() {
        if (!readAsync.isCancelled()) {
            readAsync.cancel(true);
        }
        readAsync = new ReadAsync();
        MyAsync.callAsync(readAsync);
    }

    private class ReadAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog proggressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            proggressDialog = new ProgressDialog(Notification_List.this);
            proggressDialog.setMessage("Please Wait...");
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.show();
            Noti_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                List<String> SingleItem = new ArrayList<String>();
                // Students send SchoolId and StandardId from the student login; teachers send
                // TeacherId and SchoolId from the teacher login.
                if (MySession.getisStudent(getApplicationContext())) {
                    SingleItem.add(OB.SetData("SchoolId", MySession.getLoginData(getApplicationContext(), "SchoolId")));
                    SingleItem.add(OB.SetData("StandardId", MySession.getLoginData(getApplicationContext(), "StandardId")));
                } else {
                    SingleItem.add(OB.SetData("TeacherId", MySession.getLoginTeacherData(getApplicationContext(), "TeacherId")));
                    SingleItem.add(OB.SetData("SchoolId", MySession.getLoginTeacherData(getApplicationContext(), "SchoolId")));
                }

                Log.e("Noti Para", "==" + SingleItem.toString());
                String result = GetDataFromSVC.GetData("ED", SingleItem.toString(), "storeA_GetSchoolNotification");

                Log.e("Noti Result", "==" + result);

                try {
                    // Only an ECOUNT array is read. Each entry's Content becomes the message, with
                    // empty title, image and time, so the adapter hides those parts for server
                    // rows. A JSON failure keeps the rows parsed so far and still falls through to
                    // the stored pushes.
                    JSONObject JOB = new JSONObject(result);
                    if (JOB.has("ECOUNT")) {
                        JSONArray JA = JOB.getJSONArray("ECOUNT");
                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject JO = JA.getJSONObject(i);
                            HashMap<String, String> mHashMap = new HashMap<String, String>();
                            mHashMap.put("NotificationTitle", "");
                            mHashMap.put("Notification", "" + JO.getString("Content"));
                            mHashMap.put("NotificationImage", "");
                            mHashMap.put("Time", "");
                            Noti_Array.add(mHashMap);
                        }
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
                // If building the request or the service call throws, the stored pushes are still
                // shown.
                e.printStackTrace();
                Noti_Array.addAll(Notification_Data.readNotiArray(getApplicationContext()));
                return null;
            }
            // On both paths, stored pushes are added after the server rows.
            Noti_Array.addAll(Notification_Data.readNotiArray(getApplicationContext()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (proggressDialog.isShowing()) {
                    proggressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result shows the txtNoti message in place of rows.
            if (Noti_Array.size() == 0) {
                txtNoti.setVisibility(View.VISIBLE);
            } else {
                txtNoti.setVisibility(View.GONE);
            }
            // A new adapter is set on every load instead of updating the old one.
            Notification_List_Adapter adapter = new Notification_List_Adapter(Notification_List.this, Noti_Array);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    public void setData() {
        seReadData();
    }


    boolean isBack = false;

    /**
     * Starts MainActivity only when the screen came with extras, then always finishes. Both the
     * left arrow and the system back key end up here.
     */
    public void back() {
        if (isBack) {
            Intent i = new Intent(Notification_List.this, MainActivity.class);
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
