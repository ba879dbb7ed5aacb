/*
 * Declares one callback, updateView, that receives an int position.
 */
package com.melnevex.base.interfaces;

/**
 * 更新View
 */
public interface InterfacesUpdateView {
    void updateView(int position);
}
