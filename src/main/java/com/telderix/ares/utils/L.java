package com.telderix.ares.utils;

/**
 * The app's logger (com.telderix.bolt.util.L) under the name the web framework's callers use.
 */
public class L extends com.telderix.bolt.util.L {
}
