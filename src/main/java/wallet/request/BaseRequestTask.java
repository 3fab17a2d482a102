/*
 * Base for request tasks: subclasses implement execute with string parameters and report outcomes
 * through the ResultListener. The constructor stores the Context and listener and creates a Gson
 * instance for each task.
 */
package wallet.request;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

public abstract class BaseRequestTask {

    public Context context;
    public Gson gson;
    public ResultListener listener;

    public BaseRequestTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.gson = new Gson();
    }

    /**
     * 执行请求
     *
     * @param params 需要传入参数
     */
    public abstract void execute(Map<String, String> params);
}
