// Backend stand-in (test code): start and account endpoints of the local server that replaces the
// diary backend: version gate, sign-in, password reset, token refresh, profile, policy, e-mail
// confirmation, and the file/avatar store on the fs host.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

import static standin.Store.B;
import static standin.Store.I;
import static standin.Store.S;

final class Account {
    private static final Random RND = new Random();

    private Account() {}

    /** Endpoints that need an Api-key but no token. */
    static MockResponse open(Store st, Req r) {
        if (r.m("GET", "app/android") != null) {
            JsonObject o = new JsonObject();
            o.addProperty("version", S(st.s, "appVersion"));
            return Http.ok(o);
        }
        if (r.m("POST", "signIn") != null) return signIn(st, r);
        if (r.m("POST", "reset") != null) return reset(st, r);
        if (r.m("POST", "refresh") != null) {
            JsonObject p = Http.verify(r.token() == null ? "" : r.token(), S(st.s, "secret"));
            if (p == null || !S(p, "typ").equals("refresh") || st.byId("users", I(p, "sub")) == null)
                return Http.err(401, "not_authenticated", "Refresh token is invalid or expired");
            JsonObject u = st.byId("users", I(p, "sub"));
            return Http.ok(tokens(st, u, S(p, "role"), I(p, "jti")));
        }
        return null;
    }

    static String digits(String s) {
        String d = s.replaceAll("\\D", "");
        if (d.length() == 9) return "380" + d;
        if (d.startsWith("0")) return "38" + d;
        if (d.startsWith("80")) return "3" + d;
        return d;
    }

    /** The user whose phone or login is the given text. */
    static JsonObject findUser(Store st, String login) {
        String l = login == null ? "" : login.trim();
        if (l.isEmpty()) return null;
        for (JsonObject u : st.all("users")) {
            if (!S(u, "Login").isEmpty() && S(u, "Login").equalsIgnoreCase(l)) return u;
            if (!S(u, "Phone").isEmpty() && l.replaceAll("[\\d+\\s()-]", "").isEmpty() && digits(S(u, "Phone")).equals(digits(l))) return u;
        }
        return null;
    }

    private static MockResponse signIn(Store st, Req r) {
        JsonObject b = r.json();
        JsonObject u = findUser(st, S(b, "Phone"));
        if (u == null) return Http.err(404, "user_not_found", "User is not registered");
        if (S(u, "Password").isEmpty() || !S(u, "Password").equals(S(b, "Password")))
            return Http.err(401, "not_authenticated", "Wrong login or password");
        u.addProperty("FcmToken", S(b, "FcmToken"));
        JsonArray out = new JsonArray();
        for (JsonObject role : Store.list(u.getAsJsonArray("Roles"))) {
            JsonObject p = st.person(S(role, "Role"), I(role, "Id"));
            if (p == null) continue;
            JsonObject e = tokens(st, u, S(role, "Role"), I(role, "Id"));
            e.addProperty("school", S(st.school(I(p, "SchoolId")), "Title"));
            e.addProperty("school_id", I(p, "SchoolId"));
            out.add(e);
        }
        if (out.size() == 0) return Http.err(404, "users_not_found", "No active accounts for this login");
        return Http.ok(out);
    }

    /** A fresh access/refresh pair: JWT HS256 with jti = account id, role, exp. */
    static JsonObject tokens(Store st, JsonObject u, String role, int id) {
        long now = Store.nowSec();
        long exp = now + I(st.s, "tokenLifetime", 86400);
        JsonObject p = new JsonObject();
        p.addProperty("jti", id);
        p.addProperty("role", role);
        p.addProperty("sub", I(u, "Id"));
        p.addProperty("iat", now);
        p.addProperty("exp", exp);
        p.addProperty("typ", "access");
        JsonObject rp = p.deepCopy();
        rp.addProperty("typ", "refresh");
        rp.addProperty("exp", now + I(st.s, "refreshLifetime", 2592000));
        JsonObject o = new JsonObject();
        o.addProperty("token", Http.jwt(p, S(st.s, "secret")));
        o.addProperty("refresh", Http.jwt(rp, S(st.s, "secret")));
        o.addProperty("exp", exp);
        return o;
    }

    private static MockResponse reset(Store st, Req r) {
        JsonObject b = r.json();
        boolean byEmail = b.has("Email");
        JsonObject u = null;
        if (byEmail) {
            for (JsonObject x : st.all("users")) if (S(x, "Email").equalsIgnoreCase(S(b, "Email").trim()) && !S(x, "Email").isEmpty()) u = x;
        } else {
            u = findUser(st, S(b, "Phone"));
        }
        if (u == null) return Http.err(404, "user_not_found", "User is not registered");
        if (byEmail && !B(u, "EmailConfirmed")) return Http.err(400, "email_not_confirmed", "Електронна пошта не підтверджена");
        if (!byEmail && S(u, "Phone").isEmpty()) {
            if (S(u, "Email").isEmpty()) return Http.err(400, "email_not_added", "Для входу за логіном не додана електронна пошта");
            if (!B(u, "EmailConfirmed")) return Http.err(400, "email_not_confirmed", "Електронна пошта не підтверджена");
            byEmail = true;
        }
        int max = I(st.s, "maxPasswordResets", 3);
        if (I(u, "ResetCount") >= max) return Http.err(429, "reset_limit", "max reset count reached");
        u.addProperty("ResetCount", I(u, "ResetCount") + 1);
        u.addProperty("Password", String.format("%06d", RND.nextInt(1000000)));
        u.addProperty("PasswordReset", true);
        JsonObject o = new JsonObject();
        o.addProperty("rest_reset_count", String.valueOf(max - I(u, "ResetCount")));
        if (!byEmail) o.addProperty("ResetByPhone", true);
        return Http.ok(o);
    }

    static MockResponse handle(Store st, Req r) {
        Who w = r.who;
        if (r.m("GET", "profile") != null) return Http.ok(profile(st, r));
        if (r.m("POST", "profile") != null) {
            JsonObject b = r.json(), u = w.user;
            if (b.has("NewPassword")) {
                if (!S(u, "Password").equals(S(b, "OldPassword"))) return Http.err(400, "not_authenticated", "Wrong current password");
                String np = S(b, "NewPassword");
                if (np.length() < 6) return Http.err(400, "bad_password", "Password is too short");
                u.addProperty("Password", np);
                u.addProperty("PasswordReset", false);
            } else if (b.has("Email")) {
                String e = S(b, "Email").trim();
                if (!e.contains("@")) return Http.err(400, "bad_email", "Not a valid e-mail");
                u.addProperty("Email", e);
                u.addProperty("EmailConfirmed", false);
                u.addProperty("EmailCode", String.format("%06d", RND.nextInt(1000000)));
            } else if (b.has("Config")) {
                u.add("Config", b.get("Config"));
            } else {
                return Http.err(400, "bad_request", "Nothing to change");
            }
            return Http.ok(profile(st, r));
        }
        if (r.m("POST", "v1/ConfirmEmail") != null) {
            JsonObject u = w.user;
            if (S(u, "EmailCode").isEmpty() || !S(u, "EmailCode").equals(S(r.json(), "Code")))
                return Http.err(400, "invalid_code", "Wrong confirmation code");
            u.addProperty("EmailConfirmed", true);
            u.remove("EmailCode");
            return Http.ok(new JsonObject());
        }
        if (r.m("POST", "policy") != null) {
            w.user.addProperty("PolicyConfirmed", true);
            JsonObject o = new JsonObject();
            o.addProperty("PolicyConfirmed", true);
            return Http.ok(o);
        }
        if (r.m("GET", "policy/policy.pdf") != null)
            return Http.bytes("application/pdf", Http.pdf(Arrays.asList("Політика конфіденційності", S(st.school(w.school), "Title"),
                    "Персональні дані обробляються лише для ведення щоденника.")));
        if (r.m("GET", "policy/oferta.pdf") != null)
            return Http.bytes("application/pdf", Http.pdf(Arrays.asList("Публічна оферта", "Умови користування щоденником.")));
        return null;
    }

    /** GET /profile for any role: links, flags, config, DisplayParams and the schools. */
    static JsonObject profile(Store st, Req r) {
        Who w = r.who;
        JsonObject u = w.user;
        JsonObject o = st.display(Store.idObj(w.id), r, w.role, w.person);
        o.addProperty("SchoolId", w.school);
        o.addProperty("PolicyConfirmed", B(u, "PolicyConfirmed"));
        o.addProperty("EmailConfirmed", B(u, "EmailConfirmed"));
        o.addProperty("PasswordReset", B(u, "PasswordReset"));
        o.addProperty("GoogleAd", B(u, "GoogleAd"));
        o.add("Config", u.has("Config") ? u.get("Config") : new JsonObject());
        JsonObject links = new JsonObject();
        links.add("Policy", Store.href(r.main() + "/policy/policy.pdf"));
        links.add("Offer", Store.href(r.main() + "/policy/oferta.pdf"));
        String table = w.is("teacher") ? "Teacher" : w.is("parent") ? "Parent" : "SchoolBoy";
        links.add("Self", Store.href(r.v1(w.school) + "/" + table + "/" + w.id));
        int own = -1;
        if (w.is("teacher")) {
            String me = r.v1(w.school) + "/Teacher/" + w.id;
            links.add("Appointments", Store.href(me + "/Appointment"));
            links.add("Parts", Store.href(me + "/Part"));
            links.add("School", Store.href(r.v1(w.school) + "/School"));
            for (JsonObject c : st.all("classes")) if (I(c, "ClassTeacherId") == w.id) own = I(c, "Id");
            if (own > 0) links.add("OwnClass", Store.href(r.v1(w.school) + "/Class/" + own));
        }
        o.addProperty("OwnClassId", own);
        o.add("Links", links);
        Set<Integer> schools = new LinkedHashSet<>();
        schools.add(w.school);
        if (w.is("parent")) for (JsonObject c : st.childrenOf(w.person)) schools.add(I(c, "SchoolId"));
        JsonArray sa = new JsonArray();
        for (int id : schools) sa.add(school(st, r, st.school(id)));
        JsonObject embed = new JsonObject();
        embed.add("Schools", sa);
        o.add("Embed", embed);
        return o;
    }

    /** A school with its flags, year, thanks text and links (also the body of GET /v1/{s}/School). */
    static JsonObject school(Store st, Req r, JsonObject sc) {
        int id = I(sc, "Id");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Id", "Title", "TypeId", "AcademicYear", "GoogleAd", "HaveSunday", "Skd", "QuizTeacherID",
                "QuizParentID", "AdvertisingText", "AdvertisingImage"}) o.add(k, sc.get(k));
        JsonObject links = new JsonObject();
        links.add("Self", Store.href(r.v1(id) + "/School"));
        links.add("AcademicYear", Store.href(r.v1(id) + "/AcademicSemester"));
        links.add("Teachers", Store.href(r.v1(id) + "/Teacher"));
        links.add("Topic", Store.href(r.v1(id) + "/Topic"));
        links.add("CreateColumn", Store.href(r.v1(id) + "/Column/Create"));
        links.add("Achievements", Store.href(r.v1(id) + "/Achievement"));
        links.add("AchievementValues", Store.href(r.v1(id) + "/AchievementValue"));
        links.add("SupportUrl", Store.href(S(sc, "SupportUrl")));
        if (!S(sc, "AdLink").isEmpty()) links.add("Ad", Store.href(S(sc, "AdLink")));
        o.add("Links", links);
        return o;
    }

    /** The fs host: stored files, avatars. */
    static MockResponse files(Store st, Req r) {
        String[] m;
        if ((m = r.m("GET", "files/*/*")) != null) {
            JsonObject f = st.byId("files", Integer.parseInt(m[0]));
            byte[] data = f == null ? null : st.blobs.get(I(f, "Id"));
            return data == null ? Http.err(404, "not_found", "File not found") : Http.bytes(S(f, "Mime"), data);
        }
        if ((m = r.m("DELETE", "files/*/*")) != null) {
            JsonObject f = st.byId("files", Integer.parseInt(m[0]));
            if (f == null) return Http.err(404, "not_found", "File not found");
            if (I(f, "UserId") != r.who.id) return Http.err(403, "forbidden", "Not your file");
            detach(st, f);
            return Http.ok(new JsonObject());
        }
        if ((m = r.m("GET", "users/*/*/diary/avatar.png")) != null) {
            JsonObject p = st.person(m[0], Integer.parseInt(m[1]));
            int fid = p == null ? 0 : I(p, "AvatarFileId");
            byte[] data = st.blobs.get(fid);
            return data == null ? Http.err(404, "not_found", "No avatar") : Http.bytes(S(st.byId("files", fid), "Mime"), data);
        }
        if ((m = r.m("POST", "users/*/*/diary")) != null) {
            if (!r.who.is(m[0]) || r.who.id != Integer.parseInt(m[1])) return Http.err(403, "forbidden", "Not your avatar");
            Req.Part p = r.parts().get("upload-file");
            if (p == null) return Http.err(400, "no_file", "upload-file part missing");
            JsonObject f = st.saveFile(r, p, "avatar");
            r.who.person.addProperty("AvatarFileId", I(f, "Id"));
            JsonObject o = new JsonObject();
            o.addProperty("url", r.fs() + "/users/" + m[0] + "/" + m[1] + "/diary/avatar.png");
            o.addProperty("modTime", String.valueOf(Store.nowSec()));
            return Http.ok(o);
        }
        if ((m = r.m("DELETE", "users/*/*/diary/avatar.png")) != null) {
            if (!r.who.is(m[0]) || r.who.id != Integer.parseInt(m[1])) return Http.err(403, "forbidden", "Not your avatar");
            if (!r.who.person.has("AvatarFileId")) return Http.err(404, "not_found", "No avatar");
            st.blobs.remove(I(r.who.person, "AvatarFileId"));
            r.who.person.remove("AvatarFileId");
            return Http.ok(new JsonObject());
        }
        return null;
    }

    /** Removes a stored file and every reference to it. */
    static void detach(Store st, JsonObject f) {
        st.blobs.remove(I(f, "Id"));
        st.remove("files", f);
        for (JsonObject c : st.all("medicalCertificates")) {
            ArrayList<String> keep = new ArrayList<>();
            for (String u : S(c, "AttachedFiles").split(",")) if (!u.isEmpty() && !u.equals(S(f, "Url"))) keep.add(u);
            c.addProperty("AttachedFiles", String.join(",", keep));
        }
    }
}
