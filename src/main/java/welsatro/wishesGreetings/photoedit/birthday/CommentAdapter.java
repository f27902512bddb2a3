/*
 * Lists text-sticker backgrounds in a RecyclerView. Position 0 is a "NULL" entry that removes the
 * background, and every other position previews backgroundIds[position]. A tap stores the chosen
 * drawable in PhotoEditActivity.textDrawable and applies it to textStickerEditText, so the context
 * must be that activity. backgroundIds[0] is never shown as a drawable and only counts toward the
 * number of rows.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommentAdapter extends RecyclerView.Adapter {
    int[] backgroundIds;
    Context context;

    public CommentAdapter(Context context, int[] backgroundIds) {
        this.context = context;
        this.backgroundIds = backgroundIds;
    }

    public CommentHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        CommentHolder holder = new CommentHolder(view);
        return holder;
    }

    public void bindHolder(CommentHolder holder, final int position) {
        // Both branches set the text and the background, so a recycled row never keeps the other
        // branch's label or drawable.
        if (position == 0) {
            holder.label.setText("NULL");
            holder.label.setTextColor(Color.parseColor("#ffffff"));
            holder.label.setBackgroundResource(0);
        } else {
            // Every other entry previews its own background drawable, with no label.
            holder.label.setText("");
            holder.label.setBackgroundResource(this.backgroundIds[position]);
        }
        // Position 0 clears textDrawable and removes the sticker background, since resource 0
        // means no background. Any other position loads the drawable and sets it as the sticker
        // background.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    ((PhotoEditActivity) CommentAdapter.this.context).textDrawable = null;
                    ((PhotoEditActivity) CommentAdapter.this.context).textStickerEditText.setBackgroundResource(0);
                    return;
                }
                ((PhotoEditActivity) CommentAdapter.this.context).textDrawable = CommentAdapter.this.context.getResources().getDrawable(CommentAdapter.this.backgroundIds[position]);
                ((PhotoEditActivity) CommentAdapter.this.context).textStickerEditText.setBackgroundResource(CommentAdapter.this.backgroundIds[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the "NULL" row; an array of 5 ids gives one "NULL" row plus 4
        // backgrounds.
        return this.backgroundIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        TextView label;

        public CommentHolder(View itemView) {
            super(itemView);
            // The label is looked up by id c_cuttxt in the comment_item layout.
            this.label = itemView.findViewById(R.id.c_cuttxt);
        }
    }
}
