/*
 * Contract for a list adapter that owns a typed data list and offers read access plus replace,
 * insert, remove and range-refresh operations on it, addressed by position.
 */
package com.lanriro.chargingpile.base;

import android.content.Context;

import java.util.List;

public interface IRecyclerAdapter<T> {
    List<T> getDataList();
    Context getContext();
    T getItem(int position);

    void replaceData(List<T> list);

    void replaceSingleData(T newData, int position);

    void insertItem(T item);

    void insertItem(T item, int position);

    void insertItems(List<T> list);

    void insertItems(List<T> list, int position);

    void removeItem(int position);

    void removeAll();

    void updateItems(int positionStart, int itemCount);

    void updateAll();
}
