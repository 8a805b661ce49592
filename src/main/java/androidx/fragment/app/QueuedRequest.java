package androidx.fragment.app;

/**
 * Empty marker type. RequestInterceptor.deliver appends instances of it to a queue.
 */
public class QueuedRequest {
}
