package com.daldatia.view.barrage;

/**
 * One barrage (danmu) line: the chat text, emoticons already turned into images, that flies across
 * the live video.
 */
public class Barrage {

    private final CharSequence content;

    public Barrage(CharSequence content) {
        // Null content becomes an empty line, so getContent never returns null.
        this.content = content == null ? "" : content;
    }

    public CharSequence getContent() {
        return content;
    }
}
