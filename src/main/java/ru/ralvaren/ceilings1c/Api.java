/*
 * Retrofit service interface for the app's HTTP backend. The authorization and registration calls
 * return RxJava Observables that Gson parses into model classes. The remaining calls POST JSON to
 * the SmartDraw paths and return Retrofit Calls, which the caller must execute or enqueue.
 */
package ru.ralvaren.ceilings1c;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {
    @GET("api/users_200100")
    Observable<AuthModel> Authorization(@Query("key") String key);

    @FormUrlEncoded
    @POST("api/registration")
    Observable<Registrationstatus> Registration(
            @Field("cname") String name,
            @Field("company") String company,
            @Field("city") String city,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("password") String password

    );

    /**
     * A leading slash makes Retrofit resolve these paths against the host root, dropping any path
     * segment in the base URL.
     */
    @POST("/potolok/hs/SmartDraw/Catalog") Call<JsonObject> Nomenklatura(@Body JsonObject jbody);
    @POST("/potolok/hs/SmartDraw/CatalogPolotno") Call<JsonObject> Polotno(@Body JsonObject jbody);
    /**
     * The same endpoint is declared with a raw String body and, below, with a Gson JsonObject
     * body.
     */
    @POST("/potolok/hs/SmartDraw/SMARTDRAWEASY") Call<String> Easy(@Body String jbody);
    @POST("/potolok/hs/SmartDraw/SMARTDRAWEASY") Call<JsonObject> EasyJ(@Body JsonObject jbody);
    @POST("/potolok/hs/SmartDraw/SMARTDRAWJSON") Call<JsonObject> Rashet(@Body JSONObject jbody);
    @POST("/potolok/hs/SmartDraw/SMARTDRAWJSON") Call<JsonObject> RashetS(@Body JsonObject jbody);
    @POST("/potolok/hs/SmartDraw/SmartSklad/") Call<JsonObject> Sclad(@Body JsonObject jbody);
    @GET("/potolok/hs/SmartDraw/SMARTDRAWEASY") Call<String> EasyGet(@Url String url);

}
