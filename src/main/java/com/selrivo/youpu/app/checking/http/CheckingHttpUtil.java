/*
 * Blocking HTTP helpers, marked deprecated, that post or get form data, upload a single file, or
 * send multipart forms. They use HttpURLConnection or Apache DefaultHttpClient. Every request
 * method returns a new map with an "errno" key and a "result" key: "1" with the body on HTTP 200,
 * and another code with text otherwise. Exceptions are caught and folded into that map rather than
 * thrown. Each call blocks the calling thread until the response arrives or a timeout fires. No
 * state is shared between calls.
 */
package com.selrivo.youpu.app.checking.http;

import android.net.Proxy;

import com.galnovex.chaoke.base.esn.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@Deprecated
class CheckingHttpUtil {

    /**
     * Encodes postData in the given charset, passes the bytes through StreamUtils.encode, and
     * writes them as the body. It uses a 4 s connect timeout and an 8 s read timeout. Non-200
     * codes return the numeric code as errno, and exceptions return errno "0".
     */
    public static Map<String, String> httpPost(String urlStr, String postData, String charset) {
        Map<String, String> serverResp = new HashMap<>();
        byte[] sendData;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            sendData = StreamUtils.encode(postData.getBytes(charset));
            URL url = new URL(urlStr);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("ContentType", "application/x-www-form-urlencoded");
            // Content-Length is taken from the bytes after StreamUtils.encode, which are the bytes
            // actually written.
            conn.setRequestProperty("Content-Length", String.valueOf(sendData.length));
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //服务器连接timeout
            conn.setConnectTimeout(4000);
            //读取Response timeout
            conn.setReadTimeout(8000);
            conn.connect();

            MLog.i("Checking Http Request", String.format("httpPost --> urlStr=%s, postData=%s", urlStr, postData));

            OutputStream out = conn.getOutputStream();
            out.write(sendData);
            out.flush();

            int responseCode = conn.getResponseCode();

            // For a non-200 reply such as 404 "Not Found", errno is "404" and result is
            // "serverResponse->404Not Found".
            if (HttpURLConnection.HTTP_OK == responseCode) {
                is = conn.getInputStream();
                String respStr = StreamUtils.readString(is);
                serverResp.put("errno", "1");
                serverResp.put("result", respStr);
                is.close();
            } else {
                serverResp.put("errno", "" + responseCode);
                serverResp.put("result",
                        "serverResponse" + "->" + responseCode + conn.getResponseMessage());
            }
            MLog.i("Checking Http Request", String.format("httpPost <-- errno=%s, result=%s", serverResp.get("errno"), serverResp.get("result")));
        } catch (Exception e) {
            e.printStackTrace();
            // Errno "0" separates a thrown exception from "1" (success) and from real HTTP codes.
            // An invalid charset name or a malformed URL lands here too.
            serverResp.put("errno", "0");
            serverResp.put("result", e.toString());
        } finally {
            // Disconnecting in finally releases the connection on the success, error and exception
            // paths alike.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return serverResp;
    }

    /**
     * @function: 请求方式HTTP GET
     * @return: Map<String, String>
     */
    public static Map<String, String> httpGet(String urlStr, String postData, String charset) {
        // Sends postData in the given charset as the body, with 30 s connect and read timeouts. On
        // 200 the body is decoded with the same charset. Any other code gives that code as errno
        // with an empty result, and exceptions give errno "0".
        Map<String, String> serverResp = new HashMap<>();
        byte[] sendData;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            sendData = postData.getBytes(charset);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("ContentType", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(sendData.length));
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //服务器连接timeout
            conn.setConnectTimeout(30000);
            //读取Response timeout
            conn.setReadTimeout(30000);

            conn.connect();

            OutputStream out = conn.getOutputStream();
            out.write(sendData);
            out.flush();

            MLog.i("Checking Http Request", String.format("httpGet --> urlStr=%s, sendParam=%s", urlStr, postData));

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                // The body is read in 2048-byte chunks into a buffer and decoded only once at the
                // end, so multibyte characters split across reads decode correctly.
                byte[] b = new byte[2048];
                is = conn.getInputStream();
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                int length;
                while ((length = is.read(b)) != -1) {
                    outstream.write(b, 0, length);
                }
                serverResp.put("errno", "1");
                serverResp.put("result", outstream.toString(charset));
                is.close();
            } else {
                serverResp.put("errno", "" + conn.getResponseCode());
                serverResp.put("result", "");
            }

            MLog.i("Checking Http Request", String.format("httpGet <-- errno=%s, result=%s", serverResp.get("errno"), serverResp.get("result")));
        } catch (Exception e) {
            e.printStackTrace();
            serverResp.put("errno", "0");
            serverResp.put("result", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return serverResp;
    }

    /**
     * Returns null for a null file or on any IOException. Otherwise the buffer is sized from
     * available() and filled by a single read.
     */
    public static byte[] readFileBytes(File file) {
        byte[] byteBuffer = null;
        if (file == null)
            return byteBuffer;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byteBuffer = new byte[fis.available()];
            fis.read(byteBuffer);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if (fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteBuffer;
    }

    /**
     * postData is JSON: "flag" names the file to send, while "uid" and "filetype" become request
     * headers and default to empty strings. The file bytes pass through StreamWriter.write into a
     * fresh stream before sending. Timeouts are 4 s connect and 8 s read.
     */
    public static Map<String, String> uploadFile(String urlStr, String postData) {

        Map<String, String> serverResp = new HashMap<>();
        HttpURLConnection urlConnection = null;
        try {
            JSONObject jsonObject = new JSONObject(postData);
            String file = jsonObject.optString("flag");
            byte[] data = readFileBytes(new File(file));

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bytes sent and the Content-Length both come from the stream that
            // StreamWriter.write returns, not from the raw file bytes.
            ByteArrayOutputStream sbos = StreamWriter.write(bos, data);
            byte[] bytes = sbos.toByteArray();
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("ContentType", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            urlConnection.addRequestProperty("flag", "file");
            urlConnection.addRequestProperty("uid", jsonObject.optString("uid",""));
            urlConnection.addRequestProperty("filetype", jsonObject.optString("filetype",""));
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            //服务器连接timeout
            urlConnection.setConnectTimeout(4000);
            //读取Response timeout
            urlConnection.setReadTimeout(8000);
            urlConnection.connect();
            OutputStream out = urlConnection.getOutputStream();
            out.write(bytes);
            out.flush();
            int responseCode = urlConnection.getResponseCode();

            if (HttpURLConnection.HTTP_OK == responseCode) {
                InputStream is = urlConnection.getInputStream();
                String respStr = StreamUtils.readString(is);
                is.close();
                serverResp.put("errno", "1");
                serverResp.put("result", respStr);
            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                serverResp.put("errno", "0");
                serverResp.put("result",
                        "responseCode=" + responseCode);
            } else {
                serverResp.put("errno", "0");
                serverResp.put("result",
                        "responseCode=" + responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An invalid JSON postData or a bad URL is also reported here as errno "0" with the
            // exception text.
            serverResp.put("errno", "0");
            serverResp.put("result", e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return serverResp;
    }


    /**
     * @function: 请求方式HTTP POST， 表单提交
     * @return: Map<String, String>
     */
    public static Map<String, String> postMultipart(String urlStr, String postData, String charset) {
        // Builds a multipart form from JSON postData, chosen by the required integer "sendtype".
        // Type 1 sends an image file part, type 2 an audio file part, and type 3 uid, filetype and
        // a "flag" file part. Any other sendtype posts an empty form. Every failure returns errno
        // "-100".
        Map<String, String> serverResp = new HashMap<>();

        // http parameters
        HttpParams params = new BasicHttpParams();

        // set the timeout in milliseconds until a connection is established
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

        // set the default socket timeout (SO_TIMEOUT) in milliseconds which is
        // the timeout for waiting for data.
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        // Lets the client follow redirects instead of returning a 3xx code.
        HttpClientParams.setRedirecting(params, true);

        DefaultHttpClient httpClient = null;
        try {
            HttpPost httppost = new HttpPost(urlStr);

            MultipartEntity reqEntity = new MultipartEntity();

            JSONObject postjson = new JSONObject(postData);
            // getInt throws JSONException when "sendtype" is missing or not numeric. The generic
            // catch then reports it as "-100" with the exception message.
            int type = postjson.getInt("sendtype");

            if (type == 1) {
                reqEntity.addPart("type", new StringBody(postjson.optString("type", "image"), Charset.forName("UTF-8")));
                if (postjson.has("file")) {
                    String path = postjson.optString("file");
                    // A missing file throws FileNotFoundException, an IOException, so it is
                    // reported with the read/write-error text rather than as a JSON or type error.
                    reqEntity.addPart("file", new InputStreamBody(new FileInputStream(new File(path)), "image/pjpeg", path));
                } else {
                    // Without a "file" key the part is still added as an empty string, so the form
                    // always carries a "file" field.
                    reqEntity.addPart("file", new StringBody(""));
                }
            } else if (type == 2) {
                reqEntity.addPart("type", new StringBody(postjson.optString("type", "file"), Charset.forName("UTF-8")));
                if (postjson.has("file")) {
                    String path = postjson.optString("file");
                    reqEntity.addPart("file", new InputStreamBody(new FileInputStream(new File(path)), "audio/amr", path));
                } else {
                    reqEntity.addPart("file", new StringBody(""));
                }
            } else if (type == 3) {
                reqEntity.addPart("uid", new StringBody(postjson.optString("uid",""), Charset.forName("UTF-8")));
                // Unlike the other fields, filetype defaults to "jpg" when absent.
                reqEntity.addPart("filetype",new StringBody(postjson.optString("filetype","jpg"),Charset.forName("UTF-8")));
                if (postjson.has("flag")) {
                    String path = postjson.optString("flag");
                    reqEntity.addPart("flag", new InputStreamBody(new FileInputStream(new File(path)), "image/pjpeg", path));
                } else {
                    reqEntity.addPart("flag", new StringBody(""));
                }

            }
            httppost.setEntity(reqEntity);
            httpClient = new DefaultHttpClient(params);
            // Routes through the device's default proxy host and port when the system reports one.
            if (Proxy.getDefaultHost() != null) {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
                        Proxy.getDefaultPort(), "http");
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            // Turns off the Expect: 100-continue handshake, so the body is sent right away instead
            // of waiting for an interim reply.
            httpClient.getParams().setBooleanParameter(
                    "http.protocol.expect-continue", false);

            HttpResponse response = httpClient.execute(httppost);
            // If execute returned null, the map would stay empty with neither key set.
            if (response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == responseCode) {
                    String respStr = EntityUtils.toString(response.getEntity());
                    serverResp.put("errno", "1");
                    serverResp.put("result", respStr);
                } else if (responseCode == HttpStatus.SC_NO_CONTENT) {
                    serverResp.put("errno", "0");
                    serverResp.put("result", "");
                } else {
                    // For non-200, non-204 codes the body text is still returned, but with errno
                    // "0".
                    String respStr = EntityUtils.toString(response.getEntity());
                    serverResp.put("errno", "0");
                    serverResp.put("result", respStr);
                }
            }

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and UnknownHostException are subclasses of IOException, so
            // they must be caught before it to get their own messages. All four branches use errno
            // "-100".
            serverResp.put("errno", "-100");
            serverResp.put("result", "服务器连接超时");
            e.printStackTrace();
        } catch (UnknownHostException e) {
            serverResp.put("errno", "-100");
            serverResp.put("result", "没找到服务器");
            e.printStackTrace();
        } catch (IOException e) {
            serverResp.put("errno", "-100");
            serverResp.put("result", "读写服务器错误");
            e.printStackTrace();
        } catch (Exception e) {
            serverResp.put("errno", "-100");
            serverResp.put("result", e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // The client exists only if the code got past building the form. Shutting down its
                // connection manager releases the connection after both success and failure.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return serverResp;

    }
}
