/*
 * Holds one listed app's name, link and icon link, filled by AppDataLoader.parseApps from the keys
 * application_name, application_link and icon_link; each field stays null until set.
 */
package com.dalnetra.a3dcube.parser;

public class AppInfo {

    private String name;
    private String link;
    private String iconLink;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return this.iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
