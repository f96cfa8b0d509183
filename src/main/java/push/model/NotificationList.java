/*
 * List of PushNotification used as the body type of the push_message listing. Its Object-taking
 * lookups return false or -1 for any non-PushNotification argument without searching. Otherwise
 * they defer to ArrayList through the typed helpers.
 */
package push.model;

import java.util.ArrayList;

public final class NotificationList extends ArrayList<PushNotification> {
    public int countNotifications() {
        // Calls super.size() directly; the size override routes here, so going through this.size()
        // would recurse.
        return super.size();
    }

    public boolean containsNotification(PushNotification notification) {
        return super.contains(notification);
    }

    public int indexOfNotification(PushNotification notification) {
        return super.indexOf(notification);
    }

    public int lastIndexOfNotification(PushNotification notification) {
        return super.lastIndexOf(notification);
    }

    @Override
    public final boolean contains(Object element) {
        return element instanceof PushNotification ? this.containsNotification((PushNotification)element) : false;
    }

    public boolean removeNotification(PushNotification notification) {
        return super.remove(notification);
    }

    @Override
    public final int indexOf(Object element) {
        return element instanceof PushNotification ? this.indexOfNotification((PushNotification)element) : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        return element instanceof PushNotification ? this.lastIndexOfNotification((PushNotification)element) : -1;
    }

    /**
     * Only remove(Object) is overridden; remove(int) still removes by position, so a boxed Integer
     * lands here and returns false.
     */
    @Override
    public final boolean remove(Object element) {
        return element instanceof PushNotification ? this.removeNotification((PushNotification)element) : false;
    }

    @Override
    public final int size() {
        return this.countNotifications();
    }
}
