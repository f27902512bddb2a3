/*
 * Shows one swatch per colour string in a RecyclerView. Tapping a swatch sets PhotoEditActivity's
 * textColor and the text sticker's text and hint colours. The context given to the constructor
 * must be that activity, because the click handler casts it. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Each entry must be accepted by Color.parseColor, for example "#ff0000"; an invalid entry
     * throws when its row is bound.
     */
    String[] colors;

    public ColorAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
        ColorHolder holder = new ColorHolder(view);
        return holder;
    }

    public void bindHolder(ColorHolder holder, final int position) {
        // MULTIPLY tints the swatch image, so white pixels take exactly this colour and darker
        // pixels stay darker.
        holder.swatch.setColorFilter(Color.parseColor(this.colors[position]), PorterDuff.Mode.MULTIPLY);
        // The listener keeps the position given at bind time. Every rebind installs a new
        // listener, so it always matches the row currently shown.
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoEditActivity) ColorAdapter.this.context).textColor = ColorAdapter.this.colors[position];
                ((PhotoEditActivity) ColorAdapter.this.context).textStickerEditText.setTextColor(Color.parseColor(ColorAdapter.this.colors[position]));
                ((PhotoEditActivity) ColorAdapter.this.context).textStickerEditText.setHintTextColor(Color.parseColor(ColorAdapter.this.colors[position]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        ImageView swatch;

        public ColorHolder(View itemView) {
            super(itemView);
            // The swatch is looked up by id c_cuttxt in the color_item layout.
            this.swatch = itemView.findViewById(R.id.c_cuttxt);
        }
    }
}
