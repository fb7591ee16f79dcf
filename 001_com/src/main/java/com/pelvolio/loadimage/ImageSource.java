/*
 * Contract for resolving an image URL into a local file, its path, or a decoded bitmap.
 */
package com.pelvolio.loadimage;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageSource {

	File getFile(String imgUrl) throws Exception;
	
	String getPath(String imgUrl) throws Exception;
	
	Bitmap getBitmap(String imgUrl) throws Exception;
	
	
}
