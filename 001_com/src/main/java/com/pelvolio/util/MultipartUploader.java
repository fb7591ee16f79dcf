package com.pelvolio.util;

import android.graphics.BitmapFactory;

import com.pelvolio.traffic.TrafficManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class MultipartUploader {
    private final String boundary;
    private URL url;
    private int connectTimeout = 40000;
    private int readTimeout = 40000;
    private String charset;
    private okhttp3.OkHttpClient client;
    private okhttp3.Request request;
    private okhttp3.RequestBody body;


    /**
     * Sets up the HTTP client for a multipart/form-data upload to the given URL.
     *
     * @param requestURL target URL
     * @param charset    character set
     * @throws IOException if the URL is malformed
     */
    public MultipartUploader(String requestURL, String charset)
            throws IOException {
        this.charset = charset;

        boundary = "===" + System.currentTimeMillis() + "===";
        initRequest(requestURL, charset);
    }


    private void initRequest(String requestURL, String charset)
            throws IOException {

        // Requests go through the proxy whenever TrafficManager reports one available.
        if (TrafficManager.isProxyAvailable()) {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TrafficManager.configureHttpProxy(builder);
           client =  builder.build();
        }else {
            client = new okhttp3.OkHttpClient();
        }


        // A malformed URL throws MalformedURLException, which is an IOException.
        url = new URL(DebugConfig.toServer(requestURL));

    }

    /**
     * Adds a file part to the request
     *
     * @param name file field name
     * @param uploadFile file to be uploaded
     * @throws IOException
     */
    public void addFilePart(String name, File uploadFile)
            throws IOException {
        buildFilePart(name, uploadFile);
    }


    /**
     * Each call replaces the body, so only the last file added is sent.
     */
    private void buildFilePart(String name, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        // Only decode the bounds to obtain the image's MIME type
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, to read outMimeType. It stays null when the file is not a
        // decodable image.
        options.inJustDecodeBounds = true;
        String realPath = uploadFile.getAbsolutePath();
        BitmapFactory.decodeFile(realPath, options);
        final String  imageType = options.outMimeType != null ? options.outMimeType : "application/octet-stream";

        body = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("filename", fileName, okhttp3.RequestBody.create(okhttp3.MediaType.parse(imageType), uploadFile))
                .build();

    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body in case the server returned a successful
     * status, otherwise an exception is thrown.
     * @throws Exception
     */
    public String execute() throws Exception {
        return doExecute();
    }

    /**
     * Returns the body only on a successful status. Every failure, including a non-success status,
     * becomes an Exception with a fixed message, and the status and cause are lost.
     */
    private String doExecute() throws Exception {
        String MyResult = null;
        try {
            request = new okhttp3.Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            okhttp3.Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                MyResult = response.body().string();
            }else {
                throw new IOException("Server returned non-OK status: " + response);
            }

        } catch (Exception e1) {
            throw new Exception("Server returned non-OK Exception ");
        }
        return MyResult;
    }
}
