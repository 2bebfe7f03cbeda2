// Stand-in for the Yougong backend (the shop server the app calls at baseUrl + "area/module/action"), which
// can't be had here. A plain HTTP server on 127.0.0.1 that starts from the seed data in seed.json beside this
// file, keeps what calls leave in its State, and answers each endpoint in the JSON shape the app's parser of
// that call reads, inside the envelope {"ret": 0, "msg": "", "content": {...}} (ret != 0: an error code and
// its msg). Each area's endpoints live in a class of their own (AREAS). It also serves the images its data
// points at (img/...), as generated PNGs, the products' videos (video/...) as a placeholder MP4, and the files it
// offers for download (files/...) from the seed's "files".
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ShopServer {

    /** the seed data, by path from the project root (the working directory of the tests and the start) */
    public static final String SEED = "stubs/shopserver/seed.json";

    /** the placeholder of every product video: an MP4 with its file-type box alone */
    private static final byte[] MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    /** one endpoint: the content of its answer, worked out from the request and the state; throw ApiError for ret != 0 */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** the endpoints of one area of the API; register() routes each of its paths */
    public interface Area {
        void register(ShopServer server);
    }

    /** every area of the API */
    /** each server gets its own areas, so that what an area keeps doesn't outlive its server */
    private static Area[] areas() {
        return new Area[] {
                new HomeApi(), new AddressApi(), new CatalogApi(), new AccountApi(), new CartApi(), new OrderApi(), new CheckoutApi(),
                new WalletApi(), new CouponApi(), new InvoiceApi(), new CollectApi(), new OnNewApi(), new DepositApi(),
                new AfterSalesApi(), new CommentApi(),
                new PromotionApi(), new ProductApi(), new HistoryApi(),
                new SystemApi(), new SearchApi(),
        };
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final State state;
    private final HttpServer http;

    /** starts on a port the OS chooses */
    public ShopServer() throws IOException {
        this(0);
    }

    public ShopServer(int port) throws IOException {
        try {
            state = new State(readSeed());
        } catch (JSONException e) {
            throw new IOException("bad seed", e);
        }
        for (Area area : areas()) {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** runs the server alone: java shopserver.ShopServer [port] */
    /** seed.json, with the keys of each area's seed-NAME.json beside it (an array key adds to the same array) */
    private static JSONObject readSeed() throws IOException, JSONException {
        JSONObject seed = read(Paths.get(SEED));
        try (DirectoryStream<Path> extra = Files.newDirectoryStream(Paths.get(SEED).getParent(), "seed-*.json")) {
            for (Path file : extra) {
                JSONObject more = read(file);
                for (Iterator<String> keys = more.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONArray items = more.optJSONArray(key);
                    JSONArray into = seed.optJSONArray(key);
                    if (items != null && into != null) {
                        for (int i = 0; i < items.length(); i++) {
                            into.put(items.get(i));
                        }
                    } else {
                        seed.put(key, more.get(key));
                    }
                }
            }
        }
        return seed;
    }

    private static JSONObject read(Path file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public State getState() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    /** answers path (e.g. "home/info/initV2") with handler */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler = routes.get(path);
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", png(path));
            } else if (State.find(state.products, "video", path) != null) {
                send(exchange, 200, "video/mp4", MP4);
            } else if (state.seed.optJSONObject("files").has(path)) {
                send(exchange, 200, "application/octet-stream", state.seed.getJSONObject("files").getString(path).getBytes(StandardCharsets.UTF_8));
            } else if (handler == null) {
                System.err.println("shopserver: no endpoint " + path);
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Request request = new Request(this, exchange);
                JSONObject envelope;
                synchronized (state) {
                    try {
                        JSONObject content = handler.handle(request);
                        envelope = Views.obj("ret", 0, "msg", "", "content", content == null ? new JSONObject() : content);
                    } catch (ApiError e) {
                        envelope = Views.obj("ret", e.ret, "msg", e.getMessage());
                    }
                }
                send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** a plain square whose colour follows the image's path */
    private static byte[] png(String path) throws IOException {
        int size = 120;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, 0x808080 | (path.hashCode() & 0x7f7f7f));
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
