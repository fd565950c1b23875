// Stand-in for the SQLite files the school's hosts serve: one videos database per standard
// (apps.learnhub.example, the schema DBClass / MyDatabaseHelper read) and one MCQ database per
// subject (files.studyportal.example, the tables MyDatabaseHelper_External reads), built from the seed.
package standin;

import org.sqlite.SQLiteDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SeedDatabases {

    static final String[] VIDEO_TABLES = {
            "CREATE TABLE Subject(_ID INTEGER PRIMARY KEY AUTOINCREMENT,SubjectId VARCHAR(300),SubjectName VARCHAR(300),RateId VARCHAR(100),RateName VARCHAR(300),Rate VARCHAR(100),ImagePath VARCHAR(300),StandardId VARCHAR(100),IsLocked VARCHAR(100),Detail VARCHAR(300),ExpiryDate VARCHAR(300),BuyDate VARCHAR(300),AddDate VARCHAR(300),LanType VARCHAR(100),PWKey VARCHAR(100))",
            "CREATE TABLE Chapter(_ID INTEGER PRIMARY KEY AUTOINCREMENT,ChapterId VARCHAR(100),ChapterName VARCHAR(300),ImagePath VARCHAR(300),TopicCount VARCHAR(100),SubjectId VARCHAR(100),LanType VARCHAR(100),ChapterCode VARCHAR(100))",
            "CREATE TABLE Topic(_ID INTEGER PRIMARY KEY AUTOINCREMENT,TopicId VARCHAR(100),TopicName VARCHAR(300),TopicDetail VARCHAR(300),VideoPath VARCHAR(300),IsDemo VARCHAR(50),Duration VARCHAR(100),VSize VARCHAR(100),SubjectName VARCHAR(300),StandardName VARCHAR(300),ThumbPath VARCHAR(300),TName VARCHAR(300),IsLocked VARCHAR(50),ChapterId VARCHAR(100),LanType VARCHAR(100),Watch TEXT)",
            "CREATE TABLE Demo(_ID INTEGER PRIMARY KEY AUTOINCREMENT,TopicId VARCHAR(100),TopicName VARCHAR(300),TopicDetail VARCHAR(300),VideoPath VARCHAR(300),IsDemo VARCHAR(50),Duration VARCHAR(100),VSize VARCHAR(100),SubjectName VARCHAR(300),StandardName VARCHAR(300),ThumbPath VARCHAR(300),TName VARCHAR(300),IsLocked VARCHAR(50),ChapterName VARCHAR(300),SubjectId VARCHAR(100),LanType VARCHAR(100),Watch TEXT)",
            "CREATE TABLE Subscribed(_ID INTEGER PRIMARY KEY AUTOINCREMENT,OrderId VARCHAR(100),BuyDate VARCHAR(300),VideoExpDate VARCHAR(300),Type VARCHAR(100),Rate VARCHAR(300),CoupanCode VARCHAR(300),SubjectName VARCHAR(300),IsEnglish VARCHAR(50))",
            "CREATE TABLE Notification(_ID INTEGER PRIMARY KEY AUTOINCREMENT,Notification VARCHAR(300),DateTime VARCHAR(100))"};

    static final String[] EXAM_TABLES = {
            "CREATE TABLE ImportQuestionMaster(_id INTEGER PRIMARY KEY AUTOINCREMENT,QuestionId VARCHAR(100),QueNo INTEGER,Question TEXT,AnsA TEXT,AnsB TEXT,AnsC TEXT,AnsD TEXT,AnsE TEXT,AnsF TEXT,AnsH TEXT,Ans TEXT,AnsRight VARCHAR(300),AnsSelected VARCHAR(300),PostDate VARCHAR(100),ExamName VARCHAR(300),StandardId VARCHAR(100),SubjectId VARCHAR(100),ChapterId VARCHAR(100))",
            "CREATE TABLE SubjectMaster(SubjectId VARCHAR(100),SubjectName VARCHAR(300),PWKey VARCHAR(100),StandardId VARCHAR(100))",
            "CREATE TABLE ChapterMaster(ChapterId VARCHAR(100),ChapterName VARCHAR(300),ChapterCode VARCHAR(100),SubjectId VARCHAR(100))"};

    static void build(SchoolData d, File files, File built) throws Exception {
        String today = d.today.toString();
        for (Map<String, String> std : d.rows("Standard")) {
            List<Map<String, String>> subjects = d.find("Subject", "StandardId", std.get("StandardId"));
            if (subjects.isEmpty()) continue;
            String path = "VideoDB/Concept_" + std.get("StandardId") + ".db";
            try (Connection c = open(new File(built, "apps.learnhub.example/" + path), VIDEO_TABLES)) {
                String lan = std.get("MediumName");
                for (Map<String, String> s : subjects) {
                    List<Map<String, String>> chapters = d.find("Chapter", "SubjectId", s.get("SubjectId"));
                    insert(c, "Subject", "SubjectId", s.get("SubjectId"), "SubjectName", s.get("SubjectName"), "RateId", std.get("RateId"),
                            "RateName", std.get("RateName"), "Rate", std.get("Rate"), "ImagePath", s.get("ImagePath"), "StandardId", s.get("StandardId"),
                            "IsLocked", "False", "Detail", "Chapters: " + chapters.size(), "ExpiryDate", "", "BuyDate", "", "AddDate", today,
                            "LanType", lan, "PWKey", s.get("PWKey"));
                    for (Map<String, String> ch : chapters) {
                        List<Map<String, String>> topics = d.find("Topic", "ChapterId", ch.get("ChapterId"));
                        insert(c, "Chapter", "ChapterId", ch.get("ChapterId"), "ChapterName", ch.get("ChapterName"), "ImagePath", "",
                                "TopicCount", String.valueOf(topics.size()), "SubjectId", s.get("SubjectId"), "LanType", lan, "ChapterCode", ch.get("ChapterCode"));
                        for (Map<String, String> t : topics) {
                            String size = String.format(Locale.US, "%.1f KB", new File(files, "apps.learnhub.example" + t.get("VideoPath")).length() / 1024.0);
                            String[] common = {"TopicId", t.get("TopicId"), "TopicName", t.get("TopicName"), "TopicDetail", t.get("TopicDetail"),
                                    "VideoPath", t.get("VideoPath"), "IsDemo", t.get("IsDemo"), "Duration", t.get("Duration"), "VSize", size,
                                    "SubjectName", s.get("SubjectName"), "StandardName", std.get("StandardName"), "ThumbPath", "", "TName", "",
                                    "IsLocked", t.get("IsLocked"), "LanType", lan, "Watch", "0"};
                            insert(c, "Topic", SchoolData.concat(common, "ChapterId", ch.get("ChapterId")));
                            if (t.get("IsDemo").equalsIgnoreCase("true")) {
                                insert(c, "Demo", SchoolData.concat(common, "ChapterName", ch.get("ChapterName"), "SubjectId", s.get("SubjectId")));
                            }
                        }
                    }
                }
                c.commit();
            }
            d.videoDbPaths.put(std.get("StandardId"), "http://apps.learnhub.example/" + path);
        }
        for (Map<String, String> s : d.rows("Subject")) {
            List<Map<String, String>> questions = d.find("Question", "SubjectId", s.get("SubjectId"));
            if (questions.isEmpty()) continue;
            String path = "ExamDB/" + s.get("SubjectId") + ".db";
            try (Connection c = open(new File(built, "files.studyportal.example/" + path), EXAM_TABLES)) {
                insert(c, "SubjectMaster", "SubjectId", s.get("SubjectId"), "SubjectName", s.get("SubjectName"), "PWKey", s.get("PWKey"), "StandardId", s.get("StandardId"));
                for (Map<String, String> ch : d.find("Chapter", "SubjectId", s.get("SubjectId"))) {
                    insert(c, "ChapterMaster", "ChapterId", ch.get("ChapterId"), "ChapterName", ch.get("ChapterName"), "ChapterCode", ch.get("ChapterCode"), "SubjectId", s.get("SubjectId"));
                }
                int no = 0;
                for (Map<String, String> q : questions) {
                    insert(c, "ImportQuestionMaster", "QuestionId", q.get("QuestionId"), "QueNo", String.valueOf(++no), "Question", q.get("Question"),
                            "AnsA", q.get("AnsA"), "AnsB", q.get("AnsB"), "AnsC", q.get("AnsC"), "AnsD", q.get("AnsD"), "AnsE", "", "AnsF", "", "AnsH", "",
                            "Ans", q.get("Ans"), "AnsRight", q.get("AnsRight"), "AnsSelected", "", "PostDate", today,
                            "ExamName", d.field("Chapter", "ChapterId", q.get("ChapterId"), "ChapterName"),
                            "StandardId", s.get("StandardId"), "SubjectId", s.get("SubjectId"), "ChapterId", q.get("ChapterId"));
                }
                c.commit();
            }
            d.examDbPaths.put(s.get("SubjectId"), path);
        }
    }

    static Connection open(File file, String[] tables) throws Exception {
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDataSource source = new SQLiteDataSource();
        source.setUrl("jdbc:sqlite:" + file.getPath());
        Connection c = source.getConnection();
        c.setAutoCommit(false);
        try (Statement st = c.createStatement()) {
            for (String sql : tables) st.execute(sql);
        }
        return c;
    }

    static void insert(Connection c, String table, String... pairs) throws Exception {
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            cols.append(i == 0 ? "" : ",").append(pairs[i]);
            marks.append(i == 0 ? "?" : ",?");
        }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + "(" + cols + ") VALUES(" + marks + ")")) {
            for (int i = 1; i < pairs.length; i += 2) ps.setString(i / 2 + 1, pairs[i]);
            ps.executeUpdate();
        }
    }
}
