/*
 * Image button that keeps a pressed flag, which flips on every click.
 */
package net.alderen.crab.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 带按下状态的图片按钮, 点击时先切换状态再执行监听
 */
public class MyButton extends ImageButton {
    private boolean buttonPress;

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the flag directly; no listener is called.
     */
    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    public boolean isButtonPress() {
        return buttonPress;
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick so that the click listener already sees the new value.
        buttonPress = !buttonPress;
        return super.performClick();
    }
}
