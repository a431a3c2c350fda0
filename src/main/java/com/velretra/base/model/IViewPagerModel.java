package com.velretra.base.model;

/**
 * The view side of a {@code PagerPresenter}.
 */
public interface IViewPagerModel {
}
