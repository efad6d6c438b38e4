package com.lanriro.chargingpile.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data POST. Blocks, so callers run it off the main thread.
 */
public class UploadUtil {

    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
    private static final String PREFIX = "--", LINE_END = "\r\n";
    private static final String CHARSET = "utf-8";

    /**
     * @param url    the address
     * @param params text fields; values are sent as String.valueOf(value)
     * @param files  file fields (field name to file), or null
     * @return the response body, whatever the status code
     */
    public static String post(String url, Map<String, ?> params, Map<String, File> files) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(30 * 1000);
        conn.setConnectTimeout(30 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Charset", CHARSET);
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                sb.append(LINE_END);
                sb.append(String.valueOf(entry.getValue()));
                sb.append(LINE_END);
            }
            outStream.write(sb.toString().getBytes(CHARSET));
        }
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(file.getKey())
                        .append("\"; filename=\"").append(file.getValue().getName()).append("\"").append(LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=").append(CHARSET).append(LINE_END);
                sb.append(LINE_END);
                outStream.write(sb.toString().getBytes(CHARSET));
                InputStream is = new FileInputStream(file.getValue());
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                is.close();
                outStream.write(LINE_END.getBytes(CHARSET));
            }
        }
        // 请求结束标志
        outStream.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
        outStream.flush();
        outStream.close();

        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        StringBuilder result = new StringBuilder();
        if (in != null) {
            byte[] buffer = new byte[1024];
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            result.append(bos.toString(CHARSET));
        }
        conn.disconnect();
        return result.toString();
    }
}
