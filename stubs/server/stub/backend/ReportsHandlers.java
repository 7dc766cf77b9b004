// Stands in for the app's backend: report categories, file uploads (a signed URL on this server,
// then the PUT of the bytes), documents, new reports and the user's reports (BaseApi
// getCategories, createUpload, uploadToUrl, createDocument, createReport, getMyReports,
// getAppReport).
package stub.backend;

import static stub.backend.BackendServer.error;
import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.num;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

final class ReportsHandlers {
    private ReportsHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/v1/{l}/categories.json", true, c -> {
            JsonArray categories = new JsonArray();
            for (JsonObject category : s.rows("report_categories")) {
                categories.add(obj("id", category.get("id"), "category_name", obj("text", str(category, "name"))));
            }
            return json(200, categories);
        });
        s.route("POST", "/api/v1/uploads", true, c -> {
            String name = str(c.part("upload"), "filename").replaceAll("[^A-Za-z0-9._-]", "_");
            String path = (s.files.size() + 1) + "/" + (name.isEmpty() ? "file" : name);
            s.files.put(path, null);
            return json(201, obj("upload", obj("filename", name, "content_type", contentType(name),
                    "url", s.url() + "uploads/" + path + "?signature=" + Long.toHexString(s.random.nextLong()))));
        });
        s.route("PUT", "/uploads/{s}", false, c -> {
            if (!s.files.containsKey(c.path(1))) {
                return error(404, "no such upload");
            }
            s.files.put(c.path(1), c.raw);
            return json(200, obj("size", c.raw.length));
        });
        s.route("GET", "/uploads/{s}", false, c -> {
            byte[] bytes = s.files.get(c.path(1));
            return bytes == null ? error(404, "no such file") : new BackendServer.Reply(200, bytes, contentType(c.path(1)));
        });
        s.route("POST", "/api/v1/documents", true, c -> {
            JsonObject document = c.part("document");
            if (s.file(str(document, "direct_upload_url")) == null) {
                return error(422, "nothing uploaded at direct_upload_url");
            }
            return json(201, obj("document", s.insert("documents", obj("direct_upload_url", str(document, "direct_upload_url"),
                    "upload_file_name", str(document, "upload_file_name"), "upload_content_type",
                    str(document, "upload_content_type"), "upload_file_size", num(document, "upload_file_size", 0)))));
        });
        s.route("POST", "/api/v1/me/reports/new", true, c -> create(s, c));
        s.route("GET", "/api/v1/me/reports", true, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : s.rows("reports")) {
                if (num(r, "appuser_id", -1) == num(c.user, "id", 0)) {
                    rows.add(report(s, r, c.user, "comments".equals(c.q("mode"))));
                }
            }
            rows.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            return json(200, s.page(rows, c.qInt("page", 1), "reports"));
        });
        s.route("GET", "/api/v1/app_reports/{n}", true, c -> {
            JsonObject r = CommentsHandlers.owned(s, "reports", c.pathInt(1), c.user);
            return r == null ? error(404, "no such report")
                    : json(200, obj("report", report(s, r, c.user, "comments".equals(c.q("mode")))));
        });
    }

    /** Stores the report with a reference number; its image is the attached document's file. */
    private static BackendServer.Reply create(BackendServer s, BackendServer.Call c) {
        JsonObject in = c.part("report");
        if (s.byId("report_categories", num(in, "category_id", -1)) == null) {
            return error(422, "unknown category_id");
        }
        JsonObject document = in.has("document_id") ? s.byId("documents", num(in, "document_id", -1)) : null;
        if (in.has("document_id") && document == null) {
            return error(422, "unknown document_id");
        }
        JsonObject r = s.insert("reports", obj("appuser_id", c.user.get("id"), "category_id", in.get("category_id"),
                "address", str(in, "address"), "location", str(in, "location"), "description", str(in, "description"),
                "status", "Submitted", "image", document == null ? null : str(document, "direct_upload_url"),
                "document_id", document == null ? null : document.get("id"),
                "created_at", str(in, "created_at").isEmpty() ? BackendServer.now() : str(in, "created_at"),
                "updated_at", BackendServer.now()));
        r.addProperty("reference_number", String.format("RPT-%04d", r.get("id").getAsInt()));
        return json(201, obj("report", report(s, r, c.user, false)));
    }

    private static JsonObject report(BackendServer s, JsonObject r, JsonObject viewer, boolean withComments) {
        JsonObject category = s.byId("report_categories", num(r, "category_id", -1));
        JsonObject out = obj("id", r.get("id"), "reference_number", str(r, "reference_number"),
                "address", str(r, "address"), "location", str(r, "location"), "description", str(r, "description"),
                "status", str(r, "status"), "image", r.get("image"), "created_at", str(r, "created_at"),
                "updated_at", str(r, "updated_at"), "category", category == null ? null
                        : obj("id", category.get("id"), "name", str(category, "name")),
                "comment_count", CommentsHandlers.count(s, "reports", num(r, "id", 0)));
        if (withComments) {
            out.add("comments", CommentsHandlers.list(s, "reports", num(r, "id", 0), viewer));
        }
        return out;
    }

    static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name.toLowerCase());
        return type != null ? type : name.toLowerCase().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
