package com.torridor.newcode.quiz.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Option list of a quiz page: holds the items, the listener its holders report to and the
 * inflater for their rows. Each row is bound by its holder.
 */
public abstract class BaseOptionsAdapter<T, L extends BaseRecyclerListener, VH extends BaseOptionsHolder<T, L>>
        extends RecyclerView.Adapter<VH> {
    protected List<T> items;
    protected L listener;
    private LayoutInflater inflater;

    public BaseOptionsAdapter(List<T> items, L listener, LayoutInflater inflater) {
        this.items = items;
        this.listener = listener;
        this.inflater = inflater;
    }

    public View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract int getLayoutID(int viewType);
}
