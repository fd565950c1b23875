package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class Fees_Activity extends AppCompatActivity {
}
