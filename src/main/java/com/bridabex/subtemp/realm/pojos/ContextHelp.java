/*
 * Stores one context help prompt as a Realm object: an int primary key, a key, the prompt text, a
 * link, a type, and a display count. Callers read and write the count through plain accessors, and
 * nothing here increments it.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A context help prompt and how often it was shown.
 */
public class ContextHelp extends RealmObject {

    /**
     * Primary key, so Realm keeps at most one stored prompt per id value.
     */
    @PrimaryKey
    private int id;
    private String key;
    private String prompt;
    private String link;
    private String type;
    private int displayCount;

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

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }
}
