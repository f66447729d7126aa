/*
 * Holds one Retrofit instance, configured with Basic authentication, logging, timeouts and a Gson
 * converter, and hands out Api implementations from it. The credentials are read only when the
 * first getInstance call builds the instance.
 */
package ru.ralvaren.ceilings1c.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.ralvaren.ceilings1c.Api;

public class NetworkService {

    private static NetworkService mInstance;
    private static final String BASE_URL = "https://203.0.113.10:4581";
    private Retrofit mRetrofit;


    /**
     * Static so the private constructor can read the credentials that getInstance stores just
     * before calling it.
     */
    private static String token, pass;

    private NetworkService() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        // The auth interceptor is added before the logging one, so logged requests already carry
        // the Authorization header.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(70, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor(token, pass))
                .addInterceptor(httpLoggingInterceptor);

        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    /**
     * Once the instance exists, later calls return it and their arguments have no effect.
     */
    public static NetworkService getInstance(String token, String pass) {
        if (mInstance == null){
            NetworkService.token = token;
            NetworkService.pass = pass;
            mInstance = new NetworkService();

        }
        return mInstance;
    }

    /**
     * Each call makes a new proxy from the same Retrofit, sharing its client and interceptors.
     */
    public Api aApi(){
        return mRetrofit.create(Api.class);
    }

}
