/*
 * Gives the settings page's views as typed, nested bindings. inflate builds the page from its
 * layout and passes it to bind. bind finds each included row under the root by its include ID and
 * wraps it in that row's own binding class, so callers reach a row's views through that binding
 * and never call findViewById. The binding holds only references fixed when it is built. A missing
 * include stops binding with a NullPointerException that names the ID's resource.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the settings page: a label, three switches, four value rows and two link rows.
 */
public final class FragmentSettingsBinding {
    /**
     * Kept private and reached through getRoot; it is typed ScrollView because bind casts the root
     * to that type.
     */
    private final ScrollView rootLayout;
    /**
     * Every field is final and set once by the constructor, so a new view tree needs a new inflate
     * or bind.
     */
    public final LabelRowBinding labelRow;
    /**
     * Each of the three switch bindings wraps a switch that is itself the root of its include, so
     * for each one getRoot and switchView return the same view.
     */
    public final SwitchItemBinding showPhotosSwitch;
    public final SwitchItemBinding phoneNumberOnlySwitch;
    public final SwitchItemBinding thirdOptionSwitch;
    public final TwoTextRowBinding filterRow;
    public final TwoTextRowBinding sortModeRow;
    public final TwoTextRowBinding listStyleRow;
    public final TwoTextRowBinding groupOrderRow;
    /**
     * FragmentThemeBinding uses the same two link IDs, which does not clash: findViewById searches
     * only the subtree under the given root.
     */
    public final AboutItemBinding firstLinkItem;
    public final AboutItemBinding secondLinkItem;

    /**
     * Private, so only bind creates a binding, and only after every row is found and bound; a
     * partly filled binding never exists.
     */
    private FragmentSettingsBinding(ScrollView rootLayout, LabelRowBinding labelRow,
            SwitchItemBinding showPhotosSwitch, SwitchItemBinding phoneNumberOnlySwitch,
            SwitchItemBinding thirdOptionSwitch, TwoTextRowBinding filterRow, TwoTextRowBinding sortModeRow,
            TwoTextRowBinding listStyleRow, TwoTextRowBinding groupOrderRow, AboutItemBinding firstLinkItem,
            AboutItemBinding secondLinkItem) {
        this.rootLayout = rootLayout;
        this.labelRow = labelRow;
        this.showPhotosSwitch = showPhotosSwitch;
        this.phoneNumberOnlySwitch = phoneNumberOnlySwitch;
        this.thirdOptionSwitch = thirdOptionSwitch;
        this.filterRow = filterRow;
        this.sortModeRow = sortModeRow;
        this.listStyleRow = listStyleRow;
        this.groupOrderRow = groupOrderRow;
        this.firstLinkItem = firstLinkItem;
        this.secondLinkItem = secondLinkItem;
    }

    public ScrollView getRoot() {
        return rootLayout;
    }

    /**
     * The parent only supplies layout params. The page is added by hand when asked, and parent may
     * be null only when it is not.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps inflate returning the page itself: with true, LayoutInflater returns
        // the parent, and bind would then search the parent's tree and cast the parent to
        // ScrollView.
        final View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            // The page is added before bind runs, but bind does not need it attached, because
            // every lookup starts from root.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each row is an include, found by the include's ID and bound at once, in page order, so a
     * fault in one row stops before the next is looked up. The root must be a ScrollView.
     */
    public static FragmentSettingsBinding bind(View root) {
        // For an include that carries an android:id, that ID replaces the ID of the included
        // layout's root, so this finds the row's root view.
        final View labelRowView = root.findViewById(R.id.label_row);
        if (labelRowView == null) {
            // getResourceName turns the numeric ID into a name of the form package:id/label_row,
            // so the message names the missing include; this lookup runs only when the view is
            // missing.
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.label_row));
        }
        // LabelRowBinding.bind casts the found view to TextView, so an include with another root
        // type fails here with ClassCastException and not at the null check above.
        final LabelRowBinding labelRow = LabelRowBinding.bind(labelRowView);
        final View showPhotosSwitchView = root.findViewById(R.id.show_photos_switch);
        if (showPhotosSwitchView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.show_photos_switch));
        }
        // SwitchItemBinding.bind casts to SwitchCompat, so the include's root must be a
        // SwitchCompat or a subclass of it.
        final SwitchItemBinding showPhotosSwitch = SwitchItemBinding.bind(showPhotosSwitchView);
        final View phoneNumberOnlySwitchView = root.findViewById(R.id.phone_number_only_switch);
        if (phoneNumberOnlySwitchView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.phone_number_only_switch));
        }
        final SwitchItemBinding phoneNumberOnlySwitch = SwitchItemBinding.bind(phoneNumberOnlySwitchView);
        final View thirdOptionSwitchView = root.findViewById(R.id.third_option_switch);
        if (thirdOptionSwitchView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.third_option_switch));
        }
        final SwitchItemBinding thirdOptionSwitch = SwitchItemBinding.bind(thirdOptionSwitchView);
        final View filterRowView = root.findViewById(R.id.filter_row);
        if (filterRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.filter_row));
        }
        final TwoTextRowBinding filterRow = TwoTextRowBinding.bind(filterRowView);
        final View sortModeRowView = root.findViewById(R.id.sort_mode_row);
        if (sortModeRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.sort_mode_row));
        }
        final TwoTextRowBinding sortModeRow = TwoTextRowBinding.bind(sortModeRowView);
        final View listStyleRowView = root.findViewById(R.id.list_style_row);
        if (listStyleRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.list_style_row));
        }
        final TwoTextRowBinding listStyleRow = TwoTextRowBinding.bind(listStyleRowView);
        final View groupOrderRowView = root.findViewById(R.id.group_order_row);
        if (groupOrderRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.group_order_row));
        }
        final TwoTextRowBinding groupOrderRow = TwoTextRowBinding.bind(groupOrderRowView);
        final View firstLinkItemView = root.findViewById(R.id.first_link_item);
        if (firstLinkItemView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.first_link_item));
        }
        final AboutItemBinding firstLinkItem = AboutItemBinding.bind(firstLinkItemView);
        final View secondLinkItemView = root.findViewById(R.id.second_link_item);
        if (secondLinkItemView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.second_link_item));
        }
        final AboutItemBinding secondLinkItem = AboutItemBinding.bind(secondLinkItemView);
        // The root cast comes last, so a root of the wrong type shows up only after all ten rows
        // are found; for example, a LinearLayout root with every row present throws
        // ClassCastException here.
        return new FragmentSettingsBinding((ScrollView) root, labelRow, showPhotosSwitch,
                phoneNumberOnlySwitch, thirdOptionSwitch, filterRow, sortModeRow, listStyleRow,
                groupOrderRow, firstLinkItem, secondLinkItem);
    }
}
