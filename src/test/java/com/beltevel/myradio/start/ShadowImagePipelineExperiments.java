package com.beltevel.myradio.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part of Fresco's image pipeline under Robolectric: a phone loads the pipeline's native
 * libraries, the JVM host has none (see ShadowSoLoader), so the pipeline runs with its native code
 * off, as Fresco itself offers: Java memory chunks (BufferMemoryChunk) and the platform's decoders.
 */
@Implements(className = "com.facebook.imagepipeline.core.ImagePipelineExperiments")
public class ShadowImagePipelineExperiments {

    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
