/*
 * One dashboard section: a header, its list of items, and a flag marking the favorites section.
 * The list starts empty rather than null, but setItems stores whatever list it is given, including
 * null, and getItems returns that same list.
 */
package com.dorlarix.ridemetra.model;

import java.util.ArrayList;
import java.util.List;

public class DashboardData {
    private List<DashboardItem> items;
    private String sectionHeader;
    private boolean isFavorites = false;


    public DashboardData() {
        items = new ArrayList<DashboardItem>();
    }

    public List<DashboardItem> getItems() {
        return items;
    }

    public void setItems(List<DashboardItem> items) {
        this.items = items;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public void setFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    public boolean isFavorites() {
        return isFavorites;
    }

    /**
     * Writes the same flag as setFavorites; the two setters are interchangeable.
     */
    public void setIsFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

}
