package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the theme color code ("ccode") of a settings reply, null when absent.
 */
public class ColorCode {

    @SerializedName("ccode")
    String colorCode;

    public String getColorCode() {
        return colorCode;
    }
}
