/*
 * Fetches the logged-in student's fees from the school service and lists them with name, amount,
 * due date and paid status. A DataAsync task started in onCreate shows a blocking progress dialog,
 * requests storeApp_GetFees with the StudentId from the session, and turns the reply's ECOUNT rows
 * into maps. It rewrites each due date into display text and adds a Status text before the list
 * adapter binds the rows. The amount and status of each row are coloured green or red from IsPaid,
 * and the task is cancelled when the activity is destroyed.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.GetResources;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The student's fees, one row each; paid rows in green, unpaid in red.
 */
public class Fees_Activity extends AppCompatActivity {
    ListView listView;
    TextView txtNoData;
    DataAsync dataAsync;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    /**
     * Field names of the service's fee rows; the adapter binds the first three and Key_Status to
     * the row views.
     */
    public static final String Key_FeeName = "FeeName";
    public static final String Key_Amount = "Amount";
    public static final String Key_DueDate = "DueDate";
    public static final String Key_IsPaid = "IsPaid";
    /**
     * Not sent by the service; doInBackground adds it to each row from Key_IsPaid.
     */
    public static final String Key_Status = "Status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fees_activity);
        SetStatusBar.set(Fees_Activity.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Fees_Activity.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Fees");
        listView = (ListView) findViewById(R.id.listView);
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        // The task is kept so onDestroy can cancel it.
        MyAsync.callAsync(dataAsync = new DataAsync());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the drawer is set up again each time the screen returns to the
        // front.
        DrawerAction.Config(getWindow().getDecorView(), Fees_Activity.this);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when DrawerAction.isBack() returns true.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running on a destroyed activity; AsyncTask calls
        // onCancelled instead.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Fees_Activity.this);
            pd.setMessage("Please Wait...");
            // The dialog cannot be dismissed by back or by touch, so the screen stays blocked
            // until onPostExecute.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<String> request = new ArrayList<>();
            request.add(OB.SetData("StudentId", MySession.getLoginData(getApplicationContext(), "StudentId")));
            Log.e("Fees Para", "-" + request.toString());
            Result = GetDataFromSVC.GetData("ED", request.toString(), "storeApp_GetFees");
            Log.e("Fees Result", "-" + Result);
            // A reply that is empty, not JSON or without ECOUNT gives an empty list, which shows
            // the no-data text.
            dataArray = GetJsonData.getData(Result, "ECOUNT");
            for (HashMap<String, String> map : dataArray) {
                // The due date is replaced by its display form with a "Due: " prefix, so the rows
                // hold display text from here on.
                map.put(Key_DueDate, "Due: " + ConvertDate.yyTOdd2(map.get(Key_DueDate)));
                // Only the text "true", in any case, counts as paid; "1", "false" or a missing
                // field all give "Unpaid".
                map.put(Key_Status, Boolean.parseBoolean(map.get(Key_IsPaid)) ? "Paid" : "Unpaid");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The no-data text shows only when no fee row came back.
            txtNoData.setVisibility(dataArray.size() > 0 ? View.GONE : View.VISIBLE);
            listView.setAdapter(new SimpleAdapter(Fees_Activity.this, dataArray, R.layout.fees_adapter,
                    new String[]{Key_FeeName, Key_Amount, Key_DueDate, Key_Status},
                    new int[]{R.id.txtFeeName, R.id.txtAmount, R.id.txtDueDate, R.id.txtStatus}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The base adapter binds the texts, and the colour is then set on every call,
                    // so a recycled row view never keeps the colour of the row it showed before.
                    View view = super.getView(position, convertView, parent);
                    int color = GetResources.getColor(Fees_Activity.this,
                            Boolean.parseBoolean(dataArray.get(position).get(Key_IsPaid)) ? R.color.clr_Paid_Green : R.color.clr_UnPaid_Red);
                    ((TextView) view.findViewById(R.id.txtAmount)).setTextColor(color);
                    ((TextView) view.findViewById(R.id.txtStatus)).setTextColor(color);
                    return view;
                }
            });
        }
    }
}
