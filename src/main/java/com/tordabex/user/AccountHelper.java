package com.tordabex.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tordabex.AppContext;
import com.tordabex.user.bean.User;
import com.tordabex.widget.GsonUtils;

/**
 * Keeps the logged-in user in SharedPreferences (as Gson JSON), so a new start stays logged in.
 * It is read from the preferences at each call, so it always shows the last write.
 */
public class AccountHelper {

    private static final String PREF_NAME = "tordabex_account";
    private static final String KEY_USER = "user";

    private static SharedPreferences prefs() {
        return AppContext.context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cached user, never null: a user without a token when nobody is logged in.
     */
    public static User getUser() {
        // Read fresh on each call. A missing or unreadable entry falls back to an empty User, so
        // callers never get null.
        User user = GsonUtils.fromJson(prefs().getString(KEY_USER, null), User.class);
        return user != null ? user : new User();
    }

    /**
     * Replaces the whole cached user.
     */
    public static void updateUserCache(User user) {
        // commit writes synchronously, so a getUser right after sees the new user. A null user is
        // stored as an empty one rather than removed.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user != null ? user : new User())).commit();
    }

    /**
     * Logs out: forgets the cached user and its token.
     */
    public static void clearUserCache() {
        // commit writes synchronously, so getUser returns an empty user at once.
        prefs().edit().remove(KEY_USER).commit();
    }
}
