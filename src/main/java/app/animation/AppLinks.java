/*
 * Holds a package name and the store link built by appending that name.
 */
package app.animation;

public class AppLinks {
    public String packageName;
    public String storeUrl;

    public AppLinks() {
        packageName = "com.example.quienoquienesbiblico";
        storeUrl = "https://play.google.com/store/apps/details?id=".concat(packageName);
    }
}
