/*
 * A category tree node in which each subcategory is itself a Category.
 */
package com.pelvolio.sdk.bean;

import java.util.List;

/**
 * 内容分类，含子分类
 */
public class Category {

    public long id;

    public String name;

    public String description;

    public List<Category> subcategories;
}
