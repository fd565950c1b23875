/*
 * Lets a teacher pick a standard from a three-level list of board, medium and standard. On create
 * it starts StanderdAsync, which sends the session's school and teacher ids to a web service and
 * parses the returned rows into Main_Array. It then groups those rows into Board_Array, Medium_Map
 * and Standard_Map for the expandable list adapter. select stores the chosen standard in the
 * session and closes the screen, and onDestroy cancels the fetch. The Key_ constants name the
 * fields of every row map and match the JSON field names read from the response.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.threelevel.Board_Main_Adapter;
import edu.lannerel.utils.ConnectionDetector;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.GetResources;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Board_Standard_Activity extends AppCompatActivity {

    ExpandableListView expandableListView;

    //Initlise for internet checking
    ConnectionDetector cn;
    StanderdAsync standerdAsync;

    /**
     * Holds one map per row of the service response, keyed by the Key_ constants; it is filled in
     * the background and then read by the grouping loops.
     */
    ArrayList<HashMap<String, String>> Main_Array = new ArrayList<HashMap<String, String>>();

    public static final String Key_StandardId = "StandardId";
    public static final String Key_StandardName = "StandardName";
    public static final String Key_Rate = "Rate";
    public static final String Key_RateName = "RateName";
    public static final String Key_RateId = "RateId";
    public static final String Key_BoardId = "BoardId";
    public static final String Key_BoardName = "BoardName";
    public static final String Key_MediumId = "MediumId";
    public static final String Key_MediumName = "MediumName";
    public static final String Key_IsEnglish = "IsEnglish";

    /**
     * Holds the first row seen for each distinct BoardId, in order of first appearance.
     */
    ArrayList<HashMap<String, String>> Board_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Maps each BoardId to the first row of each distinct MediumId within that board.
     */
    HashMap<String, ArrayList<HashMap<String, String>>> Medium_Map = new HashMap<String, ArrayList<HashMap<String, String>>>();
    /**
     * Keyed as BoardId_MediumId, each entry holds every row for that board and medium pair.
     */
    HashMap<String, ArrayList<HashMap<String, String>>> Standard_Map = new HashMap<String, ArrayList<HashMap<String, String>>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_standard_activity);

        //FIND VIEW BY IDS
        ImageView imgLeft = (ImageView)findViewById(R.id.imgLeft);
        ImageView imgRight = (ImageView)findViewById(R.id.imgRight);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);


        //SET VIEW
        txtTitle.setText("Select Standard");
        imgLeft.setImageDrawable(GetResources.getDrawable(getApplicationContext(),R.drawable.back_icon));
        imgRight.setVisibility(View.GONE);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cn = new ConnectionDetector(getApplicationContext());
        standerdAsync = new StanderdAsync();
        // MyAsync.callAsync starts the task; the instance is kept so that onDestroy can cancel it.
        MyAsync.callAsync(standerdAsync);
    }


    private class StanderdAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Only Main_Array is replaced here; the grouped structures keep whatever they already
            // hold.
            Main_Array = new ArrayList<HashMap<String, String>>();
            pd = new ProgressDialog(Board_Standard_Activity.this);
            pd.setMessage("Please Wait...");
            // The dialog blocks touches until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With no connection nothing is fetched and Main_Array stays empty, so the grouping
            // below yields empty structures and the list shows no rows.
            if (cn.isConnectingToInternet()) {
                List paramsList = new ArrayList();
                paramsList.add(OB.SetData("SchoolId", MySession.getLoginTeacherData(getApplicationContext(),"SchoolId")));
                paramsList.add(OB.SetData("TeacherId", MySession.getLoginTeacherData(getApplicationContext(),"TeacherId")));

                Log.e("Standard Para", "-" + paramsList.toString());

                // The request parameters are sent as the text of the list built above. Appending
                // empty text on the next line turns a null result into the text "null", which
                // fails JSON parsing and is caught below.
                Result = GetDataFromSVC.GetData("ED", paramsList.toString(), "storeApp_GetStandard");

                Result += "";
                Log.e("Standard Result", "-" + Result);

                try {
                    JSONObject jsnobject = new JSONObject(Result);
                    // Rows are expected under an ECOUNT array; a response without it leaves
                    // Main_Array empty.
                    if (jsnobject.has("ECOUNT")) {
                        JSONArray jsonArray = jsnobject.getJSONArray("ECOUNT");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            map.put(Key_StandardId, jsonObject.getString("StandardId"));
                            map.put(Key_StandardName, jsonObject.getString("StandardName"));

                            // The three rate fields are optional together: if any one is absent,
                            // all three become empty strings. A missing board, medium or standard
                            // field, by contrast, throws and ends parsing.
                            try {
                                map.put(Key_Rate, jsonObject.getString("Rate"));
                                map.put(Key_RateName, jsonObject.getString("RateName"));
                                map.put(Key_RateId, jsonObject.getString("RateId"));
                            } catch (JSONException e) {
                                map.put(Key_Rate, "");
                                map.put(Key_RateName, "");
                                map.put(Key_RateId, "");
                                e.printStackTrace();
                            }

                            map.put(Key_BoardId, jsonObject.getString("BoardId"));
                            map.put(Key_BoardName, jsonObject.getString("BoardName"));
                            map.put(Key_MediumId, jsonObject.getString("MediumId"));
                            map.put(Key_MediumName, jsonObject.getString("MediumName"));


                            String IsEnglish = "";
                            try {
                                IsEnglish = "" + jsonObject.getString("IsEnglish");
                            } catch (JSONException e) {
                                IsEnglish = "";
                                e.printStackTrace();
                            }
                            // IsEnglish is normalised to 1 for "true" in any letter case or for 1,
                            // and to 0 for anything else, including a missing field.
                            if (IsEnglish.toLowerCase().equals("true") || IsEnglish.equals("1")) {
                                map.put(Key_IsEnglish, "1");
                            } else {
                                map.put(Key_IsEnglish, "0");
                            }

                            Main_Array.add(map);

                        }
                    }

                } catch (Exception e) {
                    // A parse failure stops the loop, but rows already added stay in Main_Array
                    // and are still grouped.
                    Log.e("Error", "=" + e.getMessage().toString());
                }
            }//END OF IF loop

            //TO get distinct Board list From main Array
            for (int i = 0; i < Main_Array.size(); i++) {
                // Each row is compared with the boards already kept and added only if its BoardId
                // is new, so Board_Array holds the first row of each board.
                HashMap<String, String> mainmap = Main_Array.get(i);
                boolean isNEEDtOAdd = true;
                for (int j = 0; j < Board_Array.size(); j++) {
                    HashMap<String, String> BoardMap = Board_Array.get(j);
                    String BoardId = mainmap.get(Key_BoardId);
                    String Board_ArrayId = BoardMap.get(Key_BoardId);
                    if (BoardId.equals(Board_ArrayId)) {
                        isNEEDtOAdd = false;
                        break;
                    }
                }
                if (isNEEDtOAdd) {
                    Board_Array.add(mainmap);
                }
            }

            //Medium as per board wise list
            for (int i = 0; i < Board_Array.size(); i++) {
                // For rows (B1,M1,S1), (B1,M1,S2), (B1,M2,S3) and (B2,M1,S4), this loop gives B1
                // the first rows for M1 and M2 and gives B2 the row for M1. A medium repeated
                // within the same board is skipped after its first row.
                HashMap<String, String> boardMap = Board_Array.get(i);
                ArrayList<HashMap<String, String>> mediumArray = new ArrayList<HashMap<String, String>>();

                for (int j = 0; j < Main_Array.size(); j++) {
                    HashMap<String, String> mapMain = Main_Array.get(j);
                    if (boardMap.get(Key_BoardId).equals(mapMain.get(Key_BoardId))) {
                        boolean isNeedToADD = true;
                        for (int k = 0; k < mediumArray.size(); k++) {
                            HashMap<String, String> mMediumMap = mediumArray.get(k);
                            String MainMediumID = mapMain.get(Key_MediumId);
                            String MediumMapID = mMediumMap.get(Key_MediumId);
                            if (MainMediumID.equals(MediumMapID)) {
                                isNeedToADD = false;
                                break;
                            }
                        }
                        if (isNeedToADD) {
                            mediumArray.add(mapMain);
                        }
                    }
                }
                Medium_Map.put("" + boardMap.get(Key_BoardId), mediumArray);
            }

            //As per medium wise you will get standard
            for (String key : Medium_Map.keySet()) {
                // Each board and medium pair becomes the key BoardId_MediumId. In the example
                // above this gives B1_M1 with the S1 and S2 rows, B1_M2 with S3, and B2_M1 with
                // S4.
                ArrayList<HashMap<String, String>> board_mediums = Medium_Map.get(key);
                for (int i = 0; i < board_mediums.size(); i++) {

                    HashMap<String, String> mymap = board_mediums.get(i);
                    String boardId = mymap.get(Key_BoardId);
                    String MediumID = mymap.get(Key_MediumId);

                    String Std_Condation_map_key = "" + boardId + "_" + MediumID;

                    ArrayList<HashMap<String, String>> finalMainArray = new ArrayList<HashMap<String, String>>();
                    for (int j = 0; j < Main_Array.size(); j++) {
                        HashMap<String, String> mainmap = Main_Array.get(j);
                        // Appending empty text makes a missing id compare as the text "null"
                        // instead of throwing.
                        String mainMapBoardID = mainmap.get(Key_BoardId) + "";
                        String mainMapMediumID = mainmap.get(Key_MediumId) + "";
                        String Std_Main_map_key = "" + mainMapBoardID + "_" + mainMapMediumID;
                        if (Std_Condation_map_key.equals(Std_Main_map_key)) {
                            finalMainArray.add(mainmap);
                        }
                    }
                    Standard_Map.put("" + Std_Condation_map_key, finalMainArray);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissal is wrapped so that a failure from a dialog whose window is gone does not
            // stop the adapter from being set.
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs on the UI thread after grouping, so the adapter receives the three
            // structures only once they are complete.
            Board_Main_Adapter categoriesAdapter = new Board_Main_Adapter(Board_Standard_Activity.this, Board_Array, Medium_Map, Standard_Map);
            expandableListView.setAdapter(categoriesAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Saves the chosen row's standard id and name through MySession, then closes this screen with
     * no exit animation.
     */
    public void select(HashMap<String, String> mapInfo) {

        String SingleStdId = mapInfo.get(Key_StandardId);
        String StdName = mapInfo.get(Key_StandardName);

        MySession.setTeacherStandardID(getApplicationContext(), SingleStdId, StdName);

        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) also interrupts the background thread. A cancelled task gets onCancelled
        // instead of onPostExecute, so no adapter is set once the activity is gone.
        if (!standerdAsync.isCancelled()) {
            standerdAsync.cancel(true);
        }

    }
}
