package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpDownloader {

    private int connectTimeout;
    private int readTimeout;

    public HttpDownloader(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Blocking GET that returns the whole body in memory. Any status other than 200 is thrown as
     * an IOException holding the code and message, and so is a connect or read that outlasts its
     * timeout. Android rejects network calls on the main thread.
     */
    public byte[] download(@NonNull String uri, @Nullable String userAgent) throws IOException {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any other code is a failure, including other 2xx codes such as 204.
            if (responseCode != 200) {
                throw new IOException(responseCode + ": " + connection.getResponseMessage());
            }

            in = connection.getInputStream();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The buffer is 16 KiB. A read may return fewer bytes than that, so only count bytes
            // are copied.
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();

        } finally {
            // This runs on both success and failure, closing the body stream if it was opened.
            try {
                if (in != null) in.close();
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
