/*
 * Declares an empty Serializable type with no fields or behaviour.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class ClassIficationData implements Serializable {

}
