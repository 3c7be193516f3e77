package lorenzo.gaizka.tfmtapfastmultimode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the ids of the notifications, a new one for each, so that a notification does not
 * replace the one shown before it.
 */
public class NotificationID {

    private final static AtomicInteger contador = new AtomicInteger(0);

    public static int getID() {
        return contador.incrementAndGet();
    }
}
