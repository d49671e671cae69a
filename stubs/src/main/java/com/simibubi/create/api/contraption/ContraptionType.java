// Stand-in for Create.
package com.simibubi.create.api.contraption;

import java.util.HashMap;
import java.util.Map;

public final class ContraptionType {
    private static final Map<String, ContraptionType> BY_TYPE = new HashMap<>();
    /**
     * This is the only type here, whereas Create also has piston, pulley and gantry contraptions.
     */
    public static final ContraptionType BEARING = new ContraptionType("create:bearing");

    private ContraptionType(String id) {
        BY_TYPE.put(id, this);
    }

    public static ContraptionType fromType(String type) {
        return BY_TYPE.get(type);
    }
}
