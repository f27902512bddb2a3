/*
 * Lists fonts as text rows in a RecyclerView, with each label drawn in its own typeface loaded
 * from the app's assets by the FontItem's file name. Tapping a row calls applyFont on the context
 * with the row position. The context passed in must therefore be a PhotoEditActivity, and its font
 * handling must use the same order as this list.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<FontItem> fonts;

    public FontAdapter(ArrayList<FontItem> fonts, Context context) {
        super();

        this.fonts = fonts;
        this.context = context;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);

        // create a new view holder
        FontViewHolder holder = new FontViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        bindFont((FontViewHolder) holder, position);
    }

    public void bindFont(FontViewHolder holder, final int position){

        // A new typeface is created from assets on every bind, rebinds after scrolling included;
        // if the asset file is missing, createFromAsset throws.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts.get(position).getFileName()));
        // The listener captures the position from this bind, so a recycled row reports its current
        // position.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((PhotoEditActivity) context).applyFont(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder{

        TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.c_cuttxt);
        }
    }
}
