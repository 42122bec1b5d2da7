/*
 * Creates a store's Product records from its distribution-center order guides, joining each
 * order-guide item with master inventory-item and ingredient JSON and, when one matches, a SubShop
 * product config. updateWithContext loads the store and builds lookup maps in setupWithContext. It
 * then loads each configured guide, primary first, through loadOrderGuide, which turns every
 * DistCenterItem into a product via createProductWithDistCenterItem and updateProduct. These steps
 * pass the current item through shared fields (zyInvKey, zyInventoryItem, zyIngredient,
 * orderGuideInfo, uomConversionForPackUOM, subShopProduct), so one item must be processed
 * completely before the next starts. After all guides load, resolveProductReferences checks update
 * rules, links children to parents, stores the buffered product/dist-center link rows and places
 * products in store locations.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridabex.subtemp.database.manager.AccountManager;
import com.bridabex.subtemp.database.manager.DistCenterManager;
import com.bridabex.subtemp.database.manager.ProductManager;
import com.bridabex.subtemp.database.manager.StoreDCManager;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.daos.PlatenDAO;
import com.bridabex.subtemp.realm.pojos.Category;
import com.bridabex.subtemp.realm.pojos.DistCenter;
import com.bridabex.subtemp.realm.pojos.DistCenterItem;
import com.bridabex.subtemp.realm.pojos.DynamicMeasureInfo;
import com.bridabex.subtemp.realm.pojos.Location;
import com.bridabex.subtemp.realm.pojos.Platen;
import com.bridabex.subtemp.realm.pojos.Product;
import com.bridabex.subtemp.realm.pojos.ProductAltInfo;
import com.bridabex.subtemp.realm.pojos.ProductDistCenterItem;
import com.bridabex.subtemp.realm.pojos.ProductMeasure;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.StoreDCEntity;
import com.bridabex.subtemp.realm.pojos.UOMConversion;
import com.bridabex.subtemp.realm.pojos.UnitOfMeasure;
import com.bridabex.subtemp.realm.pojos.UpdateRule;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.SVError;
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lookup maps and lists filled during a run are created only in the constructor or in
 * setupWithContext, so entries such as added products and location infos stay on the instance
 * between calls.
 */
@SuppressLint("UseSparseArrays")
public class ProductUpdater extends BaseUpdater {

    /**
     * Holds one parsed location value: an optional key prefix before a colon and the numeric
     * position that follows it.
     */
    private class LocationPosition {
        public String locationKey;
        public double position;
        public LocationPosition(String key, double pos) {
            this.locationKey = key;
            this.position = pos;
        }
    }

    /**
     * Unit names and pack figures for the case, inner and loose measures; packSize 1.0 and
     * packPerCase 1 stay as defaults when the source data cannot supply them, and
     * standardConvFactor stays 0.
     */
    private class ProductMeasureInfo {
        public String deliveryUOM;
        public String brokenCaseUOM;
        public String standardUOM;
        public String standardOverrideUOM;
        public double standardConvFactor;
        public double packSize = 1.0;
        public int packPerCase = 1;
    }

    /**
     * Managed Realm Store fetched by id in updateWithContext; setupWithContext and the
     * product-creation methods read it, so it must be set first.
     */
    private Store store;
    /**
     * SubShop product JSON matched for the current order-guide item; it is reassigned only when a
     * match is found, and lookupSubShopMeasureInfo asserts that it is non-null.
     */
    private JSONObject subShopProduct;
    /**
     * The ZY keys and JSON objects for the item being processed are set in
     * createProductWithDistCenterItem and then read by updateProduct, which asserts they are
     * present.
     */
    private String zyIngKey;
    private String zyInvKey;
    private String subShopProductKey;
    private JSONObject zyInventoryItem;
    private JSONObject zyIngredient;
    /**
     * Conversion found for the current item's packUOM; createProductWithDistCenterItem returns
     * before any product is created when it is missing, so productMeasureGroupForProduct can
     * dereference it.
     */
    private UOMConversion uomConversionForPackUOM;
    /**
     * The DistCenterItem currently being turned into a product; display UOM, pack size, codes and
     * descriptions are all read from it.
     */
    private DistCenterItem orderGuideInfo;
    /**
     * Guide code currently being loaded, after alt-DC mapping; it is used in log messages.
     */
    private String orderGuideKey;
    /**
     * Written inside transaction callbacks so that the assignAltInfoToProduct overloads can return
     * the created object after the transaction completes.
     */
    private ProductAltInfo altInfo;
    /**
     * Update context of the current run; its logWarnings bitmask controls which warnings are
     * logged.
     */
    private UpdateContext context;
    /**
     * Include flags parsed from the store's comma-separated list; an empty list changes how item
     * flags are judged in createProductWithDistCenterItem.
     */
    private List<String> storeIncludeProductFlagSet = new ArrayList<>();
    /**
     * Passed through to DistCenterManager.updateDistCenterWithStore and logged at the start of a
     * run.
     */
    boolean resetCustomPricing = false;
    private ArrayList<DistCenterItem> distCenterItems = new ArrayList<>();
    /**
     * Next primary key for ProductDistCenterItem rows; it is seeded from getNextKey in
     * updateWithContext and incremented once per row.
     */
    private int productDistCenterItemId;
    /**
     * Unmanaged link rows collected while guides load; they are inserted in a single call in
     * resolveProductReferences.
     */
    private ArrayList<ProductDistCenterItem> productDistCenterItems;

    /**
     * Master-config JSON keyed by ZYIngKey and ZYInvKey; both maps are built in setupWithContext,
     * not in the constructor.
     */
    private Map<String, JSONObject> zyIngredientsById;
    private Map<String, JSONObject> zyInventoryItemsById;

    /**
     * Empty until assignProductLocations copies the store's locations, so
     * addLocationItemsWithProduct adds nothing if it is called earlier.
     */
    List<Location> storeLocations = new ArrayList<>();
    /**
     * Each added product is paired with the ingredient JSON it was built from, so locations can be
     * assigned after all parent links exist.
     */
    private List<ProductLocationInfo> productLocationInfoArray;
    /**
     * Product per order-guide key for the current instance; a second item with the same key is
     * treated as a duplicate.
     */
    private Map<String, Product> productsAddedByKey;
    /**
     * Product keys recorded under each ZY inventory key; update rules use this map to turn a
     * target inventory key into a product key.
     */
    private Map<String, List<Object>> productKeySetByZYInvKey;
    /**
     * UnitOfMeasure cache keyed by the key EntityManager derives from factor and pack UOM, so
     * equal units are created only once per instance.
     */
    private Map<String, UnitOfMeasure> storeUOMLookupByKey;
    /**
     * Parent products indexed by ZY inventory key; resolveParentChildProducts matches a child's
     * parentKey against these keys.
     */
    private Map<String, Product> parentProductsByZYInvKey;
    private Map<String, Category> categoriesByKey;
    /**
     * Lookups into this map always use lowercased UOM names.
     */
    private Map<String, UOMConversion> uomConversionsByKey;
    private Map<String, JSONObject> zyVendorByKey;
    private Map<String, StoreDCEntity> storeDistCenterByCode;
    private Map<String, JSONObject> subShopProductsByKey;
    /**
     * Entries are read with lowercased UOM names in subShopUOMConvFactorForKey.
     */
    private Map<String, JSONObject> subShopUOMLookupByKey;
    private Map<String, String> subShopGenericUOMNameLookupByType;
    private Map<String, JSONObject> zyTypesById;

    @SuppressLint("UseSparseArrays")
    public ProductUpdater(Log log, UpdateSession session) {

        // BaseUpdater.init runs before the maps are created; the ZY id maps and the vendor lookup
        // are built later in setupWithContext.
        this.init(log, session);

        this.productLocationInfoArray = new ArrayList<>();
        this.productsAddedByKey = new HashMap<>();
        this.productKeySetByZYInvKey = new HashMap<>();
        this.storeUOMLookupByKey = new HashMap<>();
        this.parentProductsByZYInvKey = new HashMap<>();
        this.categoriesByKey = new HashMap<>();
        this.uomConversionsByKey = new HashMap<>();
        this.zyVendorByKey = new HashMap<>();
        this.storeDistCenterByCode = new HashMap<>();
        this.subShopProductsByKey = new HashMap<>();
        this.subShopUOMLookupByKey = new HashMap<>();
        this.subShopGenericUOMNameLookupByType = new HashMap<>();
    }

    private LocationPosition PositionFromLocationValue(String value) {

        //
        // Value is either just a string number or key:number
        //
        int colonIndex = value.indexOf(":", 0);
        String locationKey = "";
        double position;
        if (colonIndex != -1) {
            locationKey = value.substring(0, colonIndex);
            position = numberFromObject(value.substring(colonIndex + 1), 0);
        } else {
            position = !value.equals("x") ? numberFromObject(value, 0) : 0.0;
        }

        return new LocationPosition(locationKey, position);
    }

    private void addBarcodesWithProductMeasure(ProductMeasure productMeasure) {

        // Uses the zyInvKey field rather than the measure's product, so it must be called while
        // that field still refers to this product's item, as updateProduct does; with no barcode
        // set for the key nothing is added.
        if (zyInvKey != null) {
            List<Object> barcodeSet = session.zyInvKeyToBarcodeSetLookup.get(zyInvKey);
            if (barcodeSet != null) {
                ProductMeasure.addBarcodes(barcodeSet, productMeasure);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    private int addLocationItemsWithProduct(Context context, Product product, JSONObject zyIngredient, double startPosition, String skippedLocationKey) {

        // Adds one location item for each store location whose key has a non-empty value in the
        // ingredient JSON, and returns how many were added; optString gives "" for a missing key,
        // so absent locations are skipped.
        int count = 0;
        for (Location location: storeLocations) {

            String locationKey = location.getKey();
            String value = zyIngredient.optString(locationKey);
            if (value.isEmpty()) {
                continue;
            }
            LocationPosition locationPosition = PositionFromLocationValue(value);
            // A null skippedLocationKey skips nothing; children pass "P", so a value such as "P:3"
            // is ignored for them while "2" or "A:2" is still used.
            if (skippedLocationKey != null && skippedLocationKey.equals(locationPosition.locationKey)) {
                continue;
            }
            // Both the parsed position and the caller's startPosition offset are passed on, so
            // children can be placed just after the parent's base position.
            ProductManager.addLocationItemWithProduct(context, product, location, locationPosition.position, startPosition, true);
            ++count;
        }

        return count;
    }

    // ------------------------------------------------------------------------------------------
    private int addLocationItemsWithProductLocationInfo(Context context, ProductLocationInfo locationInfo, float startPosition) {

        // The float start position is widened to double, and no location prefix is skipped.
        return addLocationItemsWithProduct(context, locationInfo.product, locationInfo.zyIngredient, startPosition, null);
    }

    // ------------------------------------------------------------------------------------------
    private void addOtherProductMeasureForProduct(Product product, EntityManager.SIProductMeasureGroup productMeasureGroup, JSONObject zyInventoryItem) {

        // An empty otherMeasureCount means the item has no extra measure; otherwise otherCount
        // must also be numeric, since Double.parseDouble throws NumberFormatException on the ""
        // that optString returns for a missing field.
        String otherMeasureCountString = zyInventoryItem.optString("otherMeasureCount");
        if (TextUtils.isEmpty(otherMeasureCountString)) {
            return;
        }
        double otherMeasureCount = Double.parseDouble(otherMeasureCountString);
        double otherCount = Double.parseDouble(zyInventoryItem.optString("otherCount"));
        String otherMeasureName = zyInventoryItem.optString("otherMeasureName");
        String otherGroup = zyInventoryItem.optString("otherGroup");
        String otherName = zyInventoryItem.optString("otherName");

        //
        // The source measure (otherMeasureName) should have been created (looseMeasure/innerMeasure/caseMeasure)
        // by a combination of the other fields
        //
        DynamicMeasureInfo dynamicMeasureInfo = null;
        // The source measure is looked up by name among the case, inner and loose measures already
        // built, so this must run after productMeasureGroupForProduct.
        ProductMeasure sourceProductMeasure = EntityManager.findProductMeasureForProduct(product, otherMeasureName);
        if (sourceProductMeasure != null) {
            dynamicMeasureInfo = EntityManager.makeDynamicMeasureInfoWithSourceMeasureCount(otherMeasureCount, sourceProductMeasure.getType(), otherCount, otherName);
            productMeasureGroup.otherMeasure = EntityManager.makeOtherProductMeasureWithProduct(product, dynamicMeasureInfo, sourceProductMeasure);
        }


        // Both values are set only when the source measure was found; otherwise an error is logged
        // and the product gets no other measure.
        if (productMeasureGroup.otherMeasure != null && dynamicMeasureInfo != null) {

            final EntityManager.SIProductMeasureGroup finalProductMeasureGroup = productMeasureGroup;
            final DynamicMeasureInfo dynamicMeasureInfoFinal = dynamicMeasureInfo;
            // The group and the two-way link between measure and dynamic info are set in one
            // transaction.
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm rlm) {

                    finalProductMeasureGroup.otherMeasure.setGroup(otherGroup);
                    dynamicMeasureInfoFinal.setProductMeasure(finalProductMeasureGroup.otherMeasure);
                    finalProductMeasureGroup.otherMeasure.setDynamicMeasureInfo(dynamicMeasureInfoFinal);
                }
            });
        } else {

            log.error("Measure not found for otherMeasureName not found. product: " + product.getKey() + ", otherMeasureName: " + otherMeasureName);
        }
    }

    // ------------------------------------------------------------------------------------------
    private Product addProductForSubShopStore(Context context, Store store, String key) {

        // The hashCode of a random UUID string becomes the new primary key; it is a 32-bit value
        // and can be negative.
        int id = UUID.randomUUID().toString().hashCode();
        // A SubShop-sourced product is marked as store-configured and takes its description,
        // report order (wisr_position) and position from the SubShop JSON, with 0 as the default
        // for both numbers.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                Product product = RealmService.getInstance().createObject(Product.class, id);
                product.setKey(key);
                product.setStore(store);
                product.setIsStoreConfigured(true);
                product.setItemDescription(subShopProduct.optString("description"));
                product.setReportOrder(subShopProduct.optDouble("wisr_position", 0));
                product.setPosition(subShopProduct.optDouble("position", 0));
                product.setWisr_cat(subShopProduct.optString("wisr_cat", null));
            }
        });

        // Measure info is derived from the same subShopProduct field after the product is created.
        ProductMeasureInfo measureInfo = lookupSubShopMeasureInfo();
        // The product is looked up again by id outside the transaction so that updateProduct works
        // on the stored object.
        Product product = RealmService.getInstance().findNoCopy("id", Integer.valueOf(id), Product.class);

        // updateProduct throws SVError when the ingredient's category is missing or unknown; the
        // half-built product is then deleted and null is returned.
        try {
            updateProduct(context, product, measureInfo);
        } catch (SVError error) {
            RealmService.getInstance().delete(product);
            product = null;
            log.error(error.getLocalizedMessage());
        }
        return product;
    }

    // ------------------------------------------------------------------------------------------
    private Product addProductForZYOnlyStore(Context context, Store store, String key) {

        // A ZY-only product is not store-configured; it takes its description from the order
        // guide, starts at report order and position 0, and stores isWISR as its wisr_cat.
        int id = UUID.randomUUID().toString().hashCode();
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                Product product = RealmService.getInstance().createObject(Product.class, id);
                product.setKey(key);
                product.setStore(store);
                product.setIsStoreConfigured(false);
                product.setItemDescription(orderGuideInfo.getItemDescription());
                product.setReportOrder(0.0);
                product.setPosition(0.0);
                product.setWisr_cat(zyInventoryItem.optString("isWISR"));
            }
        });

        Product product = RealmService.getInstance().findNoCopy("id", Integer.valueOf(id), Product.class);
        try {
            // Passing null measure info makes productMeasureGroupForProduct use "" for the
            // standard, inner and delivery UOM names.
            updateProduct(context, product, null);
        } catch (SVError error) {
            RealmService.getInstance().delete(product);
            product = null;
            log.error(error.getLocalizedMessage());
        }
        return product;
    }

    // ------------------------------------------------------------------------------------------
    private void addProductWithDistCenterItem(final Context context, final DistCenterItem distCenterItem, final Boolean inactive) {

        // Set before the transaction because createProductWithDistCenterItem and everything it
        // calls read the current item from this field.
        orderGuideInfo = distCenterItem;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // Null means the item was skipped as invalid, duplicate or excluded by flags; the
                // transaction body then ends with no further changes.
                Product product = createProductWithDistCenterItem(context, distCenterItem);
                if (product == null) {
                    return;
                }
                product.setInactive(inactive);

                // The DistCenterItem is queried again by id so that the product is linked to the
                // stored item.
                RealmQuery<DistCenterItem> distCenterItemQuery = RealmService.getmRealm().where(DistCenterItem.class);
                distCenterItemQuery.equalTo("id", Integer.valueOf(distCenterItem.getId()));
                product.setDistCenterItem(distCenterItemQuery.findFirst());
                // The link row is only buffered here; it is inserted later in
                // resolveProductReferences.
                makeProductDistCenterItem(product, distCenterItem);
                productsAddedByKey.put(product.getKey(), product);

                // zyIngredient is the field createProductWithDistCenterItem just set for this
                // item, and it is saved with the product for placing locations later.
                productLocationInfoArray.add(new ProductLocationInfo(product, zyIngredient));

                // Parent items are indexed by their ZY inventory key so that children whose
                // parentKey names that key can be linked later.
                if (distCenterItem.isParent()) {
                    parentProductsByZYInvKey.put(distCenterItem.getZyInvKey(), product);
                }
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    private double altConversionFactorWithProduct(Context context, Product product) {

        // Returns the factor from the product's order-guide unit to its alternate pack unit, or 0
        // when there is no alternate unit, no source unit, or the conversion fails.
        String altPackUOM = product.getAltInfo() != null ? product.getAltInfo().getPackUOM() : null;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(altPackUOM)) {

            // eachUOM is preferred; packUOM is tried only when eachUOM is empty, not when the
            // eachUOM conversion fails.
            String eachUOM = product.getDistCenterItem() != null ? product.getDistCenterItem().getEachUOM() : null;
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(eachUOM)) {
                double outFactor = conversionFactorFromUOMName(eachUOM, altPackUOM);
                if (!Double.isNaN(outFactor)) {
                    return outFactor;
                }
                log.error("Unable to compute altConversionFactor for eachUOM " + eachUOM + " to altPackUOM  " + altPackUOM);
            } else {
                String packUOM = product.getDistCenterItem() != null ? product.getDistCenterItem().getPackUOM() : null;
                if (Utilities.getUtilities().stringIsNotNullOrEmpty(packUOM)) {
                    double outFactor = conversionFactorFromUOMName(packUOM, altPackUOM);
                    if (!Double.isNaN(outFactor)) {
                        return outFactor;
                    }
                    log.error("Unable to compute altConversionFactor for packUOM " + packUOM + " to altPackUOM " + altPackUOM);
                }
            }
        }

        return 0;
    }

    // ------------------------------------------------------------------------------------------
    private ProductAltInfo assignAltInfoToProduct(final Context context, final Product product, final Product altProduct) {

        // Builds alternate info from another product, copying its name, SubEx id, ingredient, WISR
        // value and, when it has one, its order-guide pack data.
        final int id = UUID.randomUUID().toString().hashCode();
        altInfo = null;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                altInfo = RealmService.getInstance().createObject(ProductAltInfo.class, id);
                altInfo.setProduct(product);
                // The link is set in both directions inside the same transaction.
                product.setAltInfo(altInfo);
                altInfo.setName(Utilities.getUtilities().stringIsNotNullOrEmpty(altProduct.getName()) ? altProduct.getName() : "");
                altInfo.setSubExInventoryItemId(altProduct.getSubExInventoryItemId());
                altInfo.setSubShopIngredient(altProduct.getIngredient());
                // The product's own wisr_cat is replaced by the alternate product's value.
                altInfo.setWisr(altProduct.getWisr_cat());
                product.setWisr_cat(altInfo.getWisr());

                DistCenterItem distCenterItem = altProduct.getDistCenterItem();
                if (distCenterItem != null) {

                    altInfo.setPackPerCase(distCenterItem.getPackPerCase());
                    altInfo.setPackSize(distCenterItem.getPackSize());
                    altInfo.setPackUOM(distCenterItem.getPackUOM());
                    // altConversionFactorWithProduct reads the product's altInfo pack UOM, so
                    // setPackUOM must come first on the line above.
                    altInfo.setUomConvFactor(altConversionFactorWithProduct(context, product));
                }
            }
        });

        return altInfo;
    }

    // ------------------------------------------------------------------------------------------
    private void assignProductLocations(Context context, Store store) {

        // The store's locations are copied into the list that addLocationItemsWithProduct walks.
        storeLocations = new ArrayList<>(store.getLocations());

        for (ProductLocationInfo locationInfo : productLocationInfoArray) {
            Product product = locationInfo.product;

            // Parents place themselves and their children; children are skipped here because their
            // parent handles them, and standalone products use their own ingredient values.
            if (product.getChildren() != null && product.getChildren().size() > 0) {
                processParentProductLocationInfo(context, locationInfo);
            } else if (product.getParent() == null) {
                addLocationItemsWithProductLocationInfo(context, locationInfo, 0);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    private void checkProductMeasureGroup(Context context, EntityManager.SIProductMeasureGroup productMeasureGroup, Product product) {

        // Only case and inner are checked against their component measures; the loose measure is
        // the base and has none.
        if (productMeasureGroup.hasAllStandardMeasures()) {
            validateConversionFactorForComponentOfProductMeasure(context, productMeasureGroup.caseMeasure);
            validateConversionFactorForComponentOfProductMeasure(context, productMeasureGroup.innerMeasure);
        } else {
            log.error("All standard measures (Case/Inner/Loose) were not created for product (" + product.getKey() + ")");
        }
    }

    // ------------------------------------------------------------------------------------------
    private double conversionFactorFromUOMName(String fromUOMName, String toUOMName) {

        // Both names are lowercased before the lookup, and the result is the ratio of their
        // factors when both have the same type; for example, factors 16 and 1 give 16, while an
        // unknown name or a type mismatch gives NaN, which callers test with isNaN.
        String key1 = fromUOMName.toLowerCase(Locale.getDefault());
        String key2 = toUOMName.toLowerCase(Locale.getDefault());

        UOMConversion uomConversion1 = uomConversionsByKey.get(key1);
        if (uomConversion1 != null) {
            UOMConversion uomConversion2 = uomConversionsByKey.get(key2);
            if (uomConversion2 != null) {
                if (uomConversion1.getType().equalsIgnoreCase(uomConversion2.getType())) {
                    return uomConversion1.getFactor() / uomConversion2.getFactor();
                } else {
                    log.error("Unable to convert UOM " + fromUOMName + " of type " + uomConversion1.getType() + " to UOM " + toUOMName + " of type " + uomConversion2.getType() + ". They are different types!");
                }
            } else {
                log.error("No UOM Conversion named:  " + toUOMName);
            }
        } else {
            log.error("No UOM Conversion named:  " + fromUOMName);
        }

        return Double.NaN;
    }

    // ------------------------------------------------------------------------------------------
    @Nullable
    private static RealmList<Platen> createAndAddPlatensForProduct(Realm realm, int storeId, String platenKeysAsCSVString) {
        // Returns null for a null or empty CSV so that callers can try another source; otherwise
        // one Platen per comma-separated key, in order and untrimmed, is created through the given
        // realm, so the call must run inside a transaction.
        PlatenDAO platenDAO = new PlatenDAO(realm);

        RealmList<Platen> platenRealmList = null;

        if (platenKeysAsCSVString != null && !platenKeysAsCSVString.isEmpty()) {

            String[] platenKeys = platenKeysAsCSVString.split(",");
            platenRealmList = new RealmList<>();

            for (String platenKey : platenKeys) {

                platenRealmList.add(platenDAO.createPlatenForStore(storeId, platenKey));
            }
        }

        return platenRealmList;
    }

    // ------------------------------------------------------------------------------------------
    private Product createProductWithDistCenterItem(Context context, final DistCenterItem orderGuideInfo) {

        // Works through the lookups inventory item by zyInvKey, then ingredient by
        // ZYIngredientKey, then a non-empty ztType, then the packUOM conversion, storing each
        // result in a field; any missing link logs an error and returns null before a product
        // exists.
        this.orderGuideInfo = orderGuideInfo;

        zyInvKey = orderGuideInfo.getZyInvKey();
        zyInventoryItem = this.zyInventoryItemsById.get(zyInvKey);
        if (zyInventoryItem == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: No ZY_InventoryItem", orderGuideKey, zyInvKey, orderGuideInfo.getItemDescription());
            return null;
        }

        zyIngKey = zyInventoryItem.optString("ZYIngredientKey");
        if (zyIngKey == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: No ZYIngredientKey for ZY_InventoryItem", orderGuideKey, zyInvKey, orderGuideInfo.getItemDescription());
            return null;
        }

        zyIngredient = zyIngredientsById.get(zyIngKey);
        if (zyIngredient == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: Invalid ZYIngredient for key %s", orderGuideKey, zyInvKey, orderGuideInfo.getItemDescription(), zyIngKey);
            return null;
        }

        // An empty ztType skips the item without logging.
        @Nullable String ztType = zyIngredient.optString("ztType");
        if (ztType == null || ztType.isEmpty()) {
            return null;
        }

        // packUOM must be non-null here; it is lowercased to match the conversion map's keys.
        String key = orderGuideInfo.getPackUOM().toLowerCase(Locale.getDefault());
        uomConversionForPackUOM = uomConversionsByKey.get(key);
        if (uomConversionForPackUOM == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: No UOMConversion for packUOM value: %s", orderGuideKey, zyInvKey, orderGuideInfo.getItemDescription(), orderGuideInfo.getPackUOM());
            return null;
        }

        key = orderGuideInfo.getKey();
        ZYLog.log(">> [%s: %s: %s]", orderGuideKey, key, orderGuideInfo.getItemDescription());

        // Product must be unique for zy key
        Product product = productsAddedByKey.get(key);
        if (product != null) {
            log.logError("DUPLICATE ZY Key! Skipping %s - %s", key, orderGuideInfo.getItemDescription());
            makeProductDistCenterItem(product, orderGuideInfo);
            return null;
        }

        //
        // Exclude if item flags and store includeItemFlags don't intersect
        //
        String itemFlagString = this.orderGuideInfo.getFlags();
        if (!TextUtils.isEmpty(itemFlagString)) {
            String excludeMatchString = Utilities.getUtilities().substringAfterPrefix(itemFlagString, "X:");
            if (!TextUtils.isEmpty(excludeMatchString)) {
                //
                // Continue if item flags do not intersect with store include flags (if present)
                //
                if (!storeIncludeProductFlagSet.isEmpty()) {
                    List<String> itemFlagSet = flagSetFromString(excludeMatchString);
                    if (!Utilities.getUtilities().listsIntersection(itemFlagSet, storeIncludeProductFlagSet).isEmpty()) {
                        log.info("Exclude store flag match. Skipping %s - %s", key, orderGuideInfo.getItemDescription());
                        return null;
                    }
                }
            } else {
                //
                // Continue if item flags are empty or flags aren't present in store include flags
                //
                if (storeIncludeProductFlagSet.isEmpty()) {
                    log.info("No item flag match (No store flags). Skipping %s - %s", key, orderGuideInfo.getItemDescription());
                    return null;
                }

                List<String> itemFlagSet = flagSetFromString(itemFlagString);
                if (Utilities.getUtilities().listsIntersection(itemFlagSet, storeIncludeProductFlagSet).isEmpty()) {
                    log.info("No item flag match with store flags. Skipping %s - %s", key, orderGuideInfo.getItemDescription());
                    return null;
                }
            }
        }

        // Both reads use the same getter; a non-empty key with a known SubShop product takes the
        // SubShop path, and a key with no match logs an error and falls back to a ZY-only product.
        subShopProductKey = orderGuideInfo.getSubShopProductKey();
        String zySubShopProductKey = this.orderGuideInfo.getSubShopProductKey();

        if (Utilities.getUtilities().stringIsNotNullOrEmpty(zySubShopProductKey)) {
            subShopProductKey = zySubShopProductKey;
            JSONObject subShopProdByKey = subShopProductsByKey.get(zySubShopProductKey);
            if (subShopProdByKey != null) {
                subShopProduct = subShopProdByKey;
                // The SubShop product's own store rules can exclude the item for this store.
                if (!useSubShopProduct(subShopProduct, store)) {
                    log.info("Product excluded store %s. Order Guide: [%s: %s: %s]", this.context.store.getNumber(), orderGuideKey, key, orderGuideInfo.getItemDescription());
                    return null;
                }

                // subShopProduct has just been set, and addProductForSubShopStore reads it.
                return addProductForSubShopStore(context, store, key);
            }

            log.logError("No SubShop Product for key: %s. Order Guide: [%s: %s: %s]", zySubShopProductKey, orderGuideKey, key, orderGuideInfo.getItemDescription());
        }

        return addProductForZYOnlyStore(context, store, key);
    }

    // ------------------------------------------------------------------------------------------
    private UnitOfMeasure displayUOMWithProduct(Context context, Product product) {

        // A display unit needs both a display pack size and a display UOM; otherwise null is
        // returned, which clears the inner measure's display UOM.
        Double displayPackSize = orderGuideInfo.getDisplayPackSize();
        if (displayPackSize == null) {
            return null;
        }

        String displayPackUOM = orderGuideInfo.getDisplayPackUOM();
        if (displayPackUOM == null) {
            return null;
        }

        String origDisplayPackUOM = displayPackUOM;
        displayPackUOM = displayPackUOM.toLowerCase();
        UOMConversion displayPackUOMConversion = uomConversionsByKey.get(displayPackUOM);
        if (displayPackUOMConversion == null) {
            log.error(String.format("key: [%s: %s: %s], No UOMConversion for displayPackUOM value: %s", orderGuideKey, zyInvKey, orderGuideInfo.getItemDescription(), origDisplayPackUOM));
            return null;
        }

        // The original-case UOM name is used as both pack name and measure name, and the cache
        // returns an existing unit for the same derived key.
        UnitOfMeasure displayConversionUOM = unitOfMeasureForStore(product.getStore(), origDisplayPackUOM, origDisplayPackUOM, displayPackSize, displayPackUOMConversion);

        ZYLog.log("displayConversionUOM: key: %s, convFactor: %f", displayConversionUOM.getKey(), displayConversionUOM.getConvFactor());
        return displayConversionUOM;
    }

    // ------------------------------------------------------------------------------------------
    private List<String> flagSetFromString(String itemFlags) {

        // Splits on commas without trimming, so "A, B" gives "A" and " B"; the result of
        // Arrays.asList is fixed-size.
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(itemFlags)) {

            return Arrays.asList(itemFlags.split(","));
        }
        return new ArrayList<>();
    }

    // ------------------------------------------------------------------------------------------
    private void loadOrderGuide(Context context, StoreDCEntity storeDCEntity, String key, JSONArray prodConfigArray) {

        // A guide keyed by the store's alt DC code is loaded under the store's main DC code; for
        // example, with DC "100" and alt "200", key "200" becomes "100" while key "300" stays
        // "300".
        Store store = storeDCEntity.getStore();
        String altDCCode = TextUtils.isEmpty(store.getAltDCCode()) ? "" : store.getAltDCCode();
        orderGuideKey = key.equals(altDCCode) ?
                (!TextUtils.isEmpty(store.getDistCenterCode()) ? store.getDistCenterCode() : "") : key;
        log.info("Adding products to store from orderGuide: %s", orderGuideKey);

        // The main DC's vendor is stored under "DC" in the vendor map, and other guides use their
        // own key.
        boolean isDCCode = orderGuideKey.equals(store.getDistCenterCode());

        String storeDistCenterName = TextUtils.isEmpty(storeDCEntity.getName()) ? "" : storeDCEntity.getName();

        String zyLookupKey = (isDCCode) ? "DC" : orderGuideKey;
        JSONObject zyVendor = zyVendorByKey.get(zyLookupKey);

        DistCenter distCenter;
        log.info("Updating items from orderGuide: %s", orderGuideKey);
        // DistCenterManager refreshes the dist center from the config array, and its item set then
        // drives product creation.
        distCenter = DistCenterManager.updateDistCenterWithStore(context, store, orderGuideKey,
                prodConfigArray, resetCustomPricing, zyVendor, storeDistCenterName, log);

        log.info("Adding products to store from orderGuide: %s", orderGuideKey);

        for (DistCenterItem distCenterItem : DistCenterManager.distCenterItemSetWithDistCenter(distCenter))
        {
            String isActive = distCenterItem.getActive();

            // Only "A" counts as active; every other value, null included, adds the product as
            // inactive, and replaced items are also logged.
            if(isActive!=null && isActive.equals("A"))
                addProductWithDistCenterItem(context, distCenterItem,false);
            else
            {
                if(distCenterItem.getReplacedByItem()!=null)
                {
                    log.info("Adding inactive/replaced order guide item: %s: %s", distCenterItem.getKey(),  distCenterItem.getItemDescription());

                }
                addProductWithDistCenterItem(context, distCenterItem,true);

            }
        }
    }

    // ------------------------------------------------------------------------------------------
    private boolean loadOrderSort(StoreDCEntity obj1, StoreDCEntity obj2) {

        // Primary DC Code first, then by key
        if (obj1.isPrimary() == obj2.isPrimary()) {
            // Returns true when obj1 goes first: a primary entity precedes a non-primary one, and
            // among equals keys sort ascending, so primary "B" comes before non-primary "A".
            return obj1.getKey().compareTo(obj2.getKey()) < 0;
        } else {
            return obj1.isPrimary();
        }
    }

    // ------------------------------------------------------------------------------------------
    private ProductMeasureInfo lookupSubExMeasureInfoWithSubExId(int subExId, JSONObject subExItem) {

        // Parses a SubEx item's pack figures, logging and keeping defaults for bad data; the UOM
        // name fields are not set here and stay null.
        ProductMeasureInfo measureInfo = new ProductMeasureInfo();

        String packSizeString = subExItem.optString("PackSize");
        if (!packSizeString.isEmpty()) {
            try {
                measureInfo.packSize = Double.parseDouble(packSizeString);
            } catch (NumberFormatException ignored) {

                log.error("SubEx (" + subExId + "): Invalid PackSize decimal string " + packSizeString + ". Set to 1");
            }
        } else {
            log.error("SubEx (" + subExId + "): PackSize missing. Set to 1");
        }

        // optInt returns 0 for a missing or non-numeric value, so both cases fall back to 1.
        int packPerCase = subExItem.optInt("PackPerCase");
        if (packPerCase != 0) {
            measureInfo.packPerCase = packPerCase;
        } else {
            log.error("SubEx (" + subExId + "): PackPerCase missing. Set to 1");
            measureInfo.packPerCase = 1;
        }

        // StandardConversionFactor is optional; when it is absent or invalid the field stays 0.
        String standardConvFactorString = subExItem.optString("StandardConversionFactor", null);
        if (standardConvFactorString != null) {
            try {
                measureInfo.standardConvFactor = Double.parseDouble(standardConvFactorString);
            } catch (NumberFormatException ignored) {

                log.error("SubEx (" + subExId + "): Invalid StandardConversionFactor decimal string " + standardConvFactorString + ". Set as null");
            }
        }

        return measureInfo;
    }

    // ------------------------------------------------------------------------------------------
    private ProductMeasureInfo lookupSubShopMeasureInfo() {

        // Derives packPerCase and packSize from SubShop unit factors: delivery 96, broken case 16
        // and standard 1 give 6 packs of 16, and 100 over 16 truncates to 6.
        Utilities.Assert(subShopProduct != null, "A non-nil subShopProduct config must be assigned");

        ProductMeasureInfo measureInfo = new ProductMeasureInfo();

        String deliveryUOMName = subShopProduct.optString("deliv_uom");
        double deliveryConvFactor = Double.NaN;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(deliveryUOMName)) {
            // An unknown UOM name gives NaN, which later leaves packPerCase or packSize at its
            // default of 1.
            deliveryConvFactor = subShopUOMConvFactorForKey(deliveryUOMName);
            measureInfo.deliveryUOM = deliveryUOMName;
        } else {
            log.error("SubShop (" + subShopProductKey + "): No value for id: deliv_uom");
        }

        String brokenCaseUOMName = subShopProduct.optString("brokenCase_uom");
        double brokenCaseConvFactor = Double.NaN;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(brokenCaseUOMName)) {
            brokenCaseConvFactor = subShopUOMConvFactorForKey(brokenCaseUOMName);
            measureInfo.brokenCaseUOM = brokenCaseUOMName;
        } else {
            log.error("SubShop (" + subShopProductKey + "): No value for id: brokenCase_uom");
        }

        String standardUOMName = subShopProduct.optString("std_uom");
        double standardConvFactor = Double.NaN;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(standardUOMName)) {
            standardConvFactor = subShopUOMConvFactorForKey(standardUOMName);
            measureInfo.standardUOM = standardUOMName;
        } else {
            log.error("SubShop (" + subShopProductKey + "): No value for id: std_uom");
        }

        if (!Double.isNaN(deliveryConvFactor) && !Double.isNaN(brokenCaseConvFactor)) {
            measureInfo.packPerCase = (int) (deliveryConvFactor / brokenCaseConvFactor);
        } else {
            log.error("SubShop (" + subShopProductKey + "): Missing case or inner convFactor. packPerCase set to 1");
        }

        if (!Double.isNaN(brokenCaseConvFactor) && !Double.isNaN(standardConvFactor)) {
            measureInfo.packSize = brokenCaseConvFactor / standardConvFactor;
        } else {
            log.error("SubShop (" + subShopProductKey + ": Missing inner or loose convFactor. packSize set to 1");
        }

        return measureInfo;
    }

    // ------------------------------------------------------------------------------------------
    private void makeProductDistCenterItem(Product product, DistCenterItem distCenterItem) {

        // Builds an unmanaged link row with the next id; ids are consecutive from the getNextKey
        // value, and the list must already exist, which updateWithContext ensures.
        ProductDistCenterItem productDistCenterItem = new ProductDistCenterItem();
        productDistCenterItem.setId(productDistCenterItemId);
        productDistCenterItem.setProductId(product.getId());
        productDistCenterItem.setDistCenterItemId(distCenterItem.getId());

        productDistCenterItems.add(productDistCenterItem);

        productDistCenterItemId++;
    }

    // ------------------------------------------------------------------------------------------
    private void processParentProductLocationInfo(Context context, ProductLocationInfo info) {
        // The parent gets location items at its own positions, and each child, sorted by integer
        // position and then by name, gets items from the parent's ingredient offset by 0.001,
        // 0.002 and so on, skipping "P"-prefixed values.
        Product product = info.product;
        JSONObject zyIngredient = info.zyIngredient;

        addLocationItemsWithProduct(context, product, zyIngredient, 0.0, null);

        List<Product> sortedArray = new ArrayList<>(product.getChildren());
        Collections.sort(sortedArray, new Comparator<Product>() {
            @Override
            public int compare(Product obj1, Product obj2) {

                // Sort by the integer part of the position, then by name
                if ((int) obj1.getPosition() == (int) obj2.getPosition()) {
                    // Children B at 1.2, C at 2.1 and A at 2.7 sort as B, then A and C by name, so
                    // they get offsets 0.001, 0.002 and 0.003.
                    return obj1.getName().compareToIgnoreCase(obj2.getName());
                }
                return (int) obj1.getPosition() - (int) obj2.getPosition();
            }
        });

        // Children follow the parent's position in steps of 0.001
        float startPosition = 0.001f;
        for (Product childProduct: sortedArray) {
            addLocationItemsWithProduct(context, childProduct, zyIngredient, startPosition, "P");
            // startPosition is a float and is widened to double for each call.
            startPosition += 0.001f;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Create/Configure ProductMeasure items in ProductMeasureGroupForProduct
    //   caseMeasure
    //   innerMeasure
    //   looseMeasure
    //
    private EntityManager.SIProductMeasureGroup productMeasureGroupForProduct(Context context, Product product, ProductMeasureInfo measureInfo) {

        // Labels default to Case, Inner and Loose; a loose or inner label of "UoM" takes the pack
        // conversion's name, or the raw packUOM when that name is empty.
        EntityManager.SIProductMeasureGroup measureGroup = new EntityManager.SIProductMeasureGroup();

        String packUOMName = orderGuideInfo.getPackUOM();
        // The conversion's key is used when its name is null.
        String packConversionUOM = (uomConversionForPackUOM.getName() != null) ? uomConversionForPackUOM.getName() : uomConversionForPackUOM.getKey();

        String caseLabel = zyInventoryItem.optString("caseLabel").isEmpty() ? "Case" : zyInventoryItem.optString("caseLabel");
        String innerLabel = zyInventoryItem.optString("innerLabel").isEmpty() ? "Inner" : zyInventoryItem.optString("innerLabel");
        String looseLabel = zyInventoryItem.optString("looseLabel").isEmpty() ? "Loose" : zyInventoryItem.optString("looseLabel");
        if (looseLabel.equalsIgnoreCase("UoM")) {
            looseLabel = TextUtils.isEmpty(packConversionUOM) ? packUOMName : packConversionUOM;
        }
        if (innerLabel.equalsIgnoreCase("UoM")) {
            innerLabel = TextUtils.isEmpty(packConversionUOM) ? packUOMName : packConversionUOM;
        }

        // An inner measure exists only when its label differs from the case label; with an inner
        // measure, loose entry is allowed unless hideLoose is set or the inner and loose labels
        // match, so Case/Bag/Bag disallows loose and Case/Case keeps it.
        boolean hasInnerMeasure = !caseLabel.equals(innerLabel);
        boolean isLooseAllowed = true;
        if (hasInnerMeasure) {
            boolean sourceFlag = zyInventoryItem.optString("hideLoose").isEmpty();
            // A non-empty hideLoose makes sourceFlag false, which becomes isLooseAllowed directly.
            isLooseAllowed = sourceFlag ? !innerLabel.equals(looseLabel) : sourceFlag;
        }

        String codes = orderGuideInfo.getCodes();
        boolean caseCatchWeight = false;
        boolean innerCatchWeight = false;
        // Codes are matched as substrings; "catchWeightBoth" turns on catch weight for both case
        // and inner.
        if (codes != null && codes.length() > 0) {
            boolean bothCWAdj = codes.contains("catchWeightBoth");
            caseCatchWeight = bothCWAdj || codes.contains("catchWeightCase");
            innerCatchWeight = bothCWAdj || codes.contains("catchWeightInner");
        }
        product.setUseCatchWeight(caseCatchWeight || innerCatchWeight);

        ProductMeasure baseMeasure;
        String standardUOMName = (measureInfo != null && Utilities.getUtilities().stringIsNotNullOrEmpty(measureInfo.standardUOM)) ? measureInfo.standardUOM : "";

        final Context finalContext = context;
        final EntityManager.SIProductMeasureGroup finalMeasureGroup = measureGroup;
        final Product finalProduct = product;
        final boolean finalIsLooseAllowed = isLooseAllowed;

        // Loose
        {
            // The loose measure uses factor 1 with the standard UOM name and has no base measure.
            double packSize = 1;
            UnitOfMeasure looseUOM = unitOfMeasureForStore(product.getStore(), packUOMName, standardUOMName, packSize, uomConversionForPackUOM);
            measureGroup.looseMeasure = ProductManager.makeProductMeasureWithProduct(product, ProductManager.ProductMeasureType.Loose, looseLabel, looseUOM, null, standardUOMName, false);
            // Entry permission is set in a separate transaction after the measure is made.
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    finalMeasureGroup.looseMeasure.setEntryAllowed(finalIsLooseAllowed);
                }
            });
        }

        // Inner
        {
            double packSize = orderGuideInfo.getPackSize();
            // The inner measure is based on loose unless the pack size is 1 and loose entry is
            // disallowed, in which case it has no base.
            baseMeasure = (packSize != 1 || finalIsLooseAllowed) ? measureGroup.looseMeasure : null;
            String innerUOM = (measureInfo != null && Utilities.getUtilities().stringIsNotNullOrEmpty(measureInfo.brokenCaseUOM)) ? measureInfo.brokenCaseUOM : "";

            UnitOfMeasure innerUOMItem = unitOfMeasureForStore(product.getStore(), packUOMName, innerUOM, packSize, this.uomConversionForPackUOM);
            measureGroup.innerMeasure = ProductManager.makeProductMeasureWithProduct(product, ProductManager.ProductMeasureType.Inner, innerLabel, innerUOMItem, baseMeasure, innerUOM, innerCatchWeight);
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    // Inner entry is allowed only when the inner label differs from the case
                    // label.
                    finalMeasureGroup.innerMeasure.setEntryAllowed(hasInnerMeasure);
                }
            });
        }

        // Case
        {
            double packSize = orderGuideInfo.getPackSize();
            double packPerCase = orderGuideInfo.getPackPerCase();
            // The case factor is pack size times packs per case, so 16 × 6 gives 96; inner becomes
            // the base when that differs from packSize or an inner measure exists, otherwise the
            // base from the inner step is kept.
            double caseConversionFactor = packSize * packPerCase;
            if (caseConversionFactor != packSize || hasInnerMeasure) {
                baseMeasure = measureGroup.innerMeasure;
            }
            final String deliveryUOM = (measureInfo != null && Utilities.getUtilities().stringIsNotNullOrEmpty(measureInfo.deliveryUOM)) ? measureInfo.deliveryUOM : "";

            // Set displayUOM here (needs inner measure)
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    finalMeasureGroup.innerMeasure.setDisplayUOM(displayUOMWithProduct(finalContext, finalProduct));
                }
            });

            // The delivery UOM name labels the case unit, which is cached by its derived key like
            // the others.
            UnitOfMeasure caseUOM = unitOfMeasureForStore(product.getStore(), packUOMName, deliveryUOM, caseConversionFactor, this.uomConversionForPackUOM);
            measureGroup.caseMeasure = ProductManager.makeProductMeasureWithProduct(product, ProductManager.ProductMeasureType.Case, caseLabel, caseUOM, baseMeasure, deliveryUOM, caseCatchWeight);
        }

        return measureGroup;
    }

    // ------------------------------------------------------------------------------------------
    private void resolveParentChildProducts(Context context, List<Product> products) {
        // Runs over all of the store's products in one transaction, but parents come only from
        // this instance's map; a product that is neither store-configured nor already has alt info
        // also gets alt info copied from its parent.
        ZYLog.log("Resolving parent/child products...");

        final List<Product> realmProducts = products;
        final Context finalContext = context;
        RealmService.getInstance().update(new RealmService.OnTransaction() {

            @Override
            public void onTransactionBody(Realm realm) {

                for (Product product : realmProducts) {
                    String parentKey = product.getParentKey();
                    if (Utilities.getUtilities().stringIsNotNullOrEmpty(parentKey)) {

                        Product parentProduct = parentProductsByZYInvKey.get(parentKey);
                        if (parentProduct != null) {
                            product.setParent(parentProduct);
                            // The child is appended to the parent's children list, which
                            // processParentProductLocationInfo later reads.
                            parentProduct.getChildren().add(product);

                            ZYLog.log("Child product: %s assigned to parent: %s", product.getKey(), parentProduct.getKey());

                            if (product.getAltInfo() == null && !product.isStoreConfigured()) {
                                ProductAltInfo info = assignAltInfoToProduct(finalContext, product, parentProduct);
                                log.info("product: %s - alternate item assigned (parent): %s", product.getName(), EntityManager.altInfoName(info.getName()));
                            }
                        } else {
                            log.error(String.format("No parent product found with key: %s, child product: %s", parentKey, product.getKey()));
                        }
                    }
                }

            }
        });

        ZYLog.log("End resolving parent/child products.");
    }

    // ------------------------------------------------------------------------------------------
    private void resolveProductReferences(Context context, Store store) {

        // Order matters: rules need productKeySetByZYInvKey, location placement needs the parent
        // and child links, and link rows are inserted before locations are assigned.
        RealmList<Product> products = store.getProducts();
        validateUpdateRules(context, products);
        resolveParentChildProducts(context, products);
        RealmService.getInstance().insert(productDistCenterItems);
        assignProductLocations(context, store);
    }

    // ------------------------------------------------------------------------------------------
    private void setupWithContext(Context context, UpdateContext updateContext) {
        // Reads the store field, so it must run after updateWithContext fetches the store;
        // categories and UOM conversions are copied from the store's Realm lists.
        zyInventoryItemsById = this.itemDictByKeyWithArray(context, updateContext.masterConfig.optJSONArray("ZY_InventoryItems"), "ZYInvKey", "zyInventoryItemsById");
        zyIngredientsById = this.itemDictByKeyWithArray(context, updateContext.masterConfig.optJSONArray("ZY_Ingredients"), "ZYIngKey", "zyIngredientsById");
        categoriesByKey = categoriesByKeyWithSet(new ArrayList<>(store.getCategories()));
        uomConversionsByKey = uomConversionsByKeyWithSet(new ArrayList<>(store.getUomConversions()));
        storeDistCenterByCode = StoreDCManager.storeDistCenterLookupForStoreNumber(context, updateContext.store.getNumber());
        zyVendorByKey = this.itemDictByKeyWithArray(context, updateContext.masterConfig.optJSONArray("ZY_Vendors"), "key", "zyVendors");
        storeIncludeProductFlagSet = this.flagSetFromString(updateContext.store.getIncludeProductFlags());
        subShopGenericUOMNameLookupByType = EntityManager.subShopGenericUOMNameLookupForStore(updateContext.store);
    }

    // ------------------------------------------------------------------------------------------
    private String storeDistCenterNameWithKey(String distCenterCode) {

        // Returns null for an unknown code, and the code itself when the entity has no name.
        String distCenterCodeName = null;
        StoreDCEntity distCenter = storeDistCenterByCode.get(distCenterCode);
        if (distCenter != null) {
            distCenterCodeName = distCenter.getName() != null ? distCenter.getName() : distCenterCode;
        }

        return distCenterCodeName;
    }

    // ------------------------------------------------------------------------------------------
    private String subExMeasureNameLookupWithSubExId(int subExId, JSONObject subExItem, String subExToSubShopKey, Map<Integer, JSONObject> lookupSourceByKey,
                                                     String generateUOMResultKey, String itemFieldName, boolean isLookupRequired) {

        // Reads an integer id from subExToSubShopKey, where 0 means no id, and returns the named
        // field of the matching lookup item, or null when the id is unknown or the name is empty;
        // a missing id is logged only when the lookup is required.
        String nameString = null;

        int measureIndex = subExItem.optInt(subExToSubShopKey);
        if (measureIndex != 0) {
            JSONObject lookupItem = lookupSourceByKey.get(measureIndex);
            if (lookupItem != null) {
                nameString = lookupItem.optString(generateUOMResultKey);
                if (nameString.isEmpty()) {
                    nameString = null;
                }
            }
            if (nameString == null) {
                log.error("SubEx (" + subExId + "): Invalid " + itemFieldName + " lookup. No item for id: " + measureIndex);
            }
        } else if (isLookupRequired) {
            log.error("SubEx (" + subExId + "): Invalid " + itemFieldName + " lookup. No item id for key: " + subExToSubShopKey);
        }

        return nameString;
    }

    // ------------------------------------------------------------------------------------------
    private JSONArray subShopProductsWithContext(UpdateContext context) {
        // Takes the first value that is a JSON array, in the iteration order of keys(); when there
        // is none it logs and returns an empty array.
        JSONArray subShopProducts = null;

        for (Iterator<String> iter = context.subShopProductConfig.keys(); iter.hasNext(); ) {
            String key = iter.next();
            subShopProducts = context.subShopProductConfig.optJSONArray(key);
            if (subShopProducts != null) {
                break;
            }
        }

        if (subShopProducts == null) {
            log.error("Not SubShop product configuration found!");
            subShopProducts = new JSONArray();
        }
        return subShopProducts;
    }

    // ------------------------------------------------------------------------------------------
    private Double subShopUOMConvFactorForKey(String uomName) {

        // Commas are stripped before parsing, so "1,000" gives 1000.0; a missing entry or empty
        // factor gives NaN, and other non-numeric text makes parseDouble throw.
        double retval = Double.NaN;

        JSONObject uomConversionItem = subShopUOMLookupByKey.get(uomName.toLowerCase(Locale.getDefault()));
        if (uomConversionItem != null) {
            String convFactorString = uomConversionItem.optString("convFactor");
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(convFactorString)) {
                convFactorString = convFactorString.replace(",", "");
                retval = Double.parseDouble(convFactorString);
            }
        }

        return retval;
    }

    // ------------------------------------------------------------------------------------------
    private UnitOfMeasure unitOfMeasureForStore(Store store, String packUOMName, String measureUOMName, double uomConvFactor, UOMConversion uomConversion) {

        // When uomKeyFromConvFactor yields a key already cached, the cached unit is returned and
        // the measure name and conversion passed in are not used.
        String uomKey = EntityManager.uomKeyFromConvFactor(uomConvFactor, packUOMName);

        UnitOfMeasure unitOfMeasure = storeUOMLookupByKey.get(uomKey);
        if (unitOfMeasure == null) {
            unitOfMeasure = EntityManager.addUnitOfMeasureForStore(store, uomKey, packUOMName, measureUOMName, uomConvFactor, uomConversion);
            storeUOMLookupByKey.put(uomKey, unitOfMeasure);
        }

        return unitOfMeasure;
    }

    // ------------------------------------------------------------------------------------------
    private void updateProduct(Context context, Product product, ProductMeasureInfo measureInfo) throws SVError {

        final Product realmProduct;

        // Both assertions rely on createProductWithDistCenterItem having set the current item's
        // fields.
        Utilities.Assert((this.zyInvKey != null && this.zyInventoryItem != null), "Required parameters missing for zyInvKey and/or zyInventoryItem");
        Utilities.Assert((this.zyIngKey != null && this.zyIngredient != null), "Required parameters missing for zyIngKey and/or zyIngredient");

        RealmQuery<Product> realmProducts = RealmService.getmRealm().where(Product.class);
        realmProducts.equalTo("id", Integer.valueOf(product.getId()));
        realmProduct = realmProducts.findFirst();

        // The product key is recorded under its inventory key for translating update-rule targets
        // later.
        updateLookupSetDict(productKeySetByZYInvKey, this.zyInvKey, realmProduct.getKey());

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                realmProduct.setSubShopProductKey(subShopProductKey);
                realmProduct.setIngredient(subShopProductKey);
                realmProduct.setZyIngKey(zyIngKey);
                realmProduct.setMultiUnitType("Container");

                // already checked for null in createProductWithDistCenterItem
                String ztType = zyIngredient.optString("ztType");
                if (ztType != null && !ztType.isEmpty()) {
                    realmProduct.setZtType(ztType);
                }

                realmProduct.setZtGroup(zyIngredient.optString("ztGroup"));
                realmProduct.setZtRecogLabel(zyIngredient.optString("ztRecogLabel", ""));

                // The inventory description is applied first, but the order-guide description set
                // next is what remains.
                String itemName = zyInventoryItem.optString("description", null);
                if (itemName != null) {
                    realmProduct.setName(itemName);
                }
                realmProduct.setName(orderGuideInfo.getItemDescription());

                // The double-space warning is logged only when the ExtraSpaces bit is set in
                // logWarnings.
                if (realmProduct.getName().contains("  ")) {
                    // More than one consecutive space is logged as long as context.logWarnings & UpdateContext.LogWarnings.ExtraSpaces is set
                    if ((ProductUpdater.this.context.logWarnings & UpdateContext.LogWarnings.ExtraSpaces.rawValue()) != 0) {
                        log.logWarning("Multiple spaces in product name: \"%s\"", orderGuideInfo.getItemDescription());
                    }
                }
            }
        });

        // Measures are built outside this method's transactions because
        // productMeasureGroupForProduct opens its own.
        final EntityManager.SIProductMeasureGroup measureGroup = productMeasureGroupForProduct(context, realmProduct, measureInfo);
        checkProductMeasureGroup(context, measureGroup, realmProduct);
        ProductMeasure caseProductMeasure = measureGroup.caseMeasure;

        if (caseProductMeasure != null) {
            addBarcodesWithProductMeasure(caseProductMeasure);
        }

        // A missing or unknown category throws SVError after the measures are built, and the
        // caller then deletes the product.
        String categoryKey = this.zyIngredient.optString("category");
        if (TextUtils.isEmpty(categoryKey)) {
            throw new SVError(-1023, "No category key for product: " + realmProduct.getKey());
        }
        final Category category = categoriesByKey.get(categoryKey);
        if (category == null) {
            throw new SVError(-1023, "Missing category for key. product: " + realmProduct.getKey() + ", category: " + categoryKey);
        }
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                realmProduct.setCategory(category);
            }
        });

        final Context finalContext2 = context;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                realmProduct.setFlags(zyIngredient.optString("flags"));
                // Order-guide excludeAreas take precedence over the ingredient's, and "" is stored
                // when neither has a value.
                if (!TextUtils.isEmpty(orderGuideInfo.getExcludeAreas())) {
                    realmProduct.setExcludeAreas(orderGuideInfo.getExcludeAreas());
                } else {
                    String excludeAreas = !TextUtils.isEmpty(zyIngredient.optString("excludeAreas")) ?
                            zyIngredient.optString("excludeAreas") : "";
                    realmProduct.setExcludeAreas(excludeAreas);
                }
                // The first element of the parsed flags list is cast to Integer and narrowed to
                // short.
                realmProduct.setDisabled((short) ((Integer) ProductManager.parseDisabledFlagsFromString(finalContext2, realmProduct.getExcludeAreas()).get(0)).intValue());

                // The image name comes from the inventory item when present, otherwise from the
                // ingredient.
                realmProduct.setImageName(zyInventoryItem.optString("imageName", null));
                if (realmProduct.getImageName() == null) {
                    if (zyIngredient != null) {
                        realmProduct.setImageName(zyIngredient.optString("imageName", null));
                    }
                }
                validateImageName(realmProduct.getImageName(), "Product", realmProduct.getKey());

                if (measureGroup.caseMeasure != null) {

                    // A missing or zero deliv_limit leaves the case warning limit unchanged.
                    int caseDeliveryLimit = zyInventoryItem.optInt("deliv_limit");
                    if (caseDeliveryLimit != 0) {
                        measureGroup.caseMeasure.setWarningLimit(caseDeliveryLimit);
                    }
                }

                // The other measure needs the case, inner and loose measures built above to find
                // its source measure.
                addOtherProductMeasureForProduct(realmProduct, measureGroup, zyInventoryItem);
                realmProduct.setUpdateRules(zyInventoryItem.optString("updateRules"));
                realmProduct.setParentKey(zyInventoryItem.optString("parent"));

                // optDouble gives NaN for a missing value, so the ingredient's shelf life is tried
                // next and NaN can remain.
                Double shelfLife = zyInventoryItem.optDouble("shelfLife");
                realmProduct.setShelfLife(shelfLife);
                if (Double.isNaN(realmProduct.getShelfLife())) {
                    shelfLife = zyIngredient.optDouble("shelfLife");
                    realmProduct.setShelfLife(shelfLife);
                }

                Double minDeliveryShelfLife = zyInventoryItem.optDouble("minDeliveryShelfLife");
                realmProduct.setMinDeliveryShelfLife(minDeliveryShelfLife);
                if (Double.isNaN(realmProduct.getMinDeliveryShelfLife())) {
                    minDeliveryShelfLife = zyIngredient.optDouble("minDeliveryShelfLife");
                    realmProduct.setMinDeliveryShelfLife(minDeliveryShelfLife);
                }

                // Platens come from the inventory item, then the ingredient, and an empty list is
                // stored when neither has keys.
                String platenKeysAsCSVString = zyInventoryItem.optString("ztPlaten");
                RealmList<Platen> platenRealmList = createAndAddPlatensForProduct(realm, store.getId(), platenKeysAsCSVString);

                if (platenRealmList == null) {
                    platenKeysAsCSVString = zyIngredient.optString("ztPlaten");
                    platenRealmList = createAndAddPlatensForProduct(realm, store.getId(), platenKeysAsCSVString);
                }

                if (platenRealmList != null) {
                    realmProduct.setPlatens(platenRealmList);
                } else {
                    realmProduct.setPlatens(new RealmList<Platen>());
                }
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    private boolean useSubShopProduct(JSONObject subShopProduct1, Store store) {

        // A SubShop product with no "key" is never used; otherwise useItemWithStoreNumber decides
        // for this store number.
        String zyInvKey = subShopProduct1.optString("key");
        boolean isUsed = false;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(zyInvKey)) {
            isUsed = useItemWithStoreNumber(store.getNumber(), zyInvKey, subShopProduct1);
        }
        return isUsed;
    }

    // ------------------------------------------------------------------------------------------
    private void validateConversionFactorForComponentOfProductMeasure(Context context, ProductMeasure componentMeasure) {

        // Warnings apply only when a component measure exists and the ConversionFactors bit is
        // set: 0.5 triggers both warnings, and 2.5 triggers only the non-integer one.
        ProductMeasure productMeasure = componentMeasure.getComponentMeasure();
        if (productMeasure != null) {

            double conversionFactor = EntityManager.conversionFactorForComponentOfProductMeasure(componentMeasure);
            // Warn when the conversion factor is below 1.0 or not an integer
            if (conversionFactor < 1.0) {
                if ((this.context.logWarnings & UpdateContext.LogWarnings.ConversionFactors.rawValue()) != 0) {
                    log.logWarning("Product \"%s\" conversion factor from %s to %s is %f less than 1.0.", componentMeasure.getProduct().getName(),
                            componentMeasure.getName(), productMeasure.getName(), conversionFactor);
                }
            }

            if (conversionFactor != Math.round(conversionFactor)) {
                if ((this.context.logWarnings & UpdateContext.LogWarnings.ConversionFactors.rawValue()) != 0) {
                    log.logWarning("Product \"%s\" conversion factor from %s to %s is %f is not an integer.", componentMeasure.getProduct().getName(),
                            componentMeasure.getName(), productMeasure.getName(), conversionFactor);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    private void validateUpdateRules(Context context, List<Product> products) {

        // Products with empty update rules are left as they are.
        for (Product product: products) {
            if (!TextUtils.isEmpty(product.getUpdateRules())) {
                validateUpdateRulesWithProduct(context, product);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    private void validateUpdateRulesWithProduct(Context context, Product product) {

        // Each non-blank line is parsed, its target inventory key is swapped for the first
        // recorded product key, and the rule is validated; valid rules are serialized again, and
        // the product's rules are replaced by them joined with newlines, or null when none are
        // valid.
        String rulesString = product.getUpdateRules();
        String[] ruleStrings = rulesString.split("\n");

        List<String> validRuleStrings = new ArrayList<>();
        for (String ruleString : ruleStrings) {

            String trimmedRuleString = ruleString.trim();
            String outValue;
            if (!Utilities.getUtilities().stringIsNotNullOrEmpty(trimmedRuleString)) {
                continue;
            }

            com.bridabex.subtemp.utilities.Error error = new com.bridabex.subtemp.utilities.Error();
            UpdateRule updateRule = new UpdateRule();
            updateRule.updateRuleFromString(trimmedRuleString, error);

            String targetProductKey = updateRule.targetProductKey;
            List<Object> productKeySet = this.productKeySetByZYInvKey.get(targetProductKey);
            if (productKeySet != null) {
                outValue = String.valueOf(productKeySet.get(0));
                if (Utilities.getUtilities().stringIsNotNullOrEmpty(outValue)) {
                    updateRule.targetProductKey = outValue;
                }
            }

            boolean isRuleValidated = updateRule.validateWithSourceProduct(context, product, error);

            if (isRuleValidated) {
                String updateRuleString = updateRule.stringValue();
                validRuleStrings.add(updateRuleString);
            } else if (Utilities.getUtilities().stringIsNotNullOrEmpty(error.description)) {
                // Invalid rules without an error description are dropped silently.
                log.error("Update Rule: " + error.localizedDescription);
            }
        }

        final String updateRulesString = validRuleStrings.size() > 0 ? TextUtils.join("\n", validRuleStrings) : null;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                product.setUpdateRules(updateRulesString);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    private String wisrFromSubwayPOSItem(JSONObject subwayPOSItem) {
        // Gives "Y" only when IsWISR is true, and null otherwise, including when the field is
        // missing.
        return subwayPOSItem.optBoolean("IsWISR") ? "Y" : null;
    }

    // ------------------------------------------------------------------------------------------
    private ProductAltInfo assignAltInfoToProduct(Context context, Product product, JSONObject subExItem, JSONObject subwayPOSItem) {

        // Builds alternate info from SubEx and POS JSON, copying pack data only when
        // InventoryItemId is non-zero.
        final int id = UUID.randomUUID().toString().hashCode();
        altInfo = null;

        final Context finalContext = context;

        final JSONObject finalSubExItem = subExItem;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                altInfo = RealmService.getInstance().createObject(ProductAltInfo.class, id);
                altInfo.setProduct(product);
                product.setAltInfo(altInfo);
                altInfo.setName(finalSubExItem.optString("ItemName"));
                altInfo.setWisr(wisrFromSubwayPOSItem(subwayPOSItem));
                product.setWisr_cat(altInfo.getWisr());

                int inventoryItemId = finalSubExItem.optInt("InventoryItemId");
                if (inventoryItemId != 0) {

                    altInfo.setSubExInventoryItemId(inventoryItemId);
                    ProductMeasureInfo measureInfo = lookupSubExMeasureInfoWithSubExId(inventoryItemId, finalSubExItem);
                    altInfo.setPackPerCase(measureInfo.packPerCase);
                    altInfo.setPackSize(measureInfo.packSize);
                    altInfo.setPackUOM(measureInfo.standardUOM);
                    altInfo.setStandardOverrideUOM(measureInfo.standardOverrideUOM);
                    altInfo.setStandardConvFactor(measureInfo.standardConvFactor);
                    altInfo.setUomConvFactor(altConversionFactorWithProduct(finalContext, product));
                }
            }
        });

        return altInfo;
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void updateWithContext(final Context context, UpdateContext updateContext) {

        // Sets up the run in order: store, lookup maps, link-row buffer and key, then the sorted
        // dist centers.
        this.context = updateContext;
        RealmQuery<Store> storeQuery = RealmService.getmRealm().where(Store.class);
        storeQuery.equalTo("id", Integer.valueOf(updateContext.store.getId()));
        store = storeQuery.findFirst();
        setupWithContext(context, updateContext);

        // The link-row buffer is recreated each run, and ids continue from the table's next key.
        productDistCenterItems = new ArrayList<>();
        productDistCenterItemId = RealmService.getInstance().getNextKey(ProductDistCenterItem.class);

        if (updateContext.store.getAltDCCode() != null) {
            updateContext.store.getAltDCCode();
        }

        AccountManager.accountWithStore(updateContext.store);
        ZYLog.log("resetCustomPricing: %s", resetCustomPricing ? "true" : "false");

        final List<StoreDCEntity> storeDistCenters = new ArrayList<>(store.getStoreDistCenters());
        // Primary entities come first and the rest follow by key.
        Collections.sort(storeDistCenters, new Comparator<StoreDCEntity>() {
            @Override
            public int compare(StoreDCEntity obj1, StoreDCEntity obj2) {

                return loadOrderSort(obj1, obj2) ? -1 : 1;
            }
        });

        List<String> loadKeys = new ArrayList<>();
        for (StoreDCEntity storeDCEntity : storeDistCenters) {
            loadKeys.add(storeDCEntity.getKey());
        }
        ZYLog.log("Loading order guide(s): %s", loadKeys.toString());

        // Without dist-center configs no guide is loaded, but product references are still
        // resolved.
        JSONObject distCenterConfig = updateContext.distCenterConfigs;
        if (distCenterConfig != null) {

            List<String> prodConfigKeys = new ArrayList<>();
            for (Iterator<String> iterator = distCenterConfig.keys(); iterator.hasNext(); ) {
                prodConfigKeys.add(iterator.next());
            }
            ZYLog.log("DistCenterConfig key(s): %s", prodConfigKeys.toString());

            Collections.sort(loadKeys, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });

            // Guides load in the sorted order, and because duplicate keys keep the first product,
            // the primary guide's items take precedence; entities without a config array are
            // skipped.
            for (StoreDCEntity storeDCEntity : storeDistCenters) {

                String key = storeDCEntity.getKey();
                JSONArray prodConfigArray = distCenterConfig.optJSONArray(key);
                if (prodConfigArray != null) {
                    loadOrderGuide(context, storeDCEntity, key, prodConfigArray);
                }
            }
        }

        // Runs only after every guide has loaded, so parent links and locations can see all
        // products.
        resolveProductReferences(context, store);
    }
}
