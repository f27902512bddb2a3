/*
 * One image entry holding the image and options strings exactly as the JSON gives them, with no
 * parsing.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

public class ImageData {

    @SerializedName("image")
    String image;
    @SerializedName("options")
    String options;

    public String getImage() {
        return image;
    }

    public String getOptions() {
        return options;
    }
}
