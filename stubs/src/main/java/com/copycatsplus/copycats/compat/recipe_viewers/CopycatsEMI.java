// Stand-in for Copycats+.
package com.copycatsplus.copycats.compat.recipe_viewers;

public class CopycatsEMI {
    public static int itemListRefreshes;

    public static void refreshItemList() {
        itemListRefreshes++;
    }
}
