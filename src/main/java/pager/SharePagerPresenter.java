package pager;

import com.velretra.base.model.IViewPagerModel;

/**
 * The presenter of MySharePagerFragment (published / pending / failed shares).
 */
public class SharePagerPresenter extends PagerPresenter<IViewPagerModel> {
}
