/*
 * Checks two behaviours of JsonStringRequest. First, the reply bytes are decoded in the charset
 * named by the Content-Type header. Second, an UnknownHostException wrapped in a network error
 * reaches both the unknown-host listener and the ordinary error listener. A small subclass makes
 * the protected parse step callable from the test.
 */
package com.pelvolio.dao;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's string request: the reply is read in the charset its Content-Type names, and a
 * failure to resolve the host reaches the unknown-host listener as well as the error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonStringRequestTest {

    /**
     * Subclass only so that the protected parseNetworkResponse can be called directly from the
     * test.
     */
    private static class Exposed extends JsonStringRequest {
        Exposed(Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super("http://api.example/list", listener, errorListener);
        }

        Response<String> parse(NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }

    @Test
    public void replyIsDecodedInTheCharsetOfItsContentType() throws Exception {
        Exposed request = new Exposed(null, null);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=GBK");
        // The body is encoded in GBK, so decoding it in any other charset would not give back the
        // Chinese text.
        byte[] body = "{\"name\":\"电台\"}".getBytes("GBK");

        assertEquals("{\"name\":\"电台\"}", request.parse(new NetworkResponse(body, headers)).result);

        // With no charset in the header, the plain ASCII body still has to come back unchanged.
        headers.put("Content-Type", "application/json");
        assertEquals("abc", request.parse(new NetworkResponse("abc".getBytes("UTF-8"), headers)).result);
    }

    @Test
    public void anUnresolvedHostIsReportedBesidesTheError() {
        // Index 0 records the unknown-host listener and index 1 the error listener, so the two
        // assertions can tell which of them was called.
        final boolean[] told = new boolean[2];
        Exposed request = new Exposed(null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                told[1] = true;
            }
        });
        request.setUnknownHostException(new JsonStringRequest.UnknownHostListener() {
            @Override
            public void unkownHost() {
                told[0] = true;
            }
        });

        // The UnknownHostException sits as the cause inside a Volley NetworkError, which is how a
        // failed host lookup reaches deliverError.
        request.deliverError(new NetworkError(new UnknownHostException("api.example")));

        assertTrue(told[0]);
        assertTrue(told[1]);
    }
}
