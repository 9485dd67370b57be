// Stand-in for the kbeanie image chooser library (not served by any registry here): told the outcome, off the main thread.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
