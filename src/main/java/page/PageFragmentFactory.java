/*
 * Maps a PageType to a new fragment. The default branch makes any value without its own case a
 * HomeFragment.
 */
package page;

import com.velretra.base.fragment.BaseFragment;
import com.velretra.tool.fragment.HomeFragment;

public class PageFragmentFactory {
    public static BaseFragment create(PageType type) {
        switch (type) {
            case HOME:
            default:
                return new HomeFragment();
        }
    }
}
