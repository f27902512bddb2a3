package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the ccode string from a settings reply, null when absent.
 */
public class CountryCode {

    @SerializedName("ccode")
    String ccode;

    public String getCcode() {
        return ccode;
    }
}
