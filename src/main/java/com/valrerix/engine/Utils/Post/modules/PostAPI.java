/*
 * Sends an HTTPS POST with a form-encoded body and returns the response text as one string. The
 * two-argument makeServiceCall turns logging on and hands off to the three-argument version. That
 * version opens the connection, limits hostname checks to the host part of
 * ServerPreferences.DOMAIN, writes the body built by getQuery and reads the reply. Neither a
 * non-200 status nor an IOException is thrown to the caller; both come back as the returned
 * string, so callers must tell errors from data by its content.
 */
package com.valrerix.engine.Utils.Post.modules;

import com.valrerix.engine.Core.Components.Settings.Server.ServerPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PostAPI {

    /**
     * Logging stays on, so the URL and every parameter key are written to the log.
     */
    public static String makeServiceCall(String url, Map<String, String> params) {
        return makeServiceCall(url, params, false);
    }

    public static String makeServiceCall(String url, Map<String, String> params, boolean disableLogging) {
        StringBuilder response = new StringBuilder();
        HttpsURLConnection conn = null;

        if (!disableLogging) Log.e("URL#", url);

        try {
            URL urlObject = new URL(url);
            // url must use https; any other scheme makes this cast throw ClassCastException, which
            // escapes the method.
            conn = (HttpsURLConnection) urlObject.openConnection();
            // Only the part of DOMAIN before the first colon is compared, so a DOMAIN of
            // "host:8443" accepts the hostname "host".
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Only the configured server address is accepted, and its certificate must match it
                    return ServerPreferences.DOMAIN.split(":")[0].equals(hostname)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");

            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android-4.0.3; en-us; Galaxy Nexus Build/IML74K) AppleWebKit/535.7 (KHTML, like Gecko) CrMo/16.0.912.75 Mobile Safari/535.7");
            conn.connect();
            conn.setReadTimeout(180000);
            conn.setConnectTimeout(180000);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            if (params != null) {
                // A null map still sends the POST, with an empty body.
                writer.write(getQuery(params, disableLogging));
            }
            writer.flush();
            writer.close();
            os.close();
            // The body is fully written and closed before this call, which waits for the server's
            // status line.
            int responseCode = conn.getResponseCode();

            // Only 200 counts as success; a 404 returns "@error@404", and other 2xx codes such as
            // 201 are reported the same way.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                // No charset is given, so the body is decoded with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine drops line terminators, so a body "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } else {
                response.append("@error@").append(responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The returned text is any body read so far followed by the exception message, or the
            // text "null" when the message is null.
            response.append(e.getMessage());
        } finally {
            if (conn != null) {
                // This runs on every path once openConnection has returned, including after an
                // IOException.
                conn.disconnect();
            }
        }
        return response.toString();
    }

    /**
     * Joins key=value pairs with "&" in the map's iteration order, both parts form-encoded:
     * {"q":"a b"} gives q=a+b, and a null value gives q=.
     */
    private static String getQuery(Map<String, String> params, boolean disableLogging) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key) != null ? params.get(key) : "", "UTF-8"));
            // Only keys are logged, never their values.
            if (!disableLogging) Log.e("Key#", key);
        }
        return result.toString();
    }
}
