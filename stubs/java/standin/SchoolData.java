// Stand-in for the school's web service behind apps.service.example: its tables (loaded from
// stubs/seed.json, changed in memory by writes) and the stored procedures the app calls through ED.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SchoolData {

    static final String[] MENU = {"HomeWork", "Animation", "Exam", "Attendance", "Gallery", "Fees", "TimeTable", "Chat", "ProgressReport"};
    static final String[] SLOTS = {"SrNo", "SlotTime", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    static final Pattern DAY = Pattern.compile("TODAY([+-]\\d+)?|THISMONTH-(\\d\\d)");

    final LocalDate today = LocalDate.now();
    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** Filled by SeedDatabases: StandardId to videos database URL, SubjectId to exam database path. */
    final Map<String, String> videoDbPaths = new HashMap<>(), examDbPaths = new HashMap<>();

    SchoolData(File seed) throws Exception {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> names = root.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray array = root.optJSONArray(name);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Map<String, String> row = new LinkedHashMap<>();
                for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, date(o.getString(key)));
                }
                rows(name).add(row);
            }
        }
    }

    String date(String value) {
        Matcher m = DAY.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            LocalDate d = m.group(2) != null ? today.withDayOfMonth(Integer.parseInt(m.group(2)))
                    : today.plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, d.toString());
        }
        return m.appendTail(sb).toString();
    }

    List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Rows whose fields equal the given name/value pairs; a missing (null) value matches nothing. */
    List<Map<String, String>> find(String table, String... pairs) {
        List<Map<String, String>> out = new ArrayList<>();
        next:
        for (Map<String, String> row : rows(table)) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] == null || !pairs[i + 1].equals(row.get(pairs[i]))) continue next;
            }
            out.add(row);
        }
        return out;
    }

    Map<String, String> one(String table, String... pairs) {
        List<Map<String, String>> found = find(table, pairs);
        return found.isEmpty() ? null : found.get(0);
    }

    String field(String table, String key, String value, String field) {
        Map<String, String> row = one(table, key, value);
        return row == null ? "" : row.get(field);
    }

    static Map<String, String> with(Map<String, String> row, String... pairs) {
        Map<String, String> copy = new LinkedHashMap<>(row);
        for (int i = 0; i < pairs.length; i += 2) copy.put(pairs[i], pairs[i + 1]);
        return copy;
    }

    String nextId(String table, String key) {
        int max = 0;
        for (Map<String, String> row : rows(table)) max = Math.max(max, Integer.parseInt(row.get(key)));
        return String.valueOf(max + 1);
    }

    static String pct(String marks, String outOf) {
        if (!marks.matches("[0-9.]+")) return marks; // an absent mark such as "AB" stays as it is
        double out = Double.parseDouble(outOf);
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(out == 0 ? 0 : Double.parseDouble(marks) * 100 / out);
    }

    static String ecount(List<Map<String, String>> rows, String... fields) throws Exception {
        JSONArray array = new JSONArray();
        for (Map<String, String> row : rows) {
            JSONObject o = new JSONObject();
            for (String f : fields) o.put(f, row.containsKey(f) ? row.get(f) : "");
            array.put(o);
        }
        return new JSONObject().put("ECOUNT", array).toString();
    }

    static String[] concat(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** Runs procedure Qe with the parameters in Ob (JSON array of ColumnName/ColumnData). */
    synchronized String call(String proc, String ob) throws Exception {
        Map<String, String> p = new HashMap<>();
        JSONArray args = new JSONArray(ob == null || ob.trim().isEmpty() ? "[]" : ob);
        for (int i = 0; i < args.length(); i++) {
            JSONObject a = args.getJSONObject(i);
            p.put(a.getString("ColumnName").trim(), a.optString("ColumnData"));
        }
        List<Map<String, String>> out = new ArrayList<>();
        switch (proc == null ? "" : proc) {
            case "storeApp_StudentLogin":
            case "storeApp_TeacherLogin": {
                boolean student = proc.equals("storeApp_StudentLogin");
                Map<String, String> school = one("School", "SchoolCode", p.get("SchoolCode"));
                if (school != null) {
                    for (Map<String, String> u : find(student ? "Student" : "Teacher", "UserName", p.get("UserName"),
                            "Password", p.get("Password"), "SchoolId", school.get("SchoolId"))) {
                        out.add(with(u, "SchoolName", school.get("SchoolName"),
                                "StandardName", field("Standard", "StandardId", u.get("StandardId"), "StandardName")));
                    }
                }
                return student
                        ? ecount(out, concat(new String[]{"StudentId", "StudentName", "SchoolId", "SchoolName", "StandardId", "StandardName", "Class", "RollNo", "ImagePath"}, MENU))
                        : ecount(out, concat(new String[]{"TeacherId", "TeacherName", "SchoolId", "ImagePath"}, MENU));
            }
            case "storeApp_GetSchoolTheme":
                return ecount(find("School", "SchoolId", p.get("SchoolId")), "LoginLogo", "SchoolName", "Address", "Phone", "Email");
            case "storeA_GetSchoolNotification": {
                List<String> standards = Collections.singletonList(p.get("StandardId"));
                if (p.containsKey("TeacherId")) {
                    Map<String, String> t = one("Teacher", "TeacherId", p.get("TeacherId"));
                    standards = t == null ? Collections.<String>emptyList() : Arrays.asList(t.get("StandardIds").split(","));
                }
                for (Map<String, String> n : find("Notice", "SchoolId", p.get("SchoolId"))) {
                    if (n.get("StandardId").isEmpty() || standards.contains(n.get("StandardId"))) out.add(n);
                }
                return ecount(out, "Content");
            }
            case "storeApp_GetHomeWork": {
                for (Map<String, String> h : find("HomeWork", "SchoolId", p.get("SchoolId"), "StandardId", p.get("StandardId"), "HomeWorkDate", p.get("Date"))) {
                    if (!"All".equals(p.get("Class")) && !h.get("Class").equals(p.get("Class"))) continue;
                    if (p.containsKey("TeacherId") && !h.get("TeacherId").equals(p.get("TeacherId"))) continue;
                    out.add(with(h, "StudentId", p.containsKey("StudentId") ? p.get("StudentId") : "0",
                            "TeacherName", field("Teacher", "TeacherId", h.get("TeacherId"), "TeacherName"),
                            "SubjectName", field("Subject", "SubjectId", h.get("SubjectId"), "SubjectName")));
                }
                return ecount(out, "HId", "StudentId", "TeacherId", "SchoolId", "StandardId", "SubjectId", "Details", "HomeWorkDate",
                        "TeacherName", "SubjectName", "ImagePath", "ImagePath2", "ImagePath3", "ImagePath4", "ImagePath5");
            }
            case "storeApp_GetClassList":
                return ecount(find("Class", "SchoolId", p.get("SchoolId"), "StandardId", p.get("StandardId")), "Class");
            case "storeApp_GetStandard": {
                Map<String, String> t = one("Teacher", "TeacherId", p.get("TeacherId"), "SchoolId", p.get("SchoolId"));
                for (Map<String, String> s : find("Standard", "SchoolId", p.get("SchoolId"))) {
                    if (t != null && Arrays.asList(t.get("StandardIds").split(",")).contains(s.get("StandardId"))) out.add(s);
                }
                return ecount(out, "StandardId", "StandardName", "Rate", "RateName", "RateId", "BoardId", "BoardName", "MediumId", "MediumName", "IsEnglish");
            }
            case "storeA_GetSubject":
                if (one("Standard", "StandardId", p.get("StandardId"), "SchoolId", p.get("SchoolId")) != null) {
                    out = find("Subject", "StandardId", p.get("StandardId"));
                }
                return ecount(out, "SubjectId", "SubjectName");
            case "storeA_GetAddOn": {
                Map<String, String> student = one("Student", "StudentId", p.get("StudentId"));
                for (Map<String, String> a : find("AddOn", "SubjectId", p.get("SubjectId"))) {
                    boolean mine = p.containsKey("TeacherId") ? a.get("TeacherId").equals(p.get("TeacherId"))
                            : student != null && student.get("StandardId").equals(field("Subject", "SubjectId", a.get("SubjectId"), "StandardId"));
                    if (mine) out.add(a);
                }
                return ecount(out, "AID", "Title", "SubjectId", "VideoLink", "Attachment", "CreatedDate");
            }
            case "storeA_SaveAddOn": {
                String id = p.containsKey("Id") ? p.get("Id") : "";
                Map<String, String> a = one("AddOn", "AID", id);
                if (id.isEmpty() || id.equals("0")) {
                    a = new LinkedHashMap<>();
                    a.put("AID", nextId("AddOn", "AID"));
                    a.put("CreatedDate", today.toString());
                    rows("AddOn").add(a);
                } else if (a == null) {
                    return "No record found";
                }
                for (String k : new String[]{"Title", "SubjectId", "VideoLink", "Attachment", "TeacherId"}) {
                    if (p.containsKey(k)) a.put(k, p.get(k));
                }
                return "Data saved successfully";
            }
            case "storeA_DeleteAddOn":
                return rows("AddOn").removeIf(a -> a.get("AID").equals(p.get("Id"))) ? "Data deleted successfully" : "No record found";
            case "storeApp_GetEvents":
                for (Map<String, String> e : find("Event", "SchoolId", p.get("SchoolId"))) {
                    out.add(with(e, "TotalImg", String.valueOf(find("EventGallery", "EventId", e.get("EventId")).size())));
                }
                return ecount(out, "EventId", "DisplayText", "EventDate", "EventTime", "ImagePath", "PostDate", "TotalImg", "YouTubeLink");
            case "storeApp_GetEventGalleryImg":
                return ecount(find("EventGallery", "EventId", p.get("EventId")), "GalleryImage", "ImageId");
            case "storeA_9Results":
                for (Map<String, String> r : find("Result", "StudentId", p.get("StudentId"), "SubjectId", p.get("SubjectId"))) {
                    out.add(with(r, "Percentage", pct(r.get("Markes"), r.get("OutOfMarkes"))));
                }
                out.sort(Comparator.comparing(r -> r.get("ExamDate")));
                return ecount(out, "ExamDate", "Markes", "OutOfMarkes", "Percentage");
            case "storeA_GetMarkSheet": {
                String[] tests = {"Fist", "Secode", "Internal", "Final"};
                List<String> fields = new ArrayList<>(Arrays.asList("SubjectName", "ExamDate"));
                for (String t : tests) fields.addAll(Arrays.asList(t + "TestMark", t + "TestOutOfMarkes", t + "TestPer"));
                for (Map<String, String> r : find("MarkSheet", "StudentId", p.get("StudentId"))) {
                    Map<String, String> m = with(r, "SubjectName", field("Subject", "SubjectId", r.get("SubjectId"), "SubjectName"));
                    for (String t : tests) m.put(t + "TestPer", pct(r.get(t + "TestMark"), r.get(t + "TestOutOfMarkes")));
                    out.add(m);
                }
                return ecount(out, fields.toArray(new String[0]));
            }
            case "storeA_GetTimeTableForS": {
                Map<String, String> s = one("Student", "StudentId", p.get("StudentId"));
                if (s != null) out = find("TimeTable", "StandardId", s.get("StandardId"), "Class", s.get("Class"));
                return ecount(out, SLOTS);
            }
            case "storeGetTimeTable":
                return ecount(find("TeacherTimeTable", "SchoolId", p.get("SchoolId"), "TeacherId", p.get("TeacherId")), SLOTS);
            case "storeA_GetDbPath":
                if (one("Subject", "SubjectId", p.get("SubjectId")) != null) {
                    String path = examDbPaths.get(p.get("SubjectId"));
                    out.add(with(new HashMap<>(), "DBPath", path == null ? "Path not set" : path));
                }
                return ecount(out, "DBPath");
            case "storeApp_GetVideoDbPath":
                if (one("Standard", "StandardId", p.get("StandardId")) != null) {
                    String path = videoDbPaths.get(p.get("StandardId"));
                    out.add(with(new HashMap<>(), "DBPath", path == null ? "Path not set" : path));
                }
                return ecount(out, "DBPath");
            case "storeApp_SaveVideoLog": {
                String[] keys = {"StudentId", "TopicId", "TotalDuration", "WatchedTill", "PostDate"};
                if (!p.containsKey("StudentId") || p.get("StudentId").isEmpty()) return "Log could not be saved: no StudentId";
                String[][] parts = new String[keys.length][];
                for (int k = 0; k < keys.length; k++) parts[k] = (p.containsKey(keys[k]) ? p.get(keys[k]) : "").split("#", -1);
                for (int i = 0; i < parts[0].length; i++) {
                    Map<String, String> log = new LinkedHashMap<>();
                    log.put("LogId", nextId("VideoLog", "LogId"));
                    for (int k = 0; k < keys.length; k++) log.put(keys[k], i < parts[k].length ? parts[k][i] : "");
                    rows("VideoLog").add(log);
                }
                return "Data saved successfully";
            }
            case "storeApp_GetAttendance": {
                Map<String, String> s = one("Student", "StudentId", p.get("StudentId"));
                if (s == null) return ecount(out);
                String school = s.get("SchoolId");
                DayOfWeek weekOff = DayOfWeek.valueOf(field("School", "SchoolId", school, "WeekOff").toUpperCase(Locale.US));
                YearMonth month = YearMonth.of(Integer.parseInt(p.get("Year").trim()), Integer.parseInt(p.get("Month").trim()));
                for (int d = 1; d <= month.lengthOfMonth(); d++) {
                    LocalDate day = month.atDay(d);
                    String date = day.toString();
                    String type = one("Holiday", "SchoolId", school, "Date", date) != null ? "-1"
                            : day.getDayOfWeek() == weekOff ? "-2" : day.isAfter(today) ? "3" : "2";
                    Map<String, String> mark = type.equals("2") ? one("Attendance", "StudentId", s.get("StudentId"), "Date", date) : null;
                    out.add(with(new HashMap<>(), "Date", date, "DayType", type, "Attandance", mark == null ? "" : mark.get("Attandance")));
                }
                return ecount(out, "Date", "DayType", "Attandance");
            }
            case "storeApp_GetFees":
                return ecount(find("Fee", "StudentId", p.get("StudentId")), "FeeName", "Amount", "DueDate", "IsPaid");
            case "storeApp_UpdateStudentPhoto":
            case "storeApp_UpdateTeacherPhoto": {
                String who = proc.equals("storeApp_UpdateStudentPhoto") ? "Student" : "Teacher";
                Map<String, String> u = one(who, who + "Id", p.get(who + "Id"));
                if (u == null || p.get("ImagePath") == null) return "No record found";
                u.put("ImagePath", p.get("ImagePath"));
                return "Photo updated successfully";
            }
            default:
                return "";
        }
    }
}
