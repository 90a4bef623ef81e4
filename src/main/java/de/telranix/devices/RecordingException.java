/*
 * Checked exception for recording failures that carries only a message, with no cause.
 */
package de.telranix.devices;

public class RecordingException extends Exception {

    /**
     * Konstruktor mit Fehlermeldung.
     */
    public RecordingException(String in_Message) {
        // Hands the message to Exception, so getMessage returns it unchanged.
        super(in_Message);
    }
}
