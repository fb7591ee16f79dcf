package com.pelvolio.net.model;

/**
 * The splash screen data of the older request layer: the same fields as the current one.
 */
public class FlashScreenData extends com.pelvolio.dao.model.FlashScreenData {
}
