// Stand-in for the AMap navigation SDK's point list (minified gy): a list that takes no null
// points (add answers false for one).
package com.amap.api.col._3n;

import java.util.ArrayList;
import java.util.Collection;

public class gy<E> extends ArrayList<E> {
    public gy() {
    }

    public gy(Collection<? extends E> items) {
        super(items);
    }

    @Override
    public boolean add(E item) {
        return item != null && super.add(item);
    }
}
