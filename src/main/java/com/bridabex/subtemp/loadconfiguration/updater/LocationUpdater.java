/*
 * Creates Location rows for the context's store from the "ZY_Locations" array and, for each one,
 * an AllowedMeasures row per store category recording whether case, inner, loose and other
 * measures are allowed. updateWithContext first reads the store's location flags and indexes its
 * categories by key; each location passing the include/exclude store check is then created in its
 * own RealmService transaction by addLocationWithDict. The entry's four measure filters, possibly
 * widened by the flags, decide which flags are true for each category. AllowedMeasures rows are
 * cached per location key so the four passes reuse one row per location and category. In developer
 * mode an "unknown" location is added last.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.subtemp.database.manager.CategoryManager;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.AllowedMeasures;
import com.bridabex.subtemp.realm.pojos.Category;
import com.bridabex.subtemp.realm.pojos.Location;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.CollectionUtils;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Update Locations from the master configuration
 *	@class LocationUpdater
 */

public class LocationUpdater extends BaseUpdater {
    /**
     * Being false, this makes updateLocationWithVirtualCategoryKey return early for the cooler
     * location, so it never gets a virtual category.
     */
    private static final boolean kCoolerLocationHasVirtual = false;
    private Store store;
    /**
     * Filled in updateWithContext from the store's categories and read only when resolving
     * "useVirtualCategory"; a later category with the same key replaces an earlier one.
     */
    private Map<String, Category> categoriesByKey = new HashMap<>();
    /**
     * AllowedMeasures cache per location key, kept for the lifetime of this updater, so the case,
     * inner, loose and other passes for one location find the row made by the first pass instead
     * of creating new ones.
     */
    private Map<String, List<AllowedMeasures>> allowedMeasuresForLocation = new HashMap<>();

    /**
     * Either "all" or "x" as a filter allows every store category; any other non-empty value is
     * read as a comma-separated list of category keys.
     */
    public static final String AllCategoriesFilter = "all";
    public static final String AllCategoriesFilterAlt = "x";

    /**
     * These stay false when the store has no flags; otherwise they are set from the flags in
     * updateWithContext and applied to the "front" and "freezer" locations in addLocationWithDict.
     */
    Boolean allowCaseInFrontCounter = false;
    Boolean allowInnerInFrontCounter = false;
    Boolean allowLooseOtherInFreezer = false;

    public LocationUpdater( Log l, UpdateSession s )
    {
        this.init(l,s);
    }

    @Override
    public void updateWithContext( final Context context, UpdateContext updateContext )
    {
        // The store is queried by id from the shared Realm, so locations link to that Store object
        // and its categories can be read.
        store = RealmService.getmRealm().where(Store.class)
                .equalTo("id", updateContext.store.getId()).findFirst();

        // Set the Flag Information
        if(updateContext.store.getStoreSettings() != null){
            if( ! TextUtils.isEmpty(store.getStoreSettings().getLocationsAllowedFlags())){
                // Flags must match exactly: the string is split on commas without trimming, so
                // "casesInFront,innerInFront" sets both front flags, but "casesInFront,
                // innerInFront" sets only the first.
                String flags[] = store.getStoreSettings().getLocationsAllowedFlags().split(",");
                ArrayList<String> splitArray= new ArrayList<String>(Arrays.asList(flags));
                allowCaseInFrontCounter = splitArray.contains("casesInFront");
                allowInnerInFrontCounter = splitArray.contains("innerInFront");
                allowLooseOtherInFreezer = splitArray.contains("looseOtherInFreezer");
            }
        }

        // Categories must be indexed before the loop because updateLocationWithVirtualCategoryKey
        // resolves virtual categories only from this map.
        for (Category category : this.store.getCategories()) {
                 categoriesByKey.put(category.getKey(),category);
        }
        // Iterate over the Locations and add them
        JSONArray locations = updateContext.masterConfig.optJSONArray("ZY_Locations");
        for(int i = 0; i < locations.length(); i++ )
        {
            JSONObject locationObj = locations.optJSONObject(i);
            String key = locationObj.optString("key",null);
            // Only entries with no "key" at all are skipped here; an empty key is still processed.
            if( null == key ) continue;
            // Example: "exclude_stores" "all" with "include_stores" "7" keeps the entry only for
            // store number "7"; with "exclude_stores" "3,4" every store except "3" and "4" keeps
            // it.
            if(useItemWithStoreNumber(updateContext.store.getNumber(), key, locationObj)) {
                addLocationWithDict(RealmService.getmRealm(),locationObj, updateContext);
            }
        }
        // Runs after all configured locations, so in developer mode "unknown" is always the last
        // location created.
        addUnknownLocationWithContext(RealmService.getmRealm(),context, updateContext);
    }

    /**
     * Creates one Location inside a RealmService transaction and, in the same transaction body,
     * links its virtual category and writes its allowed measures; the realm argument is not used.
     */
    private void addLocationWithDict( final Realm realm, final JSONObject jsonObject, UpdateContext updateContext )
    {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm inc_realm) {
                // A fresh random UUID hash, so the id does not depend on the location key.
                int id = UUID.randomUUID().toString().hashCode();
                Location location = RealmService.getInstance().createObject(Location.class,id);
                location.setStore(store);
                location.setKey ( jsonObject.optString("key", null));
                location.setName( jsonObject.optString("name", null));
                location.setFlags( jsonObject.optString("flags", null));
                location.setImageName( jsonObject.optString("imageName") );
                // posKey and exportPOSKey stay null when absent, which keeps "not set" apart from
                // the 0 that optInt would otherwise return.
                if(jsonObject.has("posKey"))
                    location.setPosKey( jsonObject.optInt("posKey") );
                else
                    location.setPosKey(null);
                if(jsonObject.has("exportPOSKey"))
                    location.setExportPOSKey( jsonObject.optInt("exportPOSKey") );
                else
                    location.setExportPOSKey(null);
                // A "position" of "9999", as on the unknown location, becomes 9999.0 and then
                // 9999.
                location.setPosition( (int) numberFromObject( jsonObject.optString("position") ));

                // Parse out the 'virtual' use Category (virtual__key)
                updateLocationWithVirtualCategoryKey( inc_realm, location, jsonObject.optString("useVirtualCategory", null ));

                // Each filter is null when the entry lacks it, which filterCategoriesWithFilter
                // turns into an empty list, so every category gets false for that measure.
                String case_filter = jsonObject.optString("case",null);
                String inner_filter = jsonObject.optString("inner",null);
                String loose_filter = jsonObject.optString("loose", null);
                String other_filter = jsonObject.optString("other",null);

                if(!TextUtils.isEmpty(location.getKey())) {
                    // Allow case and inner measures for all categories in the front location when flagged
                    if (location.getKey().equalsIgnoreCase("front")) {
                        if (allowCaseInFrontCounter) {
                            case_filter = AllCategoriesFilter;
                        }
                        if (allowInnerInFrontCounter) {
                            inner_filter = AllCategoriesFilter;
                        }
                    }
                    // Allow loose and other measures for all categories in the freezer when flagged
                    else if (location.getKey().equalsIgnoreCase("freezer")) {
                        if (allowLooseOtherInFreezer) {
                            loose_filter = AllCategoriesFilter;
                            other_filter = AllCategoriesFilter;
                        }
                    }
                }

                // Each call covers every store category for one measure type, so after all four
                // calls each category has all four flags set, true or false, for this location.
                updateAllowedMeasuresWithLocation( inc_realm, location, store.getCategories(), case_filter, "case" );
                updateAllowedMeasuresWithLocation( inc_realm,location, store.getCategories(), inner_filter, "inner" );
                updateAllowedMeasuresWithLocation( inc_realm,location, store.getCategories(), loose_filter, "loose" );
                updateAllowedMeasuresWithLocation( inc_realm,location, store.getCategories(), other_filter, "other" );

                // Only logs a warning; the location is kept even with an empty image name.
                validateImageName( location.getImageName(), "Location", location.getKey() );

            }
        });
    }
	/**
	 * In developer mode builds a minimal entry (key "unknown", name "Unknown", position "9999")
	 * and creates it through addLocationWithDict like any configured location; having no filters,
	 * all its measures end up false, and having no imageName, it logs a warning.
	 */
	private void addUnknownLocationWithContext( final Realm realm,final Context context, UpdateContext updateContext )
    {
        // Allow Unknown location only for Developer mode
        boolean showUnknownCategory = UserDefaultsHelper.getInstance(context).developerMode(context);
        if (showUnknownCategory) {
        JSONObject unknownLocationObj = new JSONObject();
            try {

                unknownLocationObj.put("key", "unknown");
                unknownLocationObj.put("name", ""+ "Unknown");
                unknownLocationObj.put("position", "9999");
            } catch (JSONException e) {
            }
            addLocationWithDict(realm, unknownLocationObj, updateContext);
        }
    }

	/*-----------------
	 *   Set methods
	 ------------------*/
	 private AllowedMeasures allowedMeasuresWithLocation( final Realm realm,
                                                          final Location location, final Category category )
     {
       // Returns the AllowedMeasures row for this location and category, creating it on first use.
       // The cached list for the location key is searched by category id; when there is no list
       // yet, an empty one is registered so the new row can be added to it.
       List<AllowedMeasures> allowedMeasuresList= allowedMeasuresForLocation.get(location.getKey());

       AllowedMeasures allowedMeasure = null;

       if(null != allowedMeasuresList)
        {
            allowedMeasure = (AllowedMeasures) CollectionUtils.
                    findFirstWithPredicate(allowedMeasuresList, new CollectionUtils.PredicateBlock() {
                        @Override
                        public boolean callback(Object param) {
                            AllowedMeasures am = (AllowedMeasures) param;
                            return (am.getCategory().getId() == category.getId());
                        }
                    });
        } else {
            allowedMeasuresList = new ArrayList<>();
            allowedMeasuresForLocation.put(location.getKey(), allowedMeasuresList);
        }

        // An existing row keeps its id; otherwise a fresh random-hash id is chosen and used both
        // to create the row and to fetch it back.
        int identifier = allowedMeasure == null ? UUID.randomUUID().toString().hashCode() : allowedMeasure.getId();

        if(allowedMeasure == null)
        {
            final int measuresId = identifier;
            // The new row is created and linked in its own transaction, then fetched by id and
            // cached, so the next measure type for the same pair finds it in the list.
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm inc_realm) {
                    AllowedMeasures allowedMeasure= RealmService.getInstance().createObject(AllowedMeasures.class,measuresId);
                    allowedMeasure.setLocation(inc_realm.where(Location.class).equalTo("id", location.getId()).findFirst());
                    allowedMeasure.setCategory(inc_realm.where(Category.class).equalTo("id", category.getId()).findFirst());
                }
            });
            AllowedMeasures mAllowedMeasures = RealmService.getInstance().findNoCopy("id", identifier,AllowedMeasures.class);
            allowedMeasuresList.add(mAllowedMeasures);
       }

       // Both paths end with a lookup by id, so the caller gets the row as RealmService returns it
       // rather than the cached reference.
       AllowedMeasures am = RealmService.getInstance().findNoCopy("id", identifier,AllowedMeasures.class);

       return am;
     }

	 private void setAllow( final Realm realm, final boolean allowed, final String measureType,
                            final Location location, final Category category )
     {

        // Sets one of the four flags on the pair's row; a measureType other than the four listed
        // matches no case and changes nothing, though the row is still found or created.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm inc_realm) {
                AllowedMeasures allowedMeasure =
                        allowedMeasuresWithLocation(inc_realm, location, category);

                switch (measureType)
                {
                    case "case":
                        allowedMeasure.setCaseAllowed(allowed);
                        break;
                    case "inner":
                        allowedMeasure.setInnerAllowed(allowed);
                        break;
                    case "loose":
                        allowedMeasure.setLooseAllowed(allowed);
                        break;
                    case "other":
                        allowedMeasure.setOtherAllowed(allowed);
                        break;
                }

            }
        });

     }

    /** Get a list of categories for the filter
	 *  @method filterCategoriesWithFilter
	 *  @param {[Category]} categories
	 *  @return {[Category]} Filtered categories
	 */
	 private List<Category> filterCategoriesWithFilter( List<Category> categories, String filter )
     {
        // A null or empty filter allows no category.
        if ( null == filter || filter.length() <= 0 )
        {
            return new ArrayList<>();
        }
        else if ( !filter.equals( AllCategoriesFilterAlt ) && !filter.equals(AllCategoriesFilter))
        {

            // Keys are split on commas without trimming and matched with
            // CategoryManager.findFirstByKey; unmatched keys are logged and dropped, e.g.
            // "bread,soup" with only bread in the store yields [bread] and one log line for soup.
            String[] categoryKeys = filter.split(",");
            List<Category> categoriesNew = new ArrayList<Category>();
            for (String categoryKey : categoryKeys) {
                Category category = CategoryManager.findFirstByKey(categories, categoryKey);
                if (category != null) {
                    categoriesNew.add(category);
                } else {
                    log.info("Location: Allowed category for key not found: " + categoryKey );
                }
            }
            categories = new ArrayList<Category>(categoriesNew);
        }
        // For "all" or "x" the incoming list is returned as it is.
        return categories;
      }

	/**
	 * Check if the location is the cooler
	 * @param location
	 * @return true if the location key is "cooler"
     */
     private boolean isCoolerLocation( Location location)
     {
         // The comparison ignores case, so "Cooler" also counts as the cooler.
         return location.getKey().equalsIgnoreCase("cooler");
     }


    /**
     * Update allowedMeasures on a location with a category list and a filter string
     * Filter can be 'all', 'x', or a csv of category keys
     * @param realm
     * @param location
     * @param categoryList
     * @param filter
     * @param measureType
     */
    private void updateAllowedMeasuresWithLocation( final Realm realm, final Location location, Collection<Category> categoryList,String filter, String measureType)
    {
        // Works on a copy so that removeAll below leaves the store's category collection
        // untouched.
        List<Category> mCategories = new ArrayList<Category>(categoryList);
        List<Category> allowedCategories = filterCategoriesWithFilter( mCategories,filter);
        for (Category c: allowedCategories ) {
            setAllow( realm,true,measureType,location,c);
        }
        // Everything not allowed gets false, e.g. store categories bread, meat and veg with filter
        // "bread,meat" give true, true and false.
        List<Category> notAllowedCategories = new ArrayList<Category>(mCategories);
        notAllowedCategories.removeAll(allowedCategories);
        for (Category notAllowedCategory: notAllowedCategories ) {
            setAllow( realm,false,measureType,location,notAllowedCategory);
        }
    }

    /** Parse out the useVirtualCategory String and update the location with a category
     * @method updateLocationWithVirtualCategoryKey
     * @param location {Location}
     * @param useVirtualCategoryKey {String}
     */
    private void updateLocationWithVirtualCategoryKey( final Realm realm,final Location location, final String useVirtualCategoryKey)
     {
            // The cooler location does not get a virtual category
            if ( this.isCoolerLocation( location ) && !kCoolerLocationHasVirtual ) {
                return;
            }

            // A null or empty key leaves the virtual category unset; a key is assigned only when
            // it names a category in categoriesByKey that is marked virtual, otherwise an info
            // message is logged.
            if ( null != useVirtualCategoryKey && useVirtualCategoryKey.length() > 0 ) {
                final Category category = categoriesByKey.get( useVirtualCategoryKey );
                if ( category != null ) {
                    if ( category.isVirtual() ) {
                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm inc_realm) {
                                location.setVirtualCategory(category);
                            }
                        });
                    } else {
                        log.info( "Virtual category %s assigned to location %s is not virtual!", useVirtualCategoryKey, location.getKey() );
                    }
                } else {
                    log.info( "Virtual category %s assigned to location %s is missing!", useVirtualCategoryKey, location.getKey() );
                }
            }
        }

}
