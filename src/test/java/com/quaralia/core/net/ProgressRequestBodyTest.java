/*
 * Wraps a four-byte plain-text OkHttp body in ProgressRequestBody. It checks that the wrapper
 * reports the inner body's content type and length and writes the same bytes to a sink.
 */
package com.quaralia.core.net;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

public class ProgressRequestBodyTest {

    @Test
    public void theWrapperAnswersAndWritesAsItsBody() throws Exception {
        RequestBody memo = RequestBody.create(MediaType.parse("text/plain"), "memo");
        ProgressRequestBody body = new ProgressRequestBody(memo);
        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertEquals(memo.contentType(), body.contentType());
        // "memo" is four bytes in UTF-8, so the wrapper must report 4, not -1 or a length of its
        // own.
        assertEquals(4, body.contentLength());
        assertEquals("memo", sink.readUtf8());
    }
}
