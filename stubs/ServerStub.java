// STAND-IN, not the real content server: a small in-memory server that answers the endpoints imex
// calls (login, identity token, import, export), so the tool can be tried and tested on this machine.
// Plain JDK only. Start: java stubs/ServerStub.java [port] [username] [password]  (8080 admin admin;
// port 0 takes a free port). It listens on loopback and keeps everything in memory.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ServerStub {

    private static final Pattern TOKEN_PATH = Pattern.compile("/auth/realms/[^/]+/protocol/openid-connect/token");
    private static final Pattern IMPORT_PATH = Pattern.compile("/importing/packages/([^/]+)");
    private static final Pattern EXPORT_PATH = Pattern.compile("/exporting/packages/([^/]+)(/zip)?");

    private static String username;
    private static String password;
    private static final Set<String> tokens = new HashSet<>();
    /** Stored items: portal, type, name, entry (the zip entry's name) and bytes. */
    private static final List<Map<String, Object>> items = new ArrayList<>();
    private static final Map<String, Map<String, Object>> imports = new HashMap<>();
    private static final Map<String, Map<String, Object>> exports = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        username = args.length > 1 ? args[1] : "admin";
        password = args.length > 2 ? args[2] : "admin";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception ex) {
                send(exchange, 500, "text/plain", String.valueOf(ex));
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        System.out.println(method + " " + ex.getRequestURI());

        if (method.equals("POST") && path.equals("/login")) {
            Map<String, String> form = form(body);
            if (!credentialsMatch(form)) {
                send(ex, 401, "text/plain", "Bad credentials");
                return;
            }
            ex.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + UUID.randomUUID() + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "Authorization=" + newToken() + "; Path=/");
            send(ex, 200, "text/plain", "Logged in");
            return;
        }
        if (method.equals("POST") && TOKEN_PATH.matcher(path).matches()) {
            Map<String, String> form = form(body);
            if (!credentialsMatch(form) || !"password".equals(form.get("grant_type"))
                    || form.getOrDefault("client_id", "").isEmpty()) {
                send(ex, 401, "application/json", "{\"error\":\"invalid_grant\"}");
                return;
            }
            send(ex, 200, "application/json", json(Map.of("access_token", newToken())));
            return;
        }

        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            send(ex, 401, "text/plain", "Not authenticated");
            return;
        }
        String xsrf = ex.getRequestHeaders().getFirst("X-XSRF-TOKEN");
        if (xsrf == null || !xsrf.equals(cookie(ex.getRequestHeaders().getFirst("Cookie"), "XSRF-TOKEN"))) {
            send(ex, 403, "text/plain", "XSRF token missing or wrong");
            return;
        }

        Matcher importMatch = IMPORT_PATH.matcher(path);
        Matcher exportMatch = EXPORT_PATH.matcher(path);
        if (method.equals("POST") && path.equals("/importing/packages")) {
            String dest = query(ex).getOrDefault("dest", "");
            Map<String, Object> part = part(ex, body, "package");
            List<Map<String, Object>> found = readZip((byte[]) part.get("bytes"), dest);
            String uuid = UUID.randomUUID().toString();
            Map<String, Object> pkg = new LinkedHashMap<>();
            pkg.put("packageUuid", uuid);
            pkg.put("packageName", part.get("filename"));
            pkg.put("polls", 0);
            pkg.put("items", found);
            imports.put(uuid, pkg);
            store(found);
            send(ex, 200, "application/json", json(Map.of("packageUuid", uuid, "message", "Package received")));
        } else if (method.equals("GET") && importMatch.matches()) {
            Map<String, Object> pkg = imports.get(importMatch.group(1));
            if (pkg == null) {
                send(ex, 404, "text/plain", "No such package");
                return;
            }
            int polls = (Integer) pkg.get("polls");
            pkg.put("polls", polls + 1);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> found = (List<Map<String, Object>>) pkg.get("items");
            String status = polls == 0 ? "PROCESSING" : found.isEmpty() ? "FAILED" : "PROVISIONED";
            List<Object> itemInfos = new ArrayList<>();
            for (Map<String, Object> item : found) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("itemUuid", item.get("uuid"));
                info.put("name", item.get("name"));
                info.put("status", status);
                info.put("message", null);
                itemInfos.add(info);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("packageUuid", pkg.get("packageUuid"));
            answer.put("packageName", pkg.get("packageName"));
            answer.put("packageStatus", status);
            answer.put("message", status.equals("FAILED") ? "Not a zip, or a zip with no item" : null);
            answer.put("items", itemInfos);
            send(ex, 200, "application/json", json(answer));
        } else if (method.equals("POST") && path.equals("/import/upload")) {
            List<Map<String, Object>> found = readZip((byte[]) part(ex, body, "file").get("bytes"), "");
            if (found.isEmpty()) {
                send(ex, 400, "text/plain", "Not a zip, or a zip with no item");
                return;
            }
            store(found);
            send(ex, 200, "text/plain", "Imported " + found.size() + " items");
        } else if (method.equals("POST") && path.equals("/exporting/packages")) {
            exportPackage(ex, body);
        } else if (method.equals("GET") && exportMatch.matches()) {
            Map<String, Object> pkg = exports.get(exportMatch.group(1));
            if (pkg == null) {
                send(ex, 404, "text/plain", "No such package");
                return;
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> selected = (List<Map<String, Object>>) pkg.get("items");
            if (exportMatch.group(2) != null) {
                ex.getResponseHeaders().add("Content-Type", "application/zip");
                byte[] zip = zip(selected);
                ex.sendResponseHeaders(200, zip.length);
                ex.getResponseBody().write(zip);
                ex.close();
                return;
            }
            int polls = (Integer) pkg.get("polls");
            pkg.put("polls", polls + 1);
            String status = polls == 0 ? "CREATING" : selected.isEmpty() ? "FAILED" : "CREATED";
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("packageUuid", pkg.get("packageUuid"));
            answer.put("packageStatus", status);
            answer.put("message", status.equals("FAILED") ? "No item matches the request" : null);
            send(ex, 200, "application/json", json(answer));
        } else {
            send(ex, 404, "text/plain", "No such endpoint: " + method + " " + path);
        }
    }

    private static void exportPackage(HttpExchange ex, byte[] body) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> request = (Map<String, Object>) new Json(new String(body, StandardCharsets.UTF_8)).value();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> filters = (List<Map<String, Object>>) request.get("fieldFilters");
        for (Map<String, Object> filter : filters == null ? List.<Map<String, Object>>of() : filters) {
            if (!"EQUALS".equals(filter.get("operator"))) {
                send(ex, 400, "text/plain", "Unsupported filter operator: " + filter.get("operator"));
                return;
            }
        }
        List<Map<String, Object>> selected = new ArrayList<>();
        for (Map<String, Object> item : items) {
            boolean matches = item.get("type").equals(request.get("itemType"))
                    && (request.get("portalName") == null || item.get("portal").equals(request.get("portalName")));
            for (Map<String, Object> filter : filters == null ? List.<Map<String, Object>>of() : filters) {
                matches = matches && String.valueOf(item.get(filter.get("field"))).equals(filter.get("value"));
            }
            if (matches) {
                selected.add(item);
            }
        }
        String uuid = UUID.randomUUID().toString();
        Map<String, Object> pkg = new HashMap<>();
        pkg.put("packageUuid", uuid);
        pkg.put("polls", 0);
        pkg.put("items", selected);
        exports.put(uuid, pkg);
        send(ex, 200, "application/json", json(Map.of("packageUuid", uuid)));
    }

    private static boolean credentialsMatch(Map<String, String> form) {
        return username.equals(form.get("username")) && password.equals(form.get("password"));
    }

    private static String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    /** Replaces a stored item of the same portal, type and name. */
    private static void store(List<Map<String, Object>> found) {
        for (Map<String, Object> item : found) {
            items.removeIf(old -> old.get("portal").equals(item.get("portal"))
                    && old.get("type").equals(item.get("type")) && old.get("name").equals(item.get("name")));
            items.add(item);
        }
    }

    /** Each file entry is one item: its type is the first folder, its name the file name without extension. */
    private static List<Map<String, Object>> readZip(byte[] bytes, String portal) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                String fileName = entryName.substring(entryName.lastIndexOf('/') + 1);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uuid", UUID.randomUUID().toString());
                item.put("portal", portal);
                item.put("type", entryName.contains("/") ? entryName.substring(0, entryName.indexOf('/')) : "");
                item.put("name", fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName);
                item.put("entry", entryName);
                item.put("bytes", zip.readAllBytes());
                found.add(item);
            }
        } catch (IOException notAZip) {
            found.clear();
        }
        return found;
    }

    private static byte[] zip(List<Map<String, Object>> selected) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Set<Object> written = new HashSet<>();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map<String, Object> item : selected) {
                if (written.add(item.get("entry"))) {
                    zip.putNextEntry(new ZipEntry((String) item.get("entry")));
                    zip.write((byte[]) item.get("bytes"));
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }

    /** The named part of a multipart body: its file name and bytes. */
    private static Map<String, Object> part(HttpExchange ex, byte[] body, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                continue;
            }
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
            Map<String, Object> result = new HashMap<>();
            result.put("filename", filename.find() ? filename.group(1) : name);
            result.put("bytes", part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return result;
        }
        throw new IOException("No part named '" + name + "'");
    }

    private static Map<String, String> form(byte[] body) {
        return decode(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        return decode(query == null ? "" : query);
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> result = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String cookie(String header, String name) {
        for (String pair : header == null ? new String[0] : header.split(";")) {
            String[] nameValue = pair.trim().split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals(name)) {
                return nameValue[1];
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object element : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(element));
            }
            return out.append(']').toString();
        }
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false and null. */
    private static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                while (next() != '}') {
                    pos--;
                    String key = (String) value();
                    next();
                    map.put(key, value());
                    if (next() != ',') {
                        pos--;
                    }
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                while (next() != ']') {
                    pos--;
                    list.add(value());
                    if (next() != ',') {
                        pos--;
                    }
                }
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    if (text.charAt(pos) == '\\') {
                        pos++;
                        char e = text.charAt(pos);
                        if (e == 'u') {
                            out.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
                            pos += 4;
                        } else {
                            out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
                        }
                    } else {
                        out.append(text.charAt(pos));
                    }
                }
                pos++;
                return out.toString();
            }
            int start = pos;
            while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word;
        }

        /** The next character that is not a space, consumed. */
        private char next() {
            skipSpace();
            return text.charAt(pos++);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
