package one.widebox.superar.dtos;

/**
 * An event posted on the EventBus: its type tells the subscribers what happened.
 */
public class BaseEvent {
    public String type;
    public String content;
}
