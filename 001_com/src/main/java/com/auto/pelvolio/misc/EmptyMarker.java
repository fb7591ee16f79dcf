/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.auto.pelvolio.misc;

public class EmptyMarker {
}
