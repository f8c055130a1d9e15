package editorial;

import app.breadcrumb.model.ContentSource;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the source that banner ids were opened from; an id registered with EDITORIALS counts
 * as editorial.
 */
public final class EditorialRegistry {

    private static final ConcurrentHashMap<Long, ContentSource> sources = new ConcurrentHashMap<>();

    private EditorialRegistry() {
    }

    public static boolean isEditorial(long id) {
        return sources.get(id) == ContentSource.EDITORIALS;
    }

    public static void register(long id, ContentSource source) {
        sources.put(id, source);
    }
}
