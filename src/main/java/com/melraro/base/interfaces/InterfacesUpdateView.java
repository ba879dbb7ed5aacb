package com.melraro.base.interfaces;

/**
 * 更新View: the app's name for the base library's interface of the same name.
 */
public interface InterfacesUpdateView extends com.melnevex.base.interfaces.InterfacesUpdateView {
}
