package com.selrivo.youpu.app.schedule.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.selrivo.youpu.app.schedule.callback.IDataProvider;

/**
 * Builds the schedule view models, which take the page's IDataProvider in their constructor.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final IDataProvider dataProvider;

    public ViewModelFactory(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            return modelClass.getConstructor(IDataProvider.class).newInstance(dataProvider);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
