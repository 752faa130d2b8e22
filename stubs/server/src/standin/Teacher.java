// Backend stand-in (test code): teacher endpoints of the local server that replaces the diary
// backend: schedule, lessons, topics and topic plans, homework, the rates journal and its columns,
// period closing, absences of the own class, replacements, online lessons, achievements, GPD groups.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static standin.Store.B;
import static standin.Store.I;
import static standin.Store.S;

/**
 * Routes each teacher request by method and path pattern, trying the patterns in a fixed order,
 * and answers with a JSON MockResponse built from the shared Store, whose records most POST
 * actions change in place. Journal columns, rates, topics, homework and meetings are reached by id
 * through that Store. A request that matches no earlier pattern goes to achievements, which gives
 * null when nothing matches there either.
 */
final class Teacher {
    private Teacher() {}

    static MockResponse notTeacher() {
        return Http.err(403, "forbidden", "Only the teacher of this lesson may do that");
    }

    static MockResponse handle(Store st, Req r) {
        Who w = r.who;
        String[] m;
        if ((m = r.m("GET", "v1/*/Teacher/*/Appointment")) != null) {
            int t = Integer.parseInt(m[1]);
            JsonArray out = new JsonArray();
            for (JsonObject ap : st.lessonsIn(r.qd("start"), r.qd("end"), x -> I(x, "TeacherId") == t || I(x, "OriginalTeacherId") == t))
                out.add(st.appointment(r, ap, w));
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/Teacher/*/Part")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject p : st.where("parts", "TeacherId", Integer.parseInt(m[1]))) out.add(st.part(r, p));
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/Teacher/*/OwnClasses")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.where("classes", "ClassTeacherId", Integer.parseInt(m[1]))) out.add(st.classJson(r, c));
            return Http.ok(out);
        }
        if ((m = r.m("GET", "v1/*/Teacher/*/Prolongation")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject g : st.where("gpdGroups", "TeacherId", Integer.parseInt(m[1]))) out.add(gpdGroup(g));
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/Prolongation/*/Topic")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("gpdTopics", "ProlongationID", Integer.parseInt(m[1]))) out.add(t);
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/Teacher/*/Prolongation/Appointment")) != null) return gpdSchedule(st, r, Integer.parseInt(m[1]));
        if (r.m("GET", "v1/*/RateSummaryConfig") != null) {
            int parallel = r.qi("parallel", 0);
            JsonArray out = new JsonArray();
            for (JsonObject c : st.all("rateSummaryConfig")) if (I(c, "Parallel") == parallel) out.add(c);
            return Http.items(out);
        }
        if (r.m("GET", "v1/*/Topic") != null) return topics(st, r.qi("partId", 0));
        if ((m = r.m("GET", "v1/*/Part/*")) != null) {
            JsonObject p = st.byId("parts", Integer.parseInt(m[1]));
            return p == null ? Http.err(404, "not_found", "No such part") : Http.ok(st.part(r, p));
        }
        if ((m = r.m("GET", "v1/*/Part/*/Topic")) != null) return topics(st, Integer.parseInt(m[1]));
        if ((m = r.m("GET", "v1/*/Part/*/Column")) != null) {
            List<JsonObject> cols = st.where("columns", "PartId", Integer.parseInt(m[1]));
            cols.sort(Comparator.comparing((JsonObject c) -> S(c, "Date")).thenComparingInt(c -> I(c, "ColumnOrder")));
            JsonArray out = new JsonArray();
            for (JsonObject c : cols) out.add(column(st, r, c));
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/Part/*/Appointment")) != null) {
            int part = Integer.parseInt(m[1]);
            JsonArray out = new JsonArray();
            for (JsonObject ap : st.lessonsIn(r.qd("start"), r.qd("end"), x -> I(x, "PartId") == part)) out.add(st.appointment(r, ap, w));
            return Http.items(out);
        }
        if (r.seg.size() >= 5 && r.seg.get(0).equals("v1") && r.seg.get(2).equals("Part") && r.method.equals("POST")) {
            JsonObject p = st.byId("parts", Integer.parseInt(r.seg.get(3)));
            if (p == null) return Http.err(404, "not_found", "No such part");
            if (!w.is("teacher") || I(p, "TeacherId") != w.id) return notTeacher();
            return partAction(st, r, p);
        }
        if ((m = r.m("GET", "v1/*/Appointment/*")) != null) {
            JsonObject ap = st.byId("appointments", Integer.parseInt(m[1]));
            return ap == null ? Http.err(404, "not_found", "No such lesson") : Http.ok(st.appointment(r, ap, w));
        }
        if ((m = r.m("GET", "v1/*/Appointment/*/SchoolBoy")) != null) {
            JsonObject ap = st.byId("appointments", Integer.parseInt(m[1]));
            return ap == null ? Http.err(404, "not_found", "No such lesson") : pupils(st, r, I(ap, "ClassId"));
        }
        if ((m = r.m("GET", "v1/*/Class/*/SchoolBoy")) != null) return pupils(st, r, Integer.parseInt(m[1]));
        if ((m = r.m("GET", "v1/*/Class/*/Missing")) != null) return classMissing(st, r, Integer.parseInt(m[1]));
        if (r.m("POST", "v1/*/Column/CreateInPlace") != null) {
            JsonObject b = r.json();
            JsonObject n = st.byId("columns", I(b, "NeighborColumnID"));
            if (n == null) return Http.err(404, "not_found", "No such neighbour column");
            if (!canTeach(st, w, n)) return notTeacher();
            if (st.byId("rateTypes", I(b, "ColumnTypeId")) == null) return Http.err(400, "bad_request", "Unknown column type");
            JsonObject c = insertColumn(st, n, I(b, "ColumnTypeId"));
            c.addProperty("TopicId", Math.max(0, I(b, "TopicId")));
            return Http.ok(column(st, r, c));
        }
        if ((m = r.m("GET", "v1/*/Column/*")) != null) {
            JsonObject c = st.byId("columns", Integer.parseInt(m[1]));
            return c == null ? Http.err(404, "not_found", "No such column") : Http.ok(column(st, r, c));
        }
        if ((m = r.m("GET", "v1/*/Column/*/Rate")) != null) {
            JsonObject c = st.byId("columns", Integer.parseInt(m[1]));
            if (c == null) return Http.err(404, "not_found", "No such column");
            JsonArray out = new JsonArray();
            for (JsonObject rate : st.where("rates", "ColumnId", I(c, "Id"))) out.add(columnRate(st, r, rate, c));
            return Http.items(out);
        }
        if (r.seg.size() == 5 && r.seg.get(0).equals("v1") && r.seg.get(2).equals("Column") && r.method.equals("POST")) {
            JsonObject c = st.byId("columns", Integer.parseInt(r.seg.get(3)));
            if (c == null) return Http.err(404, "not_found", "No such column");
            return columnAction(st, r, c, r.seg.get(4));
        }
        if (r.seg.size() == 5 && r.seg.get(0).equals("v1") && r.seg.get(2).equals("Appointment") && r.method.equals("POST")) {
            JsonObject ap = st.byId("appointments", Integer.parseInt(r.seg.get(3)));
            if (ap == null) return Http.err(404, "not_found", "No such lesson");
            return appointmentAction(st, r, ap, r.seg.get(4));
        }
        if ((m = r.m("GET", "v1/*/Appointment/*/GetMeetingUrl")) != null) {
            JsonObject ap = st.byId("appointments", Integer.parseInt(m[1]));
            JsonElement mt = ap == null ? null : ap.get("Meeting");
            if (mt == null || !mt.isJsonObject()) return Http.err(404, "meeting_absent", "Онлайн-урок відсутній");
            JsonObject meet = mt.getAsJsonObject();
            boolean host = w.is("teacher") && w.id == I(ap, "TeacherId");
            JsonObject o = new JsonObject();
            o.addProperty("type", S(meet, "type"));
            o.addProperty("url", r.online() + "/meet/" + I(meet, "meet_id"));
            o.addProperty("can_start", host && !S(meet, "status").equals("Stopped"));
            o.addProperty("can_join", host || S(meet, "status").equals("Started"));
            return Http.ok(o);
        }
        if (r.m("POST", "v1/*/CreateMeet") != null || r.m("POST", "v1/*/StopMeet") != null) return zoom(st, r, r.seg.get(2), r.json());
        if (r.m("POST", "v1/*/Stream/Cancel") != null) return zoom(st, r, "Cancel", r.json());
        if ((m = r.m("POST", "v1/Tilmeetapi/permissions/*/*")) != null) {
            String key = m[1].equals("teams") ? "TeamsMeet" : "GoogleMeet";
            JsonObject o = new JsonObject();
            if (m[0].equals("have")) {
                o.addProperty("answer", B(w.person, key));
            } else {
                o.addProperty("auth_url", r.main() + "/v1/Tilmeetapi/grant/" + m[1] + "?token=" + r.token()
                        + "&redirect_url=" + java.net.URLEncoder.encode(S(r.json(), "redirect_url"), java.nio.charset.StandardCharsets.UTF_8));
            }
            return Http.ok(o);
        }
        if ((m = r.m("GET", "v1/Tilmeetapi/grant/*")) != null) {
            w.person.addProperty(m[0].equals("teams") ? "TeamsMeet" : "GoogleMeet", true);
            String back = r.q.getOrDefault("redirect_url", "");
            return back.isEmpty() ? Http.ok(new JsonObject()) : new MockResponse().setResponseCode(302).setHeader("Location", back);
        }
        if ((m = r.m("POST", "v1/*/Homework/*/Update")) != null || (m = r.m("POST", "v1/*/Homework/*/Remove")) != null) {
            JsonObject h = st.byId("homeworks", Integer.parseInt(m[1]));
            if (h == null) return Http.err(404, "not_found", "No such homework");
            if (!w.is("teacher") || I(st.byId("parts", I(h, "PartId")), "TeacherId") != w.id) return notTeacher();
            if (r.seg.get(4).equals("Remove")) {
                for (JsonObject f : st.where("files", "HomeworkId", I(h, "Id"))) Account.detach(st, f);
                st.remove("homeworks", h);
                return Http.ok(new JsonObject());
            }
            MockResponse bad = fillHomework(st, h, r.json());
            return bad != null ? bad : Http.ok(st.homework(r, h, true));
        }
        return achievements(st, r);
    }

    static boolean canTeach(Store st, Who w, JsonObject col) {
        if (!w.is("teacher")) return false;
        JsonObject part = st.byId("parts", I(col, "PartId"));
        JsonObject ap = st.byId("appointments", I(col, "AppointmentId"));
        return I(part, "TeacherId") == w.id || (ap != null && I(ap, "TeacherId") == w.id);
    }

    private static MockResponse topics(Store st, int part) {
        List<JsonObject> l = st.where("topics", "PartId", part);
        l.sort(Comparator.comparingInt((JsonObject t) -> I(t, "ParentId")).thenComparingInt(t -> I(t, "Number")));
        JsonArray out = new JsonArray();
        for (JsonObject t : l) out.add(st.topic(t));
        return Http.items(out);
    }

    private static MockResponse pupils(Store st, Req r, int classId) {
        JsonArray out = new JsonArray();
        List<JsonObject> l = st.where("pupils", "ClassId", classId);
        l.sort(Comparator.comparing(Store::fullName));
        for (JsonObject p : l) out.add(st.pupil(r, p, true));
        return Http.items(out);
    }

    static JsonObject column(Store st, Req r, JsonObject c) {
        JsonObject type = st.byId("rateTypes", I(c, "ColumnTypeId"));
        JsonObject ap = st.byId("appointments", I(c, "AppointmentId"));
        JsonObject topic = st.byId("topics", I(c, "TopicId"));
        String self = r.v1(I(st.byId("parts", I(c, "PartId")), "SchoolId")) + "/Column/" + I(c, "Id");
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(c, "Id"));
        o.addProperty("PartId", I(c, "PartId"));
        o.addProperty("ColumnTypeId", I(c, "ColumnTypeId"));
        o.addProperty("Primary", I(c, "Primary"));
        o.addProperty("LessonNumber", ap == null ? -1 : I(ap, "LessonNumber"));
        o.addProperty("Date", S(c, "Date"));
        o.addProperty("ColumnOrder", I(c, "ColumnOrder"));
        o.addProperty("Topic", S(topic, "Title"));
        o.addProperty("TopicId", I(c, "TopicId"));
        o.addProperty("AcademicSemester", I(c, "AcademicSemester"));
        o.addProperty("AppointmentId", I(c, "AppointmentId"));
        o.addProperty("Canceled", B(ap, "Canceled"));
        o.addProperty("Auto", B(type, "Auto"));
        o.addProperty("Summary", B(type, "Summary"));
        o.add("TopicComplete", c.has("TopicComplete") ? c.get("TopicComplete") : JsonNull.INSTANCE);
        JsonObject links = new JsonObject();
        links.add("Rates", Store.href(self + "/Rate"));
        o.add("Links", links);
        JsonObject act = new JsonObject();
        for (String k : new String[]{"Create", "Missing", "Present", "Rate", "UnRate"}) act.add(k, Store.href(self + "/" + k));
        o.add("Actions", act);
        return o;
    }

    static JsonObject columnRate(Store st, Req r, JsonObject rate, JsonObject c) {
        JsonObject ap = st.byId("appointments", I(c, "AppointmentId"));
        JsonObject part = st.byId("parts", I(c, "PartId"));
        JsonObject value = st.byId("rateValues", I(rate, "RateValueId"));
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(rate, "Id"));
        o.addProperty("MissingTypeId", I(rate, "MissingTypeId"));
        o.addProperty("Missing", I(rate, "MissingTypeId") != 0 ? 1 : 0);
        o.addProperty("AppointmentId", I(c, "AppointmentId"));
        o.addProperty("RealAppointmentId", I(c, "AppointmentId"));
        o.addProperty("LessonNumber", I(ap, "LessonNumber"));
        o.addProperty("Subject", S(st.subject(I(part, "SubjectId")), "Title"));
        o.addProperty("TopicId", I(c, "TopicId"));
        o.addProperty("ColumnId", I(c, "Id"));
        o.addProperty("SchoolboyId", I(rate, "SchoolboyId"));
        o.addProperty("Rate", I(value, "Value"));
        o.addProperty("RateValue", S(value, "Title"));
        o.addProperty("RateValueId", I(rate, "RateValueId"));
        o.addProperty("Description", S(rate, "Description"));
        o.addProperty("Homework", B(rate, "Homework") ? 1 : 0);
        o.addProperty("ParentDescription", S(rate, "ParentDescription"));
        o.addProperty("SchoolboyDescription", S(rate, "SchoolboyDescription"));
        o.addProperty("CommentTypeId", I(rate, "CommentTypeId", -1));
        JsonObject act = new JsonObject();
        act.add("Missing", Store.href(r.v1(I(part, "SchoolId")) + "/Column/" + I(c, "Id") + "/Missing"));
        o.add("Actions", act);
        return o;
    }

    /** Rate, Create, UnRate, Missing, Present and Update (topic link) on one journal column. */
    private static MockResponse columnAction(Store st, Req r, JsonObject c, String action) {
        Who w = r.who;
        JsonObject b = r.json();
        JsonObject part = st.byId("parts", I(c, "PartId"));
        JsonObject cls = st.byId("classes", I(part, "ClassId"));
        boolean classTeacher = w.is("teacher") && I(cls, "ClassTeacherId") == w.id;
        if (!canTeach(st, w, c) && !(classTeacher && (action.equals("Missing") || action.equals("Present")))) return notTeacher();
        if (action.equals("Update")) {
            int topic = I(b, "TopicId");
            if (topic > 0 && I(st.byId("topics", topic), "PartId") != I(part, "Id")) return Http.err(400, "bad_request", "Topic of another part");
            c.addProperty("TopicId", Math.max(0, topic));
            return Http.ok(column(st, r, c));
        }
        JsonObject pupil = st.byId("pupils", I(b, "SchoolboyId"));
        if (pupil == null || I(pupil, "ClassId") != I(cls, "Id")) return Http.err(400, "bad_request", "Pupil is not in this class");
        JsonObject type = st.byId("rateTypes", I(c, "ColumnTypeId"));
        if (B(type, "Auto")) return Http.err(409, "column_locked", "The column is computed automatically");
        JsonObject rate = st.findRate(I(pupil, "Id"), I(c, "Id"));
        long now = Store.nowSec();
        switch (action) {
            case "Rate":
            case "Create": {
                JsonObject value = st.byId("rateValues", I(b, "RateId"));
                if (value == null) return Http.err(400, "bad_request", "Unknown rate value");
                if (rate == null) {
                    rate = st.rate(st.nextId("rates"), I(pupil, "Id"), c, 0, 0, null);
                    rate.addProperty("Addeded", now);
                    st.a("rates").add(rate);
                } else if (I(rate, "RateValueId") != 0 && I(rate, "RateValueId") != I(value, "Id")) {
                    history(st, rate, w, "update", I(rate, "RateValueId"), I(value, "Id"), S(b, "HistoryDescription"));
                }
                rate.addProperty("RateValueId", I(value, "Id"));
                rate.addProperty("MissingTypeId", 0);
                for (String k : new String[]{"Description", "ParentDescription", "SchoolboyDescription"})
                    if (b.has(k)) rate.addProperty(k, S(b, k));
                if (b.has("CommentTypeId")) rate.addProperty("CommentTypeId", I(b, "CommentTypeId", -1));
                if (b.has("Homework")) rate.addProperty("Homework", B(b, "Homework"));
                rate.addProperty("Updated", now);
                return Http.ok(columnRate(st, r, rate, c));
            }
            case "UnRate":
                if (rate == null || I(rate, "RateValueId") == 0) return Http.err(404, "not_found", "No rate to remove");
                history(st, rate, w, "delete", I(rate, "RateValueId"), 0, S(b, "HistoryDescription"));
                rate.addProperty("RateValueId", 0);
                rate.addProperty("Updated", now);
                if (I(rate, "MissingTypeId") == 0 && rate.getAsJsonArray("History").size() == 0) st.remove("rates", rate);
                return Http.ok(new JsonObject());
            case "Missing": {
                int type2 = I(b, "MissingTypeId", 1);
                if (st.byId("missingTypes", type2) == null) return Http.err(400, "bad_request", "Unknown absence type");
                if (rate == null) {
                    rate = st.rate(st.nextId("rates"), I(pupil, "Id"), c, 0, 0, null);
                    rate.addProperty("Addeded", now);
                    st.a("rates").add(rate);
                } else if (I(rate, "RateValueId") != 0) {
                    if (!canTeach(st, w, c)) return Http.err(409, "has_rate", "The pupil has a mark for this lesson");
                    history(st, rate, w, "delete", I(rate, "RateValueId"), 0, S(b, "HistoryDescription"));
                }
                rate.addProperty("RateValueId", 0);
                rate.addProperty("MissingTypeId", type2);
                rate.addProperty("Updated", now);
                JsonObject o = columnRate(st, r, rate, c);
                o.addProperty("AppointmentId", I(c, "AppointmentId"));
                return Http.ok(o);
            }
            case "Present":
                if (rate == null || I(rate, "MissingTypeId") == 0) return Http.err(404, "not_found", "No absence to remove");
                rate.addProperty("MissingTypeId", 0);
                rate.addProperty("Updated", now);
                if (I(rate, "RateValueId") == 0 && rate.getAsJsonArray("History").size() == 0) st.remove("rates", rate);
                return Http.ok(new JsonObject());
            default:
                return null;
        }
    }

    private static void history(Store st, JsonObject rate, Who w, String op, int from, int to, String descr) {
        JsonObject h = new JsonObject();
        h.addProperty("teacher_id", w.id);
        h.addProperty("from", S(st.byId("rateValues", from), "Title"));
        h.addProperty("to", S(st.byId("rateValues", to), "Title"));
        h.addProperty("operation", op);
        h.addProperty("description", descr);
        h.addProperty("operation_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        rate.getAsJsonArray("History").add(h);
    }

    /** A new column right after a neighbour, on its date and lesson. */
    private static JsonObject insertColumn(Store st, JsonObject n, int type) {
        for (JsonObject c : st.where("columns", "PartId", I(n, "PartId")))
            if (S(c, "Date").equals(S(n, "Date")) && I(c, "ColumnOrder") > I(n, "ColumnOrder")) c.addProperty("ColumnOrder", I(c, "ColumnOrder") + 1);
        JsonObject c = new JsonObject();
        c.addProperty("Id", st.nextId("columns"));
        c.addProperty("PartId", I(n, "PartId"));
        c.addProperty("AppointmentId", I(n, "AppointmentId"));
        c.addProperty("ColumnTypeId", type);
        c.addProperty("Primary", 0);
        c.addProperty("Date", S(n, "Date"));
        c.addProperty("ColumnOrder", I(n, "ColumnOrder") + 1);
        c.addProperty("TopicId", 0);
        c.addProperty("AcademicSemester", I(n, "AcademicSemester"));
        c.add("TopicComplete", JsonNull.INSTANCE);
        st.a("columns").add(c);
        return c;
    }

    /** Topic editing and period closing on a part. */
    private static MockResponse partAction(Store st, Req r, JsonObject p) {
        JsonObject b = r.json();
        String action = r.seg.get(4);
        switch (action) {
            case "CreateTopic":
                return createTopic(st, p, b);
            case "EditTopic": {
                JsonObject t = st.byId("topics", I(b, "TopicId"));
                if (t == null || I(t, "PartId") != I(p, "Id")) return Http.err(404, "not_found", "No such topic");
                for (String k : new String[]{"Title", "Description", "Homework"}) if (b.has(k)) t.addProperty(k, S(b, k));
                if (b.has("Number")) t.addProperty("Number", I(b, "Number"));
                if (b.has("AcademicSemester")) t.addProperty("AcademicSemester", I(b, "AcademicSemester"));
                return Http.ok(st.topic(t));
            }
            case "RemoveTopic": {
                JsonObject t = st.byId("topics", I(b, "TopicId"));
                if (t == null || I(t, "PartId") != I(p, "Id")) return Http.err(404, "not_found", "No such topic");
                List<JsonObject> gone = new ArrayList<>(st.where("topics", "ParentId", I(t, "Id")));
                gone.add(t);
                for (JsonObject x : gone)
                    if (!st.where("columns", "TopicId", I(x, "Id")).isEmpty()) return Http.err(409, "topic_has_columns", "The topic is linked to lessons");
                for (JsonObject x : gone) st.remove("topics", x);
                return Http.ok(new JsonObject());
            }
            case "CloseSemesterInPlace": {
                JsonObject n = st.byId("columns", I(b, "NeighborColumnID"));
                int sem = I(b, "AcademicSemester");
                if (n == null || (sem != 1 && sem != 2)) return Http.err(400, "bad_request", "Neighbour column and semester 1 or 2 are required");
                JsonObject c = insertColumn(st, n, sem == 1 ? 10 : 11);
                c.addProperty("AcademicSemester", sem);
                fill(st, p, c, x -> I(x, "AcademicSemester") == sem && (I(x, "Primary") == 1 || I(x, "ColumnTypeId") >= 2 && I(x, "ColumnTypeId") <= 4));
                return Http.ok(column(st, r, c));
            }
            case "CloseYear":
            case "DPA": {
                JsonObject ap = st.byId("appointments", I(b, "AppointmentId"));
                JsonObject n = st.primaryColumn(ap);
                if (n == null || I(ap, "PartId") != I(p, "Id")) return Http.err(400, "bad_request", "A lesson of this part is required");
                JsonObject c = insertColumn(st, n, action.equals("DPA") ? 97 : 96);
                if (action.equals("CloseYear")) {
                    boolean semesters = false;
                    for (JsonObject x : st.where("columns", "PartId", I(p, "Id"))) semesters |= I(x, "ColumnTypeId") == 10 || I(x, "ColumnTypeId") == 11;
                    final boolean bySemester = semesters;
                    fill(st, p, c, x -> bySemester ? I(x, "ColumnTypeId") == 10 || I(x, "ColumnTypeId") == 11 : I(x, "Primary") == 1);
                }
                return Http.ok(column(st, r, c));
            }
            case "CloseTopicInPlace": {
                JsonObject n = st.byId("columns", I(b, "NeighborColumnID"));
                JsonObject t = st.byId("topics", I(b, "TopicId"));
                if (n == null || t == null || I(t, "PartId") != I(p, "Id")) return Http.err(400, "bad_request", "Neighbour column and topic are required");
                JsonObject c = insertColumn(st, n, 4);
                c.addProperty("TopicId", I(t, "Id"));
                c.addProperty("TopicComplete", true);
                t.addProperty("Complete", true);
                List<Integer> ids = new ArrayList<>();
                ids.add(I(t, "Id"));
                for (JsonObject sub : st.where("topics", "ParentId", I(t, "Id"))) ids.add(I(sub, "Id"));
                fill(st, p, c, x -> I(x, "ColumnTypeId") != 4 && ids.contains(I(x, "TopicId")));
                return Http.ok(column(st, r, c));
            }
            default:
                return null;
        }
    }

    /** Gives every pupil of the part the rounded mean of their marks in the chosen columns. */
    private static void fill(Store st, JsonObject part, JsonObject target, java.util.function.Predicate<JsonObject> from) {
        int cat = I(st.byId("classes", I(part, "ClassId")), "RateCategoryID");
        Map<Integer, JsonObject> values = st.index("rateValues");
        List<Integer> cols = new ArrayList<>();
        for (JsonObject c : st.where("columns", "PartId", I(part, "Id"))) if (c != target && from.test(c)) cols.add(I(c, "Id"));
        for (JsonObject pupil : st.where("pupils", "ClassId", I(part, "ClassId"))) {
            double sum = 0;
            int n = 0;
            for (JsonObject rate : st.where("rates", "SchoolboyId", I(pupil, "Id")))
                if (cols.contains(I(rate, "ColumnId")) && I(rate, "RateValueId") != 0) {
                    sum += I(values.get(I(rate, "RateValueId")), "Value");
                    n++;
                }
            if (n > 0) st.a("rates").add(st.rate(st.nextId("rates"), I(pupil, "Id"), target, st.rateValueFor(cat, Math.round(sum / n)), 0, null));
        }
    }

    private static MockResponse createTopic(Store st, JsonObject p, JsonObject b) {
        JsonElement parent = Store.field(b, "ParentId");
        int parentId = parent == null || parent.isJsonNull() ? 0 : parent.getAsInt();
        if (parentId > 0 && I(st.byId("topics", parentId), "PartId") != I(p, "Id")) return Http.err(400, "bad_request", "Parent topic of another part");
        if (S(b, "Title").trim().isEmpty()) return Http.err(400, "bad_request", "Title is required");
        JsonElement sem = b.has("AcademicSemester") ? b.get("AcademicSemester") : b.get("AcademicSemestr");
        JsonObject t = new JsonObject();
        t.addProperty("Id", st.nextId("topics"));
        t.addProperty("PartId", I(p, "Id"));
        t.addProperty("ParentId", parentId);
        t.addProperty("Number", I(b, "Number"));
        t.addProperty("Title", S(b, "Title"));
        t.addProperty("Description", S(b, "Description"));
        t.addProperty("Homework", S(b, "Homework"));
        t.addProperty("AcademicSemester", sem != null ? sem.getAsInt() : parentId > 0 ? I(st.byId("topics", parentId), "AcademicSemester", 1) : 1);
        t.addProperty("Complete", false);
        st.a("topics").add(t);
        return Http.ok(st.topic(t));
    }

    /** Homework, topics and the old (Zoom) and new online lessons of one appointment. */
    private static MockResponse appointmentAction(Store st, Req r, JsonObject ap, String action) {
        Who w = r.who;
        if (!w.is("teacher") || I(ap, "TeacherId") != w.id) return notTeacher();
        JsonObject p = st.byId("parts", I(ap, "PartId"));
        JsonObject b = r.json();
        JsonObject meet = ap.get("Meeting").isJsonObject() ? ap.getAsJsonObject("Meeting") : null;
        switch (action) {
            case "AssignHomework": {
                JsonObject h = new JsonObject();
                h.addProperty("Id", st.nextId("homeworks"));
                h.addProperty("PartId", I(ap, "PartId"));
                h.addProperty("AppointmentId", I(ap, "Id"));
                h.addProperty("TargetAppointmentId", -1);
                h.addProperty("TopicId", 0);
                h.addProperty("Description", "");
                MockResponse bad = fillHomework(st, h, b);
                if (bad != null) return bad;
                st.a("homeworks").add(h);
                return Http.ok(st.homework(r, h, true));
            }
            case "CreateTopic":
                return createTopic(st, p, b);
            case "AssignTopic": {
                JsonObject t = st.byId("topics", I(b, "TopicId"));
                if (t == null || I(t, "PartId") != I(p, "Id")) return Http.err(404, "not_found", "No such topic");
                st.primaryColumn(ap).addProperty("TopicId", I(t, "Id"));
                return Http.ok(st.appointment(r, ap, w));
            }
            case "StartMeet":
                if (I(ap, "StreamStatus") != 4 && I(ap, "StreamStatus") != 2) return Http.err(409, "stream_absent", "Трансляція відсутня");
                ap.addProperty("StreamStatus", 1);
                return Http.ok(new JsonObject());
            case "CreateGoogleMeeting":
            case "CreateZoomMeeting":
            case "CreateTeamsMeeting": {
                String type = action.substring(6, action.length() - 7);
                if (type.equals("Google") && !B(w.person, "GoogleMeet")) return Http.err(403, "no_permission", "Google permission is missing");
                if (meet != null && !S(meet, "status").equals("Canceled")) return Http.err(409, "meeting_exists", "The lesson already has an online meeting");
                JsonObject o = new JsonObject();
                int id = I(st.s, "meetSeq", 9000) + 1;
                st.s.addProperty("meetSeq", id);
                o.addProperty("meet_id", id);
                o.addProperty("uid", "meet-" + id);
                o.addProperty("summary", S(st.subject(I(p, "SubjectId")), "Title") + ", " + S(st.byId("classes", I(ap, "ClassId")), "Title"));
                o.addProperty("description", S(ap, "Date") + " " + S(ap, "StartTime"));
                o.addProperty("type", type.equals("Google") ? "GoogleMeet" : type);
                o.addProperty("status", "Created");
                ap.add("Meeting", o);
                JsonObject res = new JsonObject();
                res.addProperty("meet_id", String.valueOf(id));
                return Http.ok(res);
            }
            case "StartMeeting":
            case "StopMeeting":
            case "CancelMeeting":
            case "DeleteMeeting": {
                if (meet == null) return Http.err(404, "meeting_absent", "Онлайн-урок відсутній");
                if (action.equals("DeleteMeeting")) ap.add("Meeting", JsonNull.INSTANCE);
                else meet.addProperty("status", action.equals("StartMeeting") ? "Started" : action.equals("StopMeeting") ? "Stopped" : "Canceled");
                return Http.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /** The old Zoom stream calls: /v1/{s}/CreateMeet, /StopMeet, /Stream/Cancel. */
    private static MockResponse zoom(Store st, Req r, String action, JsonObject b) {
        Who w = r.who;
        JsonObject ap = null;
        if (b.has("AppointmentIds") && b.getAsJsonArray("AppointmentIds").size() > 0)
            ap = st.byId("appointments", b.getAsJsonArray("AppointmentIds").get(0).getAsInt());
        if (action.equals("StopMeet"))
            for (JsonObject x : st.all("appointments")) if (!S(b, "StreamName").isEmpty() && S(x, "StreamName").equals(S(b, "StreamName"))) ap = x;
        if (ap == null) return Http.err(404, "stream_absent", "Трансляція відсутня");
        if (!w.is("teacher") || I(ap, "TeacherId") != w.id) return notTeacher();
        switch (action) {
            case "CreateMeet": {
                String name = "lesson-" + I(ap, "Id");
                JsonObject o = new JsonObject();
                o.addProperty("StreamName", name);
                o.addProperty("startUrl", r.online() + "/zoom/" + name + "?role=host");
                o.addProperty("joinUrl", r.online() + "/zoom/" + name);
                ap.addProperty("StreamName", name);
                ap.addProperty("ZoomStreamName", o.toString());
                ap.addProperty("StreamStatus", 4);
                return Http.ok(o);
            }
            case "StopMeet":
                ap.addProperty("StreamStatus", 2);
                return Http.ok(new JsonObject());
            default: {
                ap.addProperty("StreamStatus", 0);
                JsonObject o = new JsonObject();
                o.addProperty("StreamName", S(ap, "StreamName"));
                o.addProperty("StreamStatus", 0);
                return Http.ok(o);
            }
        }
    }

    /** Copies {TopicId, TargetAppointmentId, Description} into a homework, checking they belong to its part. */
    private static MockResponse fillHomework(Store st, JsonObject h, JsonObject b) {
        if (b.has("Description")) h.addProperty("Description", S(b, "Description"));
        if (b.has("TopicId")) {
            int t = I(b, "TopicId");
            if (t > 0 && I(st.byId("topics", t), "PartId") != I(h, "PartId")) return Http.err(400, "bad_request", "Topic of another part");
            h.addProperty("TopicId", Math.max(0, t));
        }
        if (b.has("TargetAppointmentId")) {
            int t = I(b, "TargetAppointmentId");
            JsonObject target = st.byId("appointments", t);
            if (t > 0 && (target == null || I(target, "PartId") != I(h, "PartId"))) return Http.err(400, "bad_request", "Target lesson of another part");
            h.addProperty("TargetAppointmentId", t > 0 ? t : -1);
        }
        return null;
    }

    /** Absences of a class on the asked day(s), one entry per missed lesson. */
    private static MockResponse classMissing(Store st, Req r, int classId) {
        LocalDate from = r.qd("start"), to = r.qd("end");
        Map<Integer, JsonObject> cols = st.index("columns");
        JsonArray out = new JsonArray();
        for (JsonObject pupil : st.where("pupils", "ClassId", classId))
            for (JsonObject rate : st.where("rates", "SchoolboyId", I(pupil, "Id"))) {
                JsonObject c = cols.get(I(rate, "ColumnId"));
                if (I(rate, "MissingTypeId") != 0 && c != null && Http.in(Http.date(S(c, "Date")), from, to)) out.add(columnRate(st, r, rate, c));
            }
        return Http.items(out);
    }

    private static JsonObject gpdGroup(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("ID", g.get("ID"));
        o.add("Title", g.get("Title"));
        o.add("ClassId", g.get("ClassId"));
        return o;
    }

    /** GPD (after-school group) sessions of a teacher on the group's week days, with the month's plan topic. */
    private static MockResponse gpdSchedule(Store st, Req r, int teacher) {
        LocalDate from = r.qd("start"), to = r.qd("end");
        JsonArray out = new JsonArray();
        if (from == null || to == null) return Http.items(out);
        for (JsonObject g : st.where("gpdGroups", "TeacherId", teacher))
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                boolean day = false;
                for (JsonElement e : g.getAsJsonArray("Days")) day |= e.getAsInt() == d.getDayOfWeek().getValue();
                if (!day) continue;
                JsonObject topic = null;
                for (JsonObject t : st.where("gpdTopics", "ProlongationID", I(g, "ID"))) if (I(t, "Month") == d.getMonthValue()) topic = t;
                JsonObject o = new JsonObject();
                o.addProperty("Date", d.toString());
                o.addProperty("From", S(g, "From"));
                o.addProperty("To", S(g, "To"));
                o.addProperty("LessonNumber", 1);
                o.add("ReplaceId", JsonNull.INSTANCE);
                o.add("ReplacementId", JsonNull.INSTANCE);
                o.addProperty("Canceled", false);
                o.addProperty("RoomNumber", S(g, "RoomNumber"));
                o.addProperty("ProlongationID", I(g, "ID"));
                o.addProperty("ProlongationTopicID", I(topic, "ID"));
                o.addProperty("EducationalActivities", S(topic, "EducationalActivities"));
                o.addProperty("SportsActivities", S(topic, "SportsActivities"));
                o.addProperty("SelfTraining", "");
                o.addProperty("Notes", "");
                out.add(o);
            }
        return Http.items(out);
    }

    /** Goals and skills of primary pupils: list, values, ratings, create, edit, exclude. */
    private static MockResponse achievements(Store st, Req r) {
        Who w = r.who;
        String[] m;
        if ((m = r.m("GET", "v1/*/SchoolBoy/*/Achievement")) != null) {
            int pupil = Integer.parseInt(m[1]);
            JsonArray out = new JsonArray();
            for (JsonObject a : st.all("achievements")) {
                if (I(a, "SubjectID") != r.qi("subject_id", -1) || I(a, "Parallel") != r.qi("parallel", -1)) continue;
                if (I(a, "CategoryID") != r.qi("categoryId", I(a, "CategoryID"))) continue;
                if (I(a, "TeacherID") != 0 && I(a, "TeacherID") != r.qi("teacherid", 0)) continue;
                if (I(a, "ClassID") != 0 && I(a, "ClassID") != r.qi("classId", 0)) continue;
                out.add(achievement(st, a, pupil));
            }
            return Http.items(out);
        }
        if (r.m("GET", "v1/*/AchievementValue") != null) return Http.items(st.a("achievementValues"));
        if ((m = r.m("GET", "v1/*/SchoolBoy/*/Achievement/Rate")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject x : st.where("achievementRates", "SchoolboyID", Integer.parseInt(m[1]))) out.add(x);
            return Http.items(out);
        }
        if (!w.is("teacher")) return null;
        if (r.m("POST", "v1/*/CreateAchievement") != null || (m = r.m("POST", "v1/*/Achievement/*/Update")) != null) {
            JsonObject b = r.json();
            if (S(b, "Title").trim().isEmpty()) return Http.err(400, "bad_request", "Title is required");
            JsonObject a;
            if (m != null && m.length == 2) {
                a = st.byId("achievements", Integer.parseInt(m[1]));
                if (a == null) return Http.err(404, "not_found", "No such goal");
                if (I(a, "TeacherID") != w.id) return Http.err(403, "forbidden", "Only the author edits a goal");
            } else {
                a = new JsonObject();
                a.addProperty("ID", st.nextId("achievements"));
                a.addProperty("SchoolID", w.school);
                st.a("achievements").add(a);
            }
            for (String k : new String[]{"SubjectID", "CategoryID", "Parallel", "TeacherID", "ClassID"}) a.addProperty(k, I(b, k));
            a.addProperty("Title", S(b, "Title"));
            return Http.ok(achievement(st, a, 0));
        }
        if ((m = r.m("POST", "v1/*/SchoolBoy/*/Achievement/*/Exclude")) != null) {
            JsonObject x = new JsonObject();
            x.addProperty("SchoolboyID", Integer.parseInt(m[1]));
            x.addProperty("AchievementID", Integer.parseInt(m[2]));
            st.a("achievementExclusions").add(x);
            return Http.ok(x);
        }
        if ((m = r.m("POST", "v1/*/SchoolBoy/*/Achievement/*/Rate")) != null) {
            JsonObject b = r.json();
            int pupilId = Integer.parseInt(m[1]);
            JsonObject pupil = st.byId("pupils", pupilId), a = st.byId("achievements", Integer.parseInt(m[2]));
            JsonObject ap = st.byId("appointments", I(b, "AppointmentID"));
            if (pupil == null || a == null || ap == null) return Http.err(404, "not_found", "Pupil, goal or lesson not found");
            JsonObject x = null;
            for (JsonObject y : st.where("achievementRates", "SchoolboyID", pupilId))
                if (I(y, "AchievementID") == I(a, "ID") && I(y, "AppointmentID") == I(ap, "Id")) x = y;
            JsonObject value = st.byId("achievementValues", I(b, "AchievementValueID"));
            if (value == null) {
                if (x != null) st.remove("achievementRates", x);
                return Http.ok(new JsonObject());
            }
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (x == null) {
                x = new JsonObject();
                x.addProperty("ID", st.nextId("achievementRates"));
                x.addProperty("AddDate", now);
                st.a("achievementRates").add(x);
            }
            LocalDate d = Http.date(S(ap, "Date"));
            x.addProperty("AcademicYear", S(st.school(I(pupil, "SchoolId")), "AcademicYear"));
            x.addProperty("AcademicSemester", st.semesterOf(d));
            x.addProperty("AcademicQuarter", (st.semesterOf(d) - 1) * 2 + (d.getMonthValue() >= 11 || (d.getMonthValue() >= 3 && d.getMonthValue() < 8) ? 2 : 1));
            x.addProperty("SchoolID", I(pupil, "SchoolId"));
            x.addProperty("ClassID", I(pupil, "ClassId"));
            x.addProperty("SchoolboyID", pupilId);
            x.addProperty("SubjectID", I(a, "SubjectID"));
            x.addProperty("Subject", S(st.subject(I(a, "SubjectID")), "Title"));
            x.addProperty("AchievementID", I(a, "ID"));
            x.addProperty("AchievementValueID", I(value, "ID"));
            x.addProperty("AchievementValue", S(value, "Title"));
            x.addProperty("Description", S(b, "Description"));
            x.addProperty("Date", S(ap, "Date"));
            x.addProperty("AppointmentID", I(ap, "Id"));
            x.addProperty("ColumnID", I(st.primaryColumn(ap), "Id"));
            x.addProperty("UpdateDate", now);
            return Http.ok(x);
        }
        return null;
    }

    private static JsonObject achievement(Store st, JsonObject a, int pupil) {
        JsonObject o = a.deepCopy();
        o.addProperty("Category", "НУШ");
        o.addProperty("Subject", S(st.subject(I(a, "SubjectID")), "Title"));
        boolean excluded = false;
        for (JsonObject x : st.where("achievementExclusions", "SchoolboyID", pupil)) excluded |= I(x, "AchievementID") == I(a, "ID");
        o.addProperty("Excluded", excluded);
        return o;
    }
}
