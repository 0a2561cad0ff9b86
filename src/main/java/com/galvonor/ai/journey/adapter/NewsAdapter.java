/*
 * Shows a list of ChangeRecordVo records in a RecyclerView. Each record gets one inflated
 * item_news row that shows its type, time and content in three text views. The list may start as
 * null, and updateData replaces it as a whole and redraws the rows.
 */
package com.galvonor.ai.journey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.model.ChangeRecordVo;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero, so onBindViewHolder is not called and
     * records.get is never reached.
     */
    private List<ChangeRecordVo> records;

    public NewsAdapter(List<ChangeRecordVo> records) {
        this.records = records;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        ChangeRecordVo item = records.get(position);
        holder.typeTextView.setText(item.getType());
        holder.timeTextView.setText(item.getTime());
        holder.contentTextView.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public void updateData(List<ChangeRecordVo> newData) {
        this.records = newData;
        // The adapter has no per-item change details, so every visible row is rebound from the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets their text.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView typeTextView, timeTextView, contentTextView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            typeTextView = itemView.findViewById(R.id.typeTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
            contentTextView = itemView.findViewById(R.id.contentTextView);
        }
    }
}
