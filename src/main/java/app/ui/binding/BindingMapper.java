/*
 * Serves as the data-binding mapper for this module. It binds none of its own layouts and, through
 * collectDependencies, points the framework to the base-adapters mapper and the dependency mapper.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.dependency.DependencyBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class BindingMapper extends DataBinderMapper {
    /**
     * Created empty, and SparseIntArray.get returns 0 for absent keys, so while nothing is put
     * here both getDataBinder overloads return null.
     */
    public static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutIdLookup.get(layoutId) <= 0 || view.getTag() != null)
            return null;
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty views array returns null before views[0] is read.
        if (views == null || views.length == 0 || layoutIdLookup.get(layoutId) <= 0 || views[0].getTag() != null)
            return null;
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // No layout of this module is bound, so no tag names one.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList list = new ArrayList<DataBinderMapper>(2);
        list.add(new DataBinderMapperImpl());
        list.add(new DependencyBinderMapper());
        return list;
    }
}
