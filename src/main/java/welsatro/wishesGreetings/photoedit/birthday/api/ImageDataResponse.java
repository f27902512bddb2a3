/*
 * Reply to the image-data POST: the ResultData list of ImageData plus the Result and ResponseMsg
 * strings; any absent key leaves its field null.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageDataResponse {

    @SerializedName("ResultData")
    ArrayList<ImageData> resultData;

    @SerializedName("Result")
    String result;

    @SerializedName("ResponseMsg")
    String responseMsg;

    public ArrayList<ImageData> getResultData() {
        return resultData;
    }

    public String getResult() {
        return result;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
