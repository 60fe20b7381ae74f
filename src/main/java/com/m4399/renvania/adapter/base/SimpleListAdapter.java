/*
 * ListView adapter backed by a private ArrayList, where each mutator changes that list and then
 * calls notifyDataSetChanged. getView gets a reused or new ListViewHolder for the layout id that
 * getItemLayoutId returns for the position. It then passes that holder and the item to the
 * subclass's bindItemView.
 */
package com.m4399.renvania.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的List界面adapter
 * <p>
 * ListView adapter over its own copy of the given list; a null list starts empty.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    private List<T> items;

    public SimpleListAdapter() {
        this(null);
    }

    public SimpleListAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    public void add(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changing it directly skips notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Removes the first element equal to item by value; for index-based removal use removeAt,
     * which matters when T is Integer.
     */
    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given list; null leaves no rows.
     */
    public void setData(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 全部替换
     */
    public void replaceAll(List<T> items) {
        // Unlike setData, a null list here makes addAll throw after the rows have already been
        // cleared.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void replace(T old, T newItem) {
        // Only the first equal element is replaced; if old is absent, indexOf gives -1 and set
        // throws IndexOutOfBoundsException.
        int index = items.indexOf(old);
        set(index, newItem);
    }

    public void set(int index, T item) {
        items.set(index, item);
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // An empty list gives null, but any other out-of-range index throws from items.get.
        return items == null || items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(convertView, parent, getItemLayoutId(position), position);
        bindItemView(viewHolder, getItem(position), position);
        return viewHolder.getItemView();
    }

    protected abstract int getItemLayoutId(int position);

    protected abstract void bindItemView(ListViewHolder holder, T item, int position);
}
