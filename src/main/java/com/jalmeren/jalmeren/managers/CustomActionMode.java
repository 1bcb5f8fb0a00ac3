/*
 * Base for the list screens' contextual delete mode. It adds the Delete item when the mode starts
 * and routes taps on Delete or Edit to the subclass's delete() or edit().
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.jalmeren.jalmeren.oem.R;

/**
 * Contextual action bar for a list in edit mode, with a Delete action. The screen says what
 * delete() and edit() do and tidies up in onDestroyActionMode.
 */
public abstract class CustomActionMode implements ActionMode.Callback {

    /**
     * Item ids checked in onActionItemClicked; a subclass adding its own items must pick other
     * ids.
     */
    protected static final int MENU_DELETE = 2;
    protected static final int MENU_EDIT = 3;

    protected final Context context;

    public CustomActionMode(Context context) {
        this.context = context;
    }

    /** Runs for the MENU_EDIT action, which a screen may add in onCreateActionMode. */
    protected abstract void edit();

    protected abstract void delete();

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, context.getString(R.string.action_mode_delete))
                .setIcon(android.R.drawable.ic_menu_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE:
                delete();
                return true;
            case MENU_EDIT:
                edit();
                return true;
            default:
                // Other ids are left unhandled for the framework.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
