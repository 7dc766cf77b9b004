// Stands in for the app's backend: the user's tasks with their filters, sorting and paging, one
// task in full, status and priority updates, the task boxes' counts and the projects (BaseApi
// getTasks, getTaskDetail, updateTaskStatus, updateTaskPriority, getTaskConfig, getProjectList).
package stub.backend;

import static stub.backend.BackendServer.arr;
import static stub.backend.BackendServer.error;
import static stub.backend.BackendServer.flag;
import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.num;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class TasksHandlers {
    private static final List<String> PRIORITIES = Arrays.asList("low", "medium", "high");
    /** The task boxes of the task screen, by the ids it compares. */
    private static final List<String> BOXES = Arrays.asList("all_task", "due_today", "start_today", "overdue",
            "high_priority", "completed", "not_completed");

    private TasksHandlers() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/v1/{l}/tasks", true, c -> list(s, c));
        s.route("GET", "/api/v1/{l}/tasks/{n}", true, c -> {
            JsonObject t = CommentsHandlers.owned(s, "tasks", c.pathInt(2), c.user);
            if (t == null) {
                return error(404, "no such task");
            }
            JsonArray interlinks = new JsonArray();
            JsonArray forms = new JsonArray();
            JsonObject submissions = new JsonObject();
            for (JsonObject f : mandatoryForms(s, t)) {
                forms.add(obj("name", str(f, "name"), "host", "render_form", "folder_name", null, "is_live", true, "data",
                        BackendServer.array(Arrays.asList(item("id", f.get("id"), "integer"), item("form_name", str(f, "name"), "string"),
                                item("source", "task", "string"), item("source_id", t.get("id"), "integer")))));
                JsonArray done = new JsonArray();
                for (JsonObject sub : taskSubmissions(s, t, f)) {
                    done.add(obj("id", sub.get("id"), "answers", FormsHandlers.answers(f, sub),
                            "submitted_at", str(sub, "submitted_at"), "submitted_by", str(c.user, "name")));
                }
                submissions.add(str(f, "id"), done);
            }
            if (forms.size() > 0) {
                interlinks.add(obj("type", "forms", "label", "Forms", "items", forms));
            }
            interlinks.addAll(arr(t, "interlinks"));
            return json(200, obj("task", task(s, t), "comments", CommentsHandlers.list(s, "tasks", num(t, "id", 0), c.user),
                    "task_status", s.table("task_statuses"), "priority_list", priorities(),
                    "interlinks", interlinks, "submissions", submissions));
        });
        s.route("POST", "/api/v1/tasks/{n}/update-status", true, c -> {
            JsonObject t = CommentsHandlers.owned(s, "tasks", c.pathInt(1), c.user);
            JsonObject status = s.byId("task_statuses", num(c.part("task"), "task_status_id", -1));
            if (t == null) {
                return error(404, "no such task");
            }
            if (status == null) {
                return error(422, "unknown task_status_id");
            }
            for (JsonObject f : mandatoryForms(s, t)) {
                if (flag(status, "is_final") && taskSubmissions(s, t, f).isEmpty()) {
                    return error(403, "form " + str(f, "name") + " must be submitted first");
                }
            }
            t.add("task_status_id", status.get("id"));
            return json(200, obj("task", obj("task_status_id", t.get("task_status_id"), "priority", str(t, "priority"))));
        });
        s.route("POST", "/api/v1/tasks/{n}/update-priority", true, c -> {
            JsonObject t = CommentsHandlers.owned(s, "tasks", c.pathInt(1), c.user);
            String priority = str(c.part("task"), "priority");
            if (t == null) {
                return error(404, "no such task");
            }
            if (!flag(t, "allow_priority_edit")) {
                return error(403, "priority of this task cannot be changed");
            }
            if (!PRIORITIES.contains(priority)) {
                return error(422, "unknown priority");
            }
            t.addProperty("priority", priority);
            return json(200, obj("task", obj("task_status_id", t.get("task_status_id"), "priority", priority)));
        });
        s.route("GET", "/api/v1/{l}/task-config", true, c -> {
            JsonArray boxes = new JsonArray();
            for (String box : BOXES) {
                int count = 0;
                for (JsonObject t : mine(s, c.user)) {
                    count += inBox(s, box, t) ? 1 : 0;
                }
                boxes.add(obj("id", box, "count", count));
            }
            return json(200, obj("filter_list", boxes, "task_statuses", s.table("task_statuses")));
        });
        s.route("GET", "/api/v1/{l}/project-list", true, c -> json(200, obj("projects", s.table("projects"))));
    }

    /** The user's tasks after every filter the app sends, sorted by order_by and direction, one page. */
    private static BackendServer.Reply list(BackendServer s, BackendServer.Call c) {
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        filters.add(t -> c.qs("priority[]").isEmpty() || c.qs("priority[]").contains(str(t, "priority")));
        filters.add(t -> c.qs("task_status_id[]").isEmpty() || c.qs("task_status_id[]").contains(str(t, "task_status_id")));
        filters.add(t -> c.qs("project_id[]").isEmpty() || c.qs("project_id[]").contains(str(t, "project_id")));
        filters.add(t -> sameDay(c.q("start_time"), str(t, "start_time")));
        filters.add(t -> sameDay(c.q("due_time"), str(t, "due_time")));
        filters.add(t -> !"true".equals(c.q("overdue")) || inBox(s, "overdue", t));
        String query = c.q("query") == null ? "" : c.q("query").trim().toLowerCase();
        filters.add(t -> (str(t, "name") + " " + str(t, "description") + " " + displayId(t)).toLowerCase().contains(query));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : mine(s, c.user)) {
            if (filters.stream().allMatch(f -> f.test(t))) {
                rows.add(t);
            }
        }
        String orderBy = c.q("order_by") == null || c.q("order_by").isEmpty() ? "created_at" : c.q("order_by");
        Comparator<JsonObject> order = orderBy.equals("priority")
                ? Comparator.comparing((JsonObject t) -> PRIORITIES.indexOf(str(t, "priority")))
                : orderBy.equals("task_status") ? Comparator.comparing((JsonObject t) -> status(s, t))
                : Comparator.comparing((JsonObject t) -> str(t, orderBy).toLowerCase());
        rows.sort("asc".equalsIgnoreCase(c.q("direction")) ? order : order.reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows) {
            out.add(task(s, t));
        }
        JsonObject page = s.page(out, c.qInt("page", 1), "tasks");
        page.addProperty("has_task", !mine(s, c.user).isEmpty());
        page.add("task_statuses", s.table("task_statuses"));
        page.add("projects", s.table("projects"));
        return json(200, page);
    }

    private static List<JsonObject> mine(BackendServer s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.rows("tasks")) {
            if (num(t, "appuser_id", -1) == num(user, "id", 0)) {
                list.add(t);
            }
        }
        return list;
    }

    private static boolean inBox(BackendServer s, String box, JsonObject t) {
        JsonObject status = s.byId("task_statuses", num(t, "task_status_id", -1));
        boolean done = status != null && flag(status, "is_final");
        String today = BackendServer.now();
        switch (box) {
            case "due_today":
                return sameDay(today, str(t, "due_time"));
            case "start_today":
                return sameDay(today, str(t, "start_time"));
            case "overdue":
                return !done && !str(t, "due_time").isEmpty() && str(t, "due_time").compareTo(today) < 0;
            case "high_priority":
                return str(t, "priority").equals("high");
            case "completed":
                return done;
            case "not_completed":
                return !done;
            default:
                return true;
        }
    }

    /** No filter day, or the same yyyy-MM-dd as the task's time. */
    private static boolean sameDay(String filter, String time) {
        return filter == null || filter.isEmpty()
                || (time.length() >= 10 && filter.length() >= 10 && time.substring(0, 10).equals(filter.substring(0, 10)));
    }

    private static String status(BackendServer s, JsonObject t) {
        JsonObject status = s.byId("task_statuses", num(t, "task_status_id", -1));
        return status == null ? "" : str(status, "name");
    }

    private static String displayId(JsonObject t) {
        return String.format("TSK-%03d", num(t, "id", 0));
    }

    private static JsonObject task(BackendServer s, JsonObject t) {
        JsonObject out = t.deepCopy();
        out.remove("interlinks");
        JsonObject project = s.byId("projects", num(t, "project_id", -1));
        out.addProperty("project_name", project == null ? "" : str(project, "name"));
        out.addProperty("display_id", displayId(t));
        return out;
    }

    private static List<JsonObject> mandatoryForms(BackendServer s, JsonObject t) {
        List<JsonObject> forms = new ArrayList<>();
        for (JsonElement id : arr(t, "mandatory_prapatra")) {
            JsonObject f = s.byId("forms", id.getAsInt());
            if (f != null) {
                forms.add(f);
            }
        }
        return forms;
    }

    private static List<JsonObject> taskSubmissions(BackendServer s, JsonObject t, JsonObject f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sub : s.rows("submissions")) {
            if (num(sub, "prapatra_id", -1) == num(f, "id", 0) && str(sub, "source").equals("task")
                    && num(sub, "source_id", -1) == num(t, "id", 0)) {
                list.add(sub);
            }
        }
        return list;
    }

    private static JsonObject item(String key, Object value, String type) {
        return obj("key", key, "value", BackendServer.value(value).getAsString(), "type", type);
    }

    private static JsonArray priorities() {
        JsonArray list = new JsonArray();
        for (String priority : PRIORITIES) {
            list.add(priority);
        }
        return list;
    }
}
