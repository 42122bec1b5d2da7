package com.bridabex.subtemp.database.manager;

import android.content.Context;
import com.bridabex.subtemp.realm.pojos.ProductMeasure;
import com.bridabex.subtemp.realm.pojos.UnitOfMeasure;
import android.text.TextUtils;
import java.util.LinkedHashSet;
import java.util.Locale;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Location;
import com.bridabex.subtemp.realm.pojos.LocationItem;
import com.bridabex.subtemp.realm.pojos.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The products of the stores: whether they can be measured, and where they are kept.
 */
public class ProductManager {

    /**
     * Why a product is left out of counts, as bits of its disabled flags.
     */
    public enum ProductDisabledFlags {
        None(0);

        private final int rawValue;

        ProductDisabledFlags(int rawValue) {
            this.rawValue = rawValue;
        }

        public int rawValue() {
            return rawValue;
        }
    }

    /**
     * The measures a product is counted in.
     */
    public enum ProductMeasureType {
        Case,
        Inner,
        Loose
    }

    public static Product fetchProductById(int id) {
        return RealmService.getInstance().findNoCopy("id", id, Product.class);
    }

    /**
     * A product can be measured while it is active and has a program to be measured with.
     */
    public static MeasurementEligibility isEligibleForMeasurement(Product product) {
        Context context = com.bridabex.subtemp.SubWayApplication.getAppContext();
        if (product.isInactive()) {
            return new MeasurementEligibility(false, context.getString(R.string.product_not_measurable_inactive));
        }
        if (product.getSupportedProgramItems().isEmpty()) {
            return new MeasurementEligibility(false, context.getString(R.string.product_not_measurable_no_program));
        }
        return new MeasurementEligibility(true, "");
    }

    /**
     * A new measure of the product: its type, its label, the unit it is counted in, the measure it
     * is made of (null for the smallest) and the name of its unit of measure.
     */
    public static ProductMeasure makeProductMeasureWithProduct(Product product, ProductMeasureType type, String label, UnitOfMeasure unitOfMeasure,
                                                               ProductMeasure componentMeasure, String measureUOMName, boolean catchWeight) {
        ProductMeasure[] measure = new ProductMeasure[1];
        RealmService.getInstance().update(realm -> {
            measure[0] = RealmService.getInstance().createObject(ProductMeasure.class);
            measure[0].setType(type.name().toLowerCase(Locale.ROOT));
            measure[0].setName(label);
            measure[0].setProduct(product);
            measure[0].setUnitOfMeasure(unitOfMeasure);
            measure[0].setComponentMeasure(componentMeasure);
            measure[0].setMeasureUOMName(measureUOMName);
            measure[0].setCatchWeight(catchWeight);
        });
        return measure[0];
    }

    /**
     * The areas a product is excluded from are written as their numbers, separated by commas
     * ("1,3"); its disabled flags have the bit of each of those numbers set (1 << n). The first
     * element of the list is the flags, the others the area numbers read.
     */
    public static List<Integer> parseDisabledFlagsFromString(Context context, String excludeAreas) {
        List<Integer> result = new ArrayList<>();
        int flags = ProductDisabledFlags.None.rawValue();
        result.add(flags);
        if (excludeAreas != null) {
            for (String area : excludeAreas.split(",")) {
                try {
                    int number = Integer.parseInt(area.trim());
                    flags |= 1 << number;
                    result.add(number);
                } catch (NumberFormatException ignored) {
                    // not an area number
                }
            }
        }
        result.set(0, flags);
        return result;
    }

    /**
     * Both lists of areas in one, each area once, the first list's order kept.
     */
    public static String combineExcludeAreas(String excludeAreas, String userExcludeAreas) {
        LinkedHashSet<String> areas = new LinkedHashSet<>();
        for (String list : new String[]{excludeAreas, userExcludeAreas}) {
            if (list != null) {
                for (String area : list.split(",")) {
                    if (!area.trim().isEmpty()) {
                        areas.add(area.trim());
                    }
                }
            }
        }
        return TextUtils.join(",", areas);
    }

    /**
     * The areas the disabled flags exclude that the configuration's exclude areas do not: the ones
     * the user excluded.
     */
    public static String getProductUserExcludeValuesForProduct(Context context, String excludeAreas, short disabledFlags) {
        List<Integer> configured = parseDisabledFlagsFromString(context, excludeAreas);
        List<String> userAreas = new ArrayList<>();
        for (int number = 0; number < 16; number++) {
            if ((disabledFlags & (1 << number)) != 0 && !configured.subList(1, configured.size()).contains(number)) {
                userAreas.add(String.valueOf(number));
            }
        }
        return TextUtils.join(",", userAreas);
    }

    /**
     * The ZY inventory key a product key names: the key without the order guide it came from
     * ("<order guide>:<ZYInvKey>"); a key without an order guide is the inventory key itself.
     */
    public static String ZYInvKey(String productKey) {
        return productKey == null ? null : productKey.substring(productKey.lastIndexOf(':') + 1);
    }

    /**
     * The key under which a product's settings are exported: its ZY inventory key, which stays the
     * same when the product is rebuilt from another order guide.
     */
    public static String uniqueItemKey(String productKey) {
        return ZYInvKey(productKey);
    }

    /**
     * The products of the list that can be measured, in list order.
     */
    public static List<Product> getEligibleProducts(List<Product> products) {
        List<Product> eligible = new ArrayList<>();
        for (Product product : products) {
            if (isEligibleForMeasurement(product).isEligible()) {
                eligible.add(product);
            }
        }
        return eligible;
    }

    public static List<LocationItem> allLocationItemsForProduct(Product product) {
        return RealmService.getInstance().findAll("product.id", product.getId(), LocationItem.class);
    }

    public static LocationItem locationItemForProduct(Product product, Location location) {
        return locationItemForProduct(product, location.getKey());
    }

    /**
     * The product's item at the location with this key, or null.
     */
    public static LocationItem locationItemForProduct(Product product, String locationKey) {
        for (LocationItem item : allLocationItemsForProduct(product)) {
            if (item.getLocation() != null && locationKey != null && locationKey.equals(item.getLocation().getKey())) {
                return item;
            }
        }
        return null;
    }

    public static LocationItem addLocationItemWithProduct(Context context, Product product, Location location, double position,
                                                          double startPosition, boolean isStoreConfigured) {
        return addLocationItemWithProduct(context, product, location, position, startPosition, isStoreConfigured, false);
    }

    /**
     * Places the product at the location, at startPosition + position.
     */
    public static LocationItem addLocationItemWithProduct(Context context, final Product product, final Location location, final double position,
                                                          final double startPosition, final boolean isStoreConfigured, final boolean isHidden) {
        final LocationItem[] item = new LocationItem[1];
        RealmService.getInstance().update(realm -> {
            LocationItem created = realm.createObject(LocationItem.class, UUID.randomUUID().toString());
            created.setProduct(product);
            created.setLocation(location);
            created.setPosition(startPosition + position);
            created.setIsStoreConfigured(isStoreConfigured);
            created.setIsHidden(isHidden);
            item[0] = created;
        });
        return item[0];
    }

    /**
     * Whether the product's place at the location came from the store's own configuration: the
     * location item's flag, or the product's when it is not at that location.
     */
    public static boolean isStoreConfigured(Context context, Product product, String locationKey) {
        LocationItem item = locationItemForProduct(product, locationKey);
        return item != null ? item.isStoreConfigured() : product.isStoreConfigured();
    }
}
