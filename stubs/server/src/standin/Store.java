// Backend stand-in (test code): the in-memory state of the local server that replaces the diary
// backend, loaded from standin-data.json, the lesson calendar built from its weekly timetable, and
// the JSON shapes shared by the parent, teacher and chat endpoints.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    final JsonObject s;
    /** File contents by file id; metadata lives in the "files" array of the state. */
    final Map<Integer, byte[]> blobs = new HashMap<>();
    final LocalDate today = LocalDate.now();

    Store(JsonObject data) {
        s = data;
        build();
    }

    // ---- generic access ----

    JsonArray a(String name) {
        if (!s.has(name) || !s.get(name).isJsonArray()) s.add(name, new JsonArray());
        return s.getAsJsonArray(name);
    }

    JsonObject o(String name) {
        if (!s.has(name) || !s.get(name).isJsonObject()) s.add(name, new JsonObject());
        return s.getAsJsonObject(name);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> all(String name) {
        return list(a(name));
    }

    List<JsonObject> where(String name, String key, int value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : all(name)) if (I(x, key) == value) l.add(x);
        return l;
    }

    JsonObject byId(String name, int id) {
        for (JsonObject x : all(name)) if (I(x, x.has("Id") ? "Id" : "ID") == id) return x;
        return null;
    }

    Map<Integer, JsonObject> index(String name) {
        Map<Integer, JsonObject> m = new HashMap<>();
        for (JsonObject x : all(name)) m.put(I(x, x.has("Id") ? "Id" : "ID"), x);
        return m;
    }

    int nextId(String name) {
        int max = 0;
        for (JsonObject x : all(name)) max = Math.max(max, I(x, x.has("Id") ? "Id" : "ID"));
        return max + 1;
    }

    boolean remove(String name, JsonObject item) {
        return a(name).remove(item);
    }

    static int I(JsonObject o, String k) {
        return I(o, k, 0);
    }

    static int I(JsonObject o, String k, int def) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return def;
        try {
            return o.get(k).getAsInt();
        } catch (Exception e) {
            return def;
        }
    }

    static String S(JsonObject o, String k) {
        return S(o, k, "");
    }

    static String S(JsonObject o, String k, String def) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return def;
        return o.get(k).getAsString();
    }

    static boolean B(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    /** Field lookup that ignores case and a leading "m" (bodies serialized straight from app models). */
    static JsonElement field(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey();
            if (k.equalsIgnoreCase(name) || (k.length() > 1 && k.charAt(0) == 'm' && Character.isUpperCase(k.charAt(1))
                    && k.substring(1).equalsIgnoreCase(name))) return e.getValue();
        }
        return null;
    }

    static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    static long epoch(LocalDate d, String hhmm) {
        return LocalDateTime.of(d, LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    // ---- people ----

    static String table(String role) {
        switch (role) {
            case "teacher": return "teachers";
            case "parent": return "parents";
            default: return "pupils";
        }
    }

    JsonObject person(String role, int id) {
        return byId(table(role), id);
    }

    JsonObject userOf(String role, int id) {
        for (JsonObject u : all("users"))
            for (JsonObject r : list(u.getAsJsonArray("Roles")))
                if (S(r, "Role").equals(role) && I(r, "Id") == id) return u;
        return null;
    }

    static String fullName(JsonObject p) {
        return (S(p, "LastName") + " " + S(p, "FirstName") + " " + S(p, "SecondName")).trim();
    }

    String avatarUrl(Req r, String role, int id) {
        return r.fs() + "/users/" + role + "/" + id + "/avatar.png";
    }

    /** The DisplayParams keys the app reads from any person object. */
    JsonObject display(JsonObject o, Req r, String role, JsonObject p) {
        JsonObject u = userOf(role, I(p, "Id"));
        o.addProperty("FirstName", S(p, "FirstName"));
        o.addProperty("SecondName", S(p, "SecondName"));
        o.addProperty("LastName", S(p, "LastName"));
        o.addProperty("AvatarUrl", avatarUrl(r, role, I(p, "Id")));
        o.addProperty("Email", u != null ? S(u, "Email") : S(p, "Email"));
        String phone = u != null ? S(u, "Phone") : S(p, "Phone");
        if (u != null && phone.isEmpty()) phone = S(u, "Login");
        o.addProperty("Phone", phone);
        o.add("Nick", p.has("Nick") ? p.get("Nick") : JsonNull.INSTANCE);
        return o;
    }

    List<JsonObject> childrenOf(JsonObject parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : parent.getAsJsonArray("Children")) l.add(byId("pupils", e.getAsInt()));
        return l;
    }

    List<JsonObject> parentsOf(int pupil) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : all("parents"))
            for (JsonElement e : p.getAsJsonArray("Children")) if (e.getAsInt() == pupil) l.add(p);
        return l;
    }

    /** Whether the caller may read this pupil's diary: the pupil, a parent, or a teacher of the school. */
    boolean canSee(Who w, JsonObject pupil) {
        if (pupil == null) return false;
        if (w.is("schoolboy")) return w.id == I(pupil, "Id");
        if (w.is("parent")) {
            for (JsonElement e : w.person.getAsJsonArray("Children")) if (e.getAsInt() == I(pupil, "Id")) return true;
            return false;
        }
        return w.school == I(pupil, "SchoolId");
    }

    // ---- school calendar ----

    JsonObject school(int id) {
        return byId("schools", id);
    }

    int[] years(int school) {
        String[] y = S(school(school), "AcademicYear").split(",");
        return new int[]{Integer.parseInt(y[0].trim()), Integer.parseInt(y[1].trim())};
    }

    int semesterOf(LocalDate d) {
        for (JsonObject x : all("semesters"))
            if (Http.in(d, Http.date(S(x, "Start")), Http.date(S(x, "End")))) return I(x, "Number");
        return d.getMonthValue() >= 8 ? 1 : 2;
    }

    /** Builds what the data file describes relative to today: year, semesters, lessons, columns, marks. */
    private void build() {
        for (JsonObject sc : all("schools")) {
            String y = S(sc, "AcademicYear", "auto");
            if (y.equals("auto")) {
                int y0 = today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1;
                sc.addProperty("AcademicYear", y0 + "," + (y0 + 1));
            }
        }
        int[] y = years(I(all("schools").get(0), "Id"));
        JsonArray sem = a("semesters");
        if (sem.size() == 0) {
            sem.add(semester(1, y[0] + "-09-01", y[0] + "-12-31"));
            sem.add(semester(2, y[1] + "-01-01", y[1] + "-05-31"));
        }
        if (a("appointments").size() == 0) lessons(y);
        for (JsonObject x : all("replacements")) {
            JsonObject ap = lesson(I(x, "PartId"), I(x, "Lesson"));
            if (ap != null) {
                ap.addProperty("OriginalTeacherId", I(ap, "TeacherId"));
                ap.addProperty("TeacherId", I(x, "TeacherId"));
            }
        }
        for (JsonObject x : all("cancellations")) {
            JsonObject ap = lesson(I(x, "PartId"), I(x, "Lesson"));
            if (ap != null) ap.addProperty("Canceled", true);
        }
        for (JsonObject x : all("tests")) {
            JsonObject ap = lesson(I(x, "PartId"), I(x, "Lesson"));
            if (ap != null) {
                ap.addProperty("TestID", S(x, "TestID"));
                ap.addProperty("TestStatus", I(x, "TestStatus"));
            }
        }
        for (JsonObject x : all("lessonTopics")) {
            JsonObject col = primaryColumn(lesson(I(x, "PartId"), I(x, "Lesson")));
            if (col != null) col.addProperty("TopicId", I(x, "TopicId"));
        }
        for (JsonObject h : all("homeworks")) {
            if (h.has("Lesson")) {
                JsonObject ap = lesson(I(h, "PartId"), I(h, "Lesson"));
                h.addProperty("AppointmentId", I(ap, "Id"));
                JsonObject t = h.has("TargetLesson") ? lesson(I(h, "PartId"), I(h, "TargetLesson")) : null;
                h.addProperty("TargetAppointmentId", t == null ? -1 : I(t, "Id"));
                h.remove("Lesson");
                h.remove("TargetLesson");
            }
        }
        marks();
        for (JsonObject c : all("medicalCertificates")) {
            if (c.has("StartDay")) {
                c.addProperty("StartDate", today.plusDays(I(c, "StartDay")).toString());
                c.addProperty("EndDate", c.has("EndDay") ? today.plusDays(I(c, "EndDay")).toString() : "");
                c.remove("StartDay");
                c.remove("EndDay");
            }
        }
        JsonObject chat = o("chat");
        if (!chat.has("built")) Chat.build(this);
    }

    private static JsonObject semester(int n, String start, String end) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", n);
        o.addProperty("Semester", n);
        o.addProperty("Number", n);
        o.addProperty("Quarter", 0);
        o.addProperty("Week", 0);
        o.addProperty("Start", start);
        o.addProperty("End", end);
        return o;
    }

    /** One appointment per timetable slot and school day, from 1 September to the end of May (or 60 days ahead). */
    private void lessons(int[] y) {
        LocalDate end = LocalDate.of(y[1], 5, 31);
        if (end.isBefore(today.plusDays(60))) end = today.plusDays(60);
        JsonArray bells = a("bells");
        int duration = I(s, "lessonDuration", 45);
        int apId = 1, colId = 1;
        JsonObject timetable = o("timetable");
        for (LocalDate d = LocalDate.of(y[0], 9, 1); !d.isAfter(end); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            for (Map.Entry<String, JsonElement> cls : timetable.entrySet()) {
                JsonObject week = cls.getValue().getAsJsonObject();
                JsonArray day = week.getAsJsonArray(String.valueOf(d.getDayOfWeek().getValue()));
                if (day == null) continue;
                for (int n = 0; n < day.size(); n++) {
                    int partId = day.get(n).getAsInt();
                    if (partId <= 0) continue;
                    JsonObject part = byId("parts", partId);
                    JsonObject ap = new JsonObject();
                    ap.addProperty("Id", apId++);
                    ap.addProperty("SchoolId", I(part, "SchoolId"));
                    ap.addProperty("ClassId", Integer.parseInt(cls.getKey()));
                    ap.addProperty("PartId", partId);
                    ap.addProperty("Date", d.toString());
                    ap.addProperty("LessonNumber", n + 1);
                    ap.addProperty("StartTime", bells.get(n).getAsString());
                    ap.addProperty("Duration", duration);
                    ap.addProperty("RoomNumber", S(part, "RoomNumber"));
                    ap.addProperty("Canceled", false);
                    ap.addProperty("TeacherId", I(part, "TeacherId"));
                    ap.addProperty("StreamStatus", -1);
                    ap.addProperty("StreamName", "");
                    ap.addProperty("ZoomStreamName", "");
                    ap.add("Meeting", JsonNull.INSTANCE);
                    ap.addProperty("TestID", "");
                    ap.addProperty("TestStatus", -1);
                    a("appointments").add(ap);
                    JsonObject col = new JsonObject();
                    col.addProperty("Id", colId++);
                    col.addProperty("PartId", partId);
                    col.addProperty("AppointmentId", I(ap, "Id"));
                    col.addProperty("ColumnTypeId", 1);
                    col.addProperty("Primary", 1);
                    col.addProperty("Date", d.toString());
                    col.addProperty("ColumnOrder", 0);
                    col.addProperty("TopicId", 0);
                    col.addProperty("AcademicSemester", semesterOf(d));
                    col.add("TopicComplete", JsonNull.INSTANCE);
                    a("columns").add(col);
                }
            }
        }
    }

    List<JsonObject> lessonsOf(int partId) {
        List<JsonObject> l = where("appointments", "PartId", partId);
        l.sort(Comparator.comparing((JsonObject x) -> S(x, "Date")).thenComparingInt(x -> I(x, "LessonNumber")));
        return l;
    }

    /** The lesson of a part counted from today: 0 = the first on or after today, -1 = the last before it. */
    JsonObject lesson(int partId, int offset) {
        List<JsonObject> l = lessonsOf(partId);
        int first = l.size();
        for (int i = 0; i < l.size(); i++)
            if (!Http.date(S(l.get(i), "Date")).isBefore(today)) {
                first = i;
                break;
            }
        int i = first + offset;
        return i >= 0 && i < l.size() ? l.get(i) : null;
    }

    JsonObject primaryColumn(JsonObject ap) {
        if (ap == null) return null;
        for (JsonObject c : where("columns", "AppointmentId", I(ap, "Id"))) if (I(c, "Primary") == 1) return c;
        return null;
    }

    /** Marks from the data file, plus regular marks built from each pupil's "Level" when "markEvery" is set. */
    private void marks() {
        List<JsonObject> given = all("rates");
        s.add("rates", new JsonArray());
        int id = 1;
        for (JsonObject x : given) {
            JsonObject col = x.has("ColumnId") ? byId("columns", I(x, "ColumnId")) : primaryColumn(lesson(I(x, "PartId"), I(x, "Lesson")));
            if (col == null) continue;
            a("rates").add(rate(id++, I(x, "SchoolboyId"), col, I(x, "RateValueId"), I(x, "MissingTypeId"), x));
        }
        int every = I(s, "markEvery", 0);
        if (every <= 0) return;
        Map<Integer, JsonObject> primary = new HashMap<>();
        for (JsonObject c : all("columns")) if (I(c, "Primary") == 1) primary.put(I(c, "AppointmentId"), c);
        java.util.Set<String> marked = new java.util.HashSet<>();
        for (JsonObject r : all("rates")) marked.add(I(r, "SchoolboyId") + ":" + I(r, "ColumnId"));
        for (JsonObject part : all("parts")) {
            int cat = I(byId("classes", I(part, "ClassId")), "RateCategoryID");
            List<JsonObject> ls = lessonsOf(I(part, "Id"));
            for (JsonObject pupil : where("pupils", "ClassId", I(part, "ClassId"))) {
                int pid = I(pupil, "Id");
                int level = I(pupil, "Level", 8) + (I(part, "Id") + pid) % 3 - 1;
                for (int i = 0; i < ls.size(); i++) {
                    if (!Http.date(S(ls.get(i), "Date")).isBefore(today) || (i + pid) % every != 0) continue;
                    JsonObject col = primary.get(I(ls.get(i), "Id"));
                    if (!marked.add(pid + ":" + I(col, "Id"))) continue;
                    if ((i * 7 + pid) % 23 == 0) {
                        a("rates").add(rate(id++, pid, col, 0, 1, null));
                        continue;
                    }
                    int mark = Math.max(1, Math.min(12, level + ((i * 7 + pid * 3) % 5) - 2));
                    a("rates").add(rate(id++, pid, col, rateValueFor(cat, mark), 0, null));
                }
            }
        }
    }

    JsonObject findRate(int pupil, int column) {
        for (JsonObject r : all("rates")) if (I(r, "SchoolboyId") == pupil && I(r, "ColumnId") == column) return r;
        return null;
    }

    /** The rate value of a category nearest to a mark on the 12-point scale. */
    int rateValueFor(int category, double mark) {
        int best = 0;
        double diff = 99;
        for (JsonObject v : where("rateValues", "RateCategoryID", category)) {
            double dd = Math.abs(I(v, "Value") - mark);
            if (dd < diff) {
                diff = dd;
                best = I(v, "Id");
            }
        }
        return best;
    }

    JsonObject rate(int id, int pupil, JsonObject col, int valueId, int missing, JsonObject src) {
        JsonObject r = new JsonObject();
        long t = epoch(Http.date(S(col, "Date")), "12:00");
        r.addProperty("Id", id);
        r.addProperty("SchoolboyId", pupil);
        r.addProperty("ColumnId", I(col, "Id"));
        r.addProperty("RateValueId", valueId);
        r.addProperty("MissingTypeId", missing);
        r.addProperty("Description", S(src, "Description"));
        r.addProperty("ParentDescription", S(src, "ParentDescription"));
        r.addProperty("SchoolboyDescription", S(src, "SchoolboyDescription"));
        r.addProperty("CommentTypeId", I(src, "CommentTypeId", -1));
        r.addProperty("Homework", B(src, "Homework"));
        r.addProperty("Addeded", t);
        r.addProperty("Updated", t);
        r.add("History", new JsonArray());
        return r;
    }

    // ---- JSON shapes shared by several areas ----

    JsonObject subject(int id) {
        return byId("subjects", id);
    }

    JsonObject part(Req r, JsonObject p) {
        JsonObject cls = byId("classes", I(p, "ClassId"));
        int sc = I(p, "SchoolId");
        String self = r.v1(sc) + "/Part/" + I(p, "Id");
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(p, "Id"));
        o.addProperty("RateCategoryID", I(cls, "RateCategoryID"));
        o.addProperty("SchoolId", sc);
        o.addProperty("ClassId", I(cls, "Id"));
        o.addProperty("Class", S(cls, "Title"));
        o.addProperty("Title", S(p, "Title"));
        o.addProperty("SubjectId", I(p, "SubjectId"));
        o.addProperty("Subject", S(subject(I(p, "SubjectId")), "Title"));
        o.addProperty("CategoryID", I(p, "CategoryID", 122));
        o.addProperty("Parallel", I(cls, "Parallel"));
        o.addProperty("TeacherId", I(p, "TeacherId"));
        JsonObject links = new JsonObject();
        links.add("Self", href(self));
        links.add("Columns", href(self + "/Column"));
        links.add("Appointments", href(self + "/Appointment"));
        links.add("Topics", href(self + "/Topic"));
        o.add("Links", links);
        JsonObject actions = new JsonObject();
        actions.add("CreateTopic", href(self + "/CreateTopic"));
        o.add("Actions", actions);
        return o;
    }

    JsonObject classJson(Req r, JsonObject c) {
        String self = r.v1(I(c, "SchoolId")) + "/Class/" + I(c, "Id");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Id", "SchoolId", "Title", "CategoryId", "RateCategoryID", "ClassTeacherId", "Parallel"}) o.add(k, c.get(k));
        o.addProperty("ExRateCategoryID", "");
        o.addProperty("AcademicYear", S(school(I(c, "SchoolId")), "AcademicYear"));
        o.addProperty("GroupUID", "");
        o.addProperty("NextClassID", "");
        JsonObject links = new JsonObject();
        links.add("Self", href(self));
        links.add("Teachers", href(r.v1(I(c, "SchoolId")) + "/Teacher"));
        links.add("SchoolBoys", href(self + "/SchoolBoy"));
        links.add("Missing", href(self + "/Missing"));
        o.add("Links", links);
        JsonObject t = person("teacher", I(c, "ClassTeacherId"));
        if (t != null) {
            JsonObject embed = new JsonObject();
            embed.add("ClassTeacher", display(idObj(I(t, "Id")), r, "teacher", t));
            o.add("Embed", embed);
        }
        return o;
    }

    static JsonObject idObj(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        return o;
    }

    static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("Href", url);
        return o;
    }

    /** A pupil as parents and teachers get it: DisplayParams, the links of the child diary, tariff fields (unpaid). */
    JsonObject pupil(Req r, JsonObject p, boolean withParents) {
        int id = I(p, "Id"), sc = I(p, "SchoolId");
        JsonObject o = display(idObj(id), r, "schoolboy", p);
        o.addProperty("SchoolId", sc);
        o.addProperty("ClassId", String.valueOf(I(p, "ClassId")));
        o.add("HealthGroupId", p.has("HealthGroupId") ? p.get("HealthGroupId") : JsonNull.INSTANCE);
        o.add("ChangeHealthGroupId", p.has("ChangeHealthGroupId") ? p.get("ChangeHealthGroupId") : JsonNull.INSTANCE);
        o.add("PrepaidFinishDate", JsonNull.INSTANCE);
        o.add("PrepaidSubscriptionId", JsonNull.INSTANCE);
        o.addProperty("AvailablePaidTariff", "");
        o.addProperty("PrepaidTariff", "");
        o.add("PrepaidTariffId", JsonNull.INSTANCE);
        String me = r.v1(sc) + "/SchoolBoy/" + id;
        JsonObject l = new JsonObject();
        l.add("Self", href(me));
        l.add("Appointment", href(me + "/Appointment"));
        l.add("School", href(r.v1(sc) + "/School"));
        l.add("Class", href(r.v1(sc) + "/Class/" + I(p, "ClassId")));
        l.add("Rate", href(me + "/Rate"));
        l.add("RateAvg", href(me + "/RateAvg"));
        l.add("Phone", href(me + "/Phone"));
        l.add("AvgMissing", href(me + "/AvgMissing"));
        l.add("Parts", href(me + "/Part"));
        l.add("Excerpts", href(me + "/Excerpts"));
        l.add("MedicalCertificatesList", href(me + "/MedicalCertificate"));
        l.add("AssignmentMedicalCertificate", href(me + "/MedicalCertificate/Assign"));
        l.add("UpdateMedicalCertificate", href(me + "/MedicalCertificate/Update/"));
        l.add("DeleteMedicalCertificate", href(me + "/MedicalCertificate/Delete/"));
        l.add("AttachedFile", href(r.fs() + "/school/" + sc + "/schoolboy/" + id + "/AttachedFile"));
        o.add("Links", l);
        JsonObject act = new JsonObject();
        act.add("GenExcerpts", href(me + "/Excerpts"));
        o.add("Actions", act);
        if (withParents) {
            JsonArray ps = new JsonArray();
            for (JsonObject par : parentsOf(id)) ps.add(display(idObj(I(par, "Id")), r, "parent", par));
            JsonObject embed = new JsonObject();
            embed.add("Parents", ps);
            o.add("Embed", embed);
        }
        return o;
    }

    JsonObject topic(JsonObject t) {
        JsonObject o = new JsonObject();
        JsonObject part = byId("parts", I(t, "PartId"));
        o.addProperty("Id", I(t, "Id"));
        o.addProperty("Title", S(t, "Title"));
        o.addProperty("Description", S(t, "Description"));
        o.addProperty("Homework", S(t, "Homework"));
        o.addProperty("Number", I(t, "Number"));
        // Main topics carry no parent: the lesson-theme parser takes an absent ParentId as "main".
        if (I(t, "ParentId") > 0) o.addProperty("ParentId", I(t, "ParentId"));
        else o.add("ParentId", JsonNull.INSTANCE);
        o.addProperty("AcademicSemester", I(t, "AcademicSemester", 1));
        o.addProperty("Complete", B(t, "Complete"));
        o.addProperty("PartId", I(t, "PartId"));
        o.addProperty("ClassId", I(part, "ClassId"));
        o.addProperty("SubjectId", I(part, "SubjectId"));
        return o;
    }

    JsonObject file(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(f, "Id"));
        o.addProperty("Url", S(f, "Url"));
        o.addProperty("Name", S(f, "Name"));
        o.addProperty("UserId", String.valueOf(I(f, "UserId")));
        o.add("AnswerId", f.has("AnswerId") ? f.get("AnswerId") : JsonNull.INSTANCE);
        o.addProperty("Mime", S(f, "Mime"));
        o.addProperty("Role", S(f, "Role"));
        return o;
    }

    JsonObject homework(Req r, JsonObject h, boolean withFiles) {
        int sc = I(byId("parts", I(h, "PartId")), "SchoolId");
        JsonObject target = byId("appointments", I(h, "TargetAppointmentId"));
        JsonObject t = byId("topics", I(h, "TopicId"));
        List<JsonObject> files = where("files", "HomeworkId", I(h, "Id"));
        String self = r.v1(sc) + "/Homework/" + I(h, "Id");
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(h, "Id"));
        o.addProperty("Description", S(h, "Description"));
        int teacherFiles = 0;
        for (JsonObject f : files) if (!S(f, "Role").equals("schoolboy")) teacherFiles++;
        o.addProperty("FilesCount", teacherFiles);
        o.addProperty("AppointmentId", I(h, "AppointmentId"));
        o.addProperty("TargetAppointmentId", target == null ? -1 : I(target, "Id"));
        o.addProperty("TargetAppointmentDate", target == null ? "" : S(target, "Date"));
        o.addProperty("TopicId", I(h, "TopicId"));
        o.addProperty("Topic", t == null ? "" : S(t, "Title"));
        JsonObject act = new JsonObject();
        act.add("UploadFile", href(self + "/UploadFile"));
        act.add("RemoveFile", href(self + "/RemoveFile"));
        act.add("Update", href(self + "/Update"));
        act.add("Remove", href(self + "/Remove"));
        o.add("Actions", act);
        JsonObject links = new JsonObject();
        links.add("Self", href(self));
        o.add("Links", links);
        if (withFiles) {
            JsonArray fa = new JsonArray();
            for (JsonObject f : files) fa.add(file(f));
            JsonObject embed = new JsonObject();
            embed.add("Files", fa);
            o.add("Embed", embed);
        }
        return o;
    }

    List<JsonObject> topicsOf(JsonObject ap) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : where("columns", "AppointmentId", I(ap, "Id"))) {
            JsonObject t = byId("topics", I(c, "TopicId"));
            if (t != null && !l.contains(t)) l.add(t);
        }
        return l;
    }

    /** A lesson as the parent and teacher schedules read it (schedule and appointment keys together). */
    JsonObject appointment(Req r, JsonObject ap, Who who) {
        JsonObject p = byId("parts", I(ap, "PartId"));
        JsonObject cls = byId("classes", I(ap, "ClassId"));
        int sc = I(ap, "SchoolId"), id = I(ap, "Id");
        String self = r.v1(sc) + "/Appointment/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("SchoolId", sc);
        o.addProperty("ClassId", I(cls, "Id"));
        o.addProperty("Class", S(cls, "Title"));
        o.addProperty("PartId", I(p, "Id"));
        o.addProperty("Part", S(p, "Title"));
        o.addProperty("SubjectId", I(p, "SubjectId"));
        o.addProperty("Subject", S(subject(I(p, "SubjectId")), "Title"));
        o.addProperty("MultiProfile", false);
        o.addProperty("Parallel", I(cls, "Parallel"));
        for (String k : new String[]{"Date", "LessonNumber", "StartTime", "Duration", "RoomNumber", "Canceled", "TeacherId",
                "StreamStatus", "StreamName", "ZoomStreamName", "TestID", "TestStatus"}) o.add(k, ap.get(k));
        int original = I(ap, "OriginalTeacherId");
        if (original > 0 && who != null && who.is("teacher")) {
            if (who.id == I(ap, "TeacherId")) o.addProperty("ReplaceId", original);
            else if (who.id == original) o.addProperty("ReplacementId", I(ap, "TeacherId"));
        }
        JsonElement meeting = ap.get("Meeting");
        if (meeting != null && meeting.isJsonObject()) {
            o.add("Meeting", meeting);
            o.addProperty("meet_id", String.valueOf(I(meeting.getAsJsonObject(), "meet_id")));
        } else {
            o.add("meet_id", JsonNull.INSTANCE);
        }
        JsonObject links = new JsonObject();
        links.add("Self", href(self));
        links.add("Schoolboy", href(self + "/SchoolBoy"));
        links.add("Part", href(r.v1(sc) + "/Part/" + I(p, "Id")));
        JsonObject col = primaryColumn(ap);
        if (col != null) links.add("PrimaryColumn", href(r.v1(sc) + "/Column/" + I(col, "Id")));
        links.add("AssignTopic", href(self + "/AssignTopic"));
        o.add("Links", links);
        JsonObject act = new JsonObject();
        for (String k : new String[]{"AssignHomework", "RemoveHomework", "UpdateHomework", "CreateTopic", "AssignTopic"})
            act.add(k, href(self + "/" + k));
        o.add("Actions", act);
        JsonObject embed = new JsonObject();
        JsonArray topics = new JsonArray();
        for (JsonObject t : topicsOf(ap)) topics.add(topic(t));
        embed.add("Topics", topics);
        JsonArray hw = new JsonArray(), target = new JsonArray();
        for (JsonObject h : all("homeworks")) {
            if (I(h, "AppointmentId") == id) hw.add(homework(r, h, false));
            if (I(h, "TargetAppointmentId") == id) target.add(homework(r, h, false));
        }
        embed.add("Homeworks", hw);
        embed.add("TargetHomeworks", target);
        JsonArray classes = new JsonArray();
        classes.add(classJson(r, cls));
        embed.add("Class", classes);
        o.add("Embed", embed);
        return o;
    }

    /** Lessons in a period that pass a filter, ordered by date and number. */
    List<JsonObject> lessonsIn(LocalDate from, LocalDate to, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject ap : all("appointments"))
            if (Http.in(Http.date(S(ap, "Date")), from, to) && keep.test(ap)) l.add(ap);
        l.sort(Comparator.comparing((JsonObject x) -> S(x, "Date")).thenComparingInt(x -> I(x, "LessonNumber")));
        return l;
    }

    /** Stores uploaded bytes and returns the file record; its URL points at the fs host of this server. */
    JsonObject saveFile(Req r, Req.Part p, String kind) {
        return saveBytes(r, p.filename != null ? p.filename : "file", p.mime == null ? "application/octet-stream" : p.mime, p.data, kind);
    }

    JsonObject saveBytes(Req r, String name, String mime, byte[] data, String kind) {
        int id = nextId("files");
        JsonObject f = new JsonObject();
        f.addProperty("Id", id);
        f.addProperty("Name", name);
        f.addProperty("Mime", mime);
        f.addProperty("Kind", kind);
        f.addProperty("Size", data.length);
        f.addProperty("Url", r.fs() + "/files/" + id + "/" + java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
        f.addProperty("UserId", r.who == null ? 0 : r.who.id);
        f.addProperty("Role", r.who == null ? "" : r.who.role);
        f.addProperty("Created", nowSec());
        a("files").add(f);
        blobs.put(id, data);
        return f;
    }
}
