package com.lanriro.chargingpile.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for question text with pictures: a picture is written as
 * &lt;cdz img src="..." width="..." height="..." /cdz&gt; between the text parts.
 */
public class StringUtils {

    private static final Pattern IMG_TAG = Pattern.compile("<cdz img[^>]*?/cdz>");

    /**
     * 根据图片标签切割: the text parts and the picture tags in their order. Empty text between
     * two tags is left out.
     */
    public static List<String> cutStringByImgTag(String targetStr) {
        List<String> splitTextList = new ArrayList<String>();
        Matcher matcher = IMG_TAG.matcher(targetStr);
        int lastIndex = 0;
        while (matcher.find()) {
            if (matcher.start() > lastIndex) {
                splitTextList.add(targetStr.substring(lastIndex, matcher.start()));
            }
            splitTextList.add(targetStr.substring(matcher.start(), matcher.end()));
            lastIndex = matcher.end();
        }
        if (lastIndex != targetStr.length()) {
            splitTextList.add(targetStr.substring(lastIndex));
        }
        return splitTextList;
    }

    //图片地址，没有时为null
    public static String getImgSrc(String content) {
        return getAttribute(content, "src");
    }

    //图片宽度，没有时为null
    public static String getImgSrcW(String content) {
        return getAttribute(content, "width");
    }

    //图片高度，没有时为null
    public static String getImgSrcH(String content) {
        return getAttribute(content, "height");
    }

    private static String getAttribute(String content, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(content);
        return m.find() ? m.group(1) : null;
    }
}
