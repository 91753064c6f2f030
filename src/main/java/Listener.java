/**
 * Receives the events of a task.
 */
interface Listener {

    void onStart();

    void onDone();

    void onFailure(Exception e);

}
