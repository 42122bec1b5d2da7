package com.bridabex.subtemp.loadconfiguration;

import com.bridabex.subtemp.realm.pojos.ProgramItem;

import java.util.List;

/**
 * A product's programs that stand for one another (one group of the configuration): one of them
 * is used at a time.
 */
public class ProgramItemGroup {
    private final String group;
    private final List<ProgramItem> programItems;

    public ProgramItemGroup(String group, List<ProgramItem> programItems) {
        this.group = group;
        this.programItems = programItems;
    }

    public String getGroup() {
        return group;
    }

    public List<ProgramItem> getProgramItems() {
        return programItems;
    }
}
