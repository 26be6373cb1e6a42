/* Stand-in for the mall backend (api.example / mall.example): one parsed API request (form or
   multipart fields, uploaded files, the header token), with the reply's message. */
package mall;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

class Req {

    /** An API handler: returns the reply's data (JSONObject, JSONArray or null for {}). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failed request: code "0" with this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** An uploaded file part: its file name and bytes. */
    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    final String route;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final String token;
    /** The member of the header token, or null for a guest. */
    JSONObject member;
    /** The reply's message on success. */
    String msg = "操作成功";

    Req(String route, String token) {
        this.route = route;
        this.token = token == null ? "" : token;
    }

    /** The field's value; a missing field, "" and "null" are all "". */
    String p(String key) {
        String v = fields.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    /** The field's value, or a failure with message when it is empty. */
    String need(String key, String message) {
        String v = p(key);
        if (v.isEmpty()) throw new Fail(message);
        return v;
    }

    /** The 1-based page number `p`. */
    int page() {
        try {
            return Math.max(1, Integer.parseInt(p("p")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The logged-in member, or a failure for a guest. */
    JSONObject member() {
        if (member == null) throw new Fail("请先登录");
        return member;
    }
}
