/*
 * Plain data holder for one background category, with one setter and one getter per field;
 * getImage returns the stored path unchanged, and nothing here checks it or builds a url from it.
 */
package com.velderia.photoeditor.girlfriendmaker.data;

/**
 * One background category from the server: id, name and image path.
 */
public class CategoryItem {
    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
