// Stand-in for the shop's REST server (www.shop.example/index.php/rest/V1/: products, categories,
// customers, customer tokens, guest carts) and its media files (shop.example/pub/media/catalog/...),
// which can't be had here, and for the KNET payment page, a billing service that is not rebuilt:
// that page always answers unpaid. It keeps the catalog from a JSON file (stubs/shop/catalog.json)
// and carts, customers, tokens and orders in memory, and computes every answer from the request
// and that data. Binds 127.0.0.1 only.
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    public static class Cart {
        public String id;
        public final List<Item> items = new ArrayList<>();
        public String coupon;
        public JsonObject addressInformation;
        /** False once an order is placed: the cart then answers as unknown. */
        public boolean active = true;
    }

    public static class Item {
        public int item_id;
        public String sku;
        public int qty;
        public String name;
        public double price;
        public String product_type;
        public String quote_id;
        public JsonObject gift_message;
    }

    public static class Customer {
        public int id;
        public int group_id = 1;
        public String email, firstname, lastname, created_at, updated_at;
        public int store_id = 1, website_id = 1;
        /**
         * Kept as sent, in plain text, unlike the real server, which stores only a hash; Gson
         * leaves transient fields out, so a customer answer never shows it.
         */
        public transient String password;
    }

    public static class Order {
        public int id;
        public String cartId, method, email;
        public double grand_total;
    }

    /** A refusal: the HTTP status and the message of the {"message": ...} answer. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final Map<String, String> PAYMENT_METHODS = Map.of("cashondelivery", "Cash On Delivery", "knet", "KNET");
    static final Pattern FILTER = Pattern.compile("searchCriteria\\[filter_groups\\]\\[(\\d+)\\]\\[filters\\]\\[(\\d+)\\]\\[(\\w+)\\]");
    static final Pattern SORT = Pattern.compile("searchCriteria\\[sortOrders\\]\\[(\\d+)\\]\\[(\\w+)\\]");

    public final Map<String, Cart> carts = new ConcurrentHashMap<>();
    /** Keyed by the lower-case email. */
    public final Map<String, Customer> customers = new ConcurrentHashMap<>();
    /** Token to email. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    final JsonObject catalog;
    public final List<JsonObject> products = new ArrayList<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ServerSocket front;
    // Handlers run one at a time on the HttpServer's own thread, so these need no lock.
    private int lastItemId;

    public static ShopServer start(int port, String catalogPath) throws IOException {
        return new ShopServer(port, catalogPath);
    }

    private ShopServer(int port, String catalogPath) throws IOException {
        try (Reader r = new FileReader(catalogPath, UTF_8)) {
            catalog = JsonParser.parseReader(r).getAsJsonObject();
        }
        catalog.getAsJsonArray("products").forEach(p -> products.add(p.getAsJsonObject()));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        front = new ServerSocket(port, 50, local);
        daemon(this::accept);
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/shop/catalog.json");
        System.out.println("Shop stand-in listening on http://127.0.0.1:" + server.port());
    }

    // The JDK's HttpServer refuses a request line holding a raw '[' or ']', which OkHttp sends in
    // searchCriteria queries. So the public port is this relay: it escapes the request line and
    // passes the bytes on. Every answer closes its connection, so each connection has one request.
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                daemon(() -> relay(client));
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket inner = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = inner.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1 && c != '\n'; ) line.write(c);
            out.write((line.toString(ISO_8859_1).replace("[", "%5B").replace("]", "%5D")
                    .replaceAll("%(?![0-9A-Fa-f]{2})", "%25") + "\n").getBytes(ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException ignored) {
                }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "shop-stub");
        t.setDaemon(true);
        t.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), type = "application/json; charset=utf-8";
        int status = 200, rest = path.indexOf("/index.php/rest/V1/");
        byte[] body;
        try {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (rest >= 0) {
                String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                JsonObject json = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                body = gson.toJson(rest(ex.getRequestMethod(), path.substring(rest + 19), query, json)).getBytes(UTF_8);
            } else if (path.contains("/pub/media/catalog/")) {
                type = "image/png";
                // Any path under the media folder answers with a picture, even one for a file that
                // does not exist, whereas the real server answers 404 for a missing file.
                body = png(path);
            } else if (path.replaceAll("/+$", "").endsWith("/knet/pay")) {
                type = "text/html; charset=utf-8";
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>KNET</title></head><body>"
                        + "<h1>KNET payment</h1><p>Amount: " + html(query.getOrDefault("amount", "")) + " KWD</p>"
                        + "<p>Status: unpaid</p><p>Stand-in page: the payment gateway is not part of this build,"
                        + " so no payment is taken.</p></body></html>").getBytes(UTF_8);
            } else {
                throw new Fail(404, "Request does not match any route.");
            }
        } catch (Fail f) {
            status = f.status;
            body = message(f.getMessage());
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException | ClassCastException e) {
            status = 400;
            body = message("Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = message(e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private byte[] message(String text) {
        return gson.toJson(Map.of("message", text)).getBytes(UTF_8);
    }

    /** Answers a REST call; tail is the path after /index.php/rest/V1/. */
    Object rest(String method, String tail, Map<String, String> query, JsonObject body) {
        String[] s = tail.replaceAll("/+$", "").split("/", -1);
        for (int i = 0; i < s.length; i++) s[i] = decode(s[i]);
        String a = s.length > 1 ? s[1] : null, b = s.length > 3 ? s[3] : null;
        if (s.length > 1 && !s[0].equals("integration")) s[1] = "*";
        if (s.length > 3) s[3] = "*";
        switch (method + " " + String.join("/", s)) {
            case "GET products":
                return search(query);
            case "GET products/*":
                return product(a);
            case "GET categories":
                // The category tree comes back exactly as it is stored in the catalog file, and
                // any query sent with the request is not read.
                return catalog.get("categories");
            case "POST customers":
                return createCustomer(body);
            case "POST integration/customer/token": {
                Customer c = customers.get(str(body, "username").toLowerCase(Locale.ROOT));
                if (c == null || c.password.isEmpty() || !c.password.equals(str(body, "password"))) {
                    throw new Fail(401, "The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later.");
                }
                // The token is kept in tokens, but no route here reads that map. Unlike the real
                // server, this token never authorizes a call and never expires.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, c.email);
                return token;
            }
            case "POST guest-carts": {
                Cart c = new Cart();
                c.id = UUID.randomUUID().toString().replace("-", "");
                carts.put(c.id, c);
                return c.id;
            }
            case "GET guest-carts/*/items":
                return cart(a).items;
            case "POST guest-carts/*/items":
                return addItem(cart(a), body.has("cartItem") ? obj(body, "cartItem") : obj(body, "cart_item"));
            case "DELETE guest-carts/*/items/*":
                return cart(a).items.remove(item(cart(a), b));
            case "POST guest-carts/*/estimate-shipping-methods": {
                cart(a);
                // There is always one flat-rate method at the catalog's rate, and the address in
                // the body is not read. The real server picks its methods and rates from the
                // address and its carrier setup.
                double rate = catalog.get("shipping_rate").getAsDouble();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("carrier_code", "flatrate");
                m.put("method_code", "flatrate");
                m.put("carrier_title", "Flat Rate");
                m.put("method_title", "Fixed");
                m.put("amount", rate);
                m.put("base_amount", rate);
                m.put("available", true);
                m.put("price_excl_tax", rate);
                m.put("price_incl_tax", rate);
                return List.of(m);
            }
            case "POST guest-carts/*/shipping-information": {
                Cart c = cart(a);
                c.addressInformation = obj(body, "addressInformation");
                obj(c.addressInformation, "shipping_address");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("payment_methods", PAYMENT_METHODS.entrySet().stream()
                        .map(e -> Map.of("code", e.getKey(), "title", e.getValue())).collect(Collectors.toList()));
                r.put("totals", totals(c));
                return r;
            }
            case "PUT guest-carts/*/coupons/*": {
                Cart c = cart(a);
                String code = b.toUpperCase(Locale.ROOT);
                if (!catalog.getAsJsonObject("coupons_percent_off").has(code)) {
                    throw new Fail(404, "The coupon code isn't valid. Verify the code and try again.");
                }
                c.coupon = code;
                return true;
            }
            case "POST guest-carts/*/payment-information": {
                Cart c = cart(a);
                String pay = str(obj(body, "paymentMethod"), "method");
                if (!PAYMENT_METHODS.containsKey(pay)) throw new Fail(400, "The requested Payment Method is not available.");
                if (c.items.isEmpty()) throw new Fail(400, "The cart " + c.id + " doesn't contain products.");
                Order o = new Order();
                // Order ids count up from 1, in the order they were placed since start. No payment
                // is taken for either method.
                o.id = orders.size() + 1;
                o.cartId = c.id;
                o.method = pay;
                o.email = str(body, "email");
                o.grand_total = (double) totals(c).get("grand_total");
                orders.add(o);
                c.active = false;
                return String.valueOf(o.id);
            }
            case "POST guest-carts/*/gift-message/*":
                item(cart(a), b).gift_message = obj(body, "giftMessage");
                return true;
            default:
                throw new Fail(404, "Request does not match any route.");
        }
    }

    /** products?searchCriteria...: filter groups are ANDed, the filters of one group ORed. */
    Map<String, Object> search(Map<String, String> query) {
        Map<Integer, Map<Integer, Map<String, String>>> groups = new TreeMap<>();
        Map<Integer, Map<String, String>> sorts = new TreeMap<>();
        // Only filter and sort keys are read. pageSize and currentPage are ignored, so every match
        // comes back in one page, where the real server would split the results into pages.
        query.forEach((k, v) -> {
            Matcher f = FILTER.matcher(k), s = SORT.matcher(k);
            if (f.matches()) {
                groups.computeIfAbsent(Integer.valueOf(f.group(1)), x -> new TreeMap<>())
                        .computeIfAbsent(Integer.valueOf(f.group(2)), x -> new LinkedHashMap<>()).put(f.group(3), v);
            } else if (s.matches()) {
                sorts.computeIfAbsent(Integer.valueOf(s.group(1)), x -> new LinkedHashMap<>()).put(s.group(2), v);
            }
        });
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : products) {
            if (groups.values().stream().allMatch(g -> g.values().stream().anyMatch(f -> matches(p, f)))) items.add(p);
        }
        Comparator<JsonObject> order = (x, y) -> 0;
        for (Map<String, String> s : sorts.values()) {
            Comparator<JsonObject> c = Comparator.comparing(p -> Objects.toString(field(p, s.get("field")), ""), ShopServer::compare);
            order = order.thenComparing("DESC".equalsIgnoreCase(s.get("direction")) ? c.reversed() : c);
        }
        items.sort(order);
        Map<String, Object> criteria = new LinkedHashMap<>();
        criteria.put("filter_groups", groups.values().stream().map(g -> Map.of("filters", g.values())).collect(Collectors.toList()));
        criteria.put("sort_orders", sorts.values());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("items", items);
        r.put("search_criteria", criteria);
        r.put("total_count", items.size());
        return r;
    }

    /** category_id matches a product in that category; other fields are the product's own or its custom attributes. */
    static boolean matches(JsonObject p, Map<String, String> filter) {
        String field = filter.getOrDefault("field", ""), want = filter.getOrDefault("value", "");
        String condition = filter.getOrDefault("condition_type", "eq");
        List<String> have = new ArrayList<>();
        if (field.equals("category_id")) {
            p.getAsJsonArray("category_ids").forEach(id -> have.add(id.getAsString()));
        } else if (field(p, field) != null) {
            have.add(field(p, field));
        }
        for (String h : have) {
            switch (condition) {
                case "eq":
                    if (compare(h, want) == 0) return true;
                    break;
                case "like":
                    String regex = Arrays.stream(want.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
                    if (Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(h).matches()) return true;
                    break;
                case "from":
                case "gteq":
                    if (compare(h, want) >= 0) return true;
                    break;
                case "to":
                case "lteq":
                    if (compare(h, want) <= 0) return true;
                    break;
                // Only eq, like, from, gteq, to and lteq are known here. Other condition types
                // that the real server accepts, such as neq, in, gt, lt and null, get a 400 here.
                default:
                    throw new Fail(400, "Invalid condition type: " + condition);
            }
        }
        return false;
    }

    static String field(JsonObject p, String name) {
        JsonElement e = name == null ? null : p.get(name);
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        for (JsonElement a : p.getAsJsonArray("custom_attributes")) {
            if (a.getAsJsonObject().get("attribute_code").getAsString().equals(name)) return a.getAsJsonObject().get("value").getAsString();
        }
        return null;
    }

    /** Numbers compare as numbers, other text without regard to case, as the shop's database does. */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    JsonObject product(String sku) {
        return products.stream().filter(p -> p.get("sku").getAsString().equals(sku)).findFirst()
                .orElseThrow(() -> new Fail(404, "The product that was requested doesn't exist. Verify the product and try again."));
    }

    Customer createCustomer(JsonObject body) {
        JsonObject in = obj(body, "customer");
        Customer c = new Customer();
        c.email = required(in, "email");
        c.firstname = required(in, "firstname");
        c.lastname = required(in, "lastname");
        // Only this loose pattern check is made on the email. The password is taken as it is, with
        // no strength rule, unlike the real server, which refuses weak passwords. An empty
        // password is accepted here, but such an account can never get a token.
        if (!c.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "\"" + c.email + "\" is not a valid email address. Enter a valid email address and try again.");
        }
        String key = c.email.toLowerCase(Locale.ROOT);
        if (customers.containsKey(key)) {
            throw new Fail(400, "A customer with the same email address already exists in an associated website.");
        }
        c.password = str(body, "password");
        c.id = customers.size() + 1;
        c.created_at = c.updated_at = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        customers.put(key, c);
        return c;
    }

    Cart cart(String id) {
        Cart c = carts.get(id);
        if (c == null || !c.active) throw new Fail(404, "No such entity with cartId = " + id);
        return c;
    }

    /** Adds qty of a product at its final price (the special price when it is lower); the same sku again adds to its line. */
    Item addItem(Cart cart, JsonObject in) {
        JsonObject p = product(required(in, "sku"));
        int qty = in.has("qty") ? in.get("qty").getAsInt() : 1;
        if (qty <= 0) throw new Fail(400, "The quantity must be greater than 0.");
        for (Item i : cart.items) {
            if (i.sku.equals(p.get("sku").getAsString())) {
                i.qty += qty;
                return i;
            }
        }
        Item i = new Item();
        i.item_id = ++lastItemId;
        i.sku = p.get("sku").getAsString();
        i.qty = qty;
        i.name = p.get("name").getAsString();
        String special = field(p, "special_price");
        i.price = Math.min(p.get("price").getAsDouble(), special == null ? Double.MAX_VALUE : Double.parseDouble(special));
        i.product_type = p.get("type_id").getAsString();
        i.quote_id = cart.id;
        cart.items.add(i);
        return i;
    }

    static Item item(Cart cart, String itemId) {
        return cart.items.stream().filter(i -> String.valueOf(i.item_id).equals(itemId)).findFirst()
                .orElseThrow(() -> new Fail(404, "The " + cart.id + " Cart doesn't contain the " + itemId + " item."));
    }

    /** Subtotal of the lines, less the coupon's percentage, plus the flat shipping rate, in KWD to three places. */
    Map<String, Object> totals(Cart c) {
        double subtotal = 0;
        int qty = 0;
        for (Item i : c.items) {
            subtotal += i.price * i.qty;
            qty += i.qty;
        }
        double percent = c.coupon == null ? 0 : catalog.getAsJsonObject("coupons_percent_off").get(c.coupon).getAsDouble();
        double discount = round(subtotal * percent / 100), shipping = catalog.get("shipping_rate").getAsDouble();
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("grand_total", round(subtotal - discount + shipping));
        t.put("subtotal", round(subtotal));
        t.put("discount_amount", 0 - discount);
        t.put("shipping_amount", shipping);
        t.put("coupon_code", c.coupon);
        t.put("items_qty", qty);
        t.put("quote_currency_code", "KWD");
        return t;
    }

    static double round(double kwd) {
        return Math.round(kwd * 1000) / 1000.0;
    }

    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) throw new Fail(400, "\"" + key + "\" is required. Enter and try again.");
        return o.getAsJsonObject(key);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v.isBlank()) throw new Fail(400, "\"" + key + "\" is required. Enter and try again.");
        return v;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    /**
     * URL-decodes. A like value such as %car% put into a URL unescaped makes "%ca" read as an
     * escape; when the bytes are then no UTF-8, only the escapes of printable ASCII are decoded.
     */
    static String decode(String s) {
        String d = URLDecoder.decode(s, UTF_8);
        if (d.indexOf('\uFFFD') < 0) return d;
        return Pattern.compile("%([2-7][0-9A-Fa-f])").matcher(s.replace('+', ' '))
                .replaceAll(m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An 8x8 PNG of one colour, chosen from the path so that different files look different. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0x404040 | path.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
