// Stand-in for Iris: counts pipeline teardowns and preparations.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;

public class PipelineManager {
    public int destroyCount;
    public int prepareCount;

    public void destroyPipeline() {
        destroyCount++;
    }

    public void preparePipeline(NamespacedId dimension) {
        prepareCount++;
    }
}
