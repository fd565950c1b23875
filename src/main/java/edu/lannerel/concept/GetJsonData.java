package edu.lannerel.concept;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonData {

    /**
     * Rows of the array under Key, such as "ECOUNT", each as a map of its fields in text form (a
     * JSON null becomes "null"). Text that is not such an object gives an empty list; a bad row
     * keeps the rows before it.
     */
    public static ArrayList<HashMap<String, String>> getData(String Result, String Key) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(Result);
            if (mainObj.has(Key)) {
                addRows(mainObj.getJSONArray(Key), arrayList);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return arrayList;
    }

    /**
     * Same rows from the text of a bare JSON array, as VideoLog.arrayList_to_json_string writes
     * it. "" gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getArray(String JsonArray) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        if (JsonArray.equals("")) {
            return arrayList;
        }
        try {
            addRows(new JSONArray(JsonArray), arrayList);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return arrayList;
    }

    static void addRows(JSONArray mainArray, ArrayList<HashMap<String, String>> arrayList) throws JSONException {
        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject subObj = mainArray.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> iterator = subObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, subObj.getString(key));
            }
            arrayList.add(map);
        }
    }
}
