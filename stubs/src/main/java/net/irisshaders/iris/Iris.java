// Stand-in for Iris.
package net.irisshaders.iris;

import net.irisshaders.iris.pipeline.PipelineManager;
import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;

public class Iris {
    private static final PipelineManager PIPELINE_MANAGER = new PipelineManager();

    public static PipelineManager getPipelineManager() {
        return PIPELINE_MANAGER;
    }

    /**
     * Always overworld here; Iris reports the loaded dimension.
     */
    public static NamespacedId getCurrentDimension() {
        return new NamespacedId("minecraft", "overworld");
    }
}
