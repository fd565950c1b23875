/*
 * Wires up a shared toolbar and left navigation drawer inside a given view. The left image toggles
 * the drawer, the right image opens the notification list, and each drawer row closes the drawer
 * before starting its screen. Config stores the activity and the DrawerLayout in static fields
 * that the click handlers, isBack and isCallActivity read later, so Config must run before any of
 * them. The drawer header shows a school logo, the app version, and the logged-in user's name and
 * photo from session data, chosen by whether the user is a student. Logout and both download
 * actions call closeAllActivity, which finishes each activity held in TempData.Activity_Array.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.Picasso;

import edu.lannerel.FCM.Notification_List;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.RoundedTransformation;

public class DrawerAction {

    /**
     * Static, so each Config call overwrites the activity, context and drawer stored by the
     * previous call, and every later call here works on the most recently configured screen.
     */
    public static Activity mActivity;
    public static Context mContext;
    public static DrawerLayout mDrawerLayout;

    public static void Config(View view, final Activity activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;

        ImageView imgLeft = view.findViewById(R.id.imgLeft);
        ImageView imgRight = view.findViewById(R.id.imgRight);
        if (imgLeft != null) {
            imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDrawerLayout is assigned further down in Config, after this listener is
                    // created; that works only because a click can happen only after Config has
                    // returned.
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            });
        }
        // The view must contain imgRight, since it is used here without the null check that guards
        // imgLeft.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntent.Goto(activity, Notification_List.class);
            }
        });
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        LinearLayout mLeftDrawer = view.findViewById(R.id.left_drawer);
        ImageView imgSchoolLogo = view.findViewById(R.id.imgSchoolLogo);
        ImageView imgUserImg = view.findViewById(R.id.imgMUserName);
        TextView txtUserName = view.findViewById(R.id.txtMUserName);
        TextView txtAppVesrion = view.findViewById(R.id.txtAppVesrion);
        LinearLayout layProfile = view.findViewById(R.id.layProfile);
        LinearLayout layUpdate_Animation = view.findViewById(R.id.layUpdate_Animation);
        LinearLayout layUpdate_MCQ = view.findViewById(R.id.layUpdate_MCQ);
        LinearLayout layRate_Us = view.findViewById(R.id.layRate_Us);
        LinearLayout layShare_Us = view.findViewById(R.id.layShare_Us);
        LinearLayout layContact_Us = view.findViewById(R.id.layContact_Us);
        LinearLayout layLogOut = view.findViewById(R.id.layLogOut);
        LinearLayout layMarkSheet = view.findViewById(R.id.layMarkSheet);
        View vMarkSheet = view.findViewById(R.id.vMarkSheet);

        String login_Logo = MySession.getThemeData(activity, "LoginLogo");
        Log.e("ImagePath", "ImagePath-" + login_Logo);
        // The theme's logo path is joined to a fixed host prefix, then each space becomes %20, so
        // a stored path like "logos/My School.png" loads as "logos/My%20School.png"; if loading
        // fails, Picasso shows schoolicon instead.
        login_Logo = "http://apps.school-portal.example" + login_Logo;
        String imagePath = login_Logo.replaceAll(" ", "%20");
        Log.e("ImagePath", "ImagePath-" + imagePath);
        Picasso.get().load(imagePath)
                .placeholder(R.drawable.schoolicon)
                .error(R.drawable.schoolicon)
                .into(imgSchoolLogo);
        txtAppVesrion.setText("Version: " + BuildConfig.VERSION_NAME);

        // Both branches hide the mark sheet row and its divider; they differ only in reading the
        // name and photo from the student or the teacher login data.
        if (MySession.getisStudent(activity)) {
            layMarkSheet.setVisibility(View.GONE);
            vMarkSheet.setVisibility(View.GONE);

            txtUserName.setText(MySession.getLoginData(activity, "StudentName"));
            // Prepending "" turns a null session value into the text "null" rather than throwing,
            // so the request still runs and falls back to usericon on error.
            String imageUrl = "" + MySession.getLoginData(activity, "ImagePath");
            imageUrl = "http://apps.school-portal.example/" + imageUrl;
            imageUrl = imageUrl.replaceAll(" ", "%20");
            Log.e("Image Path", "-" + imageUrl);
            Picasso.get().load(imageUrl)
                    .centerCrop()
                    .transform(new RoundedTransformation(100, 0))
                    .fit()
                    .placeholder(R.drawable.usericon)
                    .error(R.drawable.usericon)
                    .into(imgUserImg);
        } else {
            layMarkSheet.setVisibility(View.GONE);
            vMarkSheet.setVisibility(View.GONE);
            txtUserName.setText(MySession.getLoginTeacherData(activity, "TeacherName"));
            String imageUrl = "" + MySession.getLoginTeacherData(activity, "ImagePath");
            imageUrl = "http://apps.school-portal.example/" + imageUrl;
            imageUrl = imageUrl.replaceAll(" ", "%20");
            Log.e("Image Path", "-" + imageUrl);
            Picasso.get().load(imageUrl)
                    .centerCrop()
                    .transform(new RoundedTransformation(100, 0))
                    .fit()
                    .placeholder(R.drawable.usericon)
                    .error(R.drawable.usericon)
                    .into(imgUserImg);
        }

        // The listener is still attached even though both role branches above hide this row.
        layMarkSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                MyIntent.Goto(activity, MarkSheet.class);
            }
        });
        layProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // The profile editor is chosen by role at click time, not when Config ran.
                if (MySession.getisStudent(activity)) {
                    MyIntent.Goto(activity, EditProfile.class);
                } else
                    MyIntent.Goto(activity, EditProfile_Teacher.class);
            }
        });
        layUpdate_Animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // Tracked activities are finished before the download screen is started, so going
                // back from it does not return to a screen that was open before the update.
                closeAllActivity();
                MyIntent.Goto(activity, Download_DB.class);
            }
        });

        layUpdate_MCQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // onDownload finishes the tracked activities and passes the chosen database path
                // and subject id to Download_Exam as the "DBPATH" and "SID" extras; onCancel and
                // onSelect do nothing, so cancelling or only selecting simply leaves the dialog.
                Exam_Subject_Dialog dialog = new Exam_Subject_Dialog(activity, true, new Exam_Subject_Dialog.onSelectListener() {
                    @Override
                    public void onDownload(String _DBPath, String _SID) {

                        closeAllActivity();
                        Intent mIntent = new Intent(activity, Download_Exam.class);
                        mIntent.putExtra("DBPATH", _DBPath);
                        mIntent.putExtra("SID", _SID);
                        activity.startActivity(mIntent);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelect(String SID) {

                    }
                });
                dialog.show();

            }
        });

        layRate_Us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                Uri uri;
                String appPackageName = activity.getPackageName();
                try {
                    // A market: link opens the store app directly; ActivityNotFoundException is
                    // thrown when no installed app handles that scheme.
                    uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK starts the store or browser in its own task instead
                    // of stacking it on this app's screens.
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    // No market app installed, fall back to the browser
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(goMarket);
                }
            }
        });

        layShare_Us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                String appPackageName = activity.getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The message holds the app's display name and the store page link built from this
                // package name, and the chooser lets the user pick any app that accepts plain
                // text.
                share.putExtra(Intent.EXTRA_TEXT, "Hey, download \"" + activity.getString(R.string.app_name) + "\" Android App From: \n" + "https://play.google.com/store/apps/details?id=" + appPackageName);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(share, "Share"));
            }
        });

        layContact_Us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                MyIntent.Goto(activity, ContactUs.class);
            }
        });

        layLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                callLogout(activity);
            }
        });
    }

    /**
     * Order matters: the session is cleared first, then the tracked activities are finished, then
     * the login screen opens, so no finished screen can run again with the old login data.
     */
    public static void callLogout(Activity activity) {
        MySession.setClearAll(activity);
        closeAllActivity();
        MyIntent.Goto(activity, Login.class);
    }

    /**
     * Returns false when this back press was used up by closing an open drawer, and true when the
     * drawer was already closed and the caller should carry on with normal back handling.
     */
    public static boolean isBack() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return false;
        } else {
            return true;
        }
    }

    public static void closeAllActivity() {
        // Each finish is wrapped on its own, so an exception from one activity does not stop the
        // rest from finishing; the list itself is not emptied here.
        for (int i = 0; i < TempData.Activity_Array.size(); i++) {
            try {
                TempData.Activity_Array.get(i).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isCallActivity(String actName) {
        // True when the current activity's class name, relative to the app package, does not
        // contain actName; for example, with mActivity at "concept.Dashboard", the name
        // "Dashboard" gives false and "Login" gives true.
        return !mActivity.getLocalClassName().contains(actName);
    }

}
