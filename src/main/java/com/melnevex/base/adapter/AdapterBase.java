/*
 * Base for list adapters whose subclasses supply getCount and getItem, fill each row, and then
 * hand the finished row to this getView, which returns it as given.
 */
package com.melnevex.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 适配器基类：子类实现getCount、getItem并生成条目View
 */
public abstract class AdapterBase extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 子类填充好convertView后交回，这里原样返回
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
