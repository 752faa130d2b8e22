// Backend stand-in (test code): a local HTTP server that replaces the diary backend. It holds its
// state in memory, loaded from /standin-data.json, and answers {diary.server}/HOST/PATH for every
// host the app talks to (api, chat, fs, online, api-quiz, quiz-schoolboy, classbook.example).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {
    private static MockWebServer server;
    private static Store store;
    private static String base;

    private StandInServer() {}

    /** Starts on 127.0.0.1 (random port), loads the data file and points the app at it through "diary.server". */
    public static synchronized String start() throws Exception {
        if (server != null) return base;
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8)) {
            store = new Store(JsonParser.parseReader(in).getAsJsonObject());
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("diary.server", base);
        return base;
    }

    public static String url() {
        return base;
    }

    public static synchronized void shutdown() throws Exception {
        System.clearProperty("diary.server");
        if (server != null) server.shutdown();
        server = null;
        store = null;
        base = null;
    }

    /** The live state tree; tests may read and change it (synchronize on it while requests may run). */
    public static JsonObject state() {
        return store.s;
    }

    /** The version /app/android reports. */
    public static void setAppVersion(String version) {
        synchronized (store.s) {
            store.s.addProperty("appVersion", version);
        }
    }

    private static MockResponse handle(RecordedRequest request) {
        Store st = store;
        if (st == null) return Http.err(503, "stopped", "Server stopped");
        Req r = new Req(request, base);
        synchronized (st.s) {
            try {
                MockResponse res = route(st, r);
                return res != null ? res : Http.err(404, "not_found", "No such resource: " + r.method + " " + request.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                return Http.err(500, "internal", String.valueOf(e));
            }
        }
    }

    private static MockResponse route(Store st, Req r) {
        switch (r.family) {
            case "www":
                return Extras.publicDocs(st, r);
            case "online":
            case "quiz-schoolboy":
                if (!auth(st, r)) return Http.err(401, "not_authenticated", "Token is invalid or expired");
                return Extras.pages(st, r);
            case "api":
            case "chat":
            case "fs":
            case "api-quiz":
                break;
            default:
                return null;
        }
        boolean browserGet = r.method.equals("GET") && r.q.containsKey("token");
        if (!browserGet && !apiKeyValid(st, r)) return Http.err(403, "invalid_api_key", "Api-key is missing or no longer supported");
        if (r.family.equals("api")) {
            MockResponse open = Account.open(st, r);
            if (open != null) return open;
        }
        if (!auth(st, r)) return Http.err(401, "not_authenticated", "Token is invalid or expired");
        MockResponse res;
        switch (r.family) {
            case "api":
                if ((res = Account.handle(st, r)) != null) return res;
                if ((res = Parent.handle(st, r)) != null) return res;
                if ((res = Teacher.handle(st, r)) != null) return res;
                return Extras.feedback(st, r);
            case "chat":
                return Chat.handle(st, r);
            case "fs":
                if ((res = Account.files(st, r)) != null) return res;
                if ((res = Parent.files(st, r)) != null) return res;
                return Chat.files(st, r);
            default:
                return Extras.quiz(st, r);
        }
    }

    static boolean apiKeyValid(Store st, Req r) {
        String key = r.header("Api-key");
        if (key == null) key = r.q.get("apiKey");
        if (key == null) return false;
        for (com.google.gson.JsonElement e : st.o("apiKeys").getAsJsonArray(r.env.isEmpty() ? "prod" : "test"))
            if (e.getAsString().equals(key)) return true;
        return false;
    }

    /** Identifies the caller from an access token; false when it is missing, forged, expired or unknown. */
    static boolean auth(Store st, Req r) {
        String t = r.token();
        if (t == null) return false;
        JsonObject p = Http.verify(t, Store.S(st.s, "secret"));
        if (p == null || !Store.S(p, "typ").equals("access")) return false;
        Who w = new Who();
        w.user = st.byId("users", Store.I(p, "sub"));
        w.role = Store.S(p, "role");
        w.id = Store.I(p, "jti");
        w.person = st.person(w.role, w.id);
        if (w.user == null || w.person == null) return false;
        w.school = Store.I(w.person, "SchoolId");
        r.who = w;
        return true;
    }
}
