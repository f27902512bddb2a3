/*
 * Lists the templates of one event in a three-column grid and leads from a chosen template to the
 * photo editor. onCreate posts the event id as a JSON body to the API, and the reply fills the
 * grid through TemplateAdapter. A tap calls choose, which records the template and opens the
 * gallery. onActivityResult then starts PhotoEditActivity with the picked image and the template's
 * options, so choose must run before a pick result arrives.
 */
package welsatro.wishesGreetings.photoedit.birthday.Calenderview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import welsatro.wishesGreetings.photoedit.birthday.App;
import welsatro.wishesGreetings.photoedit.birthday.PhotoEditActivity;
import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;
import welsatro.wishesGreetings.photoedit.birthday.api.ImageData;
import welsatro.wishesGreetings.photoedit.birthday.api.ImageDataResponse;

/**
 * The greeting templates of one event (extras "u_id", "u_title"). Choosing one keeps its image as
 * the editor's background, asks for a photo from the gallery, then opens the editor with both.
 */
public class ImageList_Activity extends Activity {
    /**
     * Request code that marks the gallery's answer in onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Set in choose and read once the gallery returns, because the result carries only the picked
     * image.
     */
    private ImageData chosen;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper applies the app's fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        // The title extra sent by Calender_Activity becomes the window title.
        setTitle(getIntent().getStringExtra("u_title"));
        RecyclerView list = findViewById(R.id.image_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));

        JsonObject body = new JsonObject();
        // The request body is {"id": <event id>}, with the id sent exactly as the extra holds it.
        body.addProperty("id", getIntent().getStringExtra("u_id"));
        ApiClient.createApi().postImageData(body).enqueue(new Callback<ImageDataResponse>() {
            @Override
            public void onFailure(Call<ImageDataResponse> call, Throwable throwable) {
                Toast.makeText(ImageList_Activity.this, "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<ImageDataResponse> call, Response<ImageDataResponse> response) {
                // A null body, from a non-2xx or empty reply, shows the connection toast and
                // leaves the grid with no adapter.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The grid stays empty until this reply sets its adapter.
                list.setAdapter(new TemplateAdapter(response.body().getResultData()));
            }
        });
    }

    private void choose(ImageData template) {
        chosen = template;
        App.templateImage = template.getImage();
        // ACTION_PICK on the external images URI lets the user choose a picture; the answer
        // returns to onActivityResult under PICK_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, starts nothing and leaves the user on the
        // grid.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent editor = new Intent(this, PhotoEditActivity.class);
            // The picked Uri travels as a Parcelable extra, with the template's options string
            // beside it.
            editor.putExtra("img_uri", data.getData());
            editor.putExtra("options_str", chosen.getOptions());
            startActivity(editor);
        }
    }

    private class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ImageData> templates;

        TemplateAdapter(List<ImageData> templates) {
            this.templates = templates;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_frame_adptr, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass suffices; cell views are
            // looked up by id on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageData template = templates.get(position);
            // Glide loads the template's image from its address into the cell.
            Glide.with(ImageList_Activity.this).load(template.getImage()).into((ImageView) holder.itemView.findViewById(R.id.c_vid_catImg));
            // The listener is set again on every bind, so a recycled cell opens the template now
            // at its position.
            holder.itemView.findViewById(R.id.main_rela).setOnClickListener(v -> choose(template));
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }
}
