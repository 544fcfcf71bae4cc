/*
 * Stand-in for a product record of the legacy purchase server, which cannot be had.
 */
package com.evrivo.migration;

public class Product {

    private final long id;
    private final String packageName;

    public Product(long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public long getId() {
        return id;
    }

    public String getPackage_name() {
        return packageName;
    }
}
