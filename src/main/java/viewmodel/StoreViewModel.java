/*
 * ViewModel that owns an ObjectList of entries; its FACTORY, of kind 0, is the factory whose
 * create builds a StoreViewModel.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import collections.ObjectList;

public class StoreViewModel extends ViewModel {
    /**
     * LoaderManagerImpl passes FACTORY to ViewModelProvider, so the store creates this model on
     * first request.
     */
    public static final ViewModelFactory FACTORY = new ViewModelFactory(0);
    public final ObjectList entries = new ObjectList();

    @Override
    public final void onCleared() {
        ObjectList list = this.entries;
        int i = 0;
        if (list.size > 0) {
            list.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = list.values;
        int count = list.size;
        while (i < count) {
            values[i] = null;
            i++;
        }
        list.size = 0;
    }
}
