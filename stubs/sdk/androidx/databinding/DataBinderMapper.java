// Stand-in for the androidx.databinding runtime (DataBinderMapper): the base of the generated
// mappers that turn a layout id and its inflated root into the layout's binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; a merged mapper asks them as well. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
