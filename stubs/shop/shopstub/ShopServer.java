// Stand-in for the shop server (its handler.php API can't be had here): a small working replacement
// on 127.0.0.1, built on the JDK's HttpServer. The catalog, delivery types, payment types, regions and
// promo codes come from shop.json beside this file; orders and push tokens are kept in memory. Item
// images are one placeholder picture. It prints one line for each request it serves.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {

    /** An order as the shop keeps it. */
    public static class ShopOrder {
        public int id;
        public int number;
        public JsonArray items;
        public int deliveryId;
        public long paymentId;
        public String orderStatus;
        public String paymentStatus;
        public JsonObject details;
        public int sum;
    }

    private static ShopServer shared;

    public final Map<Integer, ShopOrder> orders = new ConcurrentHashMap<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    private final AtomicInteger lastOrderId = new AtomicInteger();
    private final HttpServer server;
    private final JsonObject data;
    private final byte[] placeholder;
    private final String address;

    private ShopServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(resource("shop.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        placeholder = read(resource("placeholder.png"));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * One server for the whole run; Config.domain is pointed at it through the shop.domain setting,
     * which must happen before Config is first loaded.
     */
    public static synchronized ShopServer startShared() throws IOException {
        if (shared == null) {
            shared = new ShopServer(0);
        }
        System.setProperty("shop.domain", shared.address);
        return shared;
    }

    public String address() {
        return address;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] reply;

        if (path.startsWith("/images/")) {
            type = "image/png";
            reply = placeholder;
        } else if (path.equals("/api/core/handler.php")) {
            JsonObject answer;
            try {
                answer = answer(query(exchange.getRequestURI().getRawQuery()), body);
            } catch (RuntimeException e) {
                code = 400;
                answer = error("Неверный запрос: " + e.getMessage());
            }
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            type = "text/plain";
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        }

        System.out.println("shop stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JsonObject answer(Map<String, String> query, String body) {
        String request = String.valueOf(query.get("request"));
        JsonObject reply = new JsonObject();

        switch (request) {
            case "getRubrics": {
                JsonArray rubrics = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("rubrics")) {
                    JsonObject rubric = element.getAsJsonObject().deepCopy();
                    rubric.addProperty("rubric_icon", address + rubric.get("rubric_icon").getAsString());
                    rubrics.add(rubric);
                }
                reply.add("rubrics", rubrics);
                return reply;
            }
            case "getCatalogItems": {
                int category = Integer.parseInt(query.get("category"));
                JsonArray items = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject();
                    if (category == 0 || item.get("rubric").getAsInt() == category) {
                        JsonObject row = new JsonObject();
                        row.add("id", item.get("id"));
                        row.add("name", item.get("name"));
                        row.add("price", item.get("price"));
                        row.addProperty("image", address + item.get("image").getAsString());
                        items.add(row);
                    }
                }
                reply.add("items", items);
                return reply;
            }
            case "getItemInfo": {
                JsonObject item = catalogItem(Integer.parseInt(query.get("item")));
                if (item == null) {
                    return error("Товар не найден");
                }
                JsonObject info = new JsonObject();
                info.add("title", item.get("name"));
                info.addProperty("image", address + item.get("image").getAsString());
                info.add("description", item.get("description"));
                info.add("price", item.get("price"));
                info.add("weight", item.get("weight"));
                reply.add("data", info);
                return reply;
            }
            case "getDeliveryList":
                reply.add("list", data.getAsJsonArray("delivery"));
                return reply;
            case "getPaymentsList":
                reply.add("payments", data.getAsJsonArray("payments"));
                return reply;
            case "getRegions":
                reply.add("regions", data.getAsJsonArray("regions"));
                return reply;
            case "createOrder": {
                ShopOrder order = new ShopOrder();
                order.id = lastOrderId.incrementAndGet();
                order.number = 1000 + order.id;
                order.items = JsonParser.parseString(postedData(body)).getAsJsonArray();
                orders.put(order.id, order);
                reply.addProperty("order_id", order.id);
                return reply;
            }
            case "regToken":
                tokens.add(postedData(body));
                reply.addProperty("result", true);
                return reply;
            case "checkPromo": {
                JsonObject promo = promo(postedFields(body));
                if (promo == null) {
                    return error("Такого промо кода нет");
                }
                reply.add("promo_sum", promo.get("sum"));
                return reply;
            }
            default:
                return orderRequest(request, postedFields(body));
        }
    }

    private JsonObject orderRequest(String request, JsonObject fields) {
        ShopOrder order = orders.get(fields.has("orderId") ? fields.get("orderId").getAsInt() : 0);
        JsonObject reply = new JsonObject();
        if (order == null) {
            reply.addProperty("result", false);
            reply.addProperty("error", "Заказ не найден");
            return reply;
        }

        switch (request) {
            case "saveDeliveryAddress":
                order.details = fields;
                order.sum = itemsTotal(order) + deliveryPrice(order, fields.get("region").getAsInt());
                reply.addProperty("orderNumber", order.number);
                reply.addProperty("actualSum", order.sum);
                break;
            case "applyPromoToOrder": {
                JsonObject promo = promo(fields);
                if (promo != null) {
                    order.sum = Math.max(0, order.sum - promo.get("sum").getAsInt());
                }
                reply.addProperty("sum", order.sum);
                break;
            }
            case "getOrderActualSum":
                reply.addProperty("sum", order.sum);
                break;
            case "setDeliveryId":
                order.deliveryId = fields.get("deliveryId").getAsInt();
                break;
            case "setPaymentId":
                order.paymentId = fields.get("paymentId").getAsLong();
                break;
            case "setOrderStatus":
                order.orderStatus = fields.get("orderStatus").getAsString();
                break;
            case "setPaymentStatus":
                order.paymentStatus = fields.get("paymentStatus").getAsString();
                break;
            default:
                return error("Неизвестный запрос " + request);
        }
        reply.addProperty("result", true);
        return reply;
    }

    private int itemsTotal(ShopOrder order) {
        int total = 0;
        for (JsonElement element : order.items) {
            JsonObject cartItem = element.getAsJsonObject();
            JsonObject item = catalogItem(cartItem.get("itemId").getAsInt());
            if (item != null) {
                total += item.get("price").getAsInt() * cartItem.get("itemCount").getAsInt();
            }
        }
        return total;
    }

    /** The region's price while the items total is below its limit, for a type that needs an address. */
    private int deliveryPrice(ShopOrder order, int regionId) {
        JsonObject delivery = find("delivery", "id", order.deliveryId);
        JsonObject region = find("regions", "id", regionId);
        if (delivery == null || !delivery.get("need_addr").getAsBoolean() || region == null) {
            return 0;
        }
        return itemsTotal(order) < region.get("sum_limit").getAsInt() ? region.get("price").getAsInt() : 0;
    }

    private JsonObject catalogItem(int id) {
        return find("items", "id", id);
    }

    private JsonObject promo(JsonObject fields) {
        if (!fields.has("promoCode")) {
            return null;
        }
        String code = fields.get("promoCode").getAsString();
        for (JsonElement element : data.getAsJsonArray("promos")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, int value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsInt() == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject error(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", text);
        return reply;
    }

    /** A POST body is {"data": "<string>"}. */
    private static String postedData(String body) {
        return JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
    }

    /** The posted string is Gson's JSON of an org.json JSONObject: {"nameValuePairs": {...}}. */
    private static JsonObject postedFields(String body) {
        return JsonParser.parseString(postedData(body)).getAsJsonObject().getAsJsonObject("nameValuePairs");
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static InputStream resource(String name) {
        return ShopServer.class.getResourceAsStream(name);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        in.close();
        return bytes.toByteArray();
    }
}
