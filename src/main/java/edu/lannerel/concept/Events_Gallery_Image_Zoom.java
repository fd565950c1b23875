package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class Events_Gallery_Image_Zoom extends AppCompatActivity {
}
