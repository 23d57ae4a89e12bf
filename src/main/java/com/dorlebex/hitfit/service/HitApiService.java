package com.dorlebex.hitfit.service;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The report server: each report is a JSON body posted to its name, and the answer is JSON.
 */
public interface HitApiService {
    @POST("{name}")
    Observable<JsonObject> report(@Path("name") String name, @QueryMap Map<String, String> params, @Body RequestBody body);
}
