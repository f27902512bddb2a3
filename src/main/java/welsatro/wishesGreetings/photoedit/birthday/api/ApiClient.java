/*
 * Builds the Retrofit service for BirthdayApi on an OkHttp client that has 60-second connect and
 * read timeouts and logs full request and response bodies, with a lenient Gson converter. Each
 * call to createApi builds a new client and overwrites the static retrofit field.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {

    static Retrofit retrofit;
    /**
     * Taken from the system property api.baseUrl, with a built-in fallback; Retrofit rejects a
     * base URL that does not end in a slash.
     */
    public static String baseUrl = System.getProperty("api.baseUrl", "https://api-server.example/api/");

    public static BirthdayApi createApi(){

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout( 60, TimeUnit.SECONDS )
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor);

        OkHttpClient okHttpClient = okBuilder.build();

        // Lenient parsing lets replies with minor JSON syntax faults, such as unquoted names,
        // still parse.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        return retrofit.create(BirthdayApi.class);
    }
}
