/*
 * Declares a single callback that receives a message as a string.
 */
package listener;

public interface MessageListener {
    void onMessage(String message);
}
