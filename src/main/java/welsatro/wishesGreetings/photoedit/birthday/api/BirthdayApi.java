package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.b.a;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.http.Headers;

/**
 * Retrofit implements this in ApiClient.createApi; each Call must be executed or enqueued before a
 * request is sent.
 */
public interface BirthdayApi {
    @f(a = "daydata.php")
    Call<DayDataResponse> getDayData();

    @f(a = "setting.php")
    Call<SettingResponse> getSettings();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @o(a = "imagedata.php")
    Call<ImageDataResponse> postImageData(@a JsonObject body);

    @f(a = "framelist.php")
    Call<FrameListResponse> getFrameList();
}
