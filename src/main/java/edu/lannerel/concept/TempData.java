package edu.lannerel.concept;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Values handed from one screen to the next, kept only while the process lives.
 */
public class TempData {

    /**
     * Every screen opened since start, so log out can finish them all.
     */
    public static ArrayList<Activity> Activity_Array = new ArrayList<>();

    /**
     * The subject row picked in Subject, read by Chapter_Activity.
     */
    public static HashMap<String, String> SubjectMap = new HashMap<>();

    /**
     * The exam row picked in Exam_Result_List, read by ShowResult.
     */
    public static HashMap<String, String> Result_Map = new HashMap<>();
}
