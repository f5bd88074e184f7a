/*
 * Stand-in for the app's API server, which can't be had here: a small working replacement that
 * serves POST /api/<endpoint> on 127.0.0.1 with the form fields that the app sends, and answers
 * the JSON that Result and the *Data classes read. Its state lives in memory, seeded from
 * stubs/seed.json: one active member and the catalogue of apps. Activation codes are printed on
 * its output, standing in for the message that would carry them.
 *
 * Start: java -cp <gson jar> stubs/api/ApiServer.java [port, 8080] [seed file, stubs/seed.json]
 */
package api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ApiServer {

    static class Member {
        String token, login, password, fullName, code;
        boolean active;
        transient Member sponsor;
    }

    static class Request {
        String uniqueId;
        int requestId;
        Member member;
        JsonObject app;
        boolean installed, uninstalled, paid;
        String dataUsed;
    }

    static class Income {
        Member to;
        int level;
        String date, loginName;
        BigDecimal amount;
    }

    private final List<Member> members = new ArrayList<>();
    private final List<JsonObject> apps = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Income> incomes = new ArrayList<>();
    private final Random random = new Random();
    private final HttpServer server;

    public ApiServer(int port, String seedFile) throws IOException {
        JsonObject seed = JsonParser.parseReader(new FileReader(seedFile)).getAsJsonObject();
        Gson gson = new Gson();
        for (JsonElement m : seed.getAsJsonArray("members")) {
            members.add(gson.fromJson(m, Member.class));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (JsonElement a : seed.getAsJsonArray("apps")) {
            JsonObject app = a.getAsJsonObject();
            app.addProperty("UniqueID", String.valueOf(apps.size() + 1));
            app.addProperty("IconUrl", base + "icon.png");
            app.addProperty("FileUrl", base + "apk?id=" + (apps.size() + 1));
            apps.add(app);
        }
        final byte[] icon = Files.readAllBytes(Paths.get(seedFile).resolveSibling("icon.png"));
        server.createContext("/icon.png", ex -> send(ex, "image/png", icon));
        server.createContext("/api/", ex -> {
            Map<String, String> form = new HashMap<>();
            String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine();
            for (String pair : body == null ? new String[0] : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            JsonObject reply;
            try {
                reply = handle(ex.getRequestURI().getPath().substring(5), form);
            } catch (RuntimeException e) {
                reply = reply(0, "Bad request: " + e, null);
            }
            send(ex, "application/json", reply.toString().getBytes("UTF-8"));
        });
        server.start();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject reply(int status, String message, JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        reply.add("Data", rows == null ? new JsonArray() : rows);
        return reply;
    }

    private static JsonArray row(String... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static JsonArray page(List<JsonObject> rows, Map<String, String> form) {
        int size = Integer.parseInt(form.get("PageSize"));
        int from = (Integer.parseInt(form.get("PageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private Member member(String key, boolean byToken) {
        for (Member m : members) {
            if ((byToken ? m.token : m.login).equals(key)) {
                return m;
            }
        }
        return null;
    }

    private Request install(Member m, String apkId) {
        for (Request r : requests) {
            if (r.member == m && r.installed && !r.uninstalled && r.app.get("UniqueID").getAsString().equals(apkId)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject handle(String endpoint, Map<String, String> form) {
        if (endpoint.equals("register")) {
            for (String key : new String[]{"SponsorID", "FullName", "MailID", "Mobile", "EpinCode", "Password"}) {
                if (form.get(key) == null || form.get(key).isEmpty()) {
                    return reply(0, key + " is required.", null);
                }
            }
            Member sponsor = member(form.get("SponsorID"), false);
            if (sponsor == null) {
                return reply(0, "No member has the sponsor's login name.", null);
            }
            if (member(form.get("EpinCode"), false) != null) {
                return reply(0, "This login name is taken.", null);
            }
            Member m = new Member();
            m.token = UUID.randomUUID().toString();
            m.login = form.get("EpinCode");
            m.password = form.get("Password");
            m.fullName = form.get("FullName");
            m.sponsor = sponsor;
            m.code = String.format("%06d", random.nextInt(1000000));
            members.add(m);
            System.out.println("Activation code for " + m.login + ": " + m.code);
            return reply(1, "Registered.", row("Token", m.token));
        }
        if (endpoint.equals("login")) {
            Member m = member(form.get("UserName"), false);
            if (m == null || !m.password.equals(form.get("Password"))) {
                return reply(0, "Incorrect username or password.", null);
            }
            if (!m.active) {
                return reply(-1, "Your account is not activated yet.", row("Token", m.token));
            }
            return reply(1, "Signed in.", row("Token", m.token, "FullName", m.fullName, "LoginName", m.login));
        }
        Member m = member(form.get("Token"), true);
        if (m == null) {
            return reply(0, "Unknown member, please sign in again.", null);
        }
        switch (endpoint) {
            case "activate":
                if (!form.get("PinCode").equals(m.code)) {
                    return reply(0, "Incorrect activation code.", null);
                }
                m.active = true;
                return reply(1, "Activated.", row("Token", m.token));
            case "apklist":
                return reply(1, "", page(apps, form));
            case "apkreq":
                for (JsonObject app : apps) {
                    if (app.get("UniqueID").getAsString().equals(form.get("ApkID"))) {
                        Request r = new Request();
                        r.uniqueId = UUID.randomUUID().toString();
                        r.requestId = requests.size() + 1;
                        r.member = m;
                        r.app = app;
                        requests.add(r);
                        return reply(1, "", row("UniqueID", r.uniqueId, "RequestID", String.valueOf(r.requestId)));
                    }
                }
                return reply(0, "Unknown app.", null);
            case "apkinst":
                for (Request r : requests) {
                    if (r.member == m && !r.installed && r.uniqueId.equals(form.get("Referrer"))) {
                        r.installed = true;
                        return reply(1, "Install confirmed.", null);
                    }
                }
                return reply(0, "No such pending request.", null);
            case "instlist":
                JsonArray rows = new JsonArray();
                for (Request r : requests) {
                    if (install(m, r.app.get("UniqueID").getAsString()) == r) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ApkID", r.app.get("UniqueID").getAsInt());
                        row.add("PackageName", r.app.get("PackageName"));
                        rows.add(row);
                    }
                }
                return reply(1, "", rows);
            case "dataused":
            case "apkuninst":
                Request r = install(m, form.get("ApkID"));
                if (r == null) {
                    return reply(0, "No such install.", null);
                }
                if (endpoint.equals("apkuninst")) {
                    r.uninstalled = true;
                } else {
                    r.dataUsed = form.get("DataUsed");
                }
                System.out.println(endpoint + " " + m.login + " " + r.app.get("PackageName").getAsString() + " " + r.dataUsed);
                return reply(1, "", null);
            case "instpayout":
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                for (Request paid : requests) {
                    if (paid.member == m && paid.installed && !paid.paid) {
                        paid.paid = true;
                        int level = 1;
                        for (Member up = m.sponsor; up != null; up = up.sponsor) {
                            Income income = new Income();
                            income.to = up;
                            income.level = level++;
                            income.date = today;
                            income.loginName = m.login;
                            income.amount = paid.app.get("Amount").getAsBigDecimal();
                            incomes.add(income);
                        }
                    }
                }
                return reply(1, "", null);
            case "directincome":
            case "levelincome":
                List<JsonObject> list = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                for (Income income : incomes) {
                    if (income.to == m && (income.level == 1) == endpoint.equals("directincome")) {
                        total = total.add(income.amount);
                        JsonObject row = new JsonObject();
                        row.addProperty("Date", income.date);
                        row.addProperty("LoginName", income.loginName);
                        row.addProperty("Income", income.amount.toPlainString());
                        row.addProperty("Final", total.toPlainString());
                        if (income.level > 1) {
                            row.addProperty("cLevel", String.valueOf(income.level));
                        }
                        list.add(row);
                    }
                }
                return reply(1, "", page(list, form));
        }
        return reply(0, "Unknown endpoint " + endpoint + ".", null);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println("API server at " + api.apiUrl());
    }
}
