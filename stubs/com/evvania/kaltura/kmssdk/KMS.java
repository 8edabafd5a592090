package com.evvania.kaltura.kmssdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the media server SDK's entry point, which no registry serves: thumbnail addresses,
 * and the tag search over a small tag list that stands for the server's data.
 */
public class KMS {
    private static final List<String> TAGS = Arrays.asList("music", "nature", "news", "science",
            "spain", "speech", "sports", "travel");

    /**
     * The size goes in the query, which a file: address ignores, so a local thumbnail still loads.
     */
    public static String thumbnailUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height;
    }

    /**
     * The tags that start with the text, ignoring case.
     */
    public static List<String> searchTags(String text) {
        List<String> tags = new ArrayList<>();
        for (String tag : TAGS) {
            if (tag.regionMatches(true, 0, text, 0, text.length())) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
