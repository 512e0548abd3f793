package com.telderix.ares.router.bean;

/**
 * A route of the route map: uri ("h5://key", "rn://key", "nt://key" or "host..."), the file it
 * loads (page or bundle URL) and its properties.
 */
public class Router {
    private String uri;
    private String remote_file;
    private Property properties;

    public String getUri() {
        return uri;
    }

    public String getRemote_file() {
        return remote_file;
    }

    public Property getProperties() {
        return properties;
    }
}
