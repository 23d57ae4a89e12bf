/*
 * Builds HitApiService clients with Retrofit, each using Gson to convert bodies and the RxJava 2
 * adapter so calls can return Rx types. createPrimary and createSecondary differ only in the base
 * URL, which comes from HitFitApplication.getPostUrlV2 for two preference keys.
 */
package com.dorlebex.hitfit.service;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {

    /**
     * Both URLs are read once when the class is initialized, so later changes to what getPostUrlV2
     * returns do not reach clients built afterwards.
     */
    private static final String primaryUrl = HitFitApplication.getPostUrlV2(PrefKeys.API_PRIMARY);
    private static final String secondaryUrl = HitFitApplication.getPostUrlV2(PrefKeys.API_SECONDARY);

    public static HitApiService createPrimary() {
        return new Retrofit.Builder()
                .baseUrl(primaryUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HitApiService.class);
    }

    public static HitApiService createSecondary() {
        return new Retrofit.Builder()
                .baseUrl(secondaryUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HitApiService.class);
    }
}
