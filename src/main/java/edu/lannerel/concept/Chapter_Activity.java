package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class Chapter_Activity extends AppCompatActivity {
}
