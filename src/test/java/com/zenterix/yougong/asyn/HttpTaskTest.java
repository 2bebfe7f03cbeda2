/*
 * Checks how HttpTask routes an HttpResult to its callbacks. Probe returns a preset result from
 * createRequest instead of calling a server, and it logs each callback in order. run starts the
 * task and pumps the main looper until "complete" is logged. It then asserts that createRequest
 * ran off the main thread and that every callback ran on it. The cases differ only in code,
 * answered flag and message.
 */
package com.zenterix.yougong.asyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xue.http.model.HttpResult;
import com.zenterix.yougong.bean.ResponseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    /** Answers with the given result; notes each callback, and whether all came on the main thread. */
    private static class Probe extends HttpTask<ResponseState> {
        private final HttpResult<ResponseState> answer;
        final List<String> calls = new ArrayList<>();
        boolean requestOffMain;
        boolean callbacksOnMain = true;

        Probe(int code, boolean answered, String msg, ResponseState data) {
            super(RuntimeEnvironment.getApplication(), true);
            answer = new HttpResult<>();
            answer.setCode(code);
            answer.setAnswered(answered);
            answer.setMsg(msg);
            answer.setData(data);
        }

        private void note(String call) {
            // &= latches false, so a single callback off the main thread fails the check even if
            // later ones are on it.
            callbacksOnMain &= Looper.myLooper() == Looper.getMainLooper();
            calls.add(call);
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            requestOffMain = Looper.myLooper() != Looper.getMainLooper();
            return answer;
        }

        @Override
        public void onSuccess(int statusCode, ResponseState data) {
            note("success " + statusCode);
        }

        @Override
        public void onError(int errorCode, String msg) {
            // super runs first so the task's own handling stays in place; the test below expects a
            // toast with the message.
            super.onError(errorCode, msg);
            note("error " + errorCode + " " + msg);
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            note("failure " + statusCode);
        }

        @Override
        public void onNetworkError() {
            note("network");
            // super is called after note, and the expected "cancelled" follows "network" in the
            // log.
            super.onNetworkError();
        }

        @Override
        public void onCancelled() {
            note("cancelled");
        }

        @Override
        public void onComplete() {
            note("complete");
        }
    }

    private static List<String> run(Probe task) throws InterruptedException {
        task.start();
        // 500 rounds of 10 ms cap the wait at about 5 s. idle runs what the task posted to the
        // main looper, which does not run by itself in this test.
        for (int i = 0; i < 500 && !task.calls.contains("complete"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.requestOffMain);
        assertTrue(task.callbacksOnMain);
        return task.calls;
    }

    @Test
    public void eachOutcomeGoesToItsOwnCallbackOnTheMainThread() throws InterruptedException {
        // An answered SUCCESS goes to onSuccess with the code, which the test expects as 260, and
        // then to complete.
        assertEquals(Arrays.asList("success 260", "complete"),
                run(new Probe(HttpResult.SUCCESS, true, null, new ResponseState())));

        // Answered with any other code, the result goes to onError with the server's message,
        // which is also shown as a toast.
        assertEquals(Arrays.asList("error 1004 请输入短信验证码", "complete"),
                run(new Probe(1004, true, "请输入短信验证码", null)));
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        // An unanswered result with an HTTP status goes to onFailure.
        assertEquals(Arrays.asList("failure 502", "complete"), run(new Probe(502, false, null, null)));

        // without a connection the task also ends as cancelled, where several screens restore their views
        assertEquals(Arrays.asList("network", "cancelled", "complete"),
                run(new Probe(HttpResult.NO_NETWORK, false, null, null)));
    }
}
