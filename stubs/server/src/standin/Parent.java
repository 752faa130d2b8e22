// Backend stand-in (test code): parent and pupil endpoints of the local server that replaces the
// diary backend: children, school context, schedule, marks, averages, absences, turnstile,
// homework answers, medical certificates, excerpts and rate sheets, staff, child login settings.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static standin.Store.B;
import static standin.Store.I;
import static standin.Store.S;

final class Parent {
    private Parent() {}

    static MockResponse forbidden() {
        return Http.err(403, "forbidden", "No access to this pupil");
    }

    static MockResponse handle(Store st, Req r) {
        Who w = r.who;
        String[] m;
        if ((m = r.m("GET", "v1/*/Parent/*")) != null) {
            if (!w.is("parent") || w.id != Integer.parseInt(m[1])) return Http.err(403, "forbidden", "Not your profile");
            JsonObject o = st.display(Store.idObj(w.id), r, "parent", w.person);
            JsonArray kids = new JsonArray();
            for (JsonObject c : st.childrenOf(w.person)) kids.add(st.pupil(r, c, false));
            JsonObject embed = new JsonObject();
            embed.add("Schoolboys", kids);
            o.add("Embed", embed);
            return Http.ok(o);
        }
        if (r.m("GET", "v1/MedicalCertificateTypes") != null) return Http.ok(st.a("medicalCertificateTypes"));
        if ((m = r.m("GET", "v1/*/School")) != null) {
            JsonObject o = Account.school(st, r, st.school(Integer.parseInt(m[0])));
            JsonObject embed = new JsonObject();
            embed.add("RateValues", st.a("rateValues"));
            embed.add("RateTypes", st.a("rateTypes"));
            embed.add("MissingTypes", st.a("missingTypes"));
            o.add("Embed", embed);
            return Http.ok(o);
        }
        if (r.m("GET", "v1/*/AcademicSemester") != null) return Http.items(st.a("semesters"));
        if (r.m("GET", "v1/*/CommentType") != null) return Http.items(st.a("commentTypes"));
        if (r.m("GET", "v1/*/RateType") != null) return Http.items(st.a("rateTypes"));
        if (r.m("GET", "v1/*/RateValue") != null) {
            int cat = r.qi("RateCategoryID", -1);
            JsonArray out = new JsonArray();
            for (JsonObject v : st.all("rateValues")) if (cat == -1 || I(v, "RateCategoryID") == cat) out.add(v);
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/Class/*")) != null) {
            JsonObject c = st.byId("classes", Integer.parseInt(m[1]));
            return c == null ? Http.err(404, "not_found", "No such class") : Http.ok(st.classJson(r, c));
        }
        if ((m = r.m("GET", "v1/*/Teacher")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("teachers", "SchoolId", Integer.parseInt(m[0]))) {
                JsonObject o = st.display(Store.idObj(I(t, "Id")), r, "teacher", t);
                o.addProperty("PositionId", S(t, "PositionId"));
                o.addProperty("Position", S(t, "Position"));
                out.add(o);
            }
            return Http.items(out);
        }
        if ((m = r.m("GET", "v1/*/AppTeacher")) != null) {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("teachers", "SchoolId", Integer.parseInt(m[0]))) {
                JsonObject o = Store.idObj(I(t, "Id"));
                for (String k : new String[]{"FirstName", "SecondName", "LastName", "PositionId", "Position", "PositionCategory", "Awards", "Education"})
                    o.addProperty(k, S(t, k));
                out.add(o);
            }
            return Http.ok(out);
        }
        if ((m = r.m("GET", "v1/*/SkdUser/*")) != null) return skud(st, r, Integer.parseInt(m[1]));
        if ((m = r.m("GET", "v1/*/Class/*/SchoolBoy/*/Instruction")) != null) {
            JsonObject p = st.byId("pupils", Integer.parseInt(m[2]));
            if (!st.canSee(w, p)) return forbidden();
            JsonObject o = new JsonObject();
            o.addProperty("Link", r.fs() + "/school/" + m[0] + "/schoolboy/" + m[2] + "/instruction.pdf");
            return Http.ok(o);
        }
        if ((m = r.m("GET", "v1/*/Class/*/SchoolBoy/*/Tabel")) != null) return tabel(st, r, st.byId("pupils", Integer.parseInt(m[2])));
        if (r.seg.size() >= 4 && r.seg.get(0).equals("v1") && r.seg.get(2).equals("SchoolBoy")) {
            JsonObject p = st.byId("pupils", Integer.parseInt(r.seg.get(3)));
            if (p == null) return Http.err(404, "not_found", "No such pupil");
            if (!st.canSee(w, p)) return forbidden();
            return pupil(st, r, p);
        }
        if (r.seg.size() >= 4 && r.seg.get(0).equals("v1") && r.seg.get(2).equals("Homework")) return homework(st, r);
        return null;
    }

    /** /v1/{s}/SchoolBoy/{id}/... */
    private static MockResponse pupil(Store st, Req r, JsonObject p) {
        Who w = r.who;
        int id = I(p, "Id");
        String[] m;
        if (r.m("GET", "v1/*/SchoolBoy/*") != null) return Http.ok(st.pupil(r, p, true));
        if (r.m("GET", "v1/*/SchoolBoy/*/Appointment") != null) {
            JsonArray out = new JsonArray();
            for (JsonObject ap : st.lessonsIn(r.qd("start"), r.qd("end"), x -> I(x, "ClassId") == I(p, "ClassId")))
                out.add(st.appointment(r, ap, w));
            return Http.items(out);
        }
        if (r.m("GET", "v1/*/SchoolBoy/*/Rate") != null) {
            LocalDate from = r.qd("start"), to = r.qd("end");
            long updatedFrom = r.q.containsKey("updatedFrom") ? Long.parseLong(r.q.get("updatedFrom")) : 0;
            Map<Integer, JsonObject> cols = st.index("columns");
            JsonArray out = new JsonArray();
            for (JsonObject rate : st.where("rates", "SchoolboyId", id)) {
                JsonObject col = cols.get(I(rate, "ColumnId"));
                if (col != null && Http.in(Http.date(S(col, "Date")), from, to) && rate.get("Updated").getAsLong() >= updatedFrom)
                    out.add(subjectRate(st, rate, col, w));
            }
            return Http.items(out);
        }
        if (r.m("GET", "v1/*/SchoolBoy/*/Part") != null) {
            JsonArray out = new JsonArray();
            JsonObject cls = st.byId("classes", I(p, "ClassId"));
            for (JsonObject part : st.where("parts", "ClassId", I(p, "ClassId"))) {
                JsonObject t = st.person("teacher", I(part, "TeacherId"));
                JsonObject o = new JsonObject();
                o.addProperty("PartId", I(part, "Id"));
                o.addProperty("SubjectId", I(part, "SubjectId"));
                o.addProperty("Subject", S(st.subject(I(part, "SubjectId")), "Title"));
                o.addProperty("AvgRate", average(st, id, I(part, "SubjectId"), null, null));
                o.addProperty("ClassId", I(cls, "Id"));
                o.addProperty("RateCategoryID", I(cls, "RateCategoryID"));
                o.addProperty("MultiProfile", false);
                o.addProperty("TeacherId", I(t, "Id"));
                o.addProperty("TeacherFirstName", S(t, "FirstName"));
                o.addProperty("TeacherSecondName", S(t, "SecondName"));
                o.addProperty("TeacherLastName", S(t, "LastName"));
                o.addProperty("PositionId", S(t, "PositionId"));
                o.addProperty("Position", S(t, "Position"));
                out.add(o);
            }
            return Http.items(out);
        }
        if (r.m("GET", "v1/*/SchoolBoy/*/RateAvg") != null) {
            Map<Integer, Boolean> seen = new LinkedHashMap<>();
            JsonArray out = new JsonArray();
            for (JsonObject part : st.where("parts", "ClassId", I(p, "ClassId"))) {
                int sub = I(part, "SubjectId");
                if (seen.put(sub, true) != null) continue;
                double avg = average(st, id, sub, r.qd("start"), r.qd("end"));
                if (avg <= 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("SubjectId", sub);
                o.addProperty("AvgRate", avg);
                o.addProperty("Subject", S(st.subject(sub), "Title"));
                out.add(o);
            }
            return Http.items(out);
        }
        if (r.m("GET", "v1/*/SchoolBoy/*/AvgMissing") != null) {
            LocalDate to = r.qd("end") == null || r.qd("end").isAfter(st.today) ? st.today : r.qd("end");
            int lessons = 0, missed = 0;
            for (JsonObject ap : st.lessonsIn(r.qd("start"), to, x -> I(x, "ClassId") == I(p, "ClassId") && !B(x, "Canceled"))) {
                lessons++;
                JsonObject rate = st.findRate(id, I(st.primaryColumn(ap), "Id"));
                if (rate != null && I(rate, "MissingTypeId") != 0) missed++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("LessonQuantity", lessons);
            o.addProperty("MissingQuantity", missed);
            o.addProperty("PercentMissing", lessons == 0 ? 0.0 : Math.round(missed * 1000.0 / lessons) / 10.0);
            return Http.ok(o);
        }
        if ((m = r.m("GET", "v1/*/SchoolBoy/*/Column/*/RateHistory")) != null) {
            JsonObject rate = st.findRate(id, Integer.parseInt(m[2]));
            JsonArray out = new JsonArray();
            if (rate != null) for (JsonObject h : Store.list(rate.getAsJsonArray("History"))) {
                JsonObject t = st.person("teacher", I(h, "teacher_id"));
                JsonObject o = h.deepCopy();
                o.addProperty("first_name", S(t, "FirstName"));
                o.addProperty("second_name", S(t, "SecondName"));
                o.addProperty("last_name", S(t, "LastName"));
                o.addProperty("avatar_url", st.avatarUrl(r, "teacher", I(t, "Id")));
                out.add(o);
            }
            return Http.ok(out);
        }
        if (r.m("POST", "v1/*/SchoolBoy/*/Phone") != null) return childLogin(st, r, p);
        if (r.m("POST", "v1/*/SchoolBoy/*/Password") != null) {
            if (!w.is("parent")) return forbidden();
            JsonObject u = st.userOf("schoolboy", id);
            String pw = S(r.json(), "Password");
            if (u == null || (S(u, "Login").isEmpty() && S(u, "Phone").isEmpty())) return Http.err(400, "no_login", "Create the diary login first");
            if (pw.length() < 6) return Http.err(400, "bad_password", "Password is too short");
            u.addProperty("Password", pw);
            return Http.ok(new JsonObject());
        }
        if (r.m("GET", "v1/*/SchoolBoy/*/MedicalCertificate") != null) {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.where("medicalCertificates", "SchoolboyId", id)) out.add(certificate(c));
            return Http.ok(out);
        }
        if (r.m("POST", "v1/*/SchoolBoy/*/MedicalCertificate/Assign") != null) {
            JsonObject c = new JsonObject();
            c.addProperty("ID", st.nextId("medicalCertificates"));
            c.addProperty("SchoolboyId", id);
            MockResponse bad = fillCertificate(st, c, r.json());
            if (bad != null) return bad;
            st.a("medicalCertificates").add(c);
            return Http.ok(certificate(c));
        }
        if ((m = r.m("POST", "v1/*/SchoolBoy/*/MedicalCertificate/Update/*")) != null) {
            JsonObject c = certificateOf(st, id, m[2]);
            if (c == null) return Http.err(404, "not_found", "No such certificate");
            JsonObject copy = c.deepCopy();
            MockResponse bad = fillCertificate(st, copy, r.json());
            if (bad != null) return bad;
            for (Map.Entry<String, JsonElement> e : copy.entrySet()) c.add(e.getKey(), e.getValue());
            return Http.ok(certificate(c));
        }
        if ((m = r.m("POST", "v1/*/SchoolBoy/*/MedicalCertificate/Delete/*")) != null) {
            JsonObject c = certificateOf(st, id, m[2]);
            if (c == null) return Http.err(404, "not_found", "No such certificate");
            st.remove("medicalCertificates", c);
            return Http.ok(new JsonObject());
        }
        if (r.m("GET", "v1/*/SchoolBoy/*/Excerpts") != null) {
            JsonArray out = new JsonArray();
            for (JsonObject e : st.where("excerpts", "SchoolboyId", id)) out.add(excerpt(e));
            return Http.ok(out);
        }
        if (r.m("POST", "v1/*/SchoolBoy/*/Excerpts") != null) {
            JsonObject b = r.json();
            LocalDate from = Http.date(S(b, "Start")), to = Http.date(S(b, "End"));
            if (from == null || to == null || to.isBefore(from)) return Http.err(400, "bad_period", "Start must not be after End");
            List<String> lines = new ArrayList<>(Arrays.asList("Виписка оцінок", Store.fullName(p), from + " - " + to, ""));
            lines.addAll(marksBySubject(st, id, from, to));
            String name = from + "_" + to + "_" + System.currentTimeMillis() + ".pdf";
            JsonObject f = st.saveBytes(r, name, "application/pdf", Http.pdf(lines), "excerpt");
            JsonObject e = new JsonObject();
            e.addProperty("SchoolboyId", id);
            e.addProperty("name", name);
            e.addProperty("size", I(f, "Size"));
            e.addProperty("FileId", I(f, "Id"));
            e.addProperty("modTime", String.valueOf(System.currentTimeMillis() * 1000000L));
            st.a("excerpts").add(e);
            return Http.ok(excerpt(e));
        }
        if ((m = r.m("GET", "v1/*/SchoolBoy/*/Excerpts/*")) != null || (m = r.m("DELETE", "v1/*/SchoolBoy/*/Excerpts/*")) != null) {
            JsonObject e = null;
            for (JsonObject x : st.where("excerpts", "SchoolboyId", id)) if (S(x, "name").equals(m[2])) e = x;
            if (e == null) return Http.err(404, "not_found", "No such excerpt");
            if (r.method.equals("GET")) return Http.bytes("application/pdf", st.blobs.get(I(e, "FileId")));
            st.remove("excerpts", e);
            Account.detach(st, st.byId("files", I(e, "FileId")));
            return Http.ok(new JsonObject());
        }
        return null;
    }

    /** Marks of a pupil as the statistics and schedule read them (SubjectRateApiModel keys). */
    static JsonObject subjectRate(Store st, JsonObject rate, JsonObject col, Who w) {
        JsonObject part = st.byId("parts", I(col, "PartId"));
        JsonObject cls = st.byId("classes", I(part, "ClassId"));
        JsonObject type = st.byId("rateTypes", I(col, "ColumnTypeId"));
        JsonObject value = st.byId("rateValues", I(rate, "RateValueId"));
        JsonObject topic = st.byId("topics", I(col, "TopicId"));
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(rate, "Id"));
        o.addProperty("RateCategoryId", I(cls, "RateCategoryID"));
        o.addProperty("RateValueId", I(rate, "RateValueId"));
        o.addProperty("RateType", S(type, "Title"));
        o.addProperty("Rate", I(value, "Value"));
        o.addProperty("Value", I(value, "Value"));
        o.addProperty("PartId", I(part, "Id"));
        o.addProperty("AppointmentId", I(col, "AppointmentId"));
        o.addProperty("RealAppointmentId", I(col, "AppointmentId"));
        o.addProperty("TopicId", I(col, "TopicId"));
        o.addProperty("Topic", S(topic, "Title"));
        o.addProperty("SubjectId", I(part, "SubjectId"));
        o.addProperty("Subject", S(st.subject(I(part, "SubjectId")), "Title"));
        o.addProperty("ParentDescription", w.is("schoolboy") ? "" : S(rate, "ParentDescription"));
        o.addProperty("SchoolboyDescription", S(rate, "SchoolboyDescription"));
        o.addProperty("CommentTypeId", I(rate, "CommentTypeId", -1));
        o.add("Updated", rate.get("Updated"));
        o.add("Addeded", rate.get("Addeded"));
        o.addProperty("Date", S(col, "Date"));
        o.addProperty("MissingTypeId", I(rate, "MissingTypeId"));
        o.addProperty("Summary", B(type, "Summary"));
        o.addProperty("Auto", B(type, "Auto"));
        o.addProperty("HasHistory", rate.getAsJsonArray("History").size() > 0);
        o.addProperty("ColumnId", I(col, "Id"));
        o.addProperty("SchoolboyId", I(rate, "SchoolboyId"));
        return o;
    }

    /** Mean of a pupil's lesson marks in a subject (summary columns and absences left out), one decimal; 0 if none. */
    static double average(Store st, int pupil, int subject, LocalDate from, LocalDate to) {
        Map<Integer, JsonObject> cols = st.index("columns"), parts = st.index("parts"), values = st.index("rateValues"),
                types = st.index("rateTypes");
        double sum = 0;
        int n = 0;
        for (JsonObject rate : st.where("rates", "SchoolboyId", pupil)) {
            JsonObject col = cols.get(I(rate, "ColumnId"));
            if (col == null || I(parts.get(I(col, "PartId")), "SubjectId") != subject || I(rate, "RateValueId") == 0) continue;
            if (B(types.get(I(col, "ColumnTypeId")), "Summary") || !Http.in(Http.date(S(col, "Date")), from, to)) continue;
            sum += I(values.get(I(rate, "RateValueId")), "Value");
            n++;
        }
        return n == 0 ? 0 : Math.round(sum * 10 / n) / 10.0;
    }

    static List<String> marksBySubject(Store st, int pupil, LocalDate from, LocalDate to) {
        Map<Integer, JsonObject> cols = st.index("columns"), parts = st.index("parts"), values = st.index("rateValues");
        Map<String, StringBuilder> by = new LinkedHashMap<>();
        for (JsonObject rate : st.where("rates", "SchoolboyId", pupil)) {
            JsonObject col = cols.get(I(rate, "ColumnId"));
            if (col == null || !Http.in(Http.date(S(col, "Date")), from, to)) continue;
            String subj = S(st.subject(I(parts.get(I(col, "PartId")), "SubjectId")), "Title");
            String mark = I(rate, "MissingTypeId") != 0 ? "Н" : S(values.get(I(rate, "RateValueId")), "Title");
            by.computeIfAbsent(subj, k -> new StringBuilder()).append(mark).append(' ');
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, StringBuilder> e : by.entrySet()) lines.add(e.getKey() + ": " + e.getValue().toString().trim());
        if (lines.isEmpty()) lines.add("Оцінок за період немає");
        return lines;
    }

    /** Creates, changes or closes the pupil's own diary login; the parent sets the password next. */
    private static MockResponse childLogin(Store st, Req r, JsonObject p) {
        if (!r.who.is("parent")) return forbidden();
        JsonObject b = r.json();
        String login = S(b, "Phone").trim();
        boolean isPhone = B(b, "IsPhone");
        JsonObject u = st.userOf("schoolboy", I(p, "Id"));
        if (!login.isEmpty()) {
            JsonObject other = Account.findUser(st, login);
            if (other != null && other != u) return Http.err(409, "phone_already_exists", "Duplicate login: phone_already_exists");
        }
        if (u == null) {
            u = new JsonObject();
            u.addProperty("Id", st.nextId("users"));
            u.addProperty("Password", "");
            u.addProperty("Email", "");
            u.addProperty("EmailConfirmed", false);
            u.addProperty("PolicyConfirmed", true);
            JsonArray roles = new JsonArray();
            JsonObject role = new JsonObject();
            role.addProperty("Role", "schoolboy");
            role.addProperty("Id", I(p, "Id"));
            roles.add(role);
            u.add("Roles", roles);
            st.a("users").add(u);
        }
        u.addProperty("Phone", isPhone ? Account.digits(login) : "");
        u.addProperty("Login", isPhone ? "" : login);
        if (login.isEmpty()) u.addProperty("Password", "");
        JsonObject o = new JsonObject();
        o.addProperty("Phone", isPhone ? Account.digits(login) : login);
        return Http.ok(o);
    }

    private static JsonObject certificate(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ID", "StartDate", "EndDate", "Reason", "MedicalCertificateTypeID", "AttachedFiles"}) o.add(k, c.get(k));
        return o;
    }

    private static JsonObject certificateOf(Store st, int pupil, String id) {
        for (JsonObject c : st.where("medicalCertificates", "SchoolboyId", pupil)) if (String.valueOf(I(c, "ID")).equals(id)) return c;
        return null;
    }

    /** Copies a certificate body (keys as the app serializes them) into the record, checking dates and type. */
    private static MockResponse fillCertificate(Store st, JsonObject c, JsonObject b) {
        String[][] keys = {{"StartDate"}, {"EndDate"}, {"Reason"}, {"MedicalCertificateTypeID"}, {"AttachedFiles"}};
        for (String[] k : keys) {
            JsonElement v = Store.field(b, k[0]);
            if (v != null && !v.isJsonNull()) c.add(k[0], v);
        }
        LocalDate start = Http.date(S(c, "StartDate")), end = Http.date(S(c, "EndDate"));
        if (start == null) return Http.err(400, "bad_request", "StartDate is required");
        if (end != null && end.isBefore(start)) return Http.err(400, "bad_request", "EndDate is before StartDate");
        if (st.byId("medicalCertificateTypes", I(c, "MedicalCertificateTypeID")) == null) return Http.err(400, "bad_request", "Unknown certificate type");
        c.addProperty("StartDate", start.toString());
        c.addProperty("EndDate", end == null ? "" : end.toString());
        if (!c.has("Reason")) c.addProperty("Reason", "");
        if (!c.has("AttachedFiles")) c.addProperty("AttachedFiles", "");
        return null;
    }

    private static JsonObject excerpt(JsonObject e) {
        JsonObject o = new JsonObject();
        o.add("name", e.get("name"));
        o.add("size", e.get("size"));
        o.add("modTime", e.get("modTime"));
        return o;
    }

    /** Turnstile passes: in before the first lesson, out after the last, on days the pupil was at school. */
    private static MockResponse skud(Store st, Req r, int pupilId) {
        JsonObject p = st.byId("pupils", pupilId);
        if (!st.canSee(r.who, p)) return forbidden();
        JsonArray out = new JsonArray();
        JsonObject sc = st.school(I(p, "SchoolId"));
        if (!B(sc, "Skd")) return Http.ok(out);
        LocalDate to = r.qd("end") == null || r.qd("end").isAfter(st.today) ? st.today : r.qd("end");
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject ap : st.lessonsIn(r.qd("start"), to, x -> I(x, "ClassId") == I(p, "ClassId") && !B(x, "Canceled")))
            days.computeIfAbsent(S(ap, "Date"), k -> new ArrayList<>()).add(ap);
        for (Map.Entry<String, List<JsonObject>> d : days.entrySet()) {
            LocalDate day = Http.date(d.getKey());
            boolean ill = false;
            for (JsonObject c : st.where("medicalCertificates", "SchoolboyId", pupilId)) {
                LocalDate e = Http.date(S(c, "EndDate"));
                ill |= Http.in(day, Http.date(S(c, "StartDate")), e == null ? st.today : e);
            }
            if (ill) continue;
            List<JsonObject> l = d.getValue();
            LocalTime in = LocalTime.parse(S(l.get(0), "StartTime")).minusMinutes(12);
            JsonObject last = l.get(l.size() - 1);
            LocalTime outT = LocalTime.parse(S(last, "StartTime")).plusMinutes(I(last, "Duration") + 7);
            out.add(pass(st, p, day, in, 1));
            if (day.isBefore(st.today) || LocalTime.now().isAfter(outT)) out.add(pass(st, p, day, outT, 2));
        }
        return Http.ok(out);
    }

    private static JsonObject pass(Store st, JsonObject p, LocalDate d, LocalTime t, int direction) {
        JsonObject sk = st.o("skud");
        JsonObject o = new JsonObject();
        o.addProperty("UID", S(p, "CardUID", "CARD-" + I(p, "Id")));
        o.addProperty("SkdID", S(sk, "SkdID"));
        o.addProperty("Time", d + " " + t.withNano(0).withSecond(0) + ":00");
        o.addProperty("Direction", direction);
        o.addProperty("TurniketID", S(sk, "TurniketID"));
        return o;
    }

    /** Builds the year's rate sheet as a PDF among the pupil's personal files. */
    private static MockResponse tabel(Store st, Req r, JsonObject p) {
        if (!st.canSee(r.who, p)) return forbidden();
        int[] y = st.years(I(p, "SchoolId"));
        List<String> lines = new ArrayList<>(Arrays.asList("Табель успішності " + y[0] + "/" + y[1], Store.fullName(p),
                S(st.byId("classes", I(p, "ClassId")), "Title"), ""));
        for (JsonObject sem : st.all("semesters")) {
            lines.add("Семестр " + I(sem, "Number") + ":");
            lines.addAll(marksBySubject(st, I(p, "Id"), Http.date(S(sem, "Start")), Http.date(S(sem, "End"))));
        }
        String name = "tabel_" + y[0] + "_" + y[1] + ".pdf";
        for (JsonObject x : st.where("personalFiles", "SchoolboyId", I(p, "Id")))
            if (S(x, "Name").equals(name)) {
                st.remove("personalFiles", x);
                Account.detach(st, st.byId("files", I(x, "FileId")));
            }
        JsonObject f = st.saveBytes(r, name, "application/pdf", Http.pdf(lines), "personal");
        JsonObject pf = new JsonObject();
        pf.addProperty("SchoolboyId", I(p, "Id"));
        pf.addProperty("Name", name);
        pf.addProperty("FileId", I(f, "Id"));
        st.a("personalFiles").add(pf);
        JsonObject o = new JsonObject();
        o.addProperty("FullFileName", name);
        o.addProperty("FullFilePath", "/school/" + I(p, "SchoolId") + "/schoolboy/" + I(p, "Id") + "/personal/" + name);
        return Http.ok(o);
    }

    /** Homework as the parent, pupil and teacher share it: files, answers, uploads. */
    private static MockResponse homework(Store st, Req r) {
        Who w = r.who;
        JsonObject h = st.byId("homeworks", Integer.parseInt(r.seg.get(3)));
        if (h == null) return Http.err(404, "not_found", "No such homework");
        JsonObject part = st.byId("parts", I(h, "PartId"));
        if (I(part, "SchoolId") != w.school) return Http.err(403, "forbidden", "Other school");
        if (r.m("GET", "v1/*/Homework/*") != null) return Http.ok(st.homework(r, h, true));
        if (r.m("GET", "v1/*/Homework/*/Answer") != null) {
            int pupil = r.qi("schoolboyId", w.is("schoolboy") ? w.id : 0);
            JsonArray out = new JsonArray();
            for (JsonObject a : st.where("answers", "HomeworkId", I(h, "Id")))
                if (I(a, "SchoolboyId") == pupil && st.canSee(w, st.byId("pupils", pupil))) out.add(answer(st, a, part));
            return Http.items(out);
        }
        if (r.m("POST", "v1/*/Homework/*/AssignAnswer") != null || r.m("POST", "v1/*/Homework/*/UpdateAnswer") != null) {
            if (!w.is("schoolboy")) return Http.err(403, "forbidden", "Only the pupil answers");
            JsonObject b = r.json();
            JsonObject a = null;
            for (JsonObject x : st.where("answers", "HomeworkId", I(h, "Id"))) if (I(x, "SchoolboyId") == w.id) a = x;
            boolean assign = r.seg.get(4).equals("AssignAnswer");
            if (assign && a != null) return Http.err(409, "answer_exists", "The answer already exists");
            if (!assign && a == null) return Http.err(404, "not_found", "No answer yet");
            if (a == null) {
                a = new JsonObject();
                a.addProperty("Id", st.nextId("answers"));
                a.addProperty("HomeworkId", I(h, "Id"));
                a.addProperty("SchoolboyId", w.id);
                st.a("answers").add(a);
            }
            a.addProperty("Answer", S(b, "Answer"));
            a.addProperty("Updated", Store.nowSec());
            JsonArray listed = b.has("Files") && b.get("Files").isJsonArray() ? b.getAsJsonArray("Files") : new JsonArray();
            for (JsonObject x : Store.list(listed)) {
                JsonObject f = st.byId("files", I(x, "Id"));
                if (f != null && I(f, "UserId") == w.id && I(f, "HomeworkId") == I(h, "Id")) f.addProperty("AnswerId", I(a, "Id"));
            }
            return Http.ok(answer(st, a, part));
        }
        if (r.m("POST", "v1/*/Homework/*/UploadFile") != null) {
            boolean teacher = w.is("teacher") && I(part, "TeacherId") == w.id;
            if (!teacher && !w.is("schoolboy")) return Http.err(403, "forbidden", "Only the teacher or the pupil attaches files");
            Req.Part up = r.parts().get("upload-file");
            if (up == null) return Http.err(400, "no_file", "upload-file part missing");
            JsonObject f = st.saveFile(r, up, "homework");
            f.addProperty("HomeworkId", I(h, "Id"));
            if (w.is("schoolboy"))
                for (JsonObject a : st.where("answers", "HomeworkId", I(h, "Id"))) if (I(a, "SchoolboyId") == w.id) f.addProperty("AnswerId", I(a, "Id"));
            JsonArray out = new JsonArray();
            out.add(st.file(f));
            return Http.ok(out);
        }
        if (r.m("POST", "v1/*/Homework/*/RemoveFile") != null) {
            JsonObject f = st.byId("files", I(r.json(), "Id"));
            if (f == null || I(f, "HomeworkId") != I(h, "Id")) return Http.err(404, "not_found", "No such file");
            if (I(f, "UserId") != w.id) return Http.err(403, "forbidden", "Not your file");
            Account.detach(st, f);
            return Http.ok(new JsonObject());
        }
        return null;
    }

    private static JsonObject answer(Store st, JsonObject a, JsonObject part) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", I(a, "Id"));
        o.addProperty("Answer", S(a, "Answer"));
        o.addProperty("SchoolboyId", I(a, "SchoolboyId"));
        o.addProperty("SchoolId", I(part, "SchoolId"));
        o.addProperty("HomeworkId", I(a, "HomeworkId"));
        o.addProperty("SubjectId", I(part, "SubjectId"));
        JsonArray files = new JsonArray();
        for (JsonObject f : st.where("files", "AnswerId", I(a, "Id"))) files.add(st.file(f));
        o.add("Files", files);
        return o;
    }

    /** The fs host paths of a pupil: certificate attachments, personal PDFs, the ID instruction. */
    static MockResponse files(Store st, Req r) {
        String[] m;
        if ((m = r.m("POST", "school/*/schoolboy/*/AttachedFile")) != null) {
            JsonObject p = st.byId("pupils", Integer.parseInt(m[1]));
            if (!st.canSee(r.who, p) || r.who.is("teacher")) return forbidden();
            Req.Part up = r.parts().get("upload-file");
            if (up == null) return Http.err(400, "no_file", "upload-file part missing");
            JsonObject f = st.saveFile(r, up, "certificate");
            JsonObject o = new JsonObject();
            o.addProperty("url", S(f, "Url"));
            return Http.ok(o);
        }
        if ((m = r.m("GET", "school/*/schoolboy/*/personal/*")) != null) {
            JsonObject p = st.byId("pupils", Integer.parseInt(m[1]));
            if (!st.canSee(r.who, p)) return forbidden();
            for (JsonObject x : st.where("personalFiles", "SchoolboyId", I(p, "Id")))
                if (S(x, "Name").equalsIgnoreCase(m[2])) return Http.bytes("application/pdf", st.blobs.get(I(x, "FileId")));
            return certificateOfAchievements(st, p, m[2]);
        }
        if ((m = r.m("GET", "school/*/schoolboy/*/instruction.pdf")) != null) {
            JsonObject p = st.byId("pupils", Integer.parseInt(m[1]));
            if (!st.canSee(r.who, p)) return forbidden();
            JsonObject u = st.userOf("schoolboy", I(p, "Id"));
            String login = u == null ? "" : S(u, "Login").isEmpty() ? S(u, "Phone") : S(u, "Login");
            return Http.bytes("application/pdf", Http.pdf(Arrays.asList("Ідентифікатор учня", Store.fullName(p),
                    S(st.byId("classes", I(p, "ClassId")), "Title"), "ID: " + I(p, "Id"), "Логін: " + (login.isEmpty() ? "-" : login))));
        }
        return null;
    }

    /** svidotstvo_{y0}_{y1}_{n}.pdf of a junior pupil exists once semester n has ended or the school issued it. */
    private static MockResponse certificateOfAchievements(Store st, JsonObject p, String name) {
        int[] y = st.years(I(p, "SchoolId"));
        for (JsonObject sem : st.all("semesters")) {
            int n = I(sem, "Number");
            if (!name.equals("svidotstvo_" + y[0] + "_" + y[1] + "_" + n + ".pdf")) continue;
            boolean issued = Http.date(S(sem, "End")).isBefore(st.today);
            for (JsonObject c : st.where("issuedCertificates", "SchoolboyId", I(p, "Id"))) issued |= I(c, "Semester") == n;
            if (!issued || I(st.byId("classes", I(p, "ClassId")), "Parallel") > 4) break;
            List<String> lines = new ArrayList<>(Arrays.asList("Свідоцтво досягнень", Store.fullName(p), "Семестр " + n, ""));
            for (JsonObject ar : st.where("achievementRates", "SchoolboyID", I(p, "Id"))) {
                JsonObject a = st.byId("achievements", I(ar, "AchievementID"));
                lines.add(S(a, "Title") + ": " + S(st.byId("achievementValues", I(ar, "AchievementValueID")), "Title"));
            }
            return Http.bytes("application/pdf", Http.pdf(lines));
        }
        return Http.err(404, "not_found", "No such file");
    }
}
