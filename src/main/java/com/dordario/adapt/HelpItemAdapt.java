/*
 * Shows a fixed array of help strings as a numbered RecyclerView list and passes row taps to a
 * settable listener. onCreateViewHolder inflates one help_item row per holder, and
 * onBindViewHolder writes the numbered text and a click handler into it. getItemCount sizes the
 * list from the array.
 */
package com.dordario.adapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;

public class HelpItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] texts;
    private OnItemClickListener onItemClickListener;

    public HelpItemAdapt(String[] texts) {
        this.texts = texts;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, parent, false);

        return new TextViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        TextViewHolder hol = (TextViewHolder)holder;
        // Numbering is 1-based, and the plus signs run left to right, so position+1 is added as
        // numbers before any text is joined: position 0 with text "Open" shows "1 Open".
        hol.text.setText(position+1+" "+ texts[position]);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets taps; the position reported is the one captured at bind.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(holder.itemView, position));
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.help_text)
        TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
