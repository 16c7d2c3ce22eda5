/*
 * Gates every dismiss call, including those the framework makes itself, on a flag the owner sets.
 */
package com.jalnedex;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that dismiss() closes only after setCloseFlag(true), so the back key or a touch
 * outside leaves it open.
 */
public class YfPopupWindow extends PopupWindow {
    private boolean closeFlag = false;

    public YfPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setCloseFlag(boolean closeFlag) {
        this.closeFlag = closeFlag;
    }

    @Override
    public void dismiss() {
        // The flag is never reset here, so once it is set, every later dismiss closes the window
        // at once.
        if (closeFlag) {
            super.dismiss();
        }
    }
}
