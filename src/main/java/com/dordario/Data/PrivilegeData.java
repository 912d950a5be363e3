/*
 * Holds one icon resource id with its title and detail text; all three are fixed at construction
 * and only read afterwards through the getters.
 */
package com.dordario.Data;

/**
 * One VIP privilege as shown in VIPActivity's grid.
 */
public class PrivilegeData {
    private final int iconRes;
    private final String title;
    private final String detail;

    public PrivilegeData(int iconRes, String title, String detail) {
        this.iconRes = iconRes;
        this.title = title;
        this.detail = detail;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
