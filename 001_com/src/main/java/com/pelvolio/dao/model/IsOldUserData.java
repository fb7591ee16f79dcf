/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class IsOldUserData implements Serializable {

}
