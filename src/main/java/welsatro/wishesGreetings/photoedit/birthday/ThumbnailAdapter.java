/*
 * Lists frames from FrameData entries and applies the tapped frame to PhotoEditActivity's
 * frameOverlay. Each row loads its image from getFurl and tints it with the theme color unless its
 * type is "normal". A tap loads the same image into frameOverlay at the static frameTempWidth by
 * frameTempHeight size. For tinted frames it then applies the theme color and shows
 * frameColorRecycler and scrollButton; for "normal" frames it clears the tint and hides both. The
 * context must be a PhotoEditActivity whose frame size fields are already set.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import welsatro.wishesGreetings.photoedit.birthday.api.FrameData;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Row i shows thumbs.get(i); the list is kept as the same reference, so changes to it appear
     * only after the adapter is notified.
     */
    ArrayList<FrameData> thumbs;
    Uri uri;
    com.a.a.a.a filters;

    public ThumbnailAdapter(Context context, Uri uri, ArrayList<FrameData> thumbs) {
        super();

        this.context = context;
        this.uri = uri;
        this.thumbs = thumbs;

        this.filters = new com.a.a.a.a();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_frame_adptr, parent, false);

        // create a new view holder
        ThumbnailViewHolder holder = new ThumbnailViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        bindThumb((ThumbnailViewHolder) holder, position);
    }

    public void bindThumb(ThumbnailViewHolder holder, final int position){

        // The image is loaded again on every bind, and the null color filter below matters because
        // holders are recycled: without it, a tint from an earlier row would stay on a "normal"
        // frame.
        Glide.with(context)
                .load(thumbs.get(position).getFurl())
                .into(holder.imageView);

        // Frames whose type is not exactly "normal" (case-sensitive) are previewed with the theme
        // color multiplied in, and "normal" ones without a tint. A null type throws here.
        if(!thumbs.get(position).getType().equals("normal"))
            holder.imageView.setColorFilter(App.getInstance().getThemeColor(), PorterDuff.Mode.MULTIPLY);
        else
            holder.imageView.setColorFilter(null);

        // The type is read again when the row is tapped, from the same list entry, so the branch
        // taken matches the row's tint as long as the list has not changed.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(thumbs.get(position).getType().equals("normal")) {
                    // The overlay is decoded for the overlay's own size.
                    Glide.with(context)
                            .load(thumbs.get(position).getFurl())
                            .apply(new RequestOptions().override(PhotoEditActivity.frameTempWidth, PhotoEditActivity.frameTempHeight))
                            .into(((PhotoEditActivity) context).frameOverlay);

                    ((PhotoEditActivity) context).frameOverlay.setColorFilter(null);
                    ((PhotoEditActivity) context).frameColorRecycler.setVisibility(View.GONE);
                    ((PhotoEditActivity) context).scrollButton.setVisibility(View.GONE);
                }
                else{
                    // The theme color filter is set right after the load starts, and an ImageView
                    // keeps its color filter when its image is replaced, so the tint also covers
                    // the image Glide delivers later.
                    Glide.with(context)
                            .load(thumbs.get(position).getFurl())
                            .apply(new RequestOptions().override(PhotoEditActivity.frameTempWidth, PhotoEditActivity.frameTempHeight))
                            .into(((PhotoEditActivity) context).frameOverlay);

                    ((PhotoEditActivity) context).frameOverlay.setColorFilter(App.getInstance().getThemeColor(), PorterDuff.Mode.MULTIPLY);
                    ((PhotoEditActivity) context).frameColorRecycler.setVisibility(View.VISIBLE);
                    ((PhotoEditActivity) context).scrollButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        RelativeLayout container;
        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.c_vid_catImg);
            container = itemView.findViewById(R.id.main_rela);
        }
    }
}
