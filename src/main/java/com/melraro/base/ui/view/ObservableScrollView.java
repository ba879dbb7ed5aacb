package com.melraro.base.ui.view;

/**
 * The scroll view a ScrollViewListener hears. The sources use it only as a type (the listener's
 * parameter); nothing creates one, so only that type is here.
 */
public class ObservableScrollView {
}
