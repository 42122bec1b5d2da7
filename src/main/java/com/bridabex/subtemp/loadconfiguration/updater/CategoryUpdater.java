/*
 * Builds Category rows for the context's store from the master configuration's "ZY_Categories"
 * array and writes them to Realm in one batch. Each entry with a non-empty key that passes the
 * include/exclude store check inherited from BaseUpdater becomes one Category. In developer mode
 * an extra "unknown" category is then built from a small JSON object and written on its own.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Category;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.SubwayLog;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryUpdater extends BaseUpdater {

    public CategoryUpdater( Log l, UpdateSession s )
    {
        super.init(l,s);
    }

    @Override
    public void updateWithContext( Context context, UpdateContext updateContext )
    {
        JSONArray categories = updateContext.masterConfig.optJSONArray("ZY_Categories");
        // The same store reference, taken from RealmService's copy of the context store, is set on
        // every category built below, including the developer-mode one.
        Store store = RealmService.getInstance().copy(updateContext.store);
        List<Category> mCategories = new ArrayList<>();

        for(int i = 0; i < categories.length(); i++ )
        {
            JSONObject categoryObj = categories.optJSONObject(i);
            String key = categoryObj.optString("key",null);
            if(TextUtils.isEmpty(key)){
                continue;
            }

            // Example: with "exclude_stores" set to "all" and "include_stores" set to "12, 34",
            // spaces are stripped, so only store numbers "12" and "34" keep the entry; with no
            // "exclude_stores" every store keeps it.
            if( ! useItemWithStoreNumber(updateContext.store.getNumber(), key, categoryObj) ) continue;      // Skip this item, we don't need to include it per include_stores and exclude_stores
            Category category = new Category();
            // The id is the hash of a fresh random UUID, so it is unrelated to the key and differs
            // on each run.
            category.setId(UUID.randomUUID().toString().hashCode());
            category.setStore(store);
            category.setKey(categoryObj.optString("key",null));
            category.setWisr_cat(categoryObj.optString("wisr_cat",null));
            category.setName(categoryObj.optString("name",null));
            // True whenever "isVirtual" is present, unless its value is false.
            category.setIsVirtual(categoryObj.has("isVirtual") && !"false".equalsIgnoreCase(categoryObj.optString("isVirtual")));
            category.setImageName(categoryObj.optString("imageName"));
            // A missing "position" makes optDouble return NaN, which numberFromObject passes
            // through as a Number, and the cast to long turns it into 0.
            category.setPosition((long) numberFromObject(categoryObj.optDouble("position")));
            category.setRecognitionFailurePopupGroup(categoryObj.optString("recognitionFailurePopupGroup"));
            // Only logs a warning and the category is still kept; a missing imageName gives "", so
            // the warning reads "Empty imageName for: Category" followed by the key.
            validateImageName(category.getImageName(), "Category", category.getKey());
            category.setPosKey(categoryObj.optInt("posKey"));
            mCategories.add (category);
        }

        // All configured categories go to Realm in one call, before the developer-mode category is
        // considered.
        RealmService.getInstance().insertOrUpdate(mCategories);

        // In developer mode, add an "Unknown" category to the store
        boolean showUnknownCategory = UserDefaultsHelper.getInstance(context).developerMode(context);
        if (showUnknownCategory) {
            JSONObject unknownCategoryObj = new JSONObject();
            try {
                unknownCategoryObj.put("key", "unknown");
                unknownCategoryObj.put("wisr_cat", "unknown");
                unknownCategoryObj.put("name", "" + "Unknown");
            } catch (JSONException e) {
                SubwayLog.e("%s", e.getMessage());
            }
            Category category = new Category();
            category.setId(UUID.randomUUID().toString().hashCode());
            category.setStore(store);
            category.setKey(unknownCategoryObj.optString("key", null));
            category.setWisr_cat(unknownCategoryObj.optString("wisr_cat", null));
            category.setName(unknownCategoryObj.optString("name", null));
            // The built object has no "isVirtual", so optString returns the null fallback and the
            // unknown category is never virtual.
            category.setIsVirtual(unknownCategoryObj.optString("isVirtual", null) == null ? false : true);
            category.setImageName(unknownCategoryObj.optString("imageName"));
            // With no "position" or "posKey" in the built object, position comes out as 0 and
            // posKey as optInt's default of 0.
            category.setPosition((long) numberFromObject(unknownCategoryObj.optDouble("position")));
            // Since no imageName is set, this always logs the empty-image warning for
            // "Categoryunknown".
            validateImageName(category.getImageName(), "Category", category.getKey());
            category.setPosKey(unknownCategoryObj.optInt("posKey"));
            RealmService.getInstance().insertOrUpdate(category);
        }
    }
}
