/*
 * One node of a region tree, with an id, a name and child Region nodes of the same type, nested to
 * any depth.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class Region {
    private int id;
    private String name;
    private List<Region> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Region> getChildren() {
        return children;
    }
}
