package com.bridabex.subtemp.database.manager;

import android.content.Context;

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
