/*
 * Holds the look of one swipe-menu button: its title, background, text size, text colour and
 * width. SwipeMenuView reads these to build one TextView per item.
 */
package rx.lxy.base.view.mylist.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, colours and width in pixels.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String title;
    private Drawable background;
    /**
     * Defaults to 16. SwipeMenuView passes it to TextView.setTextSize, which reads the number as
     * scaled pixels.
     */
    private int titleSize = 16;
    private int titleColor = Color.WHITE;
    /**
     * Stays 0 until setWidth is called. At 0 the button gets no width in SwipeMenuView's layout
     * and adds nothing to getMenuWidth.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(int resId) {
        // Looks the string up once, through the item's Context. The stored title keeps the
        // language that was in effect at this call.
        title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setWidth(int px) {
        width = px;
    }

    public int getWidth() {
        return width;
    }
}
