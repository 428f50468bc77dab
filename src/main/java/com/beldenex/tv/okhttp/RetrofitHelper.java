/*
 * Builds Retrofit services with a shared OkHttp client and runs their calls synchronously. get
 * executes a call through getResponse and turns a bodiless 400 into an IllegalStateException.
 * Otherwise it returns the body, or null. getResponse turns connect and general IO failures into a
 * null response. Any other socket error is rethrown wrapped in IllegalStateException. getCookie
 * pulls the name=value part out of a matching Set-Cookie header.
 */
package com.beldenex.tv.okhttp;

import com.beldenex.tv.okhttp.converters.gson.GsonConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.List;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitHelper {
    private static final String DEFAULT_BASE_URL = "http://";

    public static <T> T withGson(final Class<T> serviceClass) {
        return buildRetrofit(GsonConverterFactory.create()).create(serviceClass);
    }

    /**
     * Returns null after a swallowed transport error or for an empty body. Only a 400 with no body
     * throws.
     */
    public static <T> T get(final Call<T> wrapper) {
        final Response<T> response = getResponse(wrapper);
        handleErrors(response);
        return response != null ? response.body() : null;
    }

    /**
     * Skips handleErrors, so a 400 still returns its headers.
     */
    public static <T> Headers getHeaders(final Call<T> wrapper) {
        final Response<T> response = getResponse(wrapper);
        return response != null ? response.headers() : null;
    }

    public static <T> Response<T> getResponse(final Call<T> wrapper) {
        Response<T> response = null;
        try {
            response = wrapper.execute();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static Retrofit buildRetrofit(Converter.Factory converterFactory) {
        return createBuilder()
                .addConverterFactory(converterFactory)
                .build();
    }

    private static Retrofit.Builder createBuilder() {
        final Retrofit.Builder builder = new Retrofit.Builder().baseUrl(DEFAULT_BASE_URL);
        builder.client(RetrofitOkHttpHelper.getClient());
        return builder;
    }

    public static <T> String getCookie(final Response<T> response, final String headerName) {
        if (response == null) {
            return null;
        }
        // Only Set-Cookie headers are searched. headerName is a prefix match, so "sid" also
        // matches "sid2=...".
        final List<String> headers = response.headers().values("Set-Cookie");
        for (String header : headers) {
            if (header.startsWith(headerName)) {
                // For example, "sid=abc; Path=/; HttpOnly" yields "sid=abc".
                return header.split(";")[0];
            }
        }
        return null;
    }

    private static <T> void handleErrors(final Response<T> response) {
        // Any other status, or a 400 that has a body, passes through unchanged.
        if (response != null && response.body() == null && response.code() == 400) {
            final Gson gson = new GsonBuilder().create();
            try {
                ErrorResponse errorResponse = null;
                if (response.errorBody() != null) {
                    // If reading the error body throws IOException, the catch below swallows it
                    // and nothing is thrown.
                    errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                }
                // The message is retMsg whenever retCode is present. A null retMsg then becomes
                // the text "null".
                throw new IllegalStateException(errorResponse != null && errorResponse.retCode != null ? String.valueOf(errorResponse.retMsg) : "Unknown 400 error");
            } catch (IOException ignored) {
            }
        }
    }
}
