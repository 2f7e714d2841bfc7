/*
 * Binds an observable list from a view model to a ViewGroup through a list adapter, which
 * createAdapterFor chooses and bind configures before handing it to the view; one shared instance
 * is reached through instance().
 */
package cn.uc.gamesdk.lib.vm.utils;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.pattern.collection.BaseObservableList;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.VMList;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.view.utils.VMListAdapter;
import cn.uc.gamesdk.lib.vm.view.utils.VMPropListAdapter;
import cn.uc.gamesdk.utils.base.Check;

public class GroupViewBinder {

    /**
     * The holder class delays creating the singleton until instance() is first called, and class
     * initialization guarantees it is created once.
     */
    private static class InstanceHolder {
        private static GroupViewBinder INSTANCE = new GroupViewBinder();
    }

    public static GroupViewBinder instance() {
        return InstanceHolder.INSTANCE;
    }

    private GroupViewBinder() {
    }

    /*========================================================
     * binding prop
     *========================================================*/

    public boolean bind(BaseViewModel vm, BaseObservableList vmList, ViewGroup viewGroup, VMBindTo annotation) {

        // The adapter gets the view model and the annotation's item view class before attach, and
        // is set on the AdapterView last. ViewGroup types other than the two checked here return
        // false, so the caller can treat them as unbound.
        if (viewGroup instanceof AdapterView) {

            VMListAdapter adapter = createAdapterFor(vmList);
            adapter.setViewModel(vm);
            adapter.setItemViewClass(annotation.itemViewClass());
            adapter.attach(vmList);
            ((AdapterView) viewGroup).setAdapter(adapter);
            return true;
        } else if (viewGroup instanceof LinearLayout) {

            Check.d(false, "Not finished yet.");
            return true;
        }

        return false;
    }

    /*========================================================
     * Protected or private functions
     *========================================================*/

    @SuppressWarnings("rawtypes")
    protected VMListAdapter createAdapterFor(BaseObservableList vmList) {

        // VMList instances get a VMListAdapter; any other BaseObservableList gets a
        // VMPropListAdapter.
        if (vmList instanceof VMList) {

            return new VMListAdapter();
        } else {

            return new VMPropListAdapter();
        }
    }
}
