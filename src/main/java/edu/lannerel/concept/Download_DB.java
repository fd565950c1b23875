package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class Download_DB extends AppCompatActivity {
}
