package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettingResponse {

    /**
     * List of ColorCode entries; null when the reply has no ResultData key.
     */
    @SerializedName("ResultData")
    ArrayList<ColorCode> resultData;

    public ArrayList<ColorCode> getResultData() {
        return resultData;
    }
}
