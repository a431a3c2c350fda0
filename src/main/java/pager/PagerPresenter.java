/*
 * Pages are only ever added to the list; nothing here removes one. currentItem starts at 0, and
 * getCurrentItem returns the field as it stands.
 */
package pager;

import androidx.fragment.app.Fragment;

import com.velretra.base.model.IViewPagerModel;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;

/**
 * The presenter of a {@code ViewPagerFragment}: the pages, in the order they are added, and the
 * page on show.
 */
public class PagerPresenter<V extends IViewPagerModel> extends BasePresenter<V> {
    public final List<Fragment> fragments = new ArrayList<>();
    public int currentItem;

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
