// Stand-in for DataFixerUpper: decodes JSON input only.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    /**
     * The ops argument is ignored here, whereas DataFixerUpper decodes through it.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return decodeJson((JsonElement) input);
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e));
        }
    }
}
