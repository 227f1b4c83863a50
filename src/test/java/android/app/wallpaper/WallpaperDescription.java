// Stands in for the API 36 framework class that Robolectric 4.18's ShadowWallpaperManager names in its method
// signatures but the SDK 35 android-all jar lacks; without it WallpaperManager cannot load under the tests.
package android.app.wallpaper;

public final class WallpaperDescription {
}
