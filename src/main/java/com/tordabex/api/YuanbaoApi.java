package com.tordabex.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tordabex.AppContext;
import com.tordabex.common.param.Params;
import com.tordabex.user.AccountHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * The app's web API. Every call is a form POST of the given params to
 * http://www.app-server.example/index/&lt;module&gt;/&lt;action&gt;, with the header
 * "authorization: &lt;token&gt;" read from the cached user at each call (so a token switched just
 * before a call is the one sent). The reply is handed to the screen's handler; its JSON body holds
 * the status in "code" ("100" ok, "350" log in again).
 */
public class YuanbaoApi {

    public static final String HOST = "http://www.app-server.example";

    private static AsyncHttpClient client;

    /**
     * One client is shared by every call. The method is synchronized so two threads starting calls
     * at once cannot each create one. Every request gets a 20s timeout.
     */
    private static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
        }
        return client;
    }

    private static void post(String path, Params params, TextHttpResponseHandler handler) {
        // The token is read at send time, not when the call was queued.
        String token = AccountHelper.getUser().getToken();
        // Without a token (login, code and forgot-password calls) the header is still sent, with
        // an empty value.
        Header[] headers = {new BasicHeader("authorization", token == null ? "" : token)};
        // All requests are tagged with the application context rather than a screen's, so a screen
        // going away does not tie them to its lifetime.
        client().post(AppContext.context(), HOST + path, headers, params, null, handler);
    }

    /** Login: domain (institution code), username (phone), password. */
    public static void getUserLogin(Params params, TextHttpResponseHandler handler) {
        post("/index/login/login", params, handler);
    }

    /** The logged-in user's info with its account's student_list. */
    public static void info(Params params, TextHttpResponseHandler handler) {
        post("/index/user/info", params, handler);
    }

    /** Updates the user's fields that are sent (name, sex, birthday, avatar). */
    public static void updateMessage(Params params, TextHttpResponseHandler handler) {
        post("/index/user/update", params, handler);
    }

    /** Changes the password: oldpass, newpass, repass. */
    public static void updatePwd(Params params, TextHttpResponseHandler handler) {
        post("/index/user/password", params, handler);
    }

    /** Course counts per day of a month: date ("yyyy-MM" or "yyyy-MM-dd"). */
    public static void courseMonth(Params params, TextHttpResponseHandler handler) {
        post("/index/month/courses", params, handler);
    }

    /** Recordings of an ended room: room_id. */
    public static void lookRoom(Params params, TextHttpResponseHandler handler) {
        post("/index/room/playback", params, handler);
    }

    /** Join parameters of a running room: room_id. */
    public static void enterRoom(Params params, TextHttpResponseHandler handler) {
        post("/index/room/enter", params, handler);
    }

    /** A homework task with the student's work and the teacher's comment: id. */
    public static void taskDetail(Params params, TextHttpResponseHandler handler) {
        post("/index/work/detail", params, handler);
    }

    /** My courses: type ("1" unfinished, "2" finished). */
    public static void myCourseList(Params params, TextHttpResponseHandler handler) {
        post("/index/course/list", params, handler);
    }

    /** The lessons of one of my courses: type, id, page, pagesize. */
    public static void myCourseDetail(Params params, TextHttpResponseHandler handler) {
        post("/index/course/detail", params, handler);
    }

    /** My homework: status ("3" not submitted, "4" submitted). */
    public static void myTaskList(Params params, TextHttpResponseHandler handler) {
        post("/index/work/list", params, handler);
    }

    /** My questions: page, pagesize. */
    public static void questionList(Params params, TextHttpResponseHandler handler) {
        post("/index/question/list", params, handler);
    }

    /** The question types offered when asking a question. */
    public static void questionTypes(Params params, TextHttpResponseHandler handler) {
        post("/index/question/types", params, handler);
    }

    /** Saves a new question: type_id, contents, name, contact, pictures (JSON array text). */
    public static void saveQuestion(Params params, TextHttpResponseHandler handler) {
        post("/index/question/save", params, handler);
    }

    /** Sends a password-reset verification code: domain, mobile. */
    public static void sendCode(Params params, TextHttpResponseHandler handler) {
        post("/index/login/code", params, handler);
    }

    /** Resets a forgotten password: domain, mobile, code, password, repass. */
    public static void forgetPwd(Params params, TextHttpResponseHandler handler) {
        post("/index/login/forget", params, handler);
    }
}
