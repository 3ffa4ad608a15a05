/*
 * Stand-in for the app's backend (its servers can't be had here). A small HTTP server on a free
 * loopback port that reads the app's form posts as the backend would: each value AES-decrypted
 * with the settings in stubs/settings.txt (shared with the native stand-in), the token parameter
 * checked, the script's file name choosing the endpoint, and the reply AES-encrypted JSON in the
 * shape that the app's parsing reads. Its data comes from stubs/server/data.json; a request that
 * changes something changes that data for the rest of the run.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** The system property that APP.post1 reads to send each request to this machine. */
    public static final String HOST_PROPERTY = "app.backend";

    private final String tokenName, tokenValue, key, iv;
    private final JsonObject data;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private HttpServer server;
    /** The endpoints asked for so far, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public BackendServer() throws IOException {
        String[] settings = Files.readString(Path.of("stubs/settings.txt")).trim().split("\\[#\\]");
        tokenName = settings[0];
        tokenValue = settings[1];
        key = settings[2];
        iv = settings[3];
        data = new Gson().fromJson(Files.readString(Path.of("stubs/server/data.json")), JsonObject.class);
        routes.put("start.php", this::start);
        routes.put("init_scr.php", this::initScreen);
        routes.put("get_branches_data_list.php", form -> nearestFirst("get_branches_data_list.php", 4, form));
        routes.put("get_nearest_branches_data_list.php", form -> nearestFirst("get_nearest_branches_data_list.php", 6, form));
        routes.put("get_checkin_branch_data_list.php", this::checkInBranch);
        routes.put("get_gift_to_friend_data_list.php", this::giftFriends);
        routes.put("get_promotions_preview_data.php", this::promotionsPreview);
        routes.put("get_major_data_list.php", this::regulars);
        routes.put("get_invoices_data_list.php", this::invoices);
        routes.put("login_in.php", this::login);
        routes.put("send_new_account_request.php", this::newAccount);
        routes.put("send_sms_verification_request.php", this::smsVerification);
        routes.put("send_password_recovery_request.php", this::passwordRecovery);
        routes.put("send_change_password_request.php", this::passwordChange);
        routes.put("get_chat_messages.php", this::chatMessages);
        routes.put("send_checkin_request.php", this::checkIn);
        routes.put("send_story_view_request.php", this::storyView);
        routes.put("send_user_agreement_request.php", this::agreement);
        routes.put("send_feedback_request.php", this::feedback);
        routes.put("get_subcategory_data_list.php", this::subcategories);
        routes.put("get_products_data_list.php", this::products);
        routes.put("get_selected_product_details.php", this::productDetails);
        routes.put("send_add_favorite_request.php", this::favorite);
        routes.put("get_favorites_data_list.php", this::favorites);
        routes.put("send_add_item_to_cart_request.php", this::addToCart);
        routes.put("get_ecatalog_data_list.php", this::catalog);
        routes.put("get_cart_product_data_list.php", this::cart);
        routes.put("get_address_list.php", this::addressFields);
        routes.put("add_address_request.php", this::saveAddress);
        routes.put("get_checkout_data_list.php", this::checkout);
        routes.put("send_order_request.php", this::order);
        routes.put("get_category_product_data_list.php", this::quickProducts);
        routes.put("get_quick_ordered_data_list.php", this::quickOrdered);
        routes.put("send_gift_products_request.php", this::sendGift);
        routes.put("get_gifted_product_data_list.php", form -> {
            JsonObject reply = new JsonObject();
            reply.add("part1", data.getAsJsonArray("gift_products").deepCopy());
            return reply;
        });
        routes.put("get_gift_approvals_data_list.php", this::giftApprovals);
        routes.put("send_gift_cancel_request.php", this::cancelGift);
        routes.put("get_gift_for_acception_data_list.php", this::giftToAccept);
        routes.put("send_gift_acception_request.php", this::acceptGift);
        routes.put("get_gift_history_data_list.php", this::giftHistory);
        routes.put("get_quick_ordered_option_data_list.php", this::quickOrderOptions);
        routes.put("send_quick_order_request.php", this::quickOrder);
        routes.put("get_quick_cart_product_data_list.php", this::quickCart);
        routes.put("send_add_item_to_quick_cart_request.php", this::setQuickCart);
        routes.put("send_delete_product_in_quick_cart_request.php", this::deleteQuickCart);
        routes.put("send_delete_product_in_cart_request.php", this::deleteFromCart);
        routes.put("send_change_delivery_option_in_cart_request.php", this::changeDelivery);
        routes.put("send_remove_notification_request.php", this::removeNotification);
        routes.put("check_scanned_qrcode_android.php", this::scannedCode);
        routes.put("send_friend_request.php", this::friendRequest);
        routes.put("send_chat_message.php", this::sendChatMessage);
        routes.put("get_friends_data_list.php", this::friends);
        routes.put("send_remove_friend.php", this::removeFriend);
        routes.put("send_blocked_user_request.php", this::blockUser);
        routes.put("friendship_services/get_chat_messages.php", this::friendMessages);
        routes.put("friendship_services/send_chat_message.php", this::sendFriendMessage);
        routes.put("send_remove_chat_message_request.php", this::removeFriendMessage);
        routes.put("get_chat_status.php", this::chatStatus);
        routes.put("get_friendship_settings_data_list.php", this::friendSettings);
        routes.put("send_close_setting_request.php", this::closeSetting);
        routes.put("get_friend_request.php", this::friendRequests);
        routes.put("get_blocked_friends_list.php", this::blockedUsers);
        routes.put("get_friends_list_for_chat.php", this::chats);
        routes.put("get_profile_settings_data_list.php", this::profileSettings);
        routes.put("set_promotion_usage_code.php", this::usageCode);
        routes.put("get_promotion_order_data_list.php", this::promotionProducts);
        routes.put("get_promotion_order_option_data_list.php", this::promotionOptions);
        routes.put("send_promotion_order_request.php", this::promotionOrder);
        routes.put("send_special_offer_request.php", this::offerAnswer);
        routes.put("get_survey_question_options.php", this::surveyQuestions);
        routes.put("send_complete_survey_request.php", this::surveyAnswers);
        routes.put("send_change_account_setting_request.php", this::changeAccount);
        routes.put("add_profile_image.php", this::profileImage);
        routes.put("get_notification_settings_data_list.php", form -> list(data.getAsJsonArray("notification_settings")));
        routes.put("send_notification_setting_request.php", this::notificationSetting);
        routes.put("get_order_history_data_list.php", this::orderHistory);
        routes.put("get_checkin_history_data_list.php", this::checkInHistory);
        routes.put("get_searching_friend_data_list.php", this::searchPeople);
        routes.put("get_random_friend_data_list.php", this::otherPeople);
        routes.put("get_friends_list_for_new_chat.php", this::newChatFriends);
        routes.put("send_send_remove_friend_request.php", this::removeFriend);
        routes.put("send_accept_reject_friend_request.php", this::answerFriendRequest);
        routes.put("send_remove_friend_request.php", this::withdrawFriendRequest);
        routes.put("set_chat_status.php", this::setChatStatus);
    }

    /** Starts on a free loopback port and points the app at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty(HOST_PROPERTY, "http://127.0.0.1:" + backend.server.getAddress().getPort());
        return backend;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(HOST_PROPERTY);
    }

    /** The data that the server answers from, as changed by the requests so far. */
    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            files(exchange, path.substring("/files/".length()));
            return;
        }
        if (path.startsWith("/invoice/")) {
            invoice(exchange, path.substring("/invoice/".length()));
            return;
        }
        if (path.startsWith("/bank/")) {
            bank(exchange, path.substring("/bank/".length()), exchange.getRequestURI().getQuery());
            return;
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/friendship_services/") && routes.containsKey("friendship_services/" + endpoint)) endpoint = "friendship_services/" + endpoint;
        calls.add(endpoint);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = type != null && type.startsWith("multipart/form-data")
                ? readForm(multipart(raw, type.substring(type.indexOf("boundary=") + "boundary=".length())))
                : readForm(new String(raw, StandardCharsets.UTF_8));
        int status = 200;
        String body = "";
        if (!tokenValue.equals(form.get(tokenName))) {
            status = 403;
        } else {
            JsonObject reply;
            synchronized (data) {
                reply = routes.containsKey(endpoint) ? routes.get(endpoint).apply(form) : stored(endpoint);
            }
            if (reply == null) {
                status = 404;
            } else {
                if (!reply.has("token")) reply.add("token", session(form.getOrDefault("access_token", "")));
                body = encrypt(reply.toString().replace("{host}", System.getProperty(HOST_PROPERTY, "")));
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The files that replies link to (videos, documents), from stubs/server/files. */
    private void files(HttpExchange exchange, String name) throws IOException {
        if (name.startsWith("uploads/") && uploads.containsKey(name.substring("uploads/".length()))) {
            byte[] bytes = uploads.get(name.substring("uploads/".length()));
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        Path file = Path.of("stubs/server/files").resolve(name).normalize();
        if (!file.startsWith(Path.of("stubs/server/files")) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The bank's secure page for an order ("pay?order=N"): its total and card, with a link to pay
     * and one to refuse. Either answer ("answer?order=N&paid=1|0") sets the order's state (a paid
     * order empties the cart) and sends the browser on to payment_success or payment_fail.
     */
    private void bank(HttpExchange exchange, String page, String query) throws IOException {
        Map<String, String> asked = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) asked.put(pair.substring(0, Math.max(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
        JsonObject order = null;
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("orders")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(asked.get("order"))) order = element.getAsJsonObject();
            }
            if (order == null || !order.get("state").getAsString().equals("waiting")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            if (page.equals("answer")) {
                boolean paid = "1".equals(asked.get("paid"));
                order.addProperty("state", paid ? "paid" : "refused");
                if (paid) data.add(order.get("cart").getAsString(), order.get("cart").getAsString().equals("cart") ? new JsonArray() : new JsonObject());
                exchange.getResponseHeaders().add("Location", System.getProperty(HOST_PROPERTY, "") + "/bank/" + (paid ? "payment_success" : "payment_fail") + "?order=" + asked.get("order"));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
        }
        String link = "/bank/answer?order=" + asked.get("order") + "&paid=";
        byte[] bytes = ("<html><body><p>Tutar: " + order.get("total").getAsString() + " TL</p><p>Kart: **** " + order.get("card").getAsString()
                + "</p><p><a href=\"" + link + "1\">Öde</a></p><p><a href=\"" + link + "0\">İptal et</a></p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** get_invoices_data_list.php: param1 the user; an invoice for each of the user's paid orders (title, date and total, its page). */
    private JsonObject invoices(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!order.get("user").getAsString().equals(form.get("param1")) || !order.get("state").getAsString().equals("paid")) continue;
            JsonArray row = new JsonArray();
            row.add(message("invoice") + " " + order.get("id").getAsString());
            row.add(order.get("date").getAsString().split(" ")[0] + " · " + order.get("total").getAsString() + " TL");
            row.add(System.getProperty(HOST_PROPERTY, "") + "/invoice/" + order.get("id").getAsString());
            rows.add(row);
        }
        return list(rows);
    }

    /** The invoice page of a paid order: its lines and total. */
    private void invoice(HttpExchange exchange, String id) throws IOException {
        StringBuilder page = new StringBuilder();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (!order.get("id").getAsString().equals(id) || !order.get("state").getAsString().equals("paid")) continue;
                page.append("<html><body><h3>").append(message("invoice")).append(' ').append(id).append("</h3>");
                for (JsonElement line : order.getAsJsonArray("lines")) {
                    JsonObject item = line.getAsJsonObject();
                    page.append("<p>").append(item.get("count").getAsString()).append(" x ")
                            .append(data.getAsJsonObject("products").getAsJsonArray(item.get("product").getAsString()).get(0).getAsString()).append("</p>");
                }
                page.append("<p>").append(order.get("total").getAsString()).append(" TL</p></body></html>");
            }
        }
        byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Files posted in multipart bodies, served under /files/uploads/ by the names that the forms give them. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A multipart body as a form: each text part by its name; a file part (with a file name, or
     * sent as bytes), kept among the uploads, as its upload name (empty for an empty file).
     */
    private String multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        StringBuilder form = new StringBuilder();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("filename=") || part.substring(0, head).toLowerCase().contains("content-type: application/octet-stream")) {
                String upload = value.isEmpty() ? "" : (uploads.size() + 1) + ".jpg";
                if (!upload.isEmpty()) uploads.put(upload, value.getBytes(StandardCharsets.ISO_8859_1));
                value = Base64.getEncoder().encodeToString(upload.getBytes(StandardCharsets.UTF_8)); // readForm reads it back as Base64
            }
            else value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (form.length() > 0) form.append('&');
            form.append(java.net.URLEncoder.encode(name.group(1), StandardCharsets.UTF_8)).append('=')
                    .append(java.net.URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    /** The text of a Base64 value (some screens send their values so), or null. */
    private static String base64(String value) {
        try {
            return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Form values, each decrypted where it was encrypted (the access and request tokens are not). */
    private Map<String, String> readForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            String plain = name.equals(tokenName) || name.equals("access_token") ? null : decrypt(value);
            if (plain == null && !name.equals(tokenName) && !name.equals("access_token")) plain = base64(value);
            form.put(name, plain != null ? plain : value);
        }
        return form;
    }

    /**
     * The session part of a reply: status 0 for no token or a user's current one, 1 with the
     * current token for one of the user's earlier tokens, 2 (log out) for any other.
     */
    private JsonObject session(String accessToken) {
        JsonObject token = new JsonObject();
        token.addProperty("status_code", 0);
        token.addProperty("access_token", "");
        if (accessToken.isEmpty()) return token;
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("token").getAsString().equals(accessToken)) return token;
            if (user.has("old_tokens") && user.getAsJsonArray("old_tokens").contains(new com.google.gson.JsonPrimitive(accessToken))) {
                token.addProperty("status_code", 1);
                token.addProperty("access_token", user.get("token").getAsString());
                return token;
            }
        }
        token.addProperty("status_code", 2);
        return token;
    }

    /** The endpoint's reply as the data file holds it. */
    private JsonObject stored(String endpoint) {
        JsonElement reply = data.getAsJsonObject("replies").get(endpoint);
        return reply == null ? null : reply.getAsJsonObject().deepCopy();
    }

    /**
     * start.php: param2 the app's version. REPAIR with the maintenance message while one is set,
     * VERSION with the update message below the minimum version, else GO; each with the guides'
     * titles (part3 Turkish, part4 English).
     */
    private JsonObject start(Map<String, String> form) {
        JsonObject reply = stored("start.php");
        String maintenance = data.get("maintenance").getAsString();
        String[] version = form.getOrDefault("param2", "0").split("\\."), least = data.get("min_version").getAsString().split("\\.");
        int older = 0;
        for (int i = 0; older == 0 && i < Math.max(version.length, least.length); i++) {
            older = Integer.compare(i < version.length ? Integer.parseInt(version[i].replaceAll("\\D", "0")) : 0, i < least.length ? Integer.parseInt(least[i]) : 0);
        }
        if (!maintenance.isEmpty()) {
            reply.addProperty("part1", "REPAIR");
            reply.addProperty("part2", maintenance);
        } else if (older < 0) {
            reply.addProperty("part1", "VERSION");
            reply.addProperty("part2", data.get("version_message").getAsString());
        }
        return reply;
    }

    /**
     * init_scr.php: param1 the user. The stored reply, with the user's prompts: part15 "0" until
     * the user has confirmed the agreement, part18 the block code of a gift that waits for the
     * user, part12 and part11 the offer or surveys under prompts until the user has answered them.
     */
    private JsonObject initScreen(Map<String, String> form) {
        JsonObject reply = stored("init_scr.php");
        String user = form.getOrDefault("param1", "0");
        JsonObject account = null;
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().getAsJsonArray("fields").get(0).getAsString().equals(user)) account = element.getAsJsonObject();
        }
        reply.addProperty("part15", account != null && account.has("agreement") ? account.get("agreement").getAsString() : "1");
        JsonObject gift = null;
        for (JsonElement element : data.getAsJsonArray("gifts")) {
            JsonObject each = element.getAsJsonObject();
            if (gift == null && each.get("incoming").getAsBoolean() && each.get("status").getAsString().equals("0")) gift = each;
        }
        reply.addProperty("part18", gift == null ? "" : gift.get("block").getAsString());
        JsonObject prompts = data.getAsJsonObject("prompts");
        String offer = prompts.get("part12").getAsString(), survey = prompts.get("part11").getAsString();
        boolean offerAnswered = false;
        for (JsonElement answer : data.getAsJsonArray("offer_answers")) offerAnswered |= answer.getAsJsonArray().get(2).getAsString().equals(user);
        String intended = data.getAsJsonObject("replies").getAsJsonObject("get_survey_questions.php").get("part1").getAsString();
        if (offer.equals("SEGUEFORSPECIALOFFERVIEW") && offerAnswered || offer.equals("SEGUEFORINTENDSURVEYVIEW") && surveyAnswered(user, intended)) offer = "";
        reply.addProperty("part12", offer);
        reply.addProperty("part11", surveyAnswered(user, survey) ? "" : survey);
        return reply;
    }

    private boolean surveyAnswered(String user, String survey) {
        for (JsonElement answer : data.getAsJsonArray("survey_answers")) {
            JsonObject entry = answer.getAsJsonObject();
            if (entry.get("param1").getAsString().equals(user) && entry.get("param2").getAsString().equals(survey)) return true;
        }
        return false;
    }

    /** login_in.php: param1 e-mail, param2 password; part3 holds the user's eleven fields. */
    private JsonObject login(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            JsonArray fields = user.getAsJsonArray("fields");
            if (fields.get(3).getAsString().equalsIgnoreCase(form.getOrDefault("param1", ""))
                    && user.get("password").getAsString().equals(form.get("param2"))) {
                reply.addProperty("part1", "OK");
                reply.addProperty("part2", "");
                reply.addProperty("token", user.get("token").getAsString());
                reply.add("part3", fields.deepCopy());
                return reply;
            }
        }
        return reply("NO", message("wrong_login"));
    }

    private static JsonObject reply(String part1, String part2) {
        JsonObject reply = new JsonObject();
        reply.addProperty("part1", part1);
        reply.addProperty("part2", part2);
        return reply;
    }

    private String message(String name) {
        return data.getAsJsonObject("messages").get(name).getAsString();
    }

    private JsonObject userByMail(String mail) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().getAsJsonArray("fields").get(3).getAsString().equalsIgnoreCase(mail)) return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * send_new_account_request.php: param1 name, 2 surname, 3 e-mail, 4 password, 5 phone, 6 city.
     * A new e-mail gets an account that waits for its SMS code (part4, sent to the phone); part3 is
     * the new id.
     */
    private JsonObject newAccount(Map<String, String> form) {
        if (userByMail(form.getOrDefault("param3", "")) != null) return reply("FAIL", message("mail_taken"));
        JsonArray users = data.getAsJsonArray("users");
        String id = String.valueOf(100 + users.size() + data.getAsJsonObject("pending").size());
        JsonObject user = new JsonObject();
        JsonArray fields = new JsonArray();
        for (String value : new String[]{id, form.get("param1"), form.get("param2"), form.get("param3"), "", form.get("param5"),
                form.get("param6"), "", "0", "0", ""}) {
            fields.add(value == null ? "" : value);
        }
        user.add("fields", fields);
        user.addProperty("password", form.getOrDefault("param4", ""));
        user.addProperty("agreement", "0");
        user.addProperty("token", "token-" + id);
        user.addProperty("code", String.format("%04d", new java.util.Random().nextInt(10000)));
        data.getAsJsonObject("pending").add(id, user);
        JsonObject reply = reply("OK", "");
        reply.addProperty("part3", id);
        reply.addProperty("part4", user.get("code").getAsString());
        reply.addProperty("token", user.get("token").getAsString());
        return reply;
    }

    /**
     * send_feedback_request.php (multipart): param2 the ratings ("subject[-]stars" joined by
     * "[--]"), param3 the message, param4 the branch id, file an optional photo; kept in order.
     */
    private JsonObject feedback(Map<String, String> form) {
        if (form.getOrDefault("param4", "").isEmpty()) return reply("FAIL", message("no_branch"));
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"param2", "param3", "param4", "param5", "file"}) {
            if (form.containsKey(key)) entry.addProperty(key, form.get(key));
        }
        data.getAsJsonArray("feedback").add(entry);
        return reply("OK", message("feedback_sent"));
    }

    /** get_subcategory_data_list.php: param2 a menu category; its groups (id, title, image, has groups, promotion, order). */
    private JsonObject subcategories(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonElement rows = data.getAsJsonObject("subcategories").get(form.getOrDefault("param2", ""));
        reply.add("part1", rows == null ? new JsonArray() : rows.deepCopy());
        return reply;
    }

    /** A product row (title, id, text, price, image, promotion, video, button, favourite, type, extra) with its favourite mark. */
    private JsonArray product(String id) {
        JsonArray row = data.getAsJsonObject("products").getAsJsonArray(id).deepCopy();
        row.set(8, new com.google.gson.JsonPrimitive(data.getAsJsonArray("favorites").contains(new com.google.gson.JsonPrimitive(id)) ? "1" : "0"));
        return row;
    }

    /** get_products_data_list.php: param2 a group or category; its products. */
    private JsonObject products(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        JsonElement ids = data.getAsJsonObject("groups").get(form.getOrDefault("param2", ""));
        if (ids != null) for (JsonElement id : ids.getAsJsonArray()) rows.add(product(id.getAsString()));
        return list(rows);
    }

    /**
     * get_selected_product_details.php: param2 a product. part1 its sizes (price id, name, unit,
     * package title, price, discounted price, request type, amount), part2 the cart's count,
     * part3 its picture, part4 its promotion picture, part5 its options, part6 "1" when a size
     * has a discounted price.
     */
    private JsonObject productDetails(Map<String, String> form) {
        JsonObject products = data.getAsJsonObject("products");
        String id = form.getOrDefault("param2", "");
        if (!products.has(id)) return null;
        JsonArray row = products.getAsJsonArray(id);
        double price = Double.parseDouble(row.get(3).getAsString());
        JsonArray sizes = new JsonArray();
        String[] names = {"Küçük", "Orta", "Büyük"};
        for (int i = 0; i < names.length; i++) {
            JsonArray size = new JsonArray();
            for (String value : new String[]{id + "-" + i, names[i], "", "", String.format(java.util.Locale.ROOT, "%.2f", price + 5 * i), "", "0", "1"}) size.add(value);
            sizes.add(size);
        }
        JsonObject reply = new JsonObject();
        reply.add("part1", sizes);
        reply.addProperty("part2", String.valueOf(data.getAsJsonArray("cart").size()));
        reply.add("part3", row.get(4));
        reply.addProperty("part4", "");
        reply.add("part5", data.getAsJsonArray("options").deepCopy());
        reply.addProperty("part6", "0");
        return reply;
    }

    /** send_add_favorite_request.php: param2 a product; marks it a favourite (ACTIVE) or no longer (PASSIVE). */
    private JsonObject favorite(Map<String, String> form) {
        JsonArray favorites = data.getAsJsonArray("favorites");
        com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(form.getOrDefault("param2", ""));
        if (!data.getAsJsonObject("products").has(id.getAsString())) return reply("FAIL", message("not_found"));
        if (favorites.remove(id)) return reply("PASSIVE", "");
        favorites.add(id);
        return reply("ACTIVE", "");
    }

    /** get_favorites_data_list.php: the favourites, in the row order that Favorites reads (extra before button). */
    private JsonObject favorites(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("favorites")) {
            JsonArray row = product(id.getAsString()), favorite = new JsonArray();
            for (int index : new int[]{0, 1, 2, 3, 4, 5, 6, 10, 7, 8, 9}) favorite.add(row.get(index));
            rows.add(favorite);
        }
        return list(rows);
    }

    /**
     * send_add_item_to_cart_request.php: param2 the product (a letter may stand before its id),
     * param3 how many to add (or, negative, take away), param4 the size, param5 the option; part2
     * is the cart's count after it.
     */
    private JsonObject addToCart(Map<String, String> form) {
        String id = form.getOrDefault("param2", "").replaceFirst("^[A-Z]", "");
        if (!data.getAsJsonObject("products").has(id)) return reply("FAIL", message("not_found"));
        if (form.getOrDefault("param4", "").isEmpty()) return reply("FAIL", message("no_size"));
        int delta = Integer.parseInt(form.getOrDefault("param3", "1"));
        JsonArray cart = data.getAsJsonArray("cart");
        JsonObject line = cartLine(id, form.get("param4"), form.getOrDefault("param5", ""));
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", String.valueOf(data.get("next_cart_id").getAsInt()));
            data.addProperty("next_cart_id", data.get("next_cart_id").getAsInt() + 1);
            line.addProperty("product", id);
            line.addProperty("price", form.get("param4"));
            line.addProperty("option", form.getOrDefault("param5", ""));
            line.addProperty("count", 0);
            line.addProperty("delivery", "0");
            cart.add(line);
        }
        line.addProperty("count", line.get("count").getAsInt() + delta);
        if (line.get("count").getAsInt() <= 0) cart.remove(line);
        return reply("OK", String.valueOf(cart.size()));
    }

    private JsonObject cartLine(String product, String price, String option) {
        for (JsonElement element : data.getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("product").getAsString().equals(product) && line.get("price").getAsString().equals(price)
                    && line.get("option").getAsString().equals(option)) return line;
        }
        return null;
    }

    /** The price of one of a product's sizes ("product-size index"): five more for each size up. */
    private double sizePrice(String product, String price) {
        int size = price.contains("-") ? Integer.parseInt(price.substring(price.lastIndexOf('-') + 1)) : 0;
        return Double.parseDouble(data.getAsJsonObject("products").getAsJsonArray(product).get(3).getAsString()) + 5 * size;
    }

    /**
     * get_cart_product_data_list.php: part1 the cart's lines (18 fields, as Sepet reads them),
     * part2 the footer, part3 the total, part4 the count of items, part6 "1" when a line can be shipped (cargo is offered),
     * part7 the cargo price.
     */
    private JsonObject cart(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        double total = 0;
        int items = 0;
        for (JsonElement element : data.getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            JsonArray product = data.getAsJsonObject("products").getAsJsonArray(line.get("product").getAsString());
            int count = line.get("count").getAsInt();
            double price = sizePrice(line.get("product").getAsString(), line.get("price").getAsString());
            total += price * count;
            items += count;
            JsonArray row = new JsonArray(), name = new JsonArray();
            name.add(product.get(0));
            name.add(new String[]{"Küçük", "Orta", "Büyük"}[(int) Math.round((price - product.get(3).getAsDouble()) / 5)]);
            for (String value : new String[]{line.get("product").getAsString(), name.toString(), String.valueOf(count),
                    money(price * count), money(price), "", product.get(4).getAsString(), "", line.get("price").getAsString(), "10", "0",
                    "", "", line.get("option").getAsString(), line.get("delivery").getAsString(),
                    data.getAsJsonArray("shippable").contains(line.get("product")) ? "1" : "0", line.get("id").getAsString(), ""}) {
                row.add(value);
            }
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        reply.addProperty("part2", "<p>Toplam " + items + " ürün</p>");
        reply.addProperty("part3", rows.size() == 0 ? "" : money(total));
        reply.addProperty("part4", String.valueOf(items));
        reply.addProperty("part5", "");
        boolean shippable = false;
        for (JsonElement element : data.getAsJsonArray("cart")) shippable |= data.getAsJsonArray("shippable").contains(element.getAsJsonObject().get("product"));
        reply.addProperty("part6", shippable ? "1" : "0");
        reply.addProperty("part7", "9.90");
        return reply;
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** A product as make-your-own rows read it: id, name, picture, price, size, count, currency, type. */
    private JsonArray quickRow(String id, int count) {
        JsonArray product = data.getAsJsonObject("products").getAsJsonArray(id), row = new JsonArray();
        for (String value : new String[]{id, product.get(0).getAsString(), product.get(4).getAsString(), product.get(3).getAsString(),
                id + "-0", String.valueOf(count), "TL", "Küçük"}) row.add(value);
        return row;
    }

    /**
     * get_category_product_data_list.php: param2 a category ("0": the first), param3 one of its
     * groups ("0": all). part1 the categories, part2 the category's groups, part3 their products.
     */
    private JsonObject quickProducts(Map<String, String> form) {
        JsonArray categories = data.getAsJsonArray("quick_categories");
        String category = form.getOrDefault("param2", "0");
        if (category.equals("0")) category = categories.get(0).getAsJsonArray().get(0).getAsString();
        JsonArray groups = data.getAsJsonObject("subcategories").has(category) ? data.getAsJsonObject("subcategories").getAsJsonArray(category) : new JsonArray();
        JsonArray products = new JsonArray();
        for (String id : categoryProducts(category, form.getOrDefault("param3", "0"))) products.add(quickRow(id, 0));
        JsonObject reply = new JsonObject();
        reply.add("part1", categories.deepCopy());
        reply.add("part2", groups.deepCopy());
        reply.add("part3", products);
        return reply;
    }

    /** The products of a category's group ("0": of all its groups, or of the category itself when it has none). */
    private java.util.List<String> categoryProducts(String category, String group) {
        JsonArray groups = data.getAsJsonObject("subcategories").has(category) ? data.getAsJsonObject("subcategories").getAsJsonArray(category) : new JsonArray();
        java.util.List<String> wanted = new java.util.ArrayList<>(), products = new java.util.ArrayList<>();
        if (!group.equals("0")) wanted.add(group);
        else if (groups.size() == 0) wanted.add(category);
        else for (JsonElement g : groups) wanted.add(g.getAsJsonArray().get(0).getAsString());
        for (String g : wanted) {
            JsonElement ids = data.getAsJsonObject("groups").get(g);
            if (ids != null) for (JsonElement id : ids.getAsJsonArray()) products.add(id.getAsString());
        }
        return products;
    }

    /**
     * get_quick_cart_product_data_list.php: param2 the menu type. part1 its lines, part2 the
     * total, part3 the count of items, part4 the least count to order, part6 "0" (more may be
     * added).
     */
    private JsonObject quickCart(Map<String, String> form) {
        JsonObject cart = data.getAsJsonObject("quick_cart");
        JsonArray rows = new JsonArray();
        int items = 0;
        double total = 0;
        for (Map.Entry<String, JsonElement> line : cart.entrySet()) {
            int count = line.getValue().getAsInt();
            JsonArray row = quickRow(line.getKey(), count);
            rows.add(row);
            items += count;
            total += count * Double.parseDouble(row.get(3).getAsString());
        }
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        JsonArray prices = new JsonArray();
        prices.add(money(total));
        reply.add("part2", prices);
        reply.addProperty("part3", String.valueOf(items));
        reply.addProperty("part4", "1");
        reply.addProperty("part5", "");
        reply.addProperty("part6", "0");
        reply.addProperty("part7", "");
        return reply;
    }

    /** send_add_item_to_quick_cart_request.php: param2 the product, param3 its new count (0 takes it out). */
    private JsonObject setQuickCart(Map<String, String> form) {
        String id = form.getOrDefault("param2", "");
        if (!data.getAsJsonObject("products").has(id)) return reply("FAIL", message("not_found"));
        int count = Integer.parseInt(form.getOrDefault("param3", "1"));
        if (count <= 0) data.getAsJsonObject("quick_cart").remove(id);
        else data.getAsJsonObject("quick_cart").addProperty(id, count);
        return reply("OK", "");
    }

    /** send_delete_product_in_quick_cart_request.php: param2 the product; its line goes. */
    private JsonObject deleteQuickCart(Map<String, String> form) {
        return data.getAsJsonObject("quick_cart").remove(form.getOrDefault("param2", "")) == null ? reply("FAIL", message("not_found")) : reply("OK", "");
    }

    /**
     * get_quick_ordered_data_list.php: param2 a branch. part1 the user's prepaid products (id,
     * size, name, balance, picture, label, unit, "1" when an option is asked, price, price type,
     * size name, hidden), part2 the branch's name.
     */
    private JsonObject quickOrdered(Map<String, String> form) {
        String branch = "";
        for (JsonElement row : data.getAsJsonObject("replies").getAsJsonObject("get_nearest_branches_data_list.php").getAsJsonArray("part1")) {
            if (row.getAsJsonArray().get(0).getAsString().equals(form.get("param2"))) branch = row.getAsJsonArray().get(1).getAsString();
        }
        if (branch.isEmpty()) return reply("", "");
        JsonObject reply = new JsonObject();
        reply.add("part1", data.getAsJsonArray("quick_products").deepCopy());
        reply.addProperty("part2", branch);
        return reply;
    }

    /**
     * get_quick_ordered_option_data_list.php: param2 the chosen products ("id[#]size[#]name[#]size
     * name[#]picture[#]asks option[#]count", joined by "[##]"). One row a cup: id, size, name,
     * size name, picture, asks option, count, the option's title and its choices.
     */
    private JsonObject quickOrderOptions(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (String product : form.getOrDefault("param2", "").split("\\[##\\]")) {
            String[] field = product.split("\\[#\\]", -1);
            if (field.length < 7) continue;
            for (int cup = 0; cup < Integer.parseInt(field[6]); cup++) {
                JsonArray row = new JsonArray();
                for (int i = 0; i < 6; i++) row.add(field[i]);
                row.add("1");
                row.add(message("milk"));
                row.add(data.getAsJsonArray("milk_options").toString());
                rows.add(row);
            }
        }
        return quickOptionsReply(rows);
    }

    /** The options reply: part1 the cups, part2 the screen's title (empty when nothing was chosen). */
    private JsonObject quickOptionsReply(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        reply.addProperty("part2", rows.size() == 0 ? "" : message("options_title"));
        return reply;
    }

    /**
     * send_quick_order_request.php: param2 the branch, param3 the products, param4 the options,
     * param5 the note. Each product's balance goes down by the cups ordered; more than the
     * balance is refused.
     */
    private JsonObject quickOrder(Map<String, String> form) {
        JsonArray owned = data.getAsJsonArray("quick_products");
        Map<String, Integer> wanted = new HashMap<>();
        for (String product : form.getOrDefault("param3", "").split("\\[##\\]")) {
            String[] field = product.split("\\[#\\]", -1);
            if (field.length > 1) wanted.merge(field[0] + "|" + field[1], 1, Integer::sum);
        }
        if (wanted.isEmpty()) return reply("FAIL", message("empty_cart"));
        for (JsonElement element : owned) {
            JsonArray row = element.getAsJsonArray();
            Integer cups = wanted.get(row.get(0).getAsString() + "|" + row.get(1).getAsString());
            if (cups != null && cups > row.get(3).getAsInt()) return reply("FAIL", message("not_enough"));
        }
        for (JsonElement element : owned) {
            JsonArray row = element.getAsJsonArray();
            Integer cups = wanted.get(row.get(0).getAsString() + "|" + row.get(1).getAsString());
            if (cups != null) row.set(3, new com.google.gson.JsonPrimitive(String.valueOf(row.get(3).getAsInt() - cups)));
        }
        JsonObject order = new JsonObject();
        for (String key : new String[]{"param2", "param3", "param4", "param5"}) order.addProperty(key, form.getOrDefault(key, ""));
        data.getAsJsonArray("quick_orders").add(order);
        return reply("OK", message("quick_order_received"));
    }

    private JsonObject gift(String key, String value) {
        for (JsonElement gift : data.getAsJsonArray("gifts")) if (gift.getAsJsonObject().get(key).getAsString().equals(value)) return gift.getAsJsonObject();
        return null;
    }

    private JsonArray friend(String id) {
        for (JsonElement friend : data.getAsJsonArray("friends")) if (friend.getAsJsonArray().get(0).getAsString().equals(id)) return friend.getAsJsonArray();
        return null;
    }

    /**
     * send_gift_products_request.php: param2 the friend, param3 the products ("id:count" joined by
     * ","). The counts leave the user's gift balance and wait for the friend: part3 the block
     * code, part4 the seconds left, part5 the products (name, picture).
     */
    private JsonObject sendGift(Map<String, String> form) {
        JsonArray friend = friend(form.getOrDefault("param2", ""));
        if (friend == null) return fail5(message("not_found"));
        JsonArray balance = data.getAsJsonArray("gift_products"), products = new JsonArray();
        Map<String, Integer> wanted = new HashMap<>();
        for (String part : form.getOrDefault("param3", "").split(",")) {
            String[] pair = part.split(":");
            if (pair.length == 2 && Integer.parseInt(pair[1]) > 0) wanted.put(pair[0], Integer.parseInt(pair[1]));
        }
        if (wanted.isEmpty()) return fail5(message("empty_cart"));
        for (JsonElement element : balance) {
            JsonArray row = element.getAsJsonArray();
            Integer count = wanted.get(row.get(0).getAsString());
            if (count != null && count > row.get(4).getAsInt()) return fail5(message("not_enough"));
        }
        for (JsonElement element : balance) {
            JsonArray row = element.getAsJsonArray();
            Integer count = wanted.get(row.get(0).getAsString());
            if (count == null) continue;
            row.set(4, new com.google.gson.JsonPrimitive(String.valueOf(row.get(4).getAsInt() - count)));
            for (int i = 0; i < count; i++) {
                JsonArray product = new JsonArray();
                product.add(row.get(1));
                product.add(row.get(2));
                products.add(product);
            }
        }
        JsonObject gift = new JsonObject();
        String id = String.valueOf(data.getAsJsonArray("gifts").size() + 1);
        gift.addProperty("id", id);
        gift.addProperty("block", "BLK-" + id);
        gift.addProperty("friend", friend.get(0).getAsString());
        gift.addProperty("incoming", false);
        gift.addProperty("status", "0");
        gift.addProperty("seconds", "3600");
        gift.addProperty("date", new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()));
        gift.add("products", products);
        gift.addProperty("order", form.getOrDefault("param3", ""));
        data.getAsJsonArray("gifts").add(gift);
        JsonObject reply = reply("OK", message("gift_sent"));
        reply.addProperty("part3", gift.get("block").getAsString());
        reply.addProperty("part4", "3600");
        reply.add("part5", products.deepCopy());
        return reply;
    }

    private JsonObject fail5(String text) {
        JsonObject reply = reply("FAIL", text);
        reply.addProperty("part3", "");
        reply.addProperty("part4", "");
        reply.add("part5", new JsonArray());
        return reply;
    }

    /**
     * get_gift_approvals_data_list.php: the gifts waiting for an answer: id, the other person,
     * picture, text, status, seconds left, products, block code, "1" for one the user sent.
     */
    private JsonObject giftApprovals(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject();
            if (!gift.get("status").getAsString().equals("0")) continue;
            JsonArray friend = person(gift.get("friend").getAsString()), row = new JsonArray();
            boolean incoming = gift.get("incoming").getAsBoolean();
            for (String value : new String[]{gift.get("id").getAsString(), friend.get(1).getAsString(), friend.get(3).getAsString(),
                    message(incoming ? "gift_for_you" : "gift_waiting"), message("waiting"), gift.get("seconds").getAsString()}) row.add(value);
            row.add(gift.get("products").deepCopy());
            row.add(gift.get("block"));
            row.add(incoming ? "2" : "1");
            rows.add(row);
        }
        return list(rows);
    }

    /** get_gift_to_friend_data_list.php: the user's friends now (id, name, city, picture), the blocked left out. */
    private JsonObject giftFriends(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("friends")) {
            JsonArray friend = element.getAsJsonArray(), row = new JsonArray();
            if (data.getAsJsonArray("blocked").contains(friend.get(0))) continue;
            for (int i = 0; i < 4; i++) row.add(friend.get(i));
            rows.add(row);
        }
        return list(rows);
    }

    /** send_gift_cancel_request.php: param2 the gift, param3 its block code; a sent gift comes back to the balance. */
    private JsonObject cancelGift(Map<String, String> form) {
        JsonObject gift = gift("block", form.getOrDefault("param3", ""));
        if (gift == null || gift.get("incoming").getAsBoolean() || !gift.get("status").getAsString().equals("0")) return reply("FAIL", message("not_found"));
        gift.addProperty("status", "3");
        for (String part : gift.get("order").getAsString().split(",")) {
            String[] pair = part.split(":");
            for (JsonElement element : data.getAsJsonArray("gift_products")) {
                JsonArray row = element.getAsJsonArray();
                if (row.get(0).getAsString().equals(pair[0])) row.set(4, new com.google.gson.JsonPrimitive(String.valueOf(row.get(4).getAsInt() + Integer.parseInt(pair[1]))));
            }
        }
        return reply("OK", message("gift_cancelled"));
    }

    /** get_gift_for_acception_data_list.php: param2 a block code; part1 its products, part2 its text, part3 the seconds left. */
    private JsonObject giftToAccept(Map<String, String> form) {
        JsonObject gift = gift("block", form.getOrDefault("param2", ""));
        if (gift == null) return null;
        JsonObject reply = new JsonObject();
        reply.add("part1", gift.get("products").deepCopy());
        reply.addProperty("part2", person(gift.get("friend").getAsString()).get(1).getAsString() + " " + message("gift_for_you"));
        reply.add("part3", gift.get("seconds"));
        return reply;
    }

    /** send_gift_acception_request.php: param2 "1" to accept or "2" to refuse, param3 the block code. */
    private JsonObject acceptGift(Map<String, String> form) {
        JsonObject gift = gift("block", form.getOrDefault("param3", ""));
        if (gift == null || !gift.get("status").getAsString().equals("0")) return reply("FAIL", message("not_found"));
        boolean accept = "1".equals(form.get("param2"));
        gift.addProperty("status", accept ? "1" : "2");
        return reply("OK", message(accept ? "gift_accepted" : "gift_refused"));
    }

    /** get_gift_history_data_list.php: param2 "0" the gifts sent, "1" those received; id, person, picture, text, date, status, colour, status id, block code. */
    private JsonObject giftHistory(Map<String, String> form) {
        boolean received = "1".equals(form.get("param2"));
        JsonArray rows = new JsonArray();
        String[] statuses = {"waiting", "accepted", "refused", "cancelled"};
        String[] colours = {"FFA000", "43A047", "D32F2F", "757575"};
        for (JsonElement element : data.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject();
            if (gift.get("incoming").getAsBoolean() != received) continue;
            int status = gift.get("status").getAsInt();
            JsonArray friend = person(gift.get("friend").getAsString()), row = new JsonArray();
            for (String value : new String[]{gift.get("id").getAsString(), friend.get(1).getAsString(), friend.get(3).getAsString(),
                    gift.get("products").getAsJsonArray().size() + " " + message("cups"), gift.get("date").getAsString(), message(statuses[status]),
                    colours[status], String.valueOf(status), gift.get("block").getAsString()}) row.add(value);
            rows.add(row);
        }
        return list(rows);
    }

    /** get_address_list.php: param2 the address type ("1" billing, "2" delivery); its fields (id, title, input type, value, "1" when required). */
    private JsonObject addressFields(Map<String, String> form) {
        JsonElement fields = data.getAsJsonObject("addresses").get(form.getOrDefault("param2", ""));
        if (fields == null) return null;
        JsonObject reply = new JsonObject();
        reply.add("part1", fields.deepCopy());
        return reply;
    }

    /** add_address_request.php: param2 the values joined by "[#]" in field order, param3 the type. */
    private JsonObject saveAddress(Map<String, String> form) {
        JsonElement fields = data.getAsJsonObject("addresses").get(form.getOrDefault("param3", ""));
        if (fields == null) return reply("FAIL", message("not_found"));
        String[] values = form.getOrDefault("param2", "").split("\\[#\\]", -1);
        JsonArray rows = fields.getAsJsonArray();
        for (int i = 0; i < rows.size(); i++) {
            String value = i < values.length ? values[i] : "";
            if (rows.get(i).getAsJsonArray().get(4).getAsString().equals("1") && value.trim().isEmpty()) return reply("FAIL", message("missing_field"));
        }
        for (int i = 0; i < rows.size(); i++) rows.get(i).getAsJsonArray().set(3, new com.google.gson.JsonPrimitive(i < values.length ? values[i] : ""));
        return reply("OK", message("saved"));
    }

    /** An address as one line of its filled values. */
    private String addressText(String type) {
        StringBuilder text = new StringBuilder();
        for (JsonElement field : data.getAsJsonObject("addresses").getAsJsonArray(type)) {
            String value = field.getAsJsonArray().get(3).getAsString();
            if (value.isEmpty()) continue;
            if (text.length() > 0) text.append(", ");
            text.append(value);
        }
        return text.toString();
    }

    /**
     * get_checkout_data_list.php: param2 "1" when the order may go to an address; part1 the
     * billing address, part2 the delivery address, part3 the delivery methods offered then.
     */
    private JsonObject checkout(Map<String, String> form) {
        JsonObject reply = reply(addressText("1"), addressText("2"));
        reply.addProperty("part3", "1".equals(form.get("param2")) ? message("delivery_methods") : "");
        return reply;
    }

    /**
     * send_order_request.php: param2 the item count, param3 the total, param4 the card (number,
     * month, year, code, type, in five more layers of the AES), param5 "1" for the cart (else the quick cart), param6
     * the delivery ("0" from the branch, "1" to the address). The cart becomes an order that
     * waits for the bank; part5 is the bank's secure page for it (see bank).
     */
    private JsonObject order(Map<String, String> form) {
        boolean quick = !"1".equals(form.getOrDefault("param5", "1"));
        JsonArray cart = data.getAsJsonArray("cart");
        if (quick) {
            cart = new JsonArray();
            for (Map.Entry<String, JsonElement> line : data.getAsJsonObject("quick_cart").entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("product", line.getKey());
                item.addProperty("price", line.getKey() + "-0");
                item.addProperty("count", line.getValue().getAsInt());
                cart.add(item);
            }
        }
        if (cart.size() == 0) return reply("FAIL", message("empty_cart"));
        if (addressText("1").isEmpty()) return reply("FAIL", message("no_address"));
        String card = form.getOrDefault("param4", "");
        for (int layer = 0; layer < 5 && card != null; layer++) card = decrypt(card);
        if (card == null || !card.matches("\\d{12,19},\\d{1,2},/20\\d{2},.*")) return reply("FAIL", message("bad_card"));
        JsonObject order = new JsonObject();
        order.addProperty("card", card.substring(card.indexOf(',') - 4, card.indexOf(',')));
        order.addProperty("id", String.valueOf(data.getAsJsonArray("orders").size() + 1));
        order.add("lines", cart.deepCopy());
        order.addProperty("total", form.getOrDefault("param3", ""));
        order.addProperty("delivery", form.getOrDefault("param6", ""));
        order.addProperty("user", form.getOrDefault("param1", ""));
        order.addProperty("date", new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new java.util.Date()));
        order.addProperty("state", "waiting");
        order.addProperty("cart", quick ? "quick_cart" : "cart");
        data.getAsJsonArray("orders").add(order);
        JsonObject reply = reply("OK", message("order_received"));
        reply.addProperty("part3", order.get("id").getAsString());
        reply.addProperty("part4", "");
        reply.addProperty("part5", System.getProperty(HOST_PROPERTY, "") + "/bank/pay?order=" + order.get("id").getAsString());
        return reply;
    }

    /** send_delete_product_in_cart_request.php: param2 product, param3 size, param4 option; the line goes. */
    private JsonObject deleteFromCart(Map<String, String> form) {
        JsonObject line = cartLine(form.getOrDefault("param2", ""), form.getOrDefault("param3", ""), form.getOrDefault("param4", ""));
        if (line == null) return reply("FAIL", message("not_found"));
        data.getAsJsonArray("cart").remove(line);
        return reply("OK", "");
    }

    /** send_change_delivery_option_in_cart_request.php: param2 a cart line, param3 "0" from the branch or "1" by cargo. */
    private JsonObject changeDelivery(Map<String, String> form) {
        for (JsonElement element : data.getAsJsonArray("cart")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(form.get("param2"))) {
                element.getAsJsonObject().addProperty("delivery", form.getOrDefault("param3", "0"));
                return reply("OK", "");
            }
        }
        return reply("FAIL", message("not_found"));
    }

    /**
     * get_ecatalog_data_list.php: part1 the pages (name, picture), part2 each page's product (id,
     * title, picture, size, size name, options), part3 the cart's count.
     */
    private JsonObject catalog(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonArray pages = new JsonArray(), items = new JsonArray();
        for (JsonElement page : data.getAsJsonArray("catalog")) {
            JsonArray row = page.getAsJsonArray(), product = data.getAsJsonObject("products").getAsJsonArray(row.get(2).getAsString());
            JsonArray head = new JsonArray(), item = new JsonArray();
            head.add(row.get(0));
            head.add(row.get(1));
            pages.add(head);
            item.add(product.get(1));
            item.add(product.get(0));
            item.add(product.get(4));
            item.add(product.get(1).getAsString() + "-0");
            item.add("Küçük");
            item.add(row.get(3));
            items.add(item);
        }
        reply.add("part1", pages);
        reply.add("part2", items);
        reply.addProperty("part3", String.valueOf(data.getAsJsonArray("cart").size()));
        return reply;
    }

    /** send_user_agreement_request.php: param1 the user, param2 the phone that the SMS code goes to (part3). */
    private JsonObject agreement(Map<String, String> form) {
        if (form.getOrDefault("param2", "").trim().length() < 10) {
            JsonObject reply = reply("FAIL", message("wrong_phone"));
            reply.addProperty("part3", "");
            return reply;
        }
        String code = String.format("%04d", new java.util.Random().nextInt(10000));
        data.getAsJsonObject("agreement_codes").addProperty(form.getOrDefault("param1", ""), code);
        JsonObject reply = reply("OK", "");
        reply.addProperty("part3", code);
        return reply;
    }

    /**
     * send_sms_verification_request.php: param1 a new account's id or a user who accepts the
     * agreement, param2 the SMS code; a match opens the account or records the acceptance.
     */
    private JsonObject smsVerification(Map<String, String> form) {
        JsonObject agreements = data.getAsJsonObject("agreement_codes");
        String id = form.getOrDefault("param1", "");
        if (agreements.has(id)) {
            if (!agreements.get(id).getAsString().equals(form.get("param2"))) return reply("FAIL", message("wrong_code"));
            agreements.remove(id);
            for (JsonElement user : data.getAsJsonArray("users")) {
                if (user.getAsJsonObject().getAsJsonArray("fields").get(0).getAsString().equals(id)) user.getAsJsonObject().addProperty("agreement", "1");
            }
            return reply("OK", message("agreement_confirmed"));
        }
        JsonObject pending = data.getAsJsonObject("pending");
        JsonElement user = pending.get(form.getOrDefault("param1", ""));
        if (user == null || !user.getAsJsonObject().get("code").getAsString().equals(form.get("param2"))) {
            return reply("FAIL", message("wrong_code"));
        }
        pending.remove(form.get("param1"));
        data.getAsJsonArray("users").add(user);
        return reply("OK", "");
    }

    /** send_password_recovery_request.php: param1 the e-mail of an account. */
    private JsonObject passwordRecovery(Map<String, String> form) {
        return userByMail(form.getOrDefault("param1", "")) == null ? reply("NO", message("unknown_mail")) : reply("OK", message("recovery_sent"));
    }

    /** send_change_password_request.php: param1 user id, param2 current password, param3 new one. */
    private JsonObject passwordChange(Map<String, String> form) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.getAsJsonArray("fields").get(0).getAsString().equals(form.get("param1"))) {
                if (!user.get("password").getAsString().equals(form.get("param2"))) return reply("NO", message("wrong_password"));
                user.addProperty("password", form.getOrDefault("param3", ""));
                return reply("OK", message("password_changed"));
            }
        }
        return reply("NO", message("wrong_password"));
    }

    /**
     * get_chat_messages.php: the call center conversation. Rows are type ("1" the user, "2" the
     * center), date-time, the text AES-encrypted, id; part2 is the conversation, part4 the
     * center's description and phone.
     */
    private JsonObject chatMessages(Map<String, String> form) {
        JsonObject chat = data.getAsJsonObject("chat");
        JsonArray rows = new JsonArray();
        for (JsonElement element : chat.getAsJsonArray("messages")) {
            JsonArray row = element.getAsJsonArray().deepCopy();
            row.set(2, new com.google.gson.JsonPrimitive(encrypt(row.get(2).getAsString())));
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        reply.add("part2", chat.get("conversation"));
        reply.add("part3", chat.get("title"));
        reply.add("part4", chat.get("info"));
        return reply;
    }

    /** send_chat_message.php: param2 the conversation, param3 the text; the message joins it. */
    private JsonObject sendChatMessage(Map<String, String> form) {
        JsonObject chat = data.getAsJsonObject("chat");
        String text = form.getOrDefault("param3", "").trim();
        if (!chat.get("conversation").getAsString().equals(form.get("param2")) || text.isEmpty()) return reply("FAIL", message("not_sent"));
        JsonArray messages = chat.getAsJsonArray("messages");
        JsonArray row = new JsonArray();
        row.add("1");
        row.add(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        row.add(text);
        row.add(String.valueOf(messages.size() + 1));
        messages.add(row);
        return reply("OK", "");
    }

    /**
     * A stored branch list (latitude and longitude at latAt and the next field) with each branch's
     * distance from param2, param3 in its last field, the nearest first.
     */
    private JsonObject nearestFirst(String endpoint, int latAt, Map<String, String> form) {
        JsonObject reply = stored(endpoint);
        List<JsonElement> rows = new ArrayList<>();
        reply.getAsJsonArray("part1").forEach(rows::add);
        for (JsonElement row : rows) {
            JsonArray branch = row.getAsJsonArray();
            double km = kilometres(form, branch.get(latAt).getAsDouble(), branch.get(latAt + 1).getAsDouble());
            branch.set(branch.size() - 1, new JsonPrimitive(String.format(java.util.Locale.ROOT, "%.1f km", km)));
        }
        rows.sort(java.util.Comparator.comparingDouble(row -> Double.parseDouble(row.getAsJsonArray().get(row.getAsJsonArray().size() - 1).getAsString().split(" ")[0])));
        JsonArray sorted = new JsonArray();
        rows.forEach(sorted::add);
        reply.add("part1", sorted);
        return reply;
    }

    /** The great-circle distance from the place in param2, param3 (latitude, longitude) to a point. */
    private static double kilometres(Map<String, String> form, double lat, double lng) {
        double fromLat = Math.toRadians(Double.parseDouble(form.getOrDefault("param2", "0"))), toLat = Math.toRadians(lat);
        double dLng = Math.toRadians(lng - Double.parseDouble(form.getOrDefault("param3", "0")));
        double a = Math.pow(Math.sin((toLat - fromLat) / 2), 2) + Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** get_checkin_branch_data_list.php: param2, param3 the place; part1 the nearest branch (id, name, address). */
    private JsonObject checkInBranch(Map<String, String> form) {
        JsonArray nearest = nearestFirst("get_branches_data_list.php", 4, form).getAsJsonArray("part1").get(0).getAsJsonArray(), branch = new JsonArray();
        for (int i = 0; i < 3; i++) branch.add(nearest.get(i));
        JsonObject reply = stored("get_checkin_branch_data_list.php");
        reply.add("part1", branch);
        return reply;
    }

    /** send_checkin_request.php: param1 the user, param2 branch id, param3 its name; the visit joins the user's history. */
    private JsonObject checkIn(Map<String, String> form) {
        String address = "";
        for (JsonElement branch : data.getAsJsonObject("replies").getAsJsonObject("get_branches_data_list.php").getAsJsonArray("part1")) {
            if (branch.getAsJsonArray().get(0).getAsString().equals(form.get("param2"))) address = branch.getAsJsonArray().get(2).getAsString();
        }
        JsonArray row = new JsonArray();
        row.add(form.getOrDefault("param3", ""));
        row.add("");
        row.add(address);
        row.add(new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new java.util.Date()));
        row.add(form.getOrDefault("param1", ""));
        data.getAsJsonArray("checkins").add(row);
        return reply("OK", message("checked_in"));
    }

    /** get_checkin_history_data_list.php: param1 the user; the user's visits (name, picture, address, date). */
    private JsonObject checkInHistory(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement visit : data.getAsJsonArray("checkins")) {
            if (visit.getAsJsonArray().get(4).getAsString().equals(form.get("param1"))) rows.add(visit);
        }
        return list(rows);
    }

    /** send_friend_request.php: param1 the user, param2 the person asked; each pair once. */
    private JsonObject friendRequest(Map<String, String> form) {
        JsonArray pair = new JsonArray();
        pair.add(form.getOrDefault("param1", ""));
        pair.add(form.getOrDefault("param2", ""));
        JsonArray sent = data.getAsJsonArray("friend_requests");
        if (sent.contains(pair)) return reply("FAIL", message("request_exists"));
        sent.add(pair);
        return reply("OK", message("request_sent"));
    }

    /**
     * get_friends_data_list.php: every tab lists the friends (the code gives its tabs no other
     * meaning); id, name, detail, picture, badge, city, followers, approve, profile, chat, blocks
     * me, blocked. part2 counts the requests sent to param1.
     */
    private JsonObject friends(Map<String, String> form) {
        JsonArray rows = new JsonArray(), blocked = data.getAsJsonArray("blocked");
        for (JsonElement element : data.getAsJsonArray("friends")) {
            JsonArray friend = element.getAsJsonArray(), row = new JsonArray();
            for (String value : new String[]{friend.get(0).getAsString(), friend.get(1).getAsString(), friend.get(2).getAsString(),
                    friend.get(3).getAsString(), "0", friend.get(2).getAsString(), "0", "1", "1", "0", "0",
                    blocked.contains(friend.get(0)) ? "1" : "0"}) row.add(value);
            rows.add(row);
        }
        int requests = 0;
        for (JsonElement pair : data.getAsJsonArray("friend_requests"))
            if (pair.getAsJsonArray().get(1).getAsString().equals(form.get("param1"))) requests++;
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        reply.addProperty("part2", String.valueOf(requests));
        return reply;
    }

    /** send_remove_friend.php: param2 the friend, who leaves the list. */
    private JsonObject removeFriend(Map<String, String> form) {
        JsonArray friend = friend(form.getOrDefault("param2", ""));
        if (friend == null) return reply("FAIL", message("no_friend"));
        data.getAsJsonArray("friends").remove(friend);
        data.getAsJsonArray("people").add(friend);
        return reply("OK", message("friend_removed"));
    }

    /** send_blocked_user_request.php: param2 the person, param3 "1" to block and "0" to unblock. */
    private JsonObject blockUser(Map<String, String> form) {
        JsonArray blocked = data.getAsJsonArray("blocked");
        JsonPrimitive id = new JsonPrimitive(form.getOrDefault("param2", ""));
        blocked.remove(id);
        if ("1".equals(form.get("param3"))) blocked.add(id);
        return reply("OK", message("1".equals(form.get("param3")) ? "user_blocked" : "user_unblocked"));
    }

    /**
     * friendship_services/get_chat_messages.php: the messages between param1 and param2 in time
     * order; type ("1" sent by param1, "2" received), date-time, the text encrypted twice, id.
     * part2 is the friend's chat status.
     */
    private JsonObject friendMessages(Map<String, String> form) {
        String user = form.getOrDefault("param1", ""), friend = form.getOrDefault("param2", "");
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("friend_chats")) {
            JsonArray message = element.getAsJsonArray();
            String from = message.get(0).getAsString(), to = message.get(1).getAsString();
            if (!(from.equals(user) && to.equals(friend)) && !(from.equals(friend) && to.equals(user))) continue;
            JsonArray row = new JsonArray();
            for (String value : new String[]{from.equals(user) ? "1" : "2", message.get(2).getAsString(),
                    encrypt(encrypt(message.get(3).getAsString())), message.get(4).getAsString()}) row.add(value);
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        reply.addProperty("part2", status(friend));
        return reply;
    }

    /** friendship_services/send_chat_message.php: param1 to param2, param3 the encrypted text. */
    private JsonObject sendFriendMessage(Map<String, String> form) {
        String text = decrypt(form.getOrDefault("param3", ""));
        if (text == null || text.trim().isEmpty() || friend(form.getOrDefault("param2", "")) == null) return reply("FAIL", message("not_sent"));
        JsonArray chats = data.getAsJsonArray("friend_chats"), message = new JsonArray();
        int id = 1;
        for (JsonElement element : chats) id = Math.max(id, element.getAsJsonArray().get(4).getAsInt() + 1);
        for (String value : new String[]{form.get("param1"), form.get("param2"),
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), text.trim(), String.valueOf(id)}) message.add(value);
        chats.add(message);
        return reply("OK", "");
    }

    /** send_remove_chat_message_request.php: param3 the id of a message that param1 sent. */
    private JsonObject removeFriendMessage(Map<String, String> form) {
        JsonArray chats = data.getAsJsonArray("friend_chats");
        for (JsonElement element : chats) {
            JsonArray message = element.getAsJsonArray();
            if (message.get(4).getAsString().equals(form.get("param3")) && message.get(0).getAsString().equals(form.get("param1"))) {
                chats.remove(message);
                return reply("OK", "");
            }
        }
        return reply("FAIL", message("not_removed"));
    }

    /** get_chat_status.php: part1 the status of param2. */
    private JsonObject chatStatus(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        reply.addProperty("part1", status(form.getOrDefault("param2", "")));
        return reply;
    }

    /** set_chat_status.php: param1 leaves the chat; its status becomes the time it was last seen. */
    private JsonObject setChatStatus(Map<String, String> form) {
        String status = message("last_seen") + " " + new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        data.getAsJsonObject("chat_status").addProperty(form.getOrDefault("param1", ""), status);
        JsonObject reply = new JsonObject();
        reply.addProperty("part1", status);
        return reply;
    }

    private String status(String user) {
        JsonElement status = data.getAsJsonObject("chat_status").get(user);
        return status == null ? message("online") : status.getAsString();
    }

    /**
     * get_friendship_settings_data_list.php: name, badge, picture, type ("1" opens prep's screen,
     * "2" a switch), the setting switched ("1" profile, "2" chat), its value, prep.
     */
    private JsonObject friendSettings(Map<String, String> form) {
        String user = form.getOrDefault("param1", "");
        int requests = 0;
        for (JsonElement pair : data.getAsJsonArray("friend_requests"))
            if (pair.getAsJsonArray().get(1).getAsString().equals(user)) requests++;
        JsonArray rows = new JsonArray();
        String[][] values = {
                {message("requests"), String.valueOf(requests), "", "1", "", "", "SEGUEFORMYREQUESTSVIEW2"},
                {message("blocked_users"), "0", "", "1", "", "", "SEGUEFORMYBLOCKLISTVIEW2"},
                {message("hide_profile"), "0", "", "2", "1", setting(user, "1"), ""},
                {message("close_chat"), "0", "", "2", "2", setting(user, "2"), ""}};
        for (String[] value : values) {
            JsonArray row = new JsonArray();
            for (String field : value) row.add(field);
            rows.add(row);
        }
        return list(rows);
    }

    /** The user's fields; a setting's value is the user's profile (toggle "1") or chat (toggle "2") flag. */
    private JsonArray userFields(String id) {
        for (JsonElement user : data.getAsJsonArray("users"))
            if (user.getAsJsonObject().getAsJsonArray("fields").get(0).getAsString().equals(id)) return user.getAsJsonObject().getAsJsonArray("fields");
        return null;
    }

    private String setting(String user, String toggle) {
        JsonArray fields = userFields(user);
        return fields == null ? "0" : fields.get(toggle.equals("1") ? 9 : 8).getAsString();
    }

    /** send_close_setting_request.php: param2 the setting ("1" profile, "2" chat), param3 its value. */
    private JsonObject closeSetting(Map<String, String> form) {
        String toggle = form.getOrDefault("param2", ""), value = form.getOrDefault("param3", "");
        JsonArray fields = userFields(form.getOrDefault("param1", ""));
        if (fields == null || !(toggle.equals("1") || toggle.equals("2")) || !(value.equals("0") || value.equals("1"))) return reply("FAIL", "");
        fields.set(toggle.equals("1") ? 9 : 8, new JsonPrimitive(value));
        return reply("OK", "");
    }

    /** A friend or another member: id, name, city, picture. */
    private JsonArray person(String id) {
        JsonArray friend = friend(id);
        if (friend != null) return friend;
        for (JsonElement person : data.getAsJsonArray("people")) if (person.getAsJsonArray().get(0).getAsString().equals(id)) return person.getAsJsonArray();
        return null;
    }

    /**
     * get_friends_list_for_chat.php: param1's conversations, latest first; the other person's id,
     * name, the last message encrypted twice, picture, city, its date, badge, status ("1" a
     * friend, "0" not).
     */
    private JsonObject chats(Map<String, String> form) {
        String user = form.getOrDefault("param1", "");
        Map<String, JsonArray> last = new java.util.LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("friend_chats")) {
            JsonArray message = element.getAsJsonArray();
            String from = message.get(0).getAsString(), to = message.get(1).getAsString();
            if (from.equals(user) || to.equals(user)) {
                last.remove(from.equals(user) ? to : from);
                last.put(from.equals(user) ? to : from, message);
            }
        }
        List<String> people = new ArrayList<>(last.keySet());
        java.util.Collections.reverse(people);
        JsonArray rows = new JsonArray();
        for (String id : people) {
            JsonArray person = person(id), message = last.get(id), row = new JsonArray();
            if (person == null) continue;
            for (String value : new String[]{person.get(0).getAsString(), person.get(1).getAsString(), encrypt(encrypt(message.get(3).getAsString())),
                    person.get(3).getAsString(), person.get(2).getAsString(), message.get(2).getAsString(), "0",
                    friend(id) == null ? "0" : "1"}) row.add(value);
            rows.add(row);
        }
        return list(rows);
    }

    /** Whether a member passes the filter: gender "1" men, "2" women, "3" those of the city; "0" everyone. */
    private static boolean passes(JsonArray person, String gender, String city) {
        if (gender.equals("1") || gender.equals("2")) return person.get(4).getAsString().equals(gender);
        return !gender.equals("3") || person.get(2).getAsString().equals(city);
    }

    private JsonObject members(Iterable<JsonElement> people, java.util.function.Predicate<JsonArray> keep) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : people) {
            JsonArray person = element.getAsJsonArray(), row = new JsonArray();
            if (!keep.test(person)) continue;
            for (int i = 0; i < 4; i++) row.add(person.get(i));
            rows.add(row);
        }
        return list(rows);
    }

    /** get_searching_friend_data_list.php: members named like param2, filtered by param3 and param4; id, name, city, picture. */
    private JsonObject searchPeople(Map<String, String> form) {
        java.util.Locale turkish = java.util.Locale.forLanguageTag("tr");
        String text = form.getOrDefault("param2", "").trim().toLowerCase(turkish);
        JsonArray everyone = data.getAsJsonArray("friends").deepCopy();
        everyone.addAll(data.getAsJsonArray("people"));
        return members(everyone, person -> person.get(1).getAsString().toLowerCase(turkish).contains(text)
                && passes(person, form.getOrDefault("param3", "0"), form.getOrDefault("param4", "")));
    }

    /** get_random_friend_data_list.php: members who are not friends, in random order, filtered by param2 and param3. */
    private JsonObject otherPeople(Map<String, String> form) {
        List<JsonElement> people = new ArrayList<>(data.getAsJsonArray("people").asList());
        java.util.Collections.shuffle(people);
        return members(people, person -> !data.getAsJsonArray("blocked").contains(person.get(0))
                && passes(person, form.getOrDefault("param2", "0"), form.getOrDefault("param3", "")));
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("part1", rows.deepCopy());
        return reply;
    }

    /**
     * get_profile_settings_data_list.php: the profile menu (name, badge, picture, type, setting,
     * value, prep); part2 the user's place among the regulars, part3 the count of friends.
     */
    private JsonObject profileSettings(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray("profile_menu")) {
            JsonArray row = new JsonArray();
            for (String value : new String[]{entry.getAsJsonArray().get(0).getAsString(), "0", "", "1", "", "", entry.getAsJsonArray().get(1).getAsString()}) row.add(value);
            rows.add(row);
        }
        JsonObject reply = list(rows);
        JsonArray me = regulars(form).getAsJsonArray("part4");
        reply.addProperty("part2", me.size() > 0 ? me.get(4).getAsString() : "-");
        reply.addProperty("part3", String.valueOf(data.getAsJsonArray("friends").size()));
        return reply;
    }

    /** send_notification_setting_request.php: param3 the kind of notification, param4 "1" on or "0" off. */
    private JsonObject notificationSetting(Map<String, String> form) {
        String value = form.getOrDefault("param4", "");
        for (JsonElement setting : data.getAsJsonArray("notification_settings")) {
            if (setting.getAsJsonArray().get(0).getAsString().equals(form.get("param3")) && (value.equals("0") || value.equals("1"))) {
                setting.getAsJsonArray().set(2, new JsonPrimitive(value));
                return reply("OK", "");
            }
        }
        return reply("FAIL", "");
    }

    /** add_profile_image.php (multipart): file the new picture of param1; part3 its address. */
    private JsonObject profileImage(Map<String, String> form) {
        JsonArray fields = userFields(form.getOrDefault("param1", ""));
        if (fields == null || form.getOrDefault("file", "").isEmpty()) return reply("FAIL", message("no_picture"));
        String address = System.getProperty(HOST_PROPERTY, "") + "/files/uploads/" + form.get("file");
        fields.set(4, new JsonPrimitive(address));
        JsonObject reply = reply("OK", message("picture_saved"));
        reply.addProperty("part3", address);
        return reply;
    }

    /**
     * set_promotion_usage_code.php: param2 a usable promotion of the user; part1 a new usage code
     * for it (kept under usage_codes) as the code page, its button and its action ("CLS" closes),
     * joined by "[-]"; empty for a promotion that cannot be used.
     */
    private JsonObject usageCode(Map<String, String> form) {
        JsonObject promotions = data.getAsJsonObject("replies").getAsJsonObject("get_promotions_data_list.php"), reply = new JsonObject();
        reply.addProperty("part1", "");
        for (String part : new String[]{"part1", "part3"}) {
            for (JsonElement element : promotions.getAsJsonArray(part)) {
                JsonArray promotion = element.getAsJsonArray();
                if (!promotion.get(0).getAsString().equals(form.get("param2")) || !promotion.get(7).getAsString().equals("1")) continue;
                JsonArray codes = data.getAsJsonArray("usage_codes");
                String code = promotion.get(5).getAsString() + "-" + (1000 + codes.size() + 1);
                codes.add(code);
                reply.addProperty("part1", "<html><body><p>" + message("usage_code") + "</p><h2><a href=\"inapp://" + code + "\">" + code
                        + "</a></h2></body></html>[-]" + message("ok") + "[-]CLS");
            }
        }
        return reply;
    }

    /** The user's usable promotion with the id (a row of get_promotions_data_list.php's part1), or null. */
    private JsonArray usablePromotion(String id) {
        for (JsonElement element : data.getAsJsonObject("replies").getAsJsonObject("get_promotions_data_list.php").getAsJsonArray("part1")) {
            JsonArray promotion = element.getAsJsonArray();
            if (promotion.get(0).getAsString().equals(id) && promotion.get(7).getAsString().equals("1")) return promotion;
        }
        return null;
    }

    /** The promotion's product (id, size name, "1" when it asks an option), or null. */
    private JsonArray promotionProduct(String promotion, String product) {
        JsonElement products = data.getAsJsonObject("promotion_products").get(promotion);
        if (products != null) for (JsonElement row : products.getAsJsonArray()) if (row.getAsJsonArray().get(0).getAsString().equals(product)) return row.getAsJsonArray();
        return null;
    }

    /**
     * get_promotion_order_data_list.php: param2 a category ("0": the first), param3 a usable
     * promotion. part1 the categories that hold its products, part2 the category's products (id,
     * name, picture, price, price id, size name, "1" when an option is asked, category,
     * description), part3 the branches.
     */
    private JsonObject promotionProducts(Map<String, String> form) {
        JsonArray categories = new JsonArray(), products = new JsonArray();
        String promotion = form.getOrDefault("param3", ""), category = form.getOrDefault("param2", "0");
        if (usablePromotion(promotion) != null) {
            for (JsonElement element : data.getAsJsonArray("quick_categories")) {
                String id = element.getAsJsonArray().get(0).getAsString();
                java.util.List<JsonArray> offered = new java.util.ArrayList<>();
                for (String product : categoryProducts(id, "0")) {
                    JsonArray offer = promotionProduct(promotion, product);
                    if (offer != null) offered.add(offer);
                }
                if (offered.isEmpty()) continue;
                categories.add(element.deepCopy());
                if (category.equals("0")) category = id;
                if (!category.equals(id)) continue;
                for (JsonArray offer : offered) {
                    JsonArray product = data.getAsJsonObject("products").getAsJsonArray(offer.get(0).getAsString()), row = new JsonArray();
                    for (String value : new String[]{offer.get(0).getAsString(), product.get(0).getAsString(), product.get(4).getAsString(), product.get(3).getAsString(),
                            offer.get(0).getAsString() + "-0", offer.get(1).getAsString(), offer.get(2).getAsString(), id, product.get(2).getAsString()}) row.add(value);
                    products.add(row);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("part1", categories);
        reply.add("part2", products);
        reply.add("part3", data.getAsJsonObject("replies").getAsJsonObject("get_nearest_branches_data_list.php").getAsJsonArray("part1").deepCopy());
        return reply;
    }

    /**
     * get_promotion_order_option_data_list.php: param2 a product, param3 its price id, param4 "1"
     * when it asks an option. One row (id, price id, name, size name, picture, asks option, count,
     * the option's title and its choices); part2 the product's name, the screen's title.
     */
    private JsonObject promotionOptions(Map<String, String> form) {
        JsonArray product = data.getAsJsonObject("products").getAsJsonArray(form.getOrDefault("param2", "")), rows = new JsonArray();
        JsonObject reply = new JsonObject();
        reply.add("part1", rows);
        reply.addProperty("part2", product == null ? "" : product.get(0).getAsString());
        if (product == null) return reply;
        String asks = form.getOrDefault("param4", "").equals("1") ? "1" : "0";
        JsonArray row = new JsonArray();
        for (String value : new String[]{form.get("param2"), form.getOrDefault("param3", ""), product.get(0).getAsString(), "", product.get(4).getAsString(), asks, "1",
                asks.equals("1") ? message("milk") : "", asks.equals("1") ? data.getAsJsonArray("milk_options").toString() : "[]"}) row.add(value);
        rows.add(row);
        return reply;
    }

    /**
     * send_promotion_order_request.php: param2 the branch, param3 a usable promotion, param4 its
     * code, param5 one of its products, param7 the options, param8 the note. The order is kept
     * under promotion_orders and the promotion moves to the used ones; part2 the closing page.
     */
    private JsonObject promotionOrder(Map<String, String> form) {
        boolean branch = false;
        for (JsonElement row : data.getAsJsonObject("replies").getAsJsonObject("get_nearest_branches_data_list.php").getAsJsonArray("part1")) {
            branch |= row.getAsJsonArray().get(0).getAsString().equals(form.get("param2"));
        }
        if (!branch) return reply("FAIL", message("no_branch"));
        JsonArray promotion = usablePromotion(form.getOrDefault("param3", ""));
        if (promotion == null || !promotion.get(5).getAsString().equals(form.get("param4"))) return reply("FAIL", message("promotion_not_usable"));
        JsonArray product = promotionProduct(promotion.get(0).getAsString(), form.getOrDefault("param5", ""));
        if (product == null) return reply("FAIL", message("not_found"));
        if (product.get(2).getAsString().equals("1") && !data.getAsJsonArray("milk_options").contains(new JsonPrimitive(form.getOrDefault("param7", "")))) {
            return reply("FAIL", message("missing_field"));
        }
        JsonObject order = new JsonObject();
        for (String key : new String[]{"param2", "param3", "param5", "param7", "param8"}) order.addProperty(key, form.getOrDefault(key, ""));
        data.getAsJsonArray("promotion_orders").add(order);
        JsonObject promotions = data.getAsJsonObject("replies").getAsJsonObject("get_promotions_data_list.php");
        promotions.getAsJsonArray("part1").remove(promotion);
        promotion.set(2, new JsonPrimitive(message("promotion_used")));
        promotion.set(3, new JsonPrimitive(message("used_on")));
        promotion.set(4, new JsonPrimitive(new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.ROOT).format(new java.util.Date())));
        promotion.set(6, new JsonPrimitive(message("promotion_used")));
        promotion.set(7, new JsonPrimitive("0"));
        promotions.getAsJsonArray("part2").add(promotion);
        return reply("OK", message("quick_order_received"));
    }

    /**
     * send_special_offer_request.php: param2 the offer, param3 the answer ("1" accepted, "2"
     * refused on a step, "4" refused at the intro), kept under offer_answers with the user; part3 the closing
     * page ("[-]"-joined page, button, "CLS").
     */
    private JsonObject offerAnswer(Map<String, String> form) {
        String answer = form.getOrDefault("param3", "");
        if (form.getOrDefault("param2", "").isEmpty() || !java.util.Set.of("1", "2", "4").contains(answer)) return reply("FAIL", message("no_offer"));
        JsonArray entry = new JsonArray();
        entry.add(form.get("param2"));
        entry.add(answer);
        entry.add(form.getOrDefault("param1", "0"));
        data.getAsJsonArray("offer_answers").add(entry);
        String text = message(answer.equals("1") ? "offer_accepted" : "offer_refused");
        JsonObject reply = reply("OK", text);
        reply.addProperty("part3", "<html><body><p>" + text + "</p></body></html>[-]" + message("ok") + "[-]CLS");
        return reply;
    }

    /**
     * get_survey_question_options.php: param2 a survey; part1 each question's text then its
     * options' texts, part2 the question's id then its options' ids.
     */
    private JsonObject surveyQuestions(Map<String, String> form) {
        JsonElement survey = data.getAsJsonObject("surveys").get(form.getOrDefault("param2", ""));
        if (survey == null) return null;
        JsonObject reply = new JsonObject();
        reply.add("part1", survey.getAsJsonObject().get("texts").deepCopy());
        reply.add("part2", survey.getAsJsonObject().get("ids").deepCopy());
        return reply;
    }

    /**
     * send_complete_survey_request.php (multipart): param2 the survey, param3 one "question:option"
     * for each of its questions, param4 the note, file the photo; kept under survey_answers.
     */
    private JsonObject surveyAnswers(Map<String, String> form) {
        JsonElement survey = data.getAsJsonObject("surveys").get(form.getOrDefault("param2", ""));
        if (survey == null) return reply("FAIL", message("no_survey"));
        java.util.Set<String> asked = new java.util.HashSet<>(), answered = new java.util.HashSet<>();
        for (JsonElement ids : survey.getAsJsonObject().getAsJsonArray("ids")) {
            JsonArray row = ids.getAsJsonArray();
            for (int i = 1; i < row.size(); i++) asked.add(row.get(0).getAsString() + ":" + row.get(i).getAsString());
            answered.add(row.get(0).getAsString());
        }
        String[] answers = form.getOrDefault("param3", "").split(",");
        java.util.Set<String> questions = new java.util.HashSet<>();
        for (String answer : answers) if (asked.contains(answer)) questions.add(answer.split(":")[0]);
        if (!questions.equals(answered) || answers.length != answered.size()) return reply("FAIL", message("survey_incomplete"));
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"param1", "param2", "param3", "param4", "file"}) entry.addProperty(key, form.getOrDefault(key, ""));
        data.getAsJsonArray("survey_answers").add(entry);
        JsonObject reply = reply("OK", message("survey_thanks"));
        reply.addProperty("part3", "<html><body><p>" + message("survey_thanks") + "</p></body></html>[-]" + message("ok") + "[-]CLS");
        return reply;
    }

    /** send_change_account_setting_request.php: param1's name, surname, phone, city and birth date (param2, 3, 5, 6, 7). */
    private JsonObject changeAccount(Map<String, String> form) {
        JsonArray fields = userFields(form.getOrDefault("param1", ""));
        if (fields == null) return reply("FAIL", message("unknown_user"));
        int[] at = {1, 2, 5, 6, 10};
        String[] from = {"param2", "param3", "param5", "param6", "param7"};
        for (int i = 0; i < 4; i++) if (form.getOrDefault(from[i], "").trim().isEmpty()) return reply("FAIL", message("fill_fields"));
        for (int i = 0; i < at.length; i++) fields.set(at[i], new JsonPrimitive(form.getOrDefault(from[i], "")));
        return reply("OK", message("account_saved"));
    }

    /**
     * get_order_history_data_list.php: param1's orders, latest first; id, date title, date, total
     * title, products, status title, total, delivery, status text, status.
     */
    private JsonObject orderHistory(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!order.get("user").getAsString().equals(form.get("param1"))) continue;
            StringBuilder products = new StringBuilder();
            for (JsonElement line : order.getAsJsonArray("lines")) {
                JsonObject item = line.getAsJsonObject();
                if (products.length() > 0) products.append(", ");
                products.append(item.get("count").getAsString()).append(" x ")
                        .append(data.getAsJsonObject("products").getAsJsonArray(item.get("product").getAsString()).get(0).getAsString());
            }
            JsonArray row = new JsonArray();
            for (String value : new String[]{order.get("id").getAsString(), message("order_date"), order.get("date").getAsString(), message("order_total"),
                    products.toString(), message("order_status"), order.get("total").getAsString() + " TL", message("delivery_" + order.get("delivery").getAsString()),
                    message("order_" + order.get("state").getAsString()), "1"}) row.add(value);
            rows.add(row);
        }
        JsonArray latestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) latestFirst.add(rows.get(i));
        return list(latestFirst);
    }

    /** get_friends_list_for_new_chat.php: param2 the page of 20 friends; id, name, city, picture, status. */
    private JsonObject newChatFriends(Map<String, String> form) {
        JsonArray friends = data.getAsJsonArray("friends"), rows = new JsonArray();
        int page = Integer.parseInt(form.getOrDefault("param2", "0"));
        for (int i = page * 20; i < Math.min(friends.size(), page * 20 + 20); i++) {
            JsonArray friend = friends.get(i).getAsJsonArray(), row = new JsonArray();
            for (String value : new String[]{friend.get(0).getAsString(), friend.get(1).getAsString(), friend.get(2).getAsString(),
                    friend.get(3).getAsString(), "1"}) row.add(value);
            rows.add(row);
        }
        return list(rows);
    }

    /** get_blocked_friends_list.php: the people blocked; id, name, picture, city, date. */
    private JsonObject blockedUsers(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("blocked")) {
            JsonArray person = person(id.getAsString()), row = new JsonArray();
            if (person == null) continue;
            for (String value : new String[]{person.get(0).getAsString(), person.get(1).getAsString(), person.get(3).getAsString(),
                    person.get(2).getAsString(), ""}) row.add(value);
            rows.add(row);
        }
        return list(rows);
    }

    /**
     * get_friend_request.php: param2 "1" the requests sent to param1, "2" those it sent; id
     * ("from-to"), the other person, name, picture, message.
     */
    private JsonObject friendRequests(Map<String, String> form) {
        String user = form.getOrDefault("param1", "");
        boolean incoming = "1".equals(form.get("param2"));
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("friend_requests")) {
            JsonArray pair = element.getAsJsonArray();
            String from = pair.get(0).getAsString(), to = pair.get(1).getAsString();
            if (!(incoming ? to : from).equals(user)) continue;
            JsonArray other = person(incoming ? from : to);
            if (other == null) continue;
            JsonArray row = new JsonArray();
            for (String value : new String[]{from + "-" + to, other.get(0).getAsString(), other.get(1).getAsString(), other.get(3).getAsString(),
                    message(incoming ? "wants_friend" : "request_waiting")}) row.add(value);
            rows.add(row);
        }
        return list(rows);
    }

    private JsonArray request(String id) {
        for (JsonElement pair : data.getAsJsonArray("friend_requests"))
            if ((pair.getAsJsonArray().get(0).getAsString() + "-" + pair.getAsJsonArray().get(1).getAsString()).equals(id)) return pair.getAsJsonArray();
        return null;
    }

    /** send_accept_reject_friend_request.php: param2 a request sent to param1, param3 "1" accepts and "2" refuses. */
    private JsonObject answerFriendRequest(Map<String, String> form) {
        JsonArray pair = request(form.getOrDefault("param2", ""));
        if (pair == null || !pair.get(1).getAsString().equals(form.get("param1"))) return reply("FAIL", message("no_request"));
        data.getAsJsonArray("friend_requests").remove(pair);
        boolean accept = "1".equals(form.get("param3"));
        JsonArray person = person(pair.get(0).getAsString());
        if (accept && friend(person.get(0).getAsString()) == null) {
            data.getAsJsonArray("people").remove(person);
            data.getAsJsonArray("friends").add(person);
        }
        return reply("OK", message(accept ? "request_accepted" : "request_refused"));
    }

    /** send_remove_friend_request.php: param2 a request that param1 sent, withdrawn. */
    private JsonObject withdrawFriendRequest(Map<String, String> form) {
        JsonArray pair = request(form.getOrDefault("param2", ""));
        if (pair == null || !pair.get(0).getAsString().equals(form.get("param1"))) return reply("FAIL", message("no_request"));
        data.getAsJsonArray("friend_requests").remove(pair);
        return reply("OK", message("request_withdrawn"));
    }

    /** send_remove_notification_request.php: param2 a notification id; the list loses it. */
    private JsonObject removeNotification(Map<String, String> form) {
        JsonArray list = data.getAsJsonObject("replies").getAsJsonObject("get_notifications.php").getAsJsonArray("part1");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonArray().get(0).getAsString().equals(form.get("param2"))) {
                list.remove(i);
                return reply("OK", message("removed"));
            }
        }
        return reply("NO", message("not_found"));
    }

    /** send_story_view_request.php: param2 a story id; init_scr shows it as seen from now on. */
    private JsonObject storyView(Map<String, String> form) {
        for (JsonElement story : data.getAsJsonObject("replies").getAsJsonObject("init_scr.php").getAsJsonArray("part19")) {
            if (story.getAsJsonArray().get(0).getAsString().equals(form.get("param2"))) story.getAsJsonArray().set(3, new com.google.gson.JsonPrimitive("1"));
        }
        return reply("OK", "");
    }

    /**
     * check_scanned_qrcode_android.php: param1 the user, param2 the scanned text. A known code
     * answers its parts (part3 "YES": a gift, its text in part4, given once; a code with points
     * adds them to the user's, once for each user); any other is refused.
     */
    private JsonObject scannedCode(Map<String, String> form) {
        String user = form.getOrDefault("param1", "0"), text = form.getOrDefault("param2", "");
        JsonElement code = data.getAsJsonObject("qrcodes").get(text);
        JsonObject scanned = data.getAsJsonObject("points_scanned");
        if (!scanned.has(user)) scanned.add(user, new JsonArray());
        boolean usedPoints = code != null && code.getAsJsonObject().has("points") && scanned.getAsJsonArray(user).contains(new JsonPrimitive(text));
        String refused = code == null ? "unknown_code" : code.getAsJsonObject().has("used") || usedPoints ? "used_code" : null;
        if (refused != null) {
            JsonObject reply = reply("FAIL", message(refused));
            reply.addProperty("part3", "");
            reply.addProperty("part4", "");
            return reply;
        }
        JsonObject answer = code.getAsJsonObject();
        if (answer.get("part3").getAsString().equals("YES")) answer.addProperty("used", true);
        if (answer.has("points")) {
            scanned.getAsJsonArray(user).add(text);
            data.getAsJsonObject("points").addProperty(user, points(user) + answer.get("points").getAsInt());
        }
        JsonObject reply = answer.deepCopy();
        reply.remove("used");
        reply.remove("points");
        return reply;
    }

    /**
     * get_major_data_list.php: param1 the user. The stored regulars; part4 the user's own card in
     * the same layout (rank among them by check-ins, coffees from the points, check-ins), empty
     * without a user.
     */
    private JsonObject regulars(Map<String, String> form) {
        JsonObject reply = stored("get_major_data_list.php");
        String user = form.getOrDefault("param1", "0");
        JsonArray fields = userFields(user), card = new JsonArray();
        if (fields != null) {
            int visits = checkInHistory(form).getAsJsonArray("part1").size(), rank = 1;
            for (JsonElement regular : reply.getAsJsonArray("part1")) if (regular.getAsJsonArray().get(11).getAsInt() > visits) rank++;
            for (String value : new String[]{user, fields.get(1).getAsString() + " " + fields.get(2).getAsString(), fields.get(6).getAsString(), "",
                    String.valueOf(rank), "1", "Kahve", String.valueOf(points(user) / 10), "Tatlı", "0", "Check-in", String.valueOf(visits)}) card.add(value);
        }
        reply.add("part4", card);
        return reply;
    }

    private int points(String user) {
        JsonElement points = data.getAsJsonObject("points").get(user);
        return points == null ? 0 : points.getAsInt();
    }

    /**
     * get_promotions_preview_data.php: param1 the user. The stored cards, the coffee card's ring
     * worked out from the user's points (ten points a coffee, ten coffees a card); part3 the
     * count of the promotions still to use.
     */
    private JsonObject promotionsPreview(Map<String, String> form) {
        JsonObject reply = stored("get_promotions_preview_data.php");
        int coffees = points(form.getOrDefault("param1", "0")) % 100 / 10;
        JsonArray card = reply.getAsJsonArray("part1").get(0).getAsJsonArray();
        card.set(2, new JsonPrimitive(String.valueOf(coffees * 10)));
        card.set(3, new JsonPrimitive((10 - coffees) + " " + message("coffees_left")));
        card.set(5, new JsonPrimitive(coffees + " / 10"));
        reply.addProperty("part3", String.valueOf(data.getAsJsonObject("replies").getAsJsonObject("get_promotions_data_list.php").getAsJsonArray("part1").size()));
        return reply;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of an encrypted value, or null where the value was not encrypted. */
    public String decrypt(String encrypted) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
