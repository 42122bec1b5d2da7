package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A container (pan, cambro, equipment) holding a product.
 */
public class Container extends RealmObject {

    @PrimaryKey
    private String uuid;
    private String key;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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


    /**
     * The key that names this container of its product in exported equipment settings:
     * "productKey@containerKey".
     */
    public String getProductContainerKey() {
        Product product = getProduct();
        return (product != null ? product.getKey() : null) + "@" + key;
    }

    /**
     * The product whose containers list holds this container, or null.
     */
    public Product getProduct() {
        for (Product product : RealmService.getmRealm().where(Product.class).findAll()) {
            if (product.getContainers().contains(this)) {
                return product;
            }
        }
        return null;
    }
}
