/*
 * A stand-in for the app's own server (the host behind MyApplication.postApi, its image hosts and the WebView pages),
 * which can't be had here. It does that server's work on the small data set in stubs/data: every reply is computed from
 * the request and the data, nothing is canned. It also answers, plainly, the three addresses of WeChat's and Weibo's
 * sign-in servers that the app reads, which are sign-in services and not rebuilt.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server: an HTTP server on a free loopback port with its own RSA key pair. {@link #start()} starts one and
 * points the app at it through the system properties {@code buyanshufa.server} and {@code buyanshufa.serverKey}.
 */
public final class StandInServer {

    /** One endpoint {@code apiNNNNN.php}: a String reply is sent encrypted ("" = nothing), a byte[] reply as it is. */
    public interface Api {
        Object answer(Request request) throws Exception;
    }

    private static StandInServer running;

    public final Data data;
    public final Accounts accounts;
    public final Catalogue catalogue;
    /** The calls the app made, in order, as "apiNNNNN params" (logs and counters are kept here). */
    public final List<String> calls = new ArrayList<>();
    final Map<String, Api> apis = new HashMap<>();
    final Map<String, Api> pages = new HashMap<>();
    private final HttpServer http;
    private final KeyPair keys;

    private StandInServer(File dataDir) throws Exception {
        data = new Data(dataDir);
        accounts = new Accounts(data);
        catalogue = new Catalogue(data);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        HomeApis.register(this);
        DictionaryApis.register(this);
        CopybookApis.register(this);
        AccountApis.register(this);
        FavoriteApis.register(this);
        SealApis.register(this);
        LibraryApis.register(this);
        PaperApis.register(this);
        CollectApis.register(this);
        RecognitionApis.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /** Starts a new stand-in (stopping the one before) and points the app at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) {
            running.stop();
        }
        running = new StandInServer(new File(System.getProperty("buyanshufa.data", "stubs/data")));
        System.setProperty("buyanshufa.server", running.address());
        System.setProperty("buyanshufa.serverKey", Base64.getEncoder().encodeToString(running.keys.getPublic().getEncoded()));
        return running;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("buyanshufa.server=" + server.address());
        System.out.println("buyanshufa.serverKey=" + System.getProperty("buyanshufa.serverKey"));
        Thread.currentThread().join();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        http.stop(0);
        if (running == this) {
            running = null;
            System.clearProperty("buyanshufa.server");
            System.clearProperty("buyanshufa.serverKey");
        }
    }

    void api(String number, Api api) {
        apis.put(number, api);
    }

    /** A path the app GETs that is not a picture of the data folder (WeChat's and Weibo's sign-in servers). */
    void page(String path, Api api) {
        pages.put(path, api);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.matches("/API/api\\d+\\.php")) {
                answerApi(exchange, path.substring(8, path.length() - 4));
            } else if (pages.containsKey(path)) {
                Request request = new Request(this, query(exchange.getRequestURI().getRawQuery()), null, null, null);
                Object reply = pages.get(path).answer(request);
                send(exchange, 200, reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                File file = data.file(URLDecoder.decode(path.substring(1), "UTF-8"));
                if (file == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private void answerApi(HttpExchange exchange, String number) throws Exception {
        Map<String, String> form = query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (!form.containsKey("para3")) {
            // a WebView's start page, posted with no fields
            Object page = apis.containsKey(number) ? apis.get(number).answer(new Request(this, null, new ArrayList<>(), null, "")) : null;
            send(exchange, 200, page instanceof byte[] ? (byte[]) page : new byte[0]);
            return;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String key = new String(rsa.doFinal(Base64.getMimeDecoder().decode(form.get("para1"))), StandardCharsets.UTF_8);
        String iv = new String(rsa.doFinal(Base64.getMimeDecoder().decode(form.get("para2"))), StandardCharsets.UTF_8);
        String plain = new String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.getMimeDecoder().decode(form.get("para3"))),
                StandardCharsets.UTF_8);
        String[] fields = plain.split("&", -1);
        List<String> params = new ArrayList<>();
        for (int i = 4; i < fields.length; i++) {
            params.add(fields[i]);
        }
        synchronized (calls) {
            calls.add("api" + number + " " + String.join("&", params));
        }
        Api api = apis.get(number);
        if (api == null) {
            System.err.println("stand-in server: no api" + number + ".php");
            send(exchange, 200, new byte[0]);
            return;
        }
        Object reply;
        synchronized (this) {
            reply = api.answer(new Request(this, null, params, fields[0], plain));
        }
        if (reply instanceof byte[]) {
            send(exchange, 200, (byte[]) reply);
        } else if (reply == null || reply.equals("")) {
            send(exchange, 200, new byte[0]);
        } else {
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, key, iv, ((String) reply).getBytes(StandardCharsets.UTF_8));
            send(exchange, 200, Base64.getEncoder().encode(encrypted));
        }
    }

    private static byte[] aes(int mode, String key, String iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    private static Map<String, String> query(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                map.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // no image type: under the JVM URL.getContent() (ImageLoadThread) turns an image type into an AWT image source
        exchange.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '<' ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
