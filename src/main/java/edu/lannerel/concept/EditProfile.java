/*
 * Shows the name from sWho + "Name" and a detail block built from the Details pairs, then the
 * photo from ImagePath. A picked image goes to UploadAsync, which decodes it, re-encodes it as
 * JPEG, uploads it and calls the save service only when an upload path comes back. When the reply
 * contains "success", the path is written into the stored login JSON, the photo is redrawn and the
 * drawer is configured again. All login data is read and written through getData, getLogin and
 * setLogin.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetImage;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;

/**
 * The student's details from the login data, and the photo: a picked image is uploaded as JPEG,
 * saved with storeApp_Update<Who>Photo and put into the login data the drawer reads.
 * EditProfile_Teacher changes only what differs for a teacher.
 */
public class EditProfile extends AppCompatActivity {
    static final int PICK_IMAGE = 21;
    /**
     * Forms the name key, the id key and the service name, e.g. "Student" gives StudentName,
     * StudentId and storeApp_UpdateStudentPhoto.
     */
    String sWho = "Student";
    /**
     * Pairs of login data key and label, shown one a line under the school's name.
     */
    String[] Details = {"StandardName", "Standard", "Class", "Class", "RollNo", "Roll no"};
    ImageView imgProfile;

    String getData(String Key) {
        return MySession.getLoginData(this, Key);
    }

    String getLogin() {
        return MySession.getLoginResult(this);
    }

    void setLogin(String sLogin) {
        MySession.setLoginResult(this, sLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        SetStatusBar.set(EditProfile.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(EditProfile.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Profile");
        imgProfile = findViewById(R.id.imgProfile);
        ((TextView) findViewById(R.id.txtName)).setText(getData(sWho + "Name"));
        String sDetails = "School: " + MySession.getThemeData(this, "SchoolName");
        for (int i = 0; i < Details.length; i += 2) {
            sDetails += "\n" + Details[i + 1] + ": " + getData(Details[i]);
        }
        ((TextView) findViewById(R.id.txtDetails)).setText(sDetails);
        setPhoto();
        findViewById(R.id.btnChangePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    void setPhoto() {
        String sImage = getData("ImagePath");
        // A stored path gets a leading slash; an empty one is passed as "", with
        // R.drawable.usericon as the fallback image.
        SetImage.setRoundImage(this, sImage.equals("") ? "" : "/" + sImage, imgProfile, R.drawable.usericon);
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), EditProfile.this);
    }

    @Override
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result uploads nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            MyAsync.callAsync(new UploadAsync(data.getData()));
        }
    }

    private class UploadAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        Uri uri;
        String sPath = "", Result = "";

        UploadAsync(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EditProfile.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // decodeStream returns null for data it cannot decode, so compress then throws and
                // the catch leaves both results empty.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Any picked format is sent as JPEG at quality 90, so the upload carries no
                // extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                sPath = GetDataFromSVC.UploadImage(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                // The save service is called only when the upload returned a path; otherwise
                // Result stays "" and onPostExecute reports failure.
                if (!sPath.equals("")) {
                    List<String> parms = new ArrayList<String>();
                    parms.add(OB.SetData(sWho + "Id", getData(sWho + "Id")));
                    parms.add(OB.SetData("ImagePath", sPath));
                    Result = GetDataFromSVC.GetData("ED", parms.toString(), "storeApp_Update" + sWho + "Photo");
                }
            } catch (Exception e) {
                Log.e("Upload Photo Error", e.toString());
            }
            Log.e("Upload Photo Result", sPath + " -" + Result);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Without "success" in the reply, the login data and the photo on screen stay as they
            // were.
            if (!Result.toLowerCase().contains("success")) {
                ToastMsg.mToastMsg(EditProfile.this, "Photo not saved, please try again", 1);
                return;
            }
            try {
                JSONObject jLogin = new JSONObject(getLogin());
                JSONArray jArray = jLogin.getJSONArray("ECOUNT");
                // The last row of ECOUNT is the one updated. If the stored JSON has no such array,
                // the catch skips the update and setPhoto shows the path stored before.
                jArray.getJSONObject(jArray.length() - 1).put("ImagePath", sPath);
                setLogin(jLogin.toString());
            } catch (Exception e) {
                Log.e("Login Data Error", e.toString());
            }
            setPhoto();
            // The drawer reads the updated login data, so it is configured again to show the new
            // photo.
            DrawerAction.Config(getWindow().getDecorView(), EditProfile.this);
            ToastMsg.mToastMsg(EditProfile.this, "Photo saved", 1);
        }
    }
}
