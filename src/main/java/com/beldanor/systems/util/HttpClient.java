/*
 * Builds the multipart body by hand. Each text field, then each file, gets a boundary line, a
 * Content-Disposition header, a blank line and its content, and the body ends with the boundary
 * followed by two dashes. Caller headers are applied after Content-Type, so a Content-Type entry
 * in the map replaces it. The status and the whole body, success or error, come back as one UTF-8
 * string in HttpResponse, and I/O failures surface as IOException.
 */
package com.beldanor.systems.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Blocking multipart/form-data POST: each pair of params is a text field, each pair of files names
 * a local file whose bytes are sent under the pair's name. Call it off the main thread.
 */
public class HttpClient {
    /**
     * This text must not appear in any field value or file, since a part ends where the next
     * boundary line begins.
     */
    private static final String BOUNDARY = "----NoLimitGoalBoundary7MA4YWxk";

    public static class HttpResponse {
        private final int statusCode;
        private final String body;

        HttpResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    public HttpResponse sendRequest(String url, ArrayList<NameValuePair> params, ArrayList<NameValuePair> files, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        if (headers != null)
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (NameValuePair param : params) {
            // writeBytes keeps only the low byte of each char and the name is not escaped, so
            // names must be plain ASCII without quotes; values, in contrast, are sent as UTF-8.
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getName() + "\"\r\n\r\n");
            // A null value is sent as an empty field, not as the text "null".
            out.write((param.getValue() == null ? "" : param.getValue()).getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        if (files != null)
            for (NameValuePair file : files) {
                // The pair's value is a local path, and only its last segment is sent as the
                // filename.
                File f = new File(file.getValue());
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getName()
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // A missing file throws FileNotFoundException part-way through writing the body.
                InputStream in = new FileInputStream(f);
                copy(in, out);
                in.close();
                out.writeBytes("\r\n");
            }
        out.writeBytes("--" + BOUNDARY + "--\r\n");
        out.close();
        int status = connection.getResponseCode();
        // Codes of 400 and up read the error stream, which can be null; the body is then empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, body);
            in.close();
        }
        connection.disconnect();
        return new HttpResponse(status, body.toString("UTF-8"));
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }
}
