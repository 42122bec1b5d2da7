/*
 * Stores one store as a Realm record: its identity and position, account, distribution-center
 * codes, configuration sheets with their tokens, update state, POS info and settings. Most members
 * are plain accessors. The categories, products, locations, unit conversions, distribution-center
 * sheets and measurement programs are not held in fields; each call queries RealmService for
 * records whose store id matches this store's id. hideProductImageView is built on getProducts,
 * and getConfiguration never returns null.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;
import java.util.List;

/**
 * A store (restaurant): its number, account, configuration sheets and everything configured for it.
 */
public class Store extends RealmObject {

    /**
     * This int is what the queries below match against ("store.id" or "storeId"), so changing it
     * after related records are saved makes those queries return other records or none.
     */
    @PrimaryKey
    private int id;
    private String number;
    private String name;
    private boolean authorized;
    private boolean demo;
    /**
     * Boxed Double, so latitude and longitude can be null when no position is known, unlike
     * primitive fields that default to 0.
     */
    private Double latitude;
    private Double longitude;
    private Account account;
    private String distCenterCode;
    private String otherDistCenterCodes;
    private String altDCCode;
    private String altSubShopCode;
    private String includeProductFlags;
    private Date configDate;
    /**
     * The update flag, its date and its reason are set by three separate setters, and nothing here
     * keeps them consistent with each other.
     */
    private boolean needsUpdate;
    private Date needsUpdateOn;
    private String needsUpdateReason;
    private ConfigurationEntity masterConfig;
    /**
     * Each configuration entity has a token string beside it except posConfig, which has none.
     */
    private String masterConfigToken;
    private ConfigurationEntity productConfig;
    private String productConfigToken;
    private ConfigurationEntity uomConfig;
    private String uomConfigToken;
    private ConfigurationEntity posConfig;
    private String distCenterConfigTokens;
    private POSInfo posInfo;
    private StoreSettings storeSettings;
    private RealmList<StoreDCEntity> storeDistCenters;
    /**
     * May be null when no configuration has been stored; getConfiguration covers that case.
     */
    private ConfigurationInfo configuration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A demo store is for trying the app out; its data is never sent to the servers.
     */
    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getDistCenterCode() {
        return distCenterCode;
    }

    public void setDistCenterCode(String distCenterCode) {
        this.distCenterCode = distCenterCode;
    }

    public String getOtherDistCenterCodes() {
        return otherDistCenterCodes;
    }

    public void setOtherDistCenterCodes(String otherDistCenterCodes) {
        this.otherDistCenterCodes = otherDistCenterCodes;
    }

    public String getAltDCCode() {
        return altDCCode;
    }

    public void setAltDCCode(String altDCCode) {
        this.altDCCode = altDCCode;
    }

    public String getAltSubShopCode() {
        return altSubShopCode;
    }

    public void setAltSubShopCode(String altSubShopCode) {
        this.altSubShopCode = altSubShopCode;
    }

    public String getIncludeProductFlags() {
        return includeProductFlags;
    }

    public void setIncludeProductFlags(String includeProductFlags) {
        this.includeProductFlags = includeProductFlags;
    }

    public Date getConfigDate() {
        return configDate;
    }

    public void setConfigDate(Date configDate) {
        this.configDate = configDate;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public Date getNeedsUpdateOn() {
        return needsUpdateOn;
    }

    public void setNeedsUpdateOn(Date needsUpdateOn) {
        this.needsUpdateOn = needsUpdateOn;
    }

    public String getNeedsUpdateReason() {
        return needsUpdateReason;
    }

    public void setNeedsUpdateReason(String needsUpdateReason) {
        this.needsUpdateReason = needsUpdateReason;
    }

    public ConfigurationEntity getMasterConfig() {
        return masterConfig;
    }

    public void setMasterConfig(ConfigurationEntity masterConfig) {
        this.masterConfig = masterConfig;
    }

    public String getMasterConfigToken() {
        return masterConfigToken;
    }

    public void setMasterConfigToken(String masterConfigToken) {
        this.masterConfigToken = masterConfigToken;
    }

    public ConfigurationEntity getProductConfig() {
        return productConfig;
    }

    public void setProductConfig(ConfigurationEntity productConfig) {
        this.productConfig = productConfig;
    }

    public String getProductConfigToken() {
        return productConfigToken;
    }

    public void setProductConfigToken(String productConfigToken) {
        this.productConfigToken = productConfigToken;
    }

    public ConfigurationEntity getUomConfig() {
        return uomConfig;
    }

    public void setUomConfig(ConfigurationEntity uomConfig) {
        this.uomConfig = uomConfig;
    }

    public String getUomConfigToken() {
        return uomConfigToken;
    }

    public void setUomConfigToken(String uomConfigToken) {
        this.uomConfigToken = uomConfigToken;
    }

    public ConfigurationEntity getPosConfig() {
        return posConfig;
    }

    public void setPosConfig(ConfigurationEntity posConfig) {
        this.posConfig = posConfig;
    }

    public String getDistCenterConfigTokens() {
        return distCenterConfigTokens;
    }

    public void setDistCenterConfigTokens(String distCenterConfigTokens) {
        this.distCenterConfigTokens = distCenterConfigTokens;
    }

    public POSInfo getPosInfo() {
        return posInfo;
    }

    public void setPosInfo(POSInfo posInfo) {
        this.posInfo = posInfo;
    }

    public StoreSettings getStoreSettings() {
        return storeSettings;
    }

    public void setStoreSettings(StoreSettings storeSettings) {
        this.storeSettings = storeSettings;
    }

    /**
     * The store's categories, products, locations and unit conversions are those that name it as
     * their store, as the configuration's updaters save them.
     */
    public RealmList<Category> getCategories() {
        return ownedBy(Category.class);
    }

    public RealmList<Product> getProducts() {
        return ownedBy(Product.class);
    }

    public RealmList<Location> getLocations() {
        return ownedBy(Location.class);
    }

    public RealmList<UOMConversion> getUomConversions() {
        return ownedBy(UOMConversion.class);
    }

    /**
     * Builds a new unmanaged RealmList and copies into it every record of the given type whose
     * "store.id" equals this store's id. Each call runs the query again and returns a fresh list.
     * Adding to or removing from the result does not change the stored records, and calling a
     * getter inside a loop repeats the query each time. With no matching records the list is
     * empty, never null.
     */
    private <E extends RealmModel> RealmList<E> ownedBy(Class<E> type) {
        RealmList<E> owned = new RealmList<>();
        owned.addAll(RealmService.getInstance().findAll("store.id", id, type));
        return owned;
    }

    public RealmList<StoreDCEntity> getStoreDistCenters() {
        return storeDistCenters;
    }

    public void setStoreDistCenters(RealmList<StoreDCEntity> storeDistCenters) {
        this.storeDistCenters = storeDistCenters;
    }


    /**
     * The distribution-center configuration sheets stored for this store.
     */
    public List<StoreConfiguration> getDistCenterConfigs() {
        // Unlike the ownedBy getters, this hands back what findAll returns without copying it into
        // a new RealmList.
        return RealmService.getInstance().findAll("store.id", id, StoreConfiguration.class);
    }

    /**
     * The measurement programs configured for this store.
     */
    public List<MeasurementProgram> getMeasurementPrograms() {
        // Matches on the program's "storeId" field rather than "store.id", so programs refer to
        // their store by number, not through a link.
        return RealmService.getInstance().findAll("storeId", id, MeasurementProgram.class);
    }

    /**
     * What the store's configuration says about its texts; an empty one before any was loaded.
     */
    public ConfigurationInfo getConfiguration() {
        // With no configuration stored, each call makes a new ConfigurationInfo. Changes to that
        // object are not kept, and two calls give two different instances; setConfiguration is
        // needed to store one.
        return configuration != null ? configuration : new ConfigurationInfo();
    }

    public void setConfiguration(ConfigurationInfo configuration) {
        this.configuration = configuration;
    }

    /**
     * True when none of the store's products has an image: its product lists then leave the image
     * out.
     */
    public boolean hideProductImageView() {
        // getProducts runs a fresh query here, and the loop stops at the first product whose image
        // name is neither null nor empty. Image names [null, "", "bun.png"] give false at the
        // third product, while [null, ""] give true. A store with no products also gives true.
        for (Product product : getProducts()) {
            if (product.getImageName() != null && !product.getImageName().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
