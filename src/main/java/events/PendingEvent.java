package events;

public class PendingEvent {
}
