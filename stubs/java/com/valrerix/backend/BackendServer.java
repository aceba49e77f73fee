/*
 * Stand-in for the app's backend server (ServerPreferences names a fixed address that is never
 * called here). A small local server on 127.0.0.1 answering the backend/view/.../*.php endpoints
 * that the app calls, from what earlier requests stored (accounts, store packs, builds, community
 * posts, tutorials), kept in memory. One port speaks both HTTPS (the app's posts) and plain HTTP
 * (images and pack downloads): the first byte of a connection tells them apart. start() points
 * ServerPreferences at it through the system property "valrerix.server" and makes the JVM's
 * HTTPS connections trust its self-made certificate (made with the JDK's keytool). It also opens
 * the multiplayer rooms a game asks for (getRoom.php): small UDP relays on 127.0.0.1.
 */
package com.valrerix.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {
    public static final String PROPERTY = "valrerix.server";
    /**
     * Where the server's key store and its password are (system properties), for a process that
     * a test starts to reach the same server.
     */
    public static final String STORE = PROPERTY + ".store";
    static final int REWARD_COINS = 5;
    static final int PAGE = 20;

    /**
     * Starts the server once per JVM and returns its address. When "valrerix.server" is already
     * set (e.g. -Dvalrerix.server=127.0.0.1:18443 for a whole test run, so that nothing can reach
     * the fixed address even before a server starts), that port is used; otherwise a free one, and
     * the property is set to it.
     */
    public static synchronized String start() {
        String address = System.getProperty(PROPERTY);
        if (System.getProperty(PROPERTY + ".running") != null) {
            // A server of another process (one that started this one): trust its certificate.
            if (running == null && System.getProperty(STORE) != null) {
                try {
                    HttpsURLConnection.setDefaultSSLSocketFactory(contextFrom(new File(System.getProperty(STORE)),
                            System.getProperty(STORE + "pass").toCharArray()).getSocketFactory());
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in not trusted", e);
                }
            }
            return address;
        }
        try {
            int port = address == null ? 0 : Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
            BackendServer server = new BackendServer(port);
            running = server;
            address = "127.0.0.1:" + server.serverSocket.getLocalPort();
            System.setProperty(PROPERTY, address);
            System.setProperty(PROPERTY + ".running", "true");
            return address;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /**
     * The server of this JVM, once started.
     */
    static BackendServer running;

    final ServerSocket serverSocket;
    final SSLContext sslContext;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    final SecureRandom random = new SecureRandom();

    final Map<String, JSONObject> usersByName = new HashMap<>();
    final Map<String, JSONObject> usersByToken = new HashMap<>();
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> packs = new ArrayList<>();
    final Map<String, byte[]> packFiles = new HashMap<>();
    final Map<String, List<byte[]>> packImages = new HashMap<>();
    final Map<String, String> downloadTokens = new HashMap<>();
    final List<JSONObject> builds = new ArrayList<>();
    final Map<String, List<JSONObject>> feeds = new HashMap<>();
    final Map<String, JSONObject> comments = new HashMap<>();
    final Map<String, byte[]> feedImages = new HashMap<>();
    final List<JSONObject> videos = new ArrayList<>();
    final List<JSONObject> playlists = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    int nextId = 1;

    BackendServer(int port) throws Exception {
        sslContext = makeSslContext();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "backend-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * A key pair and certificate for 127.0.0.1 made by keytool; the same store serves as key and
     * trust material.
     */
    static SSLContext makeSslContext() throws Exception {
        File dir = Files.createTempDirectory("backend-stand-in").toFile();
        File store = new File(dir, "server.p12");
        char[] pass = Long.toHexString(new SecureRandom().nextLong()).toCharArray();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        store.deleteOnExit();
        dir.deleteOnExit();
        System.setProperty(STORE, store.getPath());
        System.setProperty(STORE + "pass", new String(pass));
        return contextFrom(store, pass);
    }

    static SSLContext contextFrom(File store, char[] pass) throws Exception {
        // The JDK's own TLS (SunJSSE) on both ends: under Robolectric the default provider is
        // Conscrypt, whose server sockets can't take over an already-read first byte.
        KeyStore ks = KeyStore.getInstance("PKCS12", "SunJSSE");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
        // SunJSSE sets up its curve table once, on first use, through the first provider that
        // offers EC parameters; Robolectric's Conscrypt can't describe some of those curves. So the
        // first use runs with Conscrypt set aside for a moment.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        return context;
    }

    void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket raw) {
        try (Socket s = raw) {
            s.setSoTimeout(30000);
            PushbackInputStream in = new PushbackInputStream(s.getInputStream(), 1);
            int first = in.read();
            if (first < 0) return;
            Socket socket = s;
            InputStream input;
            if (first == 0x16) { // TLS handshake record
                SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(s,
                        new ByteArrayInputStream(new byte[]{(byte) first}), true);
                ssl.setUseClientMode(false);
                socket = ssl;
                input = ssl.getInputStream();
            } else {
                in.unread(first);
                input = in;
            }
            handle(input, socket.getOutputStream());
            socket.close();
        } catch (IOException ignored) {
        }
    }

    void handle(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) return;
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase("Content-Length"))
                length = Integer.parseInt(line.substring(c + 1).trim());
        }
        byte[] body = in.readNBytes(length);
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        String path = target;
        Map<String, String> params = new LinkedHashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            parseForm(target.substring(q + 1), params);
        }
        parseForm(new String(body, StandardCharsets.UTF_8), params);

        Object reply;
        try {
            synchronized (this) {
                reply = route(path, params);
            }
        } catch (JSONException e) {
            reply = error("0x0001", "Bad request");
        }
        byte[] bytes;
        String type;
        int code = 200;
        if (reply == null) {
            code = 404;
            bytes = new byte[0];
            type = "text/plain";
        } else if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            type = "application/octet-stream";
        } else {
            bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e);
            String v = e < 0 ? "" : pair.substring(e + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- routing ----

    Object route(String path, Map<String, String> p) throws JSONException {
        String[] parts = path.split("/");
        String page = parts[parts.length - 1];
        String dir = path.substring(0, path.length() - page.length());
        switch (dir) {
            case "/backend/view/users/":
            case "/backend/view/users/configs/":
            case "/backend/view/users/statistic/":
                return users(page, p);
            case "/backend/view/packageStore/":
            case "/backend/view/packageStore/merchant/":
                return store(page, p);
            case "/backend/view/compiller/":
                return compiler(page, p);
            case "/backend/view/youtube/":
                return youtube(page, p);
            case "/backend/view/cloudservices/":
                return page.equals("getRoom.php") ? room(p) : null;
            case "/backend/view/community/feed/":
            case "/backend/view/community/askhelp/":
            case "/backend/view/community/bugreport/":
            case "/backend/view/community/official/":
                return community(dir.substring("/backend/view/community/".length(), dir.length() - 1), page, p);
            default:
                return null;
        }
    }

    static JSONObject success() throws JSONException {
        return new JSONObject().put("status", "success");
    }

    static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("status", "error").put("error_code", code).put("error_message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user a request's token and user id belong to, or null.
     */
    JSONObject caller(Map<String, String> p) {
        JSONObject user = usersByToken.get(p.getOrDefault("token", ""));
        if (user == null || !user.optString("id").equals(p.getOrDefault("userid", ""))) return null;
        return user;
    }

    static JSONObject refused() {
        return error("0x0005", "Invalid credentials");
    }

    // ---- users ----

    Object users(String page, Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        switch (page) {
            case "RegisterUser.php": {
                if (username.isEmpty() || password.isEmpty()) return refused();
                if (username.length() > 32) return error("0x0006", "Username too big");
                if (password.length() > 64) return error("0x0007", "Password too big");
                if (usersByName.containsKey(username.toLowerCase())) return error("0x0008", "Username already taken");
                String salt = newToken();
                JSONObject user = new JSONObject().put("id", newId()).put("username", username).put("salt", salt)
                        .put("hash", hash(salt, password)).put("coins", 0).put("plus", 0).put("adm", "")
                        .put("xp", 0).put("usage", new JSONObject()).put("created_at", now());
                usersByName.put(username.toLowerCase(), user);
                users.add(user);
                return success();
            }
            case "Login.php": {
                JSONObject user = usersByName.get(username.toLowerCase());
                if (user == null || !user.getString("hash").equals(hash(user.getString("salt"), password))) return refused();
                String token = newToken();
                usersByToken.put(token, user);
                return success().put("token", token).put("username", user.getString("username")).put("userid", user.getString("id"));
            }
            case "getProfile.php": {
                JSONObject user = null;
                for (JSONObject u : users) if (u.getString("id").equals(p.get("user_id"))) user = u;
                if (user == null) return error("0x0009", "User not found");
                int xp = user.getInt("xp");
                JSONArray usages = new JSONArray();
                JSONObject usage = user.getJSONObject("usage");
                for (java.util.Iterator<String> it = usage.keys(); it.hasNext(); ) {
                    String screen = it.next();
                    usages.put(new JSONObject().put("screen", screen).put("tittle", screen).put("seconds", usage.getInt(screen)));
                }
                return success().put("name", user.getString("username")).put("premium", user.getInt("plus"))
                        .put("adm", user.getString("adm"))
                        .put("levels", new JSONObject().put("level", xp / 1000 + 1).put("xp", xp % 1000).put("requiredXP", 1000))
                        .put("usages", usages);
            }
            case "uploadStackTrace.php":
            case "uploadShaderError.php":
                reports.add(new JSONObject(p).put("page", page).put("created_at", now()));
                return success();
        }
        JSONObject user = caller(p);
        if (user == null) return refused();
        switch (page) {
            case "getInfo.php":
                return info(user);
            case "addRewardCoins.php":
                user.put("coins", user.getInt("coins") + REWARD_COINS);
                return info(user);
            case "setFirebaseDeviceID.php":
                user.put("deviceid", p.getOrDefault("deviceid", ""));
                return success();
            case "addUsageTick.php": {
                JSONObject usage = user.getJSONObject("usage");
                String screen = p.getOrDefault("screen", "");
                usage.put(screen, usage.optInt(screen) + 10);
                user.put("xp", user.getInt("xp") + 1);
                return success();
            }
            case "verifyPurchase.php":
                // Like a licence server stand-in, this one never confirms a purchase: nothing is paid here.
                return error("0x0013", "Purchase could not be verified");
            case "addOfflineTick.php":
                user.put("xp", user.getInt("xp") + Math.max(0, parseInt(p.get("count"), 0)));
                return success();
        }
        return null;
    }

    static JSONObject info(JSONObject user) throws JSONException {
        return success().put("coins", String.valueOf(user.getInt("coins"))).put("plus", String.valueOf(user.getInt("plus")))
                .put("adm", user.getString("adm"));
    }

    boolean categoryIdTaken(String id) throws JSONException {
        for (JSONObject c : categories) if (c.getString("id").equals(id)) return true;
        return false;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---- store ----

    Object store(String page, Map<String, String> p) throws JSONException {
        switch (page) {
            case "getHome.php": {
                String parent = p.getOrDefault("parent", "-1");
                JSONArray list = new JSONArray();
                for (JSONObject c : categories) {
                    if (!c.getString("parent").equals(parent)) continue;
                    JSONObject out = new JSONObject(c.toString());
                    JSONArray packages = new JSONArray();
                    for (JSONObject pack : packs) if (pack.getString("category").equals(c.getString("id"))) packages.put(pack);
                    boolean hasChildren = false;
                    for (JSONObject child : categories) hasChildren |= child.getString("parent").equals(c.getString("id"));
                    list.put(out.put("packages", packages).put("openable", hasChildren ? "true" : "false"));
                }
                return success().put("categories", list);
            }
            case "getCategories.php": {
                JSONArray list = new JSONArray();
                for (JSONObject c : categories) list.put(c);
                return success().put("categories", list);
            }
            case "search.php": {
                String text = p.getOrDefault("text", "").toLowerCase();
                // The app sends an id list such as "(51)" or "(32,51)"; "" or "-1" is any category.
                List<String> categoryIds = new ArrayList<>();
                for (String id : p.getOrDefault("categories", "").replace("(", "").replace(")", "").split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equals("-1")) categoryIds.add(id.trim());
                }
                String publisher = p.getOrDefault("publisher", "");
                int offset = parseInt(p.get("offset"), 0);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject pack : packs) {
                    String hay = (pack.getString("name") + " " + pack.getString("name_pt") + " " + pack.getString("tags")).toLowerCase();
                    if (!text.isEmpty() && !hay.contains(text)) continue;
                    if (!categoryIds.isEmpty() && !categoryIds.contains(pack.getString("category"))) continue;
                    if (!publisher.isEmpty() && !publisher.equals(pack.getString("sent_by_username"))) continue;
                    found.add(pack);
                }
                if ("downloads".equalsIgnoreCase(p.get("sortby")))
                    found.sort((a, b) -> Integer.compare(b.optInt("download_quantity"), a.optInt("download_quantity")));
                JSONArray list = new JSONArray();
                for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++) list.put(found.get(i));
                return success().put("packages", list);
            }
            case "getPackage.php": {
                for (JSONObject pack : packs) if (pack.getString("pack_id").equals(p.get("packid"))) return success().put("package", pack);
                return error("0x0009", "Package not found");
            }
            case "getPackageImageList.php": {
                List<byte[]> images = packImages.get(p.getOrDefault("packid", ""));
                JSONArray list = new JSONArray();
                if (images == null || images.isEmpty()) list.put(new JSONObject().put("error", "zero"));
                else for (int i = 0; i < images.size(); i++) list.put(new JSONObject().put("image_id", String.valueOf(i)));
                return success().put("images", list);
            }
            case "getPackImage.php": {
                List<byte[]> images = packImages.get(p.getOrDefault("packid", ""));
                // The store's tiles and the templates ask for "THUMB": the pack's first image.
                int i = "THUMB".equals(p.get("imageid")) ? 0 : parseInt(p.get("imageid"), -1);
                return images != null && i >= 0 && i < images.size() ? images.get(i) : null;
            }
            case "downloadPackage.php": {
                String packId = downloadTokens.remove(p.getOrDefault("token", ""));
                return packId == null ? null : packFiles.get(packId);
            }
        }
        JSONObject user = caller(p);
        if (user == null) return refused();
        switch (page) {
            case "publishPackage.php": {
                String categoryName = p.getOrDefault("category", "");
                if (p.getOrDefault("name", "").isEmpty() || categoryName.isEmpty() || !p.containsKey("file"))
                    return error("0x0010", "Name, category and file are needed");
                // A category is named by its id (as the app's own sellers send it) or by its name.
                JSONObject category = null;
                for (JSONObject c : categories) {
                    if (c.getString("id").equals(categoryName) || c.getString("en_name").equals(categoryName)) category = c;
                }
                if (category == null) {
                    String categoryId = categoryName.matches("\\d+") ? categoryName : newId();
                    while (!categoryId.equals(categoryName) && categoryIdTaken(categoryId)) categoryId = newId();
                    category = new JSONObject().put("id", categoryId).put("en_name", categoryName).put("pt_name", categoryName)
                            .put("parent", p.getOrDefault("parent", "-1")).put("order_index", categories.size());
                    categories.add(category);
                }
                String id = newId();
                JSONObject pack = new JSONObject().put("pack_id", id).put("name", p.get("name"))
                        .put("name_pt", p.getOrDefault("name_pt", p.get("name")))
                        .put("price_magiccoins", String.valueOf(Math.max(0, parseInt(p.get("price"), 0))))
                        .put("price_acessusage_mc", "-1").put("tags", p.getOrDefault("tags", ""))
                        .put("download_quantity", "0").put("created_at", now())
                        .put("description", p.getOrDefault("description", "")).put("description_pt", p.getOrDefault("description", ""))
                        .put("sent_by_user_id", user.getString("id")).put("sent_by_username", user.getString("username"))
                        .put("min_version", p.getOrDefault("min_version", "0")).put("promotion", "0").put("promotion_usageaccess", "0")
                        .put("category", category.getString("id"));
                packs.add(pack);
                packFiles.put(id, Base64.getDecoder().decode(p.get("file")));
                List<byte[]> images = new ArrayList<>();
                for (int i = 0; p.containsKey("image" + i); i++) images.add(Base64.getDecoder().decode(p.get("image" + i)));
                packImages.put(id, images);
                return success().put("pack_id", id);
            }
            case "getDownloadToken.php": {
                JSONObject pack = null;
                for (JSONObject k : packs) if (k.getString("pack_id").equals(p.get("packid"))) pack = k;
                if (pack == null) return error("0x0009", "Package not found");
                JSONArray owned = user.optJSONArray("owned");
                if (owned == null) user.put("owned", owned = new JSONArray());
                boolean owns = pack.getString("sent_by_user_id").equals(user.getString("id"));
                for (int i = 0; i < owned.length(); i++) owns |= owned.getString(i).equals(pack.getString("pack_id"));
                if (!owns) {
                    int price = parseInt(pack.getString("price_magiccoins"), 0);
                    if (user.getInt("coins") < price) return error("0x0011", "Not enough coins");
                    user.put("coins", user.getInt("coins") - price);
                    owned.put(pack.getString("pack_id"));
                }
                pack.put("download_quantity", String.valueOf(parseInt(pack.getString("download_quantity"), 0) + 1));
                String token = newToken();
                downloadTokens.put(token, pack.getString("pack_id"));
                return success().put("token", token).put("coins", String.valueOf(user.getInt("coins")));
            }
        }
        return null;
    }

    // ---- cloud build ----

    Object compiler(String page, Map<String, String> p) throws JSONException {
        JSONObject user = caller(p);
        if (user == null) return refused();
        switch (page) {
            case "requestBuild.php": {
                JSONObject build = new JSONObject().put("id", newId()).put("user", user.getString("id"))
                        .put("compiller_version", p.getOrDefault("compiller_version", "1")).put("apktoken", newToken())
                        .put("packagename", p.getOrDefault("packagename", "")).put("appname", p.getOrDefault("appname", ""))
                        .put("versioncode", p.getOrDefault("versioncode", "1")).put("versioname", p.getOrDefault("versioname", "1.0"))
                        .put("local_project_name", p.getOrDefault("local_project_name", ""))
                        // 1 = waiting in the queue; this stand-in has no builder, so builds stay queued.
                        .put("status", "1").put("requested_at", now()).put("compilled_at", "");
                builds.add(build);
                return success().put("id", build.getString("id"));
            }
            case "getBuildList.php": {
                // position: the queued builds in front of this one.
                JSONArray list = new JSONArray();
                int ahead = 0;
                for (JSONObject b : builds) {
                    if (b.getString("user").equals(user.getString("id")))
                        list.put(new JSONObject(b.toString()).put("position", String.valueOf(ahead)));
                    if (b.getString("status").equals("1")) ahead++;
                }
                return success().put("builds", list);
            }
        }
        return null;
    }

    // ---- tutorials ----

    Object youtube(String page, Map<String, String> p) throws JSONException {
        switch (page) {
            case "getPlaylists.php": {
                int offset = parseInt(p.get("offset"), 0);
                JSONArray list = new JSONArray();
                for (JSONObject pl : playlists.subList(Math.min(offset, playlists.size()), Math.min(playlists.size(), offset + PAGE))) {
                    JSONObject first = null;
                    for (JSONObject v : videos) if (first == null && v.getString("playlist").equals(pl.getString("id"))) first = v;
                    list.put(first == null ? pl : new JSONObject(pl.toString()).put("video", first));
                }
                return success().put("playlists", list);
            }
            case "addView.php": {
                for (JSONObject v : videos) if (v.getString("id").equals(p.get("videoid"))) v.put("views", v.optInt("views") + 1);
                return success();
            }
            case "search.php": {
                String text = p.getOrDefault("text", "").toLowerCase();
                String playlist = p.getOrDefault("playlist", "");
                int offset = parseInt(p.get("offset"), 0);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject v : videos) {
                    if (!text.isEmpty() && !(v.getString("tittle") + " " + v.getString("description")).toLowerCase().contains(text)) continue;
                    if (!playlist.isEmpty() && !playlist.equals(v.getString("playlist"))) continue;
                    found.add(v);
                }
                JSONArray list = new JSONArray();
                for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++) list.put(found.get(i));
                return success().put("videos", list);
            }
        }
        JSONObject user = caller(p);
        if (user == null) return refused();
        if (page.equals("addVideo.php")) {
            String playlistName = p.getOrDefault("playlist", "");
            JSONObject playlist = null;
            for (JSONObject pl : playlists) if (pl.getString("tittle").equals(playlistName)) playlist = pl;
            if (playlist == null && !playlistName.isEmpty()) {
                playlist = new JSONObject().put("id", newId()).put("tittle", playlistName).put("user_id", user.getString("id"))
                        .put("lang", p.getOrDefault("lang", "en")).put("username", user.getString("username"));
                playlists.add(playlist);
            }
            videos.add(new JSONObject().put("id", newId()).put("tittle", p.getOrDefault("tittle", ""))
                    .put("description", p.getOrDefault("description", "")).put("youtube_id", p.getOrDefault("youtube_id", ""))
                    .put("user_id", user.getString("id")).put("lang", p.getOrDefault("lang", "en")).put("datetime", now())
                    .put("username", user.getString("username")).put("playlist", playlist == null ? "" : playlist.getString("id")));
            return success();
        }
        return null;
    }

    // ---- multiplayer rooms ----

    final Map<String, Room> rooms = new HashMap<>();

    /**
     * The room a game asks for by its project token and room id, opened on first ask: a UDP relay
     * on this machine.
     */
    Object room(Map<String, String> p) throws JSONException {
        String key = p.getOrDefault("project_token", "") + "/" + p.getOrDefault("room_id", "");
        Room room = rooms.get(key);
        if (room == null) {
            String id = p.getOrDefault("room_id", "").isEmpty() ? newId() : p.get("room_id");
            try {
                room = new Room(id);
            } catch (IOException e) {
                return error("0x0014", "Room could not be opened");
            }
            rooms.put(key, room);
        }
        return success().put("rooms", new JSONArray().put(room.describe()));
    }

    /**
     * A multiplayer room: each datagram a client sends (one packet of its list: "id" its index,
     * "co" the list's length) is kept as that client's latest, and is answered with one packet of
     * the other clients' lists, indexed over them all (an "AliveResponse" packet while alone).
     * A client unheard for 5 s has left.
     */
    final class Room {
        final String id;
        final DatagramSocket socket;
        final Map<java.net.SocketAddress, Member> members = new LinkedHashMap<>();

        final class Member {
            JSONObject[] packets = new JSONObject[0];
            long heard;
            int cursor;
        }

        Room(String id) throws IOException {
            this.id = id;
            socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
            Thread relay = new Thread(this::relay, "backend-stand-in-room-" + id);
            relay.setDaemon(true);
            relay.start();
        }

        JSONObject describe() throws JSONException {
            synchronized (members) {
                return new JSONObject().put("id", id).put("display_id", "Room " + id).put("status", "online").put("slots", "16")
                        .put("bandwidth", "1048576").put("syncrate", "10").put("on_ip", "127.0.0.1")
                        .put("on_port", String.valueOf(socket.getLocalPort())).put("used_slots", String.valueOf(members.size()))
                        .put("used_bandwidth", "0");
            }
        }

        void relay() {
            byte[] buffer = new byte[65535];
            while (!socket.isClosed()) {
                try {
                    java.net.DatagramPacket in = new java.net.DatagramPacket(buffer, buffer.length);
                    socket.receive(in);
                    JSONObject packet = new JSONObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                    byte[] out = answer(in.getSocketAddress(), packet).toString().getBytes(StandardCharsets.UTF_8);
                    socket.send(new java.net.DatagramPacket(out, out.length, in.getSocketAddress()));
                } catch (IOException | JSONException e) {
                    if (socket.isClosed()) return;
                }
            }
        }

        JSONObject answer(java.net.SocketAddress from, JSONObject packet) throws JSONException {
            synchronized (members) {
                long now = System.currentTimeMillis();
                members.values().removeIf(m -> now - m.heard > 5000);
                Member sender = members.computeIfAbsent(from, k -> new Member());
                sender.heard = now;
                int count = Math.max(1, packet.optInt("co", 1));
                if (sender.packets.length != count) sender.packets = java.util.Arrays.copyOf(sender.packets, count);
                int index = packet.optInt("id", 0);
                if (index >= 0 && index < count) sender.packets[index] = packet;
                List<JSONObject> others = new ArrayList<>();
                for (Member m : members.values()) {
                    if (m == sender) continue;
                    for (JSONObject other : m.packets) if (other != null) others.add(other);
                }
                if (others.isEmpty()) return new JSONObject().put("t", "AliveResponse").put("ci", "room").put("id", 0).put("co", 1);
                int next = sender.cursor++ % others.size();
                return new JSONObject(others.get(next).toString()).put("id", next).put("co", others.size());
            }
        }
    }

    // ---- community ----

    Object community(String feed, String page, Map<String, String> p) throws JSONException {
        List<JSONObject> posts = feeds.computeIfAbsent(feed, k -> new ArrayList<>());
        if (page.equals("get.php")) {
            int offset = parseInt(p.get("offset"), 0);
            int limit = Math.max(1, parseInt(p.get("limit"), PAGE));
            JSONArray list = new JSONArray();
            for (int i = posts.size() - 1 - offset; i >= 0 && list.length() < limit; i--) {
                JSONObject post = posts.get(i);
                post.put("view_quantity", String.valueOf(post.optInt("view_quantity") + 1));
                list.put(post);
            }
            return success().put("posts", list);
        }
        if (page.equals("getImage.php")) return feedImages.get(p.getOrDefault("imageid", ""));
        JSONObject user = caller(p);
        if (user == null) return refused();
        switch (page) {
            case "publish.php": {
                String text = p.getOrDefault("text", "");
                if (text.isEmpty()) return error("0x0010", "Empty post");
                if (feed.equals("official") && !user.getString("adm").contains("Official")) return error("0x0012", "Not allowed");
                JSONArray media = new JSONArray();
                for (int i = 0; p.containsKey("image" + i); i++) {
                    String id = newId();
                    feedImages.put(id, Base64.getDecoder().decode(p.get("image" + i)));
                    media.put(new JSONObject().put("id", id).put("video_link", ""));
                }
                JSONObject post = new JSONObject().put("id", newId()).put("user_id", user.getString("id")).put("text", text)
                        .put("text_gl", text).put("text_pt", p.getOrDefault("text_pt", text)).put("likes", "0").put("comments", "0")
                        .put("created_at", now()).put("app_version", p.getOrDefault("app_version", ""))
                        .put("sent_by_username", user.getString("username")).put("partner_user", "0")
                        .put("adm_user", user.getString("adm").isEmpty() ? "0" : "1").put("view_quantity", "0")
                        .put("media", media).put("likedBy", new JSONArray());
                posts.add(post);
                return success().put("id", post.getString("id"));
            }
            case "like.php":
                return toggleLike(find(posts, p.get("postid")), user);
            case "likeComment.php":
                return toggleLike(comments.get(p.getOrDefault("commentid", "")), user);
        }
        return null;
    }

    static JSONObject find(List<JSONObject> posts, String id) throws JSONException {
        for (JSONObject post : posts) if (post.getString("id").equals(id)) return post;
        return null;
    }

    static JSONObject toggleLike(JSONObject item, JSONObject user) throws JSONException {
        if (item == null) return error("0x0009", "Not found");
        JSONArray likedBy = item.getJSONArray("likedBy");
        String id = user.getString("id");
        for (int i = 0; i < likedBy.length(); i++) {
            if (likedBy.getString(i).equals(id)) {
                likedBy.remove(i);
                item.put("likes", String.valueOf(likedBy.length()));
                return success().put("action", "unliked");
            }
        }
        likedBy.put(id);
        item.put("likes", String.valueOf(likedBy.length()));
        return success().put("action", "liked");
    }
}
