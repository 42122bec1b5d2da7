/*
 * Shows a searchable, expandable list of measurement items grouped by category, built from an
 * IngredientListDataBuilder passed in the fragment arguments under "ListBuilder". onCreateView
 * binds the views and, when arguments exist, setUpList builds the master item list, groups it into
 * sorted category sections and hands them to ProductExpandAdapter; typed search text then narrows
 * the adapter's items by title. Every mode change (default, pick, edit, search) removes the
 * current action bar from parentView and inserts a new one at index 0. Edit mode puts every item
 * into editing, and Done ends editing inside a RealmService update, pushing store settings only
 * when some item reports a change. A Realm instance is opened in onStart and closed in onStop.
 */
package com.bridabex.subtemp.ingredient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.SettingsManager;
import com.bridabex.subtemp.loadconfiguration.dbConversion.ZyToNomeDbUseCase;
import com.bridabex.subtemp.main.BaseFragment;
import com.bridabex.subtemp.main.MainActivity;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.Diagnostics;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.utilities.ZYLog;
import com.bridabex.subtemp.widget.ActionBar;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class IngredientFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach; it serves as the Context for the keyboard helpers
     * and action bars, so those calls assume the fragment is attached.
     */
    private FragmentActivity callback;
    private View v;

    private ExpandableListView productsList;
    private ProductExpandAdapter productExpandAdapter;

    private Realm realm;

    // Search definitions
    private EditText inputSearch;
    private ImageView clearEditText;
    private TextView cancelBtn;
    private LinearLayout searchView;
    private boolean isSearchMode = false;
    private TextWatcher textWatcher;
    private Context context;
    private LinearLayout linearSearch;

    /**
     * Category sections sorted case-insensitively by name, rebuilt by makeMasterProductListItems.
     */
    private ArrayList<IngredientCategorySection> masterSortedSections = new ArrayList<>();
    /**
     * Refers to the same list object as masterSortedSections, because makeFilteredSections assigns
     * the reference; the adapter receives it when it is constructed.
     */
    private ArrayList<IngredientCategorySection> filteredSections = new ArrayList<>();
    /**
     * Every item the builder produced, including items with an empty category that belong to no
     * section; search filtering and the edit, done and select-all loops all run over this list.
     */
    private ArrayList<ProductListItemInterface> masterProductListItems = new ArrayList<>();

    private ToggleButton expandCollapseToggle;
    private LinearLayout parentView;
    /**
     * Scroll and expansion state captured in onPause and reapplied in onViewCreated; the retained
     * instance keeps it while the views are recreated.
     */
    private Parcelable state;
    private boolean editMode;
    private boolean canModifyStoreSettings;
    private LinearLayout radioContainer;

    private boolean pickMode;

    private IngredientListDataBuilder productListBuilder;

    /**
     * Requires onCreateView to have bound inputSearch already.
     */
    public void cleanUp() {
        inputSearch.removeTextChangedListener(textWatcher);
    }

    /**
     * Our Android fragment needs to be initialized with an Activity
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        callback = (FragmentActivity) mActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the expand/collapse toggle carries this enum tag, set in onCreateView; == is enough
        // because each enum constant is a single instance.
        if (compoundButton.getTag() == SegmentedButtonIdentifier.ExpandCollapse) {
            if (productExpandAdapter != null) {
                // Checked expands every group and unchecked collapses them; both branches clear
                // the per-item-click flag.
                if (isChecked) {
                    productExpandAdapter.expandAllGroups();
                    productExpandAdapter.setPerItemClicked(false);
                    productExpandAdapter.setShouldExpand(true);
                } else {
                    productExpandAdapter.setShouldExpand(false);
                    productExpandAdapter.setPerItemClicked(false);
                    productExpandAdapter.collapseAllGroups();
                }
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Looks the item up by its position in the adapter's current, possibly filtered, view, so
        // the positions always refer to what is on screen.
        ProductListItemInterface pli = productExpandAdapter.getProductListItemAtPosition(groupPosition, childPosition);

        dismissKeyboard();
        if (isInEditMode()) {
            productExpandAdapter.notifyDataSetChanged();
        }

        pli.handleClick(this);

        // Returning false reports the click as not consumed to ExpandableListView.
        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Each search control acts only when the adapter has at least one group, so search stays
        // inactive while the list is empty.
        switch (viewId) {
            case R.id.initialSearchId:
                if (productExpandAdapter != null && productExpandAdapter.getGroupCount() > 0) {
                    inputSearch.requestFocus();
                    inputSearch.setText("");
                    Utilities.showKeyboard(callback, inputSearch);
                    isSearchMode = true;
                    productExpandAdapter.setSearchMode(isSearchMode);
                    // Null counts as empty text, so this shows the full master list when search
                    // opens.
                    filterItemsWithSearchText(null);
                    updateViewsOnSearch();
                }
                break;
            case R.id.clearEditText:
                if (productExpandAdapter != null && productExpandAdapter.getGroupCount() > 0) {
                    clearSearchEditText();
                }
                break;
            case R.id.cancelSearch:
                if (productExpandAdapter != null && productExpandAdapter.getGroupCount() > 0) {
                    onCancelButtonClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fragment life cycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as masterProductListItems and state across
        // configuration changes; editMode is also written to the bundle so it is restored when the
        // process is recreated.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("editMode");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Diagnostics.leaveBreadcrumb("IngredientFragment");
        context = callback.getApplicationContext();
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.list_alphabet, container, false);

        linearSearch = (LinearLayout) v.findViewById(R.id.initialSearchId);
        radioContainer = (LinearLayout) v.findViewById(R.id.expandCollapseAllContainer);
        searchView = (LinearLayout) v.findViewById(R.id.searchView);
        inputSearch = (EditText) v.findViewById(R.id.inputSearch);
        cancelBtn = (TextView) v.findViewById(R.id.cancelSearch);
        clearEditText = (ImageView) v.findViewById(R.id.clearEditText);
        productsList = (ExpandableListView) v.findViewById(R.id.ingredientsList);

        expandCollapseToggle = (ToggleButton) v.findViewById(R.id.expandCollapseToggle);
        expandCollapseToggle.setTag(IngredientFragment.SegmentedButtonIdentifier.ExpandCollapse);

        dismissKeyboard();

        canModifyStoreSettings = UserDefaultsHelper.getInstance(callback).canModifyStoreSettings();

        linearSearch.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);

        parentView = (LinearLayout) v.findViewById(R.id.parentView);
        final Bundle args = getArguments();
        // Without arguments setUpList is skipped and no adapter is created, which is why
        // productExpandAdapter is null-checked elsewhere.
        if (args != null) {
            productListBuilder = args.getParcelable("ListBuilder");
            pickMode = args.getBoolean("PickMode");
            setUpList();
        }

        initDefaultActionBar(callback, parentView);
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            // Hides the keyboard when the sliding menu opens, but only while the fragment still
            // has an activity.
            activity.getSlidingMenu().setOnOpenListener(() -> {
                if (getActivity() != null) {
                    dismissKeyboard();
                }
            });
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onPause() {
        // Captured before super.onPause so onViewCreated can restore the expansion and scroll
        // position later.
        state = productsList.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("editMode", editMode);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the getDefaultInstance call in onStart, so each start/stop cycle opens and
        // closes one instance.
        realm.close(); // Remember to close the realm
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (state != null) {
            productsList.onRestoreInstanceState(state);
        }
    }

    /**
     * True when the master list is empty, so setUpList rebuilds items the first time, or again if
     * the builder produced nothing; a retained instance reuses its list when the view is
     * recreated.
     */
    private boolean safetyCheck() {
        return masterProductListItems.size() == 0 ;
    }

    /**
     * Only ExpandCollapse is used as a tag in this class.
     */
    private enum SegmentedButtonIdentifier {
        ExpandCollapse, All, Warning
    }

    private void clearSearchEditText() {
        inputSearch.setText("");
        clearEditText.setVisibility(View.GONE);
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
    }

    /**
     * endEditing runs on every item, not only until the first change, so all items leave edit
     * mode. Any reported change triggers one store-settings update, ZyToNomeDbUseCase on the
     * current store, and a fix-up of the current day log's entries using the Realm of the update.
     * Afterwards the adapter drops its edit accessories and the default action bar replaces the
     * edit one.
     */
    private void doneActionClicked() {
        editMode = false;
        RealmService.getInstance().update(realm -> {
            boolean didChangeStatus = false;
            for (ProductListItemInterface pli : masterProductListItems) {
                if (pli.endEditing(IngredientFragment.this)) {
                    didChangeStatus = true;
                }
            }
            if (didChangeStatus) {
                final Store currentStore = EntityManager.currentStore();
                SettingsManager.INSTANCE.updateStoreSettings(getContext(), currentStore.getStoreSettings(), "Enabled/Disabled items", true, true, null);
                ZyToNomeDbUseCase.INSTANCE.toNomeDB(currentStore);
                DayLogManager.Companion.fixMeasurementLogEntriesContainerForCurrentDayLog(currentStore.getId(), realm);
            }
        });

        productExpandAdapter.setAddEditingAccessoryView(false);
        productExpandAdapter.notifyDataSetChanged();

        parentView.removeView(actionBar);

        initDefaultActionBar(callback, parentView);
    }

    /**
     * Mirrors doneActionClicked: every item starts editing, the adapter shows edit accessories,
     * and the edit action bar with Done and Select All replaces the current one.
     */
    private void editActionClicked() {
        editMode = true;
        for (ProductListItemInterface pli : masterProductListItems) {
            pli.startEditing(IngredientFragment.this);
        }

        productExpandAdapter.setAddEditingAccessoryView(true);
        // A transparent selector keeps rows from showing the normal tap highlight while editing.
        productsList.setSelector(R.color.transparent);
        productExpandAdapter.notifyDataSetChanged();
        parentView.removeView(actionBar);

        initActionBarEditMode(callback, parentView);

    }

    /**
     * Case-insensitive substring match on titles. For example, "mil" keeps "Milk" and "Skim Milk"
     * but drops "Eggs". Empty or null text passes the master list unchanged and hides the clear
     * button.
     */
    private void filterItemsWithSearchText(String searchText) {
        ArrayList<ProductListItemInterface> items;
        if (TextUtils.isEmpty(searchText)) {
            items = masterProductListItems;
            clearEditText.setVisibility(View.GONE);
        } else {
            clearEditText.setVisibility(View.VISIBLE);
            items = new ArrayList<>();
            for (ProductListItemInterface item : masterProductListItems) {
                if (item.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                    items.add(item);
                }
            }
        }
        productExpandAdapter.setFilteredItems(items);
    }

    private void initActionBarEditMode(Context context, LinearLayout parentView) {
        actionBar = new ActionBar(context);

        // The logo and menu callbacks in these bars cast the host to MainActivity.
        actionBar.setLogoAction(v -> ((MainActivity) getActivity()).goToHomePage());
        actionBar.setLeftButton(getString(R.string.done), v -> doneActionClicked());
        actionBar.setRightButton(getString(R.string.select_all), v -> selectAllActionClicked());

        parentView.addView(actionBar, 0);
    }

    private void initActionBarNonEditMode(Context context, LinearLayout parentView) {
        actionBar = new ActionBar(context);

        actionBar.setLogoAction(v -> ((MainActivity) getActivity()).goToHomePage());
        actionBar.showMenuButton(v -> ((MainActivity) getActivity()).toggle());
        if (canModifyStoreSettings) {
            // Both toggle states lead to editActionClicked; the way back out of edit mode is Done
            // in the edit action bar.
            actionBar.setLeftToggleButton(R.drawable.toggle_edit_pen, msg -> {
                editActionClicked();
                return false;
            }, msg -> {
                editActionClicked();
                return false;
            });
        }

        updateBadgeCount();
        parentView.addView(actionBar, 0);
        Log.e("Parent View", "" + parentView.getChildCount());
    }

    private void initActionBarPickMode(Context context, LinearLayout parentView) {
        actionBar = new ActionBar(context);
        String cancel = getString(R.string.cancel);
        // In pick mode the host is cast to MeasurementLogEntryListActivity, and Cancel dismisses
        // it.
        actionBar.setLeftButton(cancel, v -> ((MeasurementLogEntryListActivity) getActivity()).dismissWithCancel());
        parentView.addView(actionBar, 0);
        Log.e("Parent View", "" + parentView.getChildCount());
    }

    /**
     * The search bar has no edit toggle, so editing cannot start during a search.
     */
    private void initActionBarSearchMode(Context context, LinearLayout parentView) {
        actionBar = new ActionBar(context);

        actionBar.setLogoAction(v -> ((MainActivity) getActivity()).goToHomePage());
        actionBar.showMenuButton(v -> ((MainActivity) getActivity()).toggle());

        updateBadgeCount();
        parentView.addView(actionBar, 0);

    }

    private void initDefaultActionBar(Context context, LinearLayout parentView) {
        if (pickMode) {
            initActionBarPickMode(context, parentView);
        } else {
            initActionBarNonEditMode(context, parentView);
        }
    }

    private boolean isInEditMode() {
        return editMode;
    }

    /**
     * No filtering happens here; the adapter gets the sorted master sections directly.
     */
    private void makeFilteredSections() {
        filteredSections = masterSortedSections;
        if (productExpandAdapter != null) {
            productExpandAdapter.setItemSections(filteredSections);
            productExpandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups items into sections keyed by their localized category name; keys are case-sensitive.
     * Items with an empty or null category stay in the master list, where search and select all
     * still reach them, but they are left out of every section. For example, categories "Meat",
     * "Dairy", "Meat" give two sections, Dairy (1 item) and Meat (2 items), after sorting.
     */
    private void makeMasterProductListItems() {
        this.masterProductListItems = this.productListBuilder.build(context);

        HashMap<String, IngredientCategorySection> categorySections = new HashMap<>();
        for (ProductListItemInterface prod : this.masterProductListItems) {
            String localeCategoryName = prod.getCategoryName();
            ZYLog.log("Category Name" + localeCategoryName);
            if (!TextUtils.isEmpty(localeCategoryName)) {
                IngredientCategorySection section = categorySections.get(localeCategoryName);
                if (section != null) {
                    section.getItems().add(prod);
                } else {
                    section = new IngredientCategorySection(localeCategoryName, localeCategoryName, false);
                    categorySections.put(localeCategoryName, section);
                    section.getItems().add(prod);
                }
            }
        }

        this.masterSortedSections = new ArrayList<IngredientCategorySection>(categorySections.values());

        Collections.sort(masterSortedSections, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
        makeFilteredSections();
    }

    /**
     * updateViewsOnSearch first installs a search-mode bar, which the following lines replace with
     * the edit or default bar. The text is cleared last, after isSearchMode is false, so the
     * watcher does not filter again.
     */
    private void onCancelButtonClicked() {
        isSearchMode = false;
        Utilities.dismissKeyboard(callback, inputSearch);

        productExpandAdapter.setSearchMode(isSearchMode);
        productExpandAdapter.notifyDataSetChanged();
        // Restores the group expansion the adapter had before the search.
        productExpandAdapter.restoreGroupsState();
        updateViewsOnSearch();

        parentView.removeView(actionBar);

        if (editMode) {
            initActionBarEditMode(callback, parentView);
        } else {
            initDefaultActionBar(callback, parentView);
        }

        inputSearch.setText("");
    }

    /**
     * Activates each activable item that is still inactive by simulating its click, so items that
     * are already active are not toggled off.
     */
    private void selectAllActionClicked() {
        for (ProductListItemInterface pli : masterProductListItems) {
            if (pli.isActivable() && !pli.isActive()) {
                pli.handleClick(IngredientFragment.this);
            }
        }
        if (productExpandAdapter != null) {
            productExpandAdapter.notifyDataSetChanged();
        }
    }

    private void setUpList() {
        // Skipped when items already exist, for example on a retained instance, so the builder is
        // not queried again.
        if (safetyCheck()) {
            makeMasterProductListItems();
        }
        // Assign adapter to List
        productExpandAdapter = new ProductExpandAdapter(callback, productsList, filteredSections);
        productsList.setAdapter(productExpandAdapter);

        // Set listeners
        productsList.setOnChildClickListener(this);
        clearEditText.setOnClickListener(this);
        linearSearch.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        expandCollapseToggle.setOnCheckedChangeListener(this);

        // Filters only while isSearchMode is true, so setText("") calls made outside search leave
        // the list alone.
        textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSearchMode) {
                    filterItemsWithSearchText(s.toString()); // filter items
                }
            }
        };
        inputSearch.addTextChangedListener(textWatcher);
    }

    /**
     * Always installs the search-style action bar, then shows either the search input and Cancel
     * (search mode) or the expand/collapse row and search prompt (otherwise).
     */
    private void updateViewsOnSearch() {
        parentView.removeView(actionBar);

        initActionBarSearchMode(callback, parentView);

        radioContainer.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        linearSearch.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        searchView.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        cancelBtn.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
    }
}
