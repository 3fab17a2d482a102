package com.sysanor.tjwallet.adapter.basic;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 若需要显示尾部组件则继承该接口
 */
public interface ITail {

    /**
     * 获取可复用的尾部组件
     * 若无可复用的则需重新 LayoutInflater.from(parent.getContext()).inflate() 然后 new ViewHolder(item)
     *
     * @param parent    父组件
     * @param viewType  item类型，重写 @getItemViewType() 若集合中包含有多个布局则需要区分是哪一种类型的布局可复用
     * @return returns a new ViewHolder that holds a TailView.
     */
    RecyclerView.ViewHolder getTypeTailViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定 position 位置上的尾部组件
     *
     * @param holder        需要绑定的 ViewHolder
     * @param position      position
     */
    void onBindTailViewHolder(RecyclerView.ViewHolder holder, int position);
}
