/*
 * Shows one thumbnail per entry of thumbIds in a RecyclerView and, when a row is tapped, loads a
 * result built from PhotoEditActivity.photoBitmap into PhotoEditActivity.zoomImage. Binding loads
 * the thumbnail with Glide and attaches a click listener that captures the row position. The click
 * switches the zoom view to matrix scaling and hands the position to applyFilter, which chooses
 * which method of filters to call. The activity's static photoBitmap and zoomImage are shared
 * state, so both must be set before any row is tapped.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class FilterAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Drawable resource ids for the thumbnails; row i shows thumbIds[i], and the array's length
     * sets the row count.
     */
    int[] thumbIds;
    Uri uri;
    /**
     * Created once in the constructor and reused for every tap on every row.
     */
    com.a.a.a.a filters;

    /**
     * The thumbs array is kept as the same reference, not copied, so later changes to it show up
     * in the rows.
     */
    public FilterAdapter(Context context, Uri uri, int[] thumbs) {
        super();

        this.context = context;
        this.uri = uri;
        this.thumbIds = thumbs;

        this.filters = new com.a.a.a.a();
    }

    /**
     * Every row inflates the same layout whatever the viewType is.
     */
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_frame_adptr, parent, false);

        // create a new view holder
        FilterViewHolder holder = new FilterViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever returns a FilterViewHolder.
        bindFrame((FilterViewHolder) holder, position);
    }

    /**
     * Each bind sets a new listener that captures this bind's position, so a recycled holder never
     * keeps the position of the row it showed before.
     */
    public void bindFrame(FilterViewHolder holder, final int position){

        Glide.with(context)
                .load(thumbIds[position])
                .into(holder.imageView);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PhotoEditActivity.zoomImage.setScaleType(ImageView.ScaleType.MATRIX);
                // The photo is read from the activity when the row is tapped, not when it is
                // bound, so the current photo is used even if it changed after binding.
                applyFilter(position, PhotoEditActivity.photoBitmap);
            }
        });
    }

    /**
     * Maps a row position to one call on filters with the photo: 0 reloads the photo unchanged; 1
     * to 14 call n, m, l, o, k, j, i, h, g, f, e, d, c, b in that order; 15 calls a. For example,
     * tapping row 4 loads the result of filters.o(context, photo). Any other position loads
     * nothing, and zoomImage keeps what it showed.
     */
    private void applyFilter(int position, Bitmap photo) {

        if(position == 0){

            // Loading the untouched bitmap replaces whatever result an earlier tap put in
            // zoomImage.
            Glide.with(context)
                    .load(photo)
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 14){
            Glide.with(context)
                    .load(filters.b(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 13){
            Glide.with(context)
                    .load(filters.c(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 12){
            Glide.with(context)
                    .load(filters.d(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 11){
            Glide.with(context)
                    .load(filters.e(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 10){
            Glide.with(context)
                    .load(filters.f(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 9){
            Glide.with(context)
                    .load(filters.g(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 8){
            Glide.with(context)
                    .load(filters.h(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 7){
            Glide.with(context)
                    .load(filters.i(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 6){
            Glide.with(context)
                    .load(filters.j(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 5){
            Glide.with(context)
                    .load(filters.k(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 4){
            Glide.with(context)
                    .load(filters.o(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 3){
            Glide.with(context)
                    .load(filters.l(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 2){
            Glide.with(context)
                    .load(filters.m(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
        else if(position == 1){
            Glide.with(context)
                    .load(filters.n(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }

        // This check stands apart from the chain above but cannot overlap it, because none of the
        // earlier cases matches 15.
        if(position == 15){
            Glide.with(context)
                    .load(filters.a(context, photo))
                    .into(PhotoEditActivity.zoomImage);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows thumbIds alone, so any thumbnail past index 15 is shown but loads
        // nothing when tapped.
        return thumbIds.length;
    }

    /**
     * Looks up the thumbnail image and the clickable container once, when the row is inflated, so
     * binding does no view lookups.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        RelativeLayout container;
        public FilterViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.c_vid_catImg);
            container = itemView.findViewById(R.id.main_rela);
        }
    }
}
