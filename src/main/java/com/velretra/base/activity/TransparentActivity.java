package com.velretra.base.activity;

/**
 * A {@link BaseActivity} shown with a translucent theme (see the manifest); it hosts pages started
 * with "f_translucent" = 1.
 */
public class TransparentActivity extends BaseActivity {
}
