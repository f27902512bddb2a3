/*
 * Holds one frame entry's furl and type strings exactly as read from the JSON.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

public class FrameData {
    @SerializedName("furl")
    String furl;
    @SerializedName("type")
    String type;

    public String getFurl() {
        return furl;
    }

    public String getType() {
        return type;
    }
}
