// Stands in for the app's backend: comments on a form submission ("prapatra_data"), a task
// ("tasks") or a report ("reports"); the app posts to the first two (BaseApi postComment).
package stub.backend;

import static stub.backend.BackendServer.error;
import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.num;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CommentsHandlers {
    private CommentsHandlers() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/api/v1/comments", true, c -> {
            JsonObject comment = c.part("comment");
            String type = str(comment, "resource_type");
            int id = num(comment, "resource_id", -1);
            if (owned(s, type, id, c.user) == null) {
                return error(404, "no such " + type);
            }
            if (str(comment, "text").trim().isEmpty()) {
                return error(422, "text missing");
            }
            s.insert("comments", obj("resource_type", type, "resource_id", id, "text", str(comment, "text"),
                    "date", BackendServer.now(), "appuser_id", c.user.get("id")));
            return json(201, obj("comments", list(s, type, id, c.user)));
        });
    }

    /** The user's own submission, task or report that a comment is about, or null. */
    static JsonObject owned(BackendServer s, String type, int id, JsonObject user) {
        String table = type.equals("prapatra_data") ? "submissions" : type.equals("tasks") ? "tasks"
                : type.equals("reports") ? "reports" : null;
        JsonObject row = table == null ? null : s.byId(table, id);
        return row != null && num(row, "appuser_id", -1) == num(user, "id", 0) ? row : null;
    }

    /** The resource's comments, oldest first, each with its author as the viewer sees it. */
    static JsonArray list(BackendServer s, String type, int id, JsonObject viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject c : s.rows("comments")) {
            if (!str(c, "resource_type").equals(type) || num(c, "resource_id", -1) != id) {
                continue;
            }
            JsonObject author = c.has("appuser_id") ? s.byId("users", num(c, "appuser_id", -1)) : null;
            list.add(obj("id", c.get("id"), "text", str(c, "text"), "date", str(c, "date"), "author", author == null
                    ? obj("name", str(c, "author_name"), "author_type", "cmsuser", "is_me", false)
                    : obj("name", str(author, "name"), "author_type", "appuser", "is_me", author == viewer)));
        }
        return list;
    }

    static int count(BackendServer s, String type, int id) {
        return list(s, type, id, null).size();
    }
}
