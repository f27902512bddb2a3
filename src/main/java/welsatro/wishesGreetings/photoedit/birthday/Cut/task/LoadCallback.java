/*
 * Receives LoadTask's outcome: onLoaded with the bitmap, onLoadFailed with null.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut.task;

public interface LoadCallback {
    void onLoadFailed(Object obj);

    void onLoaded(Object obj);
}
