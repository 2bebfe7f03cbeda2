// Part of the stand-in for the Yougong backend (see ShopServer): search. item/sku/searchsuggest (the product
// names holding the typed words), item/sku/hotq (the hot words), item/sku/search (the products whose name,
// brand or spec hold every typed word, or whose barcode is the query, a page of pn (an offset) and rn; a query
// that finds nothing is corrected to a hot word or product name one letter away, whose products it answers
// with "correction"), voice/search/upload (keeps a voice search's recording, named after its words),
// shopping/cart/scan (the products whose barcodes the uploaded picture shows, one of each per code). The
// barcodes are the seed's "barcodes" (code -> sku_id, seed-search.json).
package shopserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class SearchApi implements ShopServer.Area {

    static final int NOT_RECOGNIZED = 3001;

    /** the keys of the voice searches' recordings, in the order uploaded */
    final List<String> recordings = new ArrayList<>();

    @Override
    public void register(ShopServer server) {
        server.route("item/sku/searchsuggest", this::suggest);
        server.route("item/sku/hotq", this::hotWords);
        server.route("item/sku/search", this::search);
        server.route("voice/search/upload", this::uploadVoice);
        server.route("shopping/cart/scan", this::scan);
    }

    private JSONObject suggest(Request request) {
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject product : find(request.state(), request.param("q", ""))) {
            names.add(product.optString("name"));
        }
        return Views.obj("suggest_list", Views.array(Views.page(new ArrayList<>(names),
                request.intParam("pn", 0), request.intParam("rn", 10))));
    }

    private JSONObject hotWords(Request request) {
        List<JSONObject> words = new ArrayList<>();
        for (String word : request.state().hotWords) {
            words.add(Views.obj("query", word));
        }
        return Views.obj("hot_query_list", Views.array(words));
    }

    private JSONObject search(Request request) {
        State state = request.state();
        String q = request.param("q", "").trim();
        String correction = null;
        List<JSONObject> found = find(state, q);
        if (found.isEmpty()) {
            for (String word : words(state)) {
                if (oneLetterAway(q, word) && !find(state, word).isEmpty()) {
                    correction = word;
                    found = find(state, word);
                    break;
                }
            }
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject product : Views.page(found, request.intParam("pn", 0), request.intParam("rn", 10))) {
            items.add(Views.product(request, product));
        }
        return Views.obj("item_list", Views.array(items), "total", found.size(), "correction", correction);
    }

    private JSONObject uploadVoice(Request request) throws ApiError {
        if (request.file("fileUp") == null) {
            throw new ApiError(NOT_RECOGNIZED, "没有录音");
        }
        String key = "voice/" + (recordings.size() + 1) + "-" + request.param("text", "") + ".wav";
        recordings.add(key);
        return Views.obj("key", key);
    }

    private JSONObject scan(Request request) throws ApiError, IOException {
        byte[] picture = request.file("file_up0");
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            throw new ApiError(NOT_RECOGNIZED, "图片无法识别");
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        Result[] codes;
        try {
            codes = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
        } catch (NotFoundException e) {
            codes = new Result[0];
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        JSONObject barcodes = request.state().seed.optJSONObject("barcodes");
        for (Result code : codes) {
            String skuId = barcodes.optString(code.getText(), null);
            if (skuId != null) {
                counts.merge(skuId, 1, Integer::sum);
            }
        }
        if (counts.isEmpty()) {
            throw new ApiError(NOT_RECOGNIZED, "图片中没有识别到商品");
        }
        List<JSONObject> skus = new ArrayList<>();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            skus.add(Views.obj("sku_id", count.getKey(), "qty", count.getValue(),
                    "storage_type_id", request.state().product(count.getKey()).optInt("storage", 1)));
        }
        return Views.obj("sku_list", Views.array(skus));
    }

    /** the products whose name, brand or spec hold every word of q, or whose barcode is q */
    private static List<JSONObject> find(State state, String q) {
        List<JSONObject> found = new ArrayList<>();
        String barcodeSku = state.seed.optJSONObject("barcodes").optString(q, null);
        String[] words = q.trim().split("\\s+");
        for (JSONObject product : state.products) {
            String text = product.optString("name") + " " + product.optString("brand") + " " + product.optString("spec");
            boolean all = !q.trim().isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all || product.optString("sku_id").equals(barcodeSku)) {
                found.add(product);
            }
        }
        return found;
    }

    /** what a query may be corrected to: the hot words, then the product names */
    private static List<String> words(State state) {
        List<String> words = new ArrayList<>(state.hotWords);
        for (JSONObject product : state.products) {
            words.add(product.optString("name"));
        }
        return words;
    }

    /** whether b is a with one letter changed, added or left out */
    private static boolean oneLetterAway(String a, String b) {
        if (Math.abs(a.length() - b.length()) > 1 || a.equals(b)) {
            return false;
        }
        int i = 0;
        while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        String restA = a.substring(Math.min(a.length(), i + (a.length() >= b.length() ? 1 : 0)));
        String restB = b.substring(Math.min(b.length(), i + (b.length() >= a.length() ? 1 : 0)));
        return restA.equals(restB);
    }
}
