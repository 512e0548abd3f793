package com.telderix.ares.utils;

/**
 * The app's icon font (com.telderix.bolt.util.IconFont) under the name the web framework's callers use.
 */
public class IconFont extends com.telderix.bolt.util.IconFont {
}
