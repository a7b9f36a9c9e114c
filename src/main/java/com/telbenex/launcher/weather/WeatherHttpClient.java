/*
 * Performs GET requests for the weather library through NetRequest, with copying of the response
 * that can be stopped partway. request builds a CancelableRequest with the caller's timeouts and
 * returns its body. The overridden copy reads the input in 8 KiB chunks, checks the cancel signal
 * after each read and stops writing once the signal reports canceled. Whatever was already written
 * stays in the output, so a canceled request yields a truncated body rather than an error.
 */
package com.telbenex.launcher.weather;

import android.util.Log;

import com.cmnow.weather.request.CancelSignal;
import com.cmnow.weather.request.http.IHttpClient;
import com.telbenex.business.trendingwords.net.NetRequest;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Http client for weather data fetching.
 */
public class WeatherHttpClient implements IHttpClient {

    @Override
    public String request(String url, int connectTimeoutMs, int readTimeoutMs, CancelSignal cancelSignal) {
        return new CancelableRequest(url, cancelSignal)
                .connectTimeout(connectTimeoutMs)
                .readTimeout(readTimeoutMs)
                .body();
    }

    private static class CancelableRequest extends NetRequest {

        private CancelSignal cancelSignal;
        /**
         * 8 × 1024 = 8192 bytes per read.
         */
        private int bufferSize = 8 * 1024;

        public CancelableRequest(CharSequence url, CancelSignal cancelSignal) {
            super(url, "GET");
            this.cancelSignal = cancelSignal;
        }

        @Override
        protected NetRequest copy(InputStream input, OutputStream output) {
            return (NetRequest) new NetRequest.StreamTask(input, true) {
                @Override
                public Object run() {
                    return readBody();
                }

                public NetRequest readBody() {
                    try {
                        byte[] buffer = new byte[CancelableRequest.this.bufferSize];
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            // The check comes after a read and before its write, so the chunk just
                            // read is dropped on cancel; a null signal means the copy never stops
                            // early.
                            if (CancelableRequest.this.cancelSignal != null
                                    && CancelableRequest.this.cancelSignal.isCanceled()) {
                                Log.d("jdoe", "CancelableHttpRequest canceled");
                                break;
                            }
                            output.write(buffer, 0, bytesRead);
                        }
                    } catch (Throwable t) {
                        // rethrow lets checked I/O exceptions escape run() without wrapping; the
                        // throw keyword satisfies the compiler, since rethrow never returns
                        // normally.
                        throw rethrow(t);
                    }
                    // Returning the enclosing request lets copy cast the result of call() back to
                    // NetRequest.
                    return CancelableRequest.this;
                }

                // Rethrows any throwable, checked or not, without wrapping it
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }.call();
        }
    }
}
