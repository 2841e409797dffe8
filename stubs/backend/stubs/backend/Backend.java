package stubs.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend, for the requests that travel in the clear (CommonRebateParams and the
 * GET params). The app reaches it through the JVM's http.proxyHost/http.proxyPort on 127.0.0.1, so each
 * request arrives with the absolute URI of its placeholder host; it is routed by the end of its path to
 * one small handler, which reads the fields the app sends and answers with what the app reads, from the
 * data set beside this file (data.json) and the state kept per account id.
 * Start: java -cp ... stubs.backend.Backend PORT [DATA_FILE]
 */
public class Backend {
    public static final String DATA_FILE = "stubs/backend/data.json";
    /** The one picture served for every goods and list image that the data set names: a plain placeholder. */
    public static final String PICTURE_FILE = "stubs/backend/picture.png";

    /** One endpoint: the answer to a request, turned into JSON unless it is a String or a picture's bytes. */
    public interface Handler {
        Object handle(Request request);
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** The requests received, in order, for the tests that look at what the app sent. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    final DataSet data;
    final Accounts accounts;
    private HttpServer server;

    public Backend(DataSet data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
        Coupons coupons = new Coupons(data);
        route("/index/recommend/index", coupons::recommend);
        route("/index/recommend/new_index", coupons::newIndex);
        route("/index/index/search", coupons::search);
        route("/index/Index/getProductByInput", coupons::productByInput);
        new ClipCoupons(data).addRoutes(this);
        Ads ads = new Ads(data);
        route("/advertisement/getone", ads::getOne);
        route("/advertisement/getimg", ads::getImg);
        Goods goods = new Goods(data);
        route("/goods/phonelogo", goods::brands);
        route("/goods/getbybrandid", goods::byBrand);
        route("/goods/gettag", goods::tag);
        route("/Promo/cats", goods::promoCats);
        route("/Promo/index", goods::promoIndex);
        route("/api.php/ai/msg", new Ai(data)::msg);
        route("/User/getApkPkg", new Updates(data)::apkPkg);
        new Wallet(accounts, Wallet.loadReport(Wallet.ORDERS_FILE)).addRoutes(this);
        route(".jpg", request -> readPicture());
    }

    private static byte[] readPicture() {
        try {
            return Files.readAllBytes(Paths.get(PICTURE_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds the handler of the requests whose path ends with pathEnd. */
    public void route(String pathEnd, Handler handler) {
        routes.put(pathEnd, handler);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            requests.add(request);
            Handler handler = null;
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (request.path.endsWith(route.getKey())) {
                    handler = route.getValue();
                }
            }
            if (handler == null) {
                send(exchange, 404, "no endpoint for " + request.path);
                return;
            }
            Object answer = handler.handle(request);
            if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer, "image/png");
                return;
            }
            send(exchange, 200, answer instanceof String ? (String) answer : gson.toJson(answer));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the stand-in with data.json on the given port (0: any free one) and points this JVM's HTTP
     * at it, as the app's start and the tests that need the server do.
     */
    public static Backend startAsProxy(int port) throws IOException {
        Backend backend = new Backend(DataSet.load(DATA_FILE), new Accounts()).start(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        DataSet data = DataSet.load(args.length > 1 ? args[1] : DATA_FILE);
        Backend backend = new Backend(data, new Accounts()).start(port);
        System.out.println("stand-in backend on 127.0.0.1:" + backend.getPort());
    }
}
