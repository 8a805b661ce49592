package app.webmenu;

import androidx.fragment.app.QueuedRequest;
import events.PendingEvent;

import java.util.HashMap;
import java.util.LinkedList;

public final class RequestInterceptor {
    public final HashMap<String, LinkedList<Object>> queues;

    public RequestInterceptor(int capacity) {
        queues = new HashMap<>(capacity);
    }

    public static void deliver(LinkedList queue, QueuedRequest request) {
        queue.add(request);
    }

    // 取出下一个排队的事件，没有时为 null
    public PendingEvent take() {
        // Takes the first PendingEvent in map iteration order. Every other entry stays queued.
        for (LinkedList<Object> queue : queues.values()) {
            for (Object item : queue) {
                if (item instanceof PendingEvent) {
                    // The method returns right after the removal, so the loop never advances over
                    // the changed list.
                    queue.remove(item);
                    return (PendingEvent) item;
                }
            }
        }
        return null;
    }
}
