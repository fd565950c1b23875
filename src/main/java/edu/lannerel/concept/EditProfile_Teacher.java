package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class EditProfile_Teacher extends AppCompatActivity {
}
