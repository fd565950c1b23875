/*
 * Fills the form from the selected add-on, then SubjectAsync fetches the subjects of the teacher's
 * school and standard and preselects the one whose id matches the add-on's. A picked file goes to
 * UploadAsync, and the path it gets back replaces the attachment row. SaveAsync reads the form,
 * the chosen subject id and that path into storeA_SaveAddOn parameters on the UI thread, then
 * posts them in the background. Each task holds its own non-cancellable progress dialog until
 * onPostExecute dismisses it.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Teacher's edit of the add-on in Addons_List.selectedMap: title, video link, subject and its one
 * attachment (a picked file is uploaded at once). Saved with storeA_SaveAddOn, then Addons_List
 * opens again, since it finished when this screen opened.
 */
public class AddAdons extends AppCompatActivity {
    /**
     * Keys of each Attachment_Array row; SaveAsync sends the Key_Path value of the first row as
     * the attachment.
     */
    public static final String Key_Path = "Path";
    public static final String Key_Extension = "Extension";
    EditText edtTitle, edtLink;
    Spinner spnSubject;
    /**
     * Subjects from storeA_GetSubject. Spinner positions index into this list, so it is replaced
     * only by SubjectAsync, before the spinner's adapter is built from it.
     */
    ArrayList<HashMap<String, String>> Subject_Array = new ArrayList<>();
    /**
     * Holds at most one row, because setAttachment clears it first. The adapter is built on this
     * same list object, so the list is cleared and refilled in place, never reassigned.
     */
    ArrayList<HashMap<String, String>> Attachment_Array = new ArrayList<>();
    Attchment_List_Adapter attchment_list_adapter;
    /**
     * Field initializer runs when the activity is constructed, so Addons_List must already have
     * put the chosen add-on in selectedMap; the field refers to that same map.
     */
    HashMap<String, String> mData = Addons_List.selectedMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_adons);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Edit LMS");
        findViewById(R.id.imgRight).setVisibility(View.GONE);
        edtTitle = findViewById(R.id.edtTitle);
        edtLink = findViewById(R.id.edtLink);
        spnSubject = findViewById(R.id.spnSubject);
        ListView listView = findViewById(R.id.listView);

        // Fields are filled before the adapter is attached, so an existing attachment shows on
        // first draw without a notifyDataSetChanged.
        edtTitle.setText(getValue(Addons_List.Key_Title));
        edtLink.setText(getValue(Addons_List.Key_VideoLink));
        if (!getValue(Addons_List.Key_Attachment).equals("")) {
            setAttachment(getValue(Addons_List.Key_Attachment));
        }
        attchment_list_adapter = new Attchment_List_Adapter(this, Attachment_Array);
        listView.setAdapter(attchment_list_adapter);

        findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any file type can be picked; request code 1 is the one onActivityResult checks.
        findViewById(R.id.txtAttach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is required; an empty link or no attachment is sent as an empty
                // string.
                if (edtTitle.getText().toString().trim().equals("")) {
                    ToastMsg.mToastMsg(AddAdons.this, "Please enter title", 1);
                } else {
                    MyAsync.callAsync(new SaveAsync());
                }
            }
        });
        // Until SubjectAsync ends the spinner is empty, and SaveAsync then falls back to the
        // add-on's stored subject id.
        MyAsync.callAsync(new SubjectAsync());
    }

    /** A field of the add-on; a missing or JSON-null value gives "". */
    String getValue(String Key) {
        // Concatenating with "" turns a missing key into "null", so a missing key, a null value
        // and a literal "null" or "NULL" all give "".
        String sValue = "" + mData.get(Key);
        return sValue.toLowerCase().equals("null") ? "" : sValue;
    }

    /** An add-on has one attachment, so a new one replaces the listed one. */
    void setAttachment(String sPath) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Key_Path, sPath);
        // Extension is the text after the last dot, e.g. "/Upload/notes.pdf" gives "pdf"; with no
        // dot, lastIndexOf is -1 and the whole path is taken.
        map.put(Key_Extension, sPath.substring(sPath.lastIndexOf(".") + 1));
        Attachment_Array.clear();
        Attachment_Array.add(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a URI starts no upload.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            MyAsync.callAsync(new UploadAsync(data.getData()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves nothing; edits and a newly uploaded path are dropped unless Save succeeded
        // first.
        MyIntent.Goto(this, Addons_List.class);
        finish();
    }

    /**
     * Shared by the three tasks; setCancelable(false) keeps back from dismissing the dialog while
     * a request runs.
     */
    ProgressDialog showProgress() {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    private class SubjectAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<String> obs = new ArrayList<>();
            obs.add(OB.SetData("SchoolId", MySession.getLoginTeacherData(getApplicationContext(), "SchoolId")));
            obs.add(OB.SetData("StandardId", MySession.getTeacherStandardID(getApplicationContext())));
            String Result = GetDataFromSVC.GetData("ED", obs.toString(), "storeA_GetSubject");
            Log.e("Result Subject", " " + Result);
            // Rows come from the ECOUNT array of the reply; the field is replaced on the
            // background thread and read only after onPostExecute starts.
            Subject_Array = GetJsonData.getData(Result, "ECOUNT");
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.dismiss();
            ArrayList<String> Subject_Name_Array = new ArrayList<>();
            // Defaults to the first subject when none matches, and the last match wins if ids
            // repeat, e.g. add-on subject id 7 found at index 2 selects position 2.
            int selected = 0;
            for (int i = 0; i < Subject_Array.size(); i++) {
                Subject_Name_Array.add(Subject_Array.get(i).get(Addons_List.Key_SubjectName));
                if (getValue(Addons_List.Key_SubjectId).equals(Subject_Array.get(i).get(Addons_List.Key_SubjectId))) {
                    selected = i;
                }
            }
            // Spinner positions equal Subject_Array indexes because the names were added in the
            // same order.
            ArrayAdapter arrayAdapter = new ArrayAdapter(AddAdons.this, R.layout.spinner_text, Subject_Name_Array);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(arrayAdapter);
            spnSubject.setSelection(selected);
        }
    }

    /** Reads the picked file (file or content URI) and uploads it; the reply is its stored path. */
    private class UploadAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        Uri uri;
        String Result = "";

        UploadAsync(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The extension comes from the last path segment when it has a dot, otherwise from
                // the MIME type the content resolver reports, e.g. a segment "document:1234" of
                // type application/pdf gives "pdf".
                String sName = "" + uri.getLastPathSegment();
                String sExt = sName.contains(".") ? sName.substring(sName.lastIndexOf(".") + 1)
                        : "" + MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
                InputStream in = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole file is read into memory in 8 KB chunks before Base64 encoding, so
                // memory use grows with the file size.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // The extension is sent with a leading dot. Any exception leaves Result as "",
                // which onPostExecute treats as failure.
                Result = GetDataFromSVC.UploadData(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT), "." + sExt);
                Log.e("Upload Result", "=" + Result);
            } catch (Exception e) {
                Log.e("Upload Error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.dismiss();
            if (Result.equals("")) {
                ToastMsg.mToastMsg(AddAdons.this, "!Oops something went wrong, please try again.", 1);
            } else {
                // The returned path only replaces the listed attachment; it is tied to the add-on
                // once SaveAsync runs.
                setAttachment(Result);
                attchment_list_adapter.notifyDataSetChanged();
            }
        }
    }

    private class SaveAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        List<String> obs = new ArrayList<>();
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Parameters are read from the views here on the UI thread. The stored subject id is
            // the fallback when the spinner has no valid selection, e.g. position -1 before the
            // subjects load.
            String sSubjectId = getValue(Addons_List.Key_SubjectId);
            if (spnSubject.getSelectedItemPosition() >= 0 && spnSubject.getSelectedItemPosition() < Subject_Array.size()) {
                sSubjectId = Subject_Array.get(spnSubject.getSelectedItemPosition()).get(Addons_List.Key_SubjectId);
            }
            obs.add(OB.SetData("Id", getValue(Addons_List.Key_AID)));
            obs.add(OB.SetData("Title", edtTitle.getText().toString().trim()));
            obs.add(OB.SetData("SubjectId", sSubjectId));
            obs.add(OB.SetData("VideoLink", edtLink.getText().toString().trim()));
            // With no attachment row, "" is sent, the same value getValue gives for a missing
            // attachment.
            obs.add(OB.SetData("Attachment", Attachment_Array.size() > 0 ? Attachment_Array.get(0).get(Key_Path) : ""));
            obs.add(OB.SetData("TeacherId", MySession.getLoginTeacherData(getApplicationContext(), "TeacherId")));
            pd = showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("SaveAddOn Para", "=" + obs.toString());
            // Prefixing "" turns a null reply into "null", so the test in onPostExecute never
            // meets null.
            Result = "" + GetDataFromSVC.GetData("ED", obs.toString(), "storeA_SaveAddOn");
            Log.e("SaveAddOn Result", "=" + Result);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.dismiss();
            // Success is any reply containing "success" in any case; anything else keeps the
            // screen open with the form as it is.
            if (Result.toLowerCase().contains("success")) {
                ToastMsg.mToastMsg(AddAdons.this, "Successfully saved", 1);
                MyIntent.Goto(AddAdons.this, Addons_List.class);
                finish();
            } else {
                ToastMsg.mToastMsg(AddAdons.this, "!Oops something went wrong, please try again.", 1);
            }
        }
    }
}
