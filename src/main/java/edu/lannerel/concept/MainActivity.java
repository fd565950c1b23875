/*
 * Launch screen that picks the next screen once the runtime permissions have been handled.
 * onCreate sets the shared school code. Each onStart runs Check, which calls checkPermission. If
 * storage-write or phone-state access is missing, checkPermission asks once and returns false. The
 * result callback then runs Check again, and because isAsked is now true that pass goes on. It
 * opens Login when no student or teacher id is stored, otherwise Home, and then finishes this
 * activity.
 */
package edu.lannerel.concept;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.URLString;

public class MainActivity extends AppCompatActivity {
    LinearLayout layLogin;
    /**
     * Becomes true on the first permission request and is never reset, so every later
     * checkPermission call returns true whether or not the user granted anything.
     */
    boolean isAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SetStatusBar.set(MainActivity.this, R.color.clr_BG_Dark_Dash);
        TempData.Activity_Array.add(MainActivity.this);


        // Assigned in onCreate, which always runs before onStart, so the static code is set before
        // Check can open the next screen.
        URLString.sSchoolCode = "AESD";
        Log.e("sSchoolCode", "sSchoolCode-" + URLString.sSchoolCode + "-");
    }

    public void Check() {
        if (checkPermission()) {
            Log.e("Standerd", "-" + MySession.getLoginData(getApplicationContext(), "StandardId"));
            Log.e("Standerd 2", "-" + MySession.getLoginTeacherData(getApplicationContext(), "TeacherId"));
            // Login is chosen only when both ids are empty strings; a stored StandardId or a
            // stored TeacherId alone sends the user to Home.
            if (MySession.getLoginData(getApplicationContext(), "StandardId").equals("")
                    && MySession.getLoginTeacherData(getApplicationContext(), "TeacherId").equals("")) {
                MyIntent.Goto(MainActivity.this, Login.class);
            } else {
                MyIntent.Goto(MainActivity.this, Home.class);
            }
            // Finishing removes this screen from the back stack, so Back from Login or Home does
            // not land here; overridePendingTransition(0, 0) turns off the closing animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Check();
    }

    /**
     * Below Android 6.0 (API 23) permissions are granted at install, so the method returns true at
     * once. Both flags start as true, so if checkSelfPermission throws, that permission counts as
     * granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writeExternalStorageOp = true, phoneStateOp = true;
            try {
                String writeExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                int hasWriteExternalStoragePermission = checkSelfPermission(writeExternalStorage);
                if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED)
                    writeExternalStorageOp = true;
                else
                    writeExternalStorageOp = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String readPhoneState = Manifest.permission.READ_PHONE_STATE;
                int hasReadPhoneStatePermission = checkSelfPermission(readPhoneState);
                if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED)
                    phoneStateOp = true;
                else
                    phoneStateOp = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns false after requesting, so the caller waits for the result callback instead
            // of moving on. Once answered, the app goes on with what was granted.
            if (isAsked) {
                return true;
            }
            // Asks for four permissions under request code 7 when either checked one is missing;
            // the callback reacts the same way to any answer.
            if (!writeExternalStorageOp || !phoneStateOp) {
                isAsked = true;
                //Requires Permission
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_DOCUMENTS, Manifest.permission.READ_PHONE_STATE}, 7);

            }
            // Without a request, this is true only when both checked permissions are already
            // granted.
            return (writeExternalStorageOp && phoneStateOp);
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called for any result and any request code; Check() does not ask again.
        Check();
    }
}
