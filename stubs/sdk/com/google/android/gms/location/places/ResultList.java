// Stand-in for the Google Places SDK: the common part of its result buffers (a status and a list).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ResultList<T> implements Result, Releasable, Iterable<T> {
    private final Status status;
    private final List<T> items;

    ResultList(Status status, List<T> items) {
        this.status = status;
        this.items = new ArrayList<>(items);
    }

    @Override public Status getStatus() { return status; }
    public int getCount() { return items.size(); }
    public T get(int i) { return items.get(i); }
    @Override public Iterator<T> iterator() { return items.iterator(); }
    @Override public void release() { items.clear(); }
}
