/*
 * Shows one swatch per color string and, when a swatch is tapped, multiplies that color into
 * PhotoEditActivity's frameOverlay. Each string is parsed with Color.parseColor twice: once to
 * tint the swatch at bind time and again on tap.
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

public class TintAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * The strings must be in a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
     * any other string makes binding throw IllegalArgumentException.
     */
    String[] colors;

    public TintAdapter(Context context, String[] colors) {
        super();

        this.context = context;
        this.colors = colors;
    }

    @Override
    public TintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tint_color_item, parent, false);

        // create a new view holder
        TintViewHolder holder = new TintViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        bindColor((TintViewHolder) holder, position);
    }

    public void bindColor(TintViewHolder holder, final int position){

        // MULTIPLY scales each channel of the swatch by the color. A white pixel (255,255,255)
        // multiplied by #FF8000 gives (255,128,0), so white parts of the swatch show exactly the
        // chosen color.
        holder.swatch.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.MULTIPLY);
        // The tap replaces any filter already on frameOverlay, including the theme color that
        // ThumbnailAdapter sets.
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((PhotoEditActivity) context).frameOverlay.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.MULTIPLY);
            }
        });

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class TintViewHolder extends RecyclerView.ViewHolder{
        ImageView swatch;
        public TintViewHolder(View itemView) {
            super(itemView);

            swatch = itemView.findViewById(R.id.c_cuttxt);
        }
    }
}
