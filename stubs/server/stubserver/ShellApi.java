/*
 * Part of the web stand-in (see WebStandIn): the app shell's calls (com.tordabex): the app config
 * with the agreement and privacy page addresses, and those pages.
 */
package stubserver;

import com.google.gson.JsonObject;

final class ShellApi {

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
    }
}
