/*
 * Constants shared by push code: JSON field names in push payloads, the numeric message types that
 * OtherMessageHandle maps to broadcast types, and keyword keys.
 */
package com.ixrenix.quarora.push;

public class PushMessageHelper {

    public static final String PUSH_CONTENT_OBJECT = "push_content_object";

    public static final String PUSH_CONTENT = "content";

    public static final String MESSAGE_TYPE = "type";

    public static final int MESSAGE_ORDER = 1;

    public static final int MESSAGE_APPLY_REVIEW = 2;

    public static final String KEYWORD = "keyWord";
    public static final String KEYWORD_APPLY_APPROVAL = "xwapplyapproval";
    public static final String KEYWORD_WORK_REPORT = "xwworkreport";


}
