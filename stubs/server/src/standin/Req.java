// Backend stand-in (test code): one request of the local server that replaces the diary backend,
// split into host family, path segments, query, body and multipart parts.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** One request as the stand-in sees it: {base}/HOST/PATH, split into host family, segments and query. */
final class Req {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final String method;
    /** Host family: api, chat, fs, online, api-quiz, quiz-schoolboy, www (classbook.example itself). */
    final String family;
    /** "-test" for the test hosts, "" for production. */
    final String env;
    final List<String> seg = new ArrayList<>();
    final Map<String, String> q = new LinkedHashMap<>();
    final byte[] body;
    final RecordedRequest raw;
    final String base;
    Who who;

    Req(RecordedRequest r, String base) {
        raw = r;
        this.base = base;
        method = r.getMethod();
        body = r.getBody().readByteArray();
        String path = r.getPath() == null ? "/" : r.getPath();
        int qi = path.indexOf('?');
        if (qi >= 0) {
            for (String kv : path.substring(qi + 1).split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                q.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
            }
            path = path.substring(0, qi);
        }
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(dec(s));
        // Links this server hands out are absolute; the app's interceptor prefixes their own host again.
        while (!seg.isEmpty() && (seg.get(0).startsWith("127.0.0.1") || seg.get(0).startsWith("localhost"))) seg.remove(0);
        String host = seg.isEmpty() ? "" : seg.remove(0).toLowerCase();
        String h = host.replace(".classbook.example", "").replace(".videolessons.example", "");
        if (host.equals("classbook.example")) h = "www";
        env = h.endsWith("-test") ? "-test" : "";
        family = env.isEmpty() ? h : h.substring(0, h.length() - 5);
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    String header(String name) {
        return raw.getHeader(name);
    }

    String token() {
        String t = header("X-Auth-Token");
        return t == null || t.isEmpty() ? q.get("token") : t;
    }

    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    String main() { return base + "/api" + env + ".classbook.example"; }
    String fs() { return base + "/fs" + env + ".classbook.example"; }
    String chat() { return base + "/chat" + env + ".classbook.example"; }
    String online() { return base + "/online" + env + ".videolessons.example"; }
    String tests() { return base + "/quiz-schoolboy" + env + ".classbook.example"; }
    /** {main}/v1/{school} */
    String v1(int school) { return main() + "/v1/" + school; }

    /** Matches method and path segments; "*" captures one segment. Returns the captures or null. */
    String[] m(String meth, String pattern) {
        if (!method.equals(meth)) return null;
        String[] p = pattern.split("/");
        if (p.length != seg.size()) return null;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) caps.add(seg.get(i));
            else if (!p[i].equals(seg.get(i))) return null;
        }
        return caps.toArray(new String[0]);
    }

    int qi(String k, int def) {
        try {
            return Integer.parseInt(q.get(k));
        } catch (Exception e) {
            return def;
        }
    }

    /** Period filter from ?start=&end= (dates may come without zero padding). */
    LocalDate qd(String k) {
        return Http.date(q.get(k));
    }

    /** multipart/form-data parts by name. */
    Map<String, Part> parts() {
        Map<String, Part> out = new HashMap<>();
        String ct = header("Content-Type");
        if (ct == null || !ct.contains("boundary=")) return out;
        String b = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = Http.indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = Http.indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = Http.indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String heads = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            for (String line : heads.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition")) {
                    p.name = Http.attr(line, "name");
                    p.filename = Http.attr(line, "filename");
                } else if (l.startsWith("content-type")) {
                    p.mime = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataEnd = next - 2;
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            if (p.name != null) out.put(p.name, p);
            pos = next;
        }
        return out;
    }

    static final class Part {
        String name, filename, mime;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
