/*
 * Checks how BaseObserver turns a BaseResponse into callbacks, recording each call in one string
 * so whole sequences can be compared. An answer with code 100 has its result passed to
 * parseResponseData, followed by onSuccess. Any other code goes straight to onFailure with the
 * answer's own code and message. A result the override can't read, or no result at all, ends in
 * onFailure with ApiException's parse-error code and message, and an exception given to onError is
 * reported by its kind.
 */
package com.renvania.framework.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    /** Writes down what it is told, in order. */
    static class RecordingObserver extends BaseObserver {
        final StringBuilder calls = new StringBuilder();

        @Override
        protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
            // A result without a name field makes this line throw; the first test shows the base
            // class turns that into the parse-error failure and skips onSuccess.
            String name = jsonObject.get("name").getAsString();
            // The trailing space separates the parsed object from the call that follows, giving
            // "object:a success".
            calls.append("object:").append(name).append(' ');
        }

        @Override
        protected void onSuccess() {
            calls.append("success");
        }

        @Override
        protected void onFailure(int code, String message) {
            calls.append("failure:").append(code).append(':').append(message);
        }
    }

    /**
     * Gson builds the BaseResponse and it is passed straight to onNext with no Observable behind
     * it, so every callback has been recorded when this returns.
     */
    private static String answer(String json) {
        RecordingObserver observer = new RecordingObserver();
        observer.onNext(new Gson().fromJson(json, BaseResponse.class));
        return observer.calls.toString();
    }

    @Test
    public void anAnswerIsParsedOnlyWhenItsCodeIsASuccess() {
        // Code 100 counts as success here: the name "a" is read from the result, then success is
        // appended.
        assertEquals("object:a success", answer("{\"code\":100,\"message\":\"\",\"result\":{\"name\":\"a\"}}"));
        // Code 99 is not parsed even though its result is readable, and its message is passed on
        // exactly as written.
        assertEquals("failure:99:login first", answer("{\"code\":99,\"message\":\"login first\",\"result\":{\"name\":\"a\"}}"));
        // A result the override can't read is a parse error, and no success follows.
        assertEquals("failure:" + ApiException.PARSE_ERROR_CODE + ":" + ApiException.PARSE_ERROR_MESSAGE,
                answer("{\"code\":100,\"result\":{\"id\":1}}"));
        // No result at all fails the same way.
        assertEquals("failure:" + ApiException.PARSE_ERROR_CODE + ":" + ApiException.PARSE_ERROR_MESSAGE,
                answer("{\"code\":100}"));
    }

    @Test
    public void aFailedRequestIsReportedByItsKind() {
        RecordingObserver observer = new RecordingObserver();
        // A ConnectException maps to ApiException's connect-error code and message, and neither
        // parseResponseData nor onSuccess runs.
        observer.onError(new ConnectException("refused"));
        assertEquals("failure:" + ApiException.CONNECT_ERROR_CODE + ":" + ApiException.CONNECT_ERROR_MESSAGE, observer.calls.toString());
    }
}
