// Stands in for the app's backend: the home screen's JSON layout, the banners and the
// notification log (BaseApi getHomepageLayout, getBanners, postNotificationLog).
package stub.backend;

import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.millis;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;
import static stub.backend.BackendServer.sub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeHandlers {
    private HomeHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/v1/{l}/layout/homepage.json", true, c -> homepage(s, c));
        s.route("GET", "/api/v1/banners", true, c -> json(200, obj("banners", s.table("banners").deepCopy())));
        s.route("POST", "/api/v1/{l}/me/notifications", true, c -> notifications(s, c));
    }

    /** The seed layout tree, its data with the signed-in user added, and the profile check. */
    private static BackendServer.Reply homepage(BackendServer s, BackendServer.Call c) {
        JsonObject home = sub(s.state, "homepage").deepCopy();
        JsonObject data = sub(home, "data");
        data.add("user", obj("name", str(c.user, "name"), "mobile_number", str(c.user, "mobile_number")));
        home.add("data", data);
        home.addProperty("isProfileComplete", UsersHandlers.isProfileComplete(s, c.user));
        return json(200, home);
    }

    /**
     * The user's notifications, newest first, one page after the item named by
     * last_evaluated_key.created_at; the key of the page's last item comes back while more remain.
     */
    private static BackendServer.Reply notifications(BackendServer s, BackendServer.Call c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : s.rows("notifications")) {
            String to = str(n, "mobile_number");
            if (to.isEmpty() || to.equals(str(c.user, "mobile_number"))) {
                mine.add(n);
            }
        }
        mine.sort((a, b) -> Long.compare(millis(str(b, "time")), millis(str(a, "time"))));
        String after = str(c.part("last_evaluated_key"), "created_at");
        JsonArray items = new JsonArray();
        int remaining = 0;
        String last = null;
        for (JsonObject n : mine) {
            long createdAt = millis(str(n, "time"));
            if (!after.isEmpty() && createdAt >= Long.parseLong(after)) {
                continue;
            }
            if (items.size() == s.pageSize) {
                remaining++;
                continue;
            }
            items.add(obj("created_at", createdAt, "title", str(n, "title"), "body", str(n, "body"),
                    "item_type", str(n, "item_type"), "display_time", str(n, "time"), "params", sub(n, "params")));
            last = String.valueOf(createdAt);
        }
        JsonObject key = remaining == 0 ? null : obj("subdomain", str(s.state, "subdomain"), "created_at", last);
        return json(200, obj("count", items.size(), "items", items, "last_evaluated_key", key));
    }
}
