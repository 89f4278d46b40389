/*
 * Sends HTTP requests with Apache HttpClient, building a new default client for each call, and
 * always hands back a String. That string is the response body, a status text or the toString of a
 * caught exception, so callers can tell failures from replies only by inspecting the content. post
 * sends a JSON body and returns the raw reply body. get also logs the status and headers and maps
 * empty replies to a status word.
 */
package Logika.PFR;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpComm {

    public static String post(String uri, String message) {
        String odgovor = ""; 
        try {
            StringEntity params = new StringEntity(message, "application/json", "UTF-8");
            HttpPost post = new HttpPost(uri);
            post.addHeader("content-type", "application/json; utf-8");
            post.addHeader("Accept", "application/json");

            post.setEntity(params);

            // Both resources close in reverse order when the block ends, the response first and
            // then the client, even when an exception is thrown.
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                    CloseableHttpResponse response = httpClient.execute(post)) {
                odgovor = EntityUtils.toString(response.getEntity());
            } catch (IOException ex) {
                System.err.println("GREŠKA: " + ex);
                // The exception text, such as its class name and message, becomes the return value
                // instead of an empty string.
                odgovor = "" + ex;
            }
        } catch (UnsupportedEncodingException ex) {
            System.err.println("GREŠKA: " + ex);
            odgovor = "" + ex;
        }
        return odgovor;
    }

    public static String get(String uri) {
        String odgovor = "";

        // The client closes when the block ends, with its connections, as in post.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpGet request = new HttpGet(uri);

            request.addHeader("Content-Type", "application/json; utf-8");
            request.addHeader("Accept", "application/json");

            try (CloseableHttpResponse response = httpClient.execute(request)) {
                // Status line text, for example HTTP/1.1 200 OK, is kept for logging and for the
                // empty-body checks below.
                String status = response.getStatusLine().toString();
                System.out.println("STATUS: " + status);

                HttpEntity entity = response.getEntity();
                // With no entity, the method returns the empty string it started with.
                if (entity != null) {
                    Header headers = entity.getContentType();
                    System.out.println("HEADERS: " + headers);

                    String result = EntityUtils.toString(entity);
                    if (result.length() < 100)
                        System.out.println("RESULT: " + result);
                    odgovor = result;

                    // Prazan odgovor sa 200 OK bez zaglavlja smatra se uspehom
                    if (result.isEmpty() && (status.contains("200 OK")) && (headers == null)) {
                        odgovor = "OK";
                    } else {
                        if (odgovor.isEmpty())
                            odgovor = status;
                    }
                }
            }
        } catch (MalformedURLException ex) {
            System.err.println("GREŠKA: " + ex);
            odgovor = "" + ex;
        } catch (IOException ex) {
            System.err.println("GREŠKA: " + ex);
            odgovor = "" + ex;
        }
        return odgovor;
    }

    public static void put() {

    }

}
