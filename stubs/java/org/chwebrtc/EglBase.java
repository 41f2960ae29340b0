/*
 * Stand-in for org.chwebrtc.EglBase of the package-renamed WebRTC library (not served by any
 * registry). There is no GL here: create() touches no EGL and hands out a plain shared-context
 * token, so views holding it can be inflated anywhere (also under Robolectric).
 */
package org.chwebrtc;

public class EglBase {
    /** Token of a shared rendering context. */
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
