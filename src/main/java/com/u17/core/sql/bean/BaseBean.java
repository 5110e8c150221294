/*
 * Stores a name and derives its last dot-separated segment, which subclasses use to name their
 * databases.
 */
package com.u17.core.sql.bean;

public abstract class BaseBean implements Bean {

    private String name = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name gives null, "com.a.Comic" gives "Comic", and a name without dots comes back
     * unchanged.
     */
    public String getSimpleName(){
        String result = null;
        if (name == null) {

        } else{
            int index = name.lastIndexOf(".");
            if (index == -1) {
                result = name;
            } else {
                result = name.substring(index+1);
            }
        }
        return result;
    }
}
