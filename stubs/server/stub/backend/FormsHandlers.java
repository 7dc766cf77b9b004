// Stands in for the app's backend: the forms list, a form to render, submissions of answers and
// file URLs, and the user's submissions of a form (BaseApi getAllForms, getRenderedForm,
// createFormSubmission, getPrapatraSubmissions, getFormSubmissionDetails).
package stub.backend;

import static stub.backend.BackendServer.arr;
import static stub.backend.BackendServer.each;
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
import java.util.Arrays;
import java.util.List;

final class FormsHandlers {
    /** Question types that take no answer. */
    private static final List<String> NO_ANSWER = Arrays.asList("welcome", "statement", "end_message");

    private FormsHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/v1/{l}/v2/forms/all.json", true, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.rows("forms")) {
                // a form with "appuser_ids" is assigned to those users only
                if (f.has("appuser_ids") && !arr(f, "appuser_ids").contains(c.user.get("id"))) {
                    continue;
                }
                int questions = 0;
                for (JsonObject q : each(arr(f, "questions"))) {
                    questions += NO_ANSWER.contains(str(q, "field_type")) ? 0 : 1;
                }
                rows.add(obj("id", f.get("id"), "name", str(f, "name"), "number_of_questions", questions));
            }
            return json(200, s.page(rows, c.qInt("page", 1), "prapatras"));
        });
        s.route("GET", "/api/v1/{l}/v2/forms/{n}/render.json", true, c -> {
            JsonObject f = s.byId("forms", c.pathInt(2));
            return f == null ? error(404, "no such form") : json(200, obj("name", str(f, "name"), "url", f.get("url"),
                    "url_title", f.get("url_title"), "questions", questions(f), "interlinks", arr(f, "interlinks")));
        });
        s.route("POST", "/api/v1/me/forms/{n}/new", true, c -> submit(s, c));
        s.route("GET", "/api/v1/{l}/me/forms/{n}/all.json", true, c -> {
            JsonObject f = s.byId("forms", c.pathInt(2));
            if (f == null) {
                return error(404, "no such form");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sub : s.rows("submissions")) {
                if (num(sub, "prapatra_id", -1) == num(f, "id", 0) && num(sub, "appuser_id", -1) == num(c.user, "id", 0)) {
                    JsonArray answers = answers(f, sub);
                    JsonArray preview = new JsonArray();
                    for (int i = 0; i < Math.min(2, answers.size()); i++) {
                        preview.add(answers.get(i));
                    }
                    rows.add(obj("id", sub.get("id"), "name", str(f, "name"), "reference_number", str(sub, "reference_number"),
                            "submitted_at", str(sub, "submitted_at"), "updated_at", str(sub, "submitted_at"),
                            "number_of_questions", answers.size(), "preview", preview,
                            "comment_count", CommentsHandlers.count(s, "prapatra_data", num(sub, "id", 0))));
                }
            }
            rows.sort((a, b) -> str(b, "submitted_at").compareTo(str(a, "submitted_at")));
            return json(200, s.page(rows, c.qInt("page", 1), "prapatras"));
        });
        s.route("GET", "/api/v1/{l}/me/forms/{n}/mysubmission/{n}.json", true, c -> {
            JsonObject sub = CommentsHandlers.owned(s, "prapatra_data", c.pathInt(3), c.user);
            JsonObject f = s.byId("forms", c.pathInt(2));
            if (sub == null || f == null || num(sub, "prapatra_id", -1) != c.pathInt(2)) {
                return error(404, "no such submission");
            }
            return json(200, obj("reference_number", str(sub, "reference_number"), "submission_data", answers(f, sub),
                    "comments", CommentsHandlers.list(s, "prapatra_data", num(sub, "id", 0), c.user)));
        });
    }

    /** Stores the answers (file questions carry the uploaded file's URL); 422 when a required one is empty. */
    private static BackendServer.Reply submit(BackendServer s, BackendServer.Call c) {
        JsonObject f = s.byId("forms", c.pathInt(1));
        if (f == null) {
            return error(404, "no such form");
        }
        JsonObject in = c.body();
        JsonObject data = sub(in, "data");
        for (JsonObject q : each(arr(f, "questions"))) {
            if (flag(q, "required") && !NO_ANSWER.contains(str(q, "field_type")) && str(data, str(q, "id")).trim().isEmpty()) {
                return error(422, "question " + str(q, "id") + " needs an answer");
            }
        }
        JsonObject sub = s.insert("submissions", obj("prapatra_id", f.get("id"), "appuser_id", c.user.get("id"),
                "source", in.get("source"), "source_id", in.get("source_id"),
                "submitted_at", str(in, "submitted_at").isEmpty() ? BackendServer.now() : str(in, "submitted_at"), "data", data));
        sub.addProperty("reference_number", String.format("FRM-%04d", sub.get("id").getAsInt()));
        return json(201, obj("prapatra_data_id", sub.get("id")));
    }

    /** The form's questions as the renderer reads them. */
    static JsonArray questions(JsonObject f) {
        JsonArray list = new JsonArray();
        for (JsonObject q : each(arr(f, "questions"))) {
            JsonObject copy = q.deepCopy();
            copy.add("prapatra_id", f.get("id"));
            list.add(copy);
        }
        return list;
    }

    /**
     * The answered questions of a submission; choice answers (option ids) become the options'
     * texts, or their images for image choices.
     */
    static JsonArray answers(JsonObject f, JsonObject submission) {
        JsonArray list = new JsonArray();
        for (JsonObject q : each(questions(f))) {
            String type = str(q, "field_type");
            if (NO_ANSWER.contains(type)) {
                continue;
            }
            String answer = str(sub(submission, "data"), str(q, "id"));
            if (arr(q, "options").size() > 0) {
                List<String> ids = Arrays.asList(answer.trim().split("\\s*,\\s*"));
                List<String> shown = new ArrayList<>();
                for (JsonObject option : each(arr(q, "options"))) {
                    if (ids.contains(str(option, "id"))) {
                        shown.add(str(option, type.endsWith("_image") ? "image" : "text"));
                    }
                }
                answer = String.join(type.endsWith("_image") ? "," : ", ", shown);
            }
            q.addProperty("answer", answer);
            list.add(q);
        }
        return list;
    }
}
