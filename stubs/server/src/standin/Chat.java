// Backend stand-in (test code): chat endpoints of the local server that replaces the diary backend:
// topics with subscribers and unread messages, read markers, history pages, publish, edit, delete,
// attachments (fs host), private topics by invite, leaving a topic.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static standin.Store.I;
import static standin.Store.S;

final class Chat {
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static long seq;

    private Chat() {}

    /** Message ids: epoch milliseconds followed by six digits, so ids sort by time as strings. */
    static synchronized String newId(long millis) {
        seq = (seq + 1) % 1000000;
        return millis + String.format("%06d", seq);
    }

    static String key(Who w) {
        return w.role.toUpperCase() + "_" + w.id;
    }

    static JsonObject personOf(Store st, String key) {
        String[] k = key.split("_");
        return st.person(k[0].toLowerCase(), Integer.parseInt(k[1]));
    }

    /** Turns the seed messages and read marks of the data file into messages and subscriber marks. */
    static void build(Store st) {
        JsonObject chat = st.o("chat");
        long now = System.currentTimeMillis();
        JsonArray msgs = new JsonArray();
        List<JsonObject> seeds = Store.list(chat.getAsJsonArray("messages"));
        seeds.sort((a, b) -> I(b, "MinutesAgo") - I(a, "MinutesAgo"));
        for (JsonObject m : seeds) {
            long t = now - I(m, "MinutesAgo") * 60000L;
            JsonObject o = new JsonObject();
            o.addProperty("Id", newId(t));
            o.addProperty("TopicId", S(m, "TopicId"));
            o.addProperty("From", S(m, "From"));
            o.addProperty("Body", S(m, "Body"));
            o.add("Files", new JsonArray());
            o.addProperty("Created", LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()).format(CREATED));
            msgs.add(o);
        }
        chat.add("messages", msgs);
        JsonObject read = chat.has("read") ? chat.getAsJsonObject("read") : new JsonObject();
        for (JsonObject t : Store.list(chat.getAsJsonArray("topics"))) {
            JsonArray subs = new JsonArray();
            for (com.google.gson.JsonElement e : t.getAsJsonArray("Members")) {
                String member = e.getAsString();
                JsonObject s = new JsonObject();
                s.addProperty("Key", member);
                String last = "0";
                JsonObject r = read.has(member) ? read.getAsJsonObject(member) : null;
                if (r != null && r.has(S(t, "Id"))) {
                    long until = now - I(r, S(t, "Id")) * 60000L;
                    for (JsonObject m : messagesOf(st, S(t, "Id")))
                        if (Long.parseLong(S(m, "Id").substring(0, S(m, "Id").length() - 6)) <= until) last = S(m, "Id");
                }
                s.addProperty("ListId", last);
                s.addProperty("ListVisit", last.equals("0") ? "0" : last.substring(0, last.length() - 6) + "000");
                subs.add(s);
            }
            t.add("Subscribers", subs);
        }
        chat.remove("read");
        chat.addProperty("built", true);
    }

    static List<JsonObject> topics(Store st) {
        return Store.list(st.o("chat").getAsJsonArray("topics"));
    }

    static List<JsonObject> messagesOf(Store st, String topic) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : Store.list(st.o("chat").getAsJsonArray("messages"))) if (S(m, "TopicId").equals(topic)) l.add(m);
        l.sort((a, b) -> S(a, "Id").compareTo(S(b, "Id")));
        return l;
    }

    static JsonObject sub(JsonObject topic, String key) {
        for (JsonObject s : Store.list(topic.getAsJsonArray("Subscribers"))) if (S(s, "Key").equals(key)) return s;
        return null;
    }

    static JsonObject topic(Store st, String id) {
        for (JsonObject t : topics(st)) if (S(t, "Id").equals(id)) return t;
        return null;
    }

    static JsonObject message(Store st, Req r, JsonObject m) {
        JsonObject p = personOf(st, S(m, "From"));
        String[] k = S(m, "From").split("_");
        JsonObject o = new JsonObject();
        o.addProperty("Id", S(m, "Id"));
        o.addProperty("UserId", Integer.parseInt(k[1]));
        o.addProperty("UserName", p == null ? "" : S(p, "FirstName") + " " + S(p, "LastName"));
        o.addProperty("AvatarUrl", st.avatarUrl(r, k[0].toLowerCase(), Integer.parseInt(k[1])));
        o.addProperty("Body", S(m, "Body"));
        o.addProperty("Created", S(m, "Created"));
        o.add("Files", m.get("Files"));
        return o;
    }

    static JsonObject subscriber(Store st, Req r, JsonObject s) {
        JsonObject p = personOf(st, S(s, "Key"));
        String[] k = S(s, "Key").split("_");
        JsonObject o = new JsonObject();
        o.addProperty("Id", S(s, "Key"));
        o.addProperty("Name", Store.fullName(p));
        o.addProperty("Role", k[0].toLowerCase());
        o.addProperty("AvatarUrl", st.avatarUrl(r, k[0].toLowerCase(), Integer.parseInt(k[1])));
        o.addProperty("ListId", S(s, "ListId"));
        o.addProperty("ListVisit", S(s, "ListVisit"));
        return o;
    }

    /** One topic as the caller sees it: own permission, unread after the own read mark, others first. */
    static JsonObject topicJson(Store st, Req r, JsonObject t, JsonObject me, boolean embedSubs, boolean embedUnread) {
        String id = S(t, "Id"), base = r.chat() + "/topic/" + id;
        List<JsonObject> msgs = messagesOf(st, id);
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("Type", S(t, "Type"));
        o.addProperty("Title", S(t, "Title"));
        o.addProperty("Online", false);
        boolean writer = false;
        for (com.google.gson.JsonElement e : t.getAsJsonArray("Writers")) writer |= e.getAsString().equals(S(me, "Key"));
        o.addProperty("Permission", writer ? S(t, "Permission") : "");
        JsonObject links = new JsonObject();
        links.addProperty("Messages", base + "/messages");
        links.addProperty("UnreadMessages", base + "/unread");
        if (deletable(id)) links.addProperty("Unsubscribe", base + "/unsubscribe");
        o.add("Links", links);
        JsonObject act = new JsonObject();
        act.addProperty("Invite", r.chat() + "/invite");
        act.addProperty("Publish", base + "/publish");
        act.addProperty("Upload", r.fs() + "/chat/" + id + "/upload");
        o.add("Actions", act);
        o.addProperty("LastId", msgs.isEmpty() ? "0" : S(msgs.get(msgs.size() - 1), "Id"));
        if (!msgs.isEmpty()) {
            JsonObject last = new JsonObject();
            last.addProperty("Body", S(msgs.get(msgs.size() - 1), "Body"));
            o.add("LastMessage", last);
        }
        if (embedUnread) {
            JsonArray unread = new JsonArray();
            for (JsonObject m : msgs) if (S(m, "Id").compareTo(S(me, "ListId")) > 0) unread.add(message(st, r, m));
            o.add("UnreadMessages", unread);
        }
        if (embedSubs) {
            JsonArray subs = new JsonArray();
            for (JsonObject s : Store.list(t.getAsJsonArray("Subscribers"))) if (s != me) subs.add(subscriber(st, r, s));
            subs.add(subscriber(st, r, me));
            o.add("Subscribers", subs);
        }
        return o;
    }

    static boolean deletable(String id) {
        for (String p : new String[]{"CLASS_", "NEWS_", "SB_CLASS_", "SCHOOL_", "SUPPORT"}) if (id.contains(p)) return false;
        return true;
    }

    static void markRead(JsonObject t, JsonObject me, List<JsonObject> msgs) {
        if (!msgs.isEmpty()) me.addProperty("ListId", S(msgs.get(msgs.size() - 1), "Id"));
        me.addProperty("ListVisit", String.valueOf(System.currentTimeMillis() * 1000));
    }

    static MockResponse handle(Store st, Req r) {
        Who w = r.who;
        String me = key(w);
        String[] m;
        if (r.m("GET", "profile") != null) {
            String embed = r.q.getOrDefault("embed", "");
            String only = r.q.get("topicId");
            boolean keep = "true".equals(r.q.get("keepLastId"));
            JsonArray out = new JsonArray();
            for (JsonObject t : topics(st)) {
                JsonObject s = sub(t, me);
                if (s == null || (only != null && !S(t, "Id").equals(only))) continue;
                if (!keep) markRead(t, s, messagesOf(st, S(t, "Id")));
                out.add(topicJson(st, r, t, s, embed.contains("Subscribers"), embed.contains("UnreadMessages")));
            }
            JsonObject o = new JsonObject();
            o.add("Topics", out);
            JsonObject act = new JsonObject();
            act.addProperty("Invite", r.chat() + "/invite");
            o.add("Actions", act);
            return Http.ok(o);
        }
        if (r.m("POST", "invite") != null) {
            int target = I(r.json(), "UserId");
            String other = null;
            for (String role : new String[]{"teacher", "parent", "schoolboy"})
                if (other == null && st.person(role, target) != null) other = role.toUpperCase() + "_" + target;
            if (other == null || other.equals(me)) return Http.err(400, "bad_request", "No such user to talk to");
            for (JsonObject t : topics(st))
                if (S(t, "Type").equals("private") && sub(t, me) != null && sub(t, other) != null) return Http.ok(topicId(S(t, "Id")));
            String id = "PRIVATE_" + Math.min(w.id, target) + "_" + Math.max(w.id, target);
            JsonObject t = topic(st, id);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("Id", id);
                t.addProperty("Type", "private");
                t.addProperty("Title", "");
                t.addProperty("Permission", "writer");
                t.add("Members", new JsonArray());
                t.add("Writers", new JsonArray());
                t.add("Subscribers", new JsonArray());
                st.o("chat").getAsJsonArray("topics").add(t);
            }
            for (String k : new String[]{me, other})
                if (sub(t, k) == null) {
                    JsonObject s = new JsonObject();
                    s.addProperty("Key", k);
                    s.addProperty("ListId", "0");
                    s.addProperty("ListVisit", "0");
                    t.getAsJsonArray("Subscribers").add(s);
                    t.getAsJsonArray("Members").add(k);
                    t.getAsJsonArray("Writers").add(k);
                }
            return Http.ok(topicId(id));
        }
        if ((m = r.m("POST", "update/*/*")) != null || (m = r.m("POST", "drop/*/*")) != null) {
            JsonObject t = topic(st, m[0]);
            if (t == null || sub(t, me) == null) return Http.err(404, "not_found", "No such topic");
            JsonObject msg = null;
            for (JsonObject x : messagesOf(st, m[0])) if (S(x, "Id").equals(m[1])) msg = x;
            if (msg == null) return Http.err(404, "not_found", "No such message");
            if (!S(msg, "From").equals(me)) return Http.err(403, "forbidden", "Only the author may change a message");
            if (r.seg.get(0).equals("drop")) {
                st.o("chat").getAsJsonArray("messages").remove(msg);
                return Http.ok(new JsonObject());
            }
            JsonObject b = r.json();
            msg.addProperty("Body", S(b, "Body").trim());
            msg.add("Files", files(b));
            return Http.ok(message(st, r, msg));
        }
        if (r.seg.size() >= 3 && r.seg.get(0).equals("topic")) {
            JsonObject t = topic(st, r.seg.get(1));
            JsonObject s = t == null ? null : sub(t, me);
            if (s == null) return Http.err(404, "not_found", "No such topic");
            List<JsonObject> msgs = messagesOf(st, S(t, "Id"));
            if (r.m("GET", "topic/*/messages") != null) return list(st, r, msgs);
            if (r.m("GET", "topic/*/unread") != null) {
                List<JsonObject> unread = new ArrayList<>();
                for (JsonObject x : msgs) if (S(x, "Id").compareTo(S(s, "ListId")) > 0) unread.add(x);
                markRead(t, s, msgs);
                return list(st, r, unread);
            }
            if (r.m("GET", "topic/*/messages/reverse") != null) {
                String from = r.q.get("from");
                int limit = r.qi("limit", 30);
                List<JsonObject> page = new ArrayList<>();
                for (int i = msgs.size() - 1; i >= 0 && page.size() < limit; i--)
                    if (from == null || S(msgs.get(i), "Id").compareTo(from) < 0) page.add(msgs.get(i));
                return list(st, r, page);
            }
            if (r.m("GET", "topic/*/messages/subscribers") != null) {
                JsonArray out = new JsonArray();
                for (JsonObject x : Store.list(t.getAsJsonArray("Subscribers"))) if (x != s) out.add(subscriber(st, r, x));
                return Http.ok(out);
            }
            if (r.m("GET", "topic/*/unsubscribe") != null) {
                if (!deletable(S(t, "Id"))) return Http.err(403, "forbidden", "This topic can not be left");
                t.getAsJsonArray("Subscribers").remove(s);
                t.getAsJsonArray("Members").remove(new com.google.gson.JsonPrimitive(me));
                return Http.ok(new JsonObject());
            }
            if (r.m("POST", "topic/*/publish") != null) {
                boolean writer = !S(t, "Type").equals("group");
                for (com.google.gson.JsonElement e : t.getAsJsonArray("Writers")) writer |= e.getAsString().equals(me);
                if (!writer) return Http.err(403, "forbidden", "No right to write in this topic");
                JsonObject b = r.json();
                JsonArray files = files(b);
                if (S(b, "Body").trim().isEmpty() && files.size() == 0) return Http.err(400, "empty_message", "Empty message");
                JsonObject msg = new JsonObject();
                long now = System.currentTimeMillis();
                msg.addProperty("Id", newId(now));
                msg.addProperty("TopicId", S(t, "Id"));
                msg.addProperty("From", me);
                msg.addProperty("Body", S(b, "Body").trim());
                msg.add("Files", files);
                msg.addProperty("Created", LocalDateTime.now().format(CREATED));
                st.o("chat").getAsJsonArray("messages").add(msg);
                return Http.ok(message(st, r, msg));
            }
        }
        return null;
    }

    private static JsonObject topicId(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("TopicId", id);
        return o;
    }

    private static JsonArray files(JsonObject b) {
        JsonArray out = new JsonArray();
        if (b.has("Files") && b.get("Files").isJsonArray())
            for (JsonObject f : Store.list(b.getAsJsonArray("Files"))) {
                JsonObject o = new JsonObject();
                o.addProperty("URL", S(f, "URL"));
                if (!S(f, "URL").isEmpty()) out.add(o);
            }
        return out;
    }

    private static MockResponse list(Store st, Req r, List<JsonObject> msgs) {
        JsonArray out = new JsonArray();
        for (JsonObject x : msgs) out.add(message(st, r, x));
        return Http.ok(out);
    }

    /** fs host: attachments of a chat topic. */
    static MockResponse files(Store st, Req r) {
        String[] m = r.m("POST", "chat/*/upload");
        if (m == null) return null;
        JsonObject t = topic(st, m[0]);
        if (t == null || sub(t, key(r.who)) == null) return Http.err(404, "not_found", "No such topic");
        Req.Part p = r.parts().get("upload-file");
        if (p == null) return Http.err(400, "no_file", "upload-file part missing");
        JsonObject f = st.saveFile(r, p, "chat");
        JsonObject o = new JsonObject();
        o.addProperty("url", S(f, "Url"));
        o.addProperty("name", S(f, "Name"));
        return Http.ok(o);
    }
}
