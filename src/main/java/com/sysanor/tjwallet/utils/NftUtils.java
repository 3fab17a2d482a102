/*
 * Classifies an NFT URL by the file extension of its path. suffix strips the query and fragment,
 * takes the text after the last dot and lowercases it, and each is* check compares that text with
 * a fixed set of extensions.
 */
package com.sysanor.tjwallet.utils;

import java.util.Locale;

/**
 * The media kind of an NFT by the suffix of its URL (query and fragment ignored).
 */
public class NftUtils {

    public static boolean isGif(String url) {
        return suffix(url).equals("gif");
    }

    public static boolean isMp4(String url) {
        return suffix(url).equals("mp4");
    }

    public static boolean isSvg(String url) {
        return suffix(url).equals("svg");
    }

    public static boolean isPic(String url) {
        switch (suffix(url)) {
            case "png":
            case "jpg":
            case "jpeg":
            case "webp":
            case "bmp":
                return true;
            default:
                return false;
        }
    }

    private static String suffix(String url) {
        // A null URL gives "", which matches no extension, so every check returns false.
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut before the fragment, so "a.png?x=1#y" and "a.png#x?y" both come down to
        // "a.png".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
