/*
 * One day-data entry that Gson fills from the id, title, date, description and count keys; the
 * date stays the raw string from the reply. The setters let callers change an entry after parsing.
 */
package welsatro.wishesGreetings.photoedit.birthday.api;

import com.google.gson.annotations.SerializedName;

public class EventItem {

    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("date")
    String date;
    @SerializedName("description")
    String description;
    /**
     * A primitive int, so a missing or null count key leaves 0 rather than null.
     */
    @SerializedName("count")
    int count;

    public String getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }
}
