// Stand-in for android-uitableview's list item type (br.com.dina.ui.model).
package br.com.dina.ui.model;

/** A row of a UITableView. */
public interface IListItem {
    boolean isClickable();

    void setClickable(boolean clickable);
}
