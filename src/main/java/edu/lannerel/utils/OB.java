/*
 * Wraps a column name and its value into a JSON string {"ColumnName":...,"ColumnData":...}; on any
 * JSON error it returns "".
 */
package edu.lannerel.utils;

import org.json.JSONObject;

public class OB {
    public static String SetData(String ColumnName, String ColumnData) {
        JSONObject obj = new JSONObject();
        String sData = "";
        try {
            obj.put("ColumnName", ColumnName);
            obj.put("ColumnData", ColumnData);
            sData = obj.toString();
        } catch (Exception ignored) {

        }
        return sData;
    }


}
