/*
 * Request body with a task id and a type as public fields, null until set.
 */
package com.ixrenix.quarora.httpresponse;

public class ActivitiDetailRequestBody {
    public String taskId;
    public String type;
}
