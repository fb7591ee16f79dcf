/*
 * An empty serializable type with no fields or methods.
 */
package com.pelvolio.dao;

import java.io.Serializable;

public class CategeryAllData implements Serializable {

}
