package app.preload;

/** How soon a preload should run, most urgent first. */
public enum LoadPriority {
    IMMEDIATE,
    HIGH,
    LOW
}
