package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class Student_Attendence extends AppCompatActivity {
}
