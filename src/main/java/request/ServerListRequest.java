/*
 * Sets no params; the answer's data is decoded as a list of TaskAward.
 */
package request;

import app.net.BaseRequest;

import java.util.List;

import app.data.TaskAward;

/**
 * Today's reward-ad tasks of the user.
 */
public class ServerListRequest extends BaseRequest<List<TaskAward>> {

    @Override
    public String getPath() {
        return "/api/task/list";
    }
}
