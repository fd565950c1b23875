/*
 * Sets the title bar, hides its right icon and makes the left icon close the screen. Then it fills
 * the school's details from MySession.getThemeData, pairing view ids with theme keys by index.
 */
package edu.lannerel.concept;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MySession;
import edu.lannerel.utils.SetStatusBar;

/**
 * The school's name, address, phone and email from the theme stored at login.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        SetStatusBar.set(ContactUs.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(ContactUs.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Contact us");
        findViewById(R.id.imgRight).setVisibility(View.GONE);
        findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ids[i] shows Keys[i], so both arrays must keep the same length and order.
        int[] ids = {R.id.txtSchoolName, R.id.txtAddress, R.id.txtPhone, R.id.txtEmail};
        String[] Keys = {"SchoolName", "Address", "Phone", "Email"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) findViewById(ids[i])).setText(MySession.getThemeData(this, Keys[i]));
        }
    }
}
