// Stand-in for android-wheel (kankan.wheel.widget.adapters): what a WheelView shows: a count of items
// and a view for each.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of the item at index (convertView: an earlier view to reuse, or null). */
    View getItem(int index, View convertView, ViewGroup parent);
}
