package app.camera;

/**
 * What the capture screen hands the picker: the file the camera app wrote, and whether the picker
 * should open it for cropping (a photo) or for preview in the video editor (a video).
 */
public final class CameraAction {
    public final String Uri;
    public final boolean cropRequested;
    public final boolean previewRequested;

    public CameraAction(String path, boolean cropRequested, boolean previewRequested) {
        this.Uri = path;
        this.cropRequested = cropRequested;
        this.previewRequested = previewRequested;
    }
}
