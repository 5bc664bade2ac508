// Stand-in for org.tigris.gef.util.ResourceLoader (Tigris GEF): finds icons by name in registered class-path
// locations with registered extensions, and caches them.
package org.tigris.gef.util;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ResourceLoader {
    private static final Vector _locations = new Vector();
    private static final Vector _extensions = new Vector();
    private static final Hashtable _cache = new Hashtable();

    static { _extensions.add("gif"); _extensions.add("png"); }

    public static void addResourceLocation(String location) { if (!_locations.contains(location)) _locations.add(location); }
    public static void removeResourceLocation(String location) { _locations.remove(location); }
    public static void addResourceExtension(String ext) { if (!_extensions.contains(ext)) _extensions.add(ext); }
    public static void removeResourceExtension(String ext) { _extensions.remove(ext); }

    public static ImageIcon lookupIconResource(String resource) { return lookupIconResource(resource, resource, null); }
    public static ImageIcon lookupIconResource(String resource, ClassLoader loader) { return lookupIconResource(resource, resource, loader); }
    public static ImageIcon lookupIconResource(String resource, String desc) { return lookupIconResource(resource, desc, null); }

    /** Tries the name as given, then each location with each extension; null if nothing is found. */
    public static ImageIcon lookupIconResource(String resource, String desc, ClassLoader loader) {
        String key = resource.replace(' ', '_');
        ImageIcon cached = (ImageIcon) _cache.get(key);
        if (cached != null) return cached;
        URL url = find(key, loader);
        if (url == null) return null;
        ImageIcon icon = new ImageIcon(url, desc);
        _cache.put(key, icon);
        return icon;
    }

    private static URL find(String name, ClassLoader loader) {
        URL url = get(name, loader);
        for (int i = 0; url == null && i < _locations.size(); i++) {
            String loc = (String) _locations.get(i);
            for (int j = 0; url == null && j < _extensions.size(); j++) url = get(loc + "/" + name + "." + _extensions.get(j), loader);
        }
        return url;
    }

    private static URL get(String path, ClassLoader loader) {
        if (loader != null) {
            URL u = loader.getResource(path.startsWith("/") ? path.substring(1) : path);
            if (u != null) return u;
        }
        return ResourceLoader.class.getResource(path.startsWith("/") ? path : "/" + path);
    }
}
