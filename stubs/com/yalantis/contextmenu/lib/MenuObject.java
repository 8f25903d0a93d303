// Stand-in for the Yalantis Context-Menu library's MenuObject, which is not served here: one menu
// row's title and drawable.
package com.yalantis.contextmenu.lib;

public class MenuObject {

    private final String title;
    private int resource;

    /** A row with no title. */
    public MenuObject() {
        this("");
    }

    public MenuObject(String title) {
        this.title = title == null ? "" : title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    /** The drawable resource id, 0 when none was set. */
    public int getResource() {
        return resource;
    }
}
