/*
 * Actions a download tab supports while the title bar drives editing.
 */
package com.m4399.renvania.controllers.download;

public interface EditableTab {

    void exitEditMode();

    boolean hasDeletableItems();

    void clearAll();
}
