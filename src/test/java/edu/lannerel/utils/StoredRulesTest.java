/*
 * Checks date conversions, JSON rows read under a key, the TempDownload queue, the stored
 * notification list and the storage path fallback. These are the stored values and conversions the
 * app's screens and services read back.
 */
package edu.lannerel.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import edu.lannerel.AppTestBase;
import edu.lannerel.FCM.Notification_Data;
import edu.lannerel.concept.GetJsonData;
import edu.lannerel.concept.TempDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The conversions and stored lists the jobs rest on. */
public class StoredRulesTest extends AppTestBase {

    @Test
    public void dateConversions() {
        // Unpadded day-month-year input comes back as zero-padded year-month-day, e.g. 5-3-2024
        // gives 2024-03-05.
        assertEquals("2024-03-05", ConvertDate.ddTOyy2("5-3-2024"));
        assertEquals("05", ConvertDate.getDayFromYMD("2024-03-05"));
        assertEquals("05-03-2024", ConvertDate.DTToDD("2024-03-05T10:00:00"));
        assertEquals("05 Mar 2024", ConvertDate.yyTOdd2("2024-03-05 10:00:00"));
        assertEquals("05 Mar", ConvertDate.yyTOdd3("2024-03-05"));
        // Text that cannot be parsed is returned unchanged rather than throwing.
        assertEquals("not a date", ConvertDate.yyTOdd2("not a date"));
        assertTrue(ConvertDate.getCurrentDateTime2().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void jsonRowsUnderKey() {
        // Values come back as strings even when the JSON holds a number, so N=2 reads "2". A row
        // lacks any key its object lacks.
        ArrayList<HashMap<String, String>> rows = GetJsonData.getData("{\"ECOUNT\":[{\"Id\":\"1\",\"N\":2},{\"Id\":\"7\"}]}", "ECOUNT");
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(0).get("N"));
        assertEquals("7", rows.get(1).get("Id"));
        assertTrue(GetJsonData.getData("{\"OTHER\":[]}", "ECOUNT").isEmpty());
        // A missing key or text that is not JSON gives an empty list, not an exception.
        assertTrue(GetJsonData.getData("Oops", "ECOUNT").isEmpty());
    }

    @Test
    public void downloadQueueKeepsOrderRefusesDuplicatesAndDropsHead() {
        assertTrue(TempDownload.add(app, "1", "One", "/v/1.mp4", "E"));
        assertTrue(TempDownload.add(app, "2", "Two", "/v/2.mp4", "E"));
        // Adding an entry with the same topic and path again returns false and leaves the queue at
        // 2.
        assertFalse(TempDownload.add(app, "1", "One again", "/v/1.mp4", "E"));
        assertEquals(2, TempDownload.getArray(app).size());
        TempDownload.removeVideo(app);
        assertEquals("2", TempDownload.getArray(app).get(0).get(TempDownload.Key_TopicId));
        // Index 5 is past the end of a one-entry queue; the call changes nothing and does not
        // throw.
        TempDownload.remove(app, 5);
        assertEquals(1, TempDownload.getArray(app).size());
    }

    @Test
    public void pushesStoredNewestFirstAndMarkedRead() {
        // Each addNotiArray puts its rows before the stored ones, so the later batch reads first.
        Notification_Data.addNotiArray(app, rows("old"));
        Notification_Data.addNotiArray(app, rows("new"));
        ArrayList<HashMap<String, String>> read = Notification_Data.readNotiArray(app);
        assertEquals("new", read.get(0).get("NotificationTitle"));
        assertEquals("old", read.get(1).get("NotificationTitle"));
        // The rows were stored with IsRead "0"; the second read shows "1", so reading marks the
        // stored rows as read.
        assertEquals("1", Notification_Data.readNotiArray(app).get(1).get("IsRead"));
        Notification_Data.clearNoti(app);
        assertTrue(Notification_Data.readNotiArray(app).isEmpty());
    }

    @Test
    public void removedCardPathFallsBackToInternal() {
        // The card path does not exist in the test environment, so the card counts as not selected
        // and the default path falls back to internal storage.
        StoregePath2.setDefaultPath(app, "/storage/1A2B-3C4D/Android/data");
        assertFalse(StoregePath2.isSDCardSelected(app));
        assertEquals(URLString.getRootPathInternal(app), StoregePath2.getDefaultPath(app));
    }

    private ArrayList<HashMap<String, String>> rows(String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("NotificationTitle", title);
        map.put("IsRead", "0");
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        list.add(map);
        return list;
    }
}
