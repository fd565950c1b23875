/*
 * Signs a student or a teacher in against the school service and, on success, fills the session
 * and opens Home. The login button checks that both fields are non-empty, then starts LoginAsync
 * with the chosen user kind. The task calls the student or teacher login method, takes the first
 * ECOUNT row as the user, and fetches that user's school theme. onPostExecute either shows an
 * error or saves credentials, the raw login reply, the user kind, the menu flags and the theme,
 * then replaces this screen with Home.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

/**
 * Student or teacher login against the school service; a found row fills the session and opens Home.
 */
public class Login extends AppCompatActivity {
    RadioButton rbStudent;
    EditText edtUserName, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        SetStatusBar.set(Login.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Login.this);
        rbStudent = findViewById(R.id.rbStudent);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so spaces alone count as empty and trimmed values are
                // what is sent and saved.
                String sUserName = edtUserName.getText().toString().trim();
                String sPassword = edtPassword.getText().toString().trim();
                if (sUserName.equals("") || sPassword.equals("")) {
                    ToastMsg.mToastMsg(Login.this, "Please enter user name and password", 1);
                } else {
                    // The radio choice is fixed when the task starts, so changing it during the
                    // login does not change which method is called.
                    MyAsync.callAsync(new LoginAsync(rbStudent.isChecked(), sUserName, sPassword));
                }
            }
        });
    }

    private class LoginAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        boolean isStudent;
        String sUserName, sPassword, Result = "", Theme = "";
        /**
         * Set only when the reply has at least one ECOUNT row; onPostExecute treats null as a
         * failed login.
         */
        JSONObject row;

        LoginAsync(boolean isStudent, String sUserName, String sPassword) {
            this.isStudent = isStudent;
            this.sUserName = sUserName;
            this.sPassword = sPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Login.this);
            pd.setMessage("Please Wait...");
            // The dialog cannot be cancelled by back, so the screen stays blocked until
            // onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            List<String> parms = new ArrayList<String>();
            parms.add(OB.SetData("UserName", sUserName));
            parms.add(OB.SetData("Password", sPassword));
            parms.add(OB.SetData("SchoolCode", URLString.sSchoolCode));
            // The user kind selects between the student and teacher login methods; the school code
            // is sent with both.
            Result = "" + GetDataFromSVC.GetData("ED", parms.toString(), isStudent ? "storeApp_StudentLogin" : "storeApp_TeacherLogin");
            Log.e("Login Result", "-" + Result);
            try {
                // A reply that is not JSON or has no ECOUNT array throws here and leaves row null.
                JSONArray jsonArray = new JSONObject(Result).getJSONArray("ECOUNT");
                if (jsonArray.length() > 0) {
                    // Only the first row is used, even if more come back.
                    row = jsonArray.getJSONObject(0);
                    List<String> themeParms = new ArrayList<String>();
                    themeParms.add(OB.SetData("SchoolId", row.getString("SchoolId")));
                    // The theme request needs the SchoolId from the login row, so it runs only
                    // after a row is found.
                    Theme = "" + GetDataFromSVC.GetData("ED", themeParms.toString(), "storeApp_GetSchoolTheme");
                }
            } catch (Exception e) {
                Log.e("Login Error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (row == null) {
                // An empty reply is read as no connection; any other reply without a row is read
                // as wrong credentials.
                ToastMsg.mToastMsg(Login.this, Result.equals("") ? "Oops! Please check your internet connection" : "Invalid user name or password", 1);
                return;
            }
            MySession.setUserPassword(Login.this, sUserName, sPassword);
            if (isStudent) {
                // The whole raw reply is stored, in the student or the teacher slot, for other
                // screens to read from the session.
                MySession.setLoginResult(Login.this, Result);
            } else {
                MySession.setLoginTeacherResult(Login.this, Result);
            }
            // Home reads this flag to decide which tiles to show.
            MySession.setisStudent(Login.this, isStudent ? "1" : "0");
            // optString gives "" for a missing field, so an absent flag is stored empty instead of
            // failing.
            MySession.setMenu(Login.this, row.optString("HomeWork"), row.optString("Animation"), row.optString("Exam"),
                    row.optString("Attendance"), row.optString("Gallery"), row.optString("Fees"), row.optString("TimeTable"),
                    row.optString("Chat"), row.optString("ProgressReport"));
            MySession.setSchoolTheme(Login.this, Theme);
            MyIntent.Goto(Login.this, Home.class);
            // Finishing removes Login from the back stack, so back from Home does not return here.
            finish();
        }
    }
}
