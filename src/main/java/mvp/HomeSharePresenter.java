package mvp;

import com.velretra.base.model.IViewPagerModel;

import pager.PagerPresenter;

/**
 * The presenter of HomeShareFragment (shared scripts, hot / new).
 */
public class HomeSharePresenter extends PagerPresenter<IViewPagerModel> {
}
