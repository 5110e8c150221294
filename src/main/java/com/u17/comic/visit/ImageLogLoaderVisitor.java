/*
 * Holds read-log entries for a Context-built JsonVisitor. setLogData copies a non-empty list in
 * place of the held entries, an empty one leaves them unchanged, and clearLogData swaps in a fresh
 * list.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.comic.model.ReadLog;

import java.util.ArrayList;
import java.util.List;

public class ImageLogLoaderVisitor extends JsonVisitor {


    private List<ReadLog> logData = new ArrayList<ReadLog>();

    public ImageLogLoaderVisitor(Context context){
        super(context);
    }

    public List<ReadLog> getLogData() {
        return logData;
    }

    public void setLogData(List<ReadLog> logData) {
        if(logData.size()>0){
            this.logData.clear();
        }
        this.logData.addAll(logData);
    }

    public void clearLogData(){
        logData = new ArrayList<ReadLog>();
    }
}
