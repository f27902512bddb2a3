/*
 * Gson maps the reply's ResultData array to EventItem entries and Result to a string; a missing
 * key leaves its field null.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DayDataResponse {

    @SerializedName("ResultData")
    ArrayList<EventItem> resultData;

    @SerializedName("Result")
    String result;

    public ArrayList<EventItem> getResultData() {
        return resultData;
    }

    public String getResult() {
        return result;
    }
}
