// Backend stand-in (test code): the caller of a request to the local server that replaces the diary
// backend, as its access token (JWT) names it.
package standin;

import com.google.gson.JsonObject;

/** The caller identified by the JWT. */
final class Who {
    JsonObject user;
    String role;
    int id;
    JsonObject person;
    int school;

    boolean is(String r) {
        return role.equals(r);
    }
}
