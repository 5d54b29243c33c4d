package unnamed;

/** One overlay: the drawable its strip shows and the drawable laid over the photo. */
public class OverlayItem {
    private final int thumbId;
    private final int imageId;

    public OverlayItem(int thumbId, int imageId) {
        this.thumbId = thumbId;
        this.imageId = imageId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getImageId() {
        return imageId;
    }
}
