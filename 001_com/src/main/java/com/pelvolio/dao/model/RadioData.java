/*
 * Public-field holder for one radio entry's ids, title, image, type, counts and description.
 */
package com.pelvolio.dao.model;

public class RadioData {

	public String id;
	public String radioId;
	public String title;
	public String imageUrl;
	public int type;
	public long num;
	public String description;
	public int listeningPeople;
}
