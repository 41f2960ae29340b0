/*
 * Part of the web stand-in (see WebStandIn): homework and questions (com.tordabex.user): my tasks
 * by status, a task's detail with my work and the teacher's mark, saving and correcting my work,
 * the file upload (recordings, videos: AccountApi's upload, as for pictures), my questions by page,
 * the question types and a new question. Data keys: "tasks" (assigned to "students"), "works" (a
 * student's work on a task; "mark" is the teacher's score and comment, null until marked),
 * "question_types" and "questions". The files the data names live in stubs/server/files/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class TaskApi {

    private TaskApi() {
    }

    static void register() {
        WebStandIn.route("/index/work/list", TaskApi::list);
        WebStandIn.route("/index/work/detail", TaskApi::detail);
        WebStandIn.route("/index/work/student/save", TaskApi::save);
        WebStandIn.route("/index/work/student/edit", TaskApi::edit);
        WebStandIn.route("/index/upload/files", AccountApi::upload);
        WebStandIn.route("/index/question/list", TaskApi::questions);
        WebStandIn.route("/index/question/types", req -> ok(WebStandIn.data().getAsJsonArray("question_types")));
        WebStandIn.route("/index/question/save", TaskApi::ask);
        File[] files = PlaybackApi.FILES.listFiles((dir, name) -> name.startsWith("task_"));
        for (File f : files == null ? new File[0] : files) {
            WebStandIn.route("/files/" + f.getName(), req -> req.bytes(Files.readAllBytes(f.toPath()), type(f.getName())));
        }
    }

    /** status "3": my tasks without my work; "4": those I submitted. */
    private static Object list(WebStandIn.Req req) {
        JsonObject me = WebStandIn.user(req);
        if (me == null) {
            return AccountApi.mustLogin();
        }
        boolean submitted = "4".equals(req.param("status"));
        JsonArray list = new JsonArray();
        for (JsonObject task : tasksOf(me)) {
            if ((work(task, me) != null) == submitted) {
                JsonObject t = teacherPart(task, req);
                t.addProperty("id", task.get("id").getAsString());
                t.add("online", task.get("online"));
                t.add("class_name", task.get("class_name"));
                t.addProperty("status", submitted ? "4" : "3");
                list.add(t);
            }
        }
        return ok(list);
    }

    /** work_info (status 0 open, 1 submitted, 2 marked), student_work and comment, all keys present. */
    private static Object detail(WebStandIn.Req req) {
        JsonObject me = WebStandIn.user(req);
        if (me == null) {
            return AccountApi.mustLogin();
        }
        JsonObject task = task(req.param("id"), me);
        if (task == null) {
            return WebStandIn.reply("101", "作业不存在", null);
        }
        JsonObject work = work(task, me);
        JsonObject info = teacherPart(task, req);
        info.addProperty("status", work == null ? 0 : work.get("mark").isJsonNull() ? 1 : 2);
        JsonObject mine = new JsonObject();
        mine.addProperty("student_work_id", work == null ? 0 : work.get("student_work_id").getAsInt());
        mine.add("student_avatar", me.get("avatar"));
        mine.add("student_name", me.get("name"));
        mine.addProperty("times", work == null ? "" : work.get("times").getAsString());
        mine.addProperty("content", work == null ? "" : work.get("content").getAsString());
        for (String key : new String[]{"images", "videos", "audios"}) {
            mine.add(key, work == null ? new JsonArray() : urls(work.getAsJsonArray(key), req));
        }
        JsonObject mark = work == null || work.get("mark").isJsonNull() ? null : work.getAsJsonObject("mark");
        JsonObject teacher = mark == null ? null : WebStandIn.findUser("id", mark.get("teacher").getAsString());
        JsonObject comment = new JsonObject();
        comment.addProperty("score", mark == null ? 0 : mark.get("score").getAsInt());
        comment.addProperty("teacher_avatar", teacher == null ? "" : teacher.get("avatar").getAsString());
        comment.addProperty("teacher_name", teacher == null ? "" : teacher.get("name").getAsString());
        comment.addProperty("times", mark == null ? "" : mark.get("times").getAsString());
        comment.addProperty("contents", mark == null ? "" : mark.get("contents").getAsString());
        JsonObject data = new JsonObject();
        data.add("work_info", info);
        data.add("student_work", mine);
        data.add("comment", comment);
        return WebStandIn.reply("100", "ok", data);
    }

    /** JSON {work_id, content, img?, video?, audio?}: my first work on an assigned task. */
    private static Object save(WebStandIn.Req req) {
        JsonObject me = WebStandIn.user(req);
        if (me == null) {
            return AccountApi.mustLogin();
        }
        JsonObject task = req.json == null ? null : task(req.param("work_id"), me);
        if (task == null) {
            return WebStandIn.reply("101", "作业不存在", null);
        }
        if (work(task, me) != null) {
            return WebStandIn.reply("101", "作业已提交，请订正", null);
        }
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return WebStandIn.reply("101", "作业内容不能为空", null);
        }
        int id = 401;
        for (JsonElement e : WebStandIn.data().getAsJsonArray("works")) {
            id = Math.max(id, e.getAsJsonObject().get("student_work_id").getAsInt() + 1);
        }
        JsonObject work = new JsonObject();
        work.addProperty("student_work_id", id);
        work.add("work_id", task.get("id"));
        work.add("student", me.get("id"));
        work.add("mark", null);
        WebStandIn.data().getAsJsonArray("works").add(fill(work, req, content));
        return WebStandIn.reply("100", "提交成功", null);
    }

    /** JSON {work_student_id, content, img?, video?, audio?}: replaces my work; it waits for a new mark. */
    private static Object edit(WebStandIn.Req req) {
        JsonObject me = WebStandIn.user(req);
        if (me == null) {
            return AccountApi.mustLogin();
        }
        JsonObject work = null;
        for (JsonElement e : WebStandIn.data().getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("student_work_id").getAsString().equals(req.param("work_student_id")) && w.get("student").equals(me.get("id"))) {
                work = w;
            }
        }
        if (work == null) {
            return WebStandIn.reply("101", "作业不存在", null);
        }
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return WebStandIn.reply("101", "作业内容不能为空", null);
        }
        work.add("mark", null);
        fill(work, req, content);
        return WebStandIn.reply("100", "订正成功", null);
    }

    /** My questions, newest first, page (from 1) of pagesize. */
    private static Object questions(WebStandIn.Req req) {
        JsonObject me = WebStandIn.user(req);
        if (me == null) {
            return AccountApi.mustLogin();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : WebStandIn.data().getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("user").equals(me.get("id"))) {
                mine.add(0, e.getAsJsonObject());
            }
        }
        int size = Math.max(1, AccountApi.parse(req.param("pagesize"), 10));
        int from = (Math.max(1, AccountApi.parse(req.param("page"), 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject q : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"contents", "create_time", "status", "audit_remark", "apply_time"}) {
                item.add(key, q.get(key));
            }
            item.add("pictures", q.get("pictures"));
            list.add(item);
        }
        return ok(list);
    }

    /** type_id (when types exist), contents, name, contact, pictures (JSON array text of addresses). */
    private static Object ask(WebStandIn.Req req) {
        JsonObject me = WebStandIn.user(req);
        if (me == null) {
            return AccountApi.mustLogin();
        }
        String contents = req.param("contents");
        String contact = req.param("contact");
        if (contents == null || contents.trim().isEmpty()) {
            return WebStandIn.reply("101", "请输入问题内容", null);
        }
        if (contact == null || contact.trim().isEmpty()) {
            return WebStandIn.reply("101", "请输入联系电话", null);
        }
        String type = req.param("type_id");
        boolean known = false;
        for (JsonElement t : WebStandIn.data().getAsJsonArray("question_types")) {
            known |= t.getAsJsonObject().get("id").getAsString().equals(type);
        }
        if (!known && WebStandIn.data().getAsJsonArray("question_types").size() > 0) {
            return WebStandIn.reply("101", "请选择问题类型", null);
        }
        JsonObject q = new JsonObject();
        q.add("user", me.get("id"));
        q.addProperty("type_id", type);
        q.addProperty("contents", contents.trim());
        q.addProperty("name", req.param("name"));
        q.addProperty("contact", contact.trim());
        q.addProperty("create_time", now());
        q.addProperty("status", "0");
        q.addProperty("audit_remark", "");
        q.addProperty("apply_time", "");
        q.add("pictures", req.param("pictures") == null ? new JsonArray() : JsonParser.parseString(req.param("pictures")).getAsJsonArray());
        WebStandIn.data().getAsJsonArray("questions").add(q);
        return WebStandIn.reply("100", "提交成功", null);
    }

    private static JsonObject fill(JsonObject work, WebStandIn.Req req, String content) {
        work.addProperty("times", now());
        work.addProperty("content", content.trim());
        work.add("images", req.json.has("img") ? req.json.get("img") : new JsonArray());
        work.add("videos", req.json.has("video") ? req.json.get("video") : new JsonArray());
        work.add("audios", req.json.has("audio") ? req.json.get("audio") : new JsonArray());
        return work;
    }

    /** The task's own fields as the teacher gave them, with the teacher's name and avatar. */
    private static JsonObject teacherPart(JsonObject task, WebStandIn.Req req) {
        JsonObject teacher = WebStandIn.findUser("id", task.get("teacher").getAsString());
        JsonObject o = new JsonObject();
        o.add("title", task.get("title"));
        o.add("teacher_avatar", teacher.get("avatar"));
        o.add("teacher_name", teacher.get("name"));
        o.add("times", task.get("times"));
        o.add("contents", task.get("contents"));
        o.add("images", urls(task.getAsJsonArray("images"), req));
        o.add("videos", urls(task.getAsJsonArray("videos"), req));
        return o;
    }

    private static List<JsonObject> tasksOf(JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : WebStandIn.data().getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().getAsJsonArray("students").contains(me.get("id"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    private static JsonObject task(String id, JsonObject me) {
        for (JsonObject task : tasksOf(me)) {
            if (task.get("id").getAsString().equals(id)) {
                return task;
            }
        }
        return null;
    }

    private static JsonObject work(JsonObject task, JsonObject me) {
        for (JsonElement e : WebStandIn.data().getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("work_id").equals(task.get("id")) && w.get("student").equals(me.get("id"))) {
                return w;
            }
        }
        return null;
    }

    /** Paths of the data's own files become addresses on the host asked; uploaded addresses stay. */
    private static JsonArray urls(JsonArray paths, WebStandIn.Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement p : paths) {
            out.add(p.getAsString().startsWith("/") ? "http://" + req.host + p.getAsString() : p.getAsString());
        }
        return out;
    }

    private static JsonObject ok(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return WebStandIn.reply("100", "ok", data);
    }

    private static String type(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
