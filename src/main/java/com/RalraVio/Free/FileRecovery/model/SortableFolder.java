/*
 * A folder name plus a list of paths, ordered by name alone; the order value is stored but plays
 * no part in comparison.
 */
package com.RalraVio.Free.FileRecovery.model;

import java.util.List;

public class SortableFolder implements Comparable {
    private String name;

    private List<String> paths;

    private int order = 0;

    public List<String> getPaths() {
        return paths;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing with anything other than a SortableFolder throws
        // ClassCastException.
        return compareByName((SortableFolder) o);
    }

    public SortableFolder(List<String> paths, String name, int order){
        this.paths =paths;
        this.name = name;
        this.order = order;
    }

    /**
     * Uppercase letters sort before lowercase, so "Zoo" comes before "apple"; a null name throws.
     */
    public int compareByName(SortableFolder o) {
        // note this sort is case sensitive
        return this.name.compareTo(o.name);
    }
}
