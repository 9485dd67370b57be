package com.torradex.mibarrio.app.data.model;

/**
 * A recorded or remote audio: where it is (a local path or a URL), its display name and the name
 * of its file.
 */
public class AudioData {

    private String path;
    private String name;
    private String fileName;

    public AudioData() {
    }

    public AudioData(String path, String name, String fileName) {
        this.path = path;
        this.name = name;
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }
}
