/*
 * Base RecyclerView adapter whose create and bind callbacks pass straight to two abstract hooks.
 * Subclasses supply those hooks and getItemCount, and read the context, list and click listener
 * from the protected fields.
 */
package com.sysanor.tjwallet.adapter.basic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：保存 context、数据和点击监听，
 * 子类在 getTypeContentViewHolder 中创建、在 onBindContentViewHolder 中绑定内容项
 */
public abstract class BasicItemClickRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> data;
    /**
     * Null until setItemClickListener is called, so subclasses must check it before use.
     */
    protected OnItemClickListener listener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 替换数据并刷新整个列表
     */
    public void updateData(List<T> data) {
        this.data = data;
        // Every row is redrawn, because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getTypeContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType);
}
