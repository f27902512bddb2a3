/*
 * Decodes one image on a background thread while a progress dialog is shown, then reports a Bitmap
 * or a failure to a LoadCallback on the main thread. onPreExecute shows the dialog, doInBackground
 * decodes through loadImage, and onPostExecute hands the result to deliverResult. A cancelled task
 * reports failure through onCancelled instead, because AsyncTask skips onPostExecute after
 * cancellation.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.URL;

import welsatro.wishesGreetings.photoedit.birthday.Cut.util.BitmapLoader;

public class LoadTask extends AsyncTask implements DialogInterface.OnCancelListener {
    private Activity activity;
    private LoadCallback callback;
    private String imagePath;
    private Uri imageUri;
    private ProgressDialog progressDialog;

    public LoadTask(Activity activity, Uri uri, LoadCallback loadCallback) {
        this.activity = activity;
        this.imagePath = null;
        this.imageUri = uri;
        this.callback = loadCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setTitle("Loading");
        this.progressDialog.setMessage("Wait while loading...");
        this.progressDialog.show();
    }

    protected void deliverResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        this.progressDialog.dismiss();
        // A null result from any of the loaders becomes onLoadFailed(null).
        if (bitmap == null) {
            this.callback.onLoadFailed(null);
        } else {
            this.callback.onLoaded(bitmap);
        }
    }

    protected Bitmap loadImage(Void... params) {
        if (this.imageUri != null) {
            return BitmapLoader.loadFromUri(this.activity, this.imageUri);
        } else if (!this.imagePath.toLowerCase().contains("http")) {
            return BitmapLoader.loadFromPath(this.activity, this.imagePath);
        } else {
            try {
                // Any failure to open or read the URL yields null rather than an exception.
                return BitmapFactory.decodeStream(new URL(this.imagePath).openConnection().getInputStream());
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadImage((Void[]) params);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // cancel(true) may interrupt the background decode, and onCancelled then reports the
        // failure.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        if (this.callback != null) {
            this.callback.onLoadFailed(null);
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The raw AsyncTask passes an Object, hence the cast; doInBackground returns only a Bitmap
        // or null.
        deliverResult((Bitmap) result);
    }
}
