package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.pojos.Category;

import java.util.List;

public class CategoryManager {

    /**
     * The first category of the list with this key, or null.
     */
    public static Category findFirstByKey(List<Category> categories, String key) {
        for (Category category : categories) {
            if (key != null && key.equals(category.getKey())) {
                return category;
            }
        }
        return null;
    }
}
