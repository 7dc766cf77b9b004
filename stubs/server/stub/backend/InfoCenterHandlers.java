// Stands in for the app's backend: the info center's buckets, their pages (detail, list, gallery
// and url templates) and the search (BaseApi getBuckets ... searchInfoCenter).
package stub.backend;

import static stub.backend.BackendServer.arr;
import static stub.backend.BackendServer.error;
import static stub.backend.BackendServer.flag;
import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.num;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;
import static stub.backend.BackendServer.sub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class InfoCenterHandlers {
    private InfoCenterHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/v1/{l}/buckets.json", true, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : s.rows("buckets")) {
                rows.add(bucket(s, b));
            }
            return json(200, s.page(rows, c.qInt("page", 1), "buckets"));
        });
        s.route("GET", "/api/v1/{l}/buckets/{n}/pages.json", true, c -> {
            JsonObject b = s.byId("buckets", c.pathInt(2));
            if (b == null) {
                return error(404, "no such bucket");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : pages(s, b)) {
                rows.add(listItem(b, p));
            }
            JsonObject page = s.page(rows, c.qInt("page", 1), "pages");
            page.addProperty("bucket_name", str(b, "name"));
            page.addProperty("image_url", str(b, "image_url"));
            return json(200, page);
        });
        s.route("GET", "/api/v1/{l}/buckets/{n}/pages/{n}.json", true, c -> {
            JsonObject p = s.byId("pages", c.pathInt(3));
            if (p == null || num(p, "bucket_id", -1) != c.pathInt(2)) {
                return error(404, "no such page");
            }
            return json(200, obj("page", obj("id", p.get("id"), "category", str(p, "category"),
                    "updated_at", str(p, "updated_at"), "bucket_id", p.get("bucket_id"), "data", content(p),
                    "interlinks", arr(p, "interlinks"))));
        });
        s.route("GET", "/api/v1/{l}/info-center/search", true, c -> {
            String query = c.q("query") == null ? "" : c.q("query").trim().toLowerCase();
            JsonArray buckets = new JsonArray();
            JsonArray pages = new JsonArray();
            for (JsonObject b : s.rows("buckets")) {
                if (!query.isEmpty() && str(b, "name").toLowerCase().contains(query)) {
                    buckets.add(bucket(s, b));
                }
                for (JsonObject p : pages(s, b)) {
                    if (!query.isEmpty() && str(p, "title").toLowerCase().contains(query)) {
                        pages.add(listItem(b, p));
                    }
                }
            }
            return json(200, obj("buckets", buckets, "pages", pages));
        });
    }

    private static List<JsonObject> pages(BackendServer s, JsonObject bucket) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.rows("pages")) {
            if (num(p, "bucket_id", -1) == num(bucket, "id", 0)) {
                list.add(p);
            }
        }
        return list;
    }

    private static JsonObject bucket(BackendServer s, JsonObject b) {
        return obj("id", b.get("id"), "name", obj("text", str(b, "name")), "image_url", str(b, "image_url"),
                "updated_at", str(b, "updated_at"), "label", str(b, "label"), "page_count", pages(s, b).size());
    }

    /** A page as the page lists show it: its title and, for url pages, the url. */
    private static JsonObject listItem(JsonObject b, JsonObject p) {
        return obj("id", p.get("id"), "bucket_id", p.get("bucket_id"), "bucket_name", str(b, "name"),
                "category", str(p, "category"), "custom_image", flag(p, "custom_image"),
                "icon_image", p.get("icon_image"), "updated_at", str(p, "updated_at"),
                "data", obj("title", str(p, "title"), "url", sub(p, "content").get("url")));
    }

    /** The page's content in its template's shape, with the title where that template has it. */
    private static JsonObject content(JsonObject p) {
        JsonObject data = sub(p, "content").deepCopy();
        switch (str(p, "category")) {
            case "detail_template":
                data.add("title", obj("text", str(p, "title")));
                break;
            case "list_template":
                data.add("page_title", obj("text", str(p, "title")));
                break;
            default:
                data.addProperty("title", str(p, "title"));
        }
        return data;
    }
}
