/*
 * Stand-in for AutoLoopPager's adapter (not served): pages made from view holders that are kept
 * and used again once a page leaves the pager.
 */
package com.wfl.autolooppager;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecycleAdapter<VH extends RecycleAdapter.ViewHolder> {
    private final ArrayDeque<VH> spare = new ArrayDeque<>();

    protected abstract int getCount();

    protected abstract VH onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, int position);

    protected abstract void onRecycleViewHolder(VH holder);

    int count() {
        return getCount();
    }

    VH bind(ViewGroup parent, int position) {
        VH holder = spare.isEmpty() ? onCreateViewHolder(parent) : spare.pop();
        onBindViewHolder(holder, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    void recycle(Object holder) {
        onRecycleViewHolder((VH) holder);
        spare.push((VH) holder);
    }

    public static class ViewHolder {
        public final View itemView;

        protected ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
