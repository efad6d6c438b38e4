/*
 * Sends one file together with form fields to a URL as multipart through UploadUtil.post, then
 * splits the response body into lines.
 */
package com.lanriro.chargingpile.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads one picture with form fields; the picture is the multipart field "file".
 */
public class HttpUpImage {

    /**
     * @return the lines of the response body, or null when the request failed
     */
    public static List<String> post(String actionUrl, String srcPath, Map<String, String> params) {
        try {
            Map<String, File> files = new HashMap<String, File>();
            files.put("file", new File(srcPath));
            String body = UploadUtil.post(actionUrl, params, files);
            List<String> lines = new ArrayList<String>();
            // readLine strips line endings, and an empty body gives an empty list, so null comes
            // only from an IOException; other exceptions reach the caller.
            BufferedReader reader = new BufferedReader(new StringReader(body));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
