package app.callback;

/**
 * Progress of one download: its start, the bytes so far, and its end with a state code
 * (0 downloaded, 1 the file was already there, anything else failed).
 */
public interface DragListener {
    void onStart();

    void onStateChanged(int stateCode);

    void onOffsetChanged(float elapsedSize, float progress);
}
