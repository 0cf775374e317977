package app.ui;

/**
 * Empty interface: implementing it gives a class this type and nothing else.
 */
public interface ListenerMarker {
}
