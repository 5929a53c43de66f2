/*
 * Declares the calls one exchange codec offers: getting its m_2 connection, writing and flushing
 * the request body, reading response headers and the response body, and cancelling.
 */
package net.jalvovia.codec;

import stream.RequestBodySink;
import stream.ResponseSource;

import java.io.IOException;

import okhttp3.c0_2;
import okhttp3.e0_2;
import okhttp3.f0_2;
import okhttp3.internal.connection.m_2;

public interface ExchangeCodec {
    m_2 connection();

    RequestBodySink createRequestBody(c0_2 request, long contentLength);

    void cancel();

    ResponseSource openResponseBody(f0_2 response);

    e0_2 readResponseHeaders(boolean expectContinue) throws IOException;

    long reportedContentLength(f0_2 response);

    void writeRequest(c0_2 request) throws IOException;

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;
}
