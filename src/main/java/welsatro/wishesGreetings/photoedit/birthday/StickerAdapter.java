/*
 * Shows sticker images in a RecyclerView from an array of drawable resource ids, one row per id.
 * Each row loads its image with Glide. A tap reports the tapped view and its position to the
 * StickerSelectListener given at construction, and the listener decides what happens next.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class StickerAdapter extends RecyclerView.Adapter {

    Context context;
    int[] stickerIds;
    /**
     * Gets every tap; if it is null, any tap throws a NullPointerException.
     */
    PhotoEditActivity.StickerSelectListener listener;

    public StickerAdapter(Context context, int[] stickerIds, PhotoEditActivity.StickerSelectListener listener) {
        super();

        this.context = context;
        this.stickerIds = stickerIds;
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);

        // create a new view holder
        StickerViewHolder holder = new StickerViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only returns a StickerViewHolder.
        bindSticker((StickerViewHolder) holder, position);
    }

    public void bindSticker(StickerViewHolder holder, final int position){

        Glide.with(context)
                .load(stickerIds[position])
                .into(holder.imageView);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the container that was clicked, not the image view, together with the
                // position captured at bind time.
                listener.onStickerSelected(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the number of ids, so an empty array shows no rows.
        return stickerIds.length;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        RelativeLayout container;
        public StickerViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.c_vid_catImg);
            container = itemView.findViewById(R.id.main_rela);
        }
    }
}
