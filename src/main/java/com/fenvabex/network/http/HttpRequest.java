/*
 * Immutable holder of the raw JSON body that HttpUtils.post sends, built through ClientBuilder,
 * where the last addBodyParams call wins.
 */
package com.fenvabex.network.http;

public class HttpRequest {
    final String body;

    private HttpRequest(String body) {
        this.body = body;
    }

    public static class ClientBuilder {
        private String body;

        public ClientBuilder addBodyParams(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(body);
        }
    }
}
