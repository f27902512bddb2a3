/*
 * Decodes the image file named by the "img_path" extra into the screen's ImageView. When the share
 * button is tapped, it sends a file Uri of that same file through the system chooser.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the greeting saved at extra "img_path" and shares it as a PNG.
 */
public class Share_Activity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must be present, because new File(null) throws; if the file can't be decoded,
        // decodeFile returns null and the image stays empty.
        File image = new File(getIntent().getStringExtra("img_path"));
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        findViewById(R.id.share_button).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            // The type is always image/png, whatever the file holds.
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
            startActivity(Intent.createChooser(send, "Share"));
        });
    }
}
