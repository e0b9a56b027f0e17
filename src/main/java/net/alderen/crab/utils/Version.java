/*
 * Keeps the locally known school and category data versions in MyPreferencesManager under the keys
 * school_version and category_version. Each getter treats an empty stored value as version "1", so
 * both report "1" until something is put. The putters overwrite the stored string as given.
 */
package net.alderen.crab.utils;

public class Version {
    /**
     * 获取本地学校的版本号
     */
    public static String getSchoolVersion() {
        String schoolVersion;
        MyPreferencesManager manager = MyPreferencesManager.getInstance();
        schoolVersion = manager.getString("school_version");
        if (schoolVersion.equals("")) {
            schoolVersion="1";
        }
        return schoolVersion;
    }

    /**
     * 将学校的版本号进行更新
     */
    public static void putSchoolVersion(String version) {
        MyPreferencesManager manager = MyPreferencesManager.getInstance();
        // The value is stored unchecked, so putting an empty string makes the next read report "1"
        // again.
        manager.putString("school_version", version);
    }

    /**
     * 获取本地商品分类的版本号
     */
    public static String getCategoryVersion() {
        String categoryVersion;
        MyPreferencesManager manager = MyPreferencesManager.getInstance();
        categoryVersion = manager.getString("category_version");
        if (categoryVersion.equals("")) {
            categoryVersion="1";
        }
        return categoryVersion;
    }

    /**
     * 将商品分类的版本号进行更新
     */
    public static void putCategoryVersion(String version) {
        MyPreferencesManager manager = MyPreferencesManager.getInstance();
        manager.putString("category_version", version);
    }
}
