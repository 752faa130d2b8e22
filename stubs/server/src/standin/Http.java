// Backend stand-in (test code): responses, dates, JWT and PDF helpers of the local server that
// replaces the diary backend in runs and tests.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;

final class Http {
    private Http() {}

    static MockResponse json(int code, JsonElement e) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(Req.GSON.toJson(e));
    }

    static MockResponse ok(JsonElement e) {
        return json(200, e);
    }

    static MockResponse items(com.google.gson.JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("Items", a);
        return ok(o);
    }

    static MockResponse err(int code, String error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        return json(code, o);
    }

    static MockResponse bytes(String mime, byte[] data) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", mime)
                .setBody(new okio.Buffer().write(data));
    }

    static LocalDate date(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            String[] p = s.trim().split("[ T]")[0].split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    static boolean in(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static String attr(String line, String name) {
        int i = line.indexOf(name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 2;
        return line.substring(s, line.indexOf('"', s));
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JWT (HS256) ----

    static String jwt(JsonObject payload, String secret) {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64(hmac(head + "." + body, secret));
    }

    /** The payload when the signature matches and exp lies ahead, else null. */
    static JsonObject verify(String token, String secret) {
        try {
            String[] p = token.split("\\.");
            if (p.length != 3 || !b64(hmac(p[0] + "." + p[1], secret)).equals(p[2])) return null;
            JsonObject o = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            // A payload with no exp claim makes get("exp") return null, which throws and ends in
            // null through the catch, so this stub rejects such tokens; the JWT standard (RFC
            // 7519) makes exp optional. Since exp counts seconds, it is multiplied by 1000 before
            // being compared with the clock in milliseconds.
            return o.get("exp").getAsLong() * 1000 > System.currentTimeMillis() ? o : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static byte[] hmac(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- PDF ----

    private static final String UA = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюяъыэё";
    private static final String[] LAT = {"a", "b", "v", "h", "g", "d", "e", "ie", "zh", "z", "y", "i", "i", "i", "k", "l", "m",
            "n", "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "iu", "ia", "", "y", "e", "e"};

    /** Latin letters for the built-in PDF font, which has no Cyrillic. */
    static String latin(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            int i = UA.indexOf(Character.toLowerCase(c));
            if (i >= 0) {
                String t = LAT[i];
                b.append(Character.isUpperCase(c) && !t.isEmpty() ? Character.toUpperCase(t.charAt(0)) + t.substring(1) : t);
            } else if (c < 128) {
                b.append(c);
            } else if (c == '’' || c == 'ʼ') {
                b.append('\'');
            } else {
                b.append('?');
            }
        }
        return b.toString();
    }

    /** A one-page PDF with the given text lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String l : lines) {
            text.append('(').append(latin(l).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
