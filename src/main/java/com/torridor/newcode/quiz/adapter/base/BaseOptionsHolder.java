package com.torridor.newcode.quiz.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Row of an option list. Its @BindView fields are bound from the row view, and clicks that the
 * subclass routes here report to the listener.
 */
public abstract class BaseOptionsHolder<T, L extends BaseRecyclerListener> extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    protected L listener;

    public BaseOptionsHolder(View view, L listener) {
        super(view);
        this.listener = listener;
        ButterKnife.bind(this, view);
    }

    public abstract void bind(T item);
}
