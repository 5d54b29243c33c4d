package unnamed;

/** Takes the sticker in edit out of edit mode. */
public interface DeselectListener {
    void onDeselect();
}
