package com.beldenex.tv.model;

/**
 * @Description: 是否时选择模式的基类.
 */

public abstract class Selectable {
    /**
     * Package-private, as is isSelect, so only com.beldenex.tv.model classes can read it. setSelect
     * is public, and items start unselected.
     */
    boolean select = false;

    boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
