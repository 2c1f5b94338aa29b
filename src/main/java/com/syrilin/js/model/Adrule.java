/*
 * Plain mutable holder for one rule file's name, version and url. The no-argument constructor
 * leaves all three null until the setters fill them, so readers must allow null fields.
 */
package com.syrilin.js.model;

/**
 * One downloadable ad-block rule file: its name (which file it replaces), version and address.
 */
public class Adrule {

    private String name;
    private String version;
    private String url;

    public Adrule() {
    }

    /**
     * Stores the three values as given, with no checks; null or empty strings are kept as they
     * are.
     */
    public Adrule(String name, String version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
