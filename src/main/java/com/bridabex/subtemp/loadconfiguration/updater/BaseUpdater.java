package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.subtemp.realm.pojos.Category;
import com.bridabex.subtemp.realm.pojos.UOMConversion;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.ZYLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the config updaters. init must run before any method that logs, and subclasses put
 * their work in updateWithContext.
 */
public class BaseUpdater {
    protected UpdateSession session;
    protected Log log;

    /** Put the category in a Dict for lookups */
    protected Map<String,Category> categoriesByKeyWithSet(List<Category> categories)
    {
        // Null entries are skipped. If two categories share a key, the later one replaces the
        // earlier one. An empty list gives an empty map.
        Map<String,Category> map = new HashMap<String,Category>();
        for(Category c : categories )
        {
            if ( null != c )
            {
                map.put(c.getKey(),c);
            }
        }
        return map;
    }

    /** Put the UOM conversions in a Dict for lookups, keyed by the lowercase key */
    protected Map<String,UOMConversion> uomConversionsByKeyWithSet(List<UOMConversion> conversions)
    {
        Map<String,UOMConversion> map = new HashMap<String,UOMConversion>();
        for(UOMConversion conversion : conversions )
        {
            if ( null != conversion )
            {
                // Keys are stored lowercased, so lookups must lowercase too. Keys that differ only
                // by case collapse into one entry, and the last one wins.
                map.put(conversion.getKey().toLowerCase(),conversion);
            }
        }
        return map;
    }

    /*  Get the number value from an object which could be a String or a Number. Should be used
	 *  for all fields written as numbers
	 *  @method numberFromObject
	 *  @param {id} objectValue A value which should be a number
	 *  @return {number} If objectValue is neither a String nor a Number, the default value is returned
	 */
    protected double numberFromObject(Object objectValue, int defaultValue )
    {
        // Strings and numbers (Integer, Long, Double) are converted. Any other type returns
        // defaultValue.
        double number = defaultValue;

        if ( null != objectValue )
        {
            if ( objectValue instanceof String )
            {
                // Text such as "12.5" becomes 12.5. Non-numeric text throws NumberFormatException,
                // which is not caught here.
                number = Double.valueOf((String)objectValue);
            }
            else if ( objectValue instanceof Number )
            {
                number = ((Number)objectValue).doubleValue();
            }
        }

        return number;
    }

    /**
     * Same conversion with a default of 0.
     */
    protected  double numberFromObject(Object objectValue )
    {
        return numberFromObject(objectValue,0);
    }

    /**
     * Get the decimal value from an object which could be a String or a Number.
     * @param objectValue
     * @param defaultValue
     * @return
     */
    protected double decimalNumberFromObject(Object objectValue, double defaultValue )
    {
        // Same conversion rules as numberFromObject, but the default is a double.
        double number = defaultValue;

        if ( null != objectValue )
        {
            if ( objectValue instanceof String )
            {
                number = Double.valueOf((String)objectValue);
            }
            else if ( objectValue instanceof Number )
            {
                number = ((Number)objectValue).doubleValue();
            }
        }

        return number;
    }

    protected double decimalNumberFromObject(Object objectValue )
    {
        return decimalNumberFromObject(objectValue,0.0);
    }

    protected String itemListWithSet(Map<String,List<String>> itemsSet, String setName, String separator )
    {
        List<String> list = itemsSet.get(setName);
        // Returns null when setName has no list. An existing empty list joins to an empty string.
        // Example: ["a","b"] with ", " gives "a, b".
        String string = null;
        if ( null != list )
        {
            string = TextUtils.join (separator, list);
        }
        return string;
    }

    /* Get an items dictionary with an itemArray, mapped to the key
    * @method itemDictByKey
    * @param {Object[]} items
    * @param {String} key - The key field in the item, and the key in the items dictionary
    * @return {Object} - Dictionary of items with the key field as key
    */
    protected Map<String,JSONObject> itemDictByKeyWithArray(Context context, JSONArray jsonItems, String key, String dictName)
    {
        // Keys are kept exactly as they appear in the JSON, without lowercasing.
        return itemDictByKeyWithArray(context,jsonItems,key,dictName,false);
    }

    /**
     * Elements are expected to be JSON objects. The value -1 marks "no key", so an item whose key
     * really is -1 is dropped.
     */
    protected Map<Integer,JSONObject> itemDictByNumberKeyWithArray(Context context, JSONArray jsonItems, String key, String dictName)
    {
        ZYLog.log("Building item dictionary %s for key: %s", dictName, key);

        Map<Integer,JSONObject> items = new HashMap();

        for(int i = 0; i < jsonItems.length(); i++ )
        {
            JSONObject jsonItem = jsonItems.optJSONObject(i);

            // optInt also coerces numeric strings, so "7" and 7 both map to key 7.
            Integer itemKey = jsonItem.optInt(key, -1);
            if ( -1 != itemKey )
            {
                // The first item with a key is kept, and later duplicates are only logged.
                if ( items.containsKey(itemKey) )
                {
                    ZYLog.log("  Duplicate key: %d", itemKey );
                }
                else
                {
                    items.put(itemKey, jsonItem);
                }
            }
        }
        ZYLog.log("Total items: %d", items.size());

        return items;

    }

    /* Get an items dictionary with an itemArray, mapped to the key
     * @method itemDictByKey
     * @param {Object[]} items
     * @param {String} key - The key field in the item, and the key in the items dictionary
     * @param {Boolean} useForceLowercaseKeys - Store the keys in lowercase
     * @return {Object} - Dictionary of items with the key field as key
     */

    protected Map<String,JSONObject> itemDictByKeyWithArray(Context context, JSONArray jsonItems, String key, String dictName, boolean useForceLowercaseKeys)
    {

        ZYLog.log("Building item dictionary %s for key: %s", dictName, key);

        Map<String,JSONObject> items = new HashMap();

        for(int i = 0; i < jsonItems.length(); i++ )
        {
            JSONObject jsonItem = jsonItems.optJSONObject(i);

            String itemKey = jsonItem.optString(key, null);
            if ( null == itemKey ) continue;
            // Lowercasing happens before the duplicate check, so "Bread" and "bread" count as the
            // same key.
            if ( useForceLowercaseKeys) itemKey = itemKey.toLowerCase();

            // The first occurrence wins, and later duplicates are only logged.
            if ( items.containsKey(itemKey) )
            {
                ZYLog.log("  Duplicate key: %s", itemKey );
            }
            else
            {
                items.put(itemKey, jsonItem);
            }
        }
        ZYLog.log("Total items: %d", items.size());

        return items;

    }

    /**
     * Add a value to a Dict of lookups. Create the key and list if they don't exist
     * @param setDict
     * @param setKey
     * @param value
     */
    protected void updateLookupSetDict( Map<String,List<Object>> setDict, String setKey, Object value )
    {
        // Appends the value, creating the list the first time a key is seen. The same value can be
        // added more than once.
        List<Object> list = setDict.get(setKey);

        if ( null != list )
        {
            list.add( value );
        }
        else
        {
            list = new ArrayList<Object>();
            list.add( value );
            setDict.put( setKey,list);
        }
    }


    /**
     * Static class which will parse the include / exclude string for use with the useItemWithStore method
     * @Class IncludeExcludeStoreInfo
     */
    static protected class IncludeExcludeStoreInfo {
        /**
         * State is kept in exactly one mode. includeAll means every store. excludeAll means only
         * stores in includeStores. Otherwise, every store except those in excludeStores.
         */
        private boolean excludeAll;
        private boolean includeAll;

        private List<String> excludeStores;
        private List<String> includeStores;

        public IncludeExcludeStoreInfo()
        {
            this.includeAll = false;
            this.excludeAll = false;
        }

        public void prepareWithExcludeString(String excludeString, String includeString )
        {
            // Every field is reset because one instance is reused for each item; stale lists would
            // otherwise carry over.
            this.includeAll = false;
            this.excludeAll = false;
            this.includeStores = null;
            this.excludeStores = null;

            // A null or empty exclude string makes the item apply to every store.
            if ( null == excludeString || 0 == excludeString.length() )
            {
                this.includeAll = true;
            }
            else
            {
                // Only the exact, case-sensitive "all" selects include mode. Spaces are stripped
                // before splitting, so "12, 34" gives ["12","34"].
                if ( excludeString.equals("all"))
                {
                    this.excludeAll = true;
                    if ( null != includeString )
                        this.includeStores = Arrays.asList(includeString.replace(" ","").split(","));
                    else
                        this.includeStores = new ArrayList<String>();
                }
                else
                {
                    // Any other value is an exclude list. For example, "5,7" hides the item from
                    // stores 5 and 7.
                    this.excludeStores = Arrays.asList(excludeString.replace(" ","").split(","));
                }
            }
        }

        public boolean useItemWithStore( String storeNumber )
        {
            // Store numbers are compared as exact strings.
            if ( this.includeAll )
                return true;
            else if ( this.excludeAll )
            {
                return this.includeStores.contains(storeNumber);
            }
            else
            {
                return !this.excludeStores.contains(storeNumber);

            }
        }
    }

    /**
     * A single shared instance that every call re-prepares, so calls must not overlap.
     */
    private IncludeExcludeStoreInfo includeExcludeStoreInfo = new IncludeExcludeStoreInfo();

    protected boolean useItemWithStoreNumber(String storeNumber, String key, JSONObject item )
    {
		/*	Check if the item is included or excluded for this store number. If no exclude is set,
		 *	it is used for all stores. If the exclude is 'all', only the stores in the include list use it
		 */
        String excludeInfo = item.optString("exclude_stores",null)	;
        // A field that is absent gives null, which counts the same as an empty exclude.
        String includeInfo = item.optString("include_stores",null) ;

        includeExcludeStoreInfo.prepareWithExcludeString(excludeInfo,includeInfo);
        if ( includeExcludeStoreInfo.useItemWithStore(storeNumber) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected void init( Log l, UpdateSession s )
    {
        this.log = l;
        this.session = s;
    }

    // To Be Overridden
    protected void updateWithContext( Context context, UpdateContext updateContext )
    {
    }

    /** Get the items for the key from the store's "Subventory" config. If not found, return an empty array
     * @method itemsWithStorePOSConfig
     * @param {String} posKeyName
     */
    protected JSONArray itemsWithStorePOSConfig( JSONObject store, String posKeyName )
    {
        // Always returns an array, never null. A missing "Subventory" object or a missing key both
        // yield a new empty array.
        JSONObject posConfig = store.optJSONObject("Subventory");
        if ( null != posConfig )
        {
            JSONArray posItems = posConfig.optJSONArray(posKeyName);
            if ( null == posItems )
            {
                posItems = new JSONArray();
            }
            return posItems;
        }
        return new JSONArray();
    }

    //  ---------------------------------------------------------------------
    //   Validation
    protected boolean validateImageName(String imageName, String prefix, String itemName )
    {
        // A null or empty name is invalid. This only logs a warning; callers keep the item.
        boolean isValid = imageName != null && imageName.length() > 0;
        if ( !isValid )
        {
            log.logWarning("Empty imageName for: %s%s", prefix, itemName);
        }
        return isValid;
    }

}
