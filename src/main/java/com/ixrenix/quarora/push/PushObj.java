/*
 * Turns a three-element string array into push fields: comma-separated user ids, short content and
 * full content.
 */
package com.ixrenix.quarora.push;

public class PushObj {
    public String[] userIds;
    public String shortContent;
    public String content;

    public PushObj(String[] objArray){
        // A null array or one with fewer than three elements leaves all fields null. A null
        // element gives null ids or an empty string.
        if(objArray==null||objArray.length<3){
            return;
        }
        userIds=objArray[0]!=null?objArray[0].split(","):null;
        shortContent=objArray[1]!=null?objArray[1]:"";
        content=objArray[2]!=null?objArray[2]:"";
    }

}
