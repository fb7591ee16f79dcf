/*
 * Posts one local image file as a multipart form to a given URL on the shared background pool and
 * yields the image URL the server answers with, or null. doInBackground checks its two parameters,
 * writes the part header, the file bytes and the closing boundary, then reads the body only on
 * HTTP 200 and hands it to parseUrl. A non-200 status or any exception also gives null, and the
 * connection is disconnected in the finally block whatever the outcome.
 */
package com.pelvolio.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传图片：execute(文件路径, 上传地址)，以 multipart 表单提交，结果为图片地址（失败为 null）。
 */
public class ImageUploadTask extends KaolaTask<Object> {

    private static final String BOUNDARY = "----KaolaImageUpload";

    @Override
    protected Object doInBackground(Object... params) {
        // Both the file path (first) and the upload URL (second) are needed; if either is missing,
        // no connection is opened.
        if (params == null || params.length < 2 || params[0] == null || params[1] == null) {
            return null;
        }
        File file = new File((String) params[0]);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL((String) params[1]).openConnection();
            // Timeouts are in milliseconds: 15 s to connect, 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The boundary named here must match the one written before the part and in the
            // closing line, or the server cannot split the body.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            // The part header gives the file's own name and a fixed image/jpeg type; the blank
            // line (CRLF CRLF) ends the header, so the file bytes follow at once.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            // One 8 KB buffer serves both copying the file out and reading the answer in.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The leading CRLF ends the file bytes, and the two trailing dashes mark the last
            // part.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Only 200 counts as success; any other status, even another 2xx, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream response = connection.getInputStream();
            while ((read = response.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            response.close();
            // Trimmed so a trailing newline in a plain-text answer doesn't become part of the URL.
            return parseUrl(body.toString("UTF-8").trim());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** 返回体为图片地址，或带 url 字段的 JSON */
    private static String parseUrl(String body) {
        // A body starting with "{" is read as JSON, taking "url" if that key is present and
        // "result" otherwise; {"result":"a.jpg"} yields "a.jpg". Any other non-empty body is the
        // URL itself.
        if (body.startsWith("{")) {
            JSONObject json = JSON.parseObject(body);
            Object url = json.containsKey("url") ? json.get("url") : json.get("result");
            return url == null ? null : url.toString();
        }
        return body.isEmpty() ? null : body;
    }
}
