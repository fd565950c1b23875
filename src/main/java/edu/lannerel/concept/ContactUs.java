package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class ContactUs extends AppCompatActivity {
}
