/*
 * Sends SignedRequest and FileUploadRequest through HttpExecutor to a local MockWebServer, then
 * checks what went over the wire and what came back as HttpResult. Each test queues canned
 * responses, which the server hands out in order. It builds a request from header params, request
 * params, a method code, WordParser and the key "k3y", and send adds a fixed timestamp so the
 * expected body and MD5 sign can be written out by hand. The recorded request is compared with
 * those values, and the result with the parsed word or the error code.
 */
package com.zenterix.yougong.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xue.http.client.HttpExecutor;
import com.xue.http.hook.BaseBean;
import com.xue.http.hook.RequestParam;
import com.xue.http.model.HttpResult;
import com.xue.http.model.KvpBean;
import com.xue.http.parser.BaseParser;
import com.zenterix.yougong.bean.DefaultSearchWord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    /** reads the content {"key_word": "..."} into the app's DefaultSearchWord */
    static class WordParser extends BaseParser<DefaultSearchWord, JSONObject> {
        /**
         * The responses below carry key_word inside the envelope's content object; optString gives
         * the empty string when the key is missing.
         */
        @Override
        public BaseBean parseObject(Object data) {
            DefaultSearchWord word = new DefaultSearchWord();
            word.setKeyWord(((JSONObject) data).optString("key_word"));
            return word;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Copies into an ArrayList so the list can grow, since Arrays.asList on its own is fixed-size
     * and rejects additions.
     */
    private static List<RequestParam> list(RequestParam... params) {
        return new ArrayList<>(Arrays.asList(params));
    }

    private static List<RequestParam> common() {
        // Header params rather than signed ones: zone-id and token are checked as request headers
        // below, and uid has a null value.
        return list(new KvpBean("zone-id", "3"), new KvpBean("token", "t1"), new KvpBean("uid", null));
    }

    private static String md5(String s) throws Exception {
        // BigInteger drops leading zero bytes, so %032x pads the hex back to the 32 digits of an
        // MD5 digest; callers compare it with the sign header ignoring case.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    private HttpResult<DefaultSearchWord> send(SignedRequest<WordParser> request) {
        request.addParam(new KvpBean("timestamp", "1700000000"));
        return new HttpExecutor<WordParser>().execute(request);
    }

    @Test
    public void postCarriesCommonParamsAndSignAndTheAnswerComesBackParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"msg\":\"\",\"content\":{\"key_word\":\"rice\"}}"));
        List<RequestParam> params = list(new KvpBean("q", "rice & oil"), new KvpBean("pn", "1"), new KvpBean("rn", ""));
        HttpResult<DefaultSearchWord> result = send(new SignedRequest<>(server.url("/item/sku/search").toString(),
                common(), params, 1, new WordParser(), 0, "k3y"));

        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("3", sent.getHeader("zone-id"));
        assertEquals("t1", sent.getHeader("token"));
        // Body params arrive sorted by name and percent-encoded with %20 for a space, and the
        // empty rn is still sent.
        assertEquals("pn=1&q=rice%20%26%20oil&rn=&timestamp=1700000000", sent.getBody().readUtf8());
        // The sign is the MD5 of the same sorted params form-encoded (space as +), with the empty
        // rn left out and k3y appended with no separator.
        assertTrue(md5("pn=1&q=rice+%26+oil&timestamp=1700000000k3y").equalsIgnoreCase(sent.getHeader("sign")));
        assertEquals(HttpResult.SUCCESS, result.getCode());
        assertEquals("rice", result.getData().getKeyWord());
    }

    @Test
    public void serverErrorsAndNetworkFailureReachTheCallerAsWhatTheyAre() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1001,\"msg\":\"token expired\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/user/info/get").toString();

        // Method code 2 sends the params as a query string, as the recorded path shows; ret 1001
        // becomes the result's code and msg, and isAnswered is true because the server did reply.
        HttpResult<DefaultSearchWord> refused = send(new SignedRequest<>(url, common(), list(new KvpBean("pn", "2")), 2, new WordParser(), 0, "k3y"));
        assertEquals("/user/info/get?pn=2&timestamp=1700000000", server.takeRequest().getPath());
        assertEquals(1001, refused.getCode());
        assertEquals("token expired", refused.getMsg());
        assertTrue(refused.isAnswered());

        // A null request param list is accepted. An HTTP 500 with no envelope reports its status
        // as the code and counts as not answered.
        HttpResult<DefaultSearchWord> broken = send(new SignedRequest<>(url, common(), null, 2, new WordParser(), 0, "k3y"));
        assertEquals(500, broken.getCode());
        assertFalse(broken.isAnswered());

        // With the server shut down the connection fails, and the caller gets NO_NETWORK instead
        // of an exception.
        server.shutdown();
        HttpResult<DefaultSearchWord> offline = send(new SignedRequest<>(url, common(), null, 2, new WordParser(), 0, "k3y"));
        assertEquals(HttpResult.NO_NETWORK, offline.getCode());
        assertFalse(offline.isAnswered());
    }

    @Test
    public void uploadSendsTheFileAndTheSignedParamsAsMultipart() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"content\":{\"key_word\":\"beer\"}}"));
        File voice = File.createTempFile("voice", ".wav");
        Files.write(voice.toPath(), "RIFF-voice".getBytes("UTF-8"));
        FileUploadRequest<WordParser> request = new FileUploadRequest<>(server.url("/search/voice/upload").toString(),
                common(), list(new KvpBean("q", "x")), 1, new WordParser(), 0, "k3y", "fileUp", voice, "audio/x-wav");
        HttpResult<DefaultSearchWord> result = send(request);

        RecordedRequest sent = server.takeRequest();
        String body = sent.getBody().readUtf8();
        assertTrue(sent.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"fileUp\"; filename=\"" + voice.getName() + "\"") && body.contains("RIFF-voice"));
        assertTrue(body.contains("name=\"q\"") && body.contains("name=\"timestamp\""));
        // The file part is not signed: the sign covers only q and the added timestamp, sorted and
        // keyed as for a plain POST.
        assertTrue(md5("q=x&timestamp=1700000000k3y").equalsIgnoreCase(sent.getHeader("sign")));
        assertEquals("beer", result.getData().getKeyWord());
    }
}
