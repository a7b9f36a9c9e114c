/*
 * Sends a single HTTP request built from a URL, a method and optional timeouts, then returns the
 * response body as text. body() opens the connection, rejects statuses of 400 and above, and
 * copies the stream into memory through copy. copy runs the read inside a StreamTask, which closes
 * the stream afterwards. Every IOException comes out as a RuntimeException, and the connection is
 * disconnected in every case. Example: new NetRequest(url,
 * "GET").connectTimeout(5000).readTimeout(10000).body().
 */
package com.telbenex.business.trendingwords.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP request: body() sends it and gives the answer's text; a failed connection or an
 * error status throws a RuntimeException.
 */
public class NetRequest {
	private final String url;
	private final String method;
	/**
	 * Left unset, both timeouts stay 0, which HttpURLConnection treats as waiting with no limit.
	 */
	private int connectTimeout;
	private int readTimeout;

	public NetRequest(CharSequence url, String method) {
		this.url = url.toString();
		this.method = method;
	}

	public NetRequest connectTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public NetRequest readTimeout(int timeout) {
		readTimeout = timeout;
		return this;
	}

	public String body() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// getResponseCode() sends the request and reads the status line. A status of 404 or
			// 500 throws here, and the error body is never read.
			if (connection.getResponseCode() >= 400) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			copy(connection.getInputStream(), output);
			// The body is decoded as UTF-8 whatever charset the response declares.
			return output.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Copies the whole input, then closes it. */
	protected NetRequest copy(final InputStream input, final OutputStream output) {
		// ignoreCloseErr is false, so a failure to close the input is thrown too. The cast works
		// because run returns this NetRequest.
		return (NetRequest) new StreamTask(input, false) {
			@Override
			public Object run() {
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = input.read(buffer)) != -1) {
						output.write(buffer, 0, read);
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				return NetRequest.this;
			}
		}.call();
	}

	/** Work on a stream that closes the stream when done; a close error counts unless ignored. */
	public abstract static class StreamTask {
		private final Closeable closeable;
		private final boolean ignoreCloseErr;

		public StreamTask(Closeable closeable, boolean ignoreCloseErr) {
			this.closeable = closeable;
			this.ignoreCloseErr = ignoreCloseErr;
		}

		public abstract Object run();

		public Object call() {
			try {
				return run();
			} finally {
				try {
					// This runs even when run() throws. If close() then throws and is not ignored,
					// Java discards the first exception in favour of the close error.
					closeable.close();
				} catch (IOException e) {
					if (!ignoreCloseErr) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
