/*
 * A Retrofit converter factory that sends request bodies as XML text and passes response bodies to
 * a WebAPIContext. For a response, it takes the path from the method's first POST or GET
 * annotation, adds a leading slash if one is missing, and gives that path to a converter that
 * parses the body as that action. A request body is sent as the String.valueOf text of the value,
 * with an XML UTF-8 media type. Every converter this factory creates shares the one context given
 * to its constructor.
 */
package com.fenrara.factory;

import com.meldaza.webapi.WebAPIContext;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class BikeConverterFactory extends Converter.Factory {

    private WebAPIContext mContext = null;

    public BikeConverterFactory(WebAPIContext context) {
        mContext = context;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        String uri = null;
        Annotation methodAnnotation;
        for (int i = 0, len = annotations.length; i < len; i++) {
            methodAnnotation = annotations[i];
            if (methodAnnotation instanceof POST) {
                POST post = (POST) annotations[i];
                uri = post.value();
                break;
            } else if (methodAnnotation instanceof GET) {
                GET get = (GET) annotations[i];
                uri = get.value();
                break;
            }
        }

        // A method with neither annotation, such as one using PUT, fails here when Retrofit asks
        // for its response converter.
        if (uri == null)
            throw new RuntimeException("make sure the http request use POST or GET ");

        if (!uri.startsWith("/")) {
            // For example, "user/login" becomes "/user/login".
            uri = String.format("%s%s", "/", uri);
        }
        return new BikeResponseConverter<>(uri);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new BikeRequestBodyConverter<>();
    }

    class BikeResponseConverter<T> implements Converter<ResponseBody, T> {

        private String action = null;

        public BikeResponseConverter(String action) {
            this.action = action;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            mContext.getSecureKeys();
            return (T) mContext.createResponseBody(action, value.string());
        }
    }

    static class BikeRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private MediaType MEDIA_TYPE = MediaType.parse("application/xml; charset=UTF-8");

        @Override
        public RequestBody convert(T value) throws IOException {
            // String.valueOf turns a null value into the text null.
            return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
        }
    }
}
