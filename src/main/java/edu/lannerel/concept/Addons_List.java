/*
 * Shows a subject spinner and, for the chosen subject, a list of add-on items fetched from a
 * remote service, with edit and delete actions on each row. Loading runs in a fixed order:
 * onCreate starts SubjectAsync, whose result fills the spinner, and each spinner selection records
 * the subject and starts DataAsync. DataAsync builds a new row list and hands it both to this
 * screen's Data_Array and to a fresh Addons_List_Adapter, which calls back into callZoom,
 * callDownload, callEdit and callDelete. callDelete(int) stores the chosen row in selectedPoss and
 * selectedMap, which DeleteAsync later reads to call the service and drop that row from the shared
 * list. Each task kind keeps one instance in a field, and any earlier instance is cancelled before
 * a replacement starts.
 */
package edu.lannerel.concept;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.ImageZoom_Dialog;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Addons_List extends AppCompatActivity {
    /**
     * These keys serve both as JSON field names read from the service responses and as keys of the
     * row maps; the adapter reads rows through Addons_List.Key_ constants.
     */
    public static final String Key_AID = "AID";
    public static final String Key_Title = "Title";
    public static final String Key_SubjectId = "SubjectId";
    public static final String Key_SubjectName = "SubjectName";
    public static final String Key_VideoLink = "VideoLink";
    public static final String Key_Attachment = "Attachment";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_StandardId = "StandardId";
    public static final String Key_StandardName = "StandardName";
    Spinner spnSubject;
    ListView listView;
    ProgressDialog pd;
    TextView txtTitle,txtAddonsInfo;
    SubjectAsync subjectAsync;
    DataAsync dataAsync;
    DeleteAsync deleteAsync;
    /**
     * Filled in the same loop as Subject_Name_Array, so index i in both lists is the same subject
     * and a spinner position indexes this list directly.
     */
    ArrayList<HashMap<String,String>>Subject_Array=new ArrayList<>();
    /**
     * After a load this is the same list object the adapter displays, so removing a row here and
     * notifying the adapter changes what is on screen.
     */
    ArrayList<HashMap<String,String>>Data_Array=new ArrayList<>();
    ArrayList<String>Subject_Name_Array=new ArrayList<>();
    String sSubjectID="";
    String sSubjectName="";
    /**
     * Static, so it outlives this instance and other classes can read it; callEdit and
     * callDelete(int) set it.
     */
    public static HashMap<String,String>selectedMap=new HashMap<>();
    /**
     * Index of the row awaiting deletion, read by DeleteAsync once the user confirms.
     */
    int selectedPoss=0;
    Addons_List_Adapter addons_list_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addons_list);
        SetStatusBar.set(this,R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        txtTitle=findViewById(R.id.txtTitle);
        txtAddonsInfo=findViewById(R.id.txtAddonsInfo);
        listView=findViewById(R.id.listView);
        txtTitle.setText("LMS");
        spnSubject=findViewById(R.id.spnSubject);
        // The empty-list message stays hidden until a load finishes with zero rows.
        txtAddonsInfo.setVisibility(View.GONE);
        // Tasks are created here without being run, so the isCancelled checks in onDestroy and in
        // the call methods never meet a null field.
        subjectAsync=new SubjectAsync();
        dataAsync=new DataAsync();
        deleteAsync=new DeleteAsync();

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Subject_Array, which lines up with the spinner's names
                // because both lists are filled together.
                sSubjectID=Subject_Array.get(position).get(Key_SubjectId);
                sSubjectName=Subject_Array.get(position).get(Key_SubjectName);
                callData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only the subject list is requested here; the selection listener above is the only caller
        // of callData, so rows load once the spinner reports a selected subject.
        callSubject();
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(),this);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when DrawerAction.isBack() returns true; otherwise the press
        // is consumed.
        if(DrawerAction.isBack())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so none of these tasks
        // touches the views after the screen is destroyed.
        if(!subjectAsync.isCancelled()) subjectAsync.cancel(true);
        if(!dataAsync.isCancelled()) dataAsync.cancel(true);
        if(!deleteAsync.isCancelled()) deleteAsync.cancel(true);
    }

    public void callSubject()
    {
        // An AsyncTask instance can execute only once, so each call cancels the previous task and
        // starts a new instance, and the field always points at the newest one.
        if(!subjectAsync.isCancelled()) subjectAsync.cancel(true);
        MyAsync.callAsync(subjectAsync=new SubjectAsync());
    }
    public void callData()
    {
        if(!dataAsync.isCancelled()) dataAsync.cancel(true);
        MyAsync.callAsync(dataAsync=new DataAsync());
    }
    public void callDelete()
    {
        if(!deleteAsync.isCancelled()) deleteAsync.cancel(true);
        MyAsync.callAsync(deleteAsync=new DeleteAsync());
    }
    public void showProgress() {
        // Any earlier dialog is closed first so pd refers to at most one dialog; a second call
        // replaces the first.
        dismissProgress();
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }
    public void dismissProgress() {
        // Exceptions from dismissing are printed and ignored; pd is set to null only when no
        // exception occurs.
        try{
            if(pd!=null&&pd.isShowing()){
                pd.dismiss();
            }
            pd=null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void callZoom(HashMap<String,String>mData)
    {
        // The row's attachment holds a path that is appended to the host to form the full image
        // address.
        String sAttachment="http://apps.school.example"+mData.get(Key_Attachment);
        ImageZoom_Dialog imageZoom_dialog=new ImageZoom_Dialog(this,sAttachment);
        imageZoom_dialog.show();
    }
    public void callDownload(String sSelectedPath)
    {
        // The path is passed as stored in the row, without the host prefix added in callZoom.
        Downloading_Dialog downloading_dialog=new Downloading_Dialog(this, sSelectedPath, new Downloading_Dialog.onSelectListener() {
            @Override
            public void onOpen(String FilePath) {
            }

            @Override
            public void onCancel() {

            }
        });
        downloading_dialog.show();

    }
    public void callEdit(int Poss)
    {
        // The row goes into the static selectedMap before AddAdons opens, and finish() then
        // removes this screen from the back stack.
        selectedMap=Data_Array.get(Poss);
        MyIntent.Goto(this,AddAdons.class);
        finish();
    }
    public void callDelete(int Poss)
    {
        // Position and row are saved before asking, because DeleteAsync reads both only after the
        // user taps Yes; No just closes the dialog.
        selectedPoss=Poss;
        selectedMap=Data_Array.get(Poss);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are you sure do you want to delete this?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callDelete();
            }
        });
        alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
    private class DeleteAsync extends AsyncTask<Void,Void,Void> {
        String Result="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so this sets the main thread's StrictMode
            // policy to permit everything; the other two tasks do the same.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            List<String> obs=new ArrayList<>();
            // The service identifies the row by its AID value, sent under the name "Id".
            obs.add(OB.SetData("Id",selectedMap.get(Key_AID)));
            Log.e("DeleteAddOn Para","="+obs.toString());
            Result=GetDataFromSVC.GetData("ED",obs.toString(),"storeA_DeleteAddOn");
            Log.e("DeleteAddOn Addons","="+Result);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            dismissProgress();
            // Success is detected when the response contains "success" in any letter case; on any
            // other response the list is left unchanged and no message is shown.
            if(Result.toLowerCase().contains("success"))
            {
                // selectedPoss indexes the list the adapter shows, so removal plus notify drops
                // the row on screen, and the empty-list message appears when the last row is
                // deleted.
                Data_Array.remove(selectedPoss);
                addons_list_adapter.notifyDataSetChanged();
                if(Data_Array.size()>0)
                {
                    txtAddonsInfo.setVisibility(View.GONE);
                }
                else {
                    txtAddonsInfo.setVisibility(View.VISIBLE);
                }
                ToastMsg.mToastMsg(getApplicationContext(),"Successfully deleted", Toast.LENGTH_LONG);
            }
        }
    }

    private class DataAsync extends AsyncTask<Void,Void,Void> {
        String Result="";
        // Each load fills its own list, so a cancelled older load cannot add to the newer one.
        ArrayList<HashMap<String,String>>Data_Array=new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A new list for each load keeps rows from an earlier subject out. The screen takes it
            // and the adapter is rebuilt on it in onPostExecute.
            Data_Array=new ArrayList<>();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            List<String> obs=new ArrayList<>();
            // Students are queried by StudentId and everyone else by TeacherId, both from session
            // data; SubjectId is whatever the spinner last recorded.
            if(MySession.getisStudent(getApplicationContext()))
            {
                obs.add(OB.SetData("StudentId", MySession.getLoginData(getApplicationContext(),"StudentId")));
            }
            else {
                obs.add(OB.SetData("TeacherId",MySession.getLoginTeacherData(getApplicationContext(),"TeacherId")));
            }
            obs.add(OB.SetData("SubjectId",sSubjectID));
            Log.e("Addons Para","="+obs.toString());
            Result=GetDataFromSVC.GetData("ED",obs.toString(),"storeA_GetAddOn");
            Log.e("Result Addons","="+Result);
            try {
                JSONObject jsonObject=new JSONObject(Result);
                // A response without ECOUNT leaves the list empty, which shows the empty-list
                // message.
                if(jsonObject.has("ECOUNT"))
                {
                    JSONArray jsonArray=jsonObject.getJSONArray("ECOUNT");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject obj=jsonArray.getJSONObject(i);
                        HashMap<String,String>map=new HashMap<>();
                        // Only these six keys are filled; SubjectName, StandardId and StandardName
                        // are never set by this load.
                        map.put(Key_AID,obj.getString(Key_AID));
                        map.put(Key_Title,obj.getString(Key_Title));
                        map.put(Key_SubjectId,obj.getString(Key_SubjectId));
                        map.put(Key_VideoLink,obj.getString(Key_VideoLink));
                        map.put(Key_Attachment,obj.getString(Key_Attachment));
                        map.put(Key_CreatedDate,obj.getString(Key_CreatedDate));
                        Data_Array.add(map);
                    }
                }
            } catch (Exception e){
                Log.e("Error",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            dismissProgress();
            // The task's own Data_Array field hides the screen's field of the same name, so the
            // qualified name is needed to publish the new list.
            Addons_List.this.Data_Array=Data_Array;
            addons_list_adapter=new Addons_List_Adapter(Addons_List.this,Data_Array);
            addons_list_adapter.notifyDataSetChanged();
            listView.setAdapter(addons_list_adapter);
            // Zero rows, including after a failed request, shows the empty-list message.
            if(Data_Array.size()>0)
            {
                txtAddonsInfo.setVisibility(View.GONE);
            }
            else {
                txtAddonsInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    private class SubjectAsync extends AsyncTask<Void,Void,Void> {
        String Result="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Both lists are replaced together so their indices stay in step with each other and
            // with the spinner.
            Subject_Array=new ArrayList<>();
            Subject_Name_Array=new ArrayList<>();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            List<String> obs=new ArrayList<>();
            // Students send the school and standard from their login data; other users send the
            // school from teacher data and the teacher's standard ID.
            if(MySession.getisStudent(getApplicationContext()))
            {
                obs.add(OB.SetData("SchoolId", MySession.getLoginData(getApplicationContext(),"SchoolId")));
                obs.add(OB.SetData("StandardId", MySession.getLoginData(getApplicationContext(),"StandardId")));
            }
            else {
                obs.add(OB.SetData("SchoolId", MySession.getLoginTeacherData(getApplicationContext(),"SchoolId")));
                obs.add(OB.SetData("StandardId", MySession.getTeacherStandardID(getApplicationContext())));
            }
            Result=GetDataFromSVC.GetData("ED",obs.toString(),"storeA_GetSubject");
            Log.e("Result Subject"," "+Result);
            try {
                JSONObject jsonObject=new JSONObject(Result);
                if(jsonObject.has("ECOUNT"))
                {
                    JSONArray jsonArray=jsonObject.getJSONArray("ECOUNT");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject obj=jsonArray.getJSONObject(i);
                        HashMap<String,String>map=new HashMap<>();
                        map.put(Key_SubjectId,obj.getString(Key_SubjectId));
                        map.put(Key_SubjectName,obj.getString(Key_SubjectName));
                        // Name and map are appended in the same iteration, which keeps index i
                        // pointing at the same subject in both lists.
                        Subject_Name_Array.add(obj.getString(Key_SubjectName));
                        Subject_Array.add(map);
                    }
                }
            } catch (Exception e){
                Log.e("Error",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            dismissProgress();
            // spinner_text styles the closed spinner, while the platform dropdown layout styles
            // the open list.
            ArrayAdapter arrayAdapter=new ArrayAdapter(Addons_List.this,R.layout.spinner_text,Subject_Name_Array);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(arrayAdapter);
        }
    }
}
