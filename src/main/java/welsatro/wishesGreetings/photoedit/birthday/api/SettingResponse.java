package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettingResponse {

    /**
     * List of CountryCode entries; null when the reply has no ResultData key.
     */
    @SerializedName("ResultData")
    ArrayList<CountryCode> resultData;

    public ArrayList<CountryCode> getResultData() {
        return resultData;
    }
}
