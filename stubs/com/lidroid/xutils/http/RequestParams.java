/*
 * Stand-in for xUtils 2's RequestParams: query string parameters, a body entity and its content
 * type, turned into an OkHttp 3 request by the HttpUtils stand-in.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;

public class RequestParams {
    private final String charset;
    private final HttpUrl.Builder query = new HttpUrl.Builder().scheme("http").host("localhost");
    private String contentType;
    private HttpEntity bodyEntity;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        // OkHttp encodes the value as UTF-8 whatever charset was given; xUtils builds the query in
        // the params' charset.
        query.addQueryParameter(name, value);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The request for url: query parameters appended, the body entity (or none) sent. */
    public Request toRequest(String method, String url) {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        HttpUrl params = query.build();
        for (String name : params.queryParameterNames()) {
            for (String value : params.queryParameterValues(name)) {
                target.addQueryParameter(name, value);
            }
        }
        RequestBody body = null;
        if (bodyEntity != null || !"GET".equals(method)) {
            body = RequestBody.create(MediaType.parse(contentType()), content());
        }
        return new Request.Builder().url(target.build()).method(method, body).build();
    }

    private String contentType() {
        if (contentType != null) {
            return contentType;
        }
        if (bodyEntity != null && bodyEntity.getContentType() != null) {
            return bodyEntity.getContentType().getValue();
        }
        return "application/x-www-form-urlencoded; charset=" + charset;
    }

    private byte[] content() {
        if (bodyEntity == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bodyEntity.writeTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
