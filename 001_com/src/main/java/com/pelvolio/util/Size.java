/*
 * Holds a width and a height fixed at construction. toString gives, for example, "1920x1080" for
 * 1920 and 1080.
 */
package com.pelvolio.util;

/**
 * Immutable size representation.
 */
public class Size {

  private final int width;

  private final int height;

  public Size(final int width, final int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  @Override
  public String toString() {
    // 9 is only the starting capacity; the builder grows for longer results.
    return new StringBuilder(9).append(this.width).append('x').append(this.height).toString();
  }

}
