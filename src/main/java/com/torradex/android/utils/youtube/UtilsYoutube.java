package com.torradex.android.utils.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * YouTube link helpers.
 */
public class UtilsYoutube {

    private static final Pattern VIDEO_ID =
            Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/)([\\w-]{11})");

    /**
     * The 11-character video id of a YouTube link, for example "dQw4w9WgXcQ" from
     * "https://www.youtube.com/watch?v=dQw4w9WgXcQ" or "https://youtu.be/dQw4w9WgXcQ"; null when
     * the text holds none.
     */
    public static String extractYTId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
