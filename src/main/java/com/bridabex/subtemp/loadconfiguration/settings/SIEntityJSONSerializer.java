/*
 * Converts a store's per-product user customizations (exclude areas, disabled flags, custom
 * "other" measure, order percent and par level, no-order suggestion, custom positions and
 * locations) to JSON and writes them back onto Realm objects from such JSON. Export runs from
 * jsonObjectFromStore through jsonObjectOfCustomConfigurationForStore into
 * jsonObjectCustomConfigForProduct for each product, which uses the position and location helpers.
 * Restore runs from restoreWithStoreUsingJSONObject, which picks a saved settings string or the
 * "config" backup, through restoreCustomConfigurationWithStore to
 * restoreProductCustomConfigurationWithProduct for each matched product. Realm writes happen
 * inside RealmService update transactions, and initWithLog must be called before restoring because
 * the log is used without a null check.
 */
package com.bridabex.subtemp.loadconfiguration.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.subtemp.database.manager.DynamicMeasureManager;
import com.bridabex.subtemp.database.manager.LocationItemManager;
import com.bridabex.subtemp.database.manager.LocationManager;
import com.bridabex.subtemp.database.manager.ProductManager;
import com.bridabex.subtemp.database.manager.SettingsManager;
import com.bridabex.subtemp.database.manager.StoreDCManager;
import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.DynamicMeasureInfo;
import com.bridabex.subtemp.realm.pojos.Location;
import com.bridabex.subtemp.realm.pojos.LocationItem;
import com.bridabex.subtemp.realm.pojos.Product;
import com.bridabex.subtemp.realm.pojos.ProductMeasure;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.StoreSettings;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.SubwayLog;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SIEntityJSONSerializer 
{	
	/**
	 * Set only by initWithLog; the restore paths and the dynamic measure helper write to it
	 * directly.
	 */
	private Log log;
	/**
	 * Rebuilt on each restore that has a "products" array and shared with nothing else; maps every
	 * known identifier string of a product to that product.
	 */
	private Map<String, Product> productsDict;
	
	/**
	 * Returns this so it can be chained right after construction.
	 */
	public SIEntityJSONSerializer initWithLog(Log log)
	{
		this.log = log;
		return this;
	}
	/**
	 * Apply custom dynamic measure values for the other measure type, or delete the created info if they are invalid.
	 */
	private void applyCustomDynamicMeasureInfoDict(Context context, JSONObject customDynamicMeasureInfoDict, Product product)
	{
		// Custom measures are only kept on the product's "other" measure; without it nothing is
		// applied and the miss is logged.
		ProductMeasure pm = EntityManager.productMeasureForProduct(product, "other");
		if (pm != null)
		{
			// get the "other" measures
			double sourceMeasureCount = customDynamicMeasureInfoDict.optDouble("sourceMeasureCount");
			// optDouble yields NaN when the key is missing or not numeric, and parses numeric
			// strings, so the string counts written by export (for example "2.5") come back as
			// 2.5.
			double targetMeasureCount = customDynamicMeasureInfoDict.optDouble("targetMeasureCount");
			
			// The null fallback keeps a missing name as null rather than an empty string.
			String sourceMeasureName = customDynamicMeasureInfoDict.optString("sourceMeasureName", null);
			String targetMeasureName = customDynamicMeasureInfoDict.optString("targetMeasureName", null);
			
			// This object is built only for logging; a failure here is caught so it never stops
			// the restore.
			JSONObject dyn = new JSONObject();
			try {
				dyn.put("sourceMeasureName", sourceMeasureName);
				dyn.put("sourceMeasureCount", sourceMeasureCount);
				dyn.put("targetMeasureName", targetMeasureName);
				dyn.put("targetMeasureCount", targetMeasureCount);
				
				ZYLog.logCB(dyn.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Build a CustomDynamicMeasureInfo
			final DynamicMeasureInfo dynamicMeasureInfo = 
				EntityManager.makeDynamicMeasureInfoWithSourceMeasureCount(sourceMeasureCount, sourceMeasureName, targetMeasureCount, targetMeasureName);
			
			// Set the measures if they are valid
			if (!EntityManager.updateOtherProductMeasureUsingDynamicMeasureInfo(pm, dynamicMeasureInfo))
			{
				// The info was already created above, so on invalid measures it is deleted here
				// rather than left without an owner.
				this.log.log("Invalid measures when restoring custom measure. store: %s, product: %s", product.getStore().getNumber(), product.getKey());
				// Since they are invalid, delete the created validation model
				DynamicMeasureManager.delete(dynamicMeasureInfo);
			}
			else
			{
				// Delete the previous CustomDynamicMeasureInfo
				if (pm.getCustomDynamicMeasureInfo() != null)
					DynamicMeasureManager.delete(pm.getCustomDynamicMeasureInfo());

				// Final copy so the anonymous transaction body can reach it.
				final ProductMeasure productMeasure = pm;
				// Apply the new CustomDynamicMeasureInfo
				RealmService.getInstance().update(new RealmService.OnTransaction() {
					// The assignment runs inside the write transaction opened by
					// RealmService.update, after any previous custom info was deleted.
					@Override
					public void onTransactionBody(Realm realm) {
						productMeasure.setCustomDynamicMeasureInfo(dynamicMeasureInfo);
					}
				});

			}
		}
		else
		{
			log.log("Other product measure not found restoring custom measure. store: %s, product: %s", product.getStore().getNumber(), product.getKey());
		}
	}
	
	/**
	 * Replaces every location item of the product with those described in the JSON: existing items
	 * are deleted, entries are de-duplicated by "location" key, and each surviving entry is
	 * re-created if its location exists in the store and its position is numeric.
	 * isStoreConfigured is recomputed from ProductManager rather than read from the JSON.
	 */
	private void applyCustomLocationsWithProduct(Context context, final Product product, JSONArray locations)
	{
		final Store store = product.getStore();
		// delete locationItems with this product
		removeAllLocationItemsWithProduct(product);
		// Keyed by location; for [{location:"A",position:1},{location:"A",position:2}] only the
		// first "A" entry is kept.
		Map<String, JSONObject> locationJsons = new HashMap<String, JSONObject>();
		for (int i = 0; i < locations.length(); ++i) {
			JSONObject location = locations.optJSONObject(i);
			String loc = location.optString("location", null);

			// Entries without a "location" value are dropped here; the first entry for a key wins.
			if (loc != null && locationJsons.get(loc) == null) {
				locationJsons.put(loc, location);
			}
		}
		// HashMap iteration order is unspecified, so items are re-created in an order that may
		// differ from the input array.
		JSONArray uniqueLocations = new JSONArray();
		for (JSONObject locationJson : locationJsons.values()) {
			uniqueLocations.put(locationJson);
		}

		// Loop through locations
		for (int i = 0; i < uniqueLocations.length(); ++i) {
			// Get the current location
			try {
				// A failing entry is logged in the catch below and the loop moves on to the next
				// one.
				JSONObject jsonLoc = uniqueLocations.getJSONObject(i);
				// Get the location's key
				String locInfo = jsonLoc.optString("location");
				if (!TextUtils.isEmpty(locInfo)) {
					// Set the real location for the value
					Location loc = LocationManager.locationForStore(store, locInfo);
					if (loc != null) {
						// Get the position and ensure it isn't undefined
						double position = jsonLoc.optDouble("position");
						// NaN means the position was missing or not a number; export writes
						// positions as strings such as "3.0", which parse here.
						if (!Double.isNaN(position)) {
							// Get the store configured value and set it
							boolean isStoreConfigured = ProductManager.isStoreConfigured(context, product, locInfo);
							// Get the hidden value and set it
							boolean isHidden = jsonLoc.optBoolean("isHidden", false);

							// Create the location item and add it to the product
							LocationItem exisitingProdLoc = ProductManager.locationItemForProduct(product, loc);
							// All items were deleted above, so this only guards against creating a
							// second item for the same location.
							if (exisitingProdLoc == null) {
								ProductManager.addLocationItemWithProduct(context, product,
										loc, position, 0.0, isStoreConfigured, isHidden);
							}
						} else {
							ZYLog.log(String.format("Error: Invalid position value with custom location key: %s", locInfo));
						}
					} else {
						ZYLog.log(String.format("Error: Unable to find custom location with key: %s", locInfo));
					}
				} else {
					ZYLog.log("Error: Custom location missing key!");
				}
			} catch (JSONException e){
				SubwayLog.i("Unable to parse JSON data");
			}
		}

		// This flag makes jsonObjectCustomLocationsForProduct emit a "locations" array for the
		// product on the next export.
		product.setHasModifiedLocations(true);
	}
	
	/**
	 * Overrides positions of existing location items; the previous position is kept as the default
	 * position, which is what marks an item as custom for
	 * jsonObjectCustomLocationPositionsForProduct. Example: an item at 5.0 with JSON position "7"
	 * ends at 7.0 with default 5.0. Entries with an empty key or position, or with no matching
	 * item, are skipped; Double.parseDouble throws NumberFormatException on non-numeric text.
	 */
	private void applyCustomPositionWithProduct(Context context, final Product product, JSONArray positions)
	{
		// loop through positions
		for(int i = 0; i < positions.length(); ++i)
		{
			JSONObject position = positions.optJSONObject(i);
			
			String key   = position.optString("location", null);
			final String positionString = position.optString("position", null);
			
			if(key != null && key.length() > 0 && positionString != null && positionString.length() > 0)
			{
				// Get the location item associated with the key
				final LocationItem loc = ProductManager.locationItemForProduct(product, key);
				
				// if it's actually a location item
				if(loc != null)
				{
					// save the current position to use as the default position
					final double currentDefaultPosition = loc.getPosition();

					// The saved default is read before the transaction so it holds the position
					// from before the override.
					RealmService.getInstance().update(new RealmService.OnTransaction() {
						@Override
						public void onTransactionBody(Realm realm) {
							// update it with the saved custom position
							loc.setPosition(Double.parseDouble(positionString));
							// update the default position
							loc.setDefaultPosition(currentDefaultPosition);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Applies one product's saved configuration inside a single transaction: exclude areas and
	 * disabled flags first, then the custom measure, locations, positions, order values and the
	 * no-order flag.
	 */
	private void restoreProductCustomConfigurationWithProduct(final Context context, final Product product, final JSONObject productJSON)
	{
		RealmService.getInstance().update(new RealmService.OnTransaction() {
			@Override
			public void onTransactionBody(Realm realm) {
				// Placeholder only; both branches below overwrite it.
				int disabledFlags = ProductManager.ProductDisabledFlags.None.rawValue();
				// Set the custom exclude areas
				String userExcludeAreas = productJSON.optString("userExcludeAreas");
				// Saved user exclude areas are merged with the product's own exclude areas and the
				// merged string decides the disabled flags.
				if (!TextUtils.isEmpty(userExcludeAreas)) {
					String existingExcludeAreas = "";

					if (!TextUtils.isEmpty(product.getExcludeAreas())) {
						existingExcludeAreas = product.getExcludeAreas();
					}

					// Only the first element of the parsed list is used as the flags value.
					disabledFlags = ProductManager.parseDisabledFlagsFromString(context,
							ProductManager.combineExcludeAreas(existingExcludeAreas, userExcludeAreas)).get(0);
				}
				else
				{
					// No user exclusions, try disabled flags and generate the value from the flags
					int flagValue = productJSON.optInt("disabled");

					// Without saved exclude areas, the numeric "disabled" value (0 when missing)
					// is turned back into user exclude values against the product's existing
					// areas.
					String existingExcludeAreas = "";

					if (!TextUtils.isEmpty(product.getExcludeAreas())) {
						existingExcludeAreas = product.getExcludeAreas();
					}
					// flagValue is narrowed to short before use, matching the type
					// product.setDisabled takes.
					userExcludeAreas = ProductManager.getProductUserExcludeValuesForProduct(context, existingExcludeAreas,
							(short)flagValue);

					disabledFlags = ProductManager.parseDisabledFlagsFromString(context,
							ProductManager.combineExcludeAreas(existingExcludeAreas, userExcludeAreas)).get(0);

				}
				// Set the userExcludeAreas
				product.setUserExcludeAreas(userExcludeAreas);
				// Set disabled flags
				product.setDisabled((short)disabledFlags);

				// Update custom dynamic measure values
				JSONObject customDynamicMeasureInfoDict = productJSON.optJSONObject("otherMeasure");
				// Present only when export found a custom dynamic measure on the "other" measure.
				if (customDynamicMeasureInfoDict != null)
				{
					ZYLog.logCB("***Applying custom dynamic measures***");
					applyCustomDynamicMeasureInfoDict(context, customDynamicMeasureInfoDict, product);
				}

				// Locations
				JSONArray locIdentifiers = productJSON.optJSONArray("locations");
				// Locations must be applied before positions: re-creating locations deletes all
				// items, so positions applied earlier would be lost.
				if (locIdentifiers != null)
				{
					// store modified locations info
					applyCustomLocationsWithProduct(context, product, locIdentifiers);
				}

				JSONArray customPositions = productJSON.optJSONArray("positions");
				// Runs against the items just re-created above, so custom positions land on the
				// restored locations.
				if (customPositions != null)
				{
					applyCustomPositionWithProduct(context, product, customPositions);
				}

				// Export writes this only when above zero; a missing or empty value leaves the
				// product's current value. Double.valueOf throws NumberFormatException on
				// non-numeric text.
				String orderIncreasePercentString = productJSON.optString("orderIncreasePercent");
				if (!TextUtils.isEmpty(orderIncreasePercentString))
					product.setOrderIncreasePercent(Double.valueOf(orderIncreasePercentString));

				String orderParLevelString = productJSON.optString("orderParLevel");
				if (!TextUtils.isEmpty(orderParLevelString))
					product.setOrderParLevel(Double.valueOf(orderParLevelString));
				// Bool
				String valueString = productJSON.optString("userNoOrderSuggestion", null);
				// Only the exact string "true" gives true; any other non-empty text gives false,
				// and empty or missing leaves the value unchanged.
				if (valueString != null && valueString.length() > 0)
					product.setUserNoOrderSuggestion(valueString.equals("true"));
			}
		});
	}
	
	/**
	 * Matches each saved product to a store product by any identifier and restores it; entries
	 * without "key" are skipped silently and unknown keys are logged.
	 */
	private void restoreAllProductCustomConfigurationWithStore(Context context, Store store, JSONObject storeConfigurationJSON)
	{
		JSONArray productJSONArray = storeConfigurationJSON.optJSONArray("products");
		if (productJSONArray != null)
		{
			// Build the product lookup by all identifiers
            this.productsDict = this.makeProductLookupByAllIdentifiers(context, store);

			for(int i = 0; i < productJSONArray.length(); ++i)
			{
				JSONObject jo = productJSONArray.optJSONObject(i);
				String key = jo.optString("key", null);
				if(key != null)
				{
					// Export writes product.getKey(), but the lookup also accepts other
					// identifiers, so "1234" matches a product whose inventory item id is 1234.
					Product p = this.productsDict.get(key);
					if (p != null) {
                        restoreProductCustomConfigurationWithProduct(context, p, jo);
                    }
					else
					{
						this.log.log("Product not found restoring custom values. store: %s, product: %s", store.getNumber(), key);
					}
				}
			}
			
			// If "Skip Locations" is currently enabled, disable it
			if (UserDefaultsHelper.getInstance(context).shouldSkipSyncLocations())
			{
				// Cleared only when a "products" array was present, so the next export includes
				// locations again.
				UserDefaultsHelper.getInstance(context).setShouldSkipSyncLocations(context, false);
			}
		}
	}

	/**
	 * Restores product configurations unconditionally and store settings only when
	 * restoreStoreSettings is true; the result is true on every path.
	 */
	private boolean restoreCustomConfigurationWithStore(final Context context, JSONObject storeJSON, final Store store, final Boolean restoreStoreSettings)
	{
		JSONObject metadata = storeJSON.optJSONObject("metadata");
		// True when the metadata "store" value equals this store's number ignoring case; it is
		// passed on to the dist center update.
		boolean isSameStore = false;
		if (metadata != null)
		{
			String metadataStoreNum = metadata.optString("store");
			if (!TextUtils.isEmpty(metadataStoreNum) && metadataStoreNum.equalsIgnoreCase(store.getNumber()))
			{
				isSameStore = true; 
			}
		}
		
		ZYLog.logCB("Restoring product custom configurations");
		this.restoreAllProductCustomConfigurationWithStore(context, store, storeJSON);
		
		// Update StoreSettings
		if (restoreStoreSettings)
		{
			// The returned settings object is the one updated here and then handed to
			// SettingsManager.
			final StoreSettings ss = StoreManager.INSTANCE.assignDefaultStoreSettingsToStore(store);
			final JSONObject json = storeJSON;
			RealmService.getInstance().update(new RealmService.OnTransaction() {
				@Override
				public void onTransactionBody(Realm realm) {
					// A missing value becomes an empty string.
					ss.setLocationsAllowedFlags(json.optString("locationsAllowedFlags", ""));
				}
			});

			storeJSON.optJSONObject("orderSettings");
			
			JSONArray jsonStoreDCs = storeJSON.optJSONArray("storeDistCenters");
			if (jsonStoreDCs != null)
			{
				// Dist center settings are restored only when the saved configuration lists them.
				StoreDCManager.updateAllStoreDistCenterCustomSettingsWithStore(store, jsonStoreDCs, isSameStore);
			}
			
			// Update the store with new (restored) settings
            SettingsManager.INSTANCE.updateStoreSettings(context, ss, "Restored/updated store settings", false, false, null);
		}
		
		return true;
	}
	
	/**
	 * Lists location items whose default position is set and non-negative, which
	 * applyCustomPositionWithProduct does when it overrides a position; positions are written as
	 * strings.
	 */
	private JSONArray jsonObjectCustomLocationPositionsForProduct(Product product)
	{
		JSONArray retArray = new JSONArray();
		for(LocationItem item : ProductManager.allLocationItemsForProduct(product))
		{
			// only add it if it's custom
			if(item.getDefaultPosition() != null && item.getDefaultPosition() >= 0)
			{
				JSONObject jLocationPosition = new JSONObject();
				try
				{
					jLocationPosition.put("location", item.getLocation().getKey());
					jLocationPosition.put("position", String.valueOf(item.getPosition()));
					retArray.put(jLocationPosition);
				}
				catch (JSONException e){
					SubwayLog.i("Unable to store JSON data");
				}
			}
		}
		return retArray;
	}
	
	/**
	 * Returns null unless the product's locations were modified, so the caller leaves out
	 * "locations"; otherwise one entry per location key, the first item found winning.
	 */
	private JSONArray jsonObjectCustomLocationsForProduct(Context context, Product product)
	{
		if (product.hasModifiedLocations())
		{
			Map<String, JSONObject> locationJsons = new HashMap<String, JSONObject>();
			for (LocationItem locItem : ProductManager.allLocationItemsForProduct(product))
			{
				try
				{
					String location = locItem.getLocation().getKey();

					JSONObject jInv = new JSONObject();
					jInv.put("location", location);
					jInv.put("position", String.valueOf(locItem.getPosition()));
					// Written for reference only; applyCustomLocationsWithProduct recomputes this
					// value instead of reading it.
					jInv.put("isStoreConfigured", ProductManager.isStoreConfigured(context, product, location));
					// Written as "true" or "false"; optBoolean on restore accepts these strings.
					jInv.put("isHidden", String.valueOf(locItem.isHidden()));

					if (locationJsons.get(location) == null) {
						locationJsons.put(location, jInv);
					}
				}
				catch (JSONException e){
					SubwayLog.i("Unable to store JSON data");
				}
			}
			JSONArray retval = new JSONArray();
			for (JSONObject locationJson : locationJsons.values()) {
				retval.put(locationJson);
			}
			return retval;
		}
		return null;
	}
	
	/**
	 * Builds one product's entry; "key" and "disabled" are always written and other fields only
	 * when set. hasChanges only controls logging, so the object is returned even without changes,
	 * and partly filled if a JSONException occurs.
	 */
	private JSONObject jsonObjectCustomConfigForProduct(Context context, Product product)
	{
		JSONObject jproduct = new JSONObject();
		boolean hasChanges = false;
		
		try
		{
			jproduct.put("key", product.getKey());
			jproduct.put("disabled", product.getDisabled());
			String userExcludeAreas = product.getUserExcludeAreas();
			if(!TextUtils.isEmpty(userExcludeAreas))
			{
				jproduct.put("userExcludeAreas", userExcludeAreas);
				hasChanges = true;
			}
			
			ProductMeasure pm = EntityManager.productMeasureForProduct(product, "other");
			if (pm != null)
			{
				if (pm.getCustomDynamicMeasureInfo() != null)
				{
					DynamicMeasureInfo dyn = pm.getCustomDynamicMeasureInfo();

					// create a json
					JSONObject otherMeasure = new JSONObject();

					otherMeasure.put("sourceMeasureName", dyn.getSourceMeasureName());
					otherMeasure.put("sourceMeasureCount", String.valueOf(dyn.getSourceMeasureCount()));
					otherMeasure.put("targetMeasureName", dyn.getTargetMeasureName());
					otherMeasure.put("targetMeasureCount", String.valueOf(dyn.getTargetMeasureCount()));

					ZYLog.logCB(otherMeasure.toString());

					jproduct.put("otherMeasure", otherMeasure);
					hasChanges = true;
				}
			}
			// NaN and values of zero or less are left out, so restore keeps the product's existing
			// value.
			if (!Double.isNaN(product.getOrderIncreasePercent()) && product.getOrderIncreasePercent() > 0) {
				jproduct.put("orderIncreasePercent", String.valueOf(product.getOrderIncreasePercent()));
				hasChanges = true;
			}
			if (!Double.isNaN(product.getOrderParLevel()) && product.getOrderParLevel() > 0) {
				jproduct.put("orderParLevel", String.valueOf(product.getOrderParLevel()));
				hasChanges = true;
			}
			
			if (product.getUserNoOrderSuggestion() != null)
			{
				jproduct.put("userNoOrderSuggestion", String.valueOf(product.getUserNoOrderSuggestion()));
				hasChanges = true;
			}
						
			JSONArray jerPositions = this.jsonObjectCustomLocationPositionsForProduct(product);
			if(jerPositions != null && jerPositions.length() > 0)
			{
				jproduct.put("positions", jerPositions);
				hasChanges = true;
			}
			
			// Locations are exported only while skip-sync-locations is off.
			if (!UserDefaultsHelper.getInstance(context).shouldSkipSyncLocations())
			{
				JSONArray jLocations = this.jsonObjectCustomLocationsForProduct(context, product);
				if (jLocations != null)
				{
					jproduct.put("locations", jLocations);
					hasChanges = true;
				}
			}
			if (hasChanges) {
                ZYLog.log("The product %s has changes: %s", product.getName(), jproduct.toString());
            }
        }
		catch(JSONException e)
		{
			SubwayLog.e("Error calling jsonObjectOfCustomConfigurationForStore");
		}
		return jproduct;
	}
	
	private JSONObject orderSettingsJSONForStore(Context context, Store store)
	{
		JSONObject orderSettings = null;
		return orderSettings;
	}
	
	/**
	 * Passes false, so locationsAllowedFlags and orderSettings are left out of the backup built by
	 * jsonObjectFromStore.
	 */
	private JSONObject jsonObjectOfCustomConfigurationForStore(Context context, Store store)
	{
		return jsonObjectOfCustomConfigurationForStore(context, store, false);
	}

	/**
	 * Writes the store number, one entry per product, and the dist center and metadata sections;
	 * store settings flags are added only when includeOrderSettings is true.
	 */
	public JSONObject jsonObjectOfCustomConfigurationForStore(Context context, Store store, Boolean includeOrderSettings) {
		JSONObject jstore = new JSONObject();
		try {
			jstore.put("store", store.getNumber());
			// for the products
			JSONArray jproducts = new JSONArray();
			for(Product p : store.getProducts())
			{
				JSONObject jproduct = this.jsonObjectCustomConfigForProduct(context, p);
				jproducts.put(jproduct);
			}
			jstore.put("products", jproducts);
			if (includeOrderSettings) {
				if (store.getStoreSettings() != null) {
					// Null or empty flags are written as an empty string.
					jstore.put("locationsAllowedFlags", TextUtils.isEmpty(store.getStoreSettings().getLocationsAllowedFlags()) ? "" : store.getStoreSettings().getLocationsAllowedFlags());
				}

				JSONObject orderSettings = this.orderSettingsJSONForStore(context, store);
				if (orderSettings != null) {
					jstore.put("orderSettings", orderSettings);
				}
			}

			JSONArray jerStoreDCs = StoreDCManager.jsonArrayForStoreDistCenterCustomSettingsWithStore(store);
			jstore.put("storeDistCenters", jerStoreDCs);

			// On restore, the "store" field of this object is compared with the target store's
			// number.
			JSONObject metadata = SettingsManager.INSTANCE.metadataJsonObjectWithStore(context, store);
			jstore.put("metadata", metadata);
		} catch(JSONException e) {
			SubwayLog.e("Error calling jsonObjectOfCustomConfigurationForStore");
		}
		return jstore;
	}
	
	/**
	 * Indexes each product by key, inventory item id (0 treated as absent), ingredient and display
	 * pack key; when two products share an identifier string, the later product in
	 * store.getProducts() wins.
	 */
	private Map<String, Product> makeProductLookupByAllIdentifiers(Context context, Store store)
	{
		Map<String, Product> productsDict = new HashMap<String, Product>();
		
		for(Product product : store.getProducts())
		{
			if(product.getKey() != null)
			{
				productsDict.put(product.getKey(), product);
			}
			if(product.getSubExInventoryItemId() != 0)
			{
				productsDict.put(String.valueOf(product.getSubExInventoryItemId()), product);
			}
			if(product.getIngredient() != null)
			{
				productsDict.put(product.getIngredient(), product);
			}
			if(product.getDistCenterItem() != null && product.getDistCenterItem().getDisplayPackKey() != null)
			{
				productsDict.put(product.getDistCenterItem().getDisplayPackKey(), product);
			}
		}
		
		return productsDict;
	}
	
	/**
	 * Deletes every location item of the product before locations are re-created.
	 */
	private void removeAllLocationItemsWithProduct(Product product)
	{
		for(LocationItem li : ProductManager.allLocationItemsForProduct(product))
		{
			LocationItemManager.delete(li);
		}
	}

	/**
	 * Wraps the store number, coordinates and configuration under "config", the key
	 * restoreWithStoreUsingJSONObject reads as its fallback.
	 */
	public JSONObject jsonObjectFromStore(Context context, Store store)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("store", store.getNumber());
			jsonObject.put("latitude", store.getLatitude());
			jsonObject.put("longitude", store.getLongitude());
			jsonObject.put("config", this.jsonObjectOfCustomConfigurationForStore(context, store));
		} 
		catch (JSONException e) 
		{
			SubwayLog.e("JSONException: unable to put property in jsonObject");
		}
		return jsonObject;
	}
	
	/**
	 * Restores onto the stored copy of the store inside one outer transaction. A saved settings
	 * string on the store settings takes priority; if it is absent or not valid JSON the "config"
	 * object of storeJSON is used. Store settings are restored only from the saved string, and the
	 * result is true either way.
	 */
	public boolean restoreWithStoreUsingJSONObject(final Context context, final Store store, final JSONObject storeJSON) 
	{
		// Re-reads the store by id from RealmService's Realm so writes go to the stored object.
		RealmQuery<Store> query = RealmService.getmRealm().where(Store.class);
		query.equalTo("id", Integer.valueOf(store.getId()));
		final Store storedStore = query.findFirst();

		RealmService.getInstance().update(new RealmService.OnTransaction() {
			@Override
			public void onTransactionBody(Realm realm) {
				JSONObject json = null;
				Boolean useCopiedStore = false;
				if (storedStore.getStoreSettings() != null &&
						!TextUtils.isEmpty(storedStore.getStoreSettings().getSubVentorySavedSettingsData())) {
					try {
						json = new JSONObject(storedStore.getStoreSettings().getSubVentorySavedSettingsData());
						log.info("Loading copied store configuration");

						useCopiedStore = true;
					} catch (Exception e) {
						// Invalid JSON is not fatal; json stays null so the backup below is tried.
						log.error("Invalid format loading copied store configuration");
						json = null;
					}
				}

				// Fall back to the backed-up configuration
				if (json == null) {
					json = storeJSON.optJSONObject("config");
					if (json != null) {
						log.info("Loading backed-up store configuration");
					}
				}

				if (json != null) {
					log.info("Restoring store configuration");
					// useCopiedStore becomes restoreStoreSettings, so a backup from "config"
					// restores products but not store settings.
					restoreCustomConfigurationWithStore(context, json, storedStore, useCopiedStore);
				} else {
					log.error("Unable to restore any store configuration");
				}
			}
		});


		return true;
	}

}
