package com.bridabex.subtemp.utilities;

import java.util.HashMap;
import java.util.Map;
import com.bridabex.subtemp.realm.pojos.UOMConversion;
import com.bridabex.subtemp.realm.pojos.UnitOfMeasure;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.DynamicMeasureInfo;
import com.bridabex.subtemp.realm.pojos.Product;
import com.bridabex.subtemp.realm.pojos.ProductMeasure;
import com.bridabex.subtemp.realm.pojos.Store;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmModel;

/**
 * Finds and makes the stored entities the screens and the configuration work on: the current
 * store and a product's measures.
 */
public class EntityManager {

    /**
     * The measures a product is counted in while its configuration is built: the three standard
     * ones (case, inner, loose) and an optional other one.
     */
    public static class SIProductMeasureGroup {
        public ProductMeasure caseMeasure;
        public ProductMeasure innerMeasure;
        public ProductMeasure looseMeasure;
        public ProductMeasure otherMeasure;

        public boolean hasAllStandardMeasures() {
            return caseMeasure != null && innerMeasure != null && looseMeasure != null;
        }
    }

    /**
     * The store the app works on, as StoreManager last assigned it; null before any.
     */
    public static Store currentStore() {
        return currentStore(SubWayApplication.getAppContext());
    }

    public static Store currentStore(Context context) {
        String number = PreferenceManager.getDefaultSharedPreferences(context).getString(StoreManager.CURRENT_STORE_NUMBER, null);
        return number == null ? null : StoreManager.storeWithNumber(number);
    }

    /**
     * The current store's number as the screens show it; empty when there is no current store.
     */
    public static String currentStoreNumberForDisplay(Context context) {
        Store store = currentStore(context);
        return store == null ? "" : storeNumberForDisplay(context, store);
    }

    /**
     * The store's number, followed by the alternate configuration's codes when the store uses one,
     * such as "12345 (DC: 99, SubShop: 7)".
     */
    public static String storeNumberForDisplay(Context context, Store store) {
        if (!altConfigUsedForStore(store)) {
            return store.getNumber();
        }
        List<String> codes = new ArrayList<>();
        if (!TextUtils.isEmpty(store.getAltDCCode())) {
            codes.add("DC: " + store.getAltDCCode());
        }
        if (!TextUtils.isEmpty(store.getAltSubShopCode())) {
            codes.add("SubShop: " + store.getAltSubShopCode());
        }
        return store.getNumber() + " (" + TextUtils.join(", ", codes) + ")";
    }

    /**
     * True when the store is configured from another distribution center's or SubShop's
     * configuration than its own; false for no store.
     */
    public static boolean altConfigUsedForStore(Store store) {
        return store != null && (!TextUtils.isEmpty(store.getAltDCCode()) || !TextUtils.isEmpty(store.getAltSubShopCode()));
    }

    /**
     * True for a store whose products come from its point-of-sale system (it has POS information)
     * rather than from SubShop.
     */
    public static boolean isSubwayPOSStore(Store store) {
        return store.getPosInfo() != null;
    }

    /**
     * The name under which an alternate item is shown in the logs.
     */
    public static String altInfoName(String name) {
        return "[alt] " + name;
    }

    /**
     * Writes every store with the number of its products, categories and locations to ZYLog.
     */
    public static void logStoresAndInventories() {
        for (Store store : RealmService.getInstance().findAll(Store.class)) {
            ZYLog.log("Store %s: %d products, %d categories, %d locations", store.getNumber(),
                    store.getProducts() == null ? 0 : store.getProducts().size(),
                    store.getCategories() == null ? 0 : store.getCategories().size(),
                    store.getLocations() == null ? 0 : store.getLocations().size());
        }
    }

    /**
     * Deletes what the store's configuration made (products, categories, locations, unit
     * conversions, POS information), each by its delete rules; the store's logs and settings stay.
     */
    public static void removeConfigurationForStore(final Store store, Context context) {
        RealmService.getInstance().update(realm -> {
            List<RealmModel> configured = new ArrayList<>();
            if (store.getProducts() != null) {
                configured.addAll(store.getProducts());
                store.getProducts().clear();
            }
            if (store.getCategories() != null) {
                configured.addAll(store.getCategories());
                store.getCategories().clear();
            }
            if (store.getLocations() != null) {
                configured.addAll(store.getLocations());
                store.getLocations().clear();
            }
            if (store.getUomConversions() != null) {
                configured.addAll(store.getUomConversions());
                store.getUomConversions().clear();
            }
            if (store.getPosInfo() != null) {
                configured.add(store.getPosInfo());
                store.setPosInfo(null);
            }
            RealmService.getInstance().deleteList(configured);
        });
    }

    /**
     * The key of a unit of measure: the pack unit's name and the number of them it holds
     * ("lb_2.5").
     */
    public static String uomKeyFromConvFactor(double convFactor, String packUOMName) {
        return packUOMName + "_" + convFactor;
    }

    /**
     * The store's unit of measure with this key, made when the store has none yet; it is named by
     * the measure's unit name, or else by the pack unit's.
     */
    public static UnitOfMeasure addUnitOfMeasureForStore(Store store, String uomKey, String packUOMName, String measureUOMName,
                                                         double convFactor, UOMConversion uomConversion) {
        final String key = store.getNumber() + ":" + uomKey;
        final UnitOfMeasure[] unit = {null};
        RealmService.getInstance().update(realm -> {
            unit[0] = realm.where(UnitOfMeasure.class).equalTo("key", key).findFirst();
            if (unit[0] == null) {
                unit[0] = RealmService.getInstance().createObject(UnitOfMeasure.class, key);
            }
            unit[0].setName(TextUtils.isEmpty(measureUOMName) ? packUOMName : measureUOMName);
            unit[0].setConvFactor(convFactor);
        });
        return unit[0];
    }

    /**
     * How many of its component measure one of the measure makes (a case of 6 inners: 6); 1 for
     * a measure with no component.
     */
    public static double conversionFactorForComponentOfProductMeasure(ProductMeasure measure) {
        ProductMeasure component = measure.getComponentMeasure();
        if (component == null || component.getUnitOfMeasure() == null || measure.getUnitOfMeasure() == null) {
            return 1;
        }
        return measure.getUnitOfMeasure().getConvFactor() / component.getUnitOfMeasure().getConvFactor();
    }

    /**
     * The generic names of the store's units of measure, by their type.
     */
    public static Map<String, String> subShopGenericUOMNameLookupForStore(Store store) {
        Map<String, String> lookup = new HashMap<>();
        for (UOMConversion conversion : store.getUomConversions()) {
            lookup.put(conversion.getType(), conversion.getName());
        }
        return lookup;
    }

    /**
     * The product's measure of the given type ("case", "inner", "loose", "other"; case ignored);
     * null when it has none.
     */
    public static ProductMeasure productMeasureForProduct(Product product, String type) {
        for (ProductMeasure measure : RealmService.getmRealm().where(ProductMeasure.class).equalTo("product.id", product.getId()).findAll()) {
            if (type.equalsIgnoreCase(measure.getType())) {
                return measure;
            }
        }
        return null;
    }

    /**
     * The product's measure named by the configuration: by its type, or else by its name (case
     * ignored); null when there is none.
     */
    public static ProductMeasure findProductMeasureForProduct(Product product, String measureName) {
        if (measureName == null) {
            return null;
        }
        ProductMeasure measure = productMeasureForProduct(product, measureName);
        if (measure != null) {
            return measure;
        }
        for (ProductMeasure named : RealmService.getmRealm().where(ProductMeasure.class).equalTo("product.id", product.getId()).findAll()) {
            if (measureName.equalsIgnoreCase(named.getName())) {
                return named;
            }
        }
        return null;
    }

    /**
     * Stores "sourceMeasureCount of the source measure make targetMeasureCount of the target
     * measure", such as 1 Case makes 12 Bags. Counts are kept as whole numbers.
     */
    public static DynamicMeasureInfo makeDynamicMeasureInfoWithSourceMeasureCount(double sourceMeasureCount, String sourceMeasureName,
                                                                                  double targetMeasureCount, String targetMeasureName) {
        final DynamicMeasureInfo[] info = {null};
        RealmService.getInstance().update(realm -> {
            info[0] = RealmService.getInstance().createObject(DynamicMeasureInfo.class);
            info[0].setSourceMeasureCount((int) sourceMeasureCount);
            info[0].setSourceMeasureName(sourceMeasureName);
            info[0].setTargetMeasureCount((int) targetMeasureCount);
            info[0].setTargetMeasureName(targetMeasureName);
        });
        return info[0];
    }

    /**
     * The product's other measure: the target measure of the info, counted in the source measure.
     */
    public static ProductMeasure makeOtherProductMeasureWithProduct(final Product product, final DynamicMeasureInfo info,
                                                                    final ProductMeasure sourceMeasure) {
        final ProductMeasure[] measure = {null};
        RealmService.getInstance().update(realm -> {
            measure[0] = RealmService.getInstance().createObject(ProductMeasure.class);
            measure[0].setType("other");
            measure[0].setName(info.getTargetMeasureName());
            measure[0].setProduct(product);
            measure[0].setComponentMeasure(sourceMeasure);
        });
        return measure[0];
    }

    /**
     * Makes the other measure follow the info when the info is whole: both counts above 0, both
     * names given and a source measure of that name on the product. Returns whether it did.
     */
    public static boolean updateOtherProductMeasureUsingDynamicMeasureInfo(final ProductMeasure otherMeasure, final DynamicMeasureInfo info) {
        if (info.getSourceMeasureCount() <= 0 || info.getTargetMeasureCount() <= 0
                || TextUtils.isEmpty(info.getSourceMeasureName()) || TextUtils.isEmpty(info.getTargetMeasureName())) {
            return false;
        }
        final ProductMeasure sourceMeasure = findProductMeasureForProduct(otherMeasure.getProduct(), info.getSourceMeasureName());
        if (sourceMeasure == null) {
            return false;
        }
        RealmService.getInstance().update(realm -> {
            otherMeasure.setName(info.getTargetMeasureName());
            otherMeasure.setComponentMeasure(sourceMeasure);
            info.setProductMeasure(otherMeasure);
        });
        return true;
    }
}
