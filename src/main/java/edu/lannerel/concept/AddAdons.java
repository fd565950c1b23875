package edu.lannerel.concept;

import androidx.appcompat.app.AppCompatActivity;

public class AddAdons extends AppCompatActivity {
}
