package android.app.wallpaper;

/**
 * Fills a gap of the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
 * Android 15 framework lacks. DroidParts loads WallpaperManager while it lists the system services it can inject,
 * so without this name no system service (LayoutInflater, LocationManager) reaches the app's fields.
 */
public class WallpaperDescription {
}
