/*
 * Chat action callback: typed response on success, event id and message on failure.
 */
package com.ixrenix.base.communication.handle;

import com.ixrenix.base.communication.MqttPushDataEntity;

public interface ChatActionResponse<T extends MqttPushDataEntity.CommonResponse> {
    void commonPostExecute(T response);

    void errorExecute(String eventId, String msg);
}
