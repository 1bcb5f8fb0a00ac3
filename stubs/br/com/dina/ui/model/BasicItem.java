// Stand-in for android-uitableview's BasicItem (br.com.dina.ui.model).
package br.com.dina.ui.model;

/** A text row: title, optional subtitle and icon. */
public class BasicItem implements IListItem {
    private final String title;
    private String subtitle;
    private int drawable = -1;
    private boolean clickable = true;
    private boolean simpleItem = false;

    public BasicItem(String title) {
        this.title = title;
    }

    public BasicItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public BasicItem(int drawable, String title, String subtitle) {
        this.drawable = drawable;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** Icon resource id, or -1 for none. */
    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** A simple item is drawn without the arrow on its right. */
    public boolean isSimpleItem() {
        return simpleItem;
    }

    public void setSimpleItem(boolean simpleItem) {
        this.simpleItem = simpleItem;
    }
}
