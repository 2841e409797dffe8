/*
 * Base for list adapters: it keeps the rows, the context and one LayoutInflater, and answers
 * count, item and id from the list. Data changes come in two kinds. The appending methods add to
 * the current list, while setData and its aliases swap in a copy.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表和上下文
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept as is, not copied, so later appends also change the caller's list.
     */
    public BaseListAdapter(Context context, List<T> items) {
        this(context);
        this.items = items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted in front.
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    /**
     * 追加一页数据
     */
    public void setItems(List<T> newItems) {
        // Despite its name, this appends, the same as appendData.
        appendData(newItems);
    }

    public void appendData(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
    }

    /**
     * 替换全部数据
     */
    public void setData(List<T> newItems) {
        // Copies the list so later changes to the caller's list do not reach the adapter.
        items = newItems == null ? null : new ArrayList<>(newItems);
    }

    public void replaceItems(List<T> newItems) {
        setData(newItems);
    }

    public void updateItems(List<T> newItems) {
        setData(newItems);
    }

    /**
     * 下拉刷新得到的新数据插在列表前面；keepFirst 时第一行（头部占位）保持在最前
     */
    public void refreshData(List<T> newItems, boolean keepFirst) {
        if (newItems == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // Example: items [head, a, b] and new [x, y] give [head, x, y, a, b] with keepFirst true,
        // or [x, y, head, a, b] with keepFirst false.
        int index = keepFirst && items.size() > 0 ? 1 : 0;
        items.addAll(index, newItems);
    }
}
