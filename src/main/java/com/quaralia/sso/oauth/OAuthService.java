/*
 * Retrofit interface for the OAuth server. It has three form-encoded POSTs whose paths are
 * relative to the base URL, and each returns the raw response body for callers to parse.
 */
package com.quaralia.sso.oauth;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import java.util.Map;

/**
 * @Description: OAuth标准请求接口
 */
public interface OAuthService {

    /**
     * Shared by password login and token refresh; the grant_type in the field map selects the
     * flow.
     */
    @FormUrlEncoded
    @POST(value = "oauth2/token")
    Call<ResponseBody> requestToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(value = "oauth2/cancelauthorize")
    Call<ResponseBody> cancelAuthorize(@Field(value = "access_token") String access_token);

    @FormUrlEncoded
    @POST(value = "common/getOneTimePassword")
    Call<ResponseBody> requestOneTimePassword(@FieldMap Map<String, String> params);

}
