/*
 * Taps go to the Runnable given at construction; drawing reads normalColor on each redraw, so
 * setting it before the text is shown is enough.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link in text: runs its action when tapped, drawn in its colour without an underline.
 */
public class ColorLinkSpan extends ClickableSpan {
    public final Runnable action;
    public int normalColor;
    public int pressedColor;

    public ColorLinkSpan(Runnable action) {
        this.action = action;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    @Override
    public void onClick(@NonNull View widget) {
        action.run();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // A normalColor of 0 counts as unset and falls back to the paint's link colour.
        ds.setColor(normalColor != 0 ? normalColor : ds.linkColor);
        ds.setUnderlineText(false);
    }
}
