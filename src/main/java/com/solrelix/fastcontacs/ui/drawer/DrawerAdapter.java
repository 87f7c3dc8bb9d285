/*
 * Feeds the navigation drawer's ListView with a flat list of typed rows: fixed entries, optional
 * group and account sections, and footer rows. initItems creates the fixed items once. setGroups
 * and setAccounts replace the dynamic parts, and each calls rebuildItems to reassemble the flat
 * list in order before notifying the list. getView dispatches on each item's type code to a bind
 * method that inflates or reuses a row and keeps a view holder under the R.id.nt tag. The view
 * mode, selected account and selected group id decide which row is highlighted, and changing them
 * only refreshes the views.
 */
package com.solrelix.fastcontacs.ui.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelix.fastcontacs.AccountTypes;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.data.model.account.AccountTypeHandler;
import com.solrelix.fastcontacs.groups.ContactGroup;
import com.solrelix.fastcontacs.theme.ThemeColors;
import com.solrelix.fastcontacs.ui.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Flat row list read by the ListView and rebuilt from the fields below by rebuildItems. The
     * same separator object sits at both ends.
     */
    private List items;
    
    /**
     * Together with selectedAccount and selectedGroupId, this decides the highlighted row. All
     * contacts is highlighted in ALL_CONTACTS, the matching account in ACCOUNT_VIEW and the
     * matching group in GROUP_VIEW.
     */
    private MainActivity.ContactsView viewMode = MainActivity.ContactsView.NONE;
    
    private AccountInfo selectedAccount = null;
    private boolean groupsEnabled;
    /**
     * Stays 0 until setSelectedGroupId is called.
     */
    private long selectedGroupId;
    
    private SeparatorItem separator = null;
    private AllContactsItem allContactsItem = null;
    private ActionItem profileItem = null;
    private ActionItem newContactItem = null;
    private SectionItem groupsHeader = null;
    private List groupItems;
    private ActionItem createGroupItem = null;
    private SectionItem accountsHeader = null;
    private List accountItems;
    private List footerItems;
    /**
     * Both colors are resolved once from the theme in the constructor. applyHighlight uses them
     * for the icon tint and the row background.
     */
    private int accentColor;
    private int selectedColor;
    
    public DrawerAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        groupItems = new ArrayList();
        accountItems = new ArrayList();
        footerItems = new ArrayList();
        items = new ArrayList();
        initItems();
        accentColor = ThemeColors.getAccentColor(activity);
        selectedColor = ThemeColors.getSelectedBackgroundColor(activity);
    }
    
    private View bindAccountView(AccountItem item, View view, ViewGroup parent) {
        // The unkeyed tag holds the bound AccountInfo, so a view without one has not been bound as
        // an account row and a fresh one is inflated.
        if (view == null || !(view.getTag() instanceof AccountInfo)) {
            view = inflater.inflate(R.layout.b0, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setTag(R.id.nt, holder);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The id is set only when the view is created. That is enough because every account
            // row uses the same id, R.id.jp.
            view.setId(item.id);
        }
        
        ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.nt);
        AccountInfo account = item.account;
        holder.name.setText(account.name);
        // Account rows compare with equals, so an equal account object from a fresh load still
        // gets the highlight.
        boolean selected = (
                account.equals(selectedAccount)
                && viewMode == MainActivity.ContactsView.ACCOUNT_VIEW
        );
        applyHighlight(view, holder.name, null, null, selected);
        holder.icon.setImageDrawable(item.icon);
        // Replaces the unkeyed tag with the account, while the holder stays under the R.id.nt key.
        view.setTag(account);
        return view;
    }
    
    /**
     * Used for separator and footer rows, which carry no data, so a recycled view is returned
     * unchanged.
     */
    private View inflatePlainView(int layout, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(layout, parent, false);
        }

        return view;
    }

    private View bindActionView(Item item, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.b0, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setTag(R.id.nt, holder);
            // Action rows are never highlighted, so the plain style is applied once, at inflation.
            applyHighlight(view, holder.name, holder.icon, null, false);
        }

        ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.nt);
        // Title, icon and id are rebound on every call because several action items (profile, new
        // contact, create group and the footer action) share this view type.
        holder.name.setText(item.titleRes);
        holder.icon.setImageResource(item.iconRes);
        view.setId(item.id);
        return view;
    }

    private View bindGroupView(GroupItem item, View view, ViewGroup parent) {
        // Same check as for accounts: a view whose plain tag is not a ContactGroup is replaced by
        // a new inflation.
        if (view == null || !(view.getTag() instanceof ContactGroup)) {
            view = inflater.inflate(R.layout.ax, parent, false);
            GroupViewHolder holder = new GroupViewHolder(view);
            view.setTag(R.id.nt, holder);
            // Every group row shows the same icon, so it is set only at inflation.
            holder.icon.setImageResource(R.drawable.ct);
            view.setId(item.id);
        }

        GroupViewHolder holder = (GroupViewHolder) view.getTag(R.id.nt);
        ContactGroup group = item.group;
        holder.name.setText(group.getTitle());
        holder.count.setText(String.valueOf(group.getMemberCount()));
        // For example, a group with id 5 and selectedGroupId 5 is highlighted in GROUP_VIEW, but
        // the same row stays plain in ACCOUNT_VIEW.
        boolean selected = (
                group.getId() == selectedGroupId
                && viewMode == MainActivity.ContactsView.GROUP_VIEW
        );
        applyHighlight(view, holder.name, holder.icon, holder.count, selected);
        view.setTag(group);
        return view;
    }

    private View bindSectionView(SectionItem item, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.ay, parent, false);
            view.setTag(R.id.nt, new SectionViewHolder(view));
        }
        SectionViewHolder holder = (SectionViewHolder) view.getTag(R.id.nt);
        holder.title.setText(item.titleRes);
        // The groups and accounts headers share the view type, so a recycled header takes its id.
        view.setId(item.id);
        return view;
    }

    private View bindAllContactsView(AllContactsItem item, View view, ViewGroup parent) {
        // Only one all-contacts item exists, so its text, icon and id are set once at inflation
        // and only the highlight is refreshed.
        if (view == null) {
            view = inflater.inflate(R.layout.b0, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setTag(R.id.nt, holder);
            holder.icon.setImageResource(item.iconRes);
            holder.name.setText(item.titleRes);
            view.setId(item.id);
        }
        ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.nt);
        boolean selected = viewMode == MainActivity.ContactsView.ALL_CONTACTS;
        applyHighlight(view, holder.name, holder.icon, null, selected);
        return view;
    }
    
    private void initItems() {
        // Each fixed item is created once here and reused by every rebuildItems call. Only group
        // and account items are replaced later.
        separator = new SeparatorItem(R.id.jo);
        allContactsItem = new AllContactsItem(
                R.id.jh, R.string.bz, R.drawable.cr
        );
        profileItem = new ActionItem(
                R.id.jy, R.string.jx,
                R.drawable.cv
        );
        newContactItem = new ActionItem(
                R.id.jl, R.string.ac,
                R.drawable.cq
        );
        groupsHeader = new SectionItem(R.id.jt, R.string.gs);
        accountsHeader = new SectionItem(R.id.jq, R.string.gr);
        createGroupItem = new ActionItem(
                R.id.jm, R.string.gf,
                R.drawable.cq
        );
        // Footer rows are a footer item of type 7 with id 0, followed by an action item. Both stay
        // in footerItems for the adapter's lifetime.
        footerItems.add(new FooterItem());
        footerItems.add(
                new ActionItem(R.id.k0, R.string.go, R.drawable.cw)
        );
        // The first build happens before any groups or accounts are known: 4 fixed rows, 2 footer
        // rows and the closing separator, 7 rows in all.
        rebuildItems();
    }

    /**
     * Order is: separator, all contacts, my profile, new contact, then groups header, groups and
     * create group, then accounts header and accounts, then footer, then separator. Example:
     * groups disabled, 2 groups, 0 accounts gives 10 rows, with the groups header shown and no
     * accounts header.
     */
    private void rebuildItems() {
        items.clear();
        items.add(separator);
        items.add(allContactsItem);
        items.add(profileItem);
        items.add(newContactItem);
        // The groups header also appears when groups are disabled but some groups are listed,
        // while the create-group row needs groupsEnabled.
        if (groupsEnabled || !groupItems.isEmpty()) {
            items.add(groupsHeader);
        }
        items.addAll(groupItems);
        if (groupsEnabled) {
            items.add(createGroupItem);
        }
        // With no accounts there is no accounts header.
        if (accountItems.size() > 0) {
            items.add(accountsHeader);
        }
        items.addAll(accountItems);
        items.addAll(footerItems);
        items.add(separator);
    }

    /**
     * Sets a row's background and text style for its selected state; icon and count are optional
     * and skipped when null. Selected rows get selectedColor, style ft and an icon tinted with the
     * accent color via SRC_ATOP. Unselected rows get background 0, style fu and no color filter.
     */
    @SuppressWarnings("deprecation")
    private void applyHighlight(
            View view, TextView name, ImageView icon, TextView count,
            boolean selected
    ) {
        view.setBackgroundColor(selected ? selectedColor : 0);
        // The context-free setTextAppearance exists only from API 23, so older versions use the
        // deprecated overload that takes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            name.setTextAppearance(
                    selected ? R.style.ft : R.style.fu
            );
        }
        else {
            name.setTextAppearance(
                    activity,
                    selected ? R.style.ft : R.style.fu
            );
        }
        if (icon != null) {
            if (selected) {
                view.setBackgroundColor(selectedColor);
                icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            else {
                view.setBackgroundColor(0);
                icon.clearColorFilter();
            }
        }
        if (count != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                count.setTextAppearance(
                        selected ? R.style.ft : R.style.fu
                );
            }
            else {
                count.setTextAppearance(
                        activity,
                        selected ? R.style.ft : R.style.fu
                );
            }
        }
    }

    @Override
    public Item getItem(int position) {
        return (Item) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A row's id is its item's resource id, so rows of one kind (all accounts, all groups, both
     * separators) report the same id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    /**
     * Must cover every type code used by the items, 0 to 7, because the ListView recycles views
     * separately for each type.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // The same code picks the branch in getView, so a recycled convertView comes from the same
        // bind method or is null.
        return getItem(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        switch (item.type) {
            case 0:
                return bindAllContactsView(
                        (AllContactsItem)item, convertView, parent
                );
                    
            case 1:
                return bindActionView(item, convertView, parent);
                
            case 2:
                return bindSectionView(
                        (SectionItem)item, convertView, parent
                );
                
            case 3:
                return bindGroupView(
                        (GroupItem)item, convertView, parent
                );
                
            case 4:
                return bindAccountView(
                        (AccountItem)item, convertView, parent
                );
            
            case 5:
                return inflatePlainView(
                        R.layout.dj, convertView, parent
                );
            
            case 6:
                return inflatePlainView(
                        R.layout.dk, convertView, parent
                );
                
            case 7:
                return inflatePlainView(
                        R.layout.az, convertView, parent
                );

            // Reached only for a type code outside 0 to 7.
            default:
                throw new IllegalStateException(
                        "Unknown drawer item " + item
                );
        }
    }

    public AccountInfo getSelectedAccount() {
        return selectedAccount;
    }

    public long getSelectedGroupId() {
        return selectedGroupId;
    }
    
    /**
     * Items are built in a local list first and then swapped into accountItems. accountItems
     * changes only after each account's icon has been resolved.
     */
    public void setAccounts(List accounts) {
        ArrayList items = new ArrayList();
        Iterator itt = accounts.iterator();
        while (itt.hasNext()) {
            items.add(new AccountItem(
                    activity, R.id.jp, (AccountInfo) itt.next()
            ));
        }
        accountItems.clear();
        accountItems.addAll(items);
        rebuildItems();
        // rebuildItems must run before notifyDataSetChanged so that the ListView reads the new row
        // count.
        notifyDataSetChanged();
    }

    /**
     * enabled controls the create-group row, and keeps the groups header even when the list is
     * empty.
     */
    public void setGroups(List groups, boolean enabled) {
        ArrayList items = new ArrayList();
        Iterator itt = groups.iterator();
        while (itt.hasNext()) {
            items.add(
                    new GroupItem(
                            R.id.js, (ContactGroup) itt.next()
                    )
            );
        }
        groupItems.clear();
        groupItems.addAll(items);
        groupsEnabled = enabled;
        rebuildItems();
        notifyDataSetChanged();
    }

    public void setSelectedAccount(AccountInfo account) {
        // Compares references, so passing an equal but different AccountInfo object still triggers
        // a refresh.
        if (selectedAccount == account) {
            return;
        }
        selectedAccount = account;
        notifyDataSetChanged();
    }

    public void setViewMode(MainActivity.ContactsView mode) {
        // Like the other setters, this returns early when nothing changes, which avoids redrawing
        // the list.
        if (viewMode == mode) {
            return;
        }
        viewMode = mode;
        notifyDataSetChanged();
    }

    public void setSelectedGroupId(long groupId) {
        if (selectedGroupId == groupId) {
            return;
        }
        selectedGroupId = groupId;
        notifyDataSetChanged();
    }

    /**
     * Caches the icon, name and member-count views of a group row.
     */
    private class GroupViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView count;

        GroupViewHolder(View view) {
            icon = view.findViewById(R.id.gl);
            name = view.findViewById(R.id.oq);
            count = view.findViewById(R.id.al);
        }
    }
    
    private class ItemViewHolder {
        private ImageView icon;
        private TextView name;
        
        ItemViewHolder(View view) {
            icon = view.findViewById(R.id.gl);
            name = view.findViewById(R.id.oq);
        }
    }

    /**
     * Resolves its icon once, at construction. It uses the account type's handler when
     * AccountTypes has one, and otherwise the fallback icon for that type.
     */
    private static class AccountItem extends Item {
        private final AccountInfo account;
        private Drawable icon = null;
        
        AccountItem(Context context, int id, AccountInfo account) {
            // Title and icon resources are 0 because account rows take their name and icon from
            // the account itself.
            super(4, id, 0, 0);
            this.account = account;
            AccountTypeHandler handler = AccountTypes
                    .getInstance(context)
                    .getHandler(account.type, null);
            
            if (handler != null) {
                icon = handler.getDisplayIcon(context);
            }
            else {
                icon = AccountTypes.getFallbackIcon(context, account.type);
            }
        }
    }

    private static class ActionItem extends Item{
        ActionItem(int id, int titleRes, int iconRes) {
            super(1, id, titleRes, iconRes);
        }
    }

    private static class AllContactsItem extends Item {
        AllContactsItem(int id, int titleRes, int iconRes) {
            super(0, id, titleRes, iconRes);
        }
    }

    private static class FooterItem extends Item {
        FooterItem() {
            // With id 0 and no title or icon, the footer row is inflated plain from its layout.
            super(7, 0, 0, 0);
        }
    }

    private static class GroupItem extends Item {
        private final ContactGroup group;
        GroupItem(int id, ContactGroup group) {
            super(3, id, 0, 0);
            this.group = group;
        }
    }

    /**
     * Base of every drawer row. type is the view type code from 0 to 7 that getView reads, and id
     * is set on row views and returned by getItemId. titleRes and iconRes are 0 for rows that do
     * not use them.
     */
    public static class Item {
        public final int iconRes;
        public final int id;
        public final int titleRes;
        public final int type;
        
        public Item(int type, int id, int titleRes, int iconRes) {
            this.type = type;
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private static class SectionItem extends Item {
        SectionItem(int id, int titleRes) {
            super(2, id, titleRes, 0);
        }
    }
    
    private class SectionViewHolder {
        private TextView title;
        
        SectionViewHolder(View view) {
            title = view.findViewById(R.id.oq);
        }
    }

    private static class SeparatorItem extends Item {
        SeparatorItem(int id) {
            super(5, id, 0, 0);
        }
    }
}
