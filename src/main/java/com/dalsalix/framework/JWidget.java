package com.dalsalix.framework;

/**
 * A widget shown while a window loads; JDisplay keeps a slot for one.
 */
public class JWidget {
}
