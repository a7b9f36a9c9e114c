package com.telbenex.thirdsdk.cortana.client;

/**
 * Holds the client that the launcher registers at its start.
 */
public class CortanaManager2 {
    private static volatile CortanaClient client;

    public static void setClient(CortanaClient cortanaClient) {
        client = cortanaClient;
    }

    public static CortanaClient getClient() {
        return client;
    }

    public static CortanaClient getInstance() {
        return client;
    }
}
