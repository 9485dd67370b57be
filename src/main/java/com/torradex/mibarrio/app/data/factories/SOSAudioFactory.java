/*
 * Lazily created singleton that turns an uploaded ParseFile into an AudioData, copying the file's
 * URL as the path along with its name.
 */
package com.torradex.mibarrio.app.data.factories;

import com.torradex.mibarrio.app.data.model.AudioData;
import com.parse.ParseFile;

public class SOSAudioFactory {

    private static final String TAG = SOSAudioFactory.class.getSimpleName();

    public static SOSAudioFactory INSTANCE;

    public static SOSAudioFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SOSAudioFactory();
        }
        return INSTANCE;
    }

    public AudioData createAudioData(ParseFile parseFile) {
        final AudioData audioData = new AudioData();
        // The path stored here is a remote URL, not a local file path.
        audioData.setPath(parseFile.getUrl());
        audioData.setName(parseFile.getName());
        return audioData;
    }
}
