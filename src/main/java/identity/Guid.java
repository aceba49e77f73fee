package identity;

import com.google.gson.annotations.Expose;

import java.util.UUID;

/**
 * A saved identifier that names a settings entry (a physics layer, a tag ...) across sessions;
 * references store it and find their entry again by comparing it.
 */
public class Guid {
    @Expose
    public String id;

    /**
     * A new random identifier.
     */
    public Guid() {
        this(UUID.randomUUID().toString());
    }

    public Guid(String id) {
        this.id = id;
    }

    /**
     * A separate Guid with the same identifier; null for null.
     */
    public static Guid copyOf(Guid guid) {
        return guid == null ? null : new Guid(guid.id);
    }

    public boolean isEqualTo(Guid other) {
        return other != null && id != null && id.equals(other.id);
    }

    public boolean isEmpty() {
        return id == null || id.isEmpty();
    }

    @Override
    public String toString() {
        return id;
    }
}
