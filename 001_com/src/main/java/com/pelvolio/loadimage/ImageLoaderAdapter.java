package com.pelvolio.loadimage;

/**
 * A view that ImageLoader can ask to load its image.
 */
public interface ImageLoaderAdapter {

    void loadImage(ImageLoaderAdapter imageLoaderAdapter);

    /**
     * Uri schemes the pipeline reads; a local path is wrapped as "file://path".
     */
    enum Scheme {
        FILE("file");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        public String toUri(String path) {
            return wrap(path);
        }
    }
}
