/*
 * Wraps the ResultData array of FrameData entries; the field is null when the reply lacks that
 * key.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrameListResponse {
    @SerializedName("ResultData")
    ArrayList<FrameData> resultData;

    public ArrayList<FrameData> getResultData() {
        return resultData;
    }
}
