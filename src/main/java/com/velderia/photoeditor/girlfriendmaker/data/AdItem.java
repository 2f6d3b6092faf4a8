/*
 * Holds one promoted app's name, package and icon url as plain fields with setters, and defines
 * equality and hashing over all three, so lists of these items can be compared or kept in hash
 * sets; a null field matches only another null field.
 */
package com.velderia.photoeditor.girlfriendmaker.data;

/**
 * One promoted app: name, package and icon url. Plain fields so Gson can store it; two items
 * with the same name, package and image are equal.
 */
public class AdItem {
    private String appName;
    private String packageName;
    private String imageUrl;

    public String getName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AdItem))
            return false;
        AdItem other = (AdItem) o;
        return same(appName, other.appName) && same(packageName, other.packageName)
                && same(imageUrl, other.imageUrl);
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes as 31*(31*a+b)+c, using 0 for a null field, so items
        // that are equal under equals always get the same hash.
        int h = appName == null ? 0 : appName.hashCode();
        h = 31 * h + (packageName == null ? 0 : packageName.hashCode());
        return 31 * h + (imageUrl == null ? 0 : imageUrl.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
