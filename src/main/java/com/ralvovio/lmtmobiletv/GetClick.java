/*
 * Switches Player's static panel to a tapped video. A Player's onCreate must already have set that
 * panel and StoredUID.
 */
package com.ralvovio.lmtmobiletv;

public class GetClick extends Player{

    public void GetIt(String uid, String puid, String link, String title) {
        // For the video already loaded, it reloads only if the panel was closed to a side.
        if (uid.equals(StoredUID)){
            StoredUID = uid;
            if (draggablePanel.isClosedAtLeft()){
                Resp(link,uid,puid,title);
            }else if (draggablePanel.isClosedAtRight()){
                Resp(link,uid,puid,title);
            }
            draggablePanel.maximize();
        }else {
            draggablePanel.maximize();
            StoredUID = uid;
            Resp(link,uid,puid,title);
        }
    }

}
