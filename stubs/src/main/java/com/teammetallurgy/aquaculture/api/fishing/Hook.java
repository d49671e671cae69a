// Stand-in for Aquaculture.
package com.teammetallurgy.aquaculture.api.fishing;

public class Hook {
    private final String name;

    public Hook(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
