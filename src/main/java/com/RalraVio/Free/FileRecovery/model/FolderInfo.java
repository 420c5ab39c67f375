/*
 * Mutable holder pairing a folder name with a list of paths; getPaths returns the stored list
 * itself, so changes made through it show up here.
 */
package com.RalraVio.Free.FileRecovery.model;

import java.util.ArrayList;

public class FolderInfo {
    String name;
    ArrayList<String> paths;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }
}
