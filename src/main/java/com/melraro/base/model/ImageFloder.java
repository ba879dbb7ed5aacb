package com.melraro.base.model;

/**
 * One folder of pictures in the picture picker: its path, its first picture (the cover), how many
 * pictures it holds and whether it is the folder now shown. Setting the path also names the
 * folder after its last path segment; the "all pictures" entry has no path and gets its name set.
 */
public class ImageFloder {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    private boolean sele;

    public String getDir() {
        return dir;
    }

    /**
     * "/storage/emulated/0/DCIM/Camera" gives the name "Camera".
     */
    public void setDir(String dir) {
        this.dir = dir;
        if (dir != null) {
            int lastIndexOf = dir.lastIndexOf("/");
            this.name = dir.substring(lastIndexOf + 1);
        }
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSele() {
        return sele;
    }

    public void setSele(boolean sele) {
        this.sele = sele;
    }
}
