// Stand-in for the okhttputils library's request builders (stubs/): collects url, tag, headers and params.
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    String url;
    Object tag;
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    public T params(Map<String, String> params) {
        if (params != null) {
            // Merges into params already added; okhttputils' params(Map) replaces the whole map
            // instead.
            this.params.putAll(params);
        }
        return self();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Builds the OkHttp request; throws on a bad url. Null header names/values are skipped. */
    Request createRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return buildRequest(builder);
    }

    abstract Request buildRequest(Request.Builder builder);
}
