package com.qualaria.comic.base;

/**
 *   FragmentActivity 基类.
 */
public abstract class BaseComicFragmentActivity extends BaseFragmentActivity {
}
