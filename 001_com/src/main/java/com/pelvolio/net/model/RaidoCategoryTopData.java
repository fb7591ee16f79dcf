/*
 * An empty Serializable class with no fields or methods.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class RaidoCategoryTopData implements Serializable {

}
