/*
 * Keeps one configured item as a Realm object. It holds identity keys, a parent and its children,
 * and links to category, store, alternate info and distribution center item. It also holds
 * ordering and shelf-life numbers, flags, and lists of platens and containers. Nearly every member
 * is a plain getter or setter. The derived members read those fields: getNbUnits counts the
 * containers, getLocalizedItemName returns the name, and getSupportedProgramItems asks
 * RealmService for the ProgramItem records that point at this product's id.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * An item of a store's configuration (an ingredient or inventory item) and how it is measured.
 */
public class Product extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String name;
    private String itemDescription;
    private String imageName;
    private String ingredient;
    private String zyIngKey;
    private String subShopProductKey;
    /**
     * A long, unlike the int ids elsewhere in this class.
     */
    private long subExInventoryItemId;
    /**
     * The parent is held twice, as this key string and as the parent link below; each has its own
     * setter, and neither updates the other.
     */
    private String parentKey;
    private Product parent;
    /**
     * Starts as an empty list rather than null; setChildren replaces the whole list.
     */
    private RealmList<Product> children = new RealmList<>();
    private Category category;
    private Store store;
    /**
     * ProductAltInfo also holds a product link; setting either side leaves the other unchanged.
     */
    private ProductAltInfo altInfo;
    /**
     * Set independently of any ProductDistCenterItem record, which pairs products and distribution
     * center items by int ids.
     */
    private DistCenterItem distCenterItem;
    /**
     * A short rather than a boolean; the value is stored and returned as given.
     */
    private short disabled;
    private String excludeAreas;
    private String userExcludeAreas;
    private String flags;
    private boolean hasModifiedLocations;
    /**
     * Separate from disabled; each has its own setter, and this class derives neither from the
     * other.
     */
    private boolean inactive;
    private boolean isStoreConfigured;
    private boolean measurementEnabled;
    /**
     * The shelf-life values are doubles, so fractional amounts are kept; this class fixes no unit
     * for them.
     */
    private double shelfLife;
    private double minDeliveryShelfLife;
    /**
     * Defaults to empty text rather than null.
     */
    private String multiUnitType = "";
    /**
     * Stored as given; nothing in this class applies the percentage to orderParLevel.
     */
    private double orderIncreasePercent;
    private double orderParLevel;
    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null into a boolean
     * throws NullPointerException.
     */
    private Boolean userNoOrderSuggestion;
    private double position;
    private double reportOrder;
    private String updateRules;
    private boolean useCatchWeight;
    private String wisr_cat;
    private String ztGroup;
    private String ztRecogLabel;
    private String ztType;
    private RealmList<Platen> platens = new RealmList<>();
    /**
     * Both lists start empty; getNbUnits reads the size of containers.
     */
    private RealmList<Container> containers = new RealmList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getZyIngKey() {
        return zyIngKey;
    }

    public void setZyIngKey(String zyIngKey) {
        this.zyIngKey = zyIngKey;
    }

    public String getSubShopProductKey() {
        return subShopProductKey;
    }

    public void setSubShopProductKey(String subShopProductKey) {
        this.subShopProductKey = subShopProductKey;
    }

    public long getSubExInventoryItemId() {
        return subExInventoryItemId;
    }

    public void setSubExInventoryItemId(long subExInventoryItemId) {
        this.subExInventoryItemId = subExInventoryItemId;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public Product getParent() {
        return parent;
    }

    public void setParent(Product parent) {
        this.parent = parent;
    }

    public RealmList<Product> getChildren() {
        return children;
    }

    public void setChildren(RealmList<Product> children) {
        this.children = children;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public ProductAltInfo getAltInfo() {
        return altInfo;
    }

    public void setAltInfo(ProductAltInfo altInfo) {
        this.altInfo = altInfo;
    }

    public DistCenterItem getDistCenterItem() {
        return distCenterItem;
    }

    public void setDistCenterItem(DistCenterItem distCenterItem) {
        this.distCenterItem = distCenterItem;
    }

    public short getDisabled() {
        return disabled;
    }

    public void setDisabled(short disabled) {
        this.disabled = disabled;
    }

    public String getExcludeAreas() {
        return excludeAreas;
    }

    public void setExcludeAreas(String excludeAreas) {
        this.excludeAreas = excludeAreas;
    }

    public String getUserExcludeAreas() {
        return userExcludeAreas;
    }

    public void setUserExcludeAreas(String userExcludeAreas) {
        this.userExcludeAreas = userExcludeAreas;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public boolean hasModifiedLocations() {
        return hasModifiedLocations;
    }

    public void setHasModifiedLocations(boolean hasModifiedLocations) {
        this.hasModifiedLocations = hasModifiedLocations;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean isStoreConfigured() {
        return isStoreConfigured;
    }

    public void setIsStoreConfigured(boolean isStoreConfigured) {
        this.isStoreConfigured = isStoreConfigured;
    }

    public boolean isMeasurementEnabled() {
        return measurementEnabled;
    }

    public void setMeasurementEnabled(boolean measurementEnabled) {
        this.measurementEnabled = measurementEnabled;
    }

    public double getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(double shelfLife) {
        this.shelfLife = shelfLife;
    }

    public double getMinDeliveryShelfLife() {
        return minDeliveryShelfLife;
    }

    public void setMinDeliveryShelfLife(double minDeliveryShelfLife) {
        this.minDeliveryShelfLife = minDeliveryShelfLife;
    }

    public String getMultiUnitType() {
        return multiUnitType;
    }

    public void setMultiUnitType(String multiUnitType) {
        this.multiUnitType = multiUnitType;
    }

    public double getOrderIncreasePercent() {
        return orderIncreasePercent;
    }

    public void setOrderIncreasePercent(double orderIncreasePercent) {
        this.orderIncreasePercent = orderIncreasePercent;
    }

    public double getOrderParLevel() {
        return orderParLevel;
    }

    public void setOrderParLevel(double orderParLevel) {
        this.orderParLevel = orderParLevel;
    }

    public Boolean getUserNoOrderSuggestion() {
        return userNoOrderSuggestion;
    }

    public void setUserNoOrderSuggestion(Boolean userNoOrderSuggestion) {
        this.userNoOrderSuggestion = userNoOrderSuggestion;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public double getReportOrder() {
        return reportOrder;
    }

    public void setReportOrder(double reportOrder) {
        this.reportOrder = reportOrder;
    }

    public String getUpdateRules() {
        return updateRules;
    }

    public void setUpdateRules(String updateRules) {
        this.updateRules = updateRules;
    }

    public boolean isUseCatchWeight() {
        return useCatchWeight;
    }

    public void setUseCatchWeight(boolean useCatchWeight) {
        this.useCatchWeight = useCatchWeight;
    }

    public String getWisr_cat() {
        return wisr_cat;
    }

    public void setWisr_cat(String wisr_cat) {
        this.wisr_cat = wisr_cat;
    }

    public String getZtGroup() {
        return ztGroup;
    }

    public void setZtGroup(String ztGroup) {
        this.ztGroup = ztGroup;
    }

    public String getZtRecogLabel() {
        return ztRecogLabel;
    }

    public void setZtRecogLabel(String ztRecogLabel) {
        this.ztRecogLabel = ztRecogLabel;
    }

    public String getZtType() {
        return ztType;
    }

    public void setZtType(String ztType) {
        this.ztType = ztType;
    }

    public RealmList<Platen> getPlatens() {
        return platens;
    }

    public void setPlatens(RealmList<Platen> platens) {
        this.platens = platens;
    }

    public RealmList<Container> getContainers() {
        return containers;
    }

    public void setContainers(RealmList<Container> containers) {
        this.containers = containers;
    }


    /**
     * Returns the same field as isMeasurementEnabled, so the two getters always agree.
     */
    public boolean getMeasurementEnabled() {
        return measurementEnabled;
    }

    /**
     * The number of units (containers) this product is kept in.
     */
    public int getNbUnits() {
        // Reads only the size of the containers list, so a product with no containers gives 0 and
        // one with three gives 3.
        return containers.size();
    }

    /**
     * The program items that link this product to the programs it can be measured with.
     */
    public RealmList<ProgramItem> getSupportedProgramItems() {
        // A new RealmList is built on each call and not stored on the product, so adding to or
        // removing from it changes neither this product nor the stored ProgramItem records.
        RealmList<ProgramItem> items = new RealmList<>();
        // Queries ProgramItem on the product.id field path against this product's id, through the
        // shared RealmService instance, and adds every result to the list.
        items.addAll(RealmService.getInstance().findAll("product.id", id, ProgramItem.class));
        return items;
    }

    /**
     * The item name to show: the name the configuration gives the item.
     */
    public String getLocalizedItemName() {
        // Returns name unchanged, null included; no translation is looked up here.
        return name;
    }
}
