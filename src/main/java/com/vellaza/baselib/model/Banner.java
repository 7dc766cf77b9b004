package com.vellaza.baselib.model;

/**
 * Banners of the home screen.
 */
public class Banner {
}
