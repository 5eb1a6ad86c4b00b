// Replacement for the SDK's result page (not in the first commit).
package jp.talveren.android.sdk.api.resource;

import java.util.List;

public class ListableResource<T> {
    private final List<T> items;

    ListableResource(List<T> items) {
        this.items = items;
    }

    public List<T> list() {
        return items;
    }
}
