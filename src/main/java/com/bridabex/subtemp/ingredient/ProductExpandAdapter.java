/*
 * Feeds an ExpandableListView with product rows grouped into ingredient category sections, or in
 * search mode with a single group holding a filtered flat list. getGroupCount, getChildrenCount
 * and getProductListItemAtPosition all branch on isSearchMode, so the mode flag and the filtered
 * list have to agree before the list redraws. A header click flips the section's expanded flag,
 * expands or collapses that group and records the position in expandedGroups, and
 * restoreGroupsState later replays that set onto the list. Rows are recycled through view holders
 * stored as view tags, and each row's look depends on whether the item is active, a store-level
 * image setting and the editing-accessory flag.
 */
package com.bridabex.subtemp.ingredient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.ProductManager;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.ImageTypeKt;
import com.bridabex.subtemp.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class ProductExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ExpandableListView productsList;
    private ArrayList<IngredientCategorySection> itemSections;
    private ProductManager.ProductDisabledFlags currentDisabledFlag;
    private boolean addEditingAccessoryView;

    public ProductExpandAdapter(Context context, ExpandableListView productsList, ArrayList<IngredientCategorySection> itemSections) {
        this.context = context;
        this.productsList = productsList;
        this.itemSections = itemSections;
    }

    /**
     * When true, every group is expanded as its header is drawn, until the first header click sets
     * perItemClicked.
     */
    private boolean shouldExpand = false;

    private boolean perItemClicked = false;
    /**
     * Changes the mode of listView to let Expandable showing un-grouped
     * items
     */
    private boolean isSearchMode = false;
    private boolean isChildSelectable = true;

    /**
     * Holds group positions rather than sections, so after setItemSections the stored positions
     * apply to whatever sections now sit at those indexes.
     */
    private HashSet<Integer> expandedGroups = new HashSet<>();

    /**
     * Read once when the adapter is built, so a later change to the store setting does not reach
     * rows until a new adapter is created.
     */
    private Boolean hideItemImage = EntityManager.currentStore().hideProductImageView();


    private ArrayList<ProductListItemInterface> filteredProductListItems;

    /** Helpers **/

    private void toggleAllGroups(boolean expand) {
        // Iterates over itemSections rather than getGroupCount, so in search mode it still covers
        // every category index even though the list shows one group.
        for(int i = 0; i < itemSections.size(); i++) {
            if(expand) {
                productsList.expandGroup(i);
                expandedGroups.add(i);
            }else {
                productsList.collapseGroup(i);
                expandedGroups.remove(i);
            }
        }
    }

    public void collapseAllGroups() {
        toggleAllGroups(false);
    }

    public void expandAllGroups() {
        toggleAllGroups(true);
    }

    private void toggleExpandableListView(ExpandableListView parent, int groupPosition, CategoryViewHolder viewHolder, IngredientCategorySection itemSection) {
        if(!itemSection.isExpanded()) {
            parent.collapseGroup(groupPosition);
            expandedGroups.remove(groupPosition);
        }else {
            parent.expandGroup(groupPosition, true);
            expandedGroups.add(groupPosition);
        }
    }


    /**
     * Walks each visible group, expanding the ones recorded in expandedGroups and collapsing any
     * others that are currently open. When nothing was recorded, only group 0 is collapsed and the
     * other groups keep their state.
     */
    public void restoreGroupsState() {
        // Restoring the expanded state for groups
        if(expandedGroups.size() > 0) {
            for (int i = 0; i < getGroupCount(); i++) {
                if (expandedGroups.contains(i)) { // If we need to expand this group
                    productsList.expandGroup(i);
                } else { // If we need to collapse this group
                    if(productsList.isGroupExpanded(i)) {
                        productsList.collapseGroup(i);
                    }
                }
            }
        }else {
            productsList.collapseGroup(0);
        }
    }

    // ================================================================================================== //
    // ===================================== OVERRIDDEN FUNCTIONS === [START] =========================== //
    // ================================================================================================== //

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Follows search mode through getProductListItemAtPosition.
        return getProductListItemAtPosition(groupPosition, childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within their group, so two groups share the same child ids.
        return childPosition;
    }

    private class ProductViewHolder {
        LinearLayout rowContainer;
        CheckBox selectorCheckBox;
        CircularImageView itemIcon;
        TextView titleView;
        TextView subtitleView;
        private ProductViewHolder(View convertView) {
            rowContainer = (LinearLayout)convertView.findViewById(R.id.container);
            selectorCheckBox = (CheckBox)convertView.findViewById(R.id.checkSelector);
            itemIcon = (CircularImageView)convertView.findViewById(R.id.itemIcon);
            titleView = (TextView)convertView.findViewById(R.id.textView1);
            subtitleView = (TextView)convertView.findViewById(R.id.textView2);
        }

        private void bind(ProductListItemInterface model) {
            // Inactive items get grey title and subtitle text and a disabled icon, while active
            // items get black text.
            int resolvedColor = ContextCompat.getColor(context, model.isActive() ? R.color.black : R.color.grey);
            titleView.setText(model.getTitle());
            titleView.setTextColor(resolvedColor);

            subtitleView.setText(model.getSubtitle());
            subtitleView.setTextColor(resolvedColor);

            itemIcon.disabled = !model.isActive();

            if(hideItemImage) {
                itemIcon.setVisibility(View.GONE);
            }else {
                itemIcon.setVisibility(View.VISIBLE);
                ImageTypeKt.loadProductImage(itemIcon, model.getImageName());
            }

            itemIcon.invalidate();

            // In editing mode the checkbox mirrors isActive and active rows get the selected-row
            // background. Otherwise the background is reset to 0, which is transparent, so a
            // recycled row does not keep a previous highlight.
            if (addEditingAccessoryView) {
                selectorCheckBox.setVisibility(View.VISIBLE);
                selectorCheckBox.setChecked(model.isActive());
                rowContainer.setBackgroundColor(model.isActive() ? ContextCompat.getColor(context, R.color.blue_selected_row) : 0);
            } else {
                rowContainer.setBackgroundColor(0);
                selectorCheckBox.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
            convertView = infalInflater.inflate(R.layout.row_item_alphabet, parent, false);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        holder.bind(getProductListItemAtPosition(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // In search mode every group position reports the filtered list's size, so
        // setFilteredItems must have supplied a list before search mode is turned on.
        if (isSearchMode) {
            return filteredProductListItems.size();
        }
        return ((IngredientCategorySection) getGroup(groupPosition)).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemSections.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    private class CategoryViewHolder {
        private RelativeLayout sectionLayout;
        private TextView titleView;
        private ToggleButton discloseButton;

        private CategoryViewHolder(View convertView) {
            sectionLayout = (RelativeLayout)convertView.findViewById(R.id.categorySection);
            titleView = (TextView)convertView.findViewById(R.id.title);
            discloseButton = (ToggleButton)convertView.findViewById(R.id.discloseButton);
        }
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final IngredientCategorySection itemSection = (IngredientCategorySection)getGroup(groupPosition);
        CategoryViewHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
            convertView = infalInflater.inflate(R.layout.order_settings_category_section, parent, false);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        final CategoryViewHolder e = holder;
        // isExpanded is captured when the header is bound, so a click stores its inverse on the
        // section. For example, a header drawn collapsed at position 2 sets the section expanded,
        // animates expandGroup(2) and adds 2 to expandedGroups. Setting perItemClicked also stops
        // later shouldExpand auto-expansion.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perItemClicked = true;
                ExpandableListView lv = (ExpandableListView)parent;
                itemSection.setExpanded(!isExpanded);
                toggleExpandableListView(lv, groupPosition, e, itemSection);
            }
        };

        // Search mode shows one header labelled with the filtered count, for example "12 Item(s)"
        // for twelve matches. It hides the disclosure button, attaches no click listener and
        // forces the group open on every draw.
        if (isSearchMode) {
            e.discloseButton.setVisibility(View.INVISIBLE);
            e.titleView.setText(String.format(Locale.getDefault(), "%d Item(s)", filteredProductListItems.size()));
            productsList.expandGroup(groupPosition);
        } else {
            e.titleView.setText(itemSection.getName());
            e.sectionLayout.setOnClickListener(clickListener);
            e.discloseButton.setVisibility(View.VISIBLE);
            e.discloseButton.setChecked(isExpanded);
            e.discloseButton.setOnClickListener(clickListener);

            // Auto-expansion happens during drawing, so it stops after the first header click and
            // a user's collapse is not undone on the next redraw.
            if (shouldExpand && !perItemClicked) {
                productsList.expandGroup(groupPosition);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** Simple getters and Setters. **/

    @Override
    public int getGroupCount() {
        return isSearchMode ? 1 : itemSections.size();
    }

    public ProductListItemInterface getProductListItemAtPosition(int groupPosition, int childPosition) {
        // The filtered list ignores groupPosition, which matches the single group reported by
        // getGroupCount in search mode.
        ArrayList<ProductListItemInterface> itemsCopy = isSearchMode ? filteredProductListItems : itemSections.get(groupPosition).getItems();
        return itemsCopy.get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // One flag applies to every child, so selectability cannot vary per row.
        return isChildSelectable();
    }

    public boolean isShouldExpand() {
        return shouldExpand;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public boolean isPerItemClicked() {
        return perItemClicked;
    }

    public void setPerItemClicked(boolean perItemClicked) {
        this.perItemClicked = perItemClicked;
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public void setSearchMode(boolean searchMode) {
        isSearchMode = searchMode;
    }

    public boolean isChildSelectable() {
        return isChildSelectable;
    }

    public void setChildSelectable(boolean childSelectable) {
        isChildSelectable = childSelectable;
    }

    /**
     * Redraws with the new list, then posts the scroll to the top so it runs after the list has
     * laid out the changed data rather than against the old rows.
     */
    public void setFilteredItems(ArrayList<ProductListItemInterface> productListItems) {
        filteredProductListItems = productListItems;
        notifyDataSetChanged();
        productsList.post(new Runnable() {
            @Override
            public void run() {
                productsList.setSelectionAfterHeaderView();
            }
        });
    }

    /**
     * Does not call notifyDataSetChanged, so the list shows the new sections only after the caller
     * notifies the adapter.
     */
    public void setItemSections(ArrayList<IngredientCategorySection> itemSections) {
        this.itemSections = itemSections;
    }

    public void setCurrentDisabledFlag(ProductManager.ProductDisabledFlags currentDisabledFlag) {
        this.currentDisabledFlag = currentDisabledFlag;
        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call change, because no redraw is triggered here.
     */
    public void setAddEditingAccessoryView(boolean addEditingAccessoryView) {
        this.addEditingAccessoryView = addEditingAccessoryView;
    }

    public boolean isAddEditingAccessoryView() {
        return addEditingAccessoryView;
    }

    // ================================================================================================== //
    // =========================================== [END] ================================================ //
    // ================================================================================================== //
}
