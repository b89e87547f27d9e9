/*
 * Ties each of three constants to a fixed client number, returned by getClient.
 */
package com.welmeto.sgq.entities;

public enum Zone {

    ZC(99997), ZE(99999), ZP(99998);

    private int client;

    Zone(int client) {
        this.client = client;
    }

    public int getClient() {
        return client;
    }
}
