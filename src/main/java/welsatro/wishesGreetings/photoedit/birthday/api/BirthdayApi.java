/*
 * Declares four endpoints relative to ApiClient's base URL: GETs for day data, settings and the
 * frame list, and a POST that sends a JSON body and receives image data.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Headers;

public interface BirthdayApi {
    @GET("daydata.php")
    Call<DayDataResponse> getDayData();

    @GET("setting.php")
    Call<SettingResponse> getSettings();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("imagedata.php")
    Call<ImageDataResponse> postImageData(@Body JsonObject body);

    @GET("framelist.php")
    Call<FrameListResponse> getFrameList();
}
