/*
 * Part of the web stand-in (see WebStandIn): the app shell's calls (com.tordabex): the app config
 * with the agreement and privacy page addresses and those pages; login and the forgotten-password
 * reset (code, then new password); the month's course counts and a day's courses of the user the
 * authorization token names ("350" when it names none); teacher avatars (a plain square of colour).
 * Course dates in data.json are relative to today: "month" = months after the current one
 * (-1 last, 0 this, 1 next) and "day" = day of that month, or 0 for today.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class ShellApi {

    private static final Random RANDOM = new Random();

    private ShellApi() {
    }

    static void register() {
        // MainActivity asks www.app-server.example, LoginActivity config.example: the same answer.
        WebStandIn.route("/index/app/config", req -> {
            JsonObject pages = WebStandIn.data().getAsJsonObject("pages");
            JsonObject config = new JsonObject();
            for (String name : pages.keySet()) {
                config.addProperty(name, "http://" + req.host + "/pages/" + name);
            }
            return WebStandIn.reply("100", "ok", config);
        });
        for (String name : new String[]{"agreement", "privacy"}) {
            WebStandIn.route("/pages/" + name, req -> {
                JsonObject page = WebStandIn.data().getAsJsonObject("pages").getAsJsonObject(name);
                return "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                        + "</title></head><body><h1>" + page.get("title").getAsString() + "</h1><p>"
                        + page.get("text").getAsString() + "</p></body></html>";
            });
        }
        WebStandIn.route("/index/login/login", req -> {
            JsonObject u = account(req.param("domain"), req.param("username"));
            if (u == null) {
                return WebStandIn.reply("101", unknown(req.param("domain")), null);
            }
            if (!u.get("password").getAsString().equals(req.param("password"))) {
                return WebStandIn.reply("101", "密码错误", null);
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "token", "name", "avatar", "sex", "birthday", "mobile", "schoolid"}) {
                data.add(key, u.get(key));
            }
            return WebStandIn.reply("100", "登录成功", data);
        });
        // The code "sent by SMS" is kept in the data under sms_codes ("domain/mobile" → code).
        WebStandIn.route("/index/login/code", req -> {
            if (account(req.param("domain"), req.param("mobile")) == null) {
                return WebStandIn.reply("101", unknown(req.param("domain")), null);
            }
            if (!WebStandIn.data().has("sms_codes")) {
                WebStandIn.data().add("sms_codes", new JsonObject());
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            WebStandIn.data().getAsJsonObject("sms_codes").addProperty(req.param("domain") + "/" + req.param("mobile"), code);
            return WebStandIn.reply("100", "验证码已发送", null);
        });
        WebStandIn.route("/index/login/forget", req -> {
            JsonObject u = account(req.param("domain"), req.param("mobile"));
            if (u == null) {
                return WebStandIn.reply("101", unknown(req.param("domain")), null);
            }
            String key = req.param("domain") + "/" + req.param("mobile");
            JsonObject codes = WebStandIn.data().getAsJsonObject("sms_codes");
            if (codes == null || !codes.has(key) || !codes.get(key).getAsString().equals(req.param("code"))) {
                return WebStandIn.reply("101", "验证码错误", null);
            }
            String password = req.param("password");
            if (password == null || password.isEmpty() || !password.equals(req.param("repass"))) {
                return WebStandIn.reply("101", "两次输入的新密码不一致", null);
            }
            codes.remove(key);
            u.addProperty("password", password);
            return WebStandIn.reply("100", "密码已重置", null);
        });
        // data[0] is the JSON text of the day list (MainActivity parses data.get(0).toString()).
        WebStandIn.route("/index/month/courses", req -> {
            JsonObject u = WebStandIn.user(req);
            String date = req.param("date");
            if (u == null) {
                return AccountApi.mustLogin();
            }
            if (date == null || date.length() < 7) {
                return WebStandIn.reply("101", "日期错误", null);
            }
            Map<LocalDate, Integer> counts = new TreeMap<>();
            for (JsonObject c : courses(u)) {
                LocalDate day = dateOf(c);
                if (day.toString().startsWith(date.substring(0, 7))) {
                    counts.merge(day, 1, Integer::sum);
                }
            }
            JsonArray days = new JsonArray();
            for (Map.Entry<LocalDate, Integer> e : counts.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("timestr", e.getKey().toString());
                d.addProperty("year", e.getKey().getYear());
                d.addProperty("month", e.getKey().getMonthValue());
                d.addProperty("day", e.getKey().getDayOfMonth());
                d.addProperty("num", String.valueOf(e.getValue()));
                days.add(d);
            }
            JsonArray data = new JsonArray();
            data.add(WebStandIn.GSON.toJson(days));
            return WebStandIn.reply("100", "ok", data);
        });
        // On www.course-api.example: the courses of the day (form "date", yyyy-MM-dd).
        WebStandIn.route("/index/day/courses", req -> {
            JsonObject u = WebStandIn.user(req);
            if (u == null) {
                return AccountApi.mustLogin();
            }
            JsonArray list = new JsonArray();
            List<JsonObject> mine = courses(u);
            mine.sort(Comparator.comparing(c -> c.get("times").getAsString()));
            for (JsonObject c : mine) {
                LocalDate day = dateOf(c);
                if (!day.toString().equals(req.param("date"))) {
                    continue;
                }
                JsonObject course = new JsonObject();
                for (String key : new String[]{"id", "type", "class_name", "status", "address", "room_id"}) {
                    course.add(key, c.get(key));
                }
                course.addProperty("type_name", "1".equals(c.get("type").getAsString()) ? "线上课" : "线下课");
                course.addProperty("class_times", day + " " + c.get("times").getAsString());
                JsonArray teachers = new JsonArray();
                for (JsonElement id : c.getAsJsonArray("teachers")) {
                    JsonObject t = WebStandIn.findUser("id", id.getAsString());
                    JsonObject teacher = new JsonObject();
                    teacher.add("teacher_name", t.get("name"));
                    teacher.add("teacher_avatar", t.get("avatar"));
                    teachers.add(teacher);
                }
                course.add("teachers", teachers);
                list.add(course);
            }
            return WebStandIn.reply("100", "ok", list);
        });
        // A user's avatar (avatar?id=…): a 64×64 square in a colour of its own.
        WebStandIn.route("/avatar", req -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((Integer.parseInt(req.param("id")) * 0.17f) % 1f, 0.5f, 0.85f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return req.bytes(out.toByteArray(), "image/png");
        });
    }

    /** The user of this institution code and phone, or null. */
    private static JsonObject account(String domain, String mobile) {
        for (JsonElement e : WebStandIn.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("domain").getAsString().equals(domain) && u.get("mobile").getAsString().equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private static String unknown(String domain) {
        for (JsonElement e : WebStandIn.data().getAsJsonArray("institutions")) {
            if (e.getAsJsonObject().get("domain").getAsString().equals(domain)) {
                return "账号不存在";
            }
        }
        return "机构代码不存在";
    }

    private static List<JsonObject> courses(JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : WebStandIn.data().getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray people = new JsonArray();
            people.addAll(c.getAsJsonArray("students"));
            people.addAll(c.getAsJsonArray("teachers"));
            for (JsonElement id : people) {
                if (id.getAsInt() == user.get("id").getAsInt()) {
                    mine.add(c);
                    break;
                }
            }
        }
        return mine;
    }

    /** The course's date: "day" 0 is today, else that day of the month "month" months from now. */
    static LocalDate dateOf(JsonObject course) {
        LocalDate today = LocalDate.now();
        int day = course.get("day").getAsInt();
        return day == 0 ? today : today.withDayOfMonth(1).plusMonths(course.get("month").getAsInt()).withDayOfMonth(day);
    }
}
