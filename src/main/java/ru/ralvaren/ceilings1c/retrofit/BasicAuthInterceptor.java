/*
 * Adds HTTP Basic authentication to every request passing through an OkHttp client, built from the
 * username and password given at construction.
 */
package ru.ralvaren.ceilings1c.retrofit;

import android.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    private String authToken, pass;


    public BasicAuthInterceptor(String authToken, String pass) {
        this.authToken = authToken;
        this.pass = pass;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // NO_WRAP keeps the Base64 text on one line so no line break enters the header value.
        // header() replaces any Authorization value already on the request.
        String pFull = "Basic " + Base64.encodeToString((authToken + ":" + pass).getBytes(), Base64.NO_WRAP);

        Request.Builder builder = original.newBuilder()
                .header("Authorization",
                        pFull);

        Request request = builder.build();
        return chain.proceed(request);
    }
}
