/*
 * Part of the web stand-in (see WebStandIn): the me tab's calls (com.tordabex.user): the user's
 * info with the students of the same parent phone, the update of the user's fields, the password
 * change, the picture upload (kept in memory and served back under /files/) and my courses with
 * their lessons. Courses are the data file's "my_courses": a course's attended lessons give its
 * read hours (the sum of their pin_num), and a course without remaining hours is finished.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

final class AccountApi {

    /** Uploaded files by their served path; they live until the JVM ends. */
    private static final Map<String, byte[]> FILES = new LinkedHashMap<>();

    private AccountApi() {
    }

    static void register() {
        WebStandIn.route("/index/user/info", AccountApi::info);
        WebStandIn.route("/index/user/update", AccountApi::update);
        WebStandIn.route("/index/user/password", AccountApi::password);
        WebStandIn.route("/index/upload/picture", AccountApi::upload);
        WebStandIn.route("/index/course/list", AccountApi::courseList);
        WebStandIn.route("/index/course/detail", AccountApi::courseDetail);
    }

    static JsonObject mustLogin() {
        return WebStandIn.reply("350", "请重新登录", null);
    }

    /** The user (phone under "phone") and the accounts of the same parent phone. */
    private static Object info(WebStandIn.Req req) {
        JsonObject user = WebStandIn.user(req);
        if (user == null) {
            return mustLogin();
        }
        JsonObject data = fields(user);
        data.add("phone", data.remove("mobile"));
        JsonArray students = new JsonArray();
        for (JsonElement e : WebStandIn.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("main_phone").equals(user.get("main_phone")) && u.get("domain").equals(user.get("domain"))) {
                // SwitchActivity reads this list back from Map.toString(): plain values only.
                JsonObject s = new JsonObject();
                s.add("name", u.get("name"));
                s.add("main_phone", u.get("main_phone"));
                s.addProperty("is_self", u == user ? 1 : 0);
                s.add("token", u.get("token"));
                students.add(s);
            }
        }
        data.add("student_list", students);
        return WebStandIn.reply("100", "ok", data);
    }

    /** Changes the fields sent (name, sex, birthday, avatar) and answers the whole user. */
    private static Object update(WebStandIn.Req req) {
        JsonObject user = WebStandIn.user(req);
        if (user == null) {
            return mustLogin();
        }
        String name = req.param("name");
        String sex = req.param("sex");
        String birthday = req.param("birthday");
        String avatar = req.param("avatar");
        if (name == null && sex == null && birthday == null && avatar == null) {
            return WebStandIn.reply("101", "没有要修改的内容", null);
        }
        if (name != null && name.trim().isEmpty()) {
            return WebStandIn.reply("101", "姓名不能为空", null);
        }
        if (sex != null && !sex.equals("1") && !sex.equals("2")) {
            return WebStandIn.reply("101", "性别不正确", null);
        }
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    return WebStandIn.reply("101", "生日不能晚于今天", null);
                }
            } catch (DateTimeParseException e) {
                return WebStandIn.reply("101", "生日格式不正确", null);
            }
        }
        if (avatar != null && avatar.trim().isEmpty()) {
            return WebStandIn.reply("101", "头像不能为空", null);
        }
        if (name != null) {
            user.addProperty("name", name.trim());
        }
        if (sex != null) {
            user.addProperty("sex", Integer.parseInt(sex));
        }
        if (birthday != null) {
            user.addProperty("birthday", birthday);
        }
        if (avatar != null) {
            user.addProperty("avatar", avatar);
        }
        JsonObject data = fields(user);
        data.add("token", user.get("token"));
        return WebStandIn.reply("100", "修改成功", data);
    }

    /** Checks the old password; the new one must equal the repeat. */
    private static Object password(WebStandIn.Req req) {
        JsonObject user = WebStandIn.user(req);
        if (user == null) {
            return mustLogin();
        }
        String oldpass = req.param("oldpass");
        String newpass = req.param("newpass");
        if (oldpass == null || !oldpass.equals(user.get("password").getAsString())) {
            return WebStandIn.reply("101", "旧密码错误", null);
        }
        if (newpass == null || newpass.isEmpty()) {
            return WebStandIn.reply("101", "请输入新密码", null);
        }
        if (!newpass.equals(req.param("repass"))) {
            return WebStandIn.reply("101", "两次输入的新密码不一致", null);
        }
        user.addProperty("password", newpass);
        return WebStandIn.reply("100", "密码修改成功", null);
    }

    /** Keeps the uploaded "file" and answers its address (as path and url); TaskApi's file upload too. */
    static Object upload(WebStandIn.Req req) {
        if (WebStandIn.user(req) == null) {
            return mustLogin();
        }
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) {
            return WebStandIn.reply("101", "没有文件", null);
        }
        String name = req.fileNames.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
        String path;
        synchronized (FILES) {
            path = "/files/" + (FILES.size() + 1) + "-" + name;
            FILES.put(path, file);
        }
        String served = path;
        WebStandIn.route(path, r -> r.bytes(FILES.get(served), guessType(served)));
        JsonObject data = new JsonObject();
        String address = "http://" + req.host + path;
        data.addProperty("path", address);
        data.addProperty("url", address);
        return WebStandIn.reply("100", "上传成功", data);
    }

    private static String guessType(String path) {
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "application/octet-stream";
    }

    /** My courses of type 1 (hours remaining) or 2 (finished). */
    private static Object courseList(WebStandIn.Req req) {
        JsonObject user = WebStandIn.user(req);
        if (user == null) {
            return mustLogin();
        }
        boolean finished = "2".equals(req.param("type"));
        JsonArray list = new JsonArray();
        for (JsonObject course : coursesOf(user)) {
            int hours = course.get("hour_num").getAsInt();
            int read = readHours(course);
            if ((hours - read <= 0) == finished) {
                JsonObject c = new JsonObject();
                c.addProperty("id", course.get("id").getAsString());
                c.addProperty("title", course.get("title").getAsString());
                c.addProperty("hour_num", String.valueOf(hours));
                c.addProperty("read_num", String.valueOf(read));
                c.addProperty("yue_num", String.valueOf(Math.max(0, hours - read)));
                list.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return WebStandIn.reply("100", "ok", data);
    }

    /** One page (page from 1, pagesize) of a course's lessons, with the teachers' names and avatars. */
    private static Object courseDetail(WebStandIn.Req req) {
        JsonObject user = WebStandIn.user(req);
        if (user == null) {
            return mustLogin();
        }
        JsonObject course = null;
        for (JsonObject c : coursesOf(user)) {
            if (c.get("id").getAsString().equals(req.param("id"))) {
                course = c;
            }
        }
        if (course == null) {
            return WebStandIn.reply("101", "课程不存在", null);
        }
        int page = Math.max(1, parse(req.param("page"), 1));
        int size = Math.max(1, parse(req.param("pagesize"), 10));
        JsonArray lessons = course.getAsJsonArray("lessons");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(lessons.size(), page * size); i++) {
            JsonObject lesson = lessons.get(i).getAsJsonObject().deepCopy();
            JsonArray teachers = new JsonArray();
            for (JsonElement id : lesson.getAsJsonArray("teachers")) {
                JsonObject t = WebStandIn.findUser("id", id.getAsString());
                JsonObject teacher = new JsonObject();
                teacher.add("teacher_avatar", t.get("avatar"));
                teacher.add("teacher_name", t.get("name"));
                teachers.add(teacher);
            }
            lesson.add("teachers", teachers);
            lesson.addProperty("type_name", "1".equals(lesson.get("type").getAsString()) ? "线上" : "线下");
            list.add(lesson);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return WebStandIn.reply("100", "ok", data);
    }

    private static java.util.List<JsonObject> coursesOf(JsonObject user) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement e : WebStandIn.data().getAsJsonArray("my_courses")) {
            if (e.getAsJsonObject().get("student").getAsInt() == user.get("id").getAsInt()) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    private static int readHours(JsonObject course) {
        int read = 0;
        for (JsonElement lesson : course.getAsJsonArray("lessons")) {
            read += lesson.getAsJsonObject().get("pin_num").getAsInt();
        }
        return read;
    }

    static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The user's own fields as the app reads them (numbers stay JSON numbers). */
    private static JsonObject fields(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "avatar", "sex", "birthday", "mobile", "schoolid"}) {
            o.add(key, user.get(key));
        }
        return o;
    }
}
