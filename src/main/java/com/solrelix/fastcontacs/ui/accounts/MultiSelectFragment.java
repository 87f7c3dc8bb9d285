/*
 * Adds a contextual action mode to the contacts list for picking several contacts. A long press
 * starts the mode through startSelection, sets the adapter's selection flag and toggles the
 * pressed item. After that, each click toggles its item, and the action mode title shows the
 * current selected count. The action mode callbacks recolor the status bar while the mode is open
 * and restore the saved color when it closes, then clear the adapter's selection flag.
 * finishSelection, collapseSearch and a toggle that leaves nothing selected all end the mode
 * through that same destroy callback.
 */
package com.solrelix.fastcontacs.ui.accounts;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import com.solrelix.fastcontacs.R;

/**
 * Extends <code>BaseContactsFragment</code> with selection of multiple
 * list items. A long press switches the list to selection mode; in this mode
 * a click toggles the selection of the clicked item.
 */
public abstract class MultiSelectFragment extends BaseContactsFragment
        implements ActionMode.Callback {
    /**
     * Mode opened by startSelection. It is null when no mode is open or when no activity was
     * attached, and onDestroyActionMode resets it to null.
     */
    private ActionMode actionMode;
    /**
     * Status bar color read just before the action mode recolors the bar, and put back in
     * onDestroyActionMode. It stays 0 when no window was available.
     */
    private int savedStatusBarColor;

    /**
     * Toggles selection state of an item at the given adapter position
     */
    private void toggleItemSelection(int position) {
        getContactsAdapter().toggleSelection(position);
        if (actionMode != null) {
            actionMode.setTitle(
                    String.valueOf(getContactsAdapter().getSelectedCount())
            );
        }

        // Deselecting the last item (count going from 1 to 0) closes the mode instead of leaving
        // an empty selection open.
        if (getContactsAdapter().getSelectedCount() == 0) {
            // exit selection mode
            finishSelection();
        }
    }

    /**
     * Switches contact list to selection mode
     */
    private void startSelection() {
        Activity activity = getActivity();
        // The action mode is requested before the adapter flag is set, so the toggle that follows
        // in onItemLongClick can already write the count, e.g. "1", into the title.
        actionMode = (activity != null) ? activity.startActionMode(this) : null;
        getContactsAdapter().setSelectionMode(true);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu item is handled here, so false is returned for every click.
        return false;
    }

    @Override
    public void onListItemClick(ListView listView, View sender, int position, long itemId) {
        super.onListItemClick(listView, sender, position, itemId);
        if (getContactsAdapter().isSelectionMode()) {
            // we are in selection mode, let user toggle current item selection
            toggleItemSelection(position);
        }
    }

    @Override
    public void collapseSearch() {
        super.collapseSearch();
        // Closing the search also ends any selection in progress.
        finishSelection();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getActivity();
            Window window = (activity != null) ? activity.getWindow() : null;
            // The color is read before it is replaced so that onDestroyActionMode can restore it.
            savedStatusBarColor = (window != null) ? window.getStatusBarColor() : 0;
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (window != null) {
                window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.b, null));
            }
        }
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getActivity();
            Window window = (activity != null) ? activity.getWindow() : null;
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (window != null) {
                window.setStatusBarColor(savedStatusBarColor);
            }
        }
        actionMode = null;
        // This runs however the mode ends, through finishSelection or when the system closes it,
        // so the adapter leaves selection mode together with the action mode.
        getContactsAdapter().setSelectionMode(false);
    }

    @Override
    public boolean onItemLongClick(AdapterView container, View sender, int position, long id) {
        if (!getContactsAdapter().isSelectionMode()) {
            startSelection();
        }
        // The pressed item is toggled whether or not the mode was just started. Returning true
        // consumes the long press.
        toggleItemSelection(position);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False reports that the menu was not changed.
        return false;
    }

    /**
     * Ends the current selection
     */
    protected final void finishSelection() {
        if (actionMode != null) {
            // finish triggers onDestroyActionMode, which resets actionMode and the adapter's
            // selection flag.
            actionMode.finish();
        }
    }

    /**
     * @return true if selection mode is active
     */
    protected final boolean isSelectionActive() {
        return getContactsAdapter().isSelectionMode();
    }
}
