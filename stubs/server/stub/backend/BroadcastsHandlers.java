// Stands in for the app's backend: the user's broadcasts, paged, and one broadcast in full
// (BaseApi getBroadcasts, getBroadcast).
package stub.backend;

import static stub.backend.BackendServer.arr;
import static stub.backend.BackendServer.error;
import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class BroadcastsHandlers {
    private BroadcastsHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/v1/{l}/me/broadcasts.json", true, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : visible(s, c.user)) {
                rows.add(obj("id", b.get("id"), "subject", str(b, "subject"), "department", str(b, "department"),
                        "updated_at", str(b, "updated_at"), "has_attachment", arr(b, "document_list").size() > 0,
                        "has_interlink", arr(b, "interlinks").size() > 0, "has_weblink", !str(b, "url").isEmpty()));
            }
            return json(200, s.page(rows, c.qInt("page", 1), "broadcasts"));
        });
        s.route("GET", "/api/v1/{l}/broadcasts/{n}.json", true, c -> {
            for (JsonObject b : visible(s, c.user)) {
                if (b.get("id").getAsInt() == c.pathInt(2)) {
                    return json(200, obj("id", b.get("id"), "subject", obj("text", str(b, "subject")),
                            "description", obj("text", str(b, "description")),
                            "department", obj("text", str(b, "department")), "updated_at", str(b, "updated_at"),
                            "receivers", arr(b, "receivers"), "url", b.get("url"), "url_title", b.get("url_title"),
                            "document_list", arr(b, "document_list"), "interlinks", arr(b, "interlinks")));
                }
            }
            return error(404, "no such broadcast");
        });
    }

    /** Broadcasts to everyone (no receivers) or to the user's number, newest first. */
    private static List<JsonObject> visible(BackendServer s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : s.rows("broadcasts")) {
            JsonArray to = arr(b, "receivers");
            if (to.size() == 0 || to.contains(user.get("mobile_number"))) {
                list.add(b);
            }
        }
        list.sort((a, b) -> str(b, "updated_at").compareTo(str(a, "updated_at")));
        return list;
    }
}
