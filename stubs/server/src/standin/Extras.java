// Backend stand-in (test code): the smaller hosts of the local server that replaces the diary
// backend: public documents on classbook.example, online-lesson and test pages, support feedback,
// and the questionnaires of the api-quiz host.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static standin.Store.B;
import static standin.Store.I;
import static standin.Store.S;

final class Extras {
    private Extras() {}

    /** classbook.example: the policy, offer and manuals as PDFs; anything else is not there. */
    static MockResponse publicDocs(Store st, Req r) {
        if (!r.method.equals("GET") || r.seg.isEmpty()) return null;
        String name = r.seg.get(r.seg.size() - 1);
        if (!name.toLowerCase().endsWith(".pdf")) return null;
        String title = name.substring(0, name.length() - 4).replace('_', ' ');
        return Http.bytes("application/pdf", Http.pdf(Arrays.asList(title, S(st.all("schools").get(0), "Title"))));
    }

    private static MockResponse html(String title, String text) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + text + "</p></body></html>");
    }

    /** online host (meeting and stream pages) and the pupil test host, opened in a browser with ?token=. */
    static MockResponse pages(Store st, Req r) {
        String[] m;
        if (r.family.equals("quiz-schoolboy")) {
            String test = r.q.getOrDefault("test_id", "");
            for (JsonObject ap : st.all("appointments"))
                if (!test.isEmpty() && S(ap, "TestID").equals(test)) {
                    JsonObject part = st.byId("parts", I(ap, "PartId"));
                    return html("Тест", S(st.subject(I(part, "SubjectId")), "Title") + ", " + S(ap, "Date"));
                }
            return Http.err(404, "not_found", "No such test");
        }
        if ((m = r.m("GET", "meet/*")) != null) {
            for (JsonObject ap : st.all("appointments"))
                if (ap.get("Meeting").isJsonObject() && String.valueOf(I(ap.getAsJsonObject("Meeting"), "meet_id")).equals(m[0])) {
                    JsonObject meet = ap.getAsJsonObject("Meeting");
                    if (!S(meet, "status").equals("Started") && !(r.who.is("teacher") && r.who.id == I(ap, "TeacherId")))
                        return Http.err(409, "not_started", "The lesson has not started yet");
                    return html(S(meet, "summary"), S(meet, "type") + ": " + S(meet, "status"));
                }
            return Http.err(404, "meeting_absent", "Онлайн-урок відсутній");
        }
        if ((m = r.m("GET", "zoom/*")) != null) {
            for (JsonObject ap : st.all("appointments"))
                if (S(ap, "StreamName").equals(m[0]) && I(ap, "StreamStatus") > 0) return html("Zoom", m[0]);
            return Http.err(404, "stream_absent", "Трансляція відсутня");
        }
        return null;
    }

    /** Support feedback: list, send, mark read. */
    static MockResponse feedback(Store st, Req r) {
        String[] m;
        int user = I(r.who.user, "Id");
        if (r.m("GET", "v1/*/feedback") != null) {
            JsonArray out = new JsonArray();
            for (JsonObject f : st.where("feedback", "UserId", user)) out.add(feedbackJson(r, f));
            return Http.items(out);
        }
        if (r.m("POST", "v1/*/feedback") != null) {
            JsonObject b = r.json();
            if (S(b, "Body").trim().isEmpty()) return Http.err(400, "empty_message", "Empty message");
            if (st.byId("feedbackTopics", I(b, "FeedbackTopicId")) == null) return Http.err(400, "bad_request", "Unknown feedback topic");
            JsonObject f = new JsonObject();
            f.addProperty("Id", st.nextId("feedback"));
            f.addProperty("UserId", user);
            f.addProperty("SchoolId", r.who.school);
            f.addProperty("FeedbackTopicId", I(b, "FeedbackTopicId"));
            f.addProperty("Subject", S(st.byId("feedbackTopics", I(b, "FeedbackTopicId")), "Title"));
            f.addProperty("Body", S(b, "Body").trim());
            f.addProperty("Answer", "");
            f.addProperty("Unread", false);
            f.addProperty("Date", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            st.a("feedback").add(f);
            return Http.ok(feedbackJson(r, f));
        }
        if ((m = r.m("POST", "v1/*/feedback/*/read")) != null) {
            JsonObject f = st.byId("feedback", Integer.parseInt(m[1]));
            if (f == null || I(f, "UserId") != user) return Http.err(404, "not_found", "No such feedback");
            f.addProperty("Unread", false);
            return Http.ok(feedbackJson(r, f));
        }
        return null;
    }

    private static JsonObject feedbackJson(Req r, JsonObject f) {
        JsonObject o = f.deepCopy();
        o.remove("UserId");
        JsonObject links = new JsonObject();
        links.add("ReadFeedback", Store.href(r.v1(I(f, "SchoolId")) + "/feedback/" + I(f, "Id") + "/read"));
        o.add("Links", links);
        return o;
    }

    /** api-quiz: which questionnaires a school runs, starting one, answers, stop. */
    static MockResponse quiz(Store st, Req r) {
        String[] m;
        if ((m = r.m("GET", "v1/School/*/Questionnaire")) != null) {
            JsonObject sc = st.school(Integer.parseInt(m[0]));
            if (sc == null) return Http.err(404, "not_found", "No such school");
            JsonObject o = new JsonObject();
            o.addProperty("QuizTeacherID", S(sc, "QuizTeacherID"));
            o.addProperty("QuizParentID", S(sc, "QuizParentID"));
            return Http.ok(o);
        }
        if ((m = r.m("POST", "v1/Questionnaire/*/Start")) != null) {
            JsonObject q = null;
            for (JsonObject x : st.all("questionnaires")) if (S(x, "_id").equals(m[0])) q = x;
            if (q == null) return Http.err(404, "not_found", "No such questionnaire");
            JsonObject test = null;
            for (JsonObject x : st.all("quizTests"))
                if (S(x, "QuizId").equals(m[0]) && I(x, "UserId") == I(r.who.user, "Id") && S(x, "Role").equals(r.who.role)) test = x;
            if (test != null && B(test, "Stopped")) return Http.err(409, "completed", "The questionnaire is already completed");
            if (test == null) {
                test = new JsonObject();
                test.addProperty("_id", "test-" + (st.a("quizTests").size() + 1));
                test.addProperty("QuizId", m[0]);
                test.addProperty("UserId", I(r.who.user, "Id"));
                test.addProperty("Role", r.who.role);
                test.add("answers", new JsonArray());
                test.addProperty("Stopped", false);
                st.a("quizTests").add(test);
            }
            JsonArray questions = new JsonArray();
            for (JsonObject qq : Store.list(q.getAsJsonArray("questions"))) if (answerOf(test, S(qq, "_id")) == null) questions.add(qq);
            JsonObject o = new JsonObject();
            o.addProperty("_id", S(test, "_id"));
            o.add("questions", questions);
            return Http.ok(o);
        }
        if ((m = r.m("POST", "v1/Test/*/Answer")) != null || (m = r.m("POST", "v1/Test/*/Stop")) != null) {
            JsonObject test = null;
            for (JsonObject x : st.all("quizTests")) if (S(x, "_id").equals(m[0]) && I(x, "UserId") == I(r.who.user, "Id")) test = x;
            if (test == null) return Http.err(404, "not_found", "No such test");
            if (B(test, "Stopped")) return Http.err(409, "completed", "The test is already stopped");
            if (r.seg.get(3).equals("Stop")) {
                test.addProperty("Stopped", true);
                return Http.ok(new JsonObject());
            }
            JsonObject b = r.json();
            JsonObject q = null;
            for (JsonObject x : st.all("questionnaires")) if (S(x, "_id").equals(S(test, "QuizId"))) q = x;
            boolean known = false;
            for (JsonObject qq : Store.list(q.getAsJsonArray("questions")))
                if (S(qq, "_id").equals(S(b, "question")))
                    for (JsonObject v : Store.list(qq.getAsJsonArray("variables"))) known |= I(v, "id") == I(b, "variable");
            if (!known) return Http.err(400, "bad_request", "Unknown question or answer");
            JsonObject old = answerOf(test, S(b, "question"));
            if (old != null) test.getAsJsonArray("answers").remove(old);
            test.getAsJsonArray("answers").add(b);
            return Http.ok(new JsonObject());
        }
        return null;
    }

    private static JsonObject answerOf(JsonObject test, String question) {
        List<JsonObject> l = Store.list(test.getAsJsonArray("answers"));
        for (JsonObject a : l) if (S(a, "question").equals(question)) return a;
        return null;
    }
}
