/*
 * Sends each FormPart as a text field of one multipart/form-data POST, written as UTF-8 between
 * fixed boundary lines. It then reads the whole response body as one string and parses it into a
 * JSON object.
 */
package com.cyreria.cartoonize;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * Posts form fields as multipart/form-data and reads the server's JSON answer.
 */
public class UploadClient {
    private static final String BOUNDARY = "CartoonizeFormBoundary7d1f";

    public JSONObject upload(String url, List<FormPart> parts) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        for (FormPart part : parts) {
            out.write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.name + "\"\r\n\r\n");
            out.write(part.value + "\r\n");
        }
        // The boundary followed by two dashes ends the body. Closing the writer before reading
        // flushes it and completes the request.
        out.write("--" + BOUNDARY + "--\r\n");
        out.close();
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. An empty body gives "", which makes JSONObject throw JSONException.
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        try {
            return new JSONObject(in.hasNext() ? in.next() : "");
        } finally {
            in.close();
        }
    }
}
